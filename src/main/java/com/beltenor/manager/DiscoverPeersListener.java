/*
 * Logs whether Wi-Fi P2P peer discovery started, turning the three standard failure codes into
 * named error messages.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

public final class DiscoverPeersListener implements WifiP2pManager.ActionListener {
    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onSuccess() {
        L.i("WifiP2PHelper->discover->onSuccess");
    }

    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onFailure(int reason) {
        // Defaults to the BUSY text, and the branches below overwrite it for ERROR or
        // P2P_UNSUPPORTED, so reason 2 passes every check and keeps this value.
        String str = "WifiP2PHelper->discover->onFailure->BUSY";
        if (reason != WifiP2pManager.ERROR) {
            if (reason != WifiP2pManager.P2P_UNSUPPORTED) {
                if (reason != WifiP2pManager.BUSY) {
                    // Any other code, such as 3, is dropped without a log.
                    return;
                }
            } else {
                str = "WifiP2PHelper->discover->onFailure->P2P_UNSUPPORTED";
            }
        } else {
            str = "WifiP2PHelper->discover->onFailure->ERROR";
        }
        L.e(str);
    }
}
