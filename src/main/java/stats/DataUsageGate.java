package stats;

import com.lenovo.lps.reaper.sdk.config.ReaperConfig;

/** Lets an interval send go out at most once per task interval (lenovo:taskInterval). */
public final class DataUsageGate {
    public static final DataUsageGate instance = new DataUsageGate();
    private long lastUsage;

    public synchronized boolean isAllowed() {
        return System.currentTimeMillis() - lastUsage >= ReaperConfig.instance.appConfig.taskInterval;
    }

    public synchronized void recordUsage() {
        lastUsage = System.currentTimeMillis();
    }
}
