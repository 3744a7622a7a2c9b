/*
 * Logs the result of adding a local Wi-Fi P2P service. Success is logged at info level, and
 * failure reasons 0 to 2 (ERROR, P2P_UNSUPPORTED, BUSY) are logged by name at error level.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

class AddLocalServiceListener implements WifiP2pManager.ActionListener {
    @Override
    public final void onFailure(int i) {
        String str = "";
        if (i == 0) {
            str = "P2pServiceManager->addLocalService->onFailure->ERROR";
        } else if (i == 1) {
            str = "P2pServiceManager->addLocalService->onFailure->P2P_UNSUPPORTED";
        } else if (i == 2) {
            str = "P2pServiceManager->addLocalService->onFailure->BUSY";
        } else {
            // Any other reason code returns without a log line.
            return;
        }
        L.e(str);
    }

    @Override
    public final void onSuccess() {
        L.i("P2pServiceManager Added Local Service");
    }
}
