package com.beltenor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PreferenceUtils and the settings AppConfigure keeps in it. */
@RunWith(RobolectricTestRunner.class)
public class CommonSettingsTest {
    @Before
    public void freshPreferences() {
        // Both keep the first application and its preferences in statics; each test has its own.
        AppConfigure.configure(RuntimeEnvironment.getApplication());
        PreferenceUtils.INSTANCE.init(null);
    }

    @Test
    public void preferencesStoreEachTypeAndGiveTheDefaultOtherwise() {
        PreferenceUtils p = PreferenceUtils.INSTANCE;
        assertEquals("none", p.getString("s", "none"));
        assertEquals(7, p.getInt("i", 7));
        assertEquals(8L, p.getLong("l", 8L));
        assertFalse(p.getBoolean("b", false));

        p.applyString("s", "text");
        assertTrue(p.commitInt("i", 1));
        p.applyLong("l", 2L);
        assertTrue(p.commitBoolean("b", true));
        p.applyString("n", null);
        assertEquals("text", p.getString("s", "none"));
        assertEquals(1, p.getInt("i", 7));
        assertEquals(2L, p.getLong("l", 8L));
        assertTrue(p.getBoolean("b", false));
        assertEquals("", p.getString("n", "none"));

        p.removeKey("s");
        assertEquals("none", p.getString("s", "none"));
        p.clear();
        assertEquals(7, p.getInt("i", 7));
    }

    @Test
    public void appConfigureKeepsTheDeviceNamePortAndFlags() {
        String generated = AppConfigure.getBtName();
        assertTrue(generated, generated.length() > 0);
        assertEquals(generated, AppConfigure.getBtName());
        AppConfigure.setBtName("Living room");
        assertEquals("Living room", AppConfigure.getBtName());

        assertEquals(0, AppConfigure.getPort());
        AppConfigure.setPort(52100);
        assertEquals(52100, AppConfigure.getPort());

        AppConfigure.setHotName("tv");
        AppConfigure.setHotPwd("12345678");
        AppConfigure.setIsOpenHot(true);
        assertTrue(AppConfigure.isHotOpen());
        assertEquals("tv", AppConfigure.getHotName());
        assertEquals("12345678", AppConfigure.getHotPwd());
        AppConfigure.setIsOpenHot(false);
        assertFalse(AppConfigure.isHotOpen());
        assertEquals("closing the hotspot forgets its name", AppConfigure.getDeviceId(), AppConfigure.getHotName());
        assertNotEquals("and leaves no fixed password to fall back on", "12345678", AppConfigure.getHotPwd());

        AppConfigure.setIsConnectHot(true);
        AppConfigure.set_moon(true);
        AppConfigure.setWifiConnectType(2);
        assertTrue(AppConfigure.isConnectHot());
        assertTrue(AppConfigure.get_moon());
        assertEquals(2, AppConfigure.wifiConnectType());

        String mac = AppConfigure.getFakeBtMac();
        assertTrue(mac, mac.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        assertEquals(mac, AppConfigure.getFakeBtMac());
    }
}
