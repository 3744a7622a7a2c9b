/*
 * Handles the result of a Wi-Fi Direct group-info request for one of three helpers, chosen by
 * mode. For the discovery helper it only logs the group and the current P2P IP. For the client
 * helper it either removes a group this device owns and reconnects to serverMac, or records the
 * owner's IP, name and MAC in groupInfo and cancels the connection when that owner is not the
 * expected server. For the group helper it removes an owned group, creates one when none exists,
 * or updates the band flags and requests device info.
 */
package com.beltenor.manager

import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.text.TextUtils
import com.beltenor.common.L
import com.beltenor.common.NetManager
import com.beltenor.manager.interf.CreateGroupCallback

/**
 * mode selects the branch: 0 expects a P2PDiscoverHelper, 1 a P2pClientHelper with WifiP2pInfo,
 * any other a WifiP2PGroupHelper with CreateGroupCallback; mismatched types throw
 * ClassCastException.
 */
class GroupInfoCallback(private val target: Any, private val payload: Any, private val mode: Int) : WifiP2pManager.GroupInfoListener {

    override fun onGroupInfoAvailable(wifiP2pGroup: WifiP2pGroup?) {
        when(mode){
            0 -> {
                val manager = target as P2PDiscoverHelper
                val zero = P2PDiscoverHelper.DEFAULT_VALUE
                val TAG = manager.tag
                L.i(TAG, "->onConnectionInfoAvailable:->wifiP2pGroup->info:$wifiP2pGroup")
                L.e(TAG, "onConnectionInfoAvailable ip=${NetManager.getP2pIp()}")
            }
            1 -> {
                val client = target as P2pClientHelper
                val info = payload as WifiP2pInfo?
                val zero = P2pClientHelper.zero
                val TAG = client.logTag
                L.i(TAG, "->onConnectionInfoAvailable:->wifiP2pGroup->SDK:${Build.VERSION.SDK_INT}\n wifiP2pGroup:$wifiP2pGroup")

                when {
                    wifiP2pGroup != null ->{
                        val channel = client.channel
                        val p2pManager = client.p2pManager
                        val serverMac = client.serverMac
                        val isGroupOwner = wifiP2pGroup.isGroupOwner
                        // A client helper that owns the group has the roles reversed, so the group
                        // is dropped and connectTo retries with groupOwnerIntent 0 so that this
                        // side asks to be the client.
                        if (isGroupOwner) {

                            p2pManager?.removeGroup(channel, RemoveGroupLogListener(client))
                            client.connectTo(serverMac)

                        } else if (wifiP2pGroup.owner != null) {
                            client.groupInfo = P2pDevice()
                            // P2pClientHelper builds this callback only when info reports a formed
                            // group, so groupOwnerAddress here is the owner's address.
                            client.groupInfo!!.ip = info!!.groupOwnerAddress.hostAddress
                            client.groupInfo?.name = wifiP2pGroup.owner.deviceName
                            client.groupInfo?.p2pMac = wifiP2pGroup.owner.deviceAddress
                            L.i(TAG, "->onConnectionInfoAvailable ip:${client.groupInfo?.ip}  name:${client.groupInfo?.name}  mac:${client.groupInfo?.p2pMac} ser_p2p_mac:$serverMac")
                            if (!TextUtils.isEmpty(serverMac)) {
                                val pcMac: String = wifiP2pGroup.owner.deviceAddress
                                L.e(TAG, "->onConnectionInfoAvailable:->p2p_mac: $pcMac  RuntimeInfo ser_p2p_mac:$serverMac")
                                // isCurrentP2p compares case-insensitively, so upper- and
                                // lower-case forms of one MAC match; on a mismatch the recorded
                                // owner is cleared and the pending connection is cancelled.
                                if (!client.isCurrentP2p(serverMac, pcMac)) {
                                    client.groupInfo = null
                                    p2pManager?.cancelConnect(channel, CancelConnectListener(client))
                                }
                            }
                        }
                    }
                    else -> client.groupInfo = null
                }
            }
            else -> {
                val cb = target as WifiP2PGroupHelper
                val callback: CreateGroupCallback = payload as CreateGroupCallback
                val manager = WifiP2PGroupHelper.instance
                val TAG = "WifiP2PServiceHelp"
                L.i(TAG, "createGroup requestGroupInfo old wifiGroup $wifiP2pGroup}")

                when {
                    // A group this device already owns is removed instead of being reused.
                    wifiP2pGroup != null->if (wifiP2pGroup.isGroupOwner) {
                        cb.removeGroup(null)
                    }else{
                        // WifiP2pGroup.getFrequency exists only from API 29, so on older devices
                        // neither band flag is set.
                        if (Build.VERSION.SDK_INT >= 29) {
                            val wifiInfo = wifiP2pGroup.frequency
                            P2pGlobals.DeviceState.is5GHz = NetManager.is5GHz(wifiInfo)
                            P2pGlobals.DeviceState.is24GHz = NetManager.is24GHz(wifiInfo)
                        }else{
                            P2pGlobals.DeviceState.is5GHz = false
                            P2pGlobals.DeviceState.is24GHz = false
                        }

                        // requestDeviceInfo also needs API 29; without a channel no request is
                        // sent and DeviceInfoCallback is never reached.
                        if (Build.VERSION.SDK_INT >= 29) {
                            val channel = cb.channel
                            if (channel != null) {
                                cb.manager?.requestDeviceInfo(channel, DeviceInfoCallback(callback, 0))
                            }
                        }
                    }
                    else ->  cb.createGroup()
                }
            }
        }

    }
}
