package com.beltenor.common;

import android.content.res.Configuration;

public final class CheckUtils {
    private CheckUtils() {
    }

    /** A large or extra-large screen, as Android sizes them. */
    public static boolean isTablet() {
        int size = AppConfigure.getApplicationContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
