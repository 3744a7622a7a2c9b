/*
 * Holds the app-usage interval, which isAppUsageExpired in ServerConfigStorage treats as hours; it
 * is set from the AppUsageInterval key and defaults to 12.
 */
package com.lenovo.lps.reaper.sdk.remoteconfig;

import util.Logger2;

public class AppUsageIntervalConfig implements ConfigHandler {
	public int usageInterval = 12;
	
	public final void reset()
	{
		this.usageInterval = 12;
	}
	
	public final void setValue(String key, String value)
	{
		try {
			// A non-numeric value throws before the assignment, so the old interval is kept.
			this.usageInterval = Integer.parseInt(value);
			Logger2.debug("u", key + ":" + this.usageInterval);
		} catch (NumberFormatException e) {
			Logger2.error("u", "Wrong Value: " + value, e);
		}
	}

	@Override
	public final boolean accepts(String key) {
		return "AppUsageInterval".equals(key);
	}
}
