/*
 * Implements both Wi-Fi P2P action callbacks with no logging or state, unlike the other action
 * listeners in this package.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

public final class StubActionListener implements WifiP2pManager.ActionListener {
    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onFailure(int reason) {
        throw null;
    }

    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onSuccess() {
        throw null;
    }
}
