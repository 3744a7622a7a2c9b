/*
 * Logs the result of removing a Wi-Fi P2P group, mapping ERROR, P2P_UNSUPPORTED and BUSY failures
 * to named error messages.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

public final class RemoveGroupListener2 implements WifiP2pManager.ActionListener {
    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onSuccess() {
        L.i("WifiP2PHelper->removeGroup->onSuccess");
    }

    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onFailure(int reason) {
        // Starts as the BUSY text and is replaced for ERROR or P2P_UNSUPPORTED; for example,
        // reason 0 ends up with the ERROR text.
        String str = "WifiP2PHelper->removeGroup->onFailure->BUSY";
        if (reason != WifiP2pManager.ERROR) {
            if (reason != WifiP2pManager.P2P_UNSUPPORTED) {
                if (reason != WifiP2pManager.BUSY) {
                    // Codes other than these three return here without a log.
                    return;
                }
            } else {
                str = "WifiP2PHelper->removeGroup->onFailure->P2P_UNSUPPORTED";
            }
        } else {
            str = "WifiP2PHelper->removeGroup->onFailure->ERROR";
        }
        L.e(str);
    }
}
