/*
 * Watches Wi-Fi P2P broadcasts and connection info. Each instance registers a
 * P2PDiscoverHelperReceiver for peer, state, discovery, request-response and connection changes.
 * When the connection info reports a formed group, it requests group info and hands the result,
 * along with that info, to GroupInfoCallback. Loading the class runs Initializer, so one instance
 * and its receiver exist once the class is initialized.
 */
package com.beltenor.manager;

import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import com.beltenor.common.AppConfigure;

import java.util.ArrayList;

import kotlin.Metadata;

@Metadata
public final class P2PDiscoverHelper implements WifiP2pManager.ConnectionInfoListener {
    public static final int DEFAULT_VALUE;
    public final String tag = "P2PDiscoverHelper";
    public final String defaultMacAddress = "02:00:00:00:00:00";
    public String serverP2pMac = "";
    public final Object lock = new Object();
    public final WifiP2pManager wifiP2pManager = (WifiP2pManager) AppConfigure.getContext().getSystemService("wifip2p");
    /**
     * With no P2P system service, wifiP2pManager is null and channel is null as well.
     */
    public final WifiP2pManager.Channel channel = this.wifiP2pManager != null ? this.wifiP2pManager.initialize(AppConfigure.getContext(), Looper.getMainLooper(), null) : null;
    public boolean isConnected;
    public final ArrayList<WifiP2pDevice> peerList = new ArrayList<>();
    public boolean retryEnabled = true;
    public boolean isDiscovering;

    static {
        DEFAULT_VALUE = 0;
        // Reading this field loads Initializer, which creates an instance
        int value = Initializer.value;
    }

    public P2PDiscoverHelper() {
        IntentFilter filter = new IntentFilter(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.ACTION_WIFI_P2P_REQUEST_RESPONSE_CHANGED);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        // This instance is passed to the receiver, so each construction registers one more
        // receiver.
        AppConfigure.getContext().registerReceiver(new P2PDiscoverHelperReceiver(this), filter);
    }

    @Metadata
    public static final class Initializer {
        public static final int value;

        static {
            value = 0;
            new P2PDiscoverHelper();
        }
    }

    @Metadata
    public static final class Constants2 {
    }

    @Override
    public final void onConnectionInfoAvailable(WifiP2pInfo p2pInfo) {
        // Nothing is requested until a group is formed, or at all when the manager is missing.
        if (p2pInfo != null && p2pInfo.groupFormed) {
            if (wifiP2pManager != null) {
                wifiP2pManager.requestGroupInfo(channel, new GroupInfoCallback(this, p2pInfo, 0));
            }
        }
    }

}
