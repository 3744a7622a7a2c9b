/*
 * Base class for network tasks. run passes a chain of gates in order: report permission (skipped
 * when ignorePermission is set), the transfer switch, connectivity, the subclass's isReady, and
 * screen state. It calls the subclass's execute only when all of them pass. Each failed gate logs
 * and returns without retrying.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.config.ReaperConfig;
import com.lenovo.lps.reaper.sdk.device.NetworkType;
import com.lenovo.lps.reaper.sdk.sdac.ScreenStateUtil;

import util.Logger2;

public abstract class AbstractReaperHttpRequestTask implements Runnable {

	/**
	 * Static, so one value serves every task; it is passed to the screen-state check on each run.
	 */
	public static Context context;
	public boolean ignorePermission = false;

	public AbstractReaperHttpRequestTask() {
	}

	public AbstractReaperHttpRequestTask(boolean ignorePermission) {
		this.ignorePermission = ignorePermission;
	}

	@Override
	public final void run() {
		if (!ignorePermission && !AnalyticsTracker.getInstance().isPermitReportData()) {
			Logger2.debug("AbstractReaperHttpRequestTask", "traffic is not permitted.");
			Logger2.logNetwork("network traffic is not permitted");
			return;
		}
		
		// Unlike the first gate, this one is not bypassed by ignorePermission.
		if (!AnalyticsTracker.getInstance().isPremitTransferOnly()) {
			Logger2.logNetwork("only close data traffic to network");
			return;
		}


		if (!NetworkType.isNetworkConnected()) {
			Logger2.debug("AbstractReaperHttpRequestTask", "network is not ok.");
			Logger2.logNetwork("network is offline");
			return;
		}
		
		if (!isReady()) {
			Logger2.debug("AbstractReaperHttpRequestTask", "not ready.");
			return;
		}
		
		// Executes when the screen is on, or whatever the screen state when screenOffNoTraffic is
		// off.
		if(ScreenStateUtil.isScreenOn(context) || !ReaperConfig.instance.appConfig.screenOffNoTraffic){
			execute();
		} else {
			Logger2.logNetwork("network traffic when screen off is not permitted.");
		}
	}

	/**
	 * Subclasses override this to skip a run. It is only evaluated after the connectivity gate has
	 * passed.
	 */
	public boolean isReady() {
		// The default implementation is to always return a true.
		return true;
	}

	public abstract void execute();
}
