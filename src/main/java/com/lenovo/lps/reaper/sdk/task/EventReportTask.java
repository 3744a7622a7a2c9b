/*
 * Uploads the stored events of one priority level when the network policy allows it and enough
 * events or time have built up, then pauses before the next attempt. The report_time preference
 * links successive runs: a successful upload stamps it, and isOverReportInterval lets a later run
 * send a small batch once the interval has passed. After any completed post, the thread sleeps for
 * a delay chosen by ReportCounter's fail count.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.util.Log;

import com.lenovo.lps.reaper.sdk.common.EventLevel;
import com.lenovo.lps.reaper.sdk.config.ReaperConfig;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.storage.EventDbStorage;
import com.lenovo.lps.reaper.sdk.remoteconfig.ServerConfigStorage;
import util.Logger2;
import app.event.report.ReportHandlerHolder;
import statistics.ReportCounter;

public class EventReportTask extends AbstractReaperHttpRequestTask {
    public EventLevel priority;
    public EventDbStorage eventStorage;
    /**
     * When true, both the network check and the count-or-interval check are skipped.
     */
    public boolean isReportImmediately;
    public ReportHandlerHolder reportManager;

    public static boolean isOverReportInterval() {
        ReaperConfig config = ReaperConfig.instance;
        long interval = config.appConfig.reportInterval;
        // A missing report_time reads as 0, so the first run always counts as over the interval.
        // For example, an interval of 60000 with the last report 30000 ms ago gives false.
        long runtimePeriod = System.currentTimeMillis() - config.runtimeConfig.prefs.getLong("report_time", 0L);
        return interval <= runtimePeriod;
    }

    @Override // com.lenovo.lps.reaper.sdk.task.AbstractReaperHttpRequestTask
    public final void execute() {
        int result;
        Logger2.debug("EventReportTask", "EventReportTask::processHttpRequest");
        Logger2.debug("EventReportTask", "isReportImmediately = " + this.isReportImmediately);
        Logger2.debug("EventReportTask", "ServerConfigManager.getInstance().readyForReport(priority) = " + ServerConfigStorage.instance.isSendable(this.priority));
        Logger2.debug("EventReportTask", "isEventEnough(priority) = " + Boolean.valueOf(this.eventStorage.countEventsByPriority(this.priority) >= ServerConfigStorage.instance.resolveState(this.priority)));
        Logger2.debug("EventReportTask", "isOverReportInterval = " + isOverReportInterval());
        if (!this.isReportImmediately && !ServerConfigStorage.instance.isSendable(this.priority)) {
            Logger2.debug("EventReportTask", "not ready for reporting.");
            Logger2.verbose("no need send log: the priority of current network is traffic off.");
        } else if (!this.isReportImmediately && this.eventStorage.countEventsByPriority(this.priority) < ServerConfigStorage.instance.resolveState(this.priority) && !isOverReportInterval()) {
            Logger2.debug("EventReportTask", "current number of events is not enough.");
            Logger2.verbose("no need send log: current storage number of events is not enough.");
        } else {
            EventLevel priority = this.priority;
            // -1 means no post was made, either because there were no events or because loading
            // failed; it also skips the delay below.
            int result2 = -1;
            Event[] events = null;
            try {
                events = this.eventStorage.loadEventsByPriority(priority);
                ReportHandlerHolder reportManager = this.reportManager;
                if (events != null) {
                    if (events.length != 0) {
                        Logger2.debug("ReportManager", "start postEvents");
                        result2 = reportManager.handler.postEvents(events, null);
                    }
                }
                // Zero means the post sent nothing. Any other count stamps report_time and deletes
                // every loaded event.
                if (result2 == 0 || result2 == -1) {
                    Logger2.debug("EventReportTask", "no reported event.");
                } else {
                    ReaperConfig.instance.runtimeConfig.prefs.edit()
                            .putLong("report_time", System.currentTimeMillis()).commit();
                    this.eventStorage.deleteEvents(events);
                }
            } catch (Exception e) {
                Log.e("EventReportTask", "some error occured when dispatch. " + e.getMessage());
            }
            if (result2 != -1) {
                // wait before the next report, as configured for the current attempt
                ReportCounter counter = ReportCounter.instance;
                try {
                    // An index past the end of delaySeconds throws, which resets failCount to 0
                    // and skips the wait. Otherwise this thread sleeps that many seconds, and an
                    // interrupt also resets failCount.
                    result = ReportCounter.delaySeconds[counter.failCount];
                } catch (Exception e2) {
                    counter.failCount = 0;
                    result = 0;
                }
                if (result != 0) {
                    try {
                        Thread.sleep(((long) result) * 1000);
                    } catch (InterruptedException e3) {
                        counter.failCount = 0;
                        e3.printStackTrace();
                    }
                }
            }
        }
    }
}
