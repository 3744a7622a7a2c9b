/*
 * Handles the CanIp remote key as a boolean flag. It defaults to false; "true" in any case sets
 * it, and anything else clears it.
 */
package com.lenovo.lps.reaper.sdk.remoteconfig;

import util.Logger2;

public class CanIpConfig
        implements ConfigHandler
{
    public boolean canIp = false;

    @Override
    public final void reset()
    {
        this.canIp = false;
    }

    @Override
    public final void setValue(String key, String value)
    {
        try
        {
            this.canIp = Boolean.parseBoolean(value);
        }
        catch (Exception localException)
        {
            Logger2.error("CanIPConfig", "", localException);
        }
    }

    @Override
    public final boolean accepts(String key)
    {
        return "CanIp".equals(key);
    }
}
