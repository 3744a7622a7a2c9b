package com.lenovo.lps.reaper.sdk.db;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of the ANALYSIS table. */
public class AnalysisDao extends ReaperDao<Analysis> {
    public static final String TABLENAME = "ANALYSIS";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property StartTime = new Property(1, long.class, "startTime", false, "START_TIME");
        public static final Property EndTime = new Property(2, long.class, "endTime", false, "END_TIME");
        public static final Property Count = new Property(3, int.class, "count", false, "COUNT");
        public static final Property Status = new Property(4, int.class, "status", false, "STATUS");
        public static final Property NetworkType = new Property(5, int.class, "networkType", false, "NETWORK_TYPE");
        public static final Property Bytes = new Property(6, long.class, "bytes", false, "BYTES");
        public static final Property Rssi = new Property(7, int.class, "rssi", false, "RSSI");
    }

    public AnalysisDao(DaoConfig config, DaoSession session) {
        super(config, session, Analysis.class);
    }
}
