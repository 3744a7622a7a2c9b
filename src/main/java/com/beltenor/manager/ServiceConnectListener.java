package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

/**
 * Receives the outcome of a connect request.
 */
class ServiceConnectListener implements WifiP2pManager.ActionListener {
    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onSuccess() {
        throw null;
    }

    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onFailure(int errorCode) {
        // Failures are logged with the raw WifiP2pManager reason code.
        L.e("P2pServiceManager->mActionListener  connect->onFailure->error:" + errorCode);
    }
}
