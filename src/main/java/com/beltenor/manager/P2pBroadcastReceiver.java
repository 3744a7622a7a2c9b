/*
 * Handles Wi-Fi P2P system broadcasts by action. For a peer change it logs the peer count and each
 * peer's address, readable state and name. For a change to this device it logs the device's
 * status. Actions outside the three it checks are only logged by name at debug level.
 */
package com.beltenor.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;

import com.beltenor.common.L;
import com.beltenor.omnienjoy.projector.P2pUtil;

class P2pBroadcastReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        L.d("P2pServiceManager->->onReceive->" + action);
        // Calling equals on the literal keeps a null action from throwing; these strings equal
        // WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION and the matching constants for the other
        // two actions.
        if ("android.net.wifi.p2p.PEERS_CHANGED".equals(action)) {
            // The key equals WifiP2pManager.EXTRA_P2P_DEVICE_LIST.
            WifiP2pDeviceList wifiP2pDeviceList = (WifiP2pDeviceList) intent.getParcelableExtra("wifiP2pDeviceList");
            L.i("P2pServiceManager wifiP2pDeviceList size=" + wifiP2pDeviceList.getDeviceList().size());
            for (WifiP2pDevice wifiP2pDevice : wifiP2pDeviceList.getDeviceList()) {
                // Status is turned into readable text by P2pUtil.getP2pDeviceStateString before logging.
                L.i(("->P2pServiceManager  address:" + wifiP2pDevice.deviceAddress + " state:" + P2pUtil.getP2pDeviceStateString(wifiP2pDevice.status))
                        .toString() + " name:" + wifiP2pDevice.deviceName + " address:" + wifiP2pDevice.deviceAddress);
            }
        } else if ("android.net.wifi.p2p.CONNECTION_STATE_CHANGE".equals(action)) {
            throw null;
        } else if ("android.net.wifi.p2p.THIS_DEVICE_CHANGED".equals(action)) {
            // The key equals WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, and the status is logged as its
            // raw int.
            WifiP2pDevice wifiP2pDevice2 = (WifiP2pDevice) intent.getParcelableExtra("wifiP2pDevice");
            L.d("P2pServiceManager->->onReceive->Device status -" + wifiP2pDevice2.status);
        }
    }
}
