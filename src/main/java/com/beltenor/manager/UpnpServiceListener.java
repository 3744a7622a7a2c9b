/*
 * Logs each UPnP service response found during Wi-Fi P2P service discovery, together with the raw
 * service list and the device that sent it.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

import java.util.List;

class UpnpServiceListener implements WifiP2pManager.UpnpServiceResponseListener {
    @Override // android.net.wifi.p2p.WifiP2pManager.UpnpServiceResponseListener
    public final void onUpnpServiceAvailable(List list, WifiP2pDevice wifiP2pDevice) {
        L.i("P2pServiceManager->discoverService->onUpnpServiceAvailable->list:" + list + "  wifiP2pDevice---\n" + wifiP2pDevice);
    }
}
