/*
 * Static, process-wide access point for the Application and for persisted device and connection
 * settings. getApplication resolves the Application once, from configure or else reflectively from
 * ActivityThread, and getContext and getApplicationContext both go through it. The remaining
 * getters and setters read and write preference keys through PreferenceUtils.INSTANCE. Identity
 * values are derived in layers: getDeviceId uses ANDROID_ID or, failing that, the random MAC that
 * getFakeBtMac generates and persists, and getHotName falls back to getDeviceId. localIp and
 * isStartAp live only in static fields, so they reset with the process, and the Bluetooth bonding
 * helpers call hidden BluetoothDevice methods by reflection.
 */
package com.beltenor.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;

public class AppConfigure {

    /**
     * All-zero MAC that boundResult refuses to store and that getP2pMac returns when no p2p_mac
     * preference is saved.
     */
    private static final String DEFAULT_MAC = "00:00:00:00:00:00";

    /**
     * Key read from Settings.Secure by getBtName when no bt_name preference is saved.
     */
    private static final String BLUETOOTH_NAME = "bluetooth_name";
    /**
     * bt_mac holds the MAC passed to boundResult, while bt_mac2 holds the random MAC created once
     * by getFakeBtMac.
     */
    private static final String SP_BT_MAC = "bt_mac";
    private static final String SP_BT_MAC2 = "bt_mac2";
    /**
     * Volatile so the unsynchronized first null check in getApplication sees an Application
     * published by another thread.
     */
    private static volatile Application application;

    /**
     * Logs the caller's stack trace instead of storing when the MAC is the all-zero value; a null
     * mac does not match that check and goes on to commitString.
     */
    public static void boundResult(String mac) {
        if (DEFAULT_MAC.equals(mac)) {
            L.i("BtSocket boundResult-----mac is null test:" + Log.getStackTraceString(new Exception("test")));
            return;
        }
        PreferenceUtils.INSTANCE.commitString(SP_BT_MAC, mac);
    }

    /**
     * Locks on the class like getApplication's lazy lookup, so calling it at startup means the
     * reflective lookup is never needed.
     */
    public static synchronized void configure(Application application) {
        AppConfigure.application = application;
    }

    @SuppressLint("MissingPermission")
    public static boolean createBond(BluetoothDevice device) {
        boolean bl = false;
        if (device == null) {
            return false;
        }
        boolean bl2;
        try {
            // getDefaultAdapter returns null on a device without Bluetooth; the resulting
            // NullPointerException lands in the catch, which still tries device.createBond().
            if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
            }

            L.i("createBond old getBondState:" + device.getBondState());
            // Hidden createBond(int transport) API, called through reflection
            bl = (boolean) device.getClass().getMethod("createBond", int.class).invoke(device, BluetoothDevice.TRANSPORT_BREDR);
            L.i("配对“" + device.getName() + "” " + device.getAddress() + "createBond(1) result:" + bl);
            bl2 = bl;

            if (!bl) {
                bl2 = device.createBond();
                L.e("createBond(1) result false, retry createBond() result:" + bl2);
            }

            return bl2;
        } catch (Exception e) {
            bl2 = device.createBond();
            L.e("createBond(1) has been failed. " + e.getMessage() + " createBond() result:" + bl2);
            return bl2;
        }
    }

    /**
     * Cached across calls, but an empty or failed lookup leaves it empty, so the next call queries
     * the settings again.
     */
    private static String androidId;
    public static String getAndroidID() {
        if (TextUtils.isEmpty(androidId)) {
            try {
                androidId = Settings.System.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                androidId = "";
            }
        }
        return androidId;
    }

    public static Context getApplicationContext() {
        return getApplication();
    }

    /**
     * Returns 0 when the package lookup throws.
     */
    public static int getAppVersionCode() {
        int currVersionCode = 0;
        try {
            PackageManager manager = getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getContext().getPackageName(), 1);
            currVersionCode = info.versionCode;
        } catch (Exception e) {
        }
        return currVersionCode;
    }

    /**
     * Returns an empty string when the package lookup throws.
     */
    public static String getAppVersionName() {
        String currVersionName = "";
        try {
            PackageManager manager = getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getContext().getPackageName(), 1);
            currVersionName = info.versionName;
        } catch (Exception e) {
        }
        return currVersionName;
    }

    // Falls back to reading the application from ActivityThread when configure() was not called
    public static <T extends Application> T getApplication() {
        // Double-checked locking: the lookup runs at most once while it succeeds, preferring
        // ActivityThread's mInitialApplication field and then its getApplication method. Any
        // reflection failure is printed and yields null, leaving the field null so a later call
        // retries. The cast to T is unchecked, so a wrong T fails at the caller.
        try {
            if (application == null) {
                synchronized (AppConfigure.class) {
                    if (application == null) {
                        Class<?> activityThread = Class.forName("android.app.ActivityThread");
                        Object victim = activityThread.getMethod("currentActivityThread").invoke(null, new Object[0]);
                        Field temp = activityThread.getDeclaredField("mInitialApplication");
                        temp.setAccessible(true);
                        application = (Application) temp.get(victim);
                        if (application == null) {
                            application = (Application) activityThread.getMethod("getApplication").invoke(victim, new Object[0]);
                        }
                    }
                }
            }
            return (T) application;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getBtMac() {
        // Upper-cased; an empty string when nothing has been bound yet.
        return PreferenceUtils.INSTANCE.getString(SP_BT_MAC, "").toUpperCase();
    }

    @SuppressLint("MissingPermission")
    public static String getBtName() {
        String name = PreferenceUtils.INSTANCE.getString("bt_name", "");
        if (TextUtils.isEmpty(name)) {
            try {
                name = Settings.Secure.getString(getContext().getContentResolver(), BLUETOOTH_NAME);
                L.e("getBtName name=" + name);
            } catch (Exception e) {
                e.printStackTrace();
                name = "";
                L.e("getBtName name= e:" + e.toString());
            }
        }
        try {
            if (TextUtils.isEmpty(name)) {
                name = BluetoothAdapter.getDefaultAdapter().getName();
            }
        } catch (Exception e) {
            try {
                name = android.os.Build.DEVICE;
            } catch (Exception e2) {
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = "享屏-" + RandomIds.randomStr(4).toUpperCase();
            setBtName(name);
        }
        return name;
    }

    public static Context getContext() {
        return getApplicationContext();
    }

    /**
     * With an ANDROID_ID, returns the first 12 characters of the HexUtil encoding of its bytes,
     * and substring throws if that encoding is shorter than 12. Without one, returns the persisted
     * fake MAC with its colons removed. Both results are upper-cased.
     */
    public static String getDeviceId() {
        String temp = getAndroidID();
        if (TextUtils.isEmpty(temp)) {
            temp = getFakeBtMac().replaceAll(":", "");
        } else {
            temp = HexUtil.encodeHexStr(temp.getBytes()).substring(0, 12);
        }
        return temp.toUpperCase();
    }

    /**
     * Generated only while bt_mac2 is empty and stored at once, so the value stays stable across
     * calls and restarts; only the returned copy is upper-cased.
     */
    public static String getFakeBtMac() {
        String mac = PreferenceUtils.INSTANCE.getString(SP_BT_MAC2, "");
        if (TextUtils.isEmpty(mac)) {
            mac = RandomIds.randomMacAddress();
            PreferenceUtils.INSTANCE.commitString(SP_BT_MAC2, mac);
        }
        return mac.toUpperCase();
    }

    public static String getHotName() {
        String hot_name = PreferenceUtils.INSTANCE.getString("hot_name", "");
        if (TextUtils.isEmpty(hot_name)) {
            // The device ID is returned but not saved as hot_name.
            hot_name = getDeviceId();
        }
        return hot_name;
    }

    /**
     * Falls back to a random 8-character password while none is stored; the hotspot dialog shows it,
     * and opening the hotspot stores the one shown.
     */
    public static String getHotPwd() {
        String hot_pwd = PreferenceUtils.INSTANCE.getString("hot_pwd", "");
        if (TextUtils.isEmpty(hot_pwd)) {
            // Nothing is saved here, so each call made while no password is stored returns a
            // different string.
            hot_pwd = RandomIds.randomStr(8);
        }
        return hot_pwd;
    }

    /**
     * Held only in memory; empty until setLocalIp is called.
     */
    private static String localIp = "";

    public static String getLocalIp() {
        return localIp;
    }

    public static String getP2pMac() {
        return PreferenceUtils.INSTANCE.getString("p2p_mac", DEFAULT_MAC);
    }

    /**
     * 0 when no DEV_PORT value has been saved.
     */
    public static int getPort() {
        return PreferenceUtils.INSTANCE.getInt("DEV_PORT", 0);
    }

    public static boolean get_moon() {
        return PreferenceUtils.INSTANCE.getBoolean("moon", false);
    }

    public static boolean isConnectHot() {
        return PreferenceUtils.INSTANCE.getBoolean("hot_connect", false);
    }

    public static boolean isHotOpen() {
        return PreferenceUtils.INSTANCE.getBoolean("hot_open", false);
    }

    /**
     * Only setIsOpenHot assigns it, and only to true, so once set it stays true for the life of
     * the process.
     */
    private static boolean isStartAp;

    public static boolean isIsStartAp() {
        return isStartAp;
    }

    @SuppressLint("MissingPermission")
    public static boolean removeBond(BluetoothDevice device) {
        boolean bl;
        bl = true;
        if (device != null && device.getBondState() == 12) {
            bl = false;
            try {
                bl = (boolean) device.getClass().getMethod("removeBond").invoke(device);
                L.e("removeBond“" + device.getName() + "”" + " result:" + bl);
            } catch (Exception e) {
                L.e("removeBond->e" + e.getMessage());
            } catch (Throwable throwable) {
            }
        }

        return bl;
    }

    public static void setBtName(String name) {
        PreferenceUtils.INSTANCE.applyString("bt_name", name);
    }

    public static void setHotName(String hot_name) {
        PreferenceUtils.INSTANCE.applyString("hot_name", hot_name);
    }

    public static void setHotPwd(String hot_pwd) {
        PreferenceUtils.INSTANCE.applyString("hot_pwd", hot_pwd);
    }

    public static void setIsConnectHot(boolean open) {
        PreferenceUtils.INSTANCE.applyBoolean("hot_connect", open);
    }

    /**
     * Closing the hotspot clears hot_name and hot_pwd, so getHotName then falls back to the device
     * ID and getHotPwd to a random password.
     */
    public static void setIsOpenHot(boolean open) {
        if (open) {
            isStartAp = true;
        }
        PreferenceUtils.INSTANCE.applyBoolean("hot_open", open);
        if (!open) {
            setHotName("");
            setHotPwd("");
        }
    }

    public static void setLocalIp(String ip) {
        localIp = ip;
    }

    public static void setP2PMac(String mac) {
        PreferenceUtils.INSTANCE.applyString("p2p_mac", mac);
    }

    public static void setPort(int port) {
        PreferenceUtils.INSTANCE.applyInt("DEV_PORT", port);
    }

    public static void setWifiConnectType(int type) {
        PreferenceUtils.INSTANCE.applyInt("wifi_connect_type", type);
    }

    public static void set_moon(boolean enable) {
        PreferenceUtils.INSTANCE.applyBoolean("moon", enable);
    }

    public static int wifiConnectType() {
        // Returns 0 when no wifi_connect_type value has been saved.
        return PreferenceUtils.INSTANCE.getInt("wifi_connect_type", 0);
    }
}
