package com.beltenor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import com.beltenor.common.AppConfigure;
import com.beltenor.manager.interf.ConnectCallback;
import com.beltenor.manager.interf.CreateGroupCallback;
import com.beltenor.omnienjoy.projector.P2pManager;
import com.beltenor.omnienjoy.projector.RuntimeInfo;
import com.beltenor.omnienjoy.projector.service.BaseServiceGroupRemoveListener;
import com.beltenor.transport.TransportSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** The manager package's jobs on Robolectric's Wi-Fi shadows (P2P calls answered by P2pDeviceShadow). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = P2pDeviceShadow.class)
public class WifiDirectTest {
    private final List<String> results = new ArrayList<>();
    private final CreateGroupCallback groupCallback = new CreateGroupCallback() {
        public void createGroupFailure(int error) { results.add("failure " + error); }
        public void createGroupSuccess(String ssid, String pwd) { results.add(ssid + " " + pwd); }
    };

    @Before
    public void setUp() {
        P2pDeviceShadow.start();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static P2pDeviceShadow p2p(WifiP2pManager m) {
        return (P2pDeviceShadow) org.robolectric.shadow.api.Shadow.extract(m);
    }

    static WifiP2pGroup group(boolean owner, WifiP2pDevice groupOwner) {
        WifiP2pGroup g = new WifiP2pGroup();
        g.setIsGroupOwner(owner);
        g.setOwner(groupOwner);
        return g;
    }

    /** Job 4: BaseService's removeAp removes the group and its listener clears the open flag. */
    @Test
    public void staleGroupIsRemoved() {
        WifiP2PGroupHelper helper = WifiP2PGroupHelper.instance;
        p2p(helper.manager).setGroupInfo(helper.getChannel(), group(true, null));
        AppConfigure.setIsOpenHot(true);
        p2p(helper.manager).setNextActionFailure(WifiP2pManager.BUSY);
        helper.removeGroup(new BaseServiceGroupRemoveListener());
        idle();
        assertTrue("a failed removal leaves the flag", AppConfigure.isHotOpen());

        helper.removeGroup(new BaseServiceGroupRemoveListener());
        idle();
        assertFalse(AppConfigure.isHotOpen());
        helper.manager.requestGroupInfo(helper.getChannel(), g -> results.add("group " + g));
        idle();
        assertEquals("[group null]", results.toString());
        assertNull("nothing recreated", P2pDeviceShadow.created);
    }

    /** The owner/member branches of the group check that opening the hotspot starts with. */
    @Test
    public void ownerRecreatesMemberRecordsBand() {
        WifiP2PGroupHelper helper = WifiP2PGroupHelper.instance;
        helper.listener = groupCallback;
        AppConfigure.setHotName("Den");
        AppConfigure.setHotPwd("pass1234");
        new GroupInfoCallback(helper, groupCallback, 2).onGroupInfoAvailable(group(true, null));
        idle();
        assertEquals("DIRECT-Den", P2pDeviceShadow.created.getNetworkName());
        assertEquals("pass1234", P2pDeviceShadow.created.getPassphrase());
        assertEquals("[TV aa:00:00:00:00:01]", results.toString());

        WifiP2pGroup member = group(false, null);
        member.setFrequency(5180);
        new GroupInfoCallback(helper, groupCallback, 2).onGroupInfoAvailable(member);
        idle();
        assertTrue(P2pGlobals.DeviceState.INSTANCE.is5GHz());
        assertFalse(P2pGlobals.DeviceState.INSTANCE.is24GHz());
        assertEquals(2, results.size());
    }

    private final List<String> joined = new ArrayList<>();
    private final ConnectCallback joinCallback = new ConnectCallback() {
        public void connectFailure() { joined.add("failure"); }
        public void connectSuccess(String ip) { joined.add(ip); }
    };

    private static void gateway(int gateway) {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = gateway;
        WifiManager wm = (WifiManager) AppConfigure.getContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setDhcpInfo(dhcp);
    }

    /** The retry limits: the gateway poll gives up after ten polls; onUnavailable fails from the third change on. */
    @Test(timeout = 40000)
    public void noGatewayFailsAfterRetries() throws Exception {
        P2PHelperState state = P2PHelperState.instance;
        state.setScanning(false);
        state.setListener(joinCallback);
        state.setRetryCount(2);
        state.getReceiver().onUnavailable();
        assertTrue(joined.isEmpty());
        state.setRetryCount(3);
        state.getReceiver().onUnavailable();
        assertEquals("[failure]", joined.toString());

        joined.clear();
        gateway(0);
        AppConfigure.setWifiConnectType(1);
        state.setEnabled(true);
        new PeerDiscoveryTask(state, 12).run();
        assertEquals("[failure]", joined.toString());
        assertEquals(2, AppConfigure.wifiConnectType());
    }

    private static void broadcast(String action, Intent extras) {
        RuntimeEnvironment.getApplication().sendBroadcast(extras.setAction(action));
        idle();
    }

    private static Intent connected(boolean isConnected) {
        NetworkInfo ni = ShadowNetworkInfo.newInstance(isConnected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.CONNECTING, 13, 0, true,
                isConnected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.CONNECTING);
        return new Intent().putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, ni);
    }

    /** Job 6: the client waits for the server peer in the peer list and connects to it. */
    @Test(timeout = 20000)
    public void clientConnectsToPeerFromList() throws Exception {
        P2pClientHelper client = new P2pClientHelper();
        client.setServerMac("AA:BB:CC:DD:EE:FF");
        P2pDeviceShadow.peers.update(P2pDeviceShadow.device("other", "11:22:33:44:55:66", WifiP2pDevice.AVAILABLE));
        P2pDeviceShadow.peers.update(P2pDeviceShadow.device("PC", "aa:bb:cc:dd:ee:ff", WifiP2pDevice.AVAILABLE));
        Thread waiter = new Thread(new PeerDiscoveryTask(client, 14));
        waiter.start();
        while (waiter.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(10);
        }
        broadcast(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION, new Intent());
        waiter.join();
        idle();
        assertEquals("aa:bb:cc:dd:ee:ff", P2pDeviceShadow.connected.deviceAddress);
        assertEquals(0, P2pDeviceShadow.connected.groupOwnerIntent);
        assertFalse("connect succeeded", client.connecting);
        assertFalse(client.getWaitingForPeer());
    }

    /** Group owner check: a member keeps the owner's details only when the owner is the server. */
    @Test
    public void clientGroupOwnerCheck() throws Exception {
        P2pClientHelper client = new P2pClientHelper();
        client.setServerMac("aa:bb:cc:dd:ee:ff");
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.groupOwnerAddress = InetAddress.getByName("192.168.49.1");
        p2p(client.p2pManager).setConnectionInfo(client.channel, info);
        p2p(client.p2pManager).setGroupInfo(client.channel,
                group(false, P2pDeviceShadow.device("PC", "AA:BB:CC:DD:EE:FF", WifiP2pDevice.CONNECTED)));
        broadcast(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION, connected(true));
        assertEquals("P2pDevice(name=PC, p2p_mac=AA:BB:CC:DD:EE:FF, ip=192.168.49.1)", String.valueOf(client.getGroupInfo()));

        client.setServerMac("11:22:33:44:55:66");
        broadcast(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION, connected(true));
        assertNull(client.getGroupInfo());
    }

    /** Job 6: the discovery helper follows the server's peer entry and the connection state. */
    @Test
    public void discoverHelperTracksPeers() {
        P2PDiscoverHelper helper = new P2PDiscoverHelper();
        helper.serverP2pMac = "dd:ee:ff";
        P2pDeviceShadow.peers.update(P2pDeviceShadow.device("PC", "aa:bb:cc:dd:ee:ff", WifiP2pDevice.AVAILABLE));
        broadcast(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION, new Intent());
        assertEquals(1, helper.peerList.size());
        assertEquals("aa:bb:cc:dd:ee:ff", helper.serverP2pMac);

        helper.isConnected = true;
        broadcast(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION, connected(false));
        assertFalse("still connecting", helper.isConnected);
        helper.isDiscovering = true;
        broadcast(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION, connected(true));
        assertTrue(helper.isConnected);
        assertFalse(helper.isDiscovering);
        assertEquals("", helper.serverP2pMac);
    }

    /** Job 7: the projector's P2pManager creates its group, starts the transport on success, and removes the group. */
    @Test
    public void projectorGroupStartsTransport() throws Exception {
        AppConfigure.boundResult("a4:50:46:12:34:56");
        WifiManager wm = (WifiManager) AppConfigure.getContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setIs5GHzBandSupported(true);
        P2pManager p2p = P2pManager.getInstance();
        try {
            p2p.createGroup();
            idle();
            assertTrue(P2pDeviceShadow.created.getNetworkName().matches("DIRECT-[0-9]{8}"));
            assertEquals("46123456", P2pDeviceShadow.created.getPassphrase());
            new Socket("127.0.0.1", 56764).close();

            p2p.removeGroup(false);
            idle();
            results.clear();
            P2pDeviceShadow.created = null;
            WifiP2PGroupHelper helper = WifiP2PGroupHelper.instance;
            helper.manager.requestGroupInfo(helper.getChannel(), g -> results.add("group " + g));
            idle();
            assertEquals("[group null]", results.toString());
            assertNull(P2pDeviceShadow.created);

            broadcast(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION, new Intent().putExtra(
                    WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, P2pDeviceShadow.device("TV", "02:00:00:00:00:00", 3)));
            broadcast(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION, new Intent().putExtra(
                    WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, P2pDeviceShadow.device("TV", "aa:00:00:00:00:01", 3)));
            assertEquals("aa:00:00:00:00:01", RuntimeInfo.p2pMac);
        } finally {
            p2p.onDestroy();
            TransportSdk.getInstance().stopService();
        }
    }
}
