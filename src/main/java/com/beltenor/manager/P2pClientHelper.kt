/*
 * Drives this device as a Wi-Fi Direct client toward the server identified by serverMac.
 * Construction opens a P2P channel on the main looper and registers a receiver for peer, state,
 * discovery and connection broadcasts. Discovery results reach PeerListCallback, which fills peers
 * and, under lock, sets connectedDevice and clears waitingForPeer. Connection info triggers a
 * group-info request handled by GroupInfoCallback, which calls back into connectTo and
 * isCurrentP2p.
 */
package com.beltenor.manager

import android.content.Context
import android.content.IntentFilter
import android.net.wifi.WpsInfo
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.os.Looper
import android.text.TextUtils
import com.beltenor.common.AppConfigure
import com.beltenor.common.L
import java.util.Locale

class P2pClientHelper : WifiP2pManager.ConnectionInfoListener {

    var connectedDevice: WifiP2pDevice? = null
    var groupInfo: P2pDevice? = null
    @JvmField
    var connecting: Boolean = false

    @JvmField
    val p2pManager =
        AppConfigure.getContext().getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager?
    @JvmField
    val channel: WifiP2pManager.Channel? =
        p2pManager?.initialize(AppConfigure.getContext(), Looper.getMainLooper(), null)

    @JvmField
    val logTag = "WifiP2PClientHelper"

    /**
     * serverMac is compared case-insensitively against peer and group-owner addresses to recognise
     * the server.
     */
    var serverMac = "02:00:00:00:00:00"

    val lock = java.lang.Object()
    val peers = ArrayList<WifiP2pDevice>()
    /**
     * Stays true until PeerListCallback finds the peer matching serverMac; that check and the
     * change happen only while lock is held.
     */
    var waitingForPeer = true


    init {
        val filter = IntentFilter(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
        filter.addAction(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION)
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
        AppConfigure.getContext().registerReceiver(WifiP2PClientHelperReceiver(this), filter)
    }

    fun isCurrentP2p(pcMac: String?, thisMac: String?): Boolean {
        // An empty or null address on either side counts as no match rather than as equal.
        if (TextUtils.isEmpty(pcMac) || TextUtils.isEmpty(thisMac)) {
            L.e(logTag, "->checkCurrentP2p=false pcMac:$pcMac thisMac:$thisMac")
            return false
        }
        return pcMac.equals(thisMac, true)
    }

    fun connectTo(peerMac: String) {
        val config = WifiP2pConfig()
        // The address is lowercased, groupOwnerIntent 0 asks to join as client, and PBC setup
        // needs no PIN.
        config.deviceAddress = peerMac.lowercase(Locale.getDefault())
        config.groupOwnerIntent = 0
        config.wps.setup = WpsInfo.PBC
        L.e(logTag, "manager=${p2pManager == null}")
        connecting = true
        p2pManager?.connect(channel, config, ConnectListener(this, peerMac))
    }


    fun discoverPeers() {
        L.i(logTag, "->discover->ser_p2p_mac:" + serverMac)
        // Social-channel discovery needs API 33 and device support; in every other case full
        // discovery runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && p2pManager?.isChannelConstrainedDiscoverySupported == true) {
            p2pManager.discoverPeersOnSocialChannels(
                channel!!,
                PeerSocialDiscoverListener(this)
            )
        } else {
            p2pManager?.discoverPeers(channel, DiscoverListener(this))
        }
    }

    override fun onConnectionInfoAvailable(info: WifiP2pInfo?) {
        // Only a formed group has owner details to fetch; mode 1 sends the result to the client
        // branch of GroupInfoCallback.
        if (info?.groupFormed == true) {
            p2pManager?.requestGroupInfo(
                channel,
                GroupInfoCallback(this, info, 1)
            )
        }
    }

    object Loader {
        val defaultIndex = 0

        // Creating the helper on first load starts its P2P channel and receiver
        init {
            P2pClientHelper()
        }
    }
    class EmptyMarker

    interface P2pCallback

    companion object {
        /**
         * Initialising the companion reads Loader.defaultIndex, which runs Loader's init and so
         * constructs a P2pClientHelper as a side effect.
         */
        val zero = Loader.defaultIndex
    }
}
