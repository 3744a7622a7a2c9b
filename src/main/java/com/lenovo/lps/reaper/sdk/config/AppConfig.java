/*
 * Holds the app-level settings of the SDK, read once by load from the meta-data entries of the
 * app's manifest and then kept in public fields for other classes to read. load needs the metaData
 * bundle: without it every field keeps its initializer or Java default. It calls the helper
 * loaders in a fixed order and also writes shared state outside this object,
 * ServerConfigStorage.instance.forceUpdate and the static Logger2.testMode. Intervals arrive in
 * minutes and are stored in milliseconds, and storage counts are clamped to fixed ranges. Any
 * exception is logged and ends loading, so settings after the failing step stay unset.
 */
package com.lenovo.lps.reaper.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.remoteconfig.ServerConfigStorage;

import util.ByteCompressor;
import util.Logger2;

public class AppConfig {

    public String appName;

    /** The app's version name, cleaned, cached by ReaperConfig.getAppVersionName. */
    public String appId;

    /** A sandbox build keeps its events in a database of its own. */
    public boolean isSandBoxMode;

    /** Every event counts as LV0 whatever the server's priorities say. */
    public boolean levelZeroOnly;

    /**
     * 应用token
     */
    public String applicationToken;

    /**
     * 发包类型
     */
    public int sendType;

    /**
     * 数据库允许最大的存储数量
     */
    public int dbStorageNum;

    /**
     * 渠道
     */
    public String channel;

    /**
     * 是否支持自定义发包
     */
    public boolean customDispatch;

    /**
     * 是否在屏幕关闭时禁止流量
     */
    public boolean screenOffNoTraffic;

    /**
     * 上报间隔（毫秒）
     */
    public long reportInterval;

    /**
     * flush间隔（毫秒）
     */
    public long flushInterval;

    /**
     * 任务间隔（毫秒）
     */
    public long taskInterval;

    /**
     * Set as the very first step of load, before any manifest lookup, so it is kept even when
     * loading fails.
     */
    public Context context;
    public int lastStatus = -1;
    /**
     * Stays true unless loadTrafficConfig finds a positive daysOfNoTraffic and the app was
     * installed fewer than that many days ago.
     */
    public boolean isPermitTraffic = true;

    /**
     * 缓存的Event个数，默认为1。
     */
    public int eventCacheSize;

    /**
     * 用于控制是否保存event。
     */
    public boolean saveEventsEnabled = true;

    /**
     * SDK是否支持上报首次上报事件。
     */
    public boolean isInitialEvent = false;

    /**
     * SDK版本号
     */
    public String sdkVersion;

    /**
     * Filled by loadCertSn; an absent key gives the empty string rather than null.
     */
    public String certSn1;
    public String certSn2;

    // 是否是zuk设备，特殊处理
    public boolean isZukDevice = false;

    /**
     * 每种等级的事件存储的数量，默认600
     */
    public final int[] levelEventNums = {600, 600};

    /**
     * 是否自动上传数据
     */
    public boolean autoDispatchData;

    /**
     * Reads through Bundle getters with defaults, so an absent key gives the default named in each
     * call instead of an error.
     */
    public final void load(Context context) {
        this.context = context;

        PackageManager manager;
        try {
            manager = context.getPackageManager();
            // GET_META_DATA is what makes info.metaData filled; a NameNotFoundException here lands
            // in the catch at the end.
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                autoDispatchData = info.metaData.getBoolean("lenovo:autoDispatchData");
                if (autoDispatchData) {
                    Logger2.info("config: autoDispatchData=true");
                }

                //load LevelEventNums
                loadLevelEventNums(info);

                // loadToken throws when no token is configured, and because it runs before
                // everything below, a missing token leaves the channel, the intervals and the
                // remaining flags at their defaults.
                loadToken(info);
                loadChannel(info);

                sdkVersion = "3.3.16";
                Logger2.info("app: analytics sdk version= " + sdkVersion);

                /*config the switch of forced config update*/
                boolean forceUpdate = info.metaData.getBoolean("lenovo:forceUpdateConfig");
                // Written to the ServerConfigStorage singleton rather than to this object.
                ServerConfigStorage.instance.forceUpdate = forceUpdate;

                if (forceUpdate) {
                    Logger2.info("config: isForceUpdate=true");
                }

                // Logger2.testMode is static, so this manifest flag switches test mode for every
                // Logger2 caller in the process.
                Logger2.testMode = info.metaData.getBoolean("lenovo:isTestMode");
                if (Logger2.testMode) {
                    Logger2.info("config: isTestMode=true");
                }

                //支持自定义发包 lenovo:isCustomDispatch
                customDispatch = info.metaData.getBoolean("lenovo:isCustomDispatch");
                if (customDispatch) {
                    Logger2.info("config: isCustomDispatch=true");
                }

                //flag for forbidding send traffic during screen off
                screenOffNoTraffic = info.metaData.getBoolean("lenovo:isScreenOffNoTraffic", false);
                if (screenOffNoTraffic) {
                    Logger2.info("config: isScreenOffNoTraffic=true");
                }

                //control to save events，默认会保存
                saveEventsEnabled = info.metaData.getBoolean("lenovo:isDisabledSaveEvents", true);
                // The field takes the flag's value directly and an absent key counts as true, so
                // events are saved by default.
                if (!saveEventsEnabled) {
                    Logger2.info("config: isDisabledSaveEvents=false");
                }

                // Zero or negative values collapse to 0, e.g. -5 becomes 0; a positive value such
                // as 20 is kept and logged.
                eventCacheSize = info.metaData.getInt("lenovo:eventCacheSize", 1);
                if (eventCacheSize > 0) {
                    Logger2.info("config: eventCacheSize=" + eventCacheSize);
                } else {
                    eventCacheSize = 0;
                }

                //flag for init event
                isInitialEvent = info.metaData.getBoolean("lenovo:isInitialEvent", false);
                if (!isInitialEvent) {
                    Logger2.info("config: isInitialEvent=false");
                }

                //流量方面配置参数
                loadTrafficConfig(context, manager, info);

                // Minutes in the manifest, milliseconds in the field: the default 60 becomes
                // 3,600,000 and flushInterval's default 1 becomes 60,000; the fields are long, so
                // the multiplication runs in long arithmetic.
                reportInterval = info.metaData.getInt("lenovo:reportInterval", 60);
                reportInterval = reportInterval * 60 * 1000;
                flushInterval = info.metaData.getInt("lenovo:flushInterval", 1);
                flushInterval = flushInterval * 60 * 1000;

                // Clamped to 0..1440 minutes before conversion, so the largest stored value is
                // 86,400,000 ms and 0 stays 0.
                taskInterval = info.metaData.getInt("lenovo:taskInterval", 10);
                if (taskInterval >= 1440) {
                    taskInterval = 1440;
                }
                if (taskInterval <= 0) {
                    taskInterval = 0;
                }

                // 分钟转换为毫秒
                taskInterval = taskInterval * 60 * 1000;
                sendType = info.metaData.getInt("lenovo:sendType", 0);
                Logger2.info("needSingleSend = " + sendType);

                // Clamped to 2000..100000; e.g. 500 becomes 2000 and 250000 becomes 100000, while
                // the default 10000 passes through.
                dbStorageNum = info.metaData.getInt("lenovo:dbStorageNum", 10000);
                if (dbStorageNum <= 2000) {// 2K
                    dbStorageNum = 2000;
                }
                if (dbStorageNum >= 100000) {// 100K
                    dbStorageNum = 100000;
                }

                // 结果未使用
                info.metaData.getBoolean("lenovo:evcryption", false);

                // The manufacturer string goes through ByteCompressor.normalize before an exact,
                // case-sensitive comparison; DeviceConfig.saveDeviceIdToStorage uses the result to
                // choose its directory.
                isZukDevice = "ZUK".equals(ByteCompressor.normalize(Build.MANUFACTURER));
                loadCertSn(info);


            }
        } catch (final Exception e) {
            // Only the message is logged; fields set before the failure keep their new values and
            // the rest keep their previous ones.
            Logger2.warn(e.getMessage());
        }
    }

    /**
     * Description: 加载certsn
     */
    public final void loadCertSn(ApplicationInfo info) {
        // Like the other helpers it needs a non-null metaData, which load checks before calling
        // it.
        certSn1 = info.metaData.getString("lenovo:certsn1", "");
        if (!TextUtils.isEmpty(certSn1)) {
            Logger2.info("config: certsn1 = " + certSn1);
        }
        certSn2 = info.metaData.getString("lenovo:certsn2", "");
        if (!TextUtils.isEmpty(certSn2)) {
            Logger2.info("config: certsn2 = " + certSn2);
        }
    }

    /**
     * Description: 加载数据条数
     */
    public final void loadLevelEventNums(ApplicationInfo info) {
        // Read as Object and parsed from String.valueOf, so both an integer and a numeric string
        // in the manifest work.
        Object level0EventNum = info.metaData.get("lenovo:level0EventNum");
        Object level1EventNum = info.metaData.get("lenovo:level1EventNum");
        try {
            if (level0EventNum != null) {
                // Both parses share one try block, so a value that fails to parse leaves its slot
                // at 600 and a failing level 0 also skips level 1.
                this.levelEventNums[0] = Integer.parseInt(String.valueOf(level0EventNum));
                Logger2.info("config: level0EventNum=" + this.levelEventNums[0]);
            }

            if (level1EventNum != null) {
                this.levelEventNums[1] = Integer.parseInt(String.valueOf(level1EventNum));
                Logger2.info("config: level1EventNum=" + this.levelEventNums[1]);
            }
        } catch (Exception cne) {
            Logger2.warn("config: event num error");
            Logger2.logException("AppConfig", "event num error", cne);
        }
    }

    /**
     * Description: 流量定制化配置
     */
    public final void loadTrafficConfig(Context context, PackageManager manager, ApplicationInfo info)
            throws PackageManager.NameNotFoundException {
        //用于控制是否允许流量上传
        int daysOfNoTraffic = info.metaData.getInt("lenovo:daysOfNoTraffic", 0);
        // Zero or negative disables the check and leaves isPermitTraffic as it was.
        if (daysOfNoTraffic > 0) {
            // A NameNotFoundException from here propagates to load, which logs it and stops
            // loading.
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // get the first install time
            Logger2.debug("AppConfig", "packageInfo.firstInstallTime: " + packageInfo.firstInstallTime);

            // The long cast keeps the product from overflowing int: 25 days is 2,160,000,000 ms,
            // beyond the int range. With daysOfNoTraffic = 3, traffic is permitted only once more
            // than 259,200,000 ms have passed since first install.
            isPermitTraffic = ((System.currentTimeMillis() - packageInfo.firstInstallTime) > (long) daysOfNoTraffic * 24 * 60 * 60 * 1000);
            Logger2.info("config: daysOfNoTraffic=" + daysOfNoTraffic + ", isPermitTraffic=" + isPermitTraffic);
        }

    }

    /**
     * Falls back to the second key when the first is missing or empty, and an empty fallback
     * counts as missing; when neither gives a value it logs and rethrows, which stops load.
     */
    public final void loadToken(ApplicationInfo info) throws Exception {
        try {
            String token = info.metaData.getString("lenovo:applicationToken");
            if (token == null || "".equals(token)) {
                token = info.metaData.getString("lenovo.open.appid");
            }

            if ("".equals(token)) {
                token = null;
            }

            if (token == null) {
                throw new Exception(
                        "lenovo:applicationToken is not config in AndroidManifest.xml");
            }

            // Every character other than ASCII letters, digits and dots is stripped, e.g. "ab-c
            // 12" becomes "abc12"; the length limit applies to the stripped value, so 50 or more
            // remaining characters throw.
            token = token.replaceAll("[^0-9a-zA-Z.]", "");

            if (token.length() >= 50) {
                throw new Exception("applicationToken is too long:" + token);
            }

            applicationToken = token;
            Logger2.info("config: applicationToken=" + applicationToken);
        } catch (Exception e) {
            Logger2.logException("AppConfig", e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Never throws: a null bundle, an absent key or any failure leaves channel as "All".
     */
    public final void loadChannel(ApplicationInfo info) {
        try {
            if (info.metaData == null) {
                channel = "All";
                return;
            }
            Object channelObj = info.metaData.get("lenovo:channel");
            if (channelObj != null) {
                // A non-string value such as a number is turned into text with String.valueOf
                // first.
                channel = ByteCompressor.normalize(String.valueOf(channelObj));
            } else {
                channel = "All";
            }
            Logger2.info("config: channel=" + channel);
        } catch (Exception e) {
            Logger2.logException("AppConfig", e.getMessage(), e);
            channel = "All";
            Logger2.warn("config: channel error. use default channel: " + channel);
        }
    }

}
