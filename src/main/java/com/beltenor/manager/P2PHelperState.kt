/*
 * Holds shared mutable state for a hotspot connection flow in one process-wide instance, built the
 * first time the holder object is read.
 */
package com.beltenor.manager

import android.net.ConnectivityManager
import android.net.wifi.WifiNetworkSuggestion

import com.beltenor.common.AppConfigure
import com.beltenor.manager.interf.ConnectCallback

class P2PHelperState {

    companion object {
        @JvmField
        val instance = InstanceHolder.holder
    }

    object InstanceHolder {
        @JvmField
        val holder = P2PHelperState()
    }

    /**
     * This is resolved from the app context once, when the singleton is built, so AppConfigure
     * must already hold a context at that point.
     */
    val connectivityManager: ConnectivityManager = AppConfigure.getContext().getSystemService("connectivity") as ConnectivityManager
    var listener: ConnectCallback? = null
    var logTag: String = ""
    var groupName: String = ""
    var bssid: String = ""
    val suggestions = arrayListOf<WifiNetworkSuggestion>()
    var scanning = false
    var retryCount = 0
    var peerAddress = ""
    val receiver = HotspotNetworkCallback(this)
    var enabled = true
}
