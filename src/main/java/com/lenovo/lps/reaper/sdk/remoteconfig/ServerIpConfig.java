/*
 * Holds the list of server addresses from the ServerIp key; it is null until a valid list arrives
 * and again after reset. Entries are split on the \01 control character; commas cannot separate
 * them, because dispatchConfig splits on commas first and passes each piece on separately.
 */
package com.lenovo.lps.reaper.sdk.remoteconfig;

import android.text.TextUtils;
import util.Logger2;

public class ServerIpConfig implements ConfigHandler {
    public String[] serverIps;

    public ServerIpConfig() {
        serverIps = null;
    }

    public final void reset() {
        serverIps = null;
    }

    public final void setValue(String key, String val) {
        try {
        	String[] ips = val.split("\01");
            if (ips != null && ips.length > 0) {
                boolean isVali = true;
                for (String item : ips)
                    if (TextUtils.isEmpty(item) || !item.startsWith("https://")) {
						isVali = false;
						break;
					}
                if (isVali) {
                    serverIps = ips;
                    Logger2.debug("ServerIpConfig", "serverIps is ok!");
                }
            }
        } catch (Exception e) {
        	Logger2.error("ServerIpConfig", "", e);
        }
    }

    public final boolean accepts(String name) {
        return "ServerIp".equals(name);
    }
}
