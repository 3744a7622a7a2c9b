package com.beltenor.omnienjoy.projector.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.beltenor.omnienjoy.projector.activity.BrowseActivity;
import com.beltenor.omnienjoy.projector.activity.FileListActivity;
import com.beltenor.omnienjoy.projector.activity.PDFActivity;
import com.beltenor.omnienjoy.projector.view.CustomToast;

import java.io.File;

/** Opens the received files: the list of them, or one of them by its type. */
public class FileTool {
    /** By Thumbnail's level; the media types are the classes ("image/*") the screens test for. */
    private static final String[] MIMES = {"image/*", "video/*", "audio/*", "application/pdf", "text/plain",
            "application/msword", "application/vnd.ms-excel", "application/vnd.ms-powerpoint", "application/zip"};

    public static String getTypeMime(String path) {
        int level = Thumbnail.getIcon(path);
        return level < MIMES.length ? MIMES[level] : "*/*";
    }

    /** The received-files screen. */
    public static void toFileDownload(Context context) {
        context.startActivity(new Intent(context, FileListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** A picture, video or song in BrowseActivity, a PDF in PDFActivity; other types can't be opened here. */
    public static void callActivity(String path, Context context) {
        String type = getTypeMime(path);
        Uri uri = Uri.fromFile(new File(path));
        Intent intent;
        if (type.equals("application/pdf")) {
            intent = new Intent(context, PDFActivity.class).putExtra("url", uri.toString())
                    .putExtra("title", new File(path).getName());
        } else if (type.startsWith("image/") || type.startsWith("video/") || type.startsWith("audio/")) {
            intent = new Intent(context, BrowseActivity.class).setData(uri).putExtra("type", type);
        } else {
            CustomToast.Companion.getInstance().showToastShort("无法打开该文件");
            return;
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
