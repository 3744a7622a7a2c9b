/*
 * Follows a Wi-Fi network the app joins and feeds the shared P2PHelperState. Once the network is
 * available it is bound to the process. Capability changes resolve the peer SSID into peerAddress
 * and count passes in retryCount. Link changes read the DHCP gateway and either report it through
 * listener.connectSuccess or, when no gateway is known, restart PeerDiscoveryTask. The scanning
 * flag acts as the shared latch: it is set on the first success, after which link changes are
 * ignored and a loss unregisters the callback, while losing or failing the network unbinds the
 * process.
 */
package com.beltenor.manager

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.SupplicantState
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.text.TextUtils
import com.beltenor.common.AppConfigure
import com.beltenor.common.L
import com.beltenor.common.NetManager

class HotspotNetworkCallback(val hotspot: P2PHelperState) : ConnectivityManager.NetworkCallback() {

    @SuppressLint("MissingPermission")
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        L.e("HotspotConnection  onAvailable network = $network")
        // Binding sends this process's sockets over the joined network even when that network has
        // no internet route.
        hotspot.connectivityManager?.bindProcessToNetwork(network)
    }

    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        // Look up the SSID of the currently connected network among the configured ones
        val wifiManager =
            AppConfigure.getContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
        // When no network is connected the id is -1, which matches no configured entry and leaves
        // peerSsid empty.
        val networkId = wifiManager.connectionInfo.networkId
        val configuredNetworks = wifiManager.configuredNetworks as ArrayList<WifiConfiguration>
        var peerSsid = ""
        for (configuration in configuredNetworks) {
            if (configuration.networkId == networkId) {
                peerSsid = configuration.SSID
                break
            }
        }
        // Configured SSIDs are stored wrapped in double quotes, so the quotes are removed before
        // the value is stored as peerAddress.
        if (peerSsid.contains("\"")) {
            peerSsid = peerSsid.replace("\"", "")
        }
        if (TextUtils.isEmpty(peerSsid)) {
            val connectionInfo =
                (AppConfigure.getContext().getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo
            // This fallback runs when no configured entry matched; only a completed supplicant
            // association is trusted to carry a meaningful SSID.
            peerSsid = if (connectionInfo != null && connectionInfo.supplicantState == SupplicantState.COMPLETED) {
                connectionInfo.ssid.replace("\"", "")
            } else {
                ""
            }
        }
        hotspot.peerAddress = peerSsid

        L.e("HotspotConnection older  networkCapabilities ssid = " + hotspot.peerAddress + "  network=" + network)

        if (TextUtils.isEmpty(hotspot.peerAddress)) {
            // The WifiInfo carried in the capabilities is the last source tried, and only when
            // both earlier lookups gave an empty SSID.
            val transportInfo = networkCapabilities.transportInfo as WifiInfo?
            if (transportInfo != null) {
                hotspot.peerAddress = transportInfo.ssid
            }
            L.e("HotspotConnection new  networkCapabilities ssid = " + hotspot.peerAddress)
        }

        // retryCount grows on every capability change; onUnavailable reads it and reports failure
        // only once it reaches 3.
        hotspot.retryCount++
        if (!hotspot.scanning && !TextUtils.equals(hotspot.logTag, hotspot.peerAddress) && hotspot.retryCount < 2) {
            L.e("HotspotConnection new  networkCapabilities retryCount = " + hotspot.retryCount)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onLinkPropertiesChanged(
        network: Network,
        linkProperties: LinkProperties
    ) {
        super.onLinkPropertiesChanged(network, linkProperties)
        // After a success has been reported, later link updates are ignored, so connectSuccess
        // fires once per setting of the scanning latch.
        if (hotspot.scanning) return
        L.d("HotspotConnection onLinkPropertiesChanged network= $network  dhcpServerAddress=$linkProperties ")
        val wifiManager =
            AppConfigure.getContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
        val dhcpInfo = wifiManager.dhcpInfo
        // The gateway is an int-packed IPv4 address; an unset gateway is caught by the checks that
        // follow.
        val wifiServerIp = NetManager.intToIp(dhcpInfo.gateway)
        L.e("HotspotConnection  加入网络后没有获取到再次获取 wifiServerIp = $wifiServerIp")
        // With no usable gateway yet, the state is re-enabled and PeerDiscoveryTask runs with 12
        // on its own thread.
        if (TextUtils.isEmpty(wifiServerIp) || wifiServerIp == "0.0.0.0" || wifiServerIp == "null") {
            hotspot.enabled = true
            Thread(PeerDiscoveryTask(hotspot, 12)).start()
        } else if (!hotspot.scanning) {
            // Setting scanning before notifying keeps a second link update from reporting success
            // again.
            hotspot.scanning = true
            L.e("HotspotConnection 222 加入网络后没有获取到再次获取 wifiServerIp = $wifiServerIp listener is null ${hotspot.listener == null}")
            hotspot.enabled = false
            hotspot.listener?.connectSuccess(wifiServerIp!!)
        }
    }

    override fun onUnavailable() {
        super.onUnavailable()
        L.e("HotspotConnection  onUnavailable")
        hotspot.connectivityManager?.bindProcessToNetwork(null)
        hotspot.connectivityManager?.unregisterNetworkCallback(this)
        // Failure is reported only after at least three capability passes; with fewer, the
        // callback is still unregistered but the listener is not called.
        if (hotspot.retryCount >= 3){
            hotspot.listener?.connectFailure()
        }
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        L.e("HotspotConnection onLost")
        hotspot.connectivityManager?.bindProcessToNetwork(null)
        // Before a join succeeds the network lost is the one being left, so the callback stays.
        if (hotspot.scanning) {
            hotspot.connectivityManager?.unregisterNetworkCallback(this)
        }
    }
}
