/*
 * Logs at info level whether stopping Wi-Fi P2P peer discovery succeeded, or the raw reason code
 * when it failed.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

public final class StopPeerDiscoveryListener implements WifiP2pManager.ActionListener {
    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onSuccess() {
        L.i("WifiP2PHelper->stopPeerDiscovery->onSuccess");
    }

    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onFailure(int reason) {
        L.i("WifiP2PHelper->stopPeerDiscovery->onFailure->reason:" + reason);
    }
}
