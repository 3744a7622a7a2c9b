package com.lenovo.lps.reaper.sdk.sdac;

import android.telephony.TelephonyManager;

import java.util.ArrayList;

/** Device ids of a multi-SIM phone; a TV has no telephony manager and no MEID. */
public final class MultiSimDeviceInfo {
    public TelephonyManager telephonyManager;

    public static Object invokeBySlot(TelephonyManager tm, String method, int slot) {
        return SimReflection.invokeMethod(tm, method, slot);
    }

    public ArrayList getMeidList() {
        return new ArrayList();
    }
}
