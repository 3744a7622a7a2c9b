package com.lenovo.lps.reaper.sdk.common;

/** Event priority: LV0 is sent first and at once, LV1 in batches. The ordinal is stored. */
public enum EventLevel {
    LV0, LV1
}
