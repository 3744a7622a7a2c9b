/*
 * Handles the result of cancelling a Wi-Fi P2P connect for a P2pClientHelper and logs it under the
 * owner's tag. On success it starts a PeerDiscoveryTask thread, but only when reEstablish is set.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

import kotlin.Metadata;

@Metadata
public final class CancelConnectListener implements WifiP2pManager.ActionListener {
    public final boolean reEstablish;

    public final P2pClientHelper owner;

    @Override
    public final void onFailure(int reason) {
        L.i(this.owner.logTag, "->disconnect->cancelConnect->onFailure->reason:" + reason);
    }

    @Override
    public final void onSuccess() {
        L.i(this.owner.logTag, "->disconnect->cancelConnect->onSuccess");
        if (this.reEstablish) {
            new Thread(new PeerDiscoveryTask(this.owner, 14)).start();
        }
    }

    public CancelConnectListener(P2pClientHelper owner) {
        this.owner = owner;
        // With this constructor reEstablish is false, so onSuccess only logs.
        this.reEstablish = false;
    }
}
