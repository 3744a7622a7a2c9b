/*
 * Logs every DNS-SD service response together with the device that sent it. For an instance named
 * "_omni", in any letter case, it builds a WifiP2pConfig for that device's address and then throws
 * a NullPointerException. Any other name stops after the log.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

class DnsSdServiceListener implements WifiP2pManager.DnsSdServiceResponseListener {
    @Override
    public final void onDnsSdServiceAvailable(String instanceName, String registrationType, WifiP2pDevice device) {
        L.i("P2pServiceManager->discoverService->onDnsSdServiceAvailable->instanceName:" + instanceName + " registrationType:" + registrationType
                + " srcDevice---\n" + device + ",name=" + device.deviceName);
        if (instanceName.equalsIgnoreCase("_omni")) {
            WifiP2pConfig config = new WifiP2pConfig();
            config.deviceAddress = device.deviceAddress;
            throw null;
        }
    }
}
