/*
 * Receives Wi-Fi P2P connection details and logs them, then writes a second line with the group
 * owner address when this device joined as a peer.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

class ConnectionInfoHandler implements WifiP2pManager.ConnectionInfoListener {
    @Override // android.net.wifi.p2p.WifiP2pManager.ConnectionInfoListener
    public final void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {
        L.i("P2pServiceManager->onConnectionInfoAvailable->Connected \n" + wifiP2pInfo);
        if (wifiP2pInfo.isGroupOwner) {
            throw null;
        }
        // Reached only when isGroupOwner is false.
        L.i("P2pServiceManager->onConnectionInfoAvailable->Connected as peer " + wifiP2pInfo.groupOwnerAddress + "," + wifiP2pInfo);
    }
}
