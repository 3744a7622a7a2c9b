/*
 * Resolves the base hosts for the reporting and config servers and caches the endpoints built from
 * them. updateReaperServer and updateConfigServer reset each base from ServerConfigStorage on
 * every call, then lay the manifest or explicit overrides over it. The getters call the matching
 * update first and rebuild a cached endpoint only when it no longer contains the current base.
 * toHttps is applied to every endpoint built. ReaperConfig also reads and writes these fields
 * directly.
 */
package com.lenovo.lps.reaper.sdk.config;

import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.remoteconfig.ServerConfigStorage;
import util.Logger2;

import java.net.URI;

class ServerUrls
{
    public boolean overrideEnabled;
    public String overrideServer;
    public String customReaperServer;
    public String customConfigServer;
    public String reaperServerUrl;
    public String configServerUrl;
    public URI cachedReport3Uri;
    public URI cachedPost3Uri;
    public String appParamsUrl;
    public String statisUrl;
    public String config2Url;
    public String didSyncUrl;
    public String randomServer;
    public URI randomReport3Uri;
    public URI randomPost3Uri;

    public ServerUrls()
    {
        this.overrideEnabled = false;
        this.overrideServer = null;
    }

    /**
     * Precedence, lowest first: remote serverUrl, then the manifest custom server (only while
     * packageConfig.localUrlEnabled), then the setCustomServer override. Runs on every URI request so
     * remote changes take effect.
     */
    public final void updateReaperServer()
    {
        ServerConfigStorage localServerConfigStorage = ServerConfigStorage.instance;

        this.reaperServerUrl = localServerConfigStorage.serverUrl.serverUrl;

        if ((localServerConfigStorage.packageConfig.localUrlEnabled) && (!TextUtils.isEmpty(this.customReaperServer)))
        {
            this.reaperServerUrl = this.customReaperServer;
        }
        if ((this.overrideEnabled) && (!TextUtils.isEmpty(this.overrideServer)))
        {
            this.reaperServerUrl = this.overrideServer;
        }
    }

    /**
     * For example, with base "x" the first call caches "x/reaper/server/report3". Later calls
     * reuse it until the base changes to a string the cached URI does not contain.
     */
    public final URI getReport3Uri()
    {
        updateReaperServer();
        String str = null;
        if (this.cachedReport3Uri == null || !this.cachedReport3Uri.toString().contains(this.reaperServerUrl))
        {
            str = new StringBuilder(this.reaperServerUrl).append("/reaper/server/report3").toString();

        }
        if (str != null)
        {
            this.cachedReport3Uri = URI.create(toHttps(str));
        }
        return this.cachedReport3Uri;
    }

    /**
     * Same scheme as getReport3Uri, for the post3 path, with its own cache.
     */
    public final URI getPost3Uri()
    {
        updateReaperServer();
        String str = null;
        if (this.cachedPost3Uri == null || !this.cachedPost3Uri.toString().contains(this.reaperServerUrl))
        {
            str = new StringBuilder(this.reaperServerUrl).append("/reaper/server/post3").toString();
        }
        if (str != null)
        {
            this.cachedPost3Uri = URI.create(toHttps(str));

        }
        return this.cachedPost3Uri;

    }

    public final void updateConfigServer()
    {
        ServerConfigStorage localServerConfigStorage = ServerConfigStorage.instance;


        // Starts from the remotely supplied config server URL. Unlike the reaper server, no
        // setCustomServer-style override applies here, only the manifest value while
        // localUrlEnabled is true.
        this.configServerUrl = localServerConfigStorage.deviceConfig.configServerUrl;


        if ((localServerConfigStorage.packageConfig.localUrlEnabled) && (!TextUtils.isEmpty(this.customConfigServer)))
            this.configServerUrl = this.customConfigServer;
    }

    public static String toHttps(String url)
    {
        String newUrl = url;
        boolean isHttps = newUrl.startsWith("https");
        if (!isHttps)
        {
            boolean isHttp = newUrl.startsWith("http");
            if (isHttp)
            {
                newUrl = newUrl.replaceFirst("http", "https");

            }
        }
        Logger2.logInfo(new StringBuilder().append("newUrl =").append(newUrl).toString());



        return newUrl;
    }
}
