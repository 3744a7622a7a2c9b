/*
 * Finds leftover event storage files in the app's private files directory, uploads their contents
 * and deletes each file once it is empty. run picks a reader by file-name prefix: two prefix
 * families go to uploadDbFile with an UpgradeSession or its StatsStore subtype, and two others go
 * to uploadEventFile with a FileEventDao or its FileEventDaoV3 subtype. Both upload methods open
 * the file through FileStorage and send with ReportSender, tagging the events with the app info
 * that parseFileName takes from the path. They remove only what was sent and return true only when
 * nothing remains.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.os.Environment;

import app.analytics.Event2;
import app.event.file.EventBatch;
import app.event.file.FileEventDao;
import app.event.report.ReportSender;
import appinfo.OtherAppInfo;
import statsstore.StatsStore;
import app.storage.FileHeader;
import app.storage.FileStorage;
import app.storage.UpgradeSession;
import util.Logger2;
import com.lenovo.lps.reaper.sdk.common.EventLevel;
import com.lenovo.lps.reaper.sdk.config.ReaperConfig;
import eventstore.FileEventDaoV3;

import java.io.File;

/**
 * 上传旧db数据的task
 */
public class UpgradeDispatchTask implements Runnable {
    private static final String TAG = "UpgradeDispatchTask";

    @Override
    public final void run() {
        //获取待上传的数据库文件列表
        String path = Environment.getDataDirectory().getAbsolutePath() + "/data/"
                + ReaperConfig.instance.context.getPackageName() + "/files/";
        // The directory is the files folder under the data dir, built from the context held by
        // ReaperConfig.instance; if it does not exist the run does nothing.
        File files = new File(path);
        if (!files.exists()) {
            return;
        }
        File[] fileList = files.listFiles(new DbFileFilter());
        // listFiles returns null when the directory cannot be read, which also ends the run.
        if (fileList == null) {
            return;
        }

        for (File file : fileList) {
            String filePath = file.getAbsolutePath();
            String dbFileName = file.getName();
            if (!file.exists() || file.isDirectory()) {
                continue;
            }

            boolean uploaded = false;

            // A name that matches none of the four prefixes is skipped and never deleted.
            if (dbFileName.startsWith("lenovo_reaper.db14")
                    || dbFileName.startsWith("lenovo_game.db14")) {
                uploaded = uploadDbFile(filePath, new UpgradeSession());
            } else if (dbFileName.startsWith("lenovo_reaper.db11")) {
                uploaded = uploadDbFile(filePath, new StatsStore());
            } else if (dbFileName.startsWith("lenovo_reaper.db6")) {
                uploaded = uploadEventFile(filePath, new FileEventDao());
            } else if (dbFileName.startsWith("lenovo_reaper.db3")) {
                uploaded = uploadEventFile(filePath, new FileEventDaoV3());
            }

            // A partial send or an exception leaves the file in place, so its remainder is retried
            // on the next run.
            if (uploaded) {
                //数据上传完毕，删除文件
                file.delete();
            }
        }

    }


    /****************** 从旧数据库文件将数据上传、删除的过程 ************/
    public static boolean uploadDbFile(String fileName, UpgradeSession session) {
        try {
            // 打开数据库
            FileStorage storage = new FileStorage(fileName);
            FileHeader header = new FileHeader();
            session.storage = storage;
            synchronized (session.storage) {
                session.header = header;
            }
            session.open();

            boolean complete = true;
            Object sender = ReportSender.instance;
            OtherAppInfo otherAppInfo = parseFileName(fileName);
            // 从session中读取不同level的event数据，并上传
            // 上传优先级event的数据
            Event2[] eventBatch = session.getEntries(EventLevel.LV0);
            int count = ReportSender.send(eventBatch, otherAppInfo);
            session.removeEntries(count, EventLevel.LV0);
            Logger2.info(TAG, "report data of lv0: " + count);

            // 上传正常级别event的数据
            eventBatch = session.getEntries(EventLevel.LV1);
            count = ReportSender.send(eventBatch, otherAppInfo);
            session.removeEntries(count, EventLevel.LV1);
            Logger2.info(TAG, "report data of lv1: " + count);

            if (session.getCount(EventLevel.LV0) + session.getCount(EventLevel.LV1) > 0) {
                complete = false;
            }
            return complete;
        } catch (Exception exp) {
            Logger2.error(TAG, "", exp);
            return false;
        }
    }

    public static boolean uploadEventFile(String fileName, FileEventDao dao) {
        try {
            // 打开数据库
            FileStorage storage = new FileStorage(fileName);
            EventBatch batch = new EventBatch();
            dao.channel = storage;
            synchronized (dao.channel) {
                dao.session = batch;
            }
            dao.activeSession();

            // 从session中读取事件，并上传
            Logger2.info(TAG, "events num: " + dao.getSize());
            Object sender = ReportSender.instance;
            OtherAppInfo otherAppInfo = parseFileName(fileName);
            Event2[] events = dao.getEvents();
            int count = ReportSender.send(events, otherAppInfo);
            Logger2.info(TAG, "report events num: " + count);
            // Deletes exactly the sent count; any events still stored make the method return
            // false.
            dao.deleteEvents(count);

            if (dao.getSize() > 0) {
                return false;
            }
            return true;
        } catch (Exception exp) {
            Logger2.error(TAG, exp.getMessage(), exp);
            return false;
        }
    }

    /**
     * 从数据库文件名解析其他进程的包信息
     *
     * @param fileName 数据库文件名
     * @return 其他进程的包信息，解析失败返回null
     */
    public static OtherAppInfo parseFileName(String fileName) {
        // The argument is the full path, so element 0 holds the directory plus the first name
        // segment and is never read, and the limit keeps any further __ inside element 8. Example:
        // a file named <prefix>__T__A__P__C__V__3__4__true yields uploadTime T, appId A,
        // packageName P, channel C, versionName V, eventCount 3, dataCount 4 and isFinal true.
        String[] elements = fileName.split("__", 9);

        // Too few parts, or non-integer counts in elements 6 and 7, return null, which the upload
        // methods pass straight to ReportSender.send.
        if (elements.length != 9) {
            Logger2.warn(TAG, "invalid file name: " + fileName);
            return null;
        }
        int cc, dc;
        try {
            cc = Integer.parseInt(elements[6]);
            dc = Integer.parseInt(elements[7]);
        } catch (Exception e) {
            Logger2.warn(TAG, "invalid file name: " + fileName);
            return null;
        }
        OtherAppInfo otherAppInfo = new OtherAppInfo();
        otherAppInfo.packageName = elements[3];
        otherAppInfo.appId = elements[2];
        otherAppInfo.versionName = elements[5];
        otherAppInfo.eventCount = cc;
        otherAppInfo.dataCount = dc;
        otherAppInfo.channel = elements[4];
        otherAppInfo.uploadTime = elements[1];
        // Boolean.valueOf is true only for the text true in any case, so extra segments kept in
        // element 8 make it false.
        otherAppInfo.isFinal = Boolean.valueOf(elements[8]);
        Logger2.info(TAG, "otherAppInfo: " + otherAppInfo.toString());
        return otherAppInfo;
    }
}
