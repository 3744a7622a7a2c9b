/*
 * Opens the private "deviceid_default" preferences once and keeps one shared editor. Values put
 * through editor are written only when a caller calls commit.
 */
package com.lenovo.lps.reaper.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 数据存储实现类，使用SharedPreferences作为存储
 */
public class PrefsStore
{

    public SharedPreferences prefs;

    public SharedPreferences.Editor editor;

    public PrefsStore(Context context)
    {
        this.prefs = context.getSharedPreferences("deviceid_default", Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

}
