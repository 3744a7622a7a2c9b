/*
 * Logs at info level, with a P2pServiceManager prefix, whether a service discovery request was
 * added; the failure code is dropped.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

class ServiceRequestListener implements WifiP2pManager.ActionListener {
    @Override
    public void onSuccess() {
        L.i("P2pServiceManager->Added service discovery request");
    }

    @Override
    public void onFailure(int code) {
        L.i("P2pServiceManager->Failed adding service discovery request");
    }
}
