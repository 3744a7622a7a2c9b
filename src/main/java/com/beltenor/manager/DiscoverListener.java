/*
 * Handles the result of a peer discovery request for a P2pClientHelper and logs it under the
 * owner's tag. A BUSY failure also asks the owner's manager to stop peer discovery, and
 * StopDiscoverListener logs that outcome. Discovery is not retried here.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

import kotlin.Metadata;

@Metadata
public final class DiscoverListener implements WifiP2pManager.ActionListener {
    public final P2pClientHelper owner;

    @Override
    public final void onFailure(int reason) {
        // Codes other than ERROR, P2P_UNSUPPORTED and BUSY pass through every branch without being
        // logged.
        if (reason == WifiP2pManager.ERROR) {
            L.e(this.owner.logTag, "->discover->onFailure->ERROR");
        } else if (reason != WifiP2pManager.P2P_UNSUPPORTED) {
            if (reason == WifiP2pManager.BUSY) {
                WifiP2pManager p2pManager = this.owner.p2pManager;
                // If the owner has no manager, BUSY is only logged.
                if (p2pManager != null) {
                    p2pManager.stopPeerDiscovery(this.owner.channel, new StopDiscoverListener(this.owner));
                }
                L.e(this.owner.logTag, "->discover->onFailure->BUSY");
            }
        } else {
            L.e(this.owner.logTag, "->discover->onFailure->P2P_UNSUPPORTED");
        }
    }

    @Override
    public final void onSuccess() {
        L.i(this.owner.logTag, "->discover->onSuccess");
    }

    public DiscoverListener(P2pClientHelper owner) {
        this.owner = owner;
    }
}
