/*
 * Handles the result of removing a Wi-Fi P2P group for a WifiP2PGroupHelper. If a
 * RemoveGroupCallback was supplied, success and failure are passed to it. If it is null, either
 * outcome makes the owner create a group, so a failed removal still leads to createGroup.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;
import com.beltenor.manager.interf.RemoveGroupCallback;

import kotlin.Metadata;

@Metadata
public final class RemoveGroupListener implements WifiP2pManager.ActionListener {
    public final RemoveGroupCallback listener;
    public final WifiP2PGroupHelper owner;

    @Override
    public final void onFailure(int reason) {
        // ERROR, P2P_UNSUPPORTED and BUSY are logged by name; any other code is not logged but is
        // still passed on.
        if (reason == WifiP2pManager.ERROR) {
            L.e("WifiP2PServiceHelp", "P2pManager->removeGroup->onFailure->ERROR");
        } else if (reason != WifiP2pManager.P2P_UNSUPPORTED) {
            if (reason == WifiP2pManager.BUSY) {
                L.e("WifiP2PServiceHelp", "P2pManager->removeGroup->onFailure->BUSY");
            }
        } else {
            L.e("WifiP2PServiceHelp", "P2pManager->removeGroup->onFailure->P2P_UNSUPPORTED");
        }
        RemoveGroupCallback callback = this.listener;
        // For example, a null callback with reason BUSY logs BUSY and then calls
        // owner.createGroup().
        if (callback == null) {
            this.owner.createGroup();
            return;
        }
        callback.removeGroupFailure(reason);
    }

    @Override
    public final void onSuccess() {
        L.i("WifiP2PServiceHelp", "removeGroup  onSuccess");
        RemoveGroupCallback callback = this.listener;
        if (callback == null) {
            this.owner.createGroup();
            return;
        }
        callback.removeGroupSuccess();
    }

    public RemoveGroupListener(RemoveGroupCallback listener, WifiP2PGroupHelper owner) {
        this.listener = listener;
        this.owner = owner;
    }
}
