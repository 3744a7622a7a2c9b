package com.beltenor.medialib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.audiopolicy.AudioPolicy;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.Surface;

import com.beltenor.common.AppConfigure;
import com.beltenor.common.PreferenceUtils;
import com.beltenor.engine.SDKEngine;
import com.beltenor.manager.P2pDeviceShadow;
import com.beltenor.omnienjoy.projector.service.BaseService;
import com.beltenor.transport.Phone;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSettings;

/** The TV's own screen and sound cast to a phone on 127.0.0.1 that asks for remote control. */
@RunWith(RobolectricTestRunner.class)
// P2pDeviceShadow: BaseService makes WifiP2PGroupHelper's singleton here, and its manager keeps this shadow for
// the Wi-Fi tests that share this sandbox and run later
@Config(shadows = {ScreenCastTest.RecordingCodec.class, ScreenCastTest.CaptureAudioService.class, P2pDeviceShadow.class})
public class ScreenCastTest {
    private static final byte[] PCM = {1, 2, 3, 4, 5, 6, 7, 8};
    private final Application app = RuntimeEnvironment.getApplication();
    private Phone phone;
    private ScreenRecordManager manager;
    private ServiceController<? extends android.app.Service> service;
    private ServiceController<BaseService> baseService;
    private ShadowActivity.IntentForResult consentRequest;

    /** Records the parameters the app sets on its encoder (the key-frame request). */
    @Implements(MediaCodec.class)
    public static class RecordingCodec extends ShadowMediaCodec {
        static final List<String> parameters = new ArrayList<>();

        @Implementation
        protected void setParameters(String[] keys, Object[] values) {
            parameters.addAll(Arrays.asList(keys));
        }
    }

    /** The system's audio service accepting the playback-capture policy that AudioRecord.Builder registers. */
    @Implements(AudioManager.class)
    public static class CaptureAudioService extends ShadowAudioManager {
        @Implementation
        protected static int registerAudioPolicyStatic(AudioPolicy policy) {
            policy.setRegistration("capture");
            return AudioManager.SUCCESS;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppConfigure.configure(app);
        PreferenceUtils.INSTANCE.init(null);
        ScreenRecordManager.instance = null;
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                System.arraycopy(PCM, 0, buffer, offset, PCM.length);
                return PCM.length;
            }
        });
        baseService = Robolectric.buildService(BaseService.class, new Intent(app, BaseService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedService() != null) ; // the service's DLNA renderer
        manager = ScreenRecordManager.getInstance();
        phone = new Phone(SDKEngine.Companion.getTransportPort());
        phone.keepAlive();
        biz(0, "{\"bizPorts\":[5001,5000]}");
        next(18);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) service.destroy();
        manager.stopRecording();
        phone.close();
        baseService.destroy();
        for (int i = 0; i < 20 && SDKEngine.Companion.getINSTANCE().getCurrentDevice() != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private void biz(int bizType, String payload) throws Exception {
        phone.send(18, "{\"taskId\":\"t1\",\"msgType\":1,\"bizType\":" + bizType + ",\"devId\":\"P3\",\"devName\":\"PC\","
                + "\"devMac\":\"AA:BB:CC:DD:EE:01\",\"devType\":4,\"devOS\":2,\"verCode\":200,\"payload\":" + payload + "}");
    }

    /** The payload of the next frame with this tag (the sound's tag-34 frames in between are skipped). */
    private byte[] next(int tag) throws Exception {
        for (int i = 0; i < 500; i++) {
            phone.raw(Phone.frame(0, new byte[0]));
            Object[] f = phone.read();
            if ((int) f[0] == tag) return (byte[]) f[1];
        }
        throw new AssertionError("no frame with tag " + tag);
    }

    private JSONObject json(int tag) throws Exception {
        return new JSONObject(new String(next(tag), "UTF-8"));
    }

    /** The peer's request reaches ScreenCaptureActivity, which asks the system for the capture. */
    private ScreenCaptureActivity requestCapture(int videoSize) throws Exception {
        biz(2, "{\"type\":1,\"videoSize\":" + videoSize + ",\"videoFps\":30}");
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
            if (started != null && !started.getComponent().getClassName().equals(ScreenCaptureActivity.class.getName())) started = null;
        }
        ScreenCaptureActivity activity = Robolectric.buildActivity(ScreenCaptureActivity.class, started).setup().get();
        consentRequest = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1002, consentRequest.requestCode);
        return activity;
    }

    /** What the system's consent hands over when the user allows: the projection, which may capture the sound (the start answers with it too). */
    public static Intent consent() {
        Bundle extras = new Bundle();
        Binder projection = new Binder();
        projection.attachInterface(new IMediaProjection.Default() {
            public boolean canProjectAudio() { return true; }
        }, "android.media.projection.IMediaProjection");
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projection);
        return new Intent().putExtras(extras);
    }

    /** Consent given: the recording service starts on the projection and the peer hears the screen's size. */
    private void startCasting(int videoSize) throws Exception {
        ScreenCaptureActivity activity = requestCapture(videoSize);
        shadowOf(activity).receiveResult(consentRequest.intent, Activity.RESULT_OK, consent());
        assertTrue(activity.isFinishing());
        JSONObject reply = json(18).getJSONObject("payload");
        assertEquals(1, reply.getInt("type"));
        assertEquals(manager.getRealScreenSize().getWidth(), reply.getInt("screenWidth"));
        Intent start = shadowOf(app).getNextStartedService();
        while (start != null && !start.hasExtra("resultData")) start = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(ScreenRecordService.class, start).create().startCommand(0, 1);
        assertTrue(manager.running.get());
    }

    /** Frames as the screen's surface would give them to the encoder (the start gives it the screen's drawings so). */
    public static void screenFrame(int flags, long timeUs, byte[] data) {
        MediaCodec encoder = ScreenRecordManager.getInstance().encodeThread.encoder;
        int index = encoder.dequeueInputBuffer(100_000);
        encoder.getInputBuffer(index).put(data);
        encoder.queueInputBuffer(index, 0, data.length, timeUs, flags);
    }

    @Test
    public void aRemoteControlRequestCastsTheScreenToThePeerWithTag51() throws Exception {
        startCasting(1920);
        MediaFormat format = manager.encodeThread.encoder.getInputFormat();
        assertEquals(MediaFormat.MIMETYPE_VIDEO_AVC, format.getString(MediaFormat.KEY_MIME));
        assertEquals(4 * 1024 * 1024, format.getInteger(MediaFormat.KEY_BIT_RATE));
        screenFrame(MediaCodec.BUFFER_FLAG_CODEC_CONFIG, 0, new byte[]{0, 0, 0, 1, 0x67});
        screenFrame(MediaCodec.BUFFER_FLAG_KEY_FRAME, 1500, new byte[]{0, 0, 0, 1, 0x65});
        screenFrame(0, 1533, new byte[]{0, 0, 0, 1, 0x41});
        ByteBuffer key = ByteBuffer.wrap(next(51));
        assertEquals(1500, key.getLong());
        assertEquals("[0, 0, 0, 1, 103, 0, 0, 0, 1, 101]", Arrays.toString(Arrays.copyOfRange(key.array(), 8, 18)));
        ByteBuffer delta = ByteBuffer.wrap(next(51));
        assertEquals(1533, delta.getLong());
        assertEquals(0x41, delta.get(12));
    }

    @Test
    public void theTvsSoundReachesThePeerWithTag34() throws Exception {
        startCasting(1280);
        assertEquals(Arrays.toString(PCM), Arrays.toString(next(34)));
    }

    @Test
    public void aRefusedOrUnansweredConsentIsToldToThePeer() throws Exception {
        ScreenCaptureActivity refused = requestCapture(1920);
        shadowOf(refused).receiveResult(consentRequest.intent, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());
        assertEquals(0, json(18).getJSONObject("payload").getInt("type"));
        ScreenCaptureActivity unanswered = requestCapture(1920);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(unanswered.isFinishing());
        assertEquals(0, json(18).getJSONObject("payload").getInt("type"));
        assertFalse(manager.running.get());
    }

    @Test
    public void screenStateRotationAndBrightnessReachThePeer() throws Exception {
        startCasting(1920);
        assertEquals(0, json(17).getInt("ori"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, json(17).getInt("type"));
        screenFrame(MediaCodec.BUFFER_FLAG_CODEC_CONFIG, 0, new byte[]{0, 0, 0, 1, 0x67});
        screenFrame(MediaCodec.BUFFER_FLAG_KEY_FRAME, 10, new byte[]{0, 0, 0, 1, 0x65});
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; ) {
            assertNotEquals(51, (int) phone.read()[0]);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, json(17).getInt("type"));
        assertEquals(6, json(17).getInt("type"));
        screenFrame(MediaCodec.BUFFER_FLAG_CODEC_CONFIG, 0, new byte[]{0, 0, 0, 1, 0x67});
        screenFrame(MediaCodec.BUFFER_FLAG_KEY_FRAME, 30, new byte[]{0, 0, 0, 1, 0x65});
        long time = ByteBuffer.wrap(next(51)).getLong();
        if (time == 10) time = ByteBuffer.wrap(next(51)).getLong();
        assertEquals(30, time);

        shadowOf(((ScreenRecordService) service.get()).windowManager.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        service.get().onConfigurationChanged(landscape);
        assertEquals(Surface.ROTATION_90, json(17).getInt("ori"));

        Settings.System.putInt(app.getContentResolver(), "screen_brightness", 128);
        biz(4, "{\"parameterType\":\"oecast_brightness\"}");
        JSONObject brightness = json(17);
        assertEquals(14, brightness.getInt("cmd"));
        assertEquals(128, brightness.getInt("brightness"));
    }

    @Test
    public void anIdrRequestAsksForAKeyFrameAndTheDisconnectEndsTheCastAndUnmutes() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        startCasting(1920);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        RecordingCodec.parameters.clear();
        biz(4, "{\"parameterType\":\"oecast_idr_request\"}");
        for (int i = 0; i < 100 && RecordingCodec.parameters.isEmpty(); i++) Thread.sleep(20);
        assertEquals("[" + MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME + "]", RecordingCodec.parameters.toString());

        biz(5, "{}");
        for (int i = 0; i < 100 && manager.encodeThread != null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNull(manager.encodeThread);
        assertFalse(manager.running.get());
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void asASystemAppTheScreenIsRecordedWithoutConsentAtTheTopQuality() throws Exception {
        manager.isSystemApp = true;
        biz(2, "{\"type\":1,\"videoSize\":1280,\"videoFps\":30}");
        assertEquals(1, json(18).getJSONObject("payload").getInt("type"));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ScreenRecordService_sys.class.getName(), start.getComponent().getClassName());
        service = Robolectric.buildService(ScreenRecordService_sys.class, start).create().startCommand(0, 1);
        assertEquals(4 << 20, manager.encodeThread.encoder.getInputFormat().getInteger(MediaFormat.KEY_BIT_RATE));
        screenFrame(MediaCodec.BUFFER_FLAG_CODEC_CONFIG, 0, new byte[]{0, 0, 0, 1, 0x67});
        screenFrame(MediaCodec.BUFFER_FLAG_KEY_FRAME, 20, new byte[]{0, 0, 0, 1, 0x65});
        assertEquals(20, ByteBuffer.wrap(next(51)).getLong());
    }

    @Test
    public void theWidthSelectsTheQualityAndTheBitrateModeTheCodec() throws Exception {
        int[][] cases = {{1920, 1, 4 << 20}, {1280, 1, 2 << 20}, {720, 1, 838860}, {1920, 2, 3 << 20}, {1280, 2, 1468006}};
        for (int[] c : cases) {
            manager.startRecording(c[0], 30);
            manager.bitrateMode = c[1];
            manager.startEncoding(640, 360);
            MediaFormat format = manager.encodeThread.encoder.getInputFormat();
            assertEquals(c[1] == 1 ? MediaFormat.MIMETYPE_VIDEO_AVC : MediaFormat.MIMETYPE_VIDEO_HEVC, format.getString(MediaFormat.KEY_MIME));
            assertEquals(Arrays.toString(c), c[2], format.getInteger(MediaFormat.KEY_BIT_RATE));
            manager.stopRecording();
        }
    }
}
