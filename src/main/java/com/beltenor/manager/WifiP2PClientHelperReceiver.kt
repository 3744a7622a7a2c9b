/*
 * Handles Wi-Fi Direct broadcasts for a P2pClientHelper. While the helper waits for a peer, a peer
 * change starts a peer-list request. A connected state asks for connection info, which is
 * delivered to the helper itself. State and discovery changes are only logged.
 */
package com.beltenor.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo

import com.beltenor.common.L

class WifiP2PClientHelperReceiver(private val helper: P2pClientHelper) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        L.i(helper.logTag, "->Wifi Direct action:$action")
        when (action) {
            "android.net.wifi.p2p.PEERS_CHANGED" -> {
                // Nothing is requested unless waitingForPeer is set, and PeerListCallback mode 1
                // marks the request as coming from the client.
                if (helper.p2pManager != null && helper.waitingForPeer) {
                    val p2pManager = helper.p2pManager
                    val channel = helper.channel
                    p2pManager?.requestPeers(channel, PeerListCallback(helper, 1))
                }
            }
            "android.net.wifi.p2p.STATE_CHANGED" -> L.d(helper.logTag, "->WIFI_P2P_STATE_CHANGED_ACTION wifiIsEnable=${if (intent.getIntExtra("wifi_p2p_state", 1) == 1) "wifiP2p不可用" else "wifiP2p可用"}")
            "android.net.wifi.p2p.DISCOVERY_STATE_CHANGE" -> L.i(helper.logTag, "->WIFI_P2P_DISCOVERY_CHANGED_ACTION->state:${if (intent.getIntExtra("discoveryState", 1) == 1) "停止扫描" else "开始扫描"}")
            "android.net.wifi.p2p.CONNECTION_STATE_CHANGE" -> {
                // onReceive returns when the helper has no manager, before the networkInfo extra
                // is read. That extra must be present, or the !! throws.
                helper.p2pManager ?: return
                val networkInfo = intent.getParcelableExtra<NetworkInfo>("networkInfo")!!
                L.e(helper.logTag, "->WIFI_P2P_CONNECTION_CHANGED_ACTION->isConnected:${networkInfo.isConnected} $networkInfo")
                if (networkInfo.isConnected) {
                    val p2pManager = helper.p2pManager
                    val channel = helper.channel
                    p2pManager?.requestConnectionInfo(channel, helper)
                } else if (networkInfo.state.name == "DISCONNECTED") {
                    L.e(helper.logTag, "->WIFI_P2P_CONNECTION_CHANGED_ACTION->isConnected:${networkInfo.state.name} $networkInfo")
                }
            }
        }
    }
}
