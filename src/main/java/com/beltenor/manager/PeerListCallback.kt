/*
 * Receives a discovered peer list and copies it into the owning helper, chosen by mode. For the
 * discovery helper it replaces peerList and reconciles serverP2pMac: an available peer whose
 * address contains it supplies the full address, while an invited one resets the connected and
 * discovering flags and clears it. For the client helper it replaces peers and, while
 * waitingForPeer holds, marks the peer matching serverMac as connectedDevice and wakes threads
 * waiting on lock.
 */
package com.beltenor.manager

import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pManager
import android.text.TextUtils
import com.beltenor.common.L
import com.beltenor.omnienjoy.projector.P2pUtil

class PeerListCallback(private val instance: WifiP2pManager.ConnectionInfoListener, private val mode: Int) : WifiP2pManager.PeerListListener {

    override fun onPeersAvailable(peers: WifiP2pDeviceList?) {
        when(mode){
            0 -> {
                val manager = instance as P2PDiscoverHelper
                L.i(manager.tag, "->onPeersAvailable----------------->>>>>>> \n size:${peers!!.deviceList.size} \n ser_p2p_mac:${manager.defaultMacAddress}")

                // The list is replaced rather than merged, so peers missing from this report drop
                // out.
                manager.peerList.clear()
                manager.peerList.addAll(peers.deviceList)
                var index = 0
                manager.peerList.forEach { device ->
                    L.i(manager.tag, "->PeerListListener $index address:${manager.peerList[index].deviceAddress} state:${P2pUtil.getP2pDeviceStateString(manager.peerList[index].status)} name:${manager.peerList[index].deviceName} address:${manager.peerList[index].deviceAddress}")
                    if (!TextUtils.isEmpty(manager.serverP2pMac)) {
                        // The contains test lets a partial serverP2pMac match, and the match then
                        // replaces it with the peer's full address.
                        if (manager.peerList[index].deviceAddress.contains(manager.serverP2pMac)
                            && manager.peerList[index].status == WifiP2pDevice.AVAILABLE) {
                            manager.serverP2pMac = manager.peerList[index].deviceAddress
                        }
                        if (manager.peerList[index].deviceAddress.contains(manager.serverP2pMac)
                            && manager.peerList[index].status == WifiP2pDevice.INVITED) {
                            manager.isConnected = false
                            manager.isDiscovering = false
                            // Clearing serverP2pMac makes the isEmpty check skip every remaining
                            // peer in this pass.
                            manager.serverP2pMac = ""
                        }
                    }
                    index ++
                }
            }

            else ->{
                val client = instance as P2pClientHelper
                L.i(client.logTag, "->onPeersAvailable----------------->>>>>>> \n size:${peers!!.deviceList.size} \n ser_p2p_mac:${client.serverMac}")

                client.peers.clear()
                client.peers.addAll(peers.deviceList)

                var index = 0
                client.peers.forEach { device ->
                    L.i(client.logTag, "->PeerListListener $index address:${client.peers[index].deviceAddress} state:${P2pUtil.getP2pDeviceStateString(client.peers[index].status)} name:${client.peers[index].deviceName} address:${client.peers[index].deviceAddress}")
                    // waitingForPeer is checked and cleared under lock, so only the first matching
                    // peer becomes connectedDevice, even when the list holds duplicates.
                    synchronized(client.lock) {
                        if (client.waitingForPeer) {
                            if (client.isCurrentP2p(client.serverMac, client.peers[index].deviceAddress)) {
                                L.d(client.logTag, "->checkCurrentP2p=true pcMac:${client.serverMac} thisMac:${client.peers[index].deviceAddress}")
                                client.connectedDevice = client.peers[index]
                                client.waitingForPeer = false
                                // Wakes every thread blocked in wait on lock so that it can read
                                // connectedDevice.
                                client.lock.notifyAll()
                            }
                        }
                    }
                    index ++
                }
            }
        }
    }
}
