package com.beltenor.omnienjoy.projector.activity;

import static com.beltenor.omnienjoy.projector.activity.MembershipJobsTest.await;
import static com.beltenor.omnienjoy.projector.activity.MembershipJobsTest.idle;
import static com.beltenor.omnienjoy.projector.activity.MembershipJobsTest.qr;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.render.DlnaPhone;

import com.android.cast.dlna.dmr.DLNARendererService;
import com.beltenor.common.AppConfigure;
import com.beltenor.common.L;
import com.beltenor.common.NetManager;
import com.beltenor.common.PreferenceUtils;
import com.beltenor.engine.SDKEngine;
import com.beltenor.engine.util.HttpUtils;
import com.beltenor.engine.util.NSDServer;
import com.beltenor.engine.util.QrCodeUtil;
import com.beltenor.omnienjoy.projector.ApiActivity;
import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.dialog.ConnectHotDialog;
import com.beltenor.omnienjoy.projector.dialog.QrCodeDialog;
import com.beltenor.omnienjoy.projector.entity.UseTimeEntity;
import com.beltenor.omnienjoy.projector.event.SystemEvent;
import com.beltenor.omnienjoy.projector.service.BaseService;
import com.beltenor.omnienjoy.projector.service.BootBroadcastReceiver;
import com.beltenor.omnienjoy.projector.utils.TransferUtil;
import com.beltenor.transferlib.enums.TaskState;
import com.beltenor.transferlib.TestSender;
import com.beltenor.transport.Phone;
import com.google.zxing.DecodeHintType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** The start's jobs: first run, the main screen, the background service, settings, the connected phone, feedback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ServiceController<BaseService> service;
    private ApiServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        AppConfigure.configure(app);
        PreferenceUtils.INSTANCE.init(null);
        server = ApiServer.start(0);
        System.setProperty("omnienjoy.api.host", server.url());
        HttpUtils.getInstance().init(false);
        EventBus.getDefault().removeAllStickyEvents();
        // a device's id: Settings.System hands it on from Settings.Secure there, not here
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c0ffee0d00d");
    }

    @After
    public void tearDown() throws Exception {
        if (phone != null) {
            phone.close();
        }
        for (ActivityController<?> c : screens) {
            c.destroy();
        }
        if (service != null) {
            service.destroy();
        }
        // the phone's session ends with the service (the engine forgets the device on the main looper)
        await(() -> SDKEngine.Companion.getINSTANCE().getCurrentDevice() == null);
        PreferenceUtils.INSTANCE.removeKey("user_use_time");
        server.stop();
        System.setProperty("omnienjoy.api.host", "http://127.0.0.1:1");
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** The next screen the app starts of that class (others started meanwhile are passed over). */
    private Intent started(Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent().getClassName().equals(type.getName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Creates the service the app asked for last, as Android would. */
    private BaseService runService() {
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(BaseService.class.getName(), i.getComponent().getClassName());
        service = Robolectric.buildService(BaseService.class, i).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NsdServiceInfo advertised() {
        return shadowOf((NsdManager) RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE))
                .getRegisteredServiceInfo(NSDServer.getInstance());
    }

    private void wifi(NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                state == NetworkInfo.State.CONNECTED ? info : null);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunAsksForTheAgreementThenSignInAndLaterStartsGoStraightToTheMainScreen() throws Exception {
        PreferenceUtils.INSTANCE.applyBoolean("oobe", false);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        OOBEActivity oobe = open(started(OOBEActivity.class));
        click(oobe, R.id.txt_privacy_policy);
        WebView page = open(started(WebViewFullActivity.class)).findViewById(R.id.wb_view);
        assertEquals("https://legal.vendor.example/pages/Privacy.html", shadowOf(page).getLastLoadedUrl());
        click(oobe, R.id.txt_service_agreement);
        page = open(started(WebViewFullActivity.class)).findViewById(R.id.wb_view);
        assertEquals("https://legal.vendor.example/pages/EULA.html", shadowOf(page).getLastLoadedUrl());
        click(oobe, R.id.txt_disagree);
        assertTrue(oobe.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(PreferenceUtils.INSTANCE.getBoolean("oobe", false));

        Robolectric.buildActivity(LauncherActivity.class).setup();
        oobe = open(started(OOBEActivity.class));
        click(oobe, R.id.txt_agree);
        assertEquals(1, started(LocalLoginActivity.class).getIntExtra("isOOBE", 0));
        assertTrue(oobe.isFinishing());
        Robolectric.buildActivity(LauncherActivity.class).setup();
        started(MainActivity.class);
    }

    @Test
    public void mainScreenShowsTheQrAndCodeForThisAddressBlanksThemOfflineAndAsksBeforeExit() throws Exception {
        MainActivity main = open(new Intent(app, MainActivity.class));
        runService();
        String ip = NetManager.getLocalIpAddress();
        if (!"0.0.0.0".equals(ip)) {
            await(() -> text(main, R.id.txt_number).matches("\\d{3} \\d{3}"));
            assertEquals(QrCodeUtil.getQRCodeStr(ip, SDKEngine.Companion.getTransportPort()), qr(main.findViewById(R.id.img_qrcode), DecodeHintType.TRY_HARDER));
            String code = text(main, R.id.txt_number).replace(" ", "");
            assertEquals(ip, new com.google.gson.JsonParser().parse(postCode(code)).getAsJsonObject()
                    .getAsJsonObject("device").get("ip").getAsString());
        } else { // no wlan or eth interface on this machine: the screen keeps waiting for an address
            idle(Duration.ofSeconds(3));
            assertEquals("--- ---", text(main, R.id.txt_number));
        }
        wifi(NetworkInfo.State.DISCONNECTED);
        assertEquals("--- ---", text(main, R.id.txt_number));
        assertEquals(app.getString(R.string.txt_disconnect_network), text(main, R.id.txt_ssid));

        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确认退出", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.d_title)).getText());
        assertFalse(main.isFinishing());
        clickDialog(R.id.btnConfirming);
        assertTrue(main.isFinishing());
    }

    private String postCode(String code) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + "/projection/device").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"data\":{\"code\":\"" + code + "\"}}").getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void serviceStartsAtBootInForegroundRunsTheEngineAdvertisesItAndFollowsWifi() throws Exception {
        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        BaseService s = runService();
        assertNotNull(shadowOf(s).getLastForegroundNotification());
        int port = SDKEngine.Companion.getTransportPort();
        assertEquals(port, AppConfigure.getPort());
        new java.net.Socket("127.0.0.1", port).close();
        await(() -> advertised() != null);
        String name = new String(advertised().getAttributes().get("devName"), StandardCharsets.UTF_8);
        assertTrue(name, name.startsWith("享屏-") && !name.startsWith("享屏-享屏-"));
        assertEquals(String.valueOf(port), new String(advertised().getAttributes().get("port")));
        assertEquals(DLNARendererService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        wifi(NetworkInfo.State.DISCONNECTED);
        assertNull(advertised());
        assertEquals(DLNARendererService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(10006, EventBus.getDefault().getStickyEvent(SystemEvent.class).cmd);
        while (shadowOf(app).getNextStartedService() != null) ;
        wifi(NetworkInfo.State.CONNECTED);
        await(() -> advertised() != null);
        assertEquals(10005, EventBus.getDefault().getStickyEvent(SystemEvent.class).cmd);
        idle(Duration.ofSeconds(11));
        assertEquals(DLNARendererService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        service.destroy();
        service = null;
        assertTrue(shadowOf(s).isForegroundStopped());
        assertNull(advertised());
    }

    @Test
    public void aPhonesMirrorOpensTheMirrorScreenAPushOpensItsPlayerAndAnOfferedFileIsReceived() throws Exception {
        runService(new Intent(app, BaseService.class));
        phone = new Phone(SDKEngine.Companion.getTransportPort());
        String head = "{\"taskId\":\"t1\",\"msgType\":1,\"devId\":\"P2\",\"devName\":\"Phone\",\"devMac\":\"AA:BB\",\"devType\":4,\"devOS\":2,\"verCode\":200,";
        phone.send(18, head + "\"bizType\":0,\"payload\":{\"bizPorts\":[5001,5000]}}");
        phone.send(18, head + "\"bizType\":3,\"payload\":{\"type\":1,\"screenWidth\":1080,\"screenHeight\":2340,"
                + "\"videoCaptureMode\":1,\"videoConfig\":{\"videoCodec\":1}}}");
        Intent mirror = started(MirrorPlayerActivity.class);
        assertTrue(mirror.getBooleanExtra("has_time", false));
        // a non-member who used the day's free minutes: the mirror screen ends the cast at once
        UseTimeEntity used = new UseTimeEntity();
        used.setTotalUsageDuration(10);
        used.setTimeDay(MembershipJobsTest.today());
        PreferenceUtils.INSTANCE.commitString("user_use_time", new com.google.gson.Gson().toJson(used));
        Activity screen = open(mirror);
        await(screen::isFinishing);

        com.android.cast.dlna.dmr.service.DLNASessionManager.newSessionListener.newPlayer(app, "http://127.0.0.1:1/v.mp4",
                DlnaPhone.didl("Clip", "", "", "object.item.videoItem"));
        assertEquals("http://127.0.0.1:1/v.mp4", started(DlnaPlayerActivity.class).getStringExtra("EXTRA_KEY_MEDIA_URL"));

        await(() -> SDKEngine.Companion.getFileDataPort() > 0 && TransferUtil.Companion.getSavePath() != null);
        byte[] bytes = "a file from the phone".getBytes(StandardCharsets.UTF_8);
        int[] end = {-1};
        new Thread(() -> {
            try {
                TestSender sender = new TestSender(SDKEngine.Companion.getFileControlPort(), SDKEngine.Companion.getFileDataPort(),
                        "t9", "note.txt", bytes.length);
                sender.awaitState(TaskState.Confirming.value);
                sender.send(bytes, true);
                end[0] = sender.awaitState(TaskState.TransferDone.value);
            } catch (Exception e) {
                end[0] = 0;
            }
        }).start();
        await(() -> end[0] != -1);
        assertEquals(TaskState.TransferDone.value, end[0]);
        assertArrayEquals(bytes, Files.readAllBytes(new File(TransferUtil.Companion.getSavePath(), "note.txt").toPath()));
    }

    private BaseService runService(Intent intent) {
        app.startService(intent);
        return runService();
    }

    @Test
    public void settingsRenameTheDeviceEverywhereAndOpenTheirScreensAndDialogs() throws Exception {
        runService(new Intent(app, BaseService.class));
        await(() -> advertised() != null);
        SettingActivity settings = open(new Intent(app, SettingActivity.class));
        click(settings, R.id.layout_set_dev_name);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtDeviceName)).setText("客厅电视");
        while (shadowOf(app).getNextStartedService() != null) ;
        clickDialog(R.id.btnConfirming);
        assertEquals("客厅电视", AppConfigure.getBtName());
        assertEquals("客厅电视", text(settings, R.id.txt_device_name));
        assertEquals(DLNARendererService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(DLNARendererService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        idle(Duration.ofSeconds(3));
        await(() -> advertised() != null);
        assertEquals("享屏-客厅电视", new String(advertised().getAttributes().get("devName"), StandardCharsets.UTF_8));

        click(settings, R.id.layout_connect_ap);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConnectHotDialog);
        click(settings, R.id.layout_set_help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof QrCodeDialog);
        assertEquals("https://support.example/helpcenter.html", qr(help.findViewById(R.id.img_qrcode), DecodeHintType.TRY_HARDER));
        click(settings, R.id.layout_set_faq);
        started(FeedbackActivity.class);
        click(settings, R.id.layout_set_about);
        started(AboutActivity.class);
        click(settings, R.id.layout_set_user_name);
        assertEquals(123, shadowOf(settings).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aConnectedPhoneOpensItsScreenWhichWaitsWhileItReconnectsThenSaysItLeft() throws Exception {
        runService(new Intent(app, BaseService.class));
        phone = new Phone(SDKEngine.Companion.getTransportPort());
        phone.send(17, "{\"cmd\":220,\"dev_id\":\"P1\",\"dev_name\":\"Pixel\",\"os\":2}");
        phone.send(17, "{\"cmd\":26,\"port2\":5000,\"port3\":5001}");
        phone.send(17, "{\"cmd\":1,\"width\":1080,\"height\":2340}");
        DeviceConnectedActivity screen = open(started(DeviceConnectedActivity.class));
        assertEquals("Pixel", text(screen, R.id.txt_device_name));

        // the phone is back before the count ends: the wait closes and nothing else shows
        EventBus.getDefault().postSticky(new SystemEvent(10015));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing() && loading.findViewById(R.id.tvLoadingMsg) != null);
        EventBus.getDefault().postSticky(new SystemEvent(10016));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertFalse(loading.isShowing());
        assertEquals(loading, ShadowDialog.getLatestDialog());
        // it is not: when the count ends (at once under Robolectric, which runs view animations
        // through) the screen says the phone left
        EventBus.getDefault().postSticky(new SystemEvent(10015));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertFalse(loading.isShowing());
        assertEquals(app.getString(R.string.txt_disconnected_wlan),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.d_title)).getText().toString());
        clickDialog(R.id.btnConfirming);
        assertTrue(screen.isFinishing());
    }

    /** The API screen (opened by hand, as the start's `open` does) lets its Home-key receiver go when it closes. */
    @Test
    public void theApiScreenLetsItsReceiverGoWhenItCloses() {
        ShadowEnvironment.addExternalDir("sdcard");
        Robolectric.buildActivity(ApiActivity.class).setup().pause().stop().destroy();
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(registered.getBroadcastReceiver() instanceof ApiActivity.HomeWatcherReceiver);
        }
    }

    @Test
    public void feedbackUploadsTheLogsAndSaysSo() throws Exception {
        L.i("feedback test: a line for the log");
        FeedbackActivity feedback = open(new Intent(app, FeedbackActivity.class));
        click(feedback, R.id.tvReportLog);
        await(() -> !server.feedback.isEmpty());
        byte[] zip = server.uploads.get("logs.zip");
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            assertNotNull(in.getNextEntry());
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("a line for the log"));
        }
        assertEquals(server.url() + "/files/logs.zip", server.feedback.get(0).get("content").getAsString());
        await(() -> ShadowToast.getLatestToast() != null
                && "日志上传成功".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_info)).getText().toString()));
    }
}
