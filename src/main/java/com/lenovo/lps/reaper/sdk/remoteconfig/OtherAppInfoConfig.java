/*
 * Turns each OtherAPPInfo remote value into an OtherAppInfo record and appends it to a concurrent
 * queue that reset empties. Each accepted call adds a new entry, so repeated identical values pile
 * up as duplicates until the next reset. A value that is malformed, has an empty first field or
 * has a bad version number is logged and dropped without touching the queue.
 */
package com.lenovo.lps.reaper.sdk.remoteconfig;

import appinfo.OtherAppInfo;
import util.Logger2;

import java.util.concurrent.ConcurrentLinkedQueue;

public class OtherAppInfoConfig
        implements ConfigHandler
{
    private static String TAG = "OtherAppInfoConfig";
    public final ConcurrentLinkedQueue otherAppInfos = new ConcurrentLinkedQueue();

    @Override
    public final void reset()
    {
        this.otherAppInfos.clear();
    }

    // Expects five colon-separated fields; the fourth may be empty
    @Override
    public final void setValue(String key, String value)
    {
        Logger2.info(TAG, new StringBuilder().append("save: ").append(value).toString());
        // split drops trailing empty fields. "k:p:n::7" gives five parts and is accepted, while
        // "k:p:n:3:" gives four and is rejected.
        String[] parts = value.split(":");
        if ((parts == null) || (parts.length != 5))
        {

            Logger2.warn(TAG, "invalid configuration : ".concat(value));

        }
        else if (parts[0].length() == 0)
        {

            Logger2.warn(TAG, "invalid app token.");

        }
        else
        {
            int pkgCode;
            int newVersionCode;

            try
            {
                // An empty fourth field becomes -1; otherwise it must parse as an int.
                pkgCode = parts[3].length() > 0 ? Integer.parseInt(parts[3]) : -1;
                newVersionCode = Integer.parseInt(parts[4]);

            }

            catch (Exception e)
            {

                Logger2.warn(TAG, "invalid app version code: ".concat(value));

                // An unparsable version code drops the whole record.
                return;
            }


            OtherAppInfo info = new OtherAppInfo();
            info.appKey = parts[0];
            info.packageName = parts[1];
            info.appName = parts[2];
            info.versionCode = pkgCode;
            info.newVersionCode = newVersionCode;
            this.otherAppInfos.add(info);

        }

    }

    @Override
    public final boolean accepts(String key)
    {
        return "OtherAPPInfo".equals(key);
    }
}
