package com.beltenor.engine;

import static com.beltenor.omnienjoy.projector.activity.MembershipJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.beltenor.common.AppConfigure;
import com.beltenor.common.PreferenceUtils;
import com.beltenor.engine.entity.Device;
import com.beltenor.engine.entity.MirrorCastEntity;
import com.beltenor.omnienjoy.projector.R;
import com.beltenor.transport.Phone;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The engine as BaseService runs it: SDKEngine.INSTANCE with a socket on 127.0.0.1 as the phone. */
@RunWith(RobolectricTestRunner.class)
public class SDKEngineTest {
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private SDKEngine engine;
    private int port;
    private Phone phone;

    private final SDKEngineCallBack callback = new SDKEngineCallBack() {
        public void setDir(double[] dir) { calls.add("setDir " + Arrays.toString(dir)); }
        public void onCMD1Verify() { calls.add("onCMD1Verify"); }
        public void onCMD201() { calls.add("onCMD201"); }
        public void onHidJudge(Device d, String mac, int code) { calls.add("onHidJudge " + mac + " " + code); }
        public void onRemoteControl(int type, int x, int y) { calls.add("onRemoteControl " + type + " " + x + " " + y); }
        public void onMirrorStateChange(Device d, boolean on) { calls.add("onMirrorStateChange " + on); }
        public void onDeviceStateChange(Device d, boolean on) { calls.add("onDeviceStateChange " + d.getDeviceId() + " " + on); }
        public void onMirrorRequest(Device d, MirrorCastEntity e) { calls.add("onMirrorRequest " + e.getType() + " " + e.getScreenWidth()); }
        public void onAdjusting(int p) { calls.add("onAdjusting " + p); }
        public void onMirrorOriChange(int o, int w, int h, boolean lock) { calls.add("onMirrorOriChange " + o + " " + w + " " + h + " " + lock); }
        public void onScreen(Device d, int state) { calls.add("onScreen " + state); }
        public void onAirplayStateChange(Device d, int s, int w, int h, int o, boolean on) { calls.add("onAirplayStateChange " + on); }
        public void onAdjustingStep(int step, int x, int y) { calls.add("onAdjustingStep " + step + " " + x + " " + y); }
        public void onTcpRetryConnect(Device d, boolean ok) { calls.add("onTcpRetryConnect " + ok); }
    };

    @Before
    public void setUp() throws Exception {
        AppConfigure.configure(RuntimeEnvironment.getApplication());
        PreferenceUtils.INSTANCE.init(null);
        engine = SDKEngine.Companion.getINSTANCE();
        port = engine.init(callback);
        phone = new Phone(port);
    }

    @After
    public void tearDown() throws Exception {
        phone.close();
        engine.disconnect();
        await(() -> engine.getCurrentDevice() == null, Duration.ofMillis(500));
    }

    /** The next call made on the main looper (the engine's delayed teardown). */
    private String teardownCall() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            String c = calls.poll(100, TimeUnit.MILLISECONDS);
            if (c != null) {
                return c;
            }
        }
        return "nothing";
    }

    private String call() throws InterruptedException {
        String c = calls.poll(3, TimeUnit.SECONDS);
        return c == null ? "nothing" : c;
    }

    private JSONObject cmd(String json) throws Exception {
        phone.send(17, json);
        return new JSONObject(phone.expect(17));
    }

    private String biz(int bizType, String payload) throws Exception {
        send(bizType, payload);
        return call();
    }

    private void send(int bizType, String payload) throws Exception {
        phone.send(18, "{\"taskId\":\"t1\",\"msgType\":1,\"bizType\":" + bizType + ",\"devId\":\"P2\",\"devName\":\"Phone\","
                + "\"devMac\":\"AA:BB:CC:DD:EE:FF\",\"devType\":4,\"devOS\":2,\"verCode\":200,\"payload\":" + payload + "}");
    }

    private JSONObject reply() throws Exception {
        return new JSONObject(phone.expect(18));
    }

    @Test
    public void initBindsTheSavedPortOrAFreeOneAndSavesIt() throws Exception {
        assertTrue(port > 0);
        assertEquals(port, AppConfigure.getPort());
        assertEquals(port, SDKEngine.Companion.getTransportPort());
        try (java.net.ServerSocket busy = new java.net.ServerSocket(0)) {
            AppConfigure.setPort(busy.getLocalPort());
            port = engine.init(callback);
            assertNotEquals(busy.getLocalPort(), port);
            assertEquals(port, AppConfigure.getPort());
        }
        phone.close();
        phone = new Phone(port);
    }

    @Test
    public void legacyCommandsReachTheCallbackAndAreAnswered() throws Exception {
        JSONObject hello = cmd("{\"cmd\":220,\"dev_id\":\"P1\",\"dev_name\":\"Phone\",\"os\":2}");
        assertEquals(220, hello.getInt("cmd"));
        assertEquals(1, hello.getInt("state"));
        assertEquals(AppConfigure.getDeviceId(), hello.getString("dev_id"));
        JSONObject ports = cmd("{\"cmd\":26,\"port2\":5000,\"port3\":5001}");
        assertEquals("onDeviceStateChange P1 true", call());
        assertEquals(port, ports.getInt("port1"));
        assertEquals(SDKEngine.Companion.getFileControlPort(), ports.getInt("port2"));
        assertEquals(1, ports.getInt("state"));
        assertTrue(engine.getCurrentDevice().isConnected());
        assertEquals(5000, engine.getCurrentDevice().getFileControlPort());

        phone.send(17, "{\"cmd\":1,\"width\":1080,\"height\":2340}");
        assertEquals("onMirrorStateChange true", call());
        assertEquals("onCMD1Verify", call());
        engine.senCMD1Verify(1);
        assertEquals("{\"cmd\":1,\"state\":1,\"hidStatus\":1}", phone.expect(17));
        phone.send(17, "{\"cmd\":13,\"type\":4}");
        assertEquals("onScreen 4", call());
        phone.send(17, "{\"cmd\":201}");
        assertEquals("onCMD201", call());
        engine.senCMD201("[]");
        assertEquals("{\"cmd\":201,\"state\":1,\"deviceList\":[]}", phone.expect(17));
        assertEquals("{\"cmd\":203,\"state\":1}", cmd("{\"cmd\":203}").toString());
        assertEquals("{\"cmd\":24,\"state\":0}", cmd("{\"cmd\":24}").toString());
        phone.send(17, "{\"cmd\":999}");
        phone.send(17, "{\"cmd\":206,\"state\":1,\"mac\":\"11:22\"}");
        assertEquals("onHidJudge 11:22 1", call());
        phone.send(17, "{\"cmd\":10,\"state\":2}");
        assertEquals("onAdjusting 2", call());
        assertEquals("{\"cmd\":11,\"succ\":1}", cmd("{\"cmd\":11,\"data\":\"[1.5,2]\",\"state\":1}").toString());
        assertEquals("setDir [1.5, 2.0]", call());
        phone.send(17, "{\"cmd\":17,\"step\":2,\"x\":30,\"y\":40}");
        assertEquals("onAdjustingStep 2 30 40", call());
        phone.send(17, "{\"cmd\":300,\"state\":1,\"video_size\":1280,\"video_fps\":30}");
        assertEquals("onRemoteControl 1 1280 30", call());
        phone.send(17, "{\"cmd\":15,\"ori\":90,\"screenWidth\":1080,\"screenHeight\":2340,\"lockPortrait\":true}");
        assertEquals("onMirrorOriChange 90 1080 2340 true", call());
        phone.send(17, "{\"cmd\":25}");
        assertEquals("onMirrorStateChange false", call());

        engine.airplayCastDataReceived(1);
        assertEquals("{\"cmd\":23,\"state\":1}", phone.expect(17));
        engine.onBackToSquareOne(0);
        assertEquals("{\"cmd\":10,\"state\":0}", phone.expect(17));
        engine.stopMirror();
        assertEquals("{\"cmd\":25,\"state\":0}", phone.expect(17));
        assertEquals("onMirrorStateChange false", call());
        phone.send(17, "{\"cmd\":5}");
        assertEquals("{\"cmd\":5,\"state\":0}", phone.expect(17));
        assertEquals("onMirrorStateChange false", call());
        assertEquals("onDeviceStateChange P1 false", teardownCall());
        assertNull(engine.getCurrentDevice());
    }

    @Test
    public void businessMessagesReachTheCallbackAndAreAnswered() throws Exception {
        assertEquals("onDeviceStateChange P2 true", biz(0, "{\"bizPorts\":[5001,5000]}"));
        JSONObject check = reply();
        assertEquals(2, check.getInt("msgType"));
        assertEquals(0, check.getInt("bizType"));
        assertEquals("[" + SDKEngine.Companion.getFileDataPort() + "," + SDKEngine.Companion.getFileControlPort() + "]",
                check.getJSONObject("payload").getJSONArray("bizPorts").toString());

        assertEquals("onRemoteControl 0 0 0", biz(2, "{\"type\":0}"));
        assertEquals(0, reply().getJSONObject("payload").getInt("screenWidth"));

        assertEquals("onMirrorRequest 1 1080", biz(3, "{\"type\":1,\"screenWidth\":1080,\"screenHeight\":2340,"
                + "\"videoCaptureMode\":1,\"videoConfig\":{\"videoCodec\":1}}"));
        MirrorCastEntity request = new MirrorCastEntity();
        request.setType(1);
        engine.sendMirror(request, true);
        JSONObject mirror = reply();
        assertEquals(3, mirror.getInt("bizType"));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels,
                mirror.getJSONObject("payload").getInt("screenWidth"));
        engine.onSendSmartControl(1, 1920, 1080);
        assertEquals(1920, reply().getJSONObject("payload").getInt("screenWidth"));

        send(4, "{\"parameterType\":\"oecast_bt_paired_devices\"}");
        assertTrue(reply().getJSONObject("payload").has("deviceList"));
        send(4, "{\"parameterType\":\"oecast_enable_control\",\"controlMode\":1}");
        assertEquals("oecast_control_status", reply().getJSONObject("payload").getString("parameterType"));
        assertEquals("onHidJudge AA:BB:CC:DD:EE:FF 1", biz(4, "{\"parameterType\":\"oecast_enable_control\",\"controlMode\":2}"));
        send(4, "{\"parameterType\":\"oecast_enable_control\",\"controlMode\":9}");
        assertEquals(100, reply().getJSONObject("payload").getInt("status"));
        assertEquals("onHidJudge AA:BB:CC:DD:EE:FF 0", biz(4, "{\"parameterType\":\"oecast_disable_control\"}"));
        send(4, "{\"parameterType\":\"oecast_request_enable_control\"}");
        assertEquals(2, reply().getJSONObject("payload").getInt("controlMode"));
        send(4, "{\"parameterType\":\"oecast_cast_data_state_query\"}");
        assertEquals("oecast_cast_data_unreceived", reply().getJSONObject("payload").getString("parameterType"));
        assertEquals("onAdjusting 3", biz(4, "{\"parameterType\":\"oecast_screen_calibration_request\"}"));
        assertEquals("onAdjustingStep 1 5 6", biz(4, "{\"parameterType\":\"oecast_screen_calibration_step\",\"stepData\":{\"step\":1,\"x\":5,\"y\":6}}"));
        assertEquals("setDir [0.5]", biz(4, "{\"parameterType\":\"oecast_screen_calibration_data\",\"calibrationData\":\"[0.5]\",\"state\":1}"));
        assertEquals(1, reply().getJSONObject("payload").getInt("state"));
        assertEquals("onMirrorOriChange 90 1080 2340 true", biz(4, "{\"parameterType\":\"oecast_rotation\",\"angle\":90,\"lockPortrait\":1}"));
        assertEquals("onScreen 3", biz(4, "{\"parameterType\":\"oecast_screen_state\",\"state\":3}"));
        assertEquals("onMirrorStateChange false", biz(3, "{\"type\":0}"));

        phone.send(18, "{\"taskId\":\"t2\",\"msgType\":1,\"bizType\":4,\"devId\":\"P2\"}");
        assertEquals(100, reply().getJSONObject("payload").getInt("status"));

        engine.airplayCastDataReceived(1);
        assertEquals("oecast_cast_data_received", reply().getJSONObject("payload").getString("parameterType"));
        engine.onBackToSquareOne(3);
        assertEquals("oecast_screen_calibration_request", reply().getJSONObject("payload").getString("parameterType"));
        engine.stopMirror();
        assertEquals(0, reply().getJSONObject("payload").getInt("type"));
        assertEquals("onMirrorStateChange false", call());
        engine.disconnect();
        assertEquals(5, reply().getInt("bizType"));
        assertEquals("onMirrorStateChange false", call());
        assertEquals("onDeviceStateChange P2 false", teardownCall());
    }

    @Test
    public void versionThresholdsChooseBusinessOrLegacyReplies() throws Exception {
        cmd("{\"cmd\":220,\"dev_id\":\"P1\",\"dev_name\":\"Phone\",\"os\":2}");
        Field field = SDKEngineImpl.class.getDeclaredField("device");
        field.setAccessible(true);
        int[][] cases = {{1, 199, 17}, {1, 200, 18}, {4, 147, 17}, {4, 148, 18}, {3, 295, 17}, {3, 296, 18},
                {7, 296, 18}, {5, 2, 17}, {5, 3, 18}, {2, 999, 17}};
        for (int[] c : cases) {
            Device device = new Device();
            device.setDeviceId("P1");
            device.setDevType(c[0]);
            device.setVerCode(c[1]);
            field.set(engine, device);
            engine.onHidConnected(1);
            assertEquals(Arrays.toString(c), c[2], (int) phone.read()[0]);
        }
    }

    @Test
    public void mediaFramesReachTheirQueues() throws Exception {
        cmd("{\"cmd\":220,\"dev_id\":\"P1\",\"dev_name\":\"Phone\",\"os\":2}");
        phone.send(17, "{\"cmd\":1}");
        call();
        phone.raw(Phone.frame(51, new byte[]{0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0x67}));
        byte[] video = VideoManage.getInstance().h264Queue.poll(3, TimeUnit.SECONDS);
        assertEquals(0x67, video[12]);
        phone.raw(Phone.frame(68, java.nio.ByteBuffer.allocate(24).putInt(0).putInt(0).putInt(1)
                .putInt(0).putInt(100).putInt(200).array()));
        boolean injected = false;
        for (int i = 0; i < 100 && !injected; i++) {
            Thread.sleep(20);
            injected = ShadowLog.getLogsForTag("SysControlManage").stream().anyMatch(l -> l.msg.equals("injected 0 at 100.0,200.0"));
        }
        assertTrue(injected);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeDecodesToThisTvsAddressAndAVectorLogoIsNotRecycled() throws Exception {
        Bitmap plain = engine.getQrCode("192.168.1.20", 0, 300f, 8f);
        String url = EngineUtilsTest.decode(plain);
        assertTrue(url, url.contains("ip=192.168.1.20&") && url.contains("port=" + port + "&"));
        assertTrue(EngineUtilsTest.decode(engine.getQrCode("192.168.1.20", R.drawable.ic_logo, 300f, 8f)).contains("ip=192.168.1.20&"));
        Bitmap notABitmapLogo = engine.getQrCode("192.168.1.20", android.R.drawable.btn_default, 300f, 8f);
        assertFalse(notABitmapLogo.isRecycled());
        assertEquals(url, EngineUtilsTest.decode(notABitmapLogo));
    }

    @Test
    public void aSilentPeerIsDroppedAndTheEngineReportsTheDisconnect() throws Exception {
        cmd("{\"cmd\":220,\"dev_id\":\"P1\",\"dev_name\":\"Phone\",\"os\":2}");
        assertEquals("onMirrorStateChange false", calls.poll(8, TimeUnit.SECONDS));
        assertEquals("onDeviceStateChange P1 false", teardownCall());
        assertNull(engine.getCurrentDevice());
    }
}
