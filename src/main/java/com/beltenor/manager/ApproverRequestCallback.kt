/*
 * Listens for Wi-Fi Direct external approver events; attach and detach notifications are accepted
 * and ignored.
 */
package com.beltenor.manager

import android.net.MacAddress
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pManager

class ApproverRequestCallback : WifiP2pManager.ExternalApproverRequestListener {
    override fun onAttached(deviceAddress: MacAddress) {
    }

    /**
     * The detach reason code is not inspected, so every reason is handled the same way.
     */
    override fun onDetached(deviceAddress: MacAddress, reason: Int) {

    }

    override fun onConnectionRequested(requestType: Int, config: WifiP2pConfig, device: WifiP2pDevice) {
        throw NullPointerException()
    }

    override fun onPinGenerated(deviceAddress: MacAddress, pin: String) {
        throw NullPointerException()
    }
}
