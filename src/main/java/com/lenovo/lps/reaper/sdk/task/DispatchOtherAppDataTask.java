/*
 * Collects analytics data files that belong to other installed apps and uploads them on their
 * behalf. run takes the list of apps either from standalone directories on external storage or
 * from the server config. dispatchAppData finds each app's newest data file and copies or moves it
 * into a new timestamped directory under configUrl, with the app's identity written into the new
 * file name. run then walks those staged directories: reportDataFile picks a reader by file-name
 * prefix, and parseOtherAppInfo reads the identity back from the name so each upload is tagged
 * with its app. A staged file is deleted only once it is fully sent, so leftovers are retried on a
 * later run.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.common.EventLevel;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.storage.EventDbStorage;
import com.lenovo.lps.reaper.sdk.device.NetworkType;
import com.lenovo.lps.reaper.sdk.remoteconfig.ServerConfigStorage;
import app.event.file.EventBatch;
import app.event.file.FileEventDao;
import eventstore.FileEventDaoV3;
import app.storage.FileHeader;
import app.storage.FileStorage;
import app.storage.UpgradeSession;
import util.Logger2;
import appinfo.OtherAppInfo;
import app.event.report.EventReportHandler;
import app.event.report.ReportSender;
import statsstore.StatsStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Each instance holds only its two constructor values; the staging root is read from
 * ServerConfigStorage.instance.configUrl each time it is needed.
 */
public class DispatchOtherAppDataTask implements Runnable {
    public final Context context;
    /**
     * When true, apps come from the /reaper directories on external storage and data files are
     * copied. When false, apps come from the server config, each app's data directory is taken
     * from its installed package, and data files are moved with renameTo.
     */
    public final boolean useLocalStorage;

    public DispatchOtherAppDataTask(Context ctx, boolean ul) {
        this.context = ctx;
        this.useLocalStorage = ul;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // These checks gate everything, including the upload of files staged by earlier runs,
        // because configUrl is also the staging root.
        if (!NetworkType.isNetworkConnected() || ServerConfigStorage.instance.configUrl == null) {
            Log.e("DispatchOtherAppDataTask", "network not ready or local file path not ready");
            return;
        }
        try {
            ConcurrentLinkedQueue<OtherAppInfo> otherAppIndexs;
            if (this.useLocalStorage) {
                otherAppIndexs = listStandaloneAppData();
            } else {
                otherAppIndexs = ServerConfigStorage.instance.generalConfig.otherAppInfos;
            }
            // A null list, for example when external storage is not mounted, also skips the upload
            // pass below, so files already staged wait for a later run.
            if (otherAppIndexs == null) {
                return;
            }
            // Every app is staged before any upload starts, so files staged in this run are sent
            // in the same run.
            Iterator<OtherAppInfo> it = otherAppIndexs.iterator();
            while (it.hasNext()) {
                OtherAppInfo otherAppInfo = it.next();
                dispatchAppData(otherAppInfo);
            }
            File dir = new File(ServerConfigStorage.instance.configUrl);
            File[] listFiles = dir.listFiles();
            if (listFiles == null) {
                return;
            }
            // Only subdirectories of configUrl are examined; plain files at its top level are
            // ignored.
            for (File file : listFiles) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    // The contents are listed before any file in them is deleted, so a directory
                    // emptied in this pass is removed only on a later run, when it is found empty.
                    if (files == null || files.length == 0) {
                        boolean deleted = file.delete();
                        if (!deleted) {
                            Logger2.warn("DispatchOtherAppDataTask", "delete dir fail: " + file.getAbsolutePath());
                        }
                    }
                    if (files != null) {
                        for (File f : files) {
                            boolean reported = reportDataFile(f);
                            // A file is deleted only when reportDataFile reports nothing left in
                            // it; partly sent files stay for the next run.
                            if (reported) {
                                boolean deleted2 = f.delete();
                                if (!deleted2) {
                                    Logger2.warn("DispatchOtherAppDataTask", "delete file fail: " + f.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole pass, including the remaining apps and staged files,
            // and is only logged.
            Logger2.logException("DispatchOtherAppDataTask", e.getMessage(), e);
        }
    }

    /**
     * Stages one app's newest data file for upload. The app must be installed with the configured
     * package name and, where one is given, a matching version. Nothing is staged when no package
     * matches, no data file exists, the file is not both readable and writable, the directory
     * cannot be created, or the copy or move fails.
     */
    public final void dispatchAppData(OtherAppInfo appInfo) {
        String str;
        String str2;
        String str3;
        boolean fg = false;
        boolean betterDir = false;
        String installedVersionName = null;
        int installedVersionCode = 0;
        List<PackageInfo> packs = this.context.getPackageManager().getInstalledPackages(4096);
        Iterator<PackageInfo> it = packs.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            PackageInfo info = it.next();
            // The third branch is reached only when versionCode is not -1, so a non-empty name
            // there needs both name and code to match. An empty name with a real code needs only
            // the code. For example, config ("", 5) against installed ("2.1", 5) matches through
            // the last branch.
            if (info.packageName.equals(appInfo.packageName)) {
                if (appInfo.versionName.length() == 0 && appInfo.versionCode == -1) {
                    betterDir = true;
                } else if (appInfo.versionName.length() > 0 && appInfo.versionCode == -1) {
                    if (appInfo.versionName.equals(info.versionName)) {
                        betterDir = true;
                    }
                } else if (appInfo.versionName.length() != 0 || appInfo.versionCode == -1) {
                    if (appInfo.versionName.equals(info.versionName) && appInfo.versionCode == info.versionCode) {
                        betterDir = true;
                    }
                } else if (appInfo.versionCode == info.versionCode) {
                    betterDir = true;
                }
                // The installed version is kept apart from the configured one, so the staged name
                // records what is actually installed.
                if (betterDir) {
                    // Only in server-config mode is the path taken from the installed package;
                    // standalone entries keep the /reaper directory set by listStandaloneAppData.
                    if (!this.useLocalStorage) {
                        appInfo.dataDirPath = info.applicationInfo.dataDir + "/files/";
                    }
                    installedVersionName = info.versionName;
                    installedVersionCode = info.versionCode;
                    fg = true;
                    break;
                }
            }
        }
        // A package with the right name but a non-matching version leaves fg false, so the app is
        // skipped just like an uninstalled one.
        if (!fg) {
            Logger2.debug("DispatchOtherAppDataTask", "not find this app: " + appInfo.toString());
            return;
        }
        File otherAppDir = new File(appInfo.dataDirPath);
        Logger2.debug("DispatchOtherAppDataTask", "other app dir: " + otherAppDir.getAbsolutePath());
        File[] fs = otherAppDir.listFiles(new OtherAppDataFilter());
        if (fs != null && fs.length != 0) {
            File dataFile = null;
            int length = fs.length;
            // Picks the name that sorts highest as a string, compared character by character
            // rather than as a number. For example, between lenovo_reaper.db3 and
            // lenovo_reaper.db6 the db6 file wins. Only that one file is staged per run.
            if (length != 0) {
                dataFile = fs[0];
                if (fs.length != 1) {
                    for (int i = 1; i < fs.length; i++) {
                        if (fs[i].getName().compareTo(dataFile.getName()) > 0) {
                            dataFile = fs[i];
                        }
                    }
                }
            }
            // Write access is needed as well because the source is deleted, cleared or renamed
            // after staging.
            if (dataFile == null || !dataFile.canRead() || !dataFile.canWrite()) {
                Logger2.warn("DispatchOtherAppDataTask", "dataFile can't read or write. ");
                return;
            }
            // configUrl is joined directly to the millisecond timestamp with no separator, so the
            // directory sits inside configUrl only when configUrl ends with one. mkdir returns
            // false when the directory already exists, for example when two apps are staged in the
            // same millisecond, and that app is then skipped.
            StringBuilder fullPath = new StringBuilder(ServerConfigStorage.instance.configUrl).append(System.currentTimeMillis());
            if (new File(fullPath.toString()).mkdir()) {
                // The name has nine parts joined by double underscores: data file name, appKey,
                // package, appName, channel, installed versionName, installed versionCode, type
                // and standalone. For example, appKey K, package p.q, appName App, empty channel,
                // version 1.0 code 5, type 10 and standalone true give
                // lenovo_reaper.db6__K__p.q__App____1.0__5__10__true. A null appKey or channel
                // becomes an empty string, so the part count stays nine.
                fullPath.append(File.separator).append(dataFile.getName()).append("__");
                if (appInfo.appKey == null) {
                    str = "";
                } else {
                    str = appInfo.appKey;
                }
                fullPath.append(str).append("__").append(appInfo.packageName).append("__").append(appInfo.appName).append("__");
                if (appInfo.channel == null) {
                    str2 = "";
                } else {
                    str2 = appInfo.channel;
                }
                fullPath.append(str2).append("__");
                fullPath.append(installedVersionName).append("__").append(installedVersionCode).append("__").append(appInfo.type).append("__").append(appInfo.standalone);
                str3 = fullPath.toString();
            } else {
                Logger2.warn("DispatchOtherAppDataTask", "mkdir local dir fail.");
                str3 = null;
            }
            Logger2.debug("DispatchOtherAppDataTask", "app data file path: " + dataFile.getAbsolutePath().toString());
            Logger2.debug("DispatchOtherAppDataTask", "new data file path: " + str3);
            if (str3 == null) {
                return;
            }
            if (this.useLocalStorage) {
                String oldPath = dataFile.getAbsolutePath();
                // copy the data file into the local report directory
                boolean copyResult = false;
                FileInputStream inputStream = null;
                FileChannel inChannel = null;
                FileOutputStream outputStream = null;
                FileChannel outChannel = null;
                try {
                    inputStream = new FileInputStream(oldPath);
                    inChannel = inputStream.getChannel();
                    outputStream = new FileOutputStream(str3);
                    outChannel = outputStream.getChannel();
                    // transferFrom copies from position 0 up to the source's current size;
                    // copyResult becomes true only if no IOException was thrown.
                    outChannel.transferFrom(inChannel, 0L, inChannel.size());
                    copyResult = true;
                } catch (IOException e) {
                    Logger2.logException("com.lenovo.lps.reaper.sdk.r.a", "", e);
                } finally {
                    // Each channel and stream is closed with its own catch, so one failing close
                    // does not skip the others.
                    if (inChannel != null) {
                        try {
                            inChannel.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (outChannel != null) {
                        try {
                            outChannel.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                if (copyResult) {
                    // The event database is emptied through EventDbStorage rather than deleted.
                    // The file stays, but its events are not staged again on the next run.
                    if ("lenovo_reaper.db".equals(dataFile.getName())) {
                        EventDbStorage storage = new EventDbStorage(this.context, dataFile.getAbsolutePath());
                        storage.openDatabase();
                        storage.clearAll();
                        return;
                    } else if (dataFile.delete()) {
                        return;
                    } else {
                        // str3 is reused as the warning text on every failure path and logged once
                        // at the end.
                        str3 = "delete data file fail.";
                    }
                } else {
                    str3 = "copy data file fail.";
                }
            } else {
                // renameTo moves the file without copying it. If the move fails, for example
                // across file systems, the source stays in place and is tried again on the next
                // run.
                boolean moveResult = dataFile.renameTo(new File(str3));
                if (moveResult) {
                    return;
                }
                str3 = "move data file fail.";
            }
            Logger2.warn("DispatchOtherAppDataTask", str3);
            return;
        }
        Logger2.warn("DispatchOtherAppDataTask", "no data file.");
    }

    /**
     * Uploads one staged file and returns true only when the file has no data left, which tells
     * run to delete it. Names that match none of the prefixes return false and are kept.
     */
    public final boolean reportDataFile(File f) {
        String filePath = f.getAbsolutePath();
        String fileName = f.getName();
        Logger2.debug("DispatchOtherAppDataTask", "start to report data of this file: " + filePath);
        // Order matters: every other prefix begins with lenovo_reaper.db, so the plain check must
        // come last. db14 and db11 are tested in full because both begin with db1.
        if (fileName.startsWith("lenovo_reaper.db14") || fileName.startsWith("lenovo_game.db14")) {
            return reportLvData(filePath, new UpgradeSession());
        } else if (fileName.startsWith("lenovo_reaper.db11")) {
            // StatsStore and FileEventDaoV3 are passed where UpgradeSession and FileEventDao are
            // expected, so they are subtypes that go through the same reporting steps.
            return reportLvData(filePath, new StatsStore());
        } else if (fileName.startsWith("lenovo_reaper.db6")) {
            return reportEventsFile(filePath, new FileEventDao());
        } else if (fileName.startsWith("lenovo_reaper.db3")) {
            return reportEventsFile(filePath, new FileEventDaoV3());
        } else if (fileName.startsWith("lenovo_reaper.db")) {
            EventDbStorage storage = null;
            try {
                storage = new EventDbStorage(this.context, filePath);
                storage.openDatabase();
                Logger2.debug("DispatchOtherAppDataTask", "events num: " + storage.countEvents());
                EventReportHandler eventReportHandler = new EventReportHandler();
                OtherAppInfo otherAppInfo = parseOtherAppInfo(filePath);
                Event[] events = storage.loadAllEvents();
                // The identity parsed from the staged name is sent with the events. Any nonzero
                // count deletes every loaded event, not just that many; zero keeps them all.
                int num = eventReportHandler.postEvents(events, otherAppInfo);
                Logger2.debug("DispatchOtherAppDataTask", "report events num: " + num);
                if (num == 0) {
                    Logger2.error("DispatchOtherAppDataTask", "send file error!");
                } else {
                    storage.deleteEvents(events);
                }
                // Returns true only when the database is empty afterwards; otherwise, and on any
                // exception, it returns false and the file is kept.
                int num2 = storage.countEvents();
                if (num2 <= 0) {
                    return true;
                }
            } catch (Exception e) {
                Logger2.logException("DispatchOtherAppDataTask", e.getMessage(), e);
            }
        }
        return false;
    }

    /**
     * Attaches a FileStorage and a new FileHeader to the store, opens it, then sends LV0 entries
     * before LV1 entries. Only as many entries as ReportSender.send reports are removed. For
     * example, 7 LV0 entries with 5 sent leaves 2, so the method returns false and the file is
     * retried later.
     */
    public static boolean reportLvData(String filePath, UpgradeSession store) {
        try {
            FileStorage storage = new FileStorage(filePath);
            FileHeader header = new FileHeader();
            store.storage = storage;
            // The header is assigned while holding the lock of the storage just given to the
            // store; open runs only after both are set.
            synchronized (store.storage) {
                store.header = header;
            }
            store.open();
            OtherAppInfo otherAppInfo = parseOtherAppInfo(filePath);
            EventLevel priority = EventLevel.LV0;
            int number = ReportSender.send(store.getEntries(priority), otherAppInfo);
            store.removeEntries(number, priority);
            Logger2.debug("DispatchOtherAppDataTask", "report data of lv0: " + number);
            EventLevel priority2 = EventLevel.LV1;
            int number2 = ReportSender.send(store.getEntries(priority2), otherAppInfo);
            store.removeEntries(number2, priority2);
            Logger2.debug("DispatchOtherAppDataTask", "report data of lv1: " + number2);
            if (store.getCount(priority) + store.getCount(priority2) <= 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger2.logException("DispatchOtherAppDataTask", e.getMessage(), e);
            return false;
        }
    }

    /**
     * Follows the same pattern for a single event queue. The storage and a new EventBatch session
     * are attached and activeSession opens them. After sending, exactly the sent count goes to
     * deleteEvents, and the method returns true only when getSize is then zero or less.
     */
    public static boolean reportEventsFile(String filePath, FileEventDao store) {
        try {
            FileStorage storage = new FileStorage(filePath);
            EventBatch session = new EventBatch();
            store.channel = storage;
            synchronized (store.channel) {
                store.session = session;
            }
            store.activeSession();
            Logger2.debug("DispatchOtherAppDataTask", "events num: " + store.getSize());
            OtherAppInfo otherAppInfo = parseOtherAppInfo(filePath);
            int num = ReportSender.send(store.getEvents(), otherAppInfo);
            Logger2.debug("DispatchOtherAppDataTask", "report events num: " + num);
            store.deleteEvents(num);
            int num2 = store.getSize();
            if (num2 > 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger2.logException("DispatchOtherAppDataTask", e.getMessage(), e);
            return false;
        }
    }

    /**
     * Rebuilds an app's identity from a staged path written by dispatchAppData; part 0, the
     * directory path plus data file name, is ignored. It needs exactly nine parts and an integer
     * version code and type, and returns null otherwise. The limit of 9 keeps any extra double
     * underscores in the last part. Any last part other than "true", ignoring case, gives
     * standalone false.
     */
    public static OtherAppInfo parseOtherAppInfo(String source) {
        String[] points = source.split("__", 9);
        if (points.length == 9) {
            int appVersionCode;
            int type;
            try {
                appVersionCode = Integer.parseInt(points[6]);
                type = Integer.parseInt(points[7]);
            } catch (Exception e) {
                Logger2.warn("DispatchOtherAppDataTask", "invalid file name: " + source);
                return null;
            }
            OtherAppInfo otherAppInfo = new OtherAppInfo();
            otherAppInfo.appName = points[3];
            otherAppInfo.packageName = points[2];
            otherAppInfo.versionName = points[5];
            otherAppInfo.versionCode = appVersionCode;
            otherAppInfo.type = type;
            otherAppInfo.channel = points[4];
            otherAppInfo.appKey = points[1];
            otherAppInfo.standalone = Boolean.valueOf(Boolean.parseBoolean(points[8]));
            Logger2.debug("DispatchOtherAppDataTask", "otherAppInfo: " + otherAppInfo.toString());
            return otherAppInfo;
        }
        Logger2.warn("DispatchOtherAppDataTask", "invalid file name: " + source);
        return null;
    }

    /**
     * Builds app entries from the entries under <external storage>/reaper, each named
     * appKey__package__appName__channel. Returns null when storage is not mounted or the folder is
     * missing or empty. Otherwise it returns a queue, which is empty if no name has four parts.
     */
    public static ConcurrentLinkedQueue<OtherAppInfo> listStandaloneAppData() {
        String status = Environment.getExternalStorageState();
        if (!"mounted".equals(status)) {
            Logger2.debug("DispatchOtherAppDataTask", "external storage is not mounted: " + status);
            return null;
        }
        ConcurrentLinkedQueue<OtherAppInfo> indexQueue = new ConcurrentLinkedQueue<>();
        try {
            File historyDir = new File(new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/reaper").toString());
            Logger2.debug("DispatchOtherAppDataTask", "stand alone app data file path: " + historyDir.getAbsolutePath());
            if (!historyDir.exists()) {
                Logger2.debug("DispatchOtherAppDataTask", "stand alone app data file not exist.");
                return null;
            }
            File[] files = historyDir.listFiles();
            if (files == null || files.length == 0) {
                Logger2.debug("DispatchOtherAppDataTask", "not found stand alone app data file.");
                return null;
            }
            String[] split = null;
            for (File file : files) {
                String name = file.getName();
                // Limit 4 keeps any further double underscores inside the channel; names with
                // fewer parts are logged and skipped. For example, K__p.q__App__main gives appKey
                // K, package p.q, appName App and channel main.
                split = name.split("__", 4);
                if (split == null || split.length != 4) {
                    Log.e("DispatchOtherAppDataTask", "directory name is invalid: " + name);
                } else {
                    OtherAppInfo otherAppInfo = new OtherAppInfo();
                    otherAppInfo.appKey = split[0];
                    otherAppInfo.packageName = split[1];
                    otherAppInfo.appName = split[2];
                    otherAppInfo.channel = split[3];
                    // An empty versionName with versionCode -1 makes dispatchAppData accept any
                    // installed version of the package. dataDirPath points at this entry, which is
                    // not checked to be a directory.
                    otherAppInfo.versionName = "";
                    otherAppInfo.versionCode = -1;
                    otherAppInfo.type = 10;
                    otherAppInfo.dataDirPath = file.getAbsolutePath();
                    otherAppInfo.standalone = true;
                    indexQueue.add(otherAppInfo);
                }
            }
        } catch (Exception e) {
            // An exception partway through returns the entries collected so far rather than null.
            Logger2.logException("DispatchOtherAppDataTask", "", e);
        }
        return indexQueue;
    }
}
