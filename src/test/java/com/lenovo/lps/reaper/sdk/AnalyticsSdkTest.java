package com.lenovo.lps.reaper.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.lenovo.lps.reaper.sdk.common.DetectType;
import com.lenovo.lps.reaper.sdk.common.EventLevel;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.storage.EventDbStorage;
import com.lenovo.lps.reaper.sdk.device.DeviceIdentify;
import com.lenovo.lps.reaper.sdk.http.HttpRequest;
import com.lenovo.lps.reaper.sdk.http.HttpRequestBuilder;
import com.lenovo.lps.reaper.sdk.http.HttpResponse;
import com.lenovo.lps.reaper.sdk.http.HttpUtil;
import com.lenovo.lps.reaper.sdk.remoteconfig.ServerConfigStorage;
import com.lenovo.lps.reaper.sdk.task.DispatchOtherAppDataTask;
import com.lenovo.lps.reaper.sdk.task.NetworkDetectTask;
import com.lenovo.lps.reaper.sdk.task.ServerConfigUpdateTask;
import com.lenovo.lps.reaper.sdk.task.TaskHandler;
import com.lenovo.lps.reaper.sdk.task.TrafficStatsTask;
import com.lenovo.lps.reaper.sdk.task.UploadSendAnalysisTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import app.analytics.ParamMap;
import com.beltenor.common.AppConfigure;
import com.beltenor.omnienjoy.projector.utils.CollectUtil;
import org.json.JSONObject;
import standin.ReaperServer;
import statistics.ReportCounter;
import statistics.ReportStats;

/**
 * The analytics SDK as the app starts it, reporting to the analytics stand-in on 127.0.0.1 (the
 * manifest's server settings are pointed at it). Report payload lines are hidden, so reports are
 * checked by their line count: one device line, one per version group, one per event.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSdkTest {
    private Application app;
    private ReaperServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppConfigure.configure(app);
        idle();
        server = new ReaperServer(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("lenovo:customReaperServer", server.url());
        meta.putString("lenovo:customConfigServer", server.url());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReportCounter.instance.failCount = 0;
        DeviceIdentify.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        idle();
        server.close();
    }

    private void start() throws Exception {
        AnalyticsTracker.getInstance().initialize();
        idle();
    }

    private void track(String category, String action) throws Exception {
        ParamMap params = new ParamMap();
        params.put(1, "params1", "{\"member\":\"\"}");
        params.put(2, "type", "1");
        AnalyticsTracker.getInstance().trackEvent(category, action, params);
        idle();
    }

    private static EventDbStorage store() {
        return ReportStats.instance.store;
    }

    /** Waits until the SDK's task pools have been idle for a while. */
    private static void idle() throws InterruptedException {
        TaskHandler h = TaskHandler.INSTANCE;
        List<ThreadPoolExecutor> pools = Arrays.asList(h.defaultExecutor, h.networkExecutor, h.serialExecutor, h.backgroundExecutor);
        long end = System.currentTimeMillis() + 60000;
        for (int quiet = 0; quiet < 4 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            boolean busy = false;
            for (ThreadPoolExecutor p : pools) busy |= p.getActiveCount() > 0 || !p.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    private List<Integer> reportLines() {
        List<Integer> lines = new ArrayList<>();
        for (ReaperServer.Request r : server.requests) {
            if (r.path.endsWith("/report3") || r.path.endsWith("/post3")) lines.add(new String(r.body).split("\n", -1).length - 1);
        }
        return lines;
    }

    private Event event(EventLevel level) {
        return new Event(app.getPackageName(), "OMNIEnjoyProjector", "click", "H0003", "", 1, "", "", level, new ParamMap());
    }

    @Test
    public void collectUtilCallsStoreEventsWithCategoryActionLevelAndParameters() throws Exception {
        server.serverConfig = "[{\"SendType\":\"1\"}]"; // sent at app start only
        start();
        CollectUtil.Companion.getInstance().OOBETrack("click", "O0002", "agree"); // the OOBE agree
        CollectUtil.Companion.getInstance().setupTrack("show", "S0001"); // the settings screen shown
        idle();
        Event[] events = store().loadAllEvents();
        assertEquals(2, events.length);
        Event agree = events[0];
        assertEquals("click", agree.getCategory());
        assertEquals("O0002", agree.getAction());
        assertEquals(EventLevel.LV1, agree.getPriority());
        assertEquals("params1", agree.getParamName(1));
        assertEquals("", new JSONObject(agree.getParamValue(1)).getString("lenovoid"));
        assertEquals("type", agree.getParamName(2));
        assertEquals("agree", agree.getParamValue(2));
        assertEquals("All", agree.getAppChannel());
        assertEquals(89, agree.getAppVersionCode());
        assertEquals("1.0.23", agree.getAppVersionName());
        assertEquals("S0001", events[1].getAction());
        assertEquals("", events[1].getParamName(2));
        assertEquals(0, reportLines().size());
    }

    @Test
    public void storedEventsAreSentInOneReportDeletedOnSuccessAndKeptOnRefusal() throws Exception {
        start();
        server.refusals.set(1);
        track("click", "S0003");
        assertEquals(1, store().countEvents());
        assertEquals(0, reportLines().size());
        assertEquals(1, ReportCounter.instance.failCount);

        track("click", "S0004");
        assertEquals(0, store().countEvents());
        assertEquals(Arrays.asList(4), reportLines());
        assertEquals(0, ReportCounter.instance.failCount);

        // LV1 now waits for 5 events (DispatchWifi) or the report interval
        track("click", "S0007");
        assertEquals(1, store().countEvents());
        assertEquals(1, reportLines().size());
    }

    @Test
    public void serverConfigIsAppliedKeptAndObeyed() throws Exception {
        server.serverConfig = "[{\"SDKEnable\":\"false\"},{\"DispatchWifi\":\"1\u00012\"},"
                + "{\"EventPriority\":\"0\u0001click\u0001#Ignore#\"},{\"EventNotSend\":\"show\u0001S0001\u0001#Ignore#\"}]";
        start();
        ServerConfigStorage config = ServerConfigStorage.instance;
        assertFalse(config.isSdkEnabled());
        assertEquals(2, config.stateTable.dispatchWifi[1]);
        assertEquals(EventLevel.LV0, config.getIgnoreLevel("click", "any"));
        assertEquals(EventLevel.LV1, config.getIgnoreLevel("show", "any"));
        track("show", "S0001");
        track("click", "S0002");
        Event[] events = store().loadAllEvents();
        assertEquals(1, events.length);
        assertEquals(EventLevel.LV0, events[0].getPriority());
        assertEquals(0, reportLines().size()); // disabled: kept, not sent

        server.serverConfig = "[]";
        start(); // the kept config has not expired
        assertFalse(config.isSdkEnabled());
        config.configTime = 0;
        new ServerConfigUpdateTask().run();
        assertTrue(config.isSdkEnabled());
        assertEquals(5, config.stateTable.dispatchWifi[1]);
        assertEquals(EventLevel.LV1, config.getIgnoreLevel("click", "any"));
    }

    @Test
    public void theDeviceIdChainAndItsSyncWithTheServer() throws Exception {
        start();
        String[] id = DeviceIdentify.getInstance(app).getDeviceIdAndType();
        assertTrue(Arrays.asList("mac", "emmc", "androidId", "uuid").contains(id[1]));
        assertArrayEquals(id, new DeviceIdentify(app, false).getDeviceIdAndType());
        app.getSharedPreferences("deviceid_default", 0).edit().putString("savedimei", "861234567890123").commit();
        assertArrayEquals(new String[]{"861234567890123", "imei"}, new DeviceIdentify(app, false).getDeviceIdAndType());

        String form = new String(server.received("didsync").get(0).body);
        assertTrue(form, form.contains("did=" + id[0]) && form.contains("didt=" + id[1]) && form.contains("appkey=OMNIEnjoyProjector"));
        assertEquals("S1000" + id[0], Settings.System.getString(app.getContentResolver(), "ReaperAssignedDeviceId"));
    }

    @Test
    public void eventsLeftFromAnEarlierRunAreSentAtStartInReportsOfAtMost300() throws Exception {
        server.serverConfig = "[{\"UseHttps\":\"false\"}]"; // kept for the next start: compress, checksum
        start();
        EventDbStorage earlier = new EventDbStorage(app, null);
        earlier.openDatabase();
        earlier.initSession();
        List<Event> events = new ArrayList<>();
        for (int i = 0; i < 301; i++) events.add(event(EventLevel.LV0));
        earlier.saveEvents(events);
        start();
        assertEquals(0, store().countEvents());
        // 300 go compressed (post3, checksum header checked by the stand-in), then the last one
        assertEquals(Arrays.asList(302, 3), reportLines());
        assertEquals(1, server.received("post3").size());
        assertEquals("OMNIEnjoyProjector", server.received("post3").get(0).headers.get("apptoken"));
    }

    @Test
    public void theInitialAndNetworkDetectEventsAsTheTasksBuildThem() throws Exception {
        start();
        TrafficStatsTask traffic = new TrafficStatsTask();
        traffic.context = app;
        Event initial = traffic.getEvent();
        assertEquals("__INITIAL__", initial.getCategory());
        assertEquals("initial", initial.getAction());
        assertEquals(EventLevel.LV0, initial.getPriority());
        assertTrue(Long.parseLong(initial.getLabel()) >= 0);
        assertEquals(Arrays.asList("cm", "cc", "maf", "mif", "tm", "rt"), new ArrayList<>(initial.getParamMap().extras.keySet()));

        NetworkDetectTask detect = new NetworkDetectTask();
        detect.host = "127.0.0.1";
        detect.detectType = DetectType.Domain;
        Event domain = detect.getEvent();
        assertEquals("Domain", domain.getAction());
        assertEquals("127.0.0.1", domain.getParamName(3));
        assertEquals("127.0.0.1", domain.getParamValue(3));

        detect.host = server.url() + "/reaper/server/config2";
        detect.detectType = DetectType.Http;
        Event http = detect.getEvent();
        assertEquals("__DETECT__", http.getCategory());
        assertTrue(Long.parseLong(http.getParamValue(1)) >= 0);
    }

    @Test
    public void sendStatisticsGoUpOnceFiveRecordsExist() throws Exception {
        server.serverConfig = "[{\"AnalysisSend\":\"true\"},{\"EventPriority\":\"0\u0001click\u0001#Ignore#\"}]";
        start();
        UploadSendAnalysisTask upload = new UploadSendAnalysisTask();
        upload.analysisStore = store();
        for (int i = 0; i < 4; i++) track("click", "H0002");
        upload.run();
        assertEquals(4, store().countAnalysis());
        assertEquals(0, server.received("statis").size());

        track("click", "H0002");
        upload.run();
        assertEquals(0, store().countAnalysis());
        assertEquals(5, new String(server.received("statis").get(0).body).split("\n", -1).length - 1);
    }

    @Test
    public void otherAppsStagedFilesAreUploadedAndRemoved() throws Exception {
        start();
        File dir = new File(Environment.getExternalStorageDirectory(), "reaper/KEY1__" + app.getPackageName() + "__Other__ch1");
        dir.mkdirs();
        EventDbStorage other = new EventDbStorage(app, dir.getAbsolutePath() + File.separator);
        other.openDatabase();
        other.initSession();
        other.saveEvents(Arrays.asList(event(EventLevel.LV1), event(EventLevel.LV1)));
        new File(dir, "lenovo_reaper.db-journal").delete();

        new DispatchOtherAppDataTask(app, true).run();
        assertEquals(Arrays.asList(4), reportLines());
        assertEquals(0, other.countEvents());
        for (File staged : new File(ServerConfigStorage.instance.configUrl).listFiles()) {
            assertEquals(0, staged.listFiles().length);
        }
    }

    /** A reply that gives no length (chunked, as a server may send it) is read to its end. */
    @Test
    public void aReplyWithoutContentLengthIsRead() throws Exception {
        SSLContext ssl = ReflectionHelpers.getField(server, "ssl"); // the stand-in's certificate, which the client trusts
        HttpsServer chunked = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.setHttpsConfigurator(new HttpsConfigurator(ssl));
        chunked.createContext("/", x -> {
            x.sendResponseHeaders(200, 0);
            x.getResponseBody().write("[{\"SDKEnable\":\"false\"}]".getBytes(StandardCharsets.UTF_8));
            x.close();
        });
        chunked.start();
        try {
            HttpRequestBuilder get = new HttpRequestBuilder();
            get.url = new URL("https://127.0.0.1:" + chunked.getAddress().getPort() + "/reaper/server/config2");
            HttpResponse reply = HttpUtil.send(new HttpRequest(get), null, null);
            assertEquals(200, reply.statusCode);
            assertEquals("[{\"SDKEnable\":\"false\"}]", reply.body);
        } finally {
            chunked.stop(0);
        }
    }
}
