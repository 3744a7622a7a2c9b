/*
 * Lazily builds one shared DeviceInfo that reports the device's hashed id, MAC address and
 * platform id through a DeviceIdSource, plus the SDK level. initContext must be called before
 * getInstance, which otherwise throws. On first construction, install picks a settings-backed
 * source when Build.BRAND or the ro.product.sw.provider property matches the expected vendor
 * string (case-insensitive) and the miuirom property is empty or "true". Otherwise it picks the
 * default source. The string getters turn both empty values and the literal "null" into a real
 * null.
 */
package com.xiaomi.mitv.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import deviceid.DefaultDeviceId;
import deviceid.DeviceIdHolder;
import deviceid.DeviceIdSource;
import deviceid.SettingsDeviceId;
import deviceid.SystemProperties2;

public class DeviceInfo {

    private static Context mContext;
    private static DeviceIdSource mDevice;
    private static DeviceInfo instance;

    private DeviceInfo(Context context) {
        mContext = context;
        install();
    }

    /**
     * The first call runs the constructor, which calls install, so the id source is chosen here at
     * the latest.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            if (mContext == null) {
                throw new RuntimeException("Context Uninitialized!");
            }
            instance = new DeviceInfo(mContext);
        }

        return instance;
    }

    public static void initContext(Context context) {
        // Keeps the application context rather than the one passed in, so the singleton holds the
        // longer-lived context.
        mContext = context.getApplicationContext();
    }

    public String getDeviceId() {
        String deviceId = mDevice.getHashedId();
        // A source may report the text "null"; it is treated like an empty id and both become a
        // Java null.
        if (TextUtils.isEmpty(deviceId) || "null".equals(deviceId)) {
            return null;
        }

        return deviceId;
    }

    public String getMac() {
        String mac = mDevice.getMacAddress2();

        if (TextUtils.isEmpty(mac) || "null".equals(mac)) {
            return null;
        }

        return mac;
    }

    public String getPlatform() {
        String platform = mDevice.getPlatformId();

        if (TextUtils.isEmpty(platform) || "null".equals(platform)) {
            return null;
        }

        return platform;
    }

    public String getSdkVersion() {
        // Concatenating with "" yields the decimal level, e.g. API level 29 becomes "29".
        return "" + android.os.Build.VERSION.SDK_INT;
    }

    public void install() {
        // Once mDevice is set, later calls do nothing.
        if (mDevice == null) {
            Context context = mContext;
            boolean isMiuiTV = false;
            boolean isXiaomiDevice = !TextUtils.isEmpty(Build.BRAND) && "xiaomi".equalsIgnoreCase(Build.BRAND);
            if (!isXiaomiDevice) {
                String provider = SystemProperties2.get("ro.product.sw.provider");
                isXiaomiDevice = !TextUtils.isEmpty(provider) && "xiaomi".equalsIgnoreCase(provider);
            }

            if (isXiaomiDevice) {
                String miuirom = SystemProperties2.get("ro.platform.mitv.miuirom");
                // An absent or empty miuirom property still counts as a MIUI TV; only an explicit
                // value other than "true", e.g. "false", selects DefaultDeviceId.
                if (TextUtils.isEmpty(miuirom) || miuirom.equalsIgnoreCase("true")) {
                    isMiuiTV = true;
                }
            }

            // The shared source is created once and reused afterwards
            if (DeviceIdHolder.device == null) {
                DeviceIdHolder.device = isMiuiTV ? new SettingsDeviceId(context) : new DefaultDeviceId(context);
            }
            mDevice = DeviceIdHolder.device;
        }
    }
}
