/*
 * Handles the result of a Wi-Fi P2P createGroup for a WifiP2PGroupHelper. A failure is logged, and
 * its reason is passed to the owner's CreateGroupCallback when one is set. A success is logged
 * and, on API 29 and later, followed by requestDeviceInfo on the stored channel, whose answer goes
 * to DeviceInfoCallback.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;

import com.beltenor.common.L;
import com.beltenor.manager.interf.CreateGroupCallback;

import kotlin.Metadata;

@Metadata
public final class GroupCreateListener implements WifiP2pManager.ActionListener {
    public final WifiP2PGroupHelper owner;
    public final WifiP2pManager.Channel channel;

    @Override
    public final void onFailure(int reason) {
        L.i("WifiP2PServiceHelp", "createGroup  onFailure reason:" + reason);
        CreateGroupCallback listener = owner.listener;
        if (listener != null) {
            listener.createGroupFailure(reason);
        }
    }

    @Override
    public final void onSuccess() {
        L.i("WifiP2PServiceHelp", "createGroup  onSuccess");
        // requestDeviceInfo exists only from API 29, so older devices stop after the log.
        if (Build.VERSION.SDK_INT >= 29) {
            WifiP2PGroupHelper owner2 = this.owner;
            WifiP2pManager.Channel channel2 = this.channel;
            WifiP2pManager p2pManager = owner2.manager;
            if (p2pManager != null) {
                p2pManager.requestDeviceInfo(channel2, new DeviceInfoCallback(owner2, 1));
            }
        }
    }

    public GroupCreateListener(WifiP2PGroupHelper owner2, WifiP2pManager.Channel channel2) {
        this.owner = owner2;
        this.channel = channel2;
    }
}
