package com.lenovo.lps.reaper.sdk.remoteconfig;

import util.Logger2;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class EventPriorityConfig
        implements ConfigHandler
{
    public final ConcurrentHashMap eventPriorities = new ConcurrentHashMap();

    @Override
    public final void reset()
    {
        this.eventPriorities.clear();
    }

    @Override
    public final void setValue(String key, String value)
    {
        String[] localObject = value.split("\u0001");
        try
        {

            int prio = Integer.parseInt(localObject[0]);
            if (this.eventPriorities.containsKey(localObject[1]))
                ((HashMap)this.eventPriorities.get(localObject[1])).put(localObject[2], Integer.valueOf(prio));
            else
            {
                HashMap m = new HashMap();
                m.put(localObject[2], Integer.valueOf(prio));
                this.eventPriorities.put(localObject[1], m);
            }

            Logger2.debug("k", new StringBuilder().append(key).append(" Prio:").append(prio).append(" ").append(localObject[1]).append(":").append(localObject[2]).toString());

        }
        catch (Exception e)
        {
            Logger2.error("k", e.getMessage(), e);

        }
    }

    @Override
    public final boolean accepts(String key)
    {
        return "EventPriority".equals(key);
    }
}
