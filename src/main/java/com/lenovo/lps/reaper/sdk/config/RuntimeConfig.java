/*
 * Holds the runtime preferences handle, which ReaperConfig.init sets, and a last-update timestamp.
 */
package com.lenovo.lps.reaper.sdk.config;

import android.content.SharedPreferences;

public class RuntimeConfig
{
    public SharedPreferences prefs;
    public long lastUpdateTime;
}
