/*
 * Handles the AdditionLogItemConfig remote key. reset restores true, and setValue stores the value
 * parsed as a boolean: case-insensitive "true" enables the log, and any other text, including
 * null, disables it.
 */
package com.lenovo.lps.reaper.sdk.remoteconfig;

import util.Logger2;

public class AdditionLogConfig
        implements ConfigHandler
{
    public boolean additionLogEnabled = true;

    @Override
    public final void reset()
    {
        this.additionLogEnabled = true;
    }

    @Override
    public final void setValue(String key, String value)
    {
        try
        {
            this.additionLogEnabled = Boolean.parseBoolean(value);
            Logger2.debug("b", new StringBuilder().append(key).append(":").append(value).toString());
        }
        catch (Exception localException)
        {
            Logger2.error("b", localException.getMessage(), localException);
        }
    }

    @Override
    public final boolean accepts(String key)
    {
        return "AdditionLogItemConfig".equals(key);
    }
}
