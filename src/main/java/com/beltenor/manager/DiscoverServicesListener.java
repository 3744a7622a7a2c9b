/*
 * Logs the outcome of a service discovery request: success at info level, and failure with its raw
 * code at error level.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

class DiscoverServicesListener implements WifiP2pManager.ActionListener {
    @Override
    public final void onFailure(int i) {
        L.e("P2pServiceManager discoverServices->onFailure->error:" + i);
    }

    @Override
    public final void onSuccess() {
        L.i("P2pServiceManager discoverServices->onSuccess");
    }
}
