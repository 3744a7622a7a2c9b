package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.config.AppConfig;
import com.lenovo.lps.reaper.sdk.config.ReaperConfig;
import com.lenovo.lps.reaper.sdk.http.HttpRequest;
import com.lenovo.lps.reaper.sdk.http.HttpRequestBuilder;
import com.lenovo.lps.reaper.sdk.http.HttpResponse;
import com.lenovo.lps.reaper.sdk.http.HttpUtil;
import com.lenovo.lps.reaper.sdk.remoteconfig.ServerConfigStorage;

import org.json.JSONArray;

import java.net.URL;

import util.Logger2;

/**
 * Fetches the server configuration (config2) once the stored one has expired and hands it to
 * ServerConfigStorage, which applies and keeps it. Runs even while the SDK is disabled, so that
 * the server can enable it again.
 */
public final class ServerConfigUpdateTask extends AbstractReaperHttpRequestTask {
    public ServerConfigUpdateTask() {
        super(true);
    }

    @Override
    public boolean isReady() {
        return ServerConfigStorage.instance.isConfigExpired();
    }

    @Override
    public void execute() {
        ReaperConfig config = ReaperConfig.instance;
        AppConfig appConfig = config.appConfig;
        try {
            HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
            requestBuilder.timeout = ServerConfigStorage.instance.getReportTimeout();
            requestBuilder.url = new URL(String.format("%s?appkey=%s", config.getConfig2Url(), appConfig.applicationToken));
            HttpResponse response = HttpUtil.send(new HttpRequest(requestBuilder), appConfig.certSn1, appConfig.certSn2);
            if (response.statusCode == 200) {
                ServerConfigStorage.instance.saveServerConfig(new JSONArray(response.body));
                Logger2.logProgress("get server configuration success.");
            } else {
                Logger2.warn("ServerConfigUpdateTask", "get server configuration fail, status code: " + response.statusCode);
            }
        } catch (Exception e) {
            Logger2.error("ServerConfigUpdateTask", "get server configuration fail. " + e.getMessage(), e);
        }
    }
}
