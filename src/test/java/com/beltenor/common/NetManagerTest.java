package com.beltenor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * NetManager reads the host's own interfaces here: the expected address is worked out from them by
 * the rule the TV relies on (the first IPv4 address of a wlan or eth interface).
 */
@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfigure.configure(app);
    }

    private static List<String> wlanOrEthIpv4() throws Exception {
        List<String> found = new ArrayList<>();
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            String name = ni.getName().toLowerCase();
            if (name.startsWith("wlan") || name.startsWith("eth")) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
                        found.add(a.getHostAddress());
                    }
                }
            }
        }
        return found;
    }

    @Test
    public void localAddressComesFromAWlanOrEthInterfaceOnly() throws Exception {
        List<String> candidates = wlanOrEthIpv4();
        String address = NetManager.getLocalIpAddress();
        if (candidates.isEmpty()) {
            assertEquals("no wlan or eth interface with IPv4", "0.0.0.0", address);
        } else {
            assertTrue(address + " not in " + candidates, candidates.contains(address));
            assertTrue(address, !address.startsWith("127."));
        }
    }

    @Test
    public void onWifiTheConnectedAddressIsTheSameInterfaceAddress() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        List<String> candidates = wlanOrEthIpv4();
        String connected = NetManager.getConnectedIPAddress();
        if (candidates.isEmpty()) {
            assertEquals(null, connected);
            assertEquals("0.0.0.0", NetManager.getLocalIpAddress());
        } else {
            assertTrue(connected + " not in " + candidates, candidates.contains(connected));
            assertEquals(connected, NetManager.getLocalIpAddress());
        }
    }
}
