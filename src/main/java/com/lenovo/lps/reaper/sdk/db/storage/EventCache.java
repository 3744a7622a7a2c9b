/*
 * Buffers analytics events for the whole process. addEvent appends an event and adds the shared
 * device parameters to it. flush hands the whole batch to EventDbStorage and empties the buffer.
 * The count, database-size and time checks let callers decide when to flush. setStorage must come
 * before flush or isBatchFull. Every public method except getInstance is synchronized on the
 * single instance.
 */
package com.lenovo.lps.reaper.sdk.db.storage;

import android.text.TextUtils;

import app.analytics.ParamMap;

import com.lenovo.lps.reaper.sdk.config.DeviceConfig;
import com.lenovo.lps.reaper.sdk.config.RuntimeConfig;
import com.lenovo.lps.reaper.sdk.config.ReaperConfig;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.device.DeviceIdentify;
import com.lenovo.lps.reaper.sdk.sdac.SdacHelper;

import util.DebugFlags;
import util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventCache {
	/**
	 * Built eagerly when the class loads, so ReaperConfig.instance and its deviceConfig must
	 * already be set by then.
	 */
	private static EventCache instance = new EventCache();
	
	private ReaperConfig config;
	private EventDbStorage storage;
	private List pendingEvents;
	private HashMap commonParams;
	
	public static EventCache getInstance() { return instance; }
	
	private EventCache() {
		config = ReaperConfig.instance;
		
		pendingEvents = new ArrayList();
		commonParams = new HashMap();
		
		addDeviceInfo();
	}

	private void addDeviceInfo() {
		ReaperConfig config = ReaperConfig.instance;
		
		String str = DeviceIdentify.getInstance( config.deviceConfig.context ).padSn;
		if( !TextUtils.isEmpty(str) ) {
			commonParams.put("padSn_sdk", str);
		}
		
		// The second-slot IMSI and the first IMEI are added only when DebugFlags.dualSim is on,
		// and only when they are non-empty.
		if( DebugFlags.dualSim ) {
			DeviceConfig deviceConfig = config.deviceConfig;
			// IMSI of the second slot is looked up once and cached
			if( deviceConfig.imsi2 == null ) {
				deviceConfig.imsi2 = SdacHelper.getInstance( deviceConfig.context ).getImsi(1);
			}
			str = deviceConfig.imsi2;
			if( !TextUtils.isEmpty(str) )
				commonParams.put("Imsi2_sdk", str);
			
			if( !TextUtils.isEmpty(config.getImei()) )
				commonParams.put("Imei1_sdk", config.getImei());
		}
	}

	public synchronized void setStorage(EventDbStorage storage) {
		this.storage = storage;
	}

	public synchronized boolean isHighPriority(Event event) {
		// Only the first constant of the priority enum counts as high.
		return event.getPriority().ordinal() == 0;
	}

	public synchronized boolean isCountReached() {
		// This becomes true once the pending count reaches eventCacheSize. With a size of 10, the
		// tenth addEvent makes it true.
		return config.appConfig.eventCacheSize <= pendingEvents.size();
	}

	public synchronized boolean isBatchFull() {
		// This counts rows already in the database, not pending events.
		return storage.countEvents() >= ReaperConfig.instance.appConfig.dbStorageNum;
	}

	public synchronized boolean isTimeToFlush() {
		ReaperConfig config = ReaperConfig.instance;
		long interval = config.appConfig.flushInterval;
		long now = System.currentTimeMillis();
		RuntimeConfig flushTimeStore = config.runtimeConfig;
		// Zero means the time has not been loaded yet, so the persisted "flush_time" is read. If
		// none is stored it stays zero and the check passes. With an interval of 60000, a last
		// flush at 100000 and now at 150000, the gap of 50000 gives false.
		if( flushTimeStore.lastUpdateTime == 0L ) {
			flushTimeStore.lastUpdateTime = flushTimeStore.prefs.getLong("flush_time", 0L);
		}
		return interval <= now - flushTimeStore.lastUpdateTime;
	}
	
	public synchronized void markFlushTime() {
		RuntimeConfig flushTimeStore = ReaperConfig.instance.runtimeConfig;
		flushTimeStore.lastUpdateTime = System.currentTimeMillis();
		flushTimeStore.prefs.edit().putLong("flush_time", flushTimeStore.lastUpdateTime).apply();
	}

	public synchronized void clearPending() {
		pendingEvents.clear();
	}
	
	public synchronized void addEvent(Event event) {
		pendingEvents.add(event);
		
		ParamMap params = event.getParamMap();
		if( params == null ) {
			params = new ParamMap();
			event.setParamMap(params);
		}
		
		// The common parameters are merged into each event's map when it is added, creating the
		// map if the event has none.
		params.putAllExtras(commonParams);
	}

	public synchronized boolean flush() {
		
		// An empty buffer returns false without touching storage.
		boolean isEmpty = pendingEvents.size() == 0;
		if(isEmpty) {
			Logger2.debug("EventCache","event has been flushed!");
			return false;
		}
		
		// saveEvents can sleep in one-second steps while waiting for initSession, and this cache's
		// lock stays held the whole time.
		storage.saveEvents(pendingEvents);
		pendingEvents.clear();
		
		return true;
	}
}
