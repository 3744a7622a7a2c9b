package com.lenovo.lps.reaper.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltenor.common.AppConfigure;
import com.lenovo.lps.reaper.sdk.config.ReaperConfig;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.storage.EventCache;
import com.lenovo.lps.reaper.sdk.db.storage.EventDbStorage;
import com.lenovo.lps.reaper.sdk.device.DeviceIdentify;
import com.lenovo.lps.reaper.sdk.device.NetworkType;
import com.lenovo.lps.reaper.sdk.remoteconfig.ServerConfigStorage;
import com.lenovo.lps.reaper.sdk.task.AbstractReaperHttpRequestTask;
import com.lenovo.lps.reaper.sdk.task.AppOnlineConfigUpdateTask;
import com.lenovo.lps.reaper.sdk.task.AppStartSendTask;
import com.lenovo.lps.reaper.sdk.task.DeviceIdSyncWithServerTask;
import com.lenovo.lps.reaper.sdk.task.DispatchOtherAppDataTask;
import com.lenovo.lps.reaper.sdk.task.EventSaveTask;
import com.lenovo.lps.reaper.sdk.task.ReadAssignedDeviceIdTask;
import com.lenovo.lps.reaper.sdk.task.ServerConfigUpdateTask;
import com.lenovo.lps.reaper.sdk.task.TaskFactory;
import com.lenovo.lps.reaper.sdk.task.TaskHandler;
import com.lenovo.lps.reaper.sdk.task.TrafficStatsTask;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

import app.analytics.ParamMap;
import app.event.report.EventReportHandler;
import app.event.report.ReportHandlerHolder;
import statistics.ReportStats;
import util.Logger2;

/**
 * The analytics SDK's entry. initialize starts it once for the app (settings from the manifest,
 * device ids, the event database and session, the report tasks); trackEvent then records the
 * app's usage events, which the tasks upload.
 */
public final class AnalyticsTracker {
    private static final AnalyticsTracker instance = new AnalyticsTracker();
    private Context context;
    private TaskFactory taskFactory;

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    /** Starts the SDK with the application context that AppConfigure holds. */
    public synchronized void initialize() {
        Context context = AppConfigure.getContext();
        ReaperConfig config = ReaperConfig.instance;
        config.init(context);
        ServerConfigStorage serverConfig = ServerConfigStorage.instance;
        serverConfig.context = context;
        restoreServerConfig(serverConfig, context);
        File staging = new File(context.getFilesDir(), "reaper");
        staging.mkdirs();
        serverConfig.configUrl = staging.getAbsolutePath() + File.separator;
        NetworkType.updateNetworkState(context);
        AbstractReaperHttpRequestTask.context = context;
        DeviceIdentify.getInstance(context);

        EventDbStorage storage = new EventDbStorage(context, null);
        storage.openDatabase();
        storage.initSession();
        EventCache.getInstance().setStorage(storage);
        ReportStats.instance.store = storage;
        TaskFactory factory = new TaskFactory();
        factory.store = storage;
        factory.appInfo = new ReportHandlerHolder();
        factory.appInfo.handler = new EventReportHandler();
        factory.runner = new DeviceIdSyncWithServerTask();
        this.context = context;
        this.taskFactory = factory;

        TaskHandler tasks = TaskHandler.INSTANCE;
        tasks.execute(new ReadAssignedDeviceIdTask(), 3);
        tasks.execute(new ServerConfigUpdateTask(), 1);
        tasks.execute(new AppOnlineConfigUpdateTask(false), 1);
        tasks.execute(factory.runner, 1);
        AppStartSendTask backlog = new AppStartSendTask();
        backlog.eventBuilder = factory;
        backlog.eventStore = storage;
        tasks.execute(backlog, 2);
        if (config.appConfig.isInitialEvent) {
            TrafficStatsTask initial = new TrafficStatsTask();
            initial.context = context;
            initial.store = storage;
            initial.taskFactory = factory;
            tasks.execute(initial, 2);
        }
        if (config.appConfig.autoDispatchData) {
            tasks.execute(new DispatchOtherAppDataTask(context, true), 3);
        }
    }

    /** The server and app configuration kept from the last fetch, and when it was fetched. */
    private static void restoreServerConfig(ServerConfigStorage serverConfig, Context context) {
        serverConfig.reset();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences("reaper", Context.MODE_PRIVATE).getAll().entrySet()) {
            serverConfig.dispatchConfig(entry.getKey(), String.valueOf(entry.getValue()));
        }
        SharedPreferences times = context.getSharedPreferences("ConfigUpdate", Context.MODE_PRIVATE);
        serverConfig.configTime = times.getLong("LastUpdateTimestamp", 0L);
        serverConfig.appConfigTime = times.getLong("AppLastUpdateTimestamp", 0L);
        try {
            String appConfig = context.getSharedPreferences("ReaperAppConfig", Context.MODE_PRIVATE).getString("data", null);
            serverConfig.appConfig = appConfig == null ? null : new JSONObject(appConfig);
        } catch (Exception e) {
            serverConfig.appConfigTime = 0L;
        }
    }

    /**
     * Records one event (value 1) with the priority the server config gives its category and
     * action; one the server config says not to send is dropped.
     */
    public void trackEvent(String category, String action, ParamMap params) {
        TaskFactory factory = taskFactory;
        if (factory == null) {
            Logger2.warn("AnalyticsTracker", "not started, event dropped: " + category + " " + action);
            return;
        }
        ServerConfigStorage serverConfig = ServerConfigStorage.instance;
        if (!serverConfig.isNotIgnored(category, action, 1)) {
            Logger2.debug("AnalyticsTracker", "event not sent by server config: " + category + " " + action);
            return;
        }
        ReaperConfig config = ReaperConfig.instance;
        NetworkType.updateNetworkState(context);
        EventSaveTask task = new EventSaveTask(false);
        task.event = new Event(context.getPackageName(), config.appConfig.applicationToken, category, action, "", 1,
                config.getOverrideKey(), config.getOverrideValue(), serverConfig.getIgnoreLevel(category, action), params);
        task.store = factory.store;
        task.taskFactory = factory;
        TaskHandler tasks = TaskHandler.INSTANCE;
        tasks.execute(task, 2);
        tasks.execute(new ServerConfigUpdateTask(), 1);
        tasks.execute(new AppOnlineConfigUpdateTask(false), 1);
    }

    /** Events are reported while the server leaves the SDK on and traffic is permitted. */
    public boolean isPermitReportData() {
        return ServerConfigStorage.instance.isSdkEnabled() && isPremitTransferOnly();
    }

    /** Network traffic is permitted once lenovo:daysOfNoTraffic have passed since install. */
    public boolean isPremitTransferOnly() {
        return ReaperConfig.instance.appConfig.isPermitTraffic;
    }

    /** While reporting is not permitted, saved events stay in the database unsent. */
    public boolean isStopReportData() {
        return !isPermitReportData();
    }
}
