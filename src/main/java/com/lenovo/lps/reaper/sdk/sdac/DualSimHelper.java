package com.lenovo.lps.reaper.sdk.sdac;

import android.content.Context;

/** Dual-SIM lookups by slot; on a SIM-less device (a TV) there is no SIM object to ask. */
public final class DualSimHelper {
    public static final SimReflection simReflection = new SimReflection();
    private static final DualSimHelper instance = new DualSimHelper();

    public static DualSimHelper getInstance(Context context) {
        return instance;
    }

    public Object invokeBySlot(int slot, String method) {
        return SimReflection.invokeMethod(simReflection.target, method, slot);
    }
}
