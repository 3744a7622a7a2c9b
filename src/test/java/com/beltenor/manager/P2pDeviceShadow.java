package com.beltenor.manager;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import com.beltenor.common.AppConfigure;
import com.beltenor.common.PreferenceUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

/**
 * Test host: Robolectric's WifiP2pManager shadow, plus the calls it leaves to the framework (device
 * info, peers, discovery, cancel). A created group becomes this device's group until removed.
 */
@Implements(WifiP2pManager.class)
public class P2pDeviceShadow extends ShadowWifiP2pManager {
    static WifiP2pConfig created;
    static WifiP2pConfig connected;
    static WifiP2pDeviceList peers = new WifiP2pDeviceList();
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** A new test's host: the app's settings, no group made, no peers, a channel on this test's looper. */
    static void start() {
        Context app = RuntimeEnvironment.getApplication();
        AppConfigure.configure(RuntimeEnvironment.getApplication());
        PreferenceUtils.INSTANCE.init(null);
        created = null;
        connected = null;
        peers = new WifiP2pDeviceList();
        // The singletons keep the channel of the first test; a new channel restarts the shadow's handler.
        ((WifiP2pManager) app.getSystemService(Context.WIFI_P2P_SERVICE)).initialize(app, Looper.getMainLooper(), null);
    }

    static WifiP2pDevice device(String name, String mac, int status) {
        WifiP2pDevice d = new WifiP2pDevice();
        d.deviceName = name;
        d.deviceAddress = mac;
        d.status = status;
        return d;
    }

    @Implementation
    protected void createGroup(WifiP2pManager.Channel c, WifiP2pConfig config, WifiP2pManager.ActionListener l) {
        WifiP2pGroup g = new WifiP2pGroup();
        g.setNetworkName(config.getNetworkName());
        g.setIsGroupOwner(true);
        super.createGroup(c, config, then(l, () -> {
            created = config;
            setGroupInfo(c, g);
        }));
    }

    @Implementation
    protected void removeGroup(WifiP2pManager.Channel c, WifiP2pManager.ActionListener l) {
        super.removeGroup(c, then(l, () -> setGroupInfo(c, null)));
    }

    @Implementation
    protected void connect(WifiP2pManager.Channel c, WifiP2pConfig config, WifiP2pManager.ActionListener l) {
        connected = config;
        super.connect(c, config, l);
    }

    @Implementation
    protected void requestDeviceInfo(WifiP2pManager.Channel c, WifiP2pManager.DeviceInfoListener l) {
        main.post(() -> l.onDeviceInfoAvailable(device("TV", "aa:00:00:00:00:01", WifiP2pDevice.CONNECTED)));
    }

    @Implementation
    protected void requestPeers(WifiP2pManager.Channel c, WifiP2pManager.PeerListListener l) {
        main.post(() -> l.onPeersAvailable(peers));
    }

    @Implementation
    protected boolean isChannelConstrainedDiscoverySupported() {
        return false;
    }

    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel c, WifiP2pManager.ActionListener l) {
        succeed(l);
    }

    @Implementation
    protected void stopPeerDiscovery(WifiP2pManager.Channel c, WifiP2pManager.ActionListener l) {
        succeed(l);
    }

    @Implementation
    protected void cancelConnect(WifiP2pManager.Channel c, WifiP2pManager.ActionListener l) {
        succeed(l);
    }

    /** The device's own change on success, before the app's listener hears it. */
    private static WifiP2pManager.ActionListener then(WifiP2pManager.ActionListener l, Runnable change) {
        return new WifiP2pManager.ActionListener() {
            public void onSuccess() {
                change.run();
                l.onSuccess();
            }

            public void onFailure(int reason) {
                l.onFailure(reason);
            }
        };
    }

    private static void succeed(WifiP2pManager.ActionListener l) {
        if (l != null) {
            main.post(l::onSuccess);
        }
    }
}
