/*
 * At app start, queues event-sending tasks for two priority levels, sized by how many events of
 * each level are stored. It returns early when offline or when custom dispatch is on. eventStore
 * and eventBuilder must be set before run, since run uses both.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.config.ReaperConfig;
import com.lenovo.lps.reaper.sdk.db.storage.EventDbStorage;
import com.lenovo.lps.reaper.sdk.device.NetworkType;
import com.lenovo.lps.reaper.sdk.common.EventLevel;

import util.Logger2;

public class AppStartSendTask implements Runnable {
	public TaskFactory eventBuilder;
	public EventDbStorage eventStore = null;
	private static final int MAX_COUNT = 300;

	public AppStartSendTask() {
	}

	@Override
	public final void run() {
		Logger2.logProgress("AppStart Send Begin");
		if (!NetworkType.isNetworkConnected() || ReaperConfig.instance.appConfig.customDispatch) {
			return;
		}

		// Upper limits on task counts before headroom: 2 for level 0 and 6 for level 1.
		int counts[] = { 2, 6 };

		int num0 = eventStore.countEventsByPriority(EventLevel.LV0);
		int num1 = eventStore.countEventsByPriority(EventLevel.LV1);

		// Counts batches of MAX_COUNT, rounding up for any remainder. Example: 650 events give 2
		// full batches plus 50 left over, so 3, capped to 2.
		counts[0] = Math.min(num0 % MAX_COUNT > 0 ? num0 / MAX_COUNT + 1
				: num0 / MAX_COUNT, counts[0]);

		// Level 1 rounds up only when more than 10 events are left over: 610 gives 2, 611 gives 3,
		// capped at 6.
		counts[1] = Math.min(num1 % MAX_COUNT > 10 ? num1 / MAX_COUNT + 1
				: num1 / MAX_COUNT, counts[1]);

		// Add headroom to the number of send tasks.
		counts[0] = counts[0] + 1;
		// The cast truncates: 6 becomes 7, 2 stays 2, 1 stays 1 and 0 stays 0. So level 0 always
		// gets at least one task, but level 1 can get none.
		counts[1] = (int) (counts[1] * 1.3);

		for (int i = 0; i < counts[0]; i++) {
			Runnable r = eventBuilder.createTask(EventLevel.LV0, false);			
			TaskHandler.INSTANCE.execute(r, 2);
		}

		for (int i = 0; i < counts[1]; i++) {
			Runnable r = eventBuilder.createTask(EventLevel.LV1, false);
			TaskHandler.INSTANCE.execute(r, 2);
		}
		
		Logger2.logProgress("AppStart Send level0 = " + counts[0] + " level1 = "
				+ counts[1]);
	}

}
