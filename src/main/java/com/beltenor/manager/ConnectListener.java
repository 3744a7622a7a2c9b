package com.beltenor.manager;

import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import com.beltenor.common.L;

import kotlin.Metadata;

/**
 * Retries connecting to the same peer for as long as owner.connecting stays true.
 */
@Metadata
public final class ConnectListener implements WifiP2pManager.ActionListener {
    public final P2pClientHelper owner;
    public final String peerP2pMac;

    @Override
    public final void onFailure(int reason) {
        if (this.owner == null) {
            // Failures are logged with the raw WifiP2pManager reason code.
            L.e("P2pServiceManager->mActionListener  connect->onFailure->error:" + reason);
            return;
        }
        if (reason == WifiP2pManager.ERROR) {
            L.e(this.owner.logTag, "->connect->onFailure->ERROR");
        } else if (reason != WifiP2pManager.P2P_UNSUPPORTED) {
            if (reason == WifiP2pManager.BUSY) {
                L.e(this.owner.logTag, "->connect->onFailure->BUSY");
            }
        } else {
            L.e(this.owner.logTag, "->connect->onFailure->P2P_UNSUPPORTED");
        }
        if (this.owner.connecting) {
            // Each retry is scheduled 4 s later on the main thread. There is no retry limit.
            new Handler(Looper.getMainLooper()).postDelayed(() -> this.owner.connectTo(this.peerP2pMac), 4000);
            return;
        }
        L.e(this.owner.logTag, "->connect->onFailure->retry fail");
    }

    @Override
    public final void onSuccess() {
        if (this.owner == null) {
            // Without an owner there is no success handling: this throws.
            throw null;
        }
        // Clearing connecting here is what stops further retries from onFailure.
        this.owner.connecting = false;
        L.e(this.owner.logTag, "connect->onSuccess ser_p2p_mac:" + this.peerP2pMac);
    }

    /**
     * Receives the outcome of a connect request.
     * This form, with no owner, is P2pServiceManager's: it only logs a failure.
     */
    public ConnectListener() {
        this(null, null);
    }

    public ConnectListener(P2pClientHelper owner, String peerP2pMac) {
        this.owner = owner;
        this.peerP2pMac = peerP2pMac;
    }
}
