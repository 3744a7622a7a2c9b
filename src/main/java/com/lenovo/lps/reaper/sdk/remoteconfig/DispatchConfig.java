package com.lenovo.lps.reaper.sdk.remoteconfig;

import com.lenovo.lps.reaper.sdk.config.ReaperConfig;
import util.Logger2;

public final class DispatchConfig
        implements ConfigHandler
{
    public static final int[] defaultDispatch2G = {
            1, 5
    };
    public static final boolean[] defaultFlags2G = {
            true, true, true
    };
    public static final int[] defaultDispatch3G4G = {
            1, 5
    };
    public static final boolean[] defaultFlags3G4G = {
            true, true, true
    };
    public static final int[] defaultDispatchWifi = {
            1, 5
    };
    public static final boolean[] defaultFlagsWifi = {
            true, true, true
    };
    public int[] dispatch2G;
    public int[] dispatchWifi;
    public int[] dispatch3G4G;
    public boolean[] flags2G;
    public boolean[] flags3G4G;
    public boolean[] flagsWifi;

    public DispatchConfig()
    {
        reset();
    }

    @Override
    public final void reset()
    {
        this.dispatch2G = defaultDispatch2G.clone();
        this.flags2G = defaultFlags2G.clone();
        this.dispatch3G4G = defaultDispatch3G4G.clone();
        this.flags3G4G = defaultFlags3G4G.clone();
        this.dispatchWifi = defaultDispatchWifi.clone();
        this.flagsWifi = defaultFlagsWifi.clone();
    }

    public final void setDispatch(String key, int num, int prio, boolean immediate)
    {
        if (key.equals("Dispatch2G"))
        {
            this.dispatch2G[prio] = num;
            this.flags2G[prio] = immediate;
        }
        if (key.equals("Dispatch3G4G"))
        {
            this.dispatch3G4G[prio] = num;
            this.flags3G4G[prio] = immediate;
        }
        if (key.equals("DispatchWifi"))
        {
            this.dispatchWifi[prio] = num;
            this.flagsWifi[prio] = immediate;

        }
    }

    @Override
    public final void setValue(String key, String value)
    {
        try
        {
            String[] list = value.split("\u0001");
            int prio = Integer.parseInt(list[0]);
            int num = Integer.parseInt(list[1]);
            boolean immediate = false;
            if (num > 0)
            {
                immediate = true;

            }
            int limit = ReaperConfig.instance.getDispatchLimits()[prio];
            // At most half of the level limit may be dispatched at once
            if (num > limit / 2)
            {
                num = limit / 2;

            }
            if ((num < 0) || (num >= limit) || (prio < 0) || (prio >= 2))
            {
                Logger2.warn("i", "Prioriy or Number is illegal");


            }
            else
            {
                setDispatch(key, num, prio, immediate);
                Logger2.debug("i", new StringBuilder().append(key).append(":Prio:").append(prio).append(" Num:").append(num).append(" Flag:").append(immediate).toString());

            }
        }
        catch (Exception e)
        {
            Logger2.error("i", new StringBuilder().append(e.getMessage()).append(". Wrong Value: ").append(value).toString(), e);

        }
    }

    @Override
    public final boolean accepts(String key)
    {
        return ((key.equals("Dispatch2G")) || (key.equals("Dispatch3G4G")) || (key.equals("DispatchWifi")));
    }
}
