/*
 * Measures how long a named event lasted by reading its begin time from beginTimes and subtracting
 * it from the elapsed-realtime clock. The begin entry is cleared on read, so each begin is used at
 * most once. The shared instance holds this state in plain HashMaps.
 */
package com.lenovo.lps.reaper.sdk.device;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class ReaperAppManager {
	public static final ReaperAppManager instance = new ReaperAppManager();
	public int eventCount, pendingCount;
	public long lastTimestamp;
	public volatile boolean ready;
	public final HashMap<String, Long> endTimes;
	public final HashMap<String, Long> beginTimes;

	public ReaperAppManager() {
		new ArrayList<Object>();
		ready = false;
		endTimes = new HashMap<String, Long>();
		beginTimes = new HashMap<String, Long>();
	}

	/**
	 * Returns milliseconds since the stored begin, or -1 for a null or empty action or one with no
	 * begin. Example: begin 5000 and now 7500 give 2500. The result only means something if the
	 * begin time was also taken from elapsedRealtime.
	 */
	public final long getEventDuration(String eventAction) {
		if (eventAction == null || eventAction.length() == 0) {
			Log.e("ReaperAppManager", "invalid eventAction");
			return -1;
		}

		Long beginTime = beginTimes.get(eventAction);
		if (beginTime == null) {
			Log.e("ReaperAppManager", "not found this begin event of this event action: " + eventAction);
			return -1;
		}
		// Putting null rather than removing keeps the key, but get then returns null, so a second
		// call for the same action takes the -1 path.
		beginTimes.put(eventAction, null);

		return SystemClock.elapsedRealtime() - beginTime.longValue();
	}
}
