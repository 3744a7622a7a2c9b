package com.lenovo.lps.reaper.sdk.remoteconfig;

import android.text.TextUtils;

import util.Logger2;

public class ConfigServerIpConfig
        implements ConfigHandler
{
    @Override
    public final void reset()
    {
    }

    // Only checks the entries; nothing is stored
    @Override
    public final void setValue(String key, String value)
    {
        try
        {
            String[] list = value.split("\u0001");
            if (list != null)
            {
                int i = list.length;
                if (i > 0)
                {
                    for (String ip : list)
                    {

                        if (TextUtils.isEmpty(ip) || !ip.startsWith("https://"))
                        {

                            return;
                        }
                    }
                    return;
                }
            }
        }
        catch (Exception localException)
        {
            Logger2.error("ConServerIpConfig", "", localException);


        }

    }

    @Override
    public final boolean accepts(String key)
    {
        return "ConfigServerIp".equals(key);
    }
}
