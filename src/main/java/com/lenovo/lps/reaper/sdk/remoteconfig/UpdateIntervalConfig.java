/*
 * Holds the server-config refresh interval, which isConfigExpired reads as minutes; it is set from
 * the UpdateInterval key, and the default of 360 equals six hours.
 */
package com.lenovo.lps.reaper.sdk.remoteconfig;

import util.Logger2;

public class UpdateIntervalConfig implements ConfigHandler {
	public int updateInterval;
	
	public UpdateIntervalConfig()
	{
		this.updateInterval = 360;
	}

	public final void reset()
	{
		this.updateInterval = 360;
	}
	
	public final void setValue(String key, String value)
	{
		try {
			// A non-numeric value throws before the assignment, so the old interval is kept.
			this.updateInterval = Integer.parseInt(value);
			Logger2.debug("w", key + ":" + this.updateInterval);
		} catch (NumberFormatException e) {
			Logger2.error("w", "Wrong Value: " + value, e);
		}
	}

	public final boolean accepts(String name) {
		return "UpdateInterval".equals(name);
	}
}
