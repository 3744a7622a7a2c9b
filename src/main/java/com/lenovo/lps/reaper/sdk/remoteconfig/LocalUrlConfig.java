/*
 * Handles the LocalUrl remote key as a boolean defaulting to true. "true" in any case keeps it on,
 * and any other value turns it off.
 */
package com.lenovo.lps.reaper.sdk.remoteconfig;

import util.Logger2;

public class LocalUrlConfig
        implements ConfigHandler
{
    public boolean localUrlEnabled = true;

    @Override
    public final void reset()
    {
        this.localUrlEnabled = true;
    }

    @Override
    public final void setValue(String key, String value)
    {
        try
        {
            this.localUrlEnabled = Boolean.parseBoolean(value);
        }
        catch (Exception localException)
        {
            Logger2.error("LocalUrlConfig", "", localException);
        }
    }

    @Override
    public final boolean accepts(String key)
    {
        return "LocalUrl".equals(key);
    }
}
