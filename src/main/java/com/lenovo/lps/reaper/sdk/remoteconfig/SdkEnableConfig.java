/*
 * Holds the switch that isSdkEnabled reports; it is set from the SDKEnable key and defaults to
 * true.
 */
package com.lenovo.lps.reaper.sdk.remoteconfig;

import util.Logger2;

public class SdkEnableConfig implements ConfigHandler {
	public boolean enabled = true;
	@Override
	public final void reset() {
		this.enabled = true;
	}

	@Override
	public final void setValue(String key, String value){
		try {
			// parseBoolean never throws: only "true", in any case, enables the SDK, so "yes" or
			// "1" disable it.
			this.enabled= Boolean.parseBoolean(value);
			Logger2.debug("p", key + ":" + this.enabled);
		} catch (Exception e) {
			Logger2.error("p", e.getMessage(), e);
		}
	}

	@Override
	public final boolean accepts(String key) {
		return "SDKEnable".equals(key);
	}
}
