/*
 * Logs the outcome of stopping peer discovery under the owner's tag; DiscoverListener issues this
 * request after a BUSY failure. The failure reason is not included.
 */
package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;

import com.beltenor.common.L;

import kotlin.Metadata;

@Metadata
public final class StopDiscoverListener implements WifiP2pManager.ActionListener {
    public final P2pClientHelper owner;

    @Override
    public final void onFailure(int reason) {
        L.i(this.owner.logTag, "->stopDisCover--停止扫描-->onFailure");
    }

    @Override
    public final void onSuccess() {
        L.i(this.owner.logTag, "->stopDisCover--停止扫描-->onSuccess");
    }

    public StopDiscoverListener(P2pClientHelper owner) {
        this.owner = owner;
    }
}
