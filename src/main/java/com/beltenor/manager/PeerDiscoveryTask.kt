package com.beltenor.manager

import android.content.Context
import android.net.wifi.WifiManager
import android.net.wifi.p2p.WifiP2pDevice
import android.text.TextUtils

import com.beltenor.common.AppConfigure
import com.beltenor.common.L
import com.beltenor.common.NetManager

/**
 * The Wi-Fi Direct background tasks, by type: 12 polls the joined hotspot's gateway
 * (P2PHelperState), 13 re-enables peer requests (P2PDiscoverHelper), 14 waits for the server peer
 * and connects to it (P2pClientHelper).
 */
class PeerDiscoveryTask(val target: Any, val type: Int) : Runnable {

    override fun run() {

        when (type) {

            12 -> {

                // Polls the hotspot gateway address; after too many tries, switches to the next connection type.
                val helper = target as P2PHelperState

                // Polls every 2000 ms; giving up after more than 10 polls means about 22 s before
                // failure is reported.
                val TIME_PER_SCAN = 2000

                var scanCount = 0

                // Any exception, including an interrupt during sleep, ends polling silently with
                // neither listener callback.
                try {

                    while (helper.enabled) {

                        Thread.sleep(TIME_PER_SCAN.toLong())

                        scanCount++

                        val wifiManager = AppConfigure.getContext().getSystemService(Context.WIFI_SERVICE) as WifiManager

                        val wifiServerIp = NetManager.intToIp(wifiManager.dhcpInfo.gateway)

                        L.e("HotspotConnection  加入网络后没有获取到再次获取 wifiServerIp = $wifiServerIp")

                        if (!TextUtils.isEmpty(wifiServerIp) && "0.0.0.0" != wifiServerIp && "null" != wifiServerIp && !helper.scanning) {

                            helper.scanning = true

                            L.e("HotspotConnection 222 加入网络后没有获取到再次获取 wifiServerIp = $wifiServerIp listener is null ${helper.listener == null}")

                            // Cleared before the callback so the loop cannot fire again if the
                            // listener re-enables it.
                            helper.enabled = false

                            // TextUtils.isEmpty is true for null, so the !! is reached only with a
                            // non-null address.
                            helper.listener?.connectSuccess(wifiServerIp!!)

                            break

                        } else if (scanCount > 10) {

                            helper.enabled = false

                            // Cycles the connect type 0 -> 1 -> 2 -> 0 for the next attempt; any
                            // other value is left unchanged.
                            if (AppConfigure.wifiConnectType() == 0) {

                                AppConfigure.setWifiConnectType(1)

                            } else if (AppConfigure.wifiConnectType() == 1) {

                                AppConfigure.setWifiConnectType(2)

                            } else if (AppConfigure.wifiConnectType() == 2) {

                                AppConfigure.setWifiConnectType(0)

                            }

                            helper.listener?.connectFailure()

                            break

                        }

                    }

                } catch (e: Exception) {

                }

            }

            13 -> {

                val helper = target as P2PDiscoverHelper
                // Flag is written under the same lock the discovery code uses.
                synchronized(helper.lock) {
                    L.i(helper.tag, "connectconnect  discover 5")
                    helper.retryEnabled = true
                }

            }

            14 -> {

                // Waits until the peer is found, then connects to it if it is available.
                val helper = target as P2pClientHelper
                val start = System.currentTimeMillis()
                synchronized(helper.lock) {
                    L.i(helper.logTag, "connectconnect  discover 5")
                    helper.connectedDevice = null
                    helper.waitingForPeer = true
                    // wait releases helper.lock, letting another thread set connectedDevice or
                    // clear waitingForPeer; discovery is re-issued at most every 4 s.
                    while (helper.waitingForPeer) {
                        helper.discoverPeers()
                        // An interrupt is only logged; the loop keeps waiting.
                        try {
                            L.i(helper.logTag, "connect>-------wait---FindMe----------")
                            (helper.lock as java.lang.Object).wait(4000)
                        } catch (e: InterruptedException) {
                            L.i(helper.logTag, "connect>-------wait---FindMe--out-------e:$e")
                        }
                        if (helper.connectedDevice != null) break
                        // Loop ends only when a device is found or another thread clears
                        // waitingForPeer.
                        if (!helper.waitingForPeer) break
                    }
                    if (helper.connectedDevice != null) {
                        L.i(
                            helper.logTag,
                            "-------wait out ----dif:" + (System.currentTimeMillis() - start) + "----FindMe->" + when (helper.connectedDevice?.status!!) {
                                WifiP2pDevice.AVAILABLE -> "可用"
                                WifiP2pDevice.CONNECTED -> "已连接"
                                WifiP2pDevice.FAILED -> "失败"
                                WifiP2pDevice.INVITED -> "邀请"
                                WifiP2pDevice.UNAVAILABLE -> "不可用"
                                else -> "Unknown"
                            } + " deviceAddress:" + helper.connectedDevice?.deviceAddress
                        )
                        val state = helper.connectedDevice?.status
                        // Connects only to an AVAILABLE peer; CONNECTED or any other status is
                        // just logged.
                        if (state != null && state == WifiP2pDevice.AVAILABLE) {
                            L.i(helper.logTag, "-------wait out --------FindMe->AVAILABLE  will Connect...")
                            val deviceAddress: String? = helper.connectedDevice?.deviceAddress
                            helper.connectTo(deviceAddress!!)
                        } else if (state != null && state == WifiP2pDevice.CONNECTED) L.e(helper.logTag,
                            "-------wait out --------FindMe->==CONNECTED  will break...") else L.e(
                            helper.logTag, "-------wait out --------FindMe->!=AVAILABLE  will break..."
                        )
                    }
                    // Logged on every exit, whether or not a device was found.
                    L.i(
                        helper.logTag,
                        "-------wait out --------haven't FindMe or state!=3 pcDevice:" + helper.connectedDevice + "  dif:" + (System.currentTimeMillis() - start)
                    )
                }

            }

        }

    }

}
