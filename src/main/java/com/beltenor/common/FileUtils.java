package com.beltenor.common;

import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;

public final class FileUtils {
    private FileUtils() {
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Deletes the files of dir that the filter accepts. */
    public static void delete(String dir, FilenameFilter filter) {
        File[] files = new File(dir).listFiles(filter);
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static String getFileNameWithoutExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
