/*
 * Collects device identifiers and display data for the SDK and stores the server-assigned device
 * id in system settings or on external storage. init must run first: it keeps the Context the
 * other methods use and records whether this package holds the external-storage and settings write
 * permissions. getSubscriberId2 and getScreenResolution compute their value on the first call and
 * cache it in public fields. The storage path depends on ReaperConfig.instance.appConfig, so
 * AppConfig should be loaded before saving.
 */
package com.lenovo.lps.reaper.sdk.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lenovo.lps.reaper.sdk.device.DeviceIdentify;
import com.lenovo.lps.reaper.sdk.sdac.SimCardInfo;

import util.ByteCompressor;
import util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DeviceConfig {

    public String androidId;


    public String macAddress;


    public String settingsDeviceId;


    public String deviceId;

    /**
     * 获取IMSI值
     */
    public String subscriberId;

    /** IMSI of the second SIM slot. */
    public String imsi2;

    /** The device id the server assigned (did sync, or the id stored in settings / on the sd card). */
    public String serverDeviceId;

    /**
     * device model.
     */
    public String deviceModel;

    /**
     * device screen size in "480x640" form.
     */
    public String screenSize;


    public String osVersion;


    public String manufacturer;


    public String sdkBuild;


    /**
     * Set by init; saveDeviceIdToSettings, getSubscriberId2, getScreenResolution and
     * getOrCreateDeviceId all use it, so they need init first.
     */
    public Context context;

    /**
     * SD卡读写权限
     */
    public boolean canWriteExternalStorage;

    /**
     * 系统设置写权限
     */
    public boolean canWriteSettings;

    public boolean hasExternalStoragePermission;

    /**
     * Returns silently without the storage permission, with a null or empty id, or when external
     * storage is not mounted.
     */
    public final void saveDeviceIdToStorage(String deviceId) {
        Logger2.debug("DeviceConfig", "saving device id into storage.");
        if (!canWriteExternalStorage) {
            return;
        }
        FileOutputStream stream = null;
        // The directory depends on the loaded AppConfig's isZukDevice, so AppConfig.load must have
        // run for the device to get the right path.
        String mdirString = "/.LenovoReaper/did";
        if (ReaperConfig.instance.appConfig.isZukDevice) {
            mdirString = "/.ZUKReaper/did";
        }
        if (deviceId != null && deviceId.length() != 0) {
            String sDStateString = Environment.getExternalStorageState();
            Logger2.debug("com.lenovo.lps.reaper.sdk.r.a", "sDStateString: " + sDStateString);
            if (sDStateString.equals(Environment.MEDIA_MOUNTED)) {
                try {
                    File SDFile = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + mdirString);

                    Logger2.debug("com.lenovo.lps.reaper.sdk.r.a", "sdcard file path: " + SDFile.getAbsolutePath());

                    // mkdir creates only the last directory level, which is enough because that
                    // directory sits directly under the external storage root.
                    if (!SDFile.getParentFile().exists() && !SDFile.getParentFile().mkdir()) {
                        Log.e("com.lenovo.lps.reaper.sdk.r.a", "fail to create directory on sd card.");
                    } else if (!SDFile.exists() && !SDFile.createNewFile()) {
                        Log.e("com.lenovo.lps.reaper.sdk.r.a", "fail to create file on sd card.");
                    } else {
                        // FileOutputStream without append truncates an existing file, so the new
                        // id replaces the old one; the bytes are UTF-8 with no trailing newline.
                        stream = new FileOutputStream(SDFile);
                        stream.write(deviceId.getBytes("UTF-8"));
                        stream.flush();
                    }

                } catch (Exception e) {

                    // Errors are logged, not thrown, so callers cannot tell whether the write
                    // happened.
                    Logger2.logException("com.lenovo.lps.reaper.sdk.r.a", "", e);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ioex) {
                            // ignore
                        }
                    }
                }
            }
        }
        Logger2.debug("DeviceConfig", "saved device id into storage.");

    }

    /**
     * Only records permission state, as PackageManager.checkPermission reports it for this package
     * at the time of the call; this class does not refresh the flags later.
     */
    public final void init(final Context context) {
        this.context = context;
        final PackageManager pm = context.getPackageManager();
        String packageName = this.context.getPackageName();

        int writePermission = pm.checkPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE", packageName);

        int settingsPermission = pm.checkPermission(
                "android.permission.WRITE_SETTINGS", packageName);

        canWriteExternalStorage = (writePermission == PackageManager.PERMISSION_GRANTED);

        canWriteSettings = (settingsPermission == PackageManager.PERMISSION_GRANTED);

    }


    /**
     * Description: 获取设备标识ID
     */
    public final String getOrCreateDeviceId() {
        //利用DeviceIdentify
        DeviceIdentify identify = DeviceIdentify.getInstance(context);
        // Only the first element is returned; the second element of the array is dropped.
        String device[] = identify.getDeviceIdAndType();

        return device[0];
    }

    /**
     * An id already stored under the settings key wins and the argument is discarded; otherwise
     * the argument is written and returned. null comes back when nothing is stored and the
     * argument is null, when putString reports false, or when the write is denied. E.g. stored "X"
     * with argument "Y" gives "X".
     */
    public final String saveDeviceIdToSettings(String deviceId) {
        Logger2.debug("DeviceConfig", "save device id into system settings.");

        String tmpDeviceId = Settings.System.getString(context.getContentResolver(),
                "ReaperAssignedDeviceId");

        if (tmpDeviceId != null) {
            deviceId = tmpDeviceId;
        } else {
            if (deviceId != null) {
                try {
                    boolean b = Settings.System.putString(context.getContentResolver(),
                            "ReaperAssignedDeviceId",
                            deviceId);

                    if (!b) {
                        deviceId = null;
                    }
                } catch (SecurityException e) {
                    deviceId = null;
                    Log.e("DeviceConfig", e.getMessage());
                }

            }
        }
        return deviceId;
    }

    /**
     * Tries SimCardInfo for slot 0 first, then TelephonyManager. The field keeps only a non-null
     * result: if both give null, or SimCardInfo throws, the next call queries again, while an
     * empty string from SimCardInfo followed by a failing fallback is kept. Any exception returns
     * "" to the caller.
     */
    public final String getSubscriberId2() {
        try {
            if (subscriberId == null) {
                subscriberId = SimCardInfo.getInstance(context).getSubscriberId(0);
                if (TextUtils.isEmpty(subscriberId)) {
                    TelephonyManager tm = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    subscriberId = tm.getSubscriberId();
                }
            }
        } catch (SecurityException ex) {
            Logger2.logException("DeviceConfig", "", ex);
            return "";
        } catch (Exception ex) {

            Logger2.logException("DeviceConfig", "", ex);
            return "";
        }

        return subscriberId;
    }

    /**
     * Built as width then height of the default display in pixels, e.g. 1080x1920, then passed
     * through ByteCompressor.normalize; once set, this method never recomputes it, so a later
     * rotation does not change the value.
     */
    public final String getScreenResolution() {
        if (screenSize == null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            StringBuilder sb = new StringBuilder();
            sb.append(String.valueOf(dm.widthPixels));
            sb.append("x");
            sb.append(String.valueOf(dm.heightPixels));
            screenSize = sb.toString();
            screenSize = ByteCompressor.normalize(screenSize);
        }
        return screenSize;
    }

}
