package com.beltenor.common;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public final class Common {
    private Common() {
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String convert(int seconds) {
        int s = Math.max(seconds, 0);
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** Pixels to density-independent pixels. */
    public static float pxtodip(Context context, Number px) {
        return px.floatValue() / context.getResources().getDisplayMetrics().density;
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetConnection(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isDeviceTouchScreen(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    public static boolean isBluetoothSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)
                && BluetoothAdapter.getDefaultAdapter() != null;
    }

    /** Whether a service of this class is running (AndroidUtil does the lookup). */
    public static boolean isServiceExisted(Context context, String className) {
        return AndroidUtil.INSTANCE.isServiceExisted(context, className);
    }

    public static String getMD5Str(String str) {
        return HexUtil.MD5Encode(str);
    }
}
