/*
 * Logs at info level the result of clearing Wi-Fi P2P services, including the raw reason code on
 * failure.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

class ClearServicesListener implements WifiP2pManager.ActionListener {
    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onSuccess() {
        L.i("P2pServiceManager clear->onSuccess");
    }

    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onFailure(int reason) {
        // The reason is printed as-is, for example 2 for BUSY.
        L.i("P2pServiceManager clear->onFailure reason=" + reason);
    }
}
