package com.lenovo.lps.reaper.sdk.remoteconfig;

import android.text.TextUtils;

import util.Logger2;

public class ConfigServerUrlConfig
        implements ConfigHandler
{
    public String configServerUrl = "https://osfsr.lenovomm.com";

    @Override
    public final void reset()
    {
        configServerUrl = "https://osfsr.lenovomm.com";
    }

    @Override
    public final void setValue(String key, String value)
    {
        try
        {
            if (!TextUtils.isEmpty(value))
            {
                if (value.startsWith("https://"))
                {
                    configServerUrl = value;
                }
            }
        }
        catch (Exception localException)
        {
            Logger2.error("ConServerUrlConfig", "", localException);
        }
    }

    @Override
    public final boolean accepts(String key)
    {
        return "ConfigServerUrl".equals(key);
    }
}
