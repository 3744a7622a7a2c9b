/*
 * Holds the report server address from the ServerUrl key, starting from a built-in https default
 * that reset restores.
 */
package com.lenovo.lps.reaper.sdk.remoteconfig;

import android.text.TextUtils;
import util.Logger2;

public class ServerUrlConfig implements ConfigHandler {
    public String serverUrl;

    public ServerUrlConfig() {
        serverUrl = "https://analytics.example";
    }

    public final void reset() {
        serverUrl = "https://analytics.example";
    }

    public final void setValue(String key, String val) {
        try {
            if (!TextUtils.isEmpty(val) && val.startsWith("https://"))
                serverUrl = val;
        } catch (Exception e) {
        	Logger2.error("ServerUrlConfig", "", e);
        }
    }
    
    public final boolean accepts(String name) {
        return "ServerUrl".equals(name);
    }
}
