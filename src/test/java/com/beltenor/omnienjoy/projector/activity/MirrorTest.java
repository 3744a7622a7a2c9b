package com.beltenor.omnienjoy.projector.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.beltenor.airplay.RaopServer;
import com.beltenor.common.AppConfigure;
import com.beltenor.common.PreferenceUtils;
import com.beltenor.engine.SDKEngine;
import com.beltenor.engine.VideoManage;
import com.beltenor.engine.util.RuntimeInfoUtil;
import com.beltenor.medialib.DecoderCallback;
import com.beltenor.medialib.H264DecoderThread;
import com.beltenor.medialib.NalUtils;
import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.event.SystemEvent;
import com.beltenor.omnienjoy.projector.service.BaseService;
import com.beltenor.omnienjoy.projector.service.DebugInfoService;
import com.beltenor.opengl.VideoCore;
import com.beltenor.opengl.VideoShowView;
import com.beltenor.transport.Phone;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;

/** The mirror screen, its decoder and sound, AirPlay (through BaseService) and the GL demo. */
@RunWith(RobolectricTestRunner.class)
public class MirrorTest {
    private static final List<byte[]> decoded = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> configured = Collections.synchronizedList(new ArrayList<>());
    private final Application app = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener audio = (t, data, f) -> {
        synchronized (played) {
            played.writeBytes(data);
        }
    };
    private ServiceController<BaseService> service;
    private Phone phone;

    /** A decoder that keeps what it is given, in order. */
    private static final ShadowMediaCodec.CodecConfig DECODER = new ShadowMediaCodec.CodecConfig(65536, 65536,
            new ShadowMediaCodec.CodecConfig.Codec() {
                public void process(ByteBuffer in, ByteBuffer out) {
                    byte[] b = new byte[in.remaining()];
                    in.get(b);
                    decoded.add(b);
                    out.put(b);
                }

                public void onConfigured(MediaFormat f, Surface s, MediaCrypto c, int flags) {
                    configured.add(f.getString(MediaFormat.KEY_MIME) + " " + f.getInteger(MediaFormat.KEY_WIDTH) + "x" + f.getInteger(MediaFormat.KEY_HEIGHT));
                }
            });

    @Before
    public void setUp() {
        AppConfigure.configure(app);
        PreferenceUtils.INSTANCE.init(null);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, DECODER);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_HEVC, DECODER);
        EventBus.getDefault().removeAllStickyEvents();
        VideoManage.getInstance().h264Queue.clear();
        decoded.clear();
        configured.clear();
        ShadowAudioTrack.addAudioDataListener(audio);
    }

    @After
    public void tearDown() throws Exception {
        ShadowAudioTrack.removeAudioDataListener(audio);
        // every decoder ends before the next test counts what decoders are configured with
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof H264DecoderThread) {
                ((H264DecoderThread) t).destroy();
            } else if (t instanceof H264DecoderThread.DecodeInputThread || t instanceof H264DecoderThread.DecodeOutputThread) {
                Field outer = t.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                ((H264DecoderThread) outer.get(t)).destroy();
            } else {
                continue;
            }
            t.join(5000);
        }
        if (phone != null) {
            phone.close();
        }
        if (service != null) {
            service.destroy();
        }
        // the phone's session ends with the service (the engine forgets the device on the main looper)
        await(() -> SDKEngine.Companion.getINSTANCE().getCurrentDevice() == null);
    }

    private void runService() {
        service = Robolectric.buildService(BaseService.class, new Intent(app, BaseService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls for up to about 30 s, running the main looper in between. */
    private static void await(Callable<Boolean> condition) throws Exception {
        Object clock = new Object();
        long end = System.nanoTime() + 30_000_000_000L;
        boolean met;
        while (!(met = condition.call()) && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            synchronized (clock) {
                clock.wait(50);
            }
        }
        assertTrue("timed out", met);
    }

    private static String ue(int v) {
        String s = Integer.toBinaryString(v + 1);
        return "0".repeat(s.length() - 1) + s;
    }

    /** SPS (baseline, the size in macroblocks), PPS and an IDR slice. */
    static byte[] keyFrame(int width, int height) {
        StringBuilder bits = new StringBuilder("01100111" + "01000010" + "00000000" + "00011111"
                + ue(0) + ue(0) + ue(0) + ue(0) + ue(1) + "0" + ue(width / 16 - 1) + ue(height / 16 - 1) + "1");
        while (bits.length() % 8 != 0) bits.append('0');
        ByteBuffer b = ByteBuffer.allocate(4 + bits.length() / 8 + 13).put(new byte[]{0, 0, 0, 1});
        for (int i = 0; i < bits.length(); i += 8) b.put((byte) Integer.parseInt(bits.substring(i, i + 8), 2));
        return b.put(new byte[]{0, 0, 0, 1, 0x68, (byte) 0xce, 0x38, 0, 0, 0, 1, 0x65, (byte) 0x88}).array();
    }

    static byte[] pFrame(int n) {
        return new byte[]{0, 0, 0, 1, 0x41, (byte) 0x9a, (byte) n};
    }

    static byte[] timed(long time, byte[] frame) {
        return ByteBuffer.allocate(8 + frame.length).putLong(time).put(frame).array();
    }

    /** The surface that a device would give, handed to each callback the view registered. */
    static void surfaceCreated(SurfaceView view) {
        Surface surface = new Surface(new SurfaceTexture(0));
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            public Surface getSurface() {
                return surface;
            }
        };
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) cb.surfaceCreated(holder);
    }

    private Intent nextActivity() throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The header of a phone's requests (the engine turns down one without it). */
    private static final String HEAD = "{\"taskId\":\"t1\",\"msgType\":1,\"devId\":\"P2\",\"devName\":\"Phone\",\"devMac\":\"AA:BB:CC:DD:EE:FF\",\"devType\":4,\"devOS\":2,\"verCode\":200,";

    private ActivityController<MirrorPlayerActivity> mirrorRequestedByAPhone() throws Exception {
        return mirrorRequestedByAPhone(HEAD);
    }

    private ActivityController<MirrorPlayerActivity> mirrorRequestedByAPhone(String head) throws Exception {
        runService();
        phone = new Phone(SDKEngine.Companion.getTransportPort());
        phone.keepAlive();
        phone.send(18, head + "\"bizType\":0,\"payload\":{\"bizPorts\":[5001,5000]}}");
        phone.send(18, head + "\"bizType\":3,\"payload\":{\"type\":1,\"screenWidth\":1080,\"screenHeight\":2340,"
                + "\"videoCaptureMode\":1,\"videoConfig\":{\"videoCodec\":1},\"audioConfig\":{\"audioCodec\":5}}}");
        Intent intent = nextActivity();
        assertEquals(MirrorPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MirrorPlayerActivity.class, intent).setup();
    }

    @Test
    public void aPhonesFramesReachTheDecoderInOrderAndItsStopClosesTheScreen() throws Exception {
        ActivityController<MirrorPlayerActivity> controller = mirrorRequestedByAPhone();
        MirrorPlayerActivity activity = controller.get();
        assertTrue(activity.getHasTime());
        assertEquals(2, activity.getDevType());
        surfaceCreated(activity.surfaceView);
        byte[][] frames = {keyFrame(1280, 720), pFrame(1), pFrame(2), pFrame(3)};
        for (int i = 0; i < frames.length; i++) phone.raw(Phone.frame(51, timed(1000L * i, frames[i])));
        await(() -> decoded.size() >= 4);
        for (int i = 0; i < frames.length; i++) assertArrayEquals(frames[i], decoded.get(i));
        assertEquals("video/avc 1280x720", configured.get(configured.size() - 1));
        RuntimeInfoUtil.RuntimeInfo info = RuntimeInfoUtil.getInstance().getRuntimeInfo();
        assertEquals("video/avc", info.getCastMode());
        await(() -> "1280x720".equals(info.getRate()));

        phone.send(18, HEAD + "\"bizType\":3,\"payload\":{\"type\":0}}");
        await(activity::isFinishing);
        VideoManage.getInstance().h264Queue.add(timed(0, pFrame(4)));
        controller.destroy();
        assertTrue(VideoManage.getInstance().h264Queue.isEmpty());
    }

    @Test
    public void anIPhonesStopIsSentOnceAndClosesTheScreenAndOnceItLeavesTheNextPhoneIsAnswered() throws Exception {
        String iPhone = HEAD.replace("\"devOS\":2", "\"devOS\":1");
        ActivityController<MirrorPlayerActivity> controller = mirrorRequestedByAPhone(iPhone);
        assertEquals(1, controller.get().getDevType());
        controller.get().onKeyDown(KeyEvent.KEYCODE_MENU, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirming).performClick();
        await(controller.get()::isFinishing);
        while (new JSONObject(phone.expect(18)).getJSONObject("payload").optInt("type", -1) != 0) ;  // up to its stop
        phone.send(18, iPhone + "\"bizType\":4,\"payload\":{\"parameterType\":\"oecast_cast_data_state_query\"}}");
        // the answer comes next: no second stop
        assertEquals("oecast_cast_data_unreceived", new JSONObject(phone.expect(18)).getJSONObject("payload").getString("parameterType"));
        phone.close();  // it leaves
        MembershipJobsTest.await(() -> SDKEngine.Companion.getINSTANCE().getCurrentDevice() == null, Duration.ofMillis(500));
        phone = new Phone(SDKEngine.Companion.getTransportPort());
        phone.send(18, HEAD + "\"bizType\":0,\"payload\":{\"bizPorts\":[5001,5000]}}");
        assertEquals(0, new JSONObject(phone.expect(18)).getInt("bizType"));
        controller.destroy();
    }

    @Test
    public void aPhoneThatLeftWithoutMirroringLeavesTheNextPhonesControlAndTvScreenOpen() throws Exception {
        runService();
        String hello = HEAD + "\"bizType\":0,\"payload\":{\"bizPorts\":[5001,5000]}}";
        phone = new Phone(SDKEngine.Companion.getTransportPort());
        phone.send(18, hello);
        phone.expect(18);
        // to be controlled (cmd 206), then the TV's screen
        for (String ask : new String[]{"\"bizType\":4,\"payload\":{\"parameterType\":\"oecast_enable_control\",\"controlMode\":2}}",
                "\"bizType\":2,\"payload\":{\"type\":1,\"videoSize\":1280,\"videoFps\":30}}"}) {
            phone.close();  // it leaves without mirroring: its stop (10040, 0) stays behind, sticky
            MembershipJobsTest.await(() -> SDKEngine.Companion.getINSTANCE().getCurrentDevice() == null, Duration.ofMillis(500));
            phone = new Phone(SDKEngine.Companion.getTransportPort());
            phone.keepAlive();
            phone.send(18, hello);
            phone.send(18, HEAD + ask);
            Intent opened = nextActivity();
            assertEquals(MirrorPlayerActivity.class.getName(), opened.getComponent().getClassName());
            ActivityController<MirrorPlayerActivity> screen = Robolectric.buildActivity(MirrorPlayerActivity.class, opened).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.get().isFinishing());
            screen.destroy();
        }
    }

    @Test
    public void aPhonesOpusSoundIsDecodedOntoTheAudioTrack() throws Exception {
        ActivityController<MirrorPlayerActivity> controller = mirrorRequestedByAPhone();
        OpusEncoder encoder = new OpusEncoder(48000, 2, OpusApplication.OPUS_APPLICATION_AUDIO);
        short[] pcm = new short[960 * 2];
        byte[] packet = new byte[1500];
        for (int n = 0; n < 10; n++) {
            for (int i = 0; i < 960; i++) pcm[2 * i] = pcm[2 * i + 1] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (n * 960 + i) / 48000));
            int length = encoder.encode(pcm, 0, 960, packet, 0, packet.length);
            phone.raw(Phone.frame(34, java.util.Arrays.copyOf(packet, length)));
        }
        await(() -> played.size() >= 10 * 3840);
        assertEquals(10 * 3840, played.size());
        ByteBuffer last = ByteBuffer.wrap(played.toByteArray(), 9 * 3840, 3840).order(ByteOrder.nativeOrder());
        double sum = 0;
        for (int i = 0; i < 1920; i++) sum += Math.pow(last.getShort(), 2);
        assertEquals(8000 / Math.sqrt(2), Math.sqrt(sum / 1920), 1000);
        controller.destroy();
    }

    @Test
    public void anAirPlaySessionOpensTheScreenQueuesTimedFramesPlaysItsSoundAndItsEndClosesIt() throws Exception {
        runService();
        ServiceController<RaopServer> raop = Robolectric.buildService(RaopServer.class,
                new Intent().putExtra("name", "TV-Test").putExtra("size", 1280).putExtra("fps", 25)).create().startCommand(0, 1);
        try (Socket sender = new Socket("127.0.0.1", RaopServer.getInstance().getPort())) {
            DataInputStream in = new DataInputStream(sender.getInputStream());
            DataOutputStream out = new DataOutputStream(sender.getOutputStream());
            assertEquals("TV-Test", new String(in.readNBytes(7)));
            in.readNBytes(7);
            assertEquals(1280, in.readInt());
            assertEquals(25, in.readInt());

            send(out, 'N', ByteBuffer.allocate(4).putInt(1005).array());
            Intent intent = nextActivity();
            assertEquals(1, intent.getIntExtra("dev_type", 0));
            assertTrue(RaopServer.getInstance().mirrorStart);
            ActivityController<MirrorPlayerActivity> controller = Robolectric.buildActivity(MirrorPlayerActivity.class, intent).setup();
            byte[] key = keyFrame(1920, 1080);
            send(out, 'V', ByteBuffer.allocate(20 + key.length).putInt(0).putLong(4000).putLong(3000).put(key).array());
            assertArrayEquals(timed(4000, key), VideoManage.getInstance().h264Queue.poll(5, java.util.concurrent.TimeUnit.SECONDS));
            send(out, 'A', ByteBuffer.allocate(16).putLong(4000).put(new byte[]{1, 0, 2, 0, -1, -1, 4, 0}).array());
            await(() -> played.size() >= 8);
            ByteBuffer pcm = ByteBuffer.wrap(played.toByteArray()).order(ByteOrder.nativeOrder());
            assertEquals("1 2 -1 4", pcm.getShort() + " " + pcm.getShort() + " " + pcm.getShort() + " " + pcm.getShort());
            send(out, 'N', ByteBuffer.allocate(4).putInt(1008).array());
            await(() -> controller.get().binding.tvTime.getVisibility() == View.VISIBLE);

            send(out, 'N', ByteBuffer.allocate(4).putInt(1006).array());
            await(controller.get()::isFinishing);
            controller.destroy();
        }
        raop.destroy();
        await(() -> RaopServer.getInstance().getPort() == 0);
    }

    private static void send(DataOutputStream out, char kind, byte[] payload) throws Exception {
        out.writeByte(kind);
        out.writeInt(payload.length);
        out.write(payload);
        out.flush();
    }

    private ActivityController<MirrorPlayerActivity> mirrorScreen(int codec) {
        return Robolectric.buildActivity(MirrorPlayerActivity.class, new Intent(app, MirrorPlayerActivity.class)
                .putExtra("has_time", true).putExtra("dev_type", 2).putExtra("videoCodec", codec)).setup();
    }

    @Test
    public void backAndMenuAskBeforeStoppingTheRemainingMinutesCountDownAndInfoTogglesTheOverlay() throws Exception {
        ActivityController<MirrorPlayerActivity> controller = mirrorScreen(1);
        MirrorPlayerActivity activity = controller.get();
        EventBus.getDefault().postSticky(new SystemEvent(10046, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.binding.tvRemaining.getVisibility());
        assertEquals(app.getString(R.string.txt_action_desc, "2"), activity.binding.tvRemaining.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(app.getString(R.string.txt_action_desc, "1"), activity.binding.tvRemaining.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(View.GONE, activity.binding.tvRemaining.getVisibility());

        activity.onKeyDown(KeyEvent.KEYCODE_INFO, null);
        assertEquals(DebugInfoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, null));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirming).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        EventBus.getDefault().postSticky(new SystemEvent(10040, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        controller.destroy();

        controller = mirrorScreen(1);
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertFalse(controller.get().isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirming).performClick();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void theDecoderWaitsForAKeyFrameAndIsRebuiltOnlyWhenTheSpsSizeChanges() throws Exception {
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        java.util.concurrent.atomic.AtomicInteger formats = new java.util.concurrent.atomic.AtomicInteger();
        H264DecoderThread decoder = new H264DecoderThread(queue, new Surface(new SurfaceTexture(0)), MediaFormat.MIMETYPE_VIDEO_AVC, false,
                new DecoderCallback() {
                    public void decoderCallback(int type) {}
                    public void decoderCallback(int type, float width, int height) {}
                    public void decoderSizeChage(int w, int h, MediaFormat f) {
                        formats.incrementAndGet();
                    }
                });
        decoder.start();
        // each codec's output format (its size, which the decoder takes) comes before the frames that
        // follow, so that it can't stand in for the size a key frame brings
        await(() -> formats.get() >= 1);
        byte[] key = keyFrame(640, 480);
        queue.add(pFrame(1));
        queue.add(key);
        queue.add(pFrame(2));
        queue.add(pFrame(3));
        await(() -> decoded.size() >= 3);
        assertArrayEquals(key, decoded.get(0));
        assertArrayEquals(pFrame(2), decoded.get(1));
        assertEquals("[video/avc 1920x1080, video/avc 640x480]", configured.toString());
        await(() -> formats.get() >= 2);
        queue.add(key);
        queue.add(keyFrame(1280, 720));
        queue.add(pFrame(4));
        queue.add(pFrame(5));
        await(() -> decoded.size() >= 7);
        assertEquals("[video/avc 1920x1080, video/avc 640x480, video/avc 1280x720]", configured.toString());
        decoder.destroy();
    }

    @Test
    public void anHevcRequestGetsAnHevcDecoder() throws Exception {
        ActivityController<MirrorPlayerActivity> controller = mirrorScreen(2);
        surfaceCreated(controller.get().surfaceView);
        assertEquals(MediaFormat.MIMETYPE_VIDEO_HEVC, controller.get().getDecoder().mimeType);
        assertEquals("video/hevc 1920x1080", configured.get(0));
        controller.destroy();
    }

    @Test
    public void theHevcProbeStoresThatADecoderTakesHevc() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.hevc.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 1920, 1080))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).setColorFormats(new int[0]).build()).build());
        NalUtils.initDecoder(app);
        assertEquals(1, PreferenceUtils.INSTANCE.getInt("isSupportDecodecHevc", -1));
    }

    @Test
    public void theDebugOverlayShowsWhatRuntimeInfoHoldsAndEverySecondStartStopsIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        RuntimeInfoUtil.RuntimeInfo info = RuntimeInfoUtil.getInstance().getRuntimeInfo();
        info.setCastMode("video/hevc");
        info.setFps(30);
        info.setBit(2048);
        info.setRate("1920x1080");
        ServiceController<DebugInfoService> service = Robolectric.buildService(DebugInfoService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Field view = DebugInfoService.class.getDeclaredField("windowView");
        view.setAccessible(true);
        String text = ((TextView) view.get(service.get())).getText().toString();
        assertTrue(text, text.contains("video/hevc") && text.contains("30") && text.contains("2048") && text.contains("1920x1080"));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        service.startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    @Test
    public void theGlDemoDecodesTheQueueIntoVideoCoreAndRunsItsViewsDrawingThread() throws Exception {
        ActivityController<AirplayDemoActivity> controller = Robolectric.buildActivity(AirplayDemoActivity.class).setup();
        Intent raop = shadowOf(app).getNextStartedService();
        assertEquals(RaopServer.class.getName(), raop.getComponent().getClassName());
        assertEquals(10, raop.getStringExtra("name").length());
        assertNotNull(VideoCore.getInstance().renderer);
        byte[] key = keyFrame(640, 480);
        VideoManage.getInstance().h264Queue.add(key);
        VideoManage.getInstance().h264Queue.add(pFrame(1));
        VideoManage.getInstance().h264Queue.add(pFrame(2));
        await(() -> decoded.size() >= 2);
        assertArrayEquals(key, decoded.get(0));

        VideoShowView view = controller.get().findViewById(R.id.videoShowView);
        surfaceCreated(view);
        assertTrue(view.encoder.ready);
        view.surfaceChanged(null, 0, 1280, 720);
        view.surfaceDestroyed(null);
        assertEquals(null, view.encoder);
        controller.destroy();
    }
}
