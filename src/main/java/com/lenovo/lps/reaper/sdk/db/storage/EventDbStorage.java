/*
 * Stores analytics events in a greenDAO SQLite database whose file location comes from
 * DatabaseContext. Call the constructor, then openDatabase to create the DAOs, then initSession to
 * load or create the single session row and set sessionUpdated. saveEvents stamps each event with
 * session, network and app fields, then inserts the batch in one transaction. The count, load and
 * delete methods support upload, and each load returns at most 300 rows. resetSessionFlag makes
 * saveEvents wait again until initSession finishes.
 */
package com.lenovo.lps.reaper.sdk.db.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.config.ReaperConfig;
import com.lenovo.lps.reaper.sdk.db.Analysis;
import com.lenovo.lps.reaper.sdk.db.AnalysisDao;
import com.lenovo.lps.reaper.sdk.db.DaoMaster;
import com.lenovo.lps.reaper.sdk.db.DaoSession;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.EventDao;
import com.lenovo.lps.reaper.sdk.db.ReaperOpenHelper;
import com.lenovo.lps.reaper.sdk.db.Session;
import com.lenovo.lps.reaper.sdk.db.SessionDao;
import com.lenovo.lps.reaper.sdk.device.NetworkType;
import com.lenovo.lps.reaper.sdk.common.EventLevel;

import util.Logger2;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.query.LazyList;

public class EventDbStorage {
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private EventDao eventDao;
	private SessionDao sessionDao;
	private AnalysisDao analysisDao;
	private volatile Session session;
	private SQLiteDatabase database;
	private SecureRandom random;
	private volatile boolean sessionUpdated;
	private int waitRounds = 0;
	private DatabaseContext dbContext;
	
	public EventDbStorage(Context context, String dbDir) {
		// Seeded with the current time's decimal digits. It supplies each saved event's random
		// value.
		random = new SecureRandom(String.valueOf(System.currentTimeMillis()).getBytes());
		dbContext = new DatabaseContext(context);  
		dbContext.setDbDirectory(dbDir);
	}
	
	public void initSession() {
        LazyList s = null;
        try{
            s = sessionDao.queryBuilder().listLazy();
			long curTime = System.currentTimeMillis();
			Session current;
			// On first run, a session is created with visits 1, an id taken from the clock, and a
			// session id whose sign bit is masked off so it is never negative.
			if(s.size() <= 0) {
				current = new Session();
				current.setId(System.currentTimeMillis());
				current.setSessionId((new SecureRandom()).nextInt()&0x7fffffff);
				current.setFirstView(curTime);
				current.setPreviousView(curTime);
				current.setCurrentView(curTime);
				current.setVisits(1);
				sessionDao.insertOrReplace(current);
			}else{
				// Only the first row is used. Its current view moves to previous and visits goes
				// up by one: visits 3 with current T1 becomes previous T1, current now, visits 4.
				current = (Session)s.get(0);
				current.setPreviousView(current.getCurrentView());
				current.setCurrentView(curTime);
				current.setVisits(current.getVisits()+1);
				sessionDao.update(current);
			}
			session = current;
		}catch(Exception e){
            Logger2.error("EventDbStorage", e.getMessage(), e);
		}finally{
			if(s != null && !s.isClosed()) {
                s.close();
            }
            // This runs even when the query fails, so session is never null afterwards and
            // saveEvents stops waiting.
            if(session == null){
            	session = new Session();
			}
            sessionUpdated = true;
		}
    }
	
	public void openDatabase() {
		ReaperConfig config = ReaperConfig.instance;
		// Sandbox mode keeps its data in a separate database file.
		String name = config.appConfig.isSandBoxMode ? "shenqi_reaper.db" : "lenovo_reaper.db";
		
		// Passing dbContext sends the file path through DatabaseContext's directory logic.
		database = new ReaperOpenHelper(dbContext, name, null).getWritableDatabase();
		daoMaster = new DaoMaster(new StandardDatabase(database));
		daoSession = daoMaster.newSession();
		
		eventDao = daoSession.getEventDao();
		sessionDao = daoSession.getSessionDao();
		analysisDao = daoSession.getAnalysisDao();
	}
	
	public void saveEvents(List events)
    {

        for(Iterator it = events.iterator(); it.hasNext(); ) {
            Event e = (Event)it.next();
            // wait up to six rounds for initSession, then fall back to an empty session
            for(; !sessionUpdated;) {
            	try {
            		Logger2.info("EventDbStorage", "waiting for session visits update.");
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					Log.e("EventDbStorage", "InterruptedException when waiting for session visits update.");
					// An interrupt resets the count, so the six-round wait starts over.
					waitRounds = 0;
				}
            	
            	// waitRounds is a field, so its count carries across events and calls. Rounds one
            	// to five keep waiting, and the sixth falls back.
            	waitRounds++;
            	if(waitRounds < 6) continue;
            	waitRounds = 0;    
            	sessionUpdated = true;
            	// Events in this call and later calls get this blank session's values until
            	// initSession replaces it.
            	session = new Session();
            	break;
            }
            
            try{
                e.setRandomVal(
                		Integer.valueOf(random.nextInt(
                		0x7fffffff)));
                
                e.setSessionId(session.getSessionId());
                e.setSessionTimeCur(session.getCurrentView());
                e.setSessionTimeFirst(session.getFirstView());
                e.setSessionTimePre(session.getPreviousView());
                e.setVisits(session.getVisits());

                e.setNetSubType(NetworkType.networkSubtype);
                e.setNetworkStatus(NetworkType.networkType);
                
                ReaperConfig rcInstance = ReaperConfig.instance;
                e.setAppChannel(rcInstance.appConfig.channel);
                e.setAppVersionCode(rcInstance.getAppVersionCode());
                e.setAppVersionName(rcInstance.getAppVersionName());
            } catch(Exception ex) {
                Logger2.error("EventDbStorage", ex.getMessage(), ex);
            }
	    }

		// All events go in one transaction, and rows with an existing key are replaced.
		eventDao.insertOrReplaceInTx(events);
	}
	
	public int countEventsByPriority(EventLevel priority) {
		LazyList list = null;
		 try {
		  // This matches the stored priority column against the enum's ordinal. The lazy list is
		  // closed in finally even if size throws.
		  list = eventDao.queryBuilder().where(
					EventDao.Properties.Prio.eq(priority.ordinal())
				).listLazy();

			return list.size();
		 } finally {
			 if( list != null && !list.isClosed() ) {
				 list.close();
			 }
		 }
	}
	
	public Event[] loadEventsByPriority(EventLevel priority) {
		List events = eventDao.queryBuilder().where(
				EventDao.Properties.Prio.eq(priority.ordinal())
			).limit(300).list();
		
		Event[] eventsArray = new Event[events.size()];
		events.toArray(eventsArray);
		// Only the query's list is cleared. The array already holds the same event objects.
		events.clear();
		
		return eventsArray;
	}
	
	public int countAnalysis() {
		LazyList list = null;
		 try {
		  list = analysisDao.queryBuilder().listLazy();

			return list.size();
		 } finally {
			 if( list != null && !list.isClosed() ) {
				 list.close();
			 }
		 }
	}
	
	public Analysis[] loadAnalysis() {
		List analysis = analysisDao.queryBuilder().limit(300).list();
		
		Analysis[] analysisArray = new Analysis[analysis.size()];
		analysis.toArray(analysisArray);
		analysis.clear();
		
		return analysisArray;
	}
	
	public AnalysisDao getAnalysisDao() {
		return analysisDao;
	}
	
	public int countEvents() {
		LazyList list = null;
		 try {
		  list = eventDao.queryBuilder().listLazy();

			return list.size();
		 } finally {
			 if( list != null && !list.isClosed() ) {
				 list.close();
			 }
		 }
	}
	
	public Event[] loadAllEvents() {
		List events = eventDao.queryBuilder().limit(300).list();
		
		Event[] eventsArray = new Event[events.size()];
		events.toArray(eventsArray);
		events.clear();
		
		return eventsArray;
	}
	
	public void deleteEvents(Event[] events) {
		eventDao.deleteInTx(events);
	}
	
	public void deleteAnalysis(Analysis[] analysis) {
		analysisDao.deleteInTx(analysis);
	}
	
	public void clearAll() {
		// The session table is emptied as well, but the in-memory session keeps its old values
		// until initSession runs.
		eventDao.deleteAll();
		sessionDao.deleteAll();
		analysisDao.deleteAll();
	}

	public void resetSessionFlag() {
		// After this, saveEvents blocks until initSession sets the flag or the six-round fallback
		// triggers.
		sessionUpdated = false;
	}
}
