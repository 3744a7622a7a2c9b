package com.lenovo.lps.reaper.sdk.sdac;

import android.content.Context;

/** Subscriber id (IMSI) per SIM slot; none on a SIM-less device. */
public final class SimCardInfo {
    private static final SimCardInfo instance = new SimCardInfo();

    public static SimCardInfo getInstance(Context context) {
        return instance;
    }

    public String getSubscriberId(int slot) {
        return (String) DualSimHelper.getInstance(null).invokeBySlot(slot, "getSubscriberId");
    }
}
