/*
 * Logs each DNS-SD TXT record with its device and its "available" entry. That entry is cast to
 * String, so a non-string value throws ClassCastException. The method then always throws a
 * NullPointerException.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

import java.util.Map;

class DnsSdTxtRecordLogListener implements WifiP2pManager.DnsSdTxtRecordListener {

    @Override
    public final void onDnsSdTxtRecordAvailable(String fullDomainName, Map map, WifiP2pDevice device) {
        L.i("P2pServiceManager->discoverService->onDnsSdTxtRecordAvailable->" + device.deviceName + " is " + ((String) map.get("available")) + " device---\n" + device + "\nrecord---" + map);
        throw null;
    }
}
