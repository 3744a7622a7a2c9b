/*
 * Saves one analytics event into the shared event cache and, when a flush is due, writes the cache
 * out and schedules report tasks. run gets the event through getEvent, which subclasses override
 * to build it, then decides whether to flush. After a successful flush, the send mode from server
 * or app configuration picks one of three paths: no send, a staggered batch of report tasks
 * through intervalSend, or one immediate report task. store and taskFactory must be set before
 * run, and every report task goes to the serial queue of TaskHandler.
 */
package com.lenovo.lps.reaper.sdk.task;

import stats.DataUsageGate;
import statistics.ReportStats;
import util.Logger2;
import util.SendThresholds;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.config.ReaperConfig;
import com.lenovo.lps.reaper.sdk.common.EventLevel;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.storage.EventCache;
import com.lenovo.lps.reaper.sdk.db.storage.EventDbStorage;
import com.lenovo.lps.reaper.sdk.device.NetworkType;
import com.lenovo.lps.reaper.sdk.remoteconfig.ServerConfigStorage;
import com.lenovo.lps.reaper.sdk.sdac.ScreenStateUtil;

/**
 * Task to save an event.
 */
public class EventSaveTask implements Runnable
{

   /**
    * The event to save; run overwrites it with whatever getEvent returns, so subclasses that build
    * their own event need not set it.
    */
   public Event event;
   /**
    * When true, an invalid event does not stop the flush, a flush is always attempted, and both
    * the immediate and the staggered send paths are skipped.
    */
   public boolean forced = false;//是否直接上报
   public final EventCache cache = EventCache.getInstance();
   /**
    * Database that intervalSend reads to count pending events per level; it stays null until the
    * creator assigns it.
    */
   public EventDbStorage store = null;

   /**
    * Builds the report tasks scheduled after a flush and supplies the storage handed to the
    * analysis upload.
    */
   public TaskFactory taskFactory;

   public EventSaveTask(boolean forced)
   {
      this.forced = forced;
   }


   /**
    * The base version returns the field as given; subclasses override it to construct the event at
    * run time.
    */
   public Event getEvent()
   {
      return event;
   }

   @Override
   public final void run()
   {
      Event event;
      ReaperConfig systemConfig=ReaperConfig.instance;
      // While reporting is not permitted, saving still goes ahead if the app config asks to keep
      // events.
      final boolean keepWhenDisabled = systemConfig.appConfig.saveEventsEnabled;
      if (!AnalyticsTracker.getInstance().isPermitReportData() && !keepWhenDisabled) {
         Logger2.warn("event not save when sdk disabled");
         return;
      }
      // build event
      event = this.getEvent();
      this.event = event;
      // check. default is normal
      boolean invalidEvent;
      // Event.check validates the category, action and value; a null event also counts as invalid.
      if (event == null || !Event.check(event.getCategory(), event.getAction(), event.getValue())) {
         invalidEvent = true;
      } else {
         invalidEvent = false;
      }
      if (!this.forced && invalidEvent)
      {
         Logger2.error("EventSaveTask", "generate event fail.");
         return;
      }
      // add event
      if (!invalidEvent)
      {// no problem
         cache.addEvent(event);
      } // end of if
      if(Logger2.isDebugEnabled()){
         Logger2.info("EventCache is Full: "+cache.isCountReached());
         Logger2.info("Event flush interval is Over 1 minute: "+cache.isTimeToFlush());
      }
      // flush
      if (this.forced || this.cache.isHighPriority(event) || this.cache.isCountReached() || this.cache.isTimeToFlush())
      {
         boolean isFlush = true;
         // When the batch is already full, the pending events are discarded instead of written,
         // and the code still treats this as a successful flush.
         if (this.cache.isBatchFull())
         {
            this.cache.clearPending();
         } else
         {
            isFlush = this.cache.flush();
         }
         if (isFlush)
         {
            Logger2.info("flush event success!");
            AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
            // Once reporting is stopped, the flush time is not updated and nothing is scheduled.
            if (analyticsTracker.isStopReportData()) {
               return;
            }
            cache.markFlushTime();
            boolean isSend=false;
            int startupSendFlag= systemConfig.appConfig.sendType;
            ServerConfigStorage serverConfigStorage=ServerConfigStorage.instance;
            // A server value of -1 means unset, so the app's startup value decides. A value of 1
            // defers sending and 2 uses staggered sending; any other combination sends at once if
            // the network is up.
            int sendFlag=serverConfigStorage.sendType.sendType;//优先使用云端配置
            if((sendFlag==1||(sendFlag==-1&&startupSendFlag==1))){
                isSend=false;
                Logger2.info("App Start Send, Now not send");
            }else if((sendFlag==2||(sendFlag==-1&&startupSendFlag==2))){
                this.intervalSend();
            }else{
                if (NetworkType.isNetworkConnected() && !systemConfig.appConfig.customDispatch && !this.forced){
                    isSend=true;
                    Logger2.info("In time send");
                }
            }
            if(isSend){
                // An immediate send is a single report task at the saved event's priority level,
                // queued on the serial executor.
                TaskHandler.INSTANCE.execute(this.taskFactory.createTask(event.getPriority(), false), 2);
            }
            // send analysis report
            boolean isUploadSendAnalysis = false;
            // An upload is due only when the server enables analysis sending and at least 14400000
            // ms (4 hours) have passed since analysis_time_pre. That key reads as 0 when never
            // set, so the first check passes. The screen rule must also allow traffic, and the
            // network must be WIFI or WAP_GPRS.
            synchronized (ReportStats.lock)
            {
               // 亮屏时，或未限制只在亮屏时发送；且网络类型为2或3
               isUploadSendAnalysis = serverConfigStorage.extraConfig.analysisSend
                       && ((System.currentTimeMillis() - systemConfig.runtimeConfig.prefs
                       .getLong("analysis_time_pre", 0L)) >= 14400000L)
                       && ((!ScreenStateUtil.isScreenOn(systemConfig.context) && (ScreenStateUtil
                       .isScreenOn(systemConfig.context) || systemConfig.appConfig.screenOffNoTraffic)) ? false : true)
                       && (NetworkType.networkType == NetworkType.WIFI || NetworkType.networkType == NetworkType.WAP_GPRS);
            }
            if (isUploadSendAnalysis)
            {
               // The timestamp is stored before the upload is queued, so even a failed upload
               // waits the full 4 hours before the next attempt.
               systemConfig.runtimeConfig.prefs.edit()
                       .putLong("analysis_time_pre", System.currentTimeMillis()).commit();
               UploadSendAnalysisTask uploadTask = new UploadSendAnalysisTask();
               uploadTask.analysisStore = this.taskFactory.store;
               TaskHandler.INSTANCE.execute(uploadTask, 2);
            }
         } else
         {
            Logger2.info("flush event error!");
         }
      } else
      {
         Logger2.info("no need send log: current cache number of events is not enough.");
      } // end of if
   }


    /**
     * 错峰发送
     * 根据发送间隔和待发送的事件数量决定本次创建的发送任务数
     */
   public final synchronized void intervalSend(){
       // synchronized stops two callers on this task from counting and scheduling at the same
       // time.
       ReaperConfig publicConfig=ReaperConfig.instance;
       boolean flag=(NetworkType.isNetworkConnected() && !publicConfig.appConfig.customDispatch)?true:false;
       // False only when the screen is off and screenOffNoTraffic is set.
       boolean screenState = (!ScreenStateUtil.isScreenOn(publicConfig.context) && (ScreenStateUtil
               .isScreenOn(publicConfig.context) || publicConfig.appConfig
               .screenOffNoTraffic)) ? false : true;
       boolean trafficPermit = DataUsageGate.instance.isAllowed();
       // Staggered sending needs a connected network, no custom dispatch, a non-forced task, the
       // data-usage gate's permission and the screen rule; the gate then records this use.
       if((flag && !forced) && trafficPermit && screenState){
           DataUsageGate.instance.recordUsage();
           EventDbStorage dbStorage= store;
           int level0Count=dbStorage.countEventsByPriority(EventLevel.LV0);
           int level1Count=dbStorage.countEventsByPriority(EventLevel.LV1);
           int[] sendTimes = new int[]{1, 1};
           long timePre = publicConfig.appConfig.taskInterval;
           // taskInterval in whole minutes picks the threshold index: 1–30 uses 0, 31–240 uses 1,
           // 241–960 uses 2, and anything else, including under one minute, uses 3.
           if(timePre/60000L>=1 && timePre/60000L<=30){
               sendTimes[0]=SendThresholds.levelZeroLimits[0];
               sendTimes[1]=SendThresholds.levelOneLimits[0];
           }else if(timePre/60000L >30 && timePre/60000L <=240){
               sendTimes[0]=SendThresholds.levelZeroLimits[1];
               sendTimes[1]=SendThresholds.levelOneLimits[1];
           }else if(timePre/60000L >240 && timePre/60000L <=960){
               sendTimes[0]=SendThresholds.levelZeroLimits[2];
               sendTimes[1]=SendThresholds.levelOneLimits[2];
           }else{
               sendTimes[0]=SendThresholds.levelZeroLimits[3];
               sendTimes[1]=SendThresholds.levelOneLimits[3];
           }
           // Task counts are the pending events divided by 300, capped by the threshold. LV0
           // rounds up on any remainder, so 650 events give 3. LV1 rounds up only when more than
           // 10 remain, so 605 give 2 and 611 give 3.
           sendTimes[0]=Math.min(level0Count%300>0?level0Count/300+1:level0Count/300, sendTimes[0]);
           sendTimes[1]=Math.min(level1Count%300>10?level1Count/300+1:level1Count/300, sendTimes[1]);
           //LV1 的发送任务数取计算量的130%
           sendTimes[0]=sendTimes[0]+1;
           sendTimes[1]=(int)(sendTimes[1]*1.3);
           for(int i=0 ;i<sendTimes[0] ;i++){
               TaskHandler.INSTANCE.execute(this.taskFactory.createTask(EventLevel.LV0, false), 2);
           }
           for(int i=0 ;i<sendTimes[1] ;i++){
               TaskHandler.INSTANCE.execute(this.taskFactory.createTask(EventLevel.LV1, false), 2);
           }
           Logger2.info("InterVal Send level0 = " + sendTimes[0] + " level1 = " + sendTimes[1]);
       }

   }
}
