package com.lenovo.lps.reaper.sdk.sdac;

import android.content.Context;

/** IMSI per SIM slot for the dual-SIM extras; none on a SIM-less device. */
public final class SdacHelper {
    private static final SdacHelper instance = new SdacHelper();

    public static SdacHelper getInstance(Context context) {
        return instance;
    }

    public String getImsi(int slot) {
        return SimCardInfo.getInstance(null).getSubscriberId(slot);
    }
}
