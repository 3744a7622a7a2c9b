package app.event.report;

import com.lenovo.lps.reaper.sdk.db.Event;

import app.analytics.Event2;
import appinfo.OtherAppInfo;

/**
 * Reports events read from another app's event file: they go out as that app's events through
 * EventReportHandler. Returns how many were sent (0 when none or on failure).
 */
public final class ReportSender {
    public static final ReportSender instance = new ReportSender();

    public static int send(Event2[] events, OtherAppInfo info) {
        if (events == null || events.length == 0) {
            return 0;
        }
        Event[] converted = new Event[events.length];
        for (int i = 0; i < events.length; i++) {
            Event2 e2 = events[i];
            Event e = new Event(info == null ? null : info.packageName, info == null ? null : info.appKey,
                    e2.category, e2.action, e2.label, e2.value, e2.userIdClass, e2.userId, e2.priority, e2.params);
            e.setTimestampEvent(e2.timestamp);
            e.setRandomVal(e2.random);
            e.setSessionId(e2.sessionId);
            e.setSessionTimeFirst(e2.sessionFirst);
            e.setSessionTimePre(e2.sessionPrevious);
            e.setSessionTimeCur(e2.sessionCurrent);
            e.setVisits(e2.visits);
            e.setNetworkStatus(e2.networkStatus);
            converted[i] = e;
        }
        return new EventReportHandler().postEvents(converted, info);
    }
}
