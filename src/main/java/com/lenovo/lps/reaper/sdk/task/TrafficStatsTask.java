/*
 * Builds the initial event: the bytes this app's process received and sent since the previous
 * report, plus CPU, memory and storage details. getEvent reads the last counters saved in the
 * traffic preferences and finds the app's uid among running processes. It then reads the system
 * per-uid counters and stores the new totals, so each run reports only the growth since the last
 * run. context must be set before the task runs; the inherited run then saves the event.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;

import app.analytics.ParamMap;
import traffic.TrafficSnapshot;
import util.Logger2;
import com.lenovo.lps.reaper.sdk.config.ReaperConfig;
import com.lenovo.lps.reaper.sdk.common.EventLevel;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.device.DeviceInfo2;
import com.lenovo.lps.reaper.sdk.remoteconfig.ServerConfigStorage;

import java.util.Iterator;
import java.util.List;

/**
 * Task : builds an initial event with the network traffic used since the last record
 * and the device info.
 */
public class TrafficStatsTask extends EventSaveTask {
    /**
     * getEvent needs this for preferences, the activity service and the package name, so it must
     * be assigned before run.
     */
    public Context context;

    /**
     * Shared by all instances and created on the first getEvent, so device details are gathered
     * once per process.
     */
    public static DeviceInfo2 deviceInfo;

    public TrafficStatsTask(){
        // The task is not forced, so run discards the event if Event.check rejects it.
        super(false);
    }

   @Override
   public final Event getEvent() {
       String category="__INITIAL__";
       String action="initial";
		SharedPreferences sharedPreferences = context.getSharedPreferences("traffic", Context.MODE_PRIVATE);
		long lastRxTrafficNumber = sharedPreferences.getLong("traffic_rx", 0);
        long lastTxTrafficNumber = sharedPreferences.getLong("traffic_tx", 0);
        Logger2.debug("ReaperAppManager", "lastRxTrafficNumber: " + lastRxTrafficNumber);
        Logger2.debug("ReaperAppManager", "lastTxTrafficNumber: " + lastTxTrafficNumber);

        //获取当前进程的UID，也就是当前APP的UID

        int uid = -1;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // The first running process whose name contains the package name supplies the uid, so a
        // process such as pkg:remote can also match. With no match, uid stays -1 and no traffic is
        // reported.
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        if (list != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> localIterator = list.iterator();
            while (localIterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = localIterator.next();
                if (runningAppProcessInfo.processName.contains(context.getPackageName())) {
                    uid = runningAppProcessInfo.uid;
                    break;
                }
            }
        }

        TrafficSnapshot currentTrafficInfo = null;
        if (uid == -1) {
            Logger2.error("ReaperAppManager", "not found this process.");
        } else {
            Logger2.debug("ReaperAppManager", "uid: " + uid);
            long rxBytes = TrafficStats.getUidRxBytes(uid);
            long txBytes = TrafficStats.getUidTxBytes(uid);
            // TrafficStats returns -1 when per-uid counts are unsupported; a snapshot is taken if
            // either direction is available.
            if (rxBytes != -1 || txBytes != -1) {
                currentTrafficInfo = new TrafficSnapshot(rxBytes, txBytes);
            } else {
                Logger2.error("ReaperAppManager", "get traffic stats error.");
            }
        }

        TrafficSnapshot ts = null;
        if (currentTrafficInfo == null) {
            ts = null;
        } else {
            Logger2.debug("ReaperAppManager", "curRxTrafficNumber: " + currentTrafficInfo.rx);
            Logger2.debug("ReaperAppManager", "curTxTrafficNumber: " + currentTrafficInfo.tx);
            // Differences start at zero, so a direction with no growth or a failed preference
            // write reports 0.
            ts = new TrafficSnapshot(0, 0);
            // update traffic
            // Counters restart after a reboot, so a lower value measures from zero.
            if (currentTrafficInfo.rx < lastRxTrafficNumber) {
                lastRxTrafficNumber = 0;
            }
            if (currentTrafficInfo.tx < lastTxTrafficNumber) {
                lastTxTrafficNumber = 0;
            }
            // Example: a saved rx of 5000 and a current 8000 store 8000 and report 3000. After a
            // reboot, a current 1200 resets the base to 0 and reports 1200. Equal values write
            // nothing.
            if (currentTrafficInfo.rx > lastRxTrafficNumber) {
                // The difference counts only if the new total was committed, so bytes are reported
                // only when the saved baseline moves past them.
                if(sharedPreferences.edit().putLong("traffic_rx", currentTrafficInfo.rx).commit()){
                    ts.rx = currentTrafficInfo.rx - lastRxTrafficNumber;
                } else {
                    Logger2.debug("ReaperAppManager", "put rx traffic data error");
                }
            }
            if (currentTrafficInfo.tx > lastTxTrafficNumber) {
                if(sharedPreferences.edit().putLong("traffic_tx", currentTrafficInfo.tx).commit()){
                    ts.tx = currentTrafficInfo.tx - lastTxTrafficNumber;
                } else {
                    Logger2.debug("ReaperAppManager", "put tx traffic data error");
                }
            }
        }
		// get traffic diff value
		long rxDiffTrafficNumber = 0;
		long txDiffTrafficNumber = 0;
		// A missing snapshot, from no uid or unsupported counters, leaves both differences at 0.
		if (ts != null) {
			rxDiffTrafficNumber = ts.rx > 0 ? ts.rx : 0;
			txDiffTrafficNumber = ts.tx > 0 ? ts.tx : 0;
		}
        //过滤日志
        EventLevel priority = ServerConfigStorage.instance.getIgnoreLevel(category, action);
        // Any non-null level with a nonzero ordinal becomes LV0; a null level passes through
        // unchanged.
        if (priority != null && priority.ordinal() != 0) {
            priority = EventLevel.LV0;
        }
        // build event
        ReaperConfig publicConfig = ReaperConfig.instance;

        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo2();
        }
        // 加入CPU、内存和存储信息
        ParamMap _params = new ParamMap();
        _params.putExtra("cm", deviceInfo.cpuModel);
        _params.putExtra("cc", String.valueOf(deviceInfo.cpuCores));
        _params.putExtra("maf", deviceInfo.cpuMaxFrequency);
        _params.putExtra("mif", deviceInfo.cpuMinFrequency);
        _params.putExtra("tm", deviceInfo.totalMemory);
        _params.putExtra("rt", String.valueOf(deviceInfo.romTotal));

        // Received bytes become the event's text value and sent bytes its numeric total, for
        // example value 3000 and total 1200.0.
        final Event event = new Event(context.getPackageName(),
                publicConfig.appConfig.applicationToken,
                category, action,String.valueOf(rxDiffTrafficNumber), txDiffTrafficNumber, publicConfig.getOverrideKey(),
                publicConfig.getOverrideValue(), priority, _params);
        return event;

   }

}
