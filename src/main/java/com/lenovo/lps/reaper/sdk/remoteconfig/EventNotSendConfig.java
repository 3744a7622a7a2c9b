package com.lenovo.lps.reaper.sdk.remoteconfig;

import util.Logger2;

import java.util.HashMap;

public class EventNotSendConfig
        implements ConfigHandler
{
    public final HashMap eventsNotSent = new HashMap();

    @Override
    public final void reset()
    {
        this.eventsNotSent.clear();
    }

    @Override
    public final void setValue(String key, String value)
    {
        try
        {
            String[] list = value.split("\u0001");
            if (this.eventsNotSent.get(list[0]) == null)
            {
                HashMap m = new HashMap();
                m.put(list[1], list[2]);
                this.eventsNotSent.put(list[0], m);
            }
            else
            {
                ((HashMap)this.eventsNotSent.get(list[0])).put(list[1], list[2]);
            }
            if (Logger2.debugEnabled)
            {
                Logger2.debug("j", new StringBuilder().append("No Report Event: ").append(list[0]).append(":").append(list[1]).append(":").append(list[2]).toString());

            }

        }
        catch (Exception e)
        {
            Logger2.error("j", e.getMessage(), e);

        }
    }

    @Override
    public final boolean accepts(String key)
    {
        return "EventNotSend".equals(key);
    }
}
