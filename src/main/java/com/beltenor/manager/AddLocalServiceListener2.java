/*
 * Logs the outcome of registering a local Wi-Fi P2P service, turning the known failure codes into
 * readable error tags.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

class AddLocalServiceListener2 implements WifiP2pManager.ActionListener {
    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onSuccess() {
        L.i("P2pServiceManager->addLocalService->onSuccess");
    }

    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
    public final void onFailure(int error) {
        String str;
        // The literals 0, 1 and 2 match WifiP2pManager.ERROR, P2P_UNSUPPORTED and BUSY; any other
        // code returns below without logging anything.
        if (error == 0) {
            str = "P2pServiceManager->addLocalService->onFailure->ERROR";
        } else if (error == 1) {
            str = "P2pServiceManager->addLocalService->onFailure->P2P_UNSUPPORTED";
        } else if (error != 2) {
            return;
        } else {
            str = "P2pServiceManager->addLocalService->onFailure->BUSY";
        }
        L.e(str);
    }
}
