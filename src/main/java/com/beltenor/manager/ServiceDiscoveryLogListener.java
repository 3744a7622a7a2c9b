/*
 * Logs at info level whether a service discovery request was added; the failure code is not
 * included.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

class ServiceDiscoveryLogListener implements WifiP2pManager.ActionListener {
    @Override
    public void onSuccess() {
        L.i("Added service discovery request");
    }

    @Override
    public void onFailure(int code) {
        L.i("Failed adding service discovery request");
    }
}
