/*
 * Logs both outcomes of peer discovery on social channels at info level under the owner's tag.
 * Each callback reads owner.logTag, so owner must be non-null.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

import kotlin.Metadata;

@Metadata
public final class PeerSocialDiscoverListener implements WifiP2pManager.ActionListener {
    public final P2pClientHelper owner;

    @Override
    public final void onFailure(int reason) {
        L.i(this.owner.logTag, "->discover PeersOnSocialChannels ->onFailure reason:" + reason);
    }

    @Override
    public final void onSuccess() {
        L.i(this.owner.logTag, "->discover PeersOnSocialChannels ->onSuccess");
    }

    public PeerSocialDiscoverListener(P2pClientHelper owner) {
        this.owner = owner;
    }
}
