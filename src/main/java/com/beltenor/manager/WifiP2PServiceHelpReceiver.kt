/*
 * Listens for this-device-changed broadcasts and stores the device's current Wi-Fi Direct name in
 * P2pGlobals.deviceName; WifiP2PGroupHelper registers it when it is built.
 */
package com.beltenor.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.p2p.WifiP2pDevice

import com.beltenor.common.L
import com.beltenor.manager.P2pGlobals

class WifiP2PServiceHelpReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Other actions and a null intent are ignored, and a missing wifiP2pDevice extra throws
        // from the !!.
        if ("android.net.wifi.p2p.THIS_DEVICE_CHANGED" == intent?.action) {
            val wifiP2pDevice = intent!!.getParcelableExtra<WifiP2pDevice>("wifiP2pDevice")!!

            val name: String = wifiP2pDevice.deviceName
            P2pGlobals.deviceName = name
            L.e("WifiP2PServiceHelp->->->->3->->->my name:${P2pGlobals.deviceName}")
        }
    }
}
