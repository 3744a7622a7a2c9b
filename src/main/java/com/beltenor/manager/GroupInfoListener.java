/*
 * Logs the Wi-Fi P2P group details when they are delivered, under a tag that mentions connection
 * info.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

class GroupInfoListener implements WifiP2pManager.GroupInfoListener {
    @Override // android.net.wifi.p2p.WifiP2pManager.GroupInfoListener
    public final void onGroupInfoAvailable(WifiP2pGroup wifiP2pGroup) {
        // The group is null when the device belongs to no group, and then nothing is logged.
        if (wifiP2pGroup != null) {
            L.i("P2pServiceManager->onConnectionInfoAvailable->wifiP2pGroup \n" + wifiP2pGroup);
        }
    }
}
