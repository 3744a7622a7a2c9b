/*
 * Holds the numeric send type from the SendType key, with -1 as the default that reset restores.
 */
package com.lenovo.lps.reaper.sdk.remoteconfig;

import util.Logger2;

public class SendTypeConfig implements ConfigHandler  {
	public int sendType = -1;
	@Override
	public final void reset() {
		this.sendType = -1;
	}
	@Override
	public final void setValue(String key, String value) {
		try {
			// A value that fails to parse leaves the previous send type and is logged.
			this.sendType = Integer.parseInt(value);
			Logger2.debug("SendTypeConfig", key + ":" + value);
		} catch (Exception e) {
			Logger2.error("SendTypeConfig", e.getMessage(), e);
		}
	}
	@Override
	public final boolean accepts(String key) {
		return "SendType".equals(key);
	}
}
