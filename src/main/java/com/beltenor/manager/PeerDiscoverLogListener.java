/*
 * Logs both outcomes of a Wi-Fi P2P action at error level, with the raw reason code on failure,
 * and acts on neither.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

class PeerDiscoverLogListener implements WifiP2pManager.ActionListener {
    @Override
    public final void onFailure(int i) {
        L.e("P2pServiceManager->addLocalService->onFailure->reason:" + i);
    }

    @Override
    public final void onSuccess() {
        L.e("P2pServiceManager->discoverPeers->onSuccess");
    }
}
