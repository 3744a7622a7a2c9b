package util;

import android.util.Log;

/**
 * The analytics SDK's logger. Debug and verbose lines are written only while debugEnabled is set;
 * the log* methods write the SDK's progress lines under the "Reaper" tag.
 */
public final class Logger2 {
    private static final String TAG = "Reaper";

    public static boolean debugEnabled;

    /** Set from the manifest's lenovo:isTestMode. */
    public static boolean testMode;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) Log.d(tag, String.valueOf(msg));
    }

    public static void verbose(String msg) {
        verbose(TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        if (debugEnabled) Log.v(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logException(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void logInfo(String msg) {
        info(TAG, msg);
    }

    public static void logError(String msg) {
        error(TAG, msg);
    }

    public static void logNetwork(String msg) {
        info(TAG, "network: " + msg);
    }

    public static void logProgress(String msg) {
        info(TAG, "progress: " + msg);
    }
}
