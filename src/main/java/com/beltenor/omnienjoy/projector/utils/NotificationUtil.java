package com.beltenor.omnienjoy.projector.utils;

import android.app.Service;

import com.beltenor.medialib.ScreenRecordService;
import com.beltenor.omnienjoy.projector.R;

/**
 * The background service's foreground notification: the same job as the screen recorder's
 * (ScreenRecordService.showForegroundNotice), whose notification it shows with the given text.
 */
public final class NotificationUtil {
    private NotificationUtil() {
    }

    public static void createNotificationChannel(Service service, String text) {
        ScreenRecordService.showForegroundNotice(service, text, R.drawable.ic_logo);
    }

    public static void setStop(Service service) {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }
}
