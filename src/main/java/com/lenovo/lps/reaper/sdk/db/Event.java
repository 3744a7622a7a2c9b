package com.lenovo.lps.reaper.sdk.db;

import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.common.EventLevel;

import org.json.JSONObject;

import app.analytics.ParamMap;

/**
 * A usage event as stored in the EVENT table: what happened (category, action, label, value,
 * parameters), its priority, and the session, network and app fields stamped on it when saved.
 */
public class Event {
    Long id;
    String packageName;
    String appKey;
    String category;
    String action;
    String label;
    double value;
    String userIdClass;
    String userId;
    int prio;
    ParamMap paramMap;
    long timestampEvent;
    int logType;
    int randomVal;
    int sessionId;
    long sessionTimeFirst;
    long sessionTimePre;
    long sessionTimeCur;
    int visits;
    int networkStatus;
    int netSubType;
    String appChannel;
    int appVersionCode;
    String appVersionName;

    public Event() {
    }

    public Event(String packageName, String appKey, String category, String action, String label, double value,
                 String userIdClass, String userId, EventLevel priority, ParamMap paramMap) {
        this.packageName = packageName;
        this.appKey = appKey;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
        this.userIdClass = userIdClass;
        this.userId = userId;
        this.prio = priority == null ? EventLevel.LV1.ordinal() : priority.ordinal();
        this.paramMap = paramMap;
        this.timestampEvent = System.currentTimeMillis();
    }

    /** An event needs a category and an action, and a finite value. */
    public static boolean check(String category, String action, double value) {
        return !TextUtils.isEmpty(category) && !TextUtils.isEmpty(action) && !Double.isNaN(value) && !Double.isInfinite(value);
    }

    public String getCategory() { return category; }
    public String getAction() { return action; }
    public String getLabel() { return label; }
    public double getValue() { return value; }
    public String getUserIdClass() { return userIdClass; }
    public String getUserId() { return userId; }
    public EventLevel getPriority() { return EventLevel.values()[prio]; }
    public ParamMap getParamMap() { return paramMap; }
    public void setParamMap(ParamMap paramMap) { this.paramMap = paramMap; }
    public long getTimestampEvent() { return timestampEvent; }
    public void setTimestampEvent(long time) { this.timestampEvent = time; }
    public int getLogType() { return logType; }
    public int getRandomVal() { return randomVal; }
    public void setRandomVal(Integer randomVal) { this.randomVal = randomVal; }
    public int getSessionId() { return sessionId; }
    public void setSessionId(int sessionId) { this.sessionId = sessionId; }
    public void setSessionTimeFirst(long time) { this.sessionTimeFirst = time; }
    public void setSessionTimePre(long time) { this.sessionTimePre = time; }
    public void setSessionTimeCur(long time) { this.sessionTimeCur = time; }
    public int getVisits() { return visits; }
    public void setVisits(int visits) { this.visits = visits; }
    public int getNetworkStatus() { return networkStatus; }
    public void setNetworkStatus(int networkStatus) { this.networkStatus = networkStatus; }
    public int getNetSubType() { return netSubType; }
    public void setNetSubType(int netSubType) { this.netSubType = netSubType; }
    public String getAppChannel() { return appChannel; }
    public void setAppChannel(String appChannel) { this.appChannel = appChannel; }
    public int getAppVersionCode() { return appVersionCode; }
    public void setAppVersionCode(int appVersionCode) { this.appVersionCode = appVersionCode; }
    public String getAppVersionName() { return appVersionName; }
    public void setAppVersionName(String appVersionName) { this.appVersionName = appVersionName; }

    public String getParamName(int index) {
        return paramMap == null ? "" : paramMap.getName(index);
    }

    public String getParamValue(int index) {
        return paramMap == null ? "" : paramMap.getValue(index);
    }

    /** The extra parameters as one JSON object, "{}" when there are none. */
    public String getExtraParamsWithString() {
        return paramMap == null ? "{}" : new JSONObject(paramMap.extras).toString();
    }
}
