/*
 * Fetches the app's online configuration from the server and stores it. isReady lets the base
 * class's run reach execute only when the stored app config has expired. execute gathers app and
 * device fields, posts them with the app key in the query string, and on status 200 hands the body
 * to processResponse. processResponse parses the body as JSON and saves it. Failures are only
 * logged, so another attempt needs the task to run again.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.os.Build;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.config.AppConfig;
import com.lenovo.lps.reaper.sdk.config.DeviceConfig;
import com.lenovo.lps.reaper.sdk.config.ReaperConfig;
import com.lenovo.lps.reaper.sdk.http.HttpRequest;
import com.lenovo.lps.reaper.sdk.http.HttpRequestBuilder;
import com.lenovo.lps.reaper.sdk.http.HttpResponse;
import com.lenovo.lps.reaper.sdk.http.HttpUtil;
import com.lenovo.lps.reaper.sdk.remoteconfig.ServerConfigStorage;

import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONObject;

import util.Logger2;
import util.ByteCompressor;

/**
 * Task that updates the app online configuration.
 * <p>
 * If it succeeds, the received configuration is saved. The task only runs
 * when the stored app configuration has expired.
 */
public final class AppOnlineConfigUpdateTask extends AbstractReaperHttpRequestTask {

	/**
	 * ignorePermission is passed up so the caller can skip the report-permission gate in run.
	 */
	public AppOnlineConfigUpdateTask(boolean ignorePermission) {
		super(ignorePermission);
	}

	@Override
	public final boolean isReady() {
		ServerConfigStorage serverConfigStorage = ServerConfigStorage.instance;
		return serverConfigStorage.isAppConfigExpired();
	}

	@Override
	public final void execute() {
		final ReaperConfig config = ReaperConfig.instance;
		Logger2.debug("AppOnlineConfigurationUpdateTask", "add app online configuration update task.");		
		Logger2.debug("AppOnlineConfigurationUpdateTask", config
				.getAppParamsUrl());
		Logger2.logProgress("try get app online configuration.");
		
		try {
			Object[] bodyArgs = new Object[12];
			bodyArgs[0] = config.appConfig.sdkVersion;
			bodyArgs[1] = config.getDeviceId();
			bodyArgs[2] = config.getDeviceInfo();
			bodyArgs[3] = config.getAppVersionName();
			bodyArgs[4] = config.getAppVersionCode();
			bodyArgs[5] = config.appConfig.channel;
			DeviceConfig deviceConfig = config.deviceConfig;
			// Device fields are computed only when null and cached on the shared DeviceConfig, so
			// later tasks reuse the normalized value.
			if (deviceConfig.osVersion == null) {
				deviceConfig.osVersion = ByteCompressor.normalize(Build.VERSION.RELEASE);
			}
			bodyArgs[6] = deviceConfig.osVersion;
			bodyArgs[7] = config.getLanguageCode();
			bodyArgs[8] = config.getCountryCode();
			if (deviceConfig.deviceModel == null) {
				deviceConfig.deviceModel = ByteCompressor.normalize(Build.MODEL);
			}
			bodyArgs[9] = deviceConfig.deviceModel;
			if (deviceConfig.manufacturer == null) {
				deviceConfig.manufacturer = ByteCompressor.normalize(Build.MANUFACTURER);
			}
			bodyArgs[10] = deviceConfig.manufacturer;
			bodyArgs[11] = deviceConfig.getScreenResolution();
			String postBody = String.format("", bodyArgs);

			HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
			requestBuilder.method = 1;
			requestBuilder.contentType = "text/plain; charset=ISO-8859-1";
			ServerConfigStorage serverConfig = ServerConfigStorage.instance;
			requestBuilder.timeout = serverConfig.getReportTimeout();
			boolean useHttps = serverConfig.useHttps.useHttps;
			// The app key travels in the query string, not in the body.
			requestBuilder.url = new URL(String.format("%s?appkey=%s",
					config.getAppParamsUrl(),
					config.appConfig.applicationToken));
			requestBuilder.body = postBody.getBytes("UTF-8");
			HttpRequest httpRequest = new HttpRequest(requestBuilder);

			AppConfig appConfig = config.appConfig;
			// The two certificate serials from the app config are handed to the sender together
			// with the request.
			HttpResponse response = HttpUtil.send(httpRequest, appConfig.certSn1, appConfig.certSn2);
			int statusCode = response.statusCode;

			// Only 200 counts as success; any other status, including other 2xx codes, is logged
			// and nothing is saved.
			if (statusCode == 200) {
				// processResponse catches its own errors, so the success log below runs even if
				// the body could not be parsed or saved.
				processResponse(response.body);
				Logger2.info("AppOnlineConfigurationUpdateTask",
						"get app online configuration Success: "
								+ response.body);
				Logger2.logProgress("get app online configuration success.");
			} else {
				Logger2.warn("AppOnlineConfigurationUpdateTask",
						"get app online configuration fail, status code: "
								+ statusCode);
			}
		} catch (UnknownHostException e) {
			Logger2.error("AppOnlineConfigurationUpdateTask",
					"Get app configuration fail. " + e.getMessage(), e);
		} catch (Exception e) {
			Logger2.error("AppOnlineConfigurationUpdateTask",
					"Get app configuration fail. " + e.getMessage(), e);
		}
	}

	/**
	 * Malformed JSON or a failed save is logged and dropped, leaving nothing saved.
	 */
	public final void processResponse(String body) {
		try {
			JSONObject json = new JSONObject(body);
			// Save the received server configuration.
			ServerConfigStorage.instance.saveAppConfig(json);
		} catch (Exception ex) {
			Log.e("AppOnlineConfigurationUpdateTask", "process response fail. "
					+ ex.getMessage());
		}
	}
}
