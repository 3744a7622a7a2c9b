/*
 * Logs the outcome of a Wi-Fi P2P cancelConnect at info level, with the raw reason code on
 * failure; it keeps no state and starts nothing further.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

import kotlin.Metadata;

@Metadata
public final class DisconnectListener implements WifiP2pManager.ActionListener {
    @Override
    public final void onSuccess() {
        L.i("WifiP2PHelper->disconnect->cancelConnect->onSuccess");
    }

    @Override
    public final void onFailure(int reason) {
        L.i("WifiP2PHelper->disconnect->cancelConnect->onFailure->reason:" + reason);
    }
}
