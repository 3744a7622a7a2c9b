/*
 * Creates report tasks wired to one shared event storage and report handler; the owner assigns
 * both public fields before calling createTask, and EventSaveTask uses it after each flush.
 */
package com.lenovo.lps.reaper.sdk.task;

import app.event.report.ReportHandlerHolder;
import com.lenovo.lps.reaper.sdk.common.EventLevel;
import com.lenovo.lps.reaper.sdk.db.storage.EventDbStorage;

/**
 * 任务工厂
 */
public class TaskFactory {
	
	public EventDbStorage store = null;
	public ReportHandlerHolder appInfo = null;
	public DeviceIdSyncWithServerTask runner = null;
	
	public final EventReportTask createTask (EventLevel priority, boolean isReportImmediately) {
		EventReportTask task = new EventReportTask();
		task.eventStorage = store;
		task.priority = priority;
		task.reportManager = appInfo;
		task.isReportImmediately = isReportImmediately;

		return task;
	}
	
}
