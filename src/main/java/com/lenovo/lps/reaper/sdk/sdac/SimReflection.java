package com.lenovo.lps.reaper.sdk.sdac;

/**
 * Per-slot calls on the platform's multi-SIM object. A TV has none: target stays null and every
 * call answers null, as on a device without SIM.
 */
public final class SimReflection {
    public Object target;

    public int getSlotIndex(int slot) {
        return slot;
    }

    public static Object invokeMethod(Object target, String method, int slot) {
        if (target == null) return null;
        try {
            return ScreenStateUtil.invoke(target, method, new Class[]{int.class}, slot);
        } catch (Exception e) {
            return null;
        }
    }
}
