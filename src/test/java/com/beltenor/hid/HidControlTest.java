package com.beltenor.hid;

import static com.beltenor.omnienjoy.projector.activity.MembershipJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidDevice;
import android.bluetooth.BluetoothHidDeviceAppQosSettings;
import android.bluetooth.BluetoothHidDeviceAppSdpSettings;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.beltenor.common.AppConfigure;
import com.beltenor.common.HexUtil;
import com.beltenor.common.PreferenceUtils;
import com.beltenor.engine.SDKEngine;
import com.beltenor.engine.SDKEngineCallBack;
import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.activity.HidTestActivity;
import com.beltenor.omnienjoy.projector.activity.MirrorPlayerActivity;
import com.beltenor.omnienjoy.projector.utils.HidControlUtil;
import com.beltenor.omnienjoy.projector.utils.HidKeyboard;
import com.beltenor.omnienjoy.projector.view.MirrorRenderView;
import com.beltenor.transport.Phone;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The TV as a Bluetooth HID device of the phone, driven through HidControlUtil as the app drives it,
 * with the engine talking to a phone on 127.0.0.1 and a BluetoothHidDevice proxy that records the
 * reports (ShadowHidDevice). HidJni runs uninstrumented so that its native stand-in library (built
 * from stubs/native/hid) really answers.
 */
@RunWith(HidControlTest.Runner.class)
@Config(shadows = HidControlTest.ShadowHidDevice.class)
public class HidControlTest {
    static final String MAC = "AA:BB:CC:DD:EE:01";
    static final String HOME = "2:00E1EFE1EF0000", PRESS = "2:01000000000000", RELEASE = "2:00000000000000";

    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> c) throws InitializationError {
            super(c);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotInstrumentClass("com.beltenor.hid.HidJni").build();
        }
    }

    /** The phone's side of the HID profile: answers registration and connects, records reports. */
    @Implements(BluetoothHidDevice.class)
    public static class ShadowHidDevice {
        static final List<String> reports = new CopyOnWriteArrayList<>();
        static final Set<BluetoothDevice> connected = ConcurrentHashMap.newKeySet();
        static final AtomicInteger connects = new AtomicInteger();
        static volatile boolean silent;
        static volatile byte[] descriptors;
        static volatile Executor executor;
        static volatile BluetoothHidDevice.Callback callback;

        @Implementation
        protected void __constructor__(Context context, BluetoothAdapter adapter) {
        }

        @Implementation
        protected boolean registerApp(BluetoothHidDeviceAppSdpSettings sdp, BluetoothHidDeviceAppQosSettings in,
                                      BluetoothHidDeviceAppQosSettings out, Executor ex, BluetoothHidDevice.Callback cb) {
            descriptors = sdp.getDescriptors();
            executor = ex;
            callback = cb;
            ex.execute(() -> cb.onAppStatusChanged(null, true));
            return true;
        }

        @Implementation
        protected boolean unregisterApp() {
            BluetoothHidDevice.Callback cb = callback;
            executor.execute(() -> cb.onAppStatusChanged(null, false));
            return true;
        }

        @Implementation
        protected boolean connect(BluetoothDevice d) {
            connects.incrementAndGet();
            if (!silent && connected.add(d)) {
                state(d, BluetoothProfile.STATE_CONNECTED);
            }
            return true;
        }

        @Implementation
        protected boolean disconnect(BluetoothDevice d) {
            boolean was = connected.remove(d);
            if (was) {
                state(d, BluetoothProfile.STATE_DISCONNECTED);
            }
            return was;
        }

        @Implementation
        protected int getConnectionState(BluetoothDevice d) {
            return connected.contains(d) ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
        }

        @Implementation
        protected List<BluetoothDevice> getConnectedDevices() {
            return new ArrayList<>(connected);
        }

        @Implementation
        protected List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
            return new ArrayList<>();
        }

        @Implementation
        protected boolean sendReport(BluetoothDevice d, int id, byte[] data) {
            reports.add(id + ":" + HexUtil.formatHexString(data));
            return true;
        }

        @Implementation
        protected boolean reportError(BluetoothDevice d, byte error) {
            return true;
        }

        /** The TV's Bluetooth adapter hands this profile proxy, as a TV's radio does (the start uses it too). */
        public static void install() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setProfileProxy(BluetoothProfile.HID_DEVICE, ReflectionHelpers.callConstructor(BluetoothHidDevice.class,
                    ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()), ClassParameter.from(BluetoothAdapter.class, adapter)));
        }

        private static void state(BluetoothDevice d, int state) {
            BluetoothHidDevice.Callback cb = callback;
            executor.execute(() -> cb.onConnectionStateChanged(d, state));
        }
    }

    private final View view = new View(RuntimeEnvironment.getApplication());
    private SDKEngine engine;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        AppConfigure.configure(RuntimeEnvironment.getApplication());
        PreferenceUtils.INSTANCE.init(null);
        ShadowHidDevice.reports.clear();
        ShadowHidDevice.connected.clear();
        ShadowHidDevice.connects.set(0);
        ShadowHidDevice.silent = false;
        ShadowHidDevice.descriptors = null;
        ReflectionHelpers.setStaticField(HidManager.class, "instance", null);
        ReflectionHelpers.setStaticField(HidKeyboard.class, "instance", null);
        EventBus.getDefault().removeAllStickyEvents();
        ShadowHidDevice.install();
        engine = SDKEngine.Companion.getINSTANCE();
        SDKEngineCallBack none = (SDKEngineCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SDKEngineCallBack.class}, (p, m, a) -> null);
        phone = new Phone(engine.init(none));
        phone.send(17, "{\"cmd\":220,\"dev_id\":\"P1\",\"dev_name\":\"Phone\",\"os\":2}");
        phone.expect(17);
        phone.keepAlive();
        engine.getCurrentDevice().setWidth(1080);
        engine.getCurrentDevice().setHeight(2340);
    }

    @After
    public void tearDown() throws Exception {
        phone.close();
        engine.disconnect();
        await(() -> engine.getCurrentDevice() == null, Duration.ofMillis(500));
    }

    static void until(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > 3000) {
                fail("no " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** What the mirror screen does once the phone asks for control: connect, then size the view. */
    private void connect(boolean android, int controlMode) throws Exception {
        engine.getCurrentDevice().setControlMode(controlMode);
        HidControlUtil.Companion.getInstance().setBluetoothDevice(MAC);
        HidControlUtil.Companion.getInstance().connect(HidControlUtil.Companion.getInstance().getBluetoothDevice(), android);
        HidControlUtil.Companion.getInstance().onChangeSize(540, 1170, 2);
        until("connection", () -> ShadowHidDevice.connected.size() == 1);
        assertEquals("{\"cmd\":21,\"state\":1}", phone.expect(17));
        until("report target", () -> ReflectionHelpers.getField(HidReport.getInstance(), "current_BluetoothDevice") != null);
    }

    private void touch(int action, float... xy) {
        HidControlUtil.Companion.getInstance().onTouchEvent(view, event(action, xy));
    }

    private static MotionEvent event(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 10, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static List<String> reports() {
        List<String> r = new ArrayList<>(ShadowHidDevice.reports);
        ShadowHidDevice.reports.clear();
        return r;
    }

    @Test
    public void theMacFromThePhoneIsConnectedAndEachStateReachesThePhone() throws Exception {
        connect(true, 0);
        assertEquals(MAC, ShadowHidDevice.connected.iterator().next().getAddress());
        assertEquals(2, RemoteControlManager.getInstance().getHidState());
        assertEquals(Arrays.toString(DescriptorUtils.getInstance().get_mouse()), Arrays.toString(ShadowHidDevice.descriptors));
        RemoteControlManager.getInstance().setHidStateSupported(false);
        assertEquals("{\"cmd\":21,\"state\":-1}", phone.expect(17));
        RemoteControlManager.getInstance().setHidStateSupported(true);
        assertEquals("{\"cmd\":21,\"state\":0}", phone.expect(17));
    }

    @Test
    public void theMirrorScreenConnectsThePhoneAndForwardsItsTouchesAndKeys() throws Exception {
        engine.getCurrentDevice().setControlMode(2);
        HidControlUtil.Companion.getInstance().setBluetoothDevice(MAC);  // BaseService, on cmd 206
        ActivityController<MirrorPlayerActivity> screen = Robolectric.buildActivity(MirrorPlayerActivity.class,
                new Intent().putExtra("has_time", true).putExtra("dev_type", 2).putExtra("videoCodec", 0)).setup();
        until("connection", () -> ShadowHidDevice.connected.size() == 1);
        assertEquals("{\"cmd\":21,\"state\":1}", phone.expect(17));
        until("report target", () -> ReflectionHelpers.getField(HidReport.getInstance(), "current_BluetoothDevice") != null);
        View surface = screen.get().binding.layoutTouch;
        assertTrue(surface.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 200)));
        int x = (int) (100 * (2560f / surface.getWidth())), y = (int) (200 * (2560f / surface.getHeight()));
        assertEquals(Collections.singletonList(String.format("4:0100%02X%02X%02X%02X", x & 0xff, x >> 8, y & 0xff, y >> 8)), reports());
        screen.get().onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(Arrays.asList("4:010000050005", "4:000000050005"), reports());
        // a new, ordinary session on the open screen ends the driven one
        screen.newIntent(new Intent().putExtra("has_time", true).putExtra("dev_type", 2).putExtra("videoCodec", 1));
        until("disconnect", ShadowHidDevice.connected::isEmpty);
        surface.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 200));
        assertEquals(Collections.emptyList(), reports());
        screen.pause().stop().destroy();
    }

    @Test
    public void theTestScreenTypesOnTheChosenPhoneAndItsViewSendsTouchRecords() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(MAC)));
        HidTestActivity test = Robolectric.buildActivity(HidTestActivity.class).setup().get();
        assertEquals(Arrays.toString(HidKeyboard.getInstance().get_keyboard_des()), Arrays.toString(ShadowHidDevice.descriptors));
        test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        until("keyboard connection", () -> HidKeyboard.getInstance().isConnected);
        test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("1:0000290000000000", "1:0000000000000000"), reports());
        MirrorRenderView render = test.findViewById(R.id.mirrorRenderView);
        render.onTouch(render, event(MotionEvent.ACTION_DOWN, 30, 40));
        Object[] frame = phone.read();
        assertEquals(68, frame[0]);
        ByteBuffer record = ByteBuffer.wrap((byte[]) frame[1]);
        assertEquals("[0, 0, 1, 0, 30, 40]", Arrays.toString(new int[]{record.getInt(), record.getInt(), record.getInt(),
                record.getInt(), record.getInt(), record.getInt()}));
    }

    @Test
    public void touchScreenModeSendsScaledContactsAndDpadGestures() throws Exception {
        connect(true, 2);
        assertEquals(Arrays.toString(DescriptorUtils.getInstance().get_touch()), Arrays.toString(ShadowHidDevice.descriptors));
        touch(MotionEvent.ACTION_DOWN, 100, 200);  // 2560 units across 540 x 1170 px
        touch(MotionEvent.ACTION_MOVE, 101, 201);  // within 9 units: dropped
        touch(MotionEvent.ACTION_MOVE, 110, 200);
        touch(MotionEvent.ACTION_UP, 110, 200);
        assertEquals(Arrays.asList("4:0100DA01B501", "4:01000902B501", "4:00000902B501"), reports());
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_CANCEL, 100, 200);  // a cancelled touch lets go too
        assertEquals(Arrays.asList("4:0100DA01B501", "4:0000DA01B501"), reports());
        RemoteControlManager.getInstance().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(Arrays.asList("4:010000052003", "4:010000051405", "4:000000055203"), reports());
    }

    @Test
    public void landscapeTouchesTurnWithTheOrientation() throws Exception {
        connect(true, 2);
        HidControlUtil.Companion.getInstance().onChangeSize(1170, 540, 2);
        HidControlUtil.Companion.getInstance().setOri(1, false);
        touch(MotionEvent.ACTION_DOWN, 100, 200);  // x = (540 - 200) * 2560 / 540, y = 100 * 2560 / 1170
        HidControlUtil.Companion.getInstance().setOri(3, false);
        touch(MotionEvent.ACTION_DOWN, 100, 200);  // x = 200 * 2560 / 540, y = (1170 - 100) * 2560 / 1170
        assertEquals(Arrays.asList("4:01004B06DA00", "4:0100B4032509"), reports());
    }

    @Test
    public void androidMouseModeTapsFromHomeAndDragsForAPinch() throws Exception {
        connect(true, 0);
        touch(MotionEvent.ACTION_DOWN, 100, 200);  // x2 to the phone's 1080 x 2340
        touch(MotionEvent.ACTION_UP, 100, 200);
        assertEquals(Arrays.asList("2:00C80090010000", PRESS, PRESS, RELEASE, RELEASE, HOME), reports());
        RemoteControlManager.getInstance().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(4, reports().stream().filter("2:0100001E000000"::equals).count());  // 4 steps of 30, whatever the tap moved
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 300, 600);
        reports();
        touch(MotionEvent.ACTION_MOVE, 150, 300, 250, 500);  // fingers closer: drag down 12 x 6
        List<String> drag = reports();
        assertEquals(12, drag.size());
        assertTrue(drag.stream().allMatch("2:01000006000000"::equals));
    }

    @Test
    public void iosMouseModeGoesThroughTheNativeLibrary() throws Exception {
        connect(false, 0);
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 150, 200);
        touch(MotionEvent.ACTION_UP, 150, 200);
        assertEquals(Arrays.asList(HOME, "2:00C80090010000", PRESS, "2:01640000000000", RELEASE), reports());
    }

    @Test
    public void keysGoOutAsKeyboardReportsWithTheHeldModifier() throws Exception {
        connect(true, 0);
        HidConsts.KbdKeyDown("M2");  // left shift
        HidConsts.KbdKeyDown("4");   // a
        HidConsts.KbdKeyUp("4");
        HidConsts.KbdKeyUp("M2");
        assertEquals(Arrays.asList("1:0200000000000000", "1:0200040000000000", "1:0200000000000000", "1:0000000000000000"), reports());
    }

    @Test
    public void calibrationMovesFromTheCornerAndBackToSquareOneAnswersThePhone() throws Exception {
        connect(true, 0);
        HidControlUtil.Companion.getInstance().hidAdjusting(0, 300, 90);
        String third = "2:0064001E000000";
        assertEquals(Arrays.asList(HOME, RELEASE, third, third, third, PRESS, RELEASE), reports());
        HidControlUtil.Companion.getInstance().onBackToSquareOne(3);
        assertEquals("{\"cmd\":10,\"state\":3}", phone.expect(17));
        assertEquals(Arrays.asList("2:0081FF81FF0000", "2:0081FF81FF0000", "2:0081FF81FF0000",
                "2:0081FF81FF0000", "2:0081FF81FF0000", "2:0081FF81FF0000"), reports());
    }

    @Test
    public void disconnectDropsThePhoneAndClosesTheProfile() throws Exception {
        connect(true, 0);
        HidControlUtil.Companion.getInstance().disConnect();
        until("disconnect", ShadowHidDevice.connected::isEmpty);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(!shadowOf(BluetoothAdapter.getDefaultAdapter()).hasActiveProfileProxy(BluetoothProfile.HID_DEVICE));
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        assertEquals(new ArrayList<String>(), reports());
    }

    @Test
    public void aSilentPhoneIsRetriedByTheWatchdogUntilTheRetriesRunOut() throws Exception {
        ShadowHidDevice.silent = true;
        engine.getCurrentDevice().setControlMode(0);
        HidControlUtil.Companion.getInstance().connect(MAC, true);
        until("first attempt", () -> ShadowHidDevice.connects.get() == 1);
        for (int s = 0; s < 23; s++) {  // the 10 s check retries once, the next one gives up
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(2, ShadowHidDevice.connects.get());
        assertEquals("{\"cmd\":21,\"state\":-1}", phone.expect(17));
        for (int s = 0; s < 60; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(5, ShadowHidDevice.connects.get());  // six attempts at most, counted from 1
    }

    @Test
    public void descriptorsDescribeTheReportsSent() {
        assertEquals("{1=8, 2=7, 3=4}", inputBytes(DescriptorUtils.getInstance().get_mouse()).toString());
        assertEquals("{1=8, 3=4, 4=6}", inputBytes(DescriptorUtils.getInstance().get_touch()).toString());
        assertEquals("{1=8, 3=4}", inputBytes(HidKeyboard.getInstance().get_keyboard_des()).toString());
    }

    /** Input report sizes in bytes by report id, from the descriptor's items. */
    static Map<Integer, Integer> inputBytes(byte[] d) {
        Map<Integer, Integer> bits = new TreeMap<>();
        int id = 0, size = 0, count = 0;
        for (int i = 0; i < d.length; ) {
            int prefix = d[i] & 0xff, n = (prefix & 3) == 3 ? 4 : prefix & 3, v = 0;
            for (int k = 0; k < n; k++) {
                v |= (d[i + 1 + k] & 0xff) << (8 * k);
            }
            i += 1 + n;
            switch (prefix & 0xfc) {
                case 0x84: id = v; break;
                case 0x74: size = v; break;
                case 0x94: count = v; break;
                case 0x80: bits.merge(id, size * count, Integer::sum); break;
                default: break;
            }
        }
        bits.replaceAll((k, b) -> b % 8 == 0 ? b / 8 : -b);
        return bits;
    }
}
