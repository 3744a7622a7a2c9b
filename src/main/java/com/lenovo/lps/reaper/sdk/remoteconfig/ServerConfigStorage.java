/*
 * Keeps the SDK's remotely pushed settings in one shared instance, as a fixed list of handlers
 * that each own one config key and its default. saveServerConfig takes a server response, resets
 * every handler and saves the raw key/value pairs. It then routes each pair through dispatchConfig
 * to the handler that accepts its key. The expiry checks compare stored save times with the
 * handlers' intervals. The event methods combine the filter and priority rules with the current
 * NetworkType to decide whether and how an event is sent.
 */
package com.lenovo.lps.reaper.sdk.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.lps.reaper.sdk.config.ReaperConfig;
import com.lenovo.lps.reaper.sdk.device.NetworkType;
import com.lenovo.lps.reaper.sdk.common.EventLevel;
import util.DefaultState;
import util.Logger2;

public final class ServerConfigStorage 
{
	public String configUrl;
	/**
	 * When true, both config expiry checks report expired regardless of elapsed time.
	 */
	public boolean forceUpdate;
	public Context context;
	/**
	 * Milliseconds at the last saveServerConfig; it starts at zero, so the first isConfigExpired
	 * call sees a huge elapsed time and reports expired.
	 */
	public long configTime;
    public long appConfigTime;
    public JSONObject appConfig;
	/**
	 * This and installedAppTime are compared against hour intervals by isAppUsageExpired and
	 * isInstalledAppExpired.
	 */
	public long appUsageTime;
	public long installedAppTime;
	public static final ServerConfigStorage instance;
	public final CompressConfig sendThreshold;
	public final SdkEnableConfig sdkEnable;
	public final DispatchConfig stateTable;
	public final HttpTimeoutConfig reportTimeout;
	public final UpdateIntervalConfig updateInterval;
	public final AppUpdateIntervalConfig appUpdateInterval;
	public final EventPriorityConfig ignoreRules;
	public final EventNotSendConfig filterRules;
	public final AdditionLogConfig reportSwitch;
	public final SessionIntervalConfig appRetry;
	public final OtherAppInfoConfig generalConfig;
	public final InstalledAppIntervalConfig installedAppInterval;
	public final AppUsageIntervalConfig appUsageInterval;
	public final SendTypeConfig sendType;
	public final AnalysisSendConfig extraConfig;
    public final ServerIpConfig serverIp;
    public final ServerUrlConfig serverUrl;
    public final ConfigServerIpConfig proxyConfig;
    public final ConfigServerUrlConfig deviceConfig;
    public final LocalUrlConfig packageConfig;
    public final CanIpConfig logConfig;
    public final UseHttpsConfig useHttps;
	/**
	 * Order matters: dispatchConfig stops at the first handler whose accepts matches, and reset
	 * visits the handlers in this order.
	 */
	public final ArrayList configList;
	public ServerConfigStorage()
	{
		sendThreshold = new CompressConfig();
		sdkEnable = new SdkEnableConfig();
		stateTable = new DispatchConfig();
		reportTimeout = new HttpTimeoutConfig();
		updateInterval = new UpdateIntervalConfig();
		appUpdateInterval = new AppUpdateIntervalConfig();
		ignoreRules = new EventPriorityConfig();
		filterRules = new EventNotSendConfig();
		reportSwitch = new AdditionLogConfig();
		appRetry = new SessionIntervalConfig();
		generalConfig = new OtherAppInfoConfig();
		installedAppInterval = new InstalledAppIntervalConfig();
		appUsageInterval = new AppUsageIntervalConfig();
		sendType = new SendTypeConfig();
		extraConfig = new AnalysisSendConfig();
        serverIp = new ServerIpConfig();
        serverUrl = new ServerUrlConfig();
        proxyConfig = new ConfigServerIpConfig();
        deviceConfig = new ConfigServerUrlConfig();
        packageConfig = new LocalUrlConfig();
        logConfig = new CanIpConfig();
        useHttps = new UseHttpsConfig();
		configList = new ArrayList();
		Collections.addAll(configList, sendThreshold, sdkEnable, stateTable, reportTimeout, updateInterval,
				appUpdateInterval, ignoreRules, filterRules, reportSwitch, appRetry, generalConfig,
				installedAppInterval, appUsageInterval, sendType, extraConfig, serverIp, serverUrl, proxyConfig,
				deviceConfig, packageConfig, logConfig, useHttps);
	}


	public final void reset() {
		Logger2.info("r", "ServerConfigStorage is Reset");
		for (int i = 0; i < configList.size(); i++) {
			((ConfigHandler) configList.get(i)).reset();
		}
	}
	
	
	
	/**
	 * Splits the value on commas and feeds every piece to the one matching handler, so for
	 * single-valued handlers the last accepted piece wins; for example, "10,20" for UpdateInterval
	 * leaves 20. Unknown keys are dropped silently, and a null values string throws.
	 */
	public final void dispatchConfig(String key, String values)
	{
		String[] items = values.split(",");
		for(int i = 0; i < this.configList.size(); i++)
		{
			ConfigHandler s = (ConfigHandler)this.configList.get(i);
			if (s.accepts(key)){
				for(String value : items){
					s.setValue(key, value);
				}
				break;
			}
		}
	}

	/**
	 * Resets every handler first so that keys missing from this response fall back to their
	 * defaults. It clears the preferences so they mirror only this response.
	 */
	public final synchronized void saveServerConfig(JSONArray config) {
		reset();
		SharedPreferences sp = this.context.getSharedPreferences("reaper", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		int len = config.length();
		for(int i = 0; i < len; i++)
		{
			try
			{
				String msg = "";
				JSONObject jobj = config.getJSONObject(i);
				// Each element is expected to be a one-key object; with several keys only the one
				// the iterator yields last is used, and an empty object makes getString fail, so
				// the element is logged and skipped.
				for(Iterator iter = jobj.keys(); iter.hasNext(); )
					msg = iter.next().toString();

				String value = jobj.getString(msg);
				editor.putString(msg, value);
				instance.dispatchConfig(msg, value);
			}catch(JSONException e)
			{
				Logger2.warn("r", e.getMessage());
			}
		}

		editor.commit();
		// configTime lives only in memory; the same moment is also stored under
		// LastUpdateTimestamp in a separate preferences file.
		this.configTime = System.currentTimeMillis();
		this.context.getSharedPreferences("ConfigUpdate", Context.MODE_PRIVATE).edit().putLong("LastUpdateTimestamp", System.currentTimeMillis()).commit();
	}

    /**
     * Unlike saveServerConfig, this does not reset the handlers. It keeps the JSON in memory,
     * stores its text under "data", then records the time that isAppConfigExpired checks.
     */
    public final synchronized void saveAppConfig(JSONObject config) {
    	this.appConfig = config;
		SharedPreferences sp = this.context.getSharedPreferences("ReaperAppConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("data", config.toString());
		editor.commit();
        this.appConfigTime = System.currentTimeMillis();
	    this.context.getSharedPreferences("ConfigUpdate", Context.MODE_PRIVATE).edit().putLong("AppLastUpdateTimestamp", System.currentTimeMillis()).commit();
    }
	
	public final boolean isConfigExpired() {
		boolean ret;
		if(this.forceUpdate) {
			ret = true;
		} else {
			// Elapsed milliseconds divided by 60000 give whole minutes. A negative result means
			// the clock is behind configTime, which also counts as expired. With the default of
			// 360, a config saved 359 minutes ago is fresh and one saved 360 minutes ago is
			// expired.
			long interval = (System.currentTimeMillis() - this.configTime) / 0xea60L;
			ret = (0L > interval) || (interval >= (long)updateInterval.updateInterval);
		}
		return ret;
	}


    public final boolean isAppConfigExpired() {
    	boolean ret;
    	if(this.forceUpdate) {
    		ret = true;
    	}else {
    		// Uses the same minute arithmetic as isConfigExpired, against the app config save
    		// time.
    		long interval = (System.currentTimeMillis() - this.appConfigTime) / 0xea60L;
    		ret = (0L > interval) || (interval >= (long)appUpdateInterval.updateInterval);
    	}
        return ret;
    }

	public final boolean isInstalledAppExpired() {
		// Elapsed milliseconds are compared with the interval in hours times 3600000, so the
		// default 24 gives 86400000. Unlike the minute checks, a clock moved backwards gives a
		// negative difference and reports not expired.
		return (System.currentTimeMillis() - this.installedAppTime) > (0x36ee80L * (long)installedAppInterval.installedAppInterval);
	}

	public final boolean isAppUsageExpired() {
		return (System.currentTimeMillis() - this.appUsageTime) > (0x36ee80L * (long)appUsageInterval.usageInterval);
	}
	
	
	
	/**
	 * Returns false when the event's filter rules match. A "#Ignore#" entry whose value is
	 * "#Ignore#" or equals the parameter value drops the event for any parameter; only when there
	 * is no such entry is the parameter's own entry checked the same way. Values are compared as
	 * String.valueOf(double), so a rule of "3" does not match 3 but "3.0" does. Events with no
	 * rules are kept.
	 */
	public final boolean isNotIgnored(String eventName, String paramName, double paramValue)
	{
		boolean ret = true;
		Map param = (HashMap) filterRules.eventsNotSent.get(eventName);
		if(param != null)
		{
			if(param.containsKey("#Ignore#") || param.containsKey(paramName))
			{
				String val1 = (String) param.get("#Ignore#");
				String val2 = (String) param.get(paramName);
				boolean flag = false;
				try
				{
					if(val1 != null)
					{
						if(val1.equals("#Ignore#") || val1.equals(String.valueOf(paramValue)))
							flag = true;
					} else
					if(val2 != null && (val2.equals("#Ignore#") || val2.equals(String.valueOf(paramValue))))
						flag = true;
				}
				catch(Exception e) {
				}
				if(flag)
					ret = false;
			}
		}
		return ret;
	}

	/**
	 * Any configured priority other than 0 maps to LV1, and 0 maps to LV0; with no rule, the
	 * DefaultState level decides the same way. A rule value that is not an Integer throws inside
	 * the try and falls back to the default.
	 */
	public final EventLevel getIgnoreLevel(String eventName, String paramName)
	{
		EventLevel level;
		if (ReaperConfig.instance.appConfig.levelZeroOnly) {
			level = EventLevel.LV0;
		} else {
			int priority = DefaultState.defaultLevel;
			Integer configured = null;
			try {
				HashMap params = (HashMap) ignoreRules.eventPriorities.get(eventName);
				if (params != null) {
					// a "#Ignore#" entry applies to every parameter of the event
					configured = (Integer) params.get("#Ignore#");
					if (configured == null)
						configured = (Integer) params.get(paramName);
				}
			} catch (Exception e) {
			}
			if (configured != null)
				priority = configured;
			level = EventLevel.LV0;
			if (priority != 0)
				level = EventLevel.LV1;
		}
		return level;
	}
	
	/**
	 * Picks the dispatch table for the network type and indexes it by the level's ordinal, so each
	 * table needs an entry for every EventLevel. Only WIFI and NET_GPRS have their own tables;
	 * every other type, unknown included, uses the 3G/4G table.
	 */
	public final int resolveState(EventLevel ignoreLevel) {
		switch(NetworkType.networkType)
        {
            case NetworkType.WIFI:
            	return this.stateTable.dispatchWifi[ignoreLevel.ordinal()];

            case NetworkType.NET_GPRS:
                return this.stateTable.dispatch2G[ignoreLevel.ordinal()];

            default:
                return this.stateTable.dispatch3G4G[ignoreLevel.ordinal()];
        }
    }

	/**
	 * A threshold of zero or less turns off count-based sending for that network. With
	 * compressWifi at 20 on WIFI, 19 events give false and 20 give true. Any type other than WIFI,
	 * WAP_GPRS and NET_GPRS gives false.
	 */
	public final boolean isCountReached(int eventNum) {
		boolean ret = true;
		switch(NetworkType.networkType)
        {
            case NetworkType.WIFI:
            	if(this.sendThreshold.compressWifi <= 0 || eventNum < this.sendThreshold.compressWifi)
            		ret = false;
            	break;

            case NetworkType.WAP_GPRS:
            	if(this.sendThreshold.compress3G4G <= 0 || eventNum < this.sendThreshold.compress3G4G)
            		ret = false;
            	break;
            case NetworkType.NET_GPRS:
            	if(this.sendThreshold.compress2G <= 0 || eventNum < this.sendThreshold.compress2G)
            		ret = false;
            	break;
            
            default:
            	ret = false;
        }
		return ret;
	}
	
	/**
	 * WIFI is checked before roaming, so roaming does not block sending on WIFI; on other types
	 * roaming returns false. The UNKNOWN type allows every level, and types without a flag table
	 * return false.
	 */
	public final boolean isSendable(EventLevel flag) {
		boolean ret = false;
		if(NetworkType.networkType == NetworkType.WIFI) {
			ret = this.stateTable.flagsWifi[flag.ordinal()];
		} else if(NetworkType.roaming) {
			Logger2.debug("i", "Now is Roaming");
		} else if(NetworkType.networkType == NetworkType.UNKNOWN) {
           	Logger2.debug("i", "Now is NOTCONCERN");
           	ret = true;
		} else{
			switch(NetworkType.networkType) {
                case NetworkType.WIFI:
                	ret = this.stateTable.flagsWifi[flag.ordinal()];
                	break;
    
                case NetworkType.WAP_GPRS:
                	ret = this.stateTable.flags3G4G[flag.ordinal()];
                	break;
    
                case NetworkType.NET_GPRS:
                	ret = this.stateTable.flags2G[flag.ordinal()];
                	break;

                default:
                	break;
            }
		}
        return ret;
	}
	
	/**
	 * The configured timeout is in seconds; for example, 30 becomes 30000 milliseconds.
	 */
	public final int getReportTimeout()
	{
		return this.reportTimeout.httpTimeout * 1000;
	}



	public final int getAppSendInterval()
	{
		return this.appRetry.sessionInterval;
	}

	public final boolean isSdkEnabled()
	{
		return this.sdkEnable.enabled;
	}
	public final boolean isReportEnabled()
	{
		return this.reportSwitch.additionLogEnabled;
	}
	
	
	/**
	 * Builds the shared instance at class load while its context is still null; context must be
	 * assigned before either save method runs, since both read preferences through it.
	 */
	static 
	{
		instance = new ServerConfigStorage();
	}
}
