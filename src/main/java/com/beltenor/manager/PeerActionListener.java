/*
 * Receives a Wi-Fi P2P action result; onSuccess and onFailure each throw a NullPointerException.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import kotlin.Metadata;

@Metadata
public final class PeerActionListener implements WifiP2pManager.ActionListener {
    @Override
    public final void onFailure(int reason) {
        throw null;
    }

    @Override
    public final void onSuccess() {
        throw null;
    }
}
