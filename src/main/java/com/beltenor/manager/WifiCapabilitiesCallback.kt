/*
 * Watches a network's capabilities and logs the Wi-Fi SSID carried in its transport info.
 */
package com.beltenor.manager

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import com.beltenor.common.L

class WifiCapabilitiesCallback : ConnectivityManager.NetworkCallback() {

    @Suppress("DEPRECATION")
    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        val wifiInfo = networkCapabilities.transportInfo as WifiInfo?
        L.d("onCapabilitiesChanged wifiInfo:$wifiInfo")
        val tempSSID = wifiInfo!!.ssid
        // The platform wraps a known SSID in double quotes and reports an unknown one inside angle
        // brackets, so all of these characters are removed before logging.
        val ssid = tempSSID.replace("\"", "").replace("<", "").replace(">", "")
        L.e("onCapabilitiesChanged ssid:$ssid")

        wifiInfo.networkId
        throw NullPointerException()
    }
}
