/*
 * Declares a P2pBase subclass with lint's MissingPermission check suppressed, and an inner
 * BroadcastReceiver that logs each Wi-Fi Direct action it gets.
 */
package com.beltenor.manager

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.beltenor.common.L

@SuppressLint("MissingPermission")
class WifiP2PHelperImpl : P2pBase() {

    /**
     * Because it is inner, each receiver is bound to one WifiP2PHelperImpl instance.
     */
    inner class P2pBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            L.i("WifiP2PHelper->Wifi Direct action:$action")
            // Actions other than the three matched here are only logged.
            when (action) {
                "android.net.wifi.p2p.PEERS_CHANGED" -> throw NullPointerException()
                "android.net.wifi.p2p.DISCOVERY_STATE_CHANGE" -> {
                    val state = intent.getIntExtra("discoveryState", 1)
                }
                "android.net.wifi.p2p.CONNECTION_STATE_CHANGE" -> throw NullPointerException()
            }
        }
    }
}
