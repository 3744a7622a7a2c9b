package com.beltenor.omnienjoy.projector;

import android.os.Build;

import java.util.Locale;

public final class Constants {
    /** When the launcher started, for the analytics start_time. */
    public static long startAppTime;
    private static boolean showDLNA;

    private Constants() {
    }

    /** A Lenovo build (its flavour) on a Lenovo device. */
    public static boolean isLenovo() {
        return isBrand("lenovo");
    }

    /** A ChangHong build (its flavour) on a ChangHong device. */
    public static boolean isChangHong() {
        return isBrand("changhong");
    }

    private static boolean isBrand(String brand) {
        return BuildConfig.FLAVOR.toLowerCase(Locale.ROOT).contains(brand)
                && brand.equalsIgnoreCase(Build.BRAND);
    }

    /** Whether mirroring must use H.264 rather than HEVC; no build of this flavour asks for it. */
    public static boolean isH264() {
        return false;
    }

    public static boolean isShowDLNA() {
        return showDLNA;
    }

    public static void setShowDLNA(boolean show) {
        showDLNA = show;
    }

    public static void setStartAppTime(long time) {
        startAppTime = time;
    }
}
