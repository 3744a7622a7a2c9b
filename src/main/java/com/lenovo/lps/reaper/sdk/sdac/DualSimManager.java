package com.lenovo.lps.reaper.sdk.sdac;

import android.content.Context;

/** Device id per SIM slot; a TV has no SIM, so there is no telephony object and no id. */
public final class DualSimManager {
    public static final MultiSimDeviceInfo multiSimInfo = new MultiSimDeviceInfo();
    private static final DualSimManager instance = new DualSimManager();
    public Object telephony;

    public static DualSimManager getInstance(Context context) {
        return instance;
    }

    public String getDeviceId(int slot) {
        return (String) SimReflection.invokeMethod(telephony, "getDeviceId", slot);
    }
}
