package com.beltenor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;

import com.beltenor.common.AppConfigure;
import com.beltenor.engine.api.ProjectionCodeApi;
import com.beltenor.engine.entity.DeviceInfo;
import com.beltenor.engine.util.HttpUtils;
import com.beltenor.engine.util.NSDServer;
import com.beltenor.engine.util.QrCodeUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowNsdManager;

import standin.ApiServer;

/** The engine's helpers: QR payload, NSD advertisement, projection code, per-peer sound. */
@RunWith(RobolectricTestRunner.class)
public class EngineUtilsTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfigure.configure(RuntimeEnvironment.getApplication());
    }

    /** The text of the QR code in the bitmap, read with the hints given. */
    public static String decode(Bitmap bitmap, DecodeHintType... hints) throws Exception {
        Map<DecodeHintType, Object> given = new EnumMap<>(DecodeHintType.class);
        for (DecodeHintType hint : hints) given.put(hint, true);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), given).getText();
    }

    @Test
    public void qrCodeCarriesTheAddressToConnectTo() throws Exception {
        String url = QrCodeUtil.getQRCodeStr("192.168.1.20", 40123);
        assertTrue(url, url.startsWith("https://qrcode.example/omnienjoy/app.html?"));
        assertTrue(url, url.contains("ip=192.168.1.20&") && url.contains("port=40123&"));
        assertTrue(url, url.endsWith("verCode=" + AppConfigure.getAppVersionCode()));
        Bitmap bitmap = QrCodeUtil.generateQRCode(url, 300, 300);
        assertEquals(300, bitmap.getWidth());
        assertEquals(url, decode(bitmap));
    }

    @Test
    public void nsdAdvertisesTheTransportPortAndWithdrawsIt() throws Exception {
        NSDServer nsd = NSDServer.getInstance();
        nsd.startNSDServer(app, "享屏-TV", 40123, 2, 89);
        ShadowNsdManager shadow = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
        NsdServiceInfo info = null;
        for (int i = 0; i < 250 && info == null; i++) {
            Thread.sleep(20);
            info = shadow.getRegisteredServiceInfo(nsd);
        }
        assertEquals("_omnienjoy._tcp.", info.getServiceType());
        String id = AppConfigure.getDeviceId().replace(":", "");
        assertEquals(id, info.getServiceName());
        assertEquals("享屏-TV", new String(info.getAttributes().get("devName"), StandardCharsets.UTF_8));
        assertEquals("40123", new String(info.getAttributes().get("port")));
        assertEquals("2", new String(info.getAttributes().get("devType")));
        assertEquals("89", new String(info.getAttributes().get("version")));
        assertEquals(id, new String(info.getAttributes().get("devId")));
        assertTrue(info.getAttributes().containsKey("devMac"));
        nsd.stopNSDServer();
        assertNull(shadow.getRegisteredServiceInfo(nsd));
    }

    @Test
    public void projectionCodeRoundTripsThroughTheApiServer() throws Exception {
        ApiServer server = ApiServer.start(0);
        System.setProperty("omnienjoy.api.host", server.url());
        HttpUtils.getInstance().init(false);
        try {
            List<Object> got = new ArrayList<>();
            ProjectionCodeApi.ProjectionCodeCallback callback = new ProjectionCodeApi.ProjectionCodeCallback() {
                public void onSuccess(String code, DeviceInfo info) {
                    got.add(code);
                    got.add(info);
                }

                public void onError(String msg) {
                    got.add(msg);
                }
            };
            ProjectionCodeApi.getInstance().getProjectionCode("192.168.1.20", 40123, callback);
            waitFor(got, 2);
            String code = (String) got.get(0);
            assertTrue(code, code.matches("\\d{6}"));
            got.clear();
            ProjectionCodeApi.getInstance().getDeviceInfo(code, callback);
            waitFor(got, 2);
            assertEquals(code, got.get(0));
            DeviceInfo info = (DeviceInfo) got.get(1);
            assertEquals("192.168.1.20", info.ip);
            assertEquals(40123, info.port);
            assertEquals(2, info.deviceType);
            got.clear();
            ProjectionCodeApi.getInstance().getDeviceInfo(code.equals("000000") ? "000001" : "000000", callback);
            waitFor(got, 1);
            assertEquals("Not Found", got.get(0));
        } finally {
            server.stop();
            System.setProperty("omnienjoy.api.host", "http://127.0.0.1:1");
        }
    }

    private static void waitFor(List<Object> got, int size) throws InterruptedException {
        for (int i = 0; i < 1000 && got.size() < size; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(got.toString(), size, got.size());
    }

    @Test
    public void eachPeersSoundGoesToItsOwnTrackUntilCleaned() throws Exception {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.writeBytes(data);
        ShadowAudioTrack.addAudioDataListener(listener);
        byte[] packet = new byte[400];
        packet = java.util.Arrays.copyOf(packet, new io.github.jaredmdobson.concentus.OpusEncoder(48000, 2,
                io.github.jaredmdobson.concentus.OpusApplication.OPUS_APPLICATION_AUDIO).encode(new short[1920], 0, 960, packet, 0, 400));
        try {
            AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
            AudioManage.getInstance().rev_msg("P1", (byte) 34, packet);
            assertEquals(0, played.size());
            AudioManage.getInstance().startPlay(audio, "P1");
            AudioManage.getInstance().rev_msg("P1", (byte) 34, packet);
            AudioManage.getInstance().rev_msg("P2", (byte) 34, packet);
            assertEquals(960 * 2 * 2, played.size());
            AudioManage.getInstance().clean("P1");
            AudioManage.getInstance().rev_msg("P1", (byte) 34, packet);
            assertEquals(960 * 2 * 2, played.size());
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }
}
