package statistics;

import com.lenovo.lps.reaper.sdk.db.Analysis;
import com.lenovo.lps.reaper.sdk.db.storage.EventDbStorage;
import com.lenovo.lps.reaper.sdk.remoteconfig.ServerConfigStorage;

/**
 * Send statistics: each event report (its flag is its start time) and the HTTP status it ended
 * with become one Analysis row, while the server config asks for them (AnalysisSend).
 */
public final class ReportStats {
    public static final Object lock = new Object();
    public static final ReportStats instance = new ReportStats();

    /** The SDK's storage, set when the SDK starts. */
    public EventDbStorage store;
    public String exceptionName;
    private long start;
    private int count;
    private int networkType;

    public void recordReport(int count, int networkType, String flag) {
        synchronized (lock) {
            this.start = Long.parseLong(flag);
            this.count = count;
            this.networkType = networkType;
        }
    }

    public void recordStatus(int status) {
        synchronized (lock) {
            if (store != null && ServerConfigStorage.instance.extraConfig.analysisSend) {
                store.getAnalysisDao().insert(new Analysis(start, System.currentTimeMillis(), count, status, networkType));
            }
        }
    }
}
