/*
 * Keeps one int compression setting per network type: 2G, 3G/4G and Wi-Fi. The constructor calls
 * reset, so the defaults 2, 2 and 3 hold from construction. accepts limits setValue to the three
 * Compress keys.
 */
package com.lenovo.lps.reaper.sdk.remoteconfig;

import util.Logger2;

public final class CompressConfig
        implements ConfigHandler
{
    public int compress2G;
    public int compress3G4G;
    public int compressWifi;

    public CompressConfig()
    {
        reset();
    }

    @Override
    public final void reset()
    {
        this.compress2G = 2;
        this.compress3G4G = 2;
        this.compressWifi = 3;
    }

    @Override
    public final void setValue(String key, String value)
    {
        try
        {
            // The number is parsed before the key is examined, so a bad value changes none of the
            // three settings.
            int i = Integer.parseInt(value);
            if (key.equals("Compress2G"))
            {
                this.compress2G = i;

            }

            else if (key.equals("Compress3G4G"))
            {
                this.compress3G4G = i;

            }

            else
            {
                // Any key other than the first two lands here, which for an accepted key means
                // CompressWifi.
                this.compressWifi = i;

            }
            Logger2.debug("f", new StringBuilder().append(key).append(":").append(i).toString());

        }
        catch (Exception localException)
        {
            Logger2.error("f", new StringBuilder().append("Wrong Value: ").append(value).toString(), localException);


        }
    }

    @Override
    public final boolean accepts(String paramString)
    {
        return ("Compress2G".equals(paramString)) || ("Compress3G4G".equals(paramString)) || ("CompressWifi".equals(paramString));
    }
}
