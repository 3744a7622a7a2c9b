/*
 * Logs a group removal outcome under the P2pClientHelper owner's tag. The constructor fixes
 * restartAfter to true, so each success also starts a new thread that runs PeerDiscoveryTask for
 * the owner. A failure is only logged.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

import kotlin.Metadata;

@Metadata
public final class RemoveGroupLogListener implements WifiP2pManager.ActionListener {
    public final boolean restartAfter;

    public final P2pClientHelper owner;

    @Override
    public final void onFailure(int reason) {
        L.i(this.owner.logTag, "->removeGroup->onFailure->reason:" + reason);
    }

    @Override
    public final void onSuccess() {
        L.i(this.owner.logTag, "->removeGroup->onSuccess");
        if (!this.restartAfter) {
            return;
        }
        new Thread(new PeerDiscoveryTask(this.owner, 14)).start();
    }

    public RemoveGroupLogListener(P2pClientHelper owner) {
        this.owner = owner;
        this.restartAfter = true;
    }
}
