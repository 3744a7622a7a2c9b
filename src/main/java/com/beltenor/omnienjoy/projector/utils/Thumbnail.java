package com.beltenor.omnienjoy.projector.utils;

import java.io.File;
import java.util.Locale;

/**
 * A file's type as the level of the file-type icon (drawable/level_file_type): 0 picture, 1 video,
 * 2 music, 3 pdf, 4 text, 5 word, 6 excel, 7 ppt, 8 archive, 9 folder, 10 anything else.
 */
public class Thumbnail {
    public static final int FOLDER = 9;
    public static final int UNKNOWN = 10;

    private static final String[][] EXTENSIONS = {
            {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"},
            {"mp4", "mkv", "avi", "mov", "3gp", "wmv", "flv", "ts", "webm", "m4v"},
            {"mp3", "wav", "aac", "flac", "m4a", "ogg", "wma", "amr"},
            {"pdf"},
            {"txt", "log"},
            {"doc", "docx"},
            {"xls", "xlsx", "csv"},
            {"ppt", "pptx"},
            {"zip", "rar", "7z", "tar", "gz"},
    };

    public static int getIcon(String path) {
        if (path == null) {
            return UNKNOWN;
        }
        if (new File(path).isDirectory()) {
            return FOLDER;
        }
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (int level = 0; level < EXTENSIONS.length; level++) {
            for (String known : EXTENSIONS[level]) {
                if (known.equals(extension)) {
                    return level;
                }
            }
        }
        return UNKNOWN;
    }
}
