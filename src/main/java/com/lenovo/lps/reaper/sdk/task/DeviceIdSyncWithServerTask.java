/*
 * Uploads app and device identifiers to the server as form parameters and stores the device id the
 * server returns. The base class's run gates the call to execute. execute does nothing once a sync
 * has succeeded on this instance. On status 200 it passes the body to processResponse and sets
 * synced. processResponse joins the returned id with the local one, writes the record to settings,
 * takes the server part for the in-memory config, then writes the record to storage.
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
 * Task to synchronize the device id with reaper server.
 * <p>
 * Once a sync has succeeded, later runs do nothing.
 */
public final class DeviceIdSyncWithServerTask extends AbstractReaperHttpRequestTask {
	/**
	 * Set only after a 200 response and held only in this instance, so a new instance sends again.
	 */
	public boolean synced;

	@Override
	public final void execute() {
		// If already synced, we do not need to upload again.
		if (synced) {
			return;
		}
		final ReaperConfig config = ReaperConfig.instance;
		Logger2.debug("DeviceIdSyncWithServerTask", "add device id sync task.");	
		Logger2.debug("DeviceIdSyncWithServerTask", config.getDidSyncUrl());
		try {
			HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
			requestBuilder.method = 1;
			// The URL carries no query string here; the app key goes in as a form parameter.
			requestBuilder.url = new URL(config.getDidSyncUrl());
			ServerConfigStorage serverConfig = ServerConfigStorage.instance;
			requestBuilder.timeout = serverConfig.getReportTimeout();
			boolean useHttps = serverConfig.useHttps.useHttps;
			requestBuilder.contentType = "application/x-www-form-urlencoded; charset=UTF-8";
			requestBuilder.addParam("", config.appConfig.sdkVersion);
			// "did" carries getDeviceInfo and "didt" carries getDeviceId.
			requestBuilder.addParam("did", config.getDeviceInfo());
			requestBuilder.addParam("didt", config.getDeviceId());
			requestBuilder.addParam("appkey", config.appConfig.applicationToken);
			requestBuilder.addParam("vname", config.getAppVersionName());
			// The version code is sent as its decimal string.
			requestBuilder.addParam("vcode", String.valueOf(config.getAppVersionCode()));
			requestBuilder.addParam("channel", config.appConfig.channel);
			DeviceConfig deviceConfig = config.deviceConfig;
			// Same lazy caching on the shared DeviceConfig as the fields below, so the normalized
			// value is computed once.
			if (deviceConfig.osVersion == null) {
				deviceConfig.osVersion = ByteCompressor.normalize(Build.VERSION.RELEASE);
			}
			requestBuilder.addParam("", deviceConfig.osVersion);
			requestBuilder.addParam("lang", config.getLanguageCode());
			requestBuilder.addParam("country", config.getCountryCode());
			if (deviceConfig.deviceModel == null) {
				deviceConfig.deviceModel = ByteCompressor.normalize(Build.MODEL);
			}
			requestBuilder.addParam("", deviceConfig.deviceModel);
			if (deviceConfig.manufacturer == null) {
				deviceConfig.manufacturer = ByteCompressor.normalize(Build.MANUFACTURER);
			}
			requestBuilder.addParam("manu", deviceConfig.manufacturer);
			requestBuilder.addParam("reso", deviceConfig.getScreenResolution());
			HttpRequest httpRequest = new HttpRequest(requestBuilder);

			AppConfig appConfig = config.appConfig;
			HttpResponse response = HttpUtil.send(httpRequest, appConfig.certSn1, appConfig.certSn2);
			int statusCode = response.statusCode;

			// Any other status leaves synced false, so a later run of this instance posts again.
			if (statusCode == 200) {
				processResponse(response.body);
				// Set even if processResponse failed, because it catches its own errors.
				synced = true;
				Logger2.info("DeviceIdSyncWithServerTask", "DeviceIdSyncWithServerTask Success: " + response.body);
			} else {
				Logger2.warn("DeviceIdSyncWithServerTask", "DeviceIdSyncWithServerTask fail, status code: "
								+ statusCode);
			}
		} catch (UnknownHostException e) {
			Logger2.error("DeviceIdSyncWithServerTask",
				"DeviceIdSyncWithServerTask fail.", e);
		} catch (Exception e) {
			Logger2.error("DeviceIdSyncWithServerTask",
				"DeviceIdSyncWithServerTask fail.", e);
		}
	}

	/**
	 * Errors from parsing or storage are logged and swallowed, so execute still marks the sync
	 * done.
	 */
	public final void processResponse(String body) {
		try {
			JSONObject json = new JSONObject(body);
			ReaperConfig reaperConfig = ReaperConfig.instance;
			// getString throws a JSONException when "did" is missing; the catch below logs it and
			// nothing is stored.
			String did = json.getString("did");
			DeviceConfig deviceConfig = reaperConfig.deviceConfig;
			if (did != null) {
				// Joins the server id with the local id from getOrCreateDeviceId. From here on the
				// code uses the record that saveDeviceIdToSettings returns.
				String idRecord = deviceConfig.saveDeviceIdToSettings(new StringBuilder(did).append("")
						.append(deviceConfig.getOrCreateDeviceId()).toString());
				// A null record skips the in-memory update but is still passed to
				// saveDeviceIdToStorage.
				if (idRecord != null) {
					int separatorIndex = idRecord.indexOf("");
					if (separatorIndex != -1) {
						deviceConfig.serverDeviceId = idRecord.substring(0, separatorIndex);
					}
				}
				deviceConfig.saveDeviceIdToStorage(idRecord);
			}
		} catch (Exception ex) {
			Log.e("DeviceIdSyncWithServerTask",
				"process response fail. " + ex.getMessage());
		}
	}
}
