/*
 * Holds the installed-app interval, which isInstalledAppExpired treats as hours; it is set from
 * the InstalledAppInterval key, and reset restores the default of 24.
 */
package com.lenovo.lps.reaper.sdk.remoteconfig;

import util.Logger2;

public class InstalledAppIntervalConfig implements ConfigHandler {
	public int installedAppInterval = 24;
	
	public final void reset()
	{
		this.installedAppInterval = 24;
	}
	
	public final void setValue(String key, String value)
	{
		try {
			// Parsing fails before the assignment on a non-numeric value, so the previous interval
			// remains.
			this.installedAppInterval = Integer.parseInt(value);
			Logger2.debug("v", key + ":" + this.installedAppInterval);
		} catch (NumberFormatException e) {
			Logger2.error("v", "Wrong Value: " + value, e);
		}
	}

	@Override
	public final boolean accepts(String key) {
		return "InstalledAppInterval".equals(key);
	}
}
