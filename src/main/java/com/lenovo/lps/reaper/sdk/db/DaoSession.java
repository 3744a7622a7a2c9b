package com.lenovo.lps.reaper.sdk.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** The DAOs of one database connection. */
public class DaoSession extends AbstractDaoSession {
    private final EventDao eventDao;
    private final SessionDao sessionDao;
    private final AnalysisDao analysisDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs) {
        super(db);
        eventDao = new EventDao(config(configs, EventDao.class, type), this);
        sessionDao = new SessionDao(config(configs, SessionDao.class, type), this);
        analysisDao = new AnalysisDao(config(configs, AnalysisDao.class, type), this);
        registerDao(Event.class, eventDao);
        registerDao(Session.class, sessionDao);
        registerDao(Analysis.class, analysisDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs,
                                    Class<? extends AbstractDao<?, ?>> dao, IdentityScopeType type) {
        DaoConfig config = configs.get(dao).clone();
        config.initIdentityScope(type);
        return config;
    }

    public EventDao getEventDao() { return eventDao; }
    public SessionDao getSessionDao() { return sessionDao; }
    public AnalysisDao getAnalysisDao() { return analysisDao; }
}
