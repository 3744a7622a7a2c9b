/*
 * Handles the AppUpdateInterval remote key with an int setting whose default, 360, is restored by
 * reset.
 */
package com.lenovo.lps.reaper.sdk.remoteconfig;

import util.Logger2;

public class AppUpdateIntervalConfig
        implements ConfigHandler
{
    public int updateInterval = 360;

    @Override
    public final void reset()
    {
        this.updateInterval = 360;
    }

    @Override
    public final void setValue(String key, String value)
    {
        try
        {
            // "12" stores 12. Non-numeric or null input throws NumberFormatException, which is
            // caught, so the previous value stays.
            this.updateInterval = Integer.parseInt(value);
            Logger2.debug("d", new StringBuilder().append(key).append(":").append(this.updateInterval).toString());
        }
        catch (NumberFormatException localNumberFormatException)
        {
            Logger2.error("d", new StringBuilder().append("Wrong Value: ").append(value).toString(), localNumberFormatException);
        }
    }

    @Override
    public final boolean accepts(String key)
    {
        return "AppUpdateInterval".equals(key);
    }
}
