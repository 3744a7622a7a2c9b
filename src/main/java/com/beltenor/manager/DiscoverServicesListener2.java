/*
 * Logs whether Wi-Fi P2P service discovery started; failures go to the error log with the numeric
 * code left unmapped.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

class DiscoverServicesListener2 implements WifiP2pManager.ActionListener {
    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onSuccess() {
        L.i("P2pServiceManager discoverServices->onSuccess");
    }

    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onFailure(int error) {
        L.e("P2pServiceManager discoverServices->onFailure->error:" + error);
    }
}
