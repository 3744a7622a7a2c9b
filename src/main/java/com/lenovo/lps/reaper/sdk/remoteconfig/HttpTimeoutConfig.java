/*
 * Handles the HttpTimeout remote key. The value defaults to 300, and reset restores it.
 */
package com.lenovo.lps.reaper.sdk.remoteconfig;

import util.Logger2;

public class HttpTimeoutConfig
        implements ConfigHandler
{
    public int httpTimeout = 300;

    @Override
    public final void reset()
    {
        this.httpTimeout = 300;
    }

    @Override
    public final void setValue(String key, String value)
    {
        try
        {
            // "60" stores 60. An unparsable or null value throws NumberFormatException, which is
            // caught and logged, and the old timeout stays.
            this.httpTimeout = Integer.parseInt(value);
            Logger2.debug("l", new StringBuilder().append(key).append(":").append(this.httpTimeout).toString());
        }
        catch (NumberFormatException localNumberFormatException)
        {
            Logger2.error("l", new StringBuilder().append("Wrong Value: ").append(value).toString(), localNumberFormatException);
        }
    }

    @Override
    public final boolean accepts(String key)
    {
        return "HttpTimeout".equals(key);
    }
}
