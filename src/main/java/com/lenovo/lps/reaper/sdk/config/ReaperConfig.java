/*
 * Holds the SDK's process-wide configuration in one shared instance. init builds the app, device,
 * server-URL, override, runtime and signing-check holders from a Context, and the getters then
 * read through those holders. Several getters compute a value on first use, cache it in a holder
 * field and return the cached copy afterwards. The URL getters recompute their base host from
 * ServerConfigStorage on every call and rebuild a cached endpoint only when that host has changed,
 * forcing an https scheme. init must run before most members, which dereference the holders it
 * creates; buildRequestParams is the exception, because it builds temporary holders when they are
 * missing.
 */
package com.lenovo.lps.reaper.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import app.analytics.DeviceAndAppInfo;
import com.lenovo.lps.reaper.sdk.device.DeviceIdentify;
import com.lenovo.lps.reaper.sdk.remoteconfig.ServerConfigStorage;
import com.lenovo.lps.reaper.sdk.sdac.DualSimHelper;
import com.lenovo.lps.reaper.sdk.sdac.SimReflection;
import util.ByteCompressor;
import util.Logger2;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

public final class ReaperConfig
{
    /**
     * Created eagerly in the static block and shared by every caller, including DispatchConfig.
     */
    public static final ReaperConfig instance;
    public Context context;
    public AppConfig appConfig;
    public DeviceConfig deviceConfig;
    public ServerUrls serverUrls;
    public ServerOverride serverOverride;
    public RuntimeConfig runtimeConfig;
    /**
     * After init, debugSigned tells whether any signing certificate's subject equals the debug
     * principal.
     */
    public DebugSignature certChecker;

    static
    {
        instance = new ReaperConfig();
    }

    /**
     * Can run before init: a null deviceConfig or appConfig is replaced by a freshly loaded one
     * for this call only and is not stored on the instance. Device fields are copied through
     * fillFrom, then the token and channel are copied from the app config.
     */
    public final DeviceAndAppInfo buildRequestParams(Context paramContext)
    {
        DeviceAndAppInfo localDeviceAndAppInfo = new DeviceAndAppInfo();
        DeviceConfig localDeviceConfig = this.deviceConfig;
        if (localDeviceConfig == null)
        {
            localDeviceConfig = new DeviceConfig();
            localDeviceConfig.init(paramContext);

        }
        localDeviceAndAppInfo.fillFrom(localDeviceConfig);
        AppConfig localAppConfig = this.appConfig;
        if (localAppConfig == null)
        {
            localAppConfig = new AppConfig();
            localAppConfig.load(paramContext);

        }
        localDeviceAndAppInfo.applicationToken = localAppConfig.applicationToken;
        localDeviceAndAppInfo.channel = localAppConfig.channel;
        return localDeviceAndAppInfo;

    }

    /**
     * Null arguments are stored as empty strings, so getOverrideKey and getOverrideValue return
     * non-null values after this call. init must have run first, or serverOverride is null.
     */
    public final void setServerOverride(String key, String value)
    {
        this.serverOverride.overrideKey = key == null ? "" : key;
        this.serverOverride.overrideValue = value == null ? "" : value;
    }

    /**
     * A null or empty server is ignored and keeps any earlier override. Once enabled,
     * updateReaperServer prefers overrideServer over both the remote and the manifest host on
     * every later report3 or post3 lookup, and nothing here turns it off again.
     */
    public final void setCustomServer(String server)
    {
        if (!TextUtils.isEmpty(server))
        {
            this.serverUrls.overrideEnabled = true;
            this.serverUrls.overrideServer = server;
        }
    }

    /**
     * Treats lastStatus == -1 as not yet read. A failed package lookup leaves it at -1, so the
     * call returns -1 and tries again next time.
     */
    public final int getAppVersionCode()
    {
        AppConfig localAppConfig = this.appConfig;
        if (localAppConfig.lastStatus == -1)
        {
            PackageInfo packageInfo;
            int i;

            try
            {
                packageInfo = localAppConfig.context.getPackageManager().getPackageInfo(localAppConfig.context.getPackageName(), 0);
                i = packageInfo.versionCode;
                localAppConfig.lastStatus = i;

            } catch (Exception e)
            {
                Logger2.error("AppConfig", e.getMessage(), e);
                Logger2.logError("app: app version code error");

            }
        }
        return localAppConfig.lastStatus;
    }

    /**
     * A null appId means not yet read. The stored value is the compressed versionName, or "" when
     * versionName is null. On an exception appId stays null, so null is returned and the lookup
     * runs again on the next call.
     */
    public final String getAppVersionName()
    {
        AppConfig localAppConfig;
        localAppConfig = this.appConfig;
        if (localAppConfig.appId == null)
        {
            try
            {

                PackageInfo localPackageInfo = localAppConfig.context.getPackageManager().getPackageInfo(localAppConfig.context.getPackageName(), 0);
                String str2 = localPackageInfo.versionName;
                localAppConfig.appId = str2;
                localAppConfig.appId = str2 == null ? "" : ByteCompressor.compress(str2);
            } catch (Exception localException)
            {
                Logger2.error("AppConfig", localException.getMessage(), localException);
                Logger2.logError("app: app version name error");

            }
        }

        return localAppConfig.appId;
    }

    /**
     * Caches the lowercased default-locale country in settingsDeviceId on the first call. For
     * example, a US locale gives "us".
     */
    public final String getCountryCode()
    {
        DeviceConfig localDeviceConfig = this.deviceConfig;
        if (localDeviceConfig.settingsDeviceId == null)
            localDeviceConfig.settingsDeviceId = Locale.getDefault().getCountry() == null ? "" : Locale.getDefault().getCountry().toLowerCase();
        return localDeviceConfig.settingsDeviceId;
    }

    /**
     * Caches the lowercased default-locale language in androidId, with "en" as the fallback when
     * the language is null. For example, "EN" becomes "en".
     */
    public final String getLanguageCode()
    {
        DeviceConfig localDeviceConfig = this.deviceConfig;
        if (localDeviceConfig.androidId == null)
            localDeviceConfig.androidId = Locale.getDefault().getLanguage() == null ? "en" : Locale.getDefault().getLanguage().toLowerCase();
        return localDeviceConfig.androidId;
    }

    public final String getDeviceInfo()
    {
        return deviceConfig.getOrCreateDeviceId();
    }

    /**
     * Reads slot 0's IMEI once and caches it in sdkBuild. A null result is stored as "", so the
     * reflective lookup is not repeated.
     */
    public final String getImei()
    {
        DeviceConfig localDeviceConfig = this.deviceConfig;
        Object localObject;
        DualSimHelper localHelper;
        String imei;
        if (localDeviceConfig.sdkBuild == null)
        {

            localHelper = DualSimHelper.getInstance(localDeviceConfig.context);
            // Before Android O the IMEI is read through the legacy method name
            if (Build.VERSION.SDK_INT < 26)
            {
                localObject = localHelper.invokeBySlot(0, "getIMEI");

                if (localObject != null)
                    imei = (String)localObject;
                else
                    imei = "";
            } else
            {
                // From API 26, slot 0 is first mapped to a slot index, then "getImei" is invoked
                // on the reflection target with that index.
                SimReflection localReflection = DualSimHelper.simReflection;
                int i = localReflection.getSlotIndex(0);
                localObject = SimReflection.invokeMethod(localReflection.target, "getImei", i);
                if (localObject != null)
                    imei = (String)localObject;
                else
                    imei = "";
            }

            localDeviceConfig.sdkBuild = imei;
        }
        return localDeviceConfig.sdkBuild;
    }

    public final String getDeviceId()
    {
        // Element 1 of the pair returned by getDeviceIdAndType.
        return DeviceIdentify.getInstance(deviceConfig.context).getDeviceIdAndType()[1];
    }

    public final URI getPost3Uri()
    {

        return serverUrls.getPost3Uri();
    }


    /**
     * The four config-server getters share one pattern. Each refreshes configServerUrl first, then
     * rebuilds its path only when the cached string is null or no longer contains the current
     * base, then forces https. For example, a base "x" yields "x/reaper/server/statis".
     */
    public final String getStatisUrl()
    {
        ServerUrls localServerUrls = this.serverUrls;
        localServerUrls.updateConfigServer();
        // The check is a substring test, so a cached URL built from another host that happens to
        // contain the new base string is kept.
        if (localServerUrls.statisUrl == null || !localServerUrls.statisUrl.contains(localServerUrls.configServerUrl))
            localServerUrls.statisUrl = new StringBuilder(localServerUrls.configServerUrl).append("/reaper/server/statis").toString();
        localServerUrls.statisUrl = ServerUrls.toHttps(localServerUrls.statisUrl);
        return localServerUrls.statisUrl;
    }

    public final String getAppParamsUrl()
    {
        ServerUrls localServerUrls = this.serverUrls;
        localServerUrls.updateConfigServer();
        if (localServerUrls.appParamsUrl == null || !localServerUrls.appParamsUrl.contains(localServerUrls.configServerUrl))
            localServerUrls.appParamsUrl = new StringBuilder(localServerUrls.configServerUrl).append("/reaper/server/appparams").toString();
        localServerUrls.appParamsUrl = ServerUrls.toHttps(localServerUrls.appParamsUrl);
        return localServerUrls.appParamsUrl;
    }

    public final String getConfig2Url()
    {
        ServerUrls localServerUrls = this.serverUrls;
        localServerUrls.updateConfigServer();
        if (localServerUrls.config2Url == null || !localServerUrls.config2Url.contains(localServerUrls.configServerUrl))
            localServerUrls.config2Url = new StringBuilder(localServerUrls.configServerUrl).append("/reaper/server/config2").toString();
        localServerUrls.config2Url = ServerUrls.toHttps(localServerUrls.config2Url);
        return localServerUrls.config2Url;
    }

    public final String getDidSyncUrl()
    {
        ServerUrls localServerUrls = this.serverUrls;
        localServerUrls.updateConfigServer();
        if (localServerUrls.didSyncUrl == null || !localServerUrls.didSyncUrl.contains(localServerUrls.configServerUrl))
            localServerUrls.didSyncUrl = new StringBuilder(localServerUrls.configServerUrl).append("/reaper/server/didsync").toString();
        localServerUrls.didSyncUrl = ServerUrls.toHttps(localServerUrls.didSyncUrl);
        return localServerUrls.didSyncUrl;
    }



    /**
     * Returns a new two-element array holding levelEventNums[0] and [1]. DispatchConfig indexes it
     * by priority 0 or 1 and halves the entry to cap a dispatch count.
     */
    public final int[] getDispatchLimits()
    {
        AppConfig localAppConfig = this.appConfig;
        return new int[] {
                localAppConfig.levelEventNums[0], localAppConfig.levelEventNums[1]
        };

    }


    public final String getOverrideKey()
    {
        return serverOverride.overrideKey;
    }

    public final String getOverrideValue()
    {
        return serverOverride.overrideValue;
    }

    /**
     * Steps run in order: create all holders, load the app and device configs, read the server
     * bases from manifest meta-data, open the runtime prefs, then check signatures. Calling it
     * again replaces every holder and drops cached values and overrides.
     */
    public final void init(Context paramContext)
    {
        this.context = paramContext;
        this.appConfig = new AppConfig();
        this.deviceConfig = new DeviceConfig();
        this.serverUrls = new ServerUrls();
        this.serverOverride = new ServerOverride();
        this.runtimeConfig = new RuntimeConfig();
        this.certChecker = new DebugSignature();

        AppConfig localAppConfig = this.appConfig;
        localAppConfig.load(paramContext);
        DeviceConfig localDeviceConfig = this.deviceConfig;
        localDeviceConfig.init(paramContext);
        ServerUrls localServerUrls = this.serverUrls;
        {

            try
            {

                PackageManager packageManager = context.getPackageManager();
                String packageName = context.getPackageName();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                // Without meta-data both custom fields stay null, and both bases fall back to the
                // built-in default host.
                if (applicationInfo.metaData != null)
                {
                    localServerUrls.customReaperServer = applicationInfo.metaData.getString("lenovo:customReaperServer");
                    localServerUrls.customConfigServer = applicationInfo.metaData.getString("lenovo:customConfigServer");
                }

                // An empty custom value is treated as absent.
                if (localServerUrls.customReaperServer != null && localServerUrls.customReaperServer.length() > 0)
                {
                    localServerUrls.reaperServerUrl = localServerUrls.customReaperServer;
                    Logger2.logInfo(new StringBuilder().append("config: customReaperServer=").append(localServerUrls.reaperServerUrl).toString());

                } else
                {
                    localServerUrls.reaperServerUrl = "https://osfsr.lenovomm.com";
                }
                if (localServerUrls.customConfigServer != null && localServerUrls.customConfigServer.length() > 0)
                {
                    localServerUrls.configServerUrl = localServerUrls.customConfigServer;


                } else
                {
                    localServerUrls.configServerUrl = "https://osfsr.lenovomm.com";

                }
            } catch (Exception e)
            {
                // If the package lookup fails, the bases keep whatever they held, which after a
                // fresh init is null, until updateReaperServer or updateConfigServer assigns them.
                Logger2.error("SDKConfig", e.getMessage(), e);


            }
            RuntimeConfig localRuntimeConfig = this.runtimeConfig;
            // Opens the private "runtime_config" preferences file that RuntimeConfig keeps.
            localRuntimeConfig.prefs = context.getSharedPreferences("runtime_config", Context.MODE_PRIVATE);

            DebugSignature localDebugSignature = this.certChecker;

            // Stops at the first signing certificate whose subject matches the debug principal
            try
            {
                Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                X509Certificate certificate;
                for (int j = 0; j < signatures.length; j++)
                {

                    CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                    Signature signature = signatures[j];
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(signature.toByteArray());
                    certificate = (X509Certificate)certFactory.generateCertificate(inputStream);
                    // debugSigned is overwritten on each pass, so after the loop it is true only
                    // if some certificate matched. An exception is swallowed and leaves the last
                    // value set.
                    localDebugSignature.debugSigned = certificate.getSubjectX500Principal().equals(localDebugSignature.debugPrincipal);
                    if (localDebugSignature.debugSigned)
                        break;
                }
            } catch (Exception e)
            {

            }
        }
    }

    /**
     * Picks one entry from ServerConfigStorage's server list with SecureRandom; with three
     * entries, for example, the index is 0, 1 or 2. An empty or null list throws inside the try,
     * and the throw is ignored. randomServer then keeps the value from an earlier call.
     */
    public final URI getRandomReport3Uri()
    {
        ServerUrls localServerUrls = this.serverUrls;

        String[] serverConfig = ServerConfigStorage.instance.serverIp.serverIps;

        try
        {
            SecureRandom rand = new SecureRandom();
            int i = rand.nextInt(serverConfig.length);
            localServerUrls.randomServer = serverConfig[i];
        } catch (Exception localException)
        {

        }

        URI uri;
        // With no random server chosen at any point, this falls back to the regular report3 URI.
        if (TextUtils.isEmpty(localServerUrls.randomServer))
        {

            uri = localServerUrls.getReport3Uri();

        } else
        {
            String randomUrl = null;
            URI randomReportUri = localServerUrls.randomReport3Uri;
            // The cached URI is rebuilt only when it no longer contains the chosen server, so
            // repeated picks of the same server reuse one URI object.
            if (randomReportUri == null || !randomReportUri.toString().contains(localServerUrls.randomServer))
            {

                randomUrl = new StringBuilder(localServerUrls.randomServer).append("/reaper/server/report3").toString();
            }
            if (randomUrl != null)
            {

                localServerUrls.randomReport3Uri = URI.create(ServerUrls.toHttps(randomUrl));
            }
            uri = localServerUrls.randomReport3Uri;
        }
        return uri;
    }

    public final URI getReport3Uri()
    {

        return serverUrls.getReport3Uri();
    }

    /**
     * Mirrors getRandomReport3Uri for the post3 path and caches the result in randomPost3Uri. Both
     * methods write the same randomServer field, so each call picks the server again for both.
     */
    public final URI getRandomPost3Uri()
    {
        ServerUrls localServerUrls = this.serverUrls;

        String[] serverIp = ServerConfigStorage.instance.serverIp.serverIps;

        try
        {
            SecureRandom secureRandom = new SecureRandom();
            int index = secureRandom.nextInt(serverIp.length);
            localServerUrls.randomServer = serverIp[index];
        } catch (Exception e)
        {

        }
        URI result;
        if (TextUtils.isEmpty(localServerUrls.randomServer))
        {

            result = localServerUrls.getPost3Uri();

        } else
        {
            String str = null;
            URI uri = localServerUrls.randomPost3Uri;
            if (uri == null || !uri.toString().contains(localServerUrls.randomServer))
            {

                str = new StringBuilder(localServerUrls.randomServer).append("/reaper/server/post3").toString();
            }
            if (str != null)
            {

                localServerUrls.randomPost3Uri = URI.create(ServerUrls.toHttps(str));
            }
            result = localServerUrls.randomPost3Uri;
        }
        return result;
    }

    /**
     * Sets hasExternalStoragePermission to true. No method here sets it back.
     */
    public final void enableForcedSend()
    {
        deviceConfig.hasExternalStoragePermission = true;
    }
}
