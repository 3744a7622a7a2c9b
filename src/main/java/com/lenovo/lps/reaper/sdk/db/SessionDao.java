package com.lenovo.lps.reaper.sdk.db;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO of the SESSION table. */
public class SessionDao extends ReaperDao<Session> {
    public static final String TABLENAME = "SESSION";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property SessionId = new Property(1, int.class, "sessionId", false, "SESSION_ID");
        public static final Property FirstView = new Property(2, long.class, "firstView", false, "FIRST_VIEW");
        public static final Property PreviousView = new Property(3, long.class, "previousView", false, "PREVIOUS_VIEW");
        public static final Property CurrentView = new Property(4, long.class, "currentView", false, "CURRENT_VIEW");
        public static final Property Visits = new Property(5, int.class, "visits", false, "VISITS");
    }

    public SessionDao(DaoConfig config, DaoSession session) {
        super(config, session, Session.class);
    }
}
