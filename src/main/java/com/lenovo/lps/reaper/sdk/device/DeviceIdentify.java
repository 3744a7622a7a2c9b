/*
 * Gathers several hardware and platform identifiers at construction and picks one of them, with a
 * type name, as the device id. The constructor reads the slot identifiers, serial, MEID, Wi-Fi
 * MAC, a hashed property serial and the eMMC CID. It persists the IMEI and serial through
 * PrefsStore the first time they are non-empty, so later runs can fall back to them.
 * getDeviceIdAndType then walks a fixed priority list that ends in an android id or a random UUID
 * kept in the same preferences. getInstance and getLightInstance share one static instance, so
 * whichever runs first fixes its mode.
 */
package com.lenovo.lps.reaper.sdk.device;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.sdac.DualSimManager;
import com.lenovo.lps.reaper.sdk.sdac.MultiSimDeviceInfo;
import com.lenovo.lps.reaper.sdk.sdac.ScreenStateUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.UUID;

import util.ByteCompressor;
import util.Logger2;
import util.SystemPropertyUtil;

public final class DeviceIdentify
{

    private static final String LOG_TAG = "DeviceIdentify";

    /**
     * Null in light mode, because the constructor returns before creating it.
     */
    public PrefsStore prefsStore;

    /**
     * Shared by getInstance and getLightInstance; the first caller decides whether it holds a full
     * or a light instance.
     */
    public static DeviceIdentify instance = null;

    /**
     * Set by setAppDeviceId; getDeviceIdAndType uses it only when both this and appDeviceIdType
     * are non-empty.
     */
    public String appDeviceId = null;

    public String appDeviceIdType = null;

    /**
     * Derived from slot 1's identifier only. It stays null when that identifier is missing, empty
     * or equal to the eight-zero string.
     */
    public String imei;

    public String mac;

    public String sn;

    public final String emmcCid;

    public final Context context;

    public String androidId;

    public String uuid;

    public String padSn;

    /**
     * 保存起来的设备号，当平台获取不到IMEI时使用
     */
    public String savedImei;

    public String savedSn;

    public final String meid;

    public final String imeiSlot0;

    /**
     * Non-null only if the constructor registered it after loadWifiMac returned false; the
     * receiver retries loadWifiMac once Wi-Fi is enabled.
     */
    public BroadcastReceiver wifiReceiver;

    /**
     * With onlyFetchAppDefinedDeviceId true, the final fields and a few identifiers are set to
     * empty strings and nothing else runs. sn, mac, androidId and uuid stay null, and prefsStore
     * is never created.
     */
    public DeviceIdentify(Context context, boolean onlyFetchAppDefinedDeviceId)
    {
        Logger2.info(LOG_TAG, "construct DeviceIdentify.");
        this.context = context;
        if (onlyFetchAppDefinedDeviceId)
        {
            imeiSlot0 = "";
            savedImei = "";
            imei = "";
            savedSn = "";
            meid = "";
            emmcCid = "";
            padSn = "";
            return;
        }

        this.prefsStore = new PrefsStore(context);
        savedImei = prefsStore.prefs.getString("savedimei", "");
        Logger2.debug(LOG_TAG, "savedImei: " + savedImei);

        // 获取手机IMEI
        imeiSlot0 = getImeiBySlot(context, 0);
        String imeiSlot1 = getImeiBySlot(context, 1);

        // Uppercasing before ByteCompressor.compress makes identifiers that differ only in letter
        // case give the same result.
        if (imeiSlot1 != null && imeiSlot1.length() > 0 && !"00000000".equals(imeiSlot1))
        {
            imei = ByteCompressor.compress(imeiSlot1.toUpperCase());
        }

        // 如果获取到的IMEI非空，且保存起来的IMEI为空，说明需要保存IMEI
        if (!TextUtils.isEmpty(imei) && TextUtils.isEmpty(savedImei))
        {
            prefsStore.editor.putString("savedimei", imei);
            prefsStore.editor.commit();
            savedImei = imei;
        }

        // 获取手机SN
        String snTmp = null;
        // Before Android O, Build.SERIAL is read directly. From O on, getSerial is called only
        // when READ_PHONE_STATE is granted (0 is PackageManager.PERMISSION_GRANTED); otherwise
        // Build.SERIAL is used again. A failing getSerial leaves snTmp null.
        if ((Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)
                || (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != 0))
        {
            snTmp = android.os.Build.SERIAL;
        }
        else
        {
            try
            {
                snTmp = android.os.Build.getSerial();
            }
            catch (Exception e)
            {
            }
        }

        Logger2.debug(LOG_TAG, "snTmp: " + snTmp);

        String savedSnTmp = prefsStore.prefs.getString("savedsn", "");
        savedSn = savedSnTmp;
        Logger2.debug(LOG_TAG, "savedSn: " + savedSnTmp);

        // Null, empty, or "unknown" in any case leaves sn null.
        if ((snTmp != null) && (snTmp.length() > 0) && (!snTmp.equalsIgnoreCase("unknown")))
        {
            sn = snTmp.toUpperCase();
        }

        // As with savedimei, the first usable serial is stored once and never replaced.
        if (!TextUtils.isEmpty(sn) && TextUtils.isEmpty(savedSnTmp))
        {
            prefsStore.editor.putString("savedsn", sn);
            prefsStore.editor.commit();
            savedSn = sn;
        }

        // 获取meid
        String tmpmeid = "";
        DualSimManager dualtelmgr = DualSimManager.getInstance(context);
        // Before O, the MEID comes from a reflective getMEID call on the dual-SIM telephony
        // object; any failure leaves tmpmeid empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            String resultStr = null;
            if (dualtelmgr.telephony != null)
            {
                Object meidobj = null;
                try
                {
                    meidobj = ScreenStateUtil.invokeNoArgs(dualtelmgr.telephony, "getMEID");
                }
                catch (Exception e)
                {

                }
                if (meidobj != null)
                {
                    resultStr = (String) meidobj;
                }
            }
            if (resultStr != null)
            {
                tmpmeid = resultStr;
            }
        }
        else
        {
            MultiSimDeviceInfo multiSimInfo = DualSimManager.multiSimInfo;
            long minDeviceId = 0L;
            TelephonyManager telMgr = multiSimInfo.telephonyManager;
            Object simCountObj = null;
            if (telMgr != null)
            {
                try
                {
                    simCountObj = ScreenStateUtil.invoke(telMgr, "getSimCount", new Class[0]);
                }
                catch (Exception e)
                {
                    Log.d("MotoMultiSIMDeviceInfo", e.toString());
                }
            }
            // The count is zero when the telephony manager is missing or getSimCount fails. That
            // skips the loop and falls through to the MEID list.
            int simCount = simCountObj != null ? ((Integer) simCountObj).intValue() : 0;
            String deviceId = null;
            // 取各卡槽设备号前14位中最小的非零值
            for (int slot = 0; slot < simCount; slot++)
            {
                // A null result keeps deviceId from the previous slot, so that earlier value is
                // compared again.
                Object deviceIdObj = MultiSimDeviceInfo.invokeBySlot(telMgr, "getDeviceId", slot);
                if (deviceIdObj != null)
                {
                    deviceId = (String) deviceIdObj;
                }
                if (deviceId != null)
                {
                    try
                    {
                        // Only the first 14 characters are compared, as a number. Slots
                        // "351234567890125" and "351234567890118" give 35123456789012 and
                        // 35123456789011, so the latter is kept. Shorter or non-numeric ids throw,
                        // are logged and skipped, and parsing drops leading zeros.
                        long current = Long.parseLong(deviceId.substring(0, 14));
                        if (minDeviceId == 0L || minDeviceId > current)
                        {
                            minDeviceId = current;
                        }
                    }
                    catch (Exception e)
                    {
                        Log.d("MotoMultiSIMDeviceInfo", e.toString());
                    }
                }
            }
            // A zero minimum means no slot parsed. In that case the first MEID list entry is used
            // with its last character removed, so a 15-character entry becomes 14.
            String minDeviceIdStr = minDeviceId != 0L ? String.valueOf(minDeviceId) : "";
            if (minDeviceIdStr.length() == 0)
            {
                ArrayList list = multiSimInfo.getMeidList();
                if (list.size() > 0)
                {
                    String first = (String) list.get(0);
                    if (first != null && first.length() - 1 > 0)
                    {
                        tmpmeid = first.substring(0, first.length() - 1);
                    }
                }
            }
            else
            {
                tmpmeid = minDeviceIdStr;
            }
        }

        // meid holds only the compressed form; the raw value is not kept.
        meid = ByteCompressor.compress(tmpmeid);

        // 获取wifi mac地址
        boolean isReady = loadWifiMac();
        // The null check guards against registering a second receiver for the same instance.
        if (!isReady && wifiReceiver == null)
        {
            wifiReceiver = new WifiStateReceiver(this);
            context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        }

        // Takes the first non-empty of two system properties. It then replaces that value with the
        // SHA-256 hex digest of it plus a fixed suffix, so padSn never holds the raw value.
        padSn = SystemPropertyUtil.get("ro.odm.lenovo.gsn", null);
        if (TextUtils.isEmpty(padSn))
        {
            padSn = SystemPropertyUtil.get("ro.lenovosn2", null);
        }
        if (!TextUtils.isEmpty(padSn))
        {
            String source = padSn + "lUdp";
            String sha256 = null;
            try
            {
                MessageDigest digest = MessageDigest.getInstance("SHA256");
                digest.update(source.getBytes());
                byte[] messageDigest = digest.digest();
                StringBuilder hexString = new StringBuilder(2 * messageDigest.length);
                for (int i = 0; i < messageDigest.length; i++)
                {
                    // Each byte gives two digits, high nibble first: 0xA7 becomes hexDigits[10]
                    // then hexDigits[7], so the 32 digest bytes yield 64 characters.
                    hexString.append(ByteCompressor.hexDigits[(messageDigest[i] & 240) >>> 4]).append(
                            ByteCompressor.hexDigits[messageDigest[i] & 15]);
                }
                sha256 = hexString.toString();
            }
            catch (NoSuchAlgorithmException e)
            {
                // If the algorithm name is not found, padSn ends up null rather than unhashed.
                sha256 = null;
            }
            padSn = sha256;
        }
        Logger2.debug(LOG_TAG, "padSn: " + padSn);

        // 读取手机eMMC CID
        emmcCid = execShellCommand("cat /sys/block/mmcblk0/device/cid");
    }

    /**
     * A light instance skips all hardware reads and persistence. Because the instance field is
     * shared, a later getInstance returns this light object unchanged.
     */
    public static synchronized DeviceIdentify getLightInstance(Context context)
    {
        if (DeviceIdentify.instance == null)
        {
            DeviceIdentify.instance = new DeviceIdentify(context, true);
        }
        return DeviceIdentify.instance;
    }

    /**
     * 获取单例对象
     */
    public static synchronized DeviceIdentify getInstance(Context context)
    {
        // Builds the full instance on the first call under the class lock, doing every hardware
        // read and possibly registering a receiver. Later calls, even with another Context, return
        // the existing object.
        if (DeviceIdentify.instance == null)
        {
            DeviceIdentify.instance = new DeviceIdentify(context, false);
        }
        return DeviceIdentify.instance;
    }

    /**
     * 设置app自己定义id及其类型
     * 
     * @param deviceId 设备ID
     * @param deviceIdType 设备ID的类型
     */
    public final void setAppDeviceId(String deviceId, String deviceIdType)
    {
        // Takes effect on the next getDeviceIdAndType call; a null or empty value for either
        // argument turns the override off.
        appDeviceId = deviceId;
        appDeviceIdType = deviceIdType;
        Logger2.debug(LOG_TAG, "appDeviceID: " + appDeviceId);
        Logger2.debug(LOG_TAG, "appDeviceIDType: " + appDeviceIdType);
    }

    /**
     * Returns the first available {value, type} pair in this order: app id, imei, saved imei, sn
     * when manufacturer or model contains lenovo, saved sn, mac, eMMC CID, sn on any device,
     * android id, then a persisted UUID. For imei, sn, mac and emmcCid, only null disqualifies,
     * not empty. So in light mode the empty imei is returned when no app id is set.
     */
    public final String[] getDeviceIdAndType()
    {
        if (!TextUtils.isEmpty(appDeviceId) && !TextUtils.isEmpty(appDeviceIdType))
        {
            Logger2.debug(LOG_TAG, "appDeviceID: " + appDeviceId);
            Logger2.debug(LOG_TAG, "appDeviceIDType: " + appDeviceIdType);
            return new String[] { appDeviceId, appDeviceIdType };
        }
        if (null != imei)
        {
            return new String[] { imei, "imei" };
        }
        if (!TextUtils.isEmpty(savedImei))
        {
            return new String[] { savedImei, "imei" };
        }

        if (null != sn)
        {
            // 根据制造商和型号判断SN是否可用
            boolean validSn = false;
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            if ((manufacturer != null) && manufacturer.contains("lenovo"))
            {
                validSn = true;
            }
            else
            {
                String model = Build.MODEL.toLowerCase();
                if ((model != null) && model.contains("lenovo"))
                {
                    validSn = true;
                }
            }
            if (validSn)
            {
                return new String[] { sn, "sn" };
            }
        }

        if (!TextUtils.isEmpty(savedSn))
        {
            return new String[] { savedSn, "sn" };
        }

        // mac is skipped when it equals the fixed placeholder on API 23 and later; below 23 any
        // non-null value is accepted.
        if (null != mac && (!"020000000000".equals(mac) || Build.VERSION.SDK_INT < 23))
        {
            return new String[] { mac, "mac" };
        }

        if (null != emmcCid)
        {
            return new String[] { emmcCid, "emmc" };
        }

        if (null != sn)
        {
            return new String[] { sn, "sn" };
        }

        // androidId is cached once accepted. A failed or rejected lookup leaves it null, and the
        // lookup runs again on the next call.
        if (androidId == null)
        {
            String tmp = null;
            try
            {
                ContentResolver cr = context.getContentResolver();
                tmp = Settings.System.getString(cr, "android_id");
            }
            catch (Exception e)
            {
                Logger2.error("DeviceIdentify", "", e);
            }

            // Rejects two values, "unknown" and one fixed id, both compared case-insensitively.
            if ((!"unknown".equalsIgnoreCase(tmp)) && (!"9774d56d682e549c".equalsIgnoreCase(tmp)))
            {
                androidId = tmp;
            }
        }

        if (androidId != null)
        {
            return new String[] { androidId, "androidId" };
        }

        if (null != uuid)
        {
            return new String[] { uuid, "uuid" };
        }

        // Last resort: reuse the "deviceid" preference, or create a random UUID without dashes (32
        // hex characters) and persist it, so the same uuid survives restarts.
        uuid = prefsStore.prefs.getString("deviceid", "");
        if (TextUtils.isEmpty(uuid))
        {
            uuid = UUID.randomUUID().toString().replace("-", "");
            prefsStore.editor.putString("deviceid", uuid);
            prefsStore.editor.commit();
        }
        return new String[] { uuid, "uuid" };
    }

    /**
     * Caches the MAC in the "PlusUtil" preferences, so hardware is queried only until one value is
     * stored. From API 23 it first reads the wlan0 sysfs address, then falls back to WifiManager.
     * The stored form drops colons and is uppercased, e.g. "aa:bb:cc:dd:ee:ff" becomes
     * "AABBCCDDEEFF". It returns false, leaving mac unchanged, when no address is found; once
     * cached it always returns true.
     */
    public final boolean loadWifiMac()
    {
        Context context = this.context;
        SharedPreferences sp = context.getSharedPreferences("PlusUtil", Context.MODE_PRIVATE);

        if (!sp.contains("mac"))
        {
            String macAddress = null;
            if (Build.VERSION.SDK_INT >= 23)
            {
                macAddress = execShellCommand("cat /sys/class/net/wlan0/address");
            }

            if (macAddress == null)
            {
                try
                {
                    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifi.getConnectionInfo();
                    if (info == null)
                    {
                        return false;
                    }

                    macAddress = info.getMacAddress();
                }
                catch (Exception e)
                {
                    return false;
                }
            }

            if (macAddress == null)
            {
                return false;
            }

            Logger2.debug(LOG_TAG, "MAC: " + macAddress);

            sp.edit().putString("mac", macAddress.replace(":", "").toUpperCase()).commit();
        }

        // The imei default is used only when the "mac" key is absent.
        mac = sp.getString("mac", imei);

        return true;
    }

    // get imei by sub card

    public static String getImeiBySlot(Context context, int slotId)
    {
        String imei;

        try
        {
            DualSimManager dualtelmgr = DualSimManager.getInstance(context);
            imei = dualtelmgr.getDeviceId(slotId);
            TelephonyManager tel = (TelephonyManager) context.getSystemService("phone");
            if (null == imei || imei.length() == 0)
            {
                try
                {
                    imei = (String) ScreenStateUtil.invoke(tel, "getDeviceIdGemini", new Class[] { int.class }, slotId);
                }
                catch (Exception e)
                {
                    Log.e("DeviceDataImpl", e.getMessage());
                }

            }
            if (null == imei || imei.length() == 0)
            {
                imei = tel.getDeviceId();
            }
        }
        catch (SecurityException e)
        {
            imei = null;
            Logger2.error("DeviceDataImpl", "", e);
        }
        catch (Exception e)
        {
            imei = null;
            Logger2.error("DeviceDataImpl", "", e);
        }
        return imei;
    }

    /**
     * 执行系统命令，返回执行结果
     * 
     * @param cmd 需要执行的命令
     * @return 执行结果
     */
    public static String execShellCommand(String cmd)
    {
        String result = null;
        Process process = null;
        BufferedReader reader = null;

        try
        {
            process = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 2048);
            result = reader.readLine();
        }
        catch (IOException e)
        {
            Logger2.error("DeviceIdentify", "", e);
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException ignore)
                {
                }
            }
            if (process != null)
            {
                process.destroy();
            }
        }

        return result;
    }

}
