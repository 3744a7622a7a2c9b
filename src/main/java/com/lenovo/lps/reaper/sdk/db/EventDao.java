package com.lenovo.lps.reaper.sdk.db;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of the EVENT table. */
public class EventDao extends ReaperDao<Event> {
    public static final String TABLENAME = "EVENT";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public static final Property AppKey = new Property(2, String.class, "appKey", false, "APP_KEY");
        public static final Property Category = new Property(3, String.class, "category", false, "CATEGORY");
        public static final Property Action = new Property(4, String.class, "action", false, "ACTION");
        public static final Property Label = new Property(5, String.class, "label", false, "LABEL");
        public static final Property Value = new Property(6, double.class, "value", false, "VALUE");
        public static final Property UserIdClass = new Property(7, String.class, "userIdClass", false, "USER_ID_CLASS");
        public static final Property UserId = new Property(8, String.class, "userId", false, "USER_ID");
        public static final Property Prio = new Property(9, int.class, "prio", false, "PRIO");
        public static final Property ParamMap = new Property(10, String.class, "paramMap", false, "PARAM_MAP");
        public static final Property TimestampEvent = new Property(11, long.class, "timestampEvent", false, "TIMESTAMP_EVENT");
        public static final Property LogType = new Property(12, int.class, "logType", false, "LOG_TYPE");
        public static final Property RandomVal = new Property(13, int.class, "randomVal", false, "RANDOM_VAL");
        public static final Property SessionId = new Property(14, int.class, "sessionId", false, "SESSION_ID");
        public static final Property SessionTimeFirst = new Property(15, long.class, "sessionTimeFirst", false, "SESSION_TIME_FIRST");
        public static final Property SessionTimePre = new Property(16, long.class, "sessionTimePre", false, "SESSION_TIME_PRE");
        public static final Property SessionTimeCur = new Property(17, long.class, "sessionTimeCur", false, "SESSION_TIME_CUR");
        public static final Property Visits = new Property(18, int.class, "visits", false, "VISITS");
        public static final Property NetworkStatus = new Property(19, int.class, "networkStatus", false, "NETWORK_STATUS");
        public static final Property NetSubType = new Property(20, int.class, "netSubType", false, "NET_SUB_TYPE");
        public static final Property AppChannel = new Property(21, String.class, "appChannel", false, "APP_CHANNEL");
        public static final Property AppVersionCode = new Property(22, int.class, "appVersionCode", false, "APP_VERSION_CODE");
        public static final Property AppVersionName = new Property(23, String.class, "appVersionName", false, "APP_VERSION_NAME");
    }

    public EventDao(DaoConfig config, DaoSession session) {
        super(config, session, Event.class);
    }
}
