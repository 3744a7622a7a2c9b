/*
 * Routes Wi-Fi Direct broadcasts to a P2PDiscoverHelper. A peer change triggers a peer-list
 * request, a connection change updates the helper's discovery and connection flags and asks for
 * connection info, and the other actions are only logged. The receiver keeps no state of its own:
 * everything it reads and writes lives on the helper, whose manager and channel must be set before
 * broadcasts arrive.
 */
package com.beltenor.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo

import com.beltenor.common.L

class P2PDiscoverHelperReceiver(private val helper: P2PDiscoverHelper) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        L.i(helper.tag, "->Wifi_Direct action:$action")
        when (action) {
            "android.net.wifi.p2p.PEERS_CHANGED" -> {
                val p2pManager = helper.wifiP2pManager
                // Peers are requested only while retryEnabled is set, and results go to
                // PeerListCallback with mode 0, while the client receiver uses 1.
                if (p2pManager != null && helper.retryEnabled) {
                    p2pManager.requestPeers(helper.channel, PeerListCallback(helper, 0))
                }
            }
            "android.net.wifi.p2p.STATE_CHANGED" -> {
                L.i(helper.tag, "->WIFI_P2P_STATE_CHANGED_ACTION:$action")
                L.i(helper.tag, "->wifiState:${intent.getIntExtra("wifi_p2p_state", 0)}")
            }
            "android.net.wifi.p2p.DISCOVERY_STATE_CHANGE" -> L.i(helper.tag, "->WIFI_P2P_DISCOVERY_CHANGED_ACTION->state:${if (intent.getIntExtra("discoveryState", 1) == 1) "停止扫描" else "开始扫描"}")
            "android.net.wifi.p2p.action.WIFI_P2P_REQUEST_RESPONSE_CHANGED" -> L.d(helper.tag, "->ACTION_WIFI_P2P_REQUEST_RESPONSE_CHANGED response:${intent.getIntExtra("android.net.wifi.p2p.extra.REQUEST_RESPONSE", 0)}")
            "android.net.wifi.p2p.CONNECTION_STATE_CHANGE" -> {
                // Nothing happens here when the helper has no WifiP2pManager, and a missing
                // networkInfo extra throws from the !! below.
                helper.wifiP2pManager?.apply {
                    val wifiP2pInfo = intent.getParcelableExtra<WifiP2pInfo>("wifiP2pInfo")
                    val networkInfo = intent.getParcelableExtra<NetworkInfo>("networkInfo")!!
                    val wifiP2pGroup = intent.getParcelableExtra<WifiP2pGroup>("p2pGroupInfo")
                    L.e(helper.tag, "WIFI_P2P_CONNECTION_CHANGED_ACTION->isConnected:${networkInfo.isConnected} $networkInfo")
                    L.e(helper.tag, "WIFI_P2P_CONNECTION_CHANGED_ACTION->p2pInfo:$wifiP2pInfo")
                    L.e(helper.tag, "WIFI_P2P_CONNECTION_CHANGED_ACTION->p2pGroupInfo:$wifiP2pGroup")
                    // Connected: the search is reset and the helper marked connected before the
                    // request, and the helper itself receives the connection info.
                    if (networkInfo.isConnected) {
                        helper.serverP2pMac = ""
                        helper.isDiscovering = false
                        helper.isConnected = true
                        requestConnectionInfo(helper.channel, helper)
                    } else if (networkInfo.state?.name == NetworkInfo.State.CONNECTING.name) {
                        helper.isConnected = false
                    }
                }
            }
        }
    }
}
