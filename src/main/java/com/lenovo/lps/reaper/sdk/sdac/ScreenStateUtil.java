package com.lenovo.lps.reaper.sdk.sdac;

import android.content.Context;
import android.os.PowerManager;

/** Screen state, and the reflective calls the dual-SIM lookups make. */
public final class ScreenStateUtil {
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }

    public static Object invokeNoArgs(Object target, String method) throws Exception {
        return invoke(target, method, new Class[0]);
    }

    public static Object invoke(Object target, String method, Class[] types, Object... args) throws Exception {
        return target.getClass().getMethod(method, types).invoke(target, args);
    }
}
