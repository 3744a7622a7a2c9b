/*
 * Handles the AddSessionInterval remote key. The value arrives in seconds and is stored in
 * milliseconds, with a default of 30000 (30 s).
 */
package com.lenovo.lps.reaper.sdk.remoteconfig;

import util.Logger2;

public class SessionIntervalConfig
        implements ConfigHandler
{
    public int sessionInterval = 30000;

    @Override
    public final void reset()
    {
        this.sessionInterval = 30000;
    }

    @Override
    public final void setValue(String key, String value)
    {
        try
        {
            // "45" stores 45000. Inputs above 2147483 overflow the int multiplication and wrap,
            // and unparsable input keeps the old value.
            this.sessionInterval = (1000 * Integer.parseInt(value));
            Logger2.debug("a", new StringBuilder().append(key).append(":").append(this.sessionInterval).toString());
        }
        catch (NumberFormatException e)
        {
            Logger2.error("a", new StringBuilder().append("Wrong Value: ").append(value).toString(), e);
        }
    }

    @Override
    public final boolean accepts(String key)
    {
        return "AddSessionInterval".equals(key);
    }
}
