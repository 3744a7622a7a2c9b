/*
 * Logs at info level the result of removing the current Wi-Fi P2P group during a disconnect,
 * printing the raw reason on failure.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

public final class DisconnectGroupListener implements WifiP2pManager.ActionListener {
    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onFailure(int reason) {
        L.i("WifiP2PHelper->disconnect->removeGroup->onFailure->reason:" + reason);
    }

    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onSuccess() {
        L.i("WifiP2PHelper->disconnect->removeGroup->onSuccess");
    }
}
