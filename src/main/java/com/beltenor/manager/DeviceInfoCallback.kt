/*
 * Receives this device's own Wi-Fi Direct name and MAC and passes them on as a group-created
 * notification. The constructor's kind decides how target is read: directly as a
 * CreateGroupCallback, or as a WifiP2PGroupHelper whose listener is notified.
 */
package com.beltenor.manager

import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pManager

import com.beltenor.common.L
import com.beltenor.manager.interf.CreateGroupCallback

class DeviceInfoCallback(private val target: Any?, private val kind: Int) : WifiP2pManager.DeviceInfoListener {

    override fun onDeviceInfoAvailable(wifiP2pDevice: WifiP2pDevice?) {
        // kind 0 expects target to be a CreateGroupCallback and any other value expects a
        // WifiP2PGroupHelper; if target does not match kind, the cast throws.
        when (kind) {
            0 -> {
                val callback = target as CreateGroupCallback
                L.e("WifiP2PServiceHelp deviceName=${wifiP2pDevice?.deviceName}  mac=${wifiP2pDevice?.deviceAddress}")
                val groupHelper = WifiP2PGroupHelper.instance
                callback.createGroupSuccess(wifiP2pDevice?.deviceName!!, wifiP2pDevice?.deviceAddress!!)
            }
            else -> {
                val currentInstance = target as WifiP2PGroupHelper
                L.e("WifiP2PServiceHelp deviceName=${wifiP2pDevice?.deviceName}")
                val listener = currentInstance.listener
                listener?.createGroupSuccess(wifiP2pDevice?.deviceName!!, wifiP2pDevice!!.deviceAddress!!)
            }
        }
    }
}
