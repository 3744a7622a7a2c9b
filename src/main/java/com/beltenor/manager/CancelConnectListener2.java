/*
 * Logs at info level whether cancelling a pending Wi-Fi P2P connection succeeded, or the raw
 * failure code.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

class CancelConnectListener2 implements WifiP2pManager.ActionListener {
    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onSuccess() {
        L.i("P2pServiceManager->mActionListener cancelConnect->onSuccess");
    }

    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onFailure(int reason) {
        // Failures go to the info log, not the error log, and the numeric reason is printed
        // unmapped.
        L.i("P2pServiceManager mActionListener cancelConnect->onFailure reason=" + reason);
    }
}
