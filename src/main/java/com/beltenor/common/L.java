package com.beltenor.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's logger: each line goes to logcat and is appended to a daily file in the log folder
 * (CrashHandler's Logs), which getZipFile() packs for the feedback upload.
 */
public final class L {
    private static final String TAG = "OMNIEnjoy";
    private static final String LOG_PREFIX = "log-";

    private L() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /** HTTP requests and responses. */
    public static void http(String msg) {
        log(Log.INFO, "HTTP", msg);
    }

    private static void log(int priority, String tag, String msg) {
        tag = tag == null ? TAG : tag;
        msg = String.valueOf(msg);
        Log.println(priority, tag, msg);
        write(tag, msg);
    }

    private static File logDir() {
        Context context = AppConfigure.getApplicationContext();
        return context == null ? null : new File(CrashHandler.getGlobalpath());
    }

    private static synchronized void write(String tag, String msg) {
        File dir = logDir();
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            return;
        }
        Date now = new Date();
        File file = new File(dir, LOG_PREFIX + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".txt");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
            // Logging must never take the caller down.
        }
    }

    /** A zip of the log folder in the cache folder, or null when there is nothing to send. */
    public static synchronized File getZipFile() {
        File dir = logDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        File zip = new File(AppConfigure.getApplicationContext().getCacheDir(), "logs.zip");
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            Log.e(TAG, "getZipFile", e);
            return null;
        }
        return zip;
    }
}
