package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.StorageVolumeBuilder;

import com.beltenor.hid.HidControlTest;
import com.beltenor.medialib.ScreenCastTest;
import com.beltenor.medialib.ScreenRecordManager;

import standin.ApiServer;
import standin.LoginServer;
import standin.ReaperServer;

/**
 * The start command (README, "Starting the app"): the app in its host, Robolectric, as Android runs
 * it. main() starts the stand-ins from stubs/ on this machine (the API server, the sign-in server,
 * the analytics server) and points the app at them; then, in Robolectric, the manifest's launcher
 * activity is started, and the screens and services that the app starts are created in turn, paused,
 * resumed and destroyed as Android would, while the main looper runs with the clock. What the screen
 * in front shows (its texts, the dialog and toast over it) is printed as it changes, with a
 * screenshot in target/start; so are the windows the app adds over it. The engine's server and the
 * DLNA renderer listen on this machine, so a phone-side client can cast to it. As a TV user would,
 * the start allows what the app asks (permissions, drawing over other apps, capturing the screen),
 * the TV's Bluetooth hands the HID device profile that HidControlTest gives it each time it is asked,
 * a browser takes web addresses, the media player takes any data source (a stand-in for the TV's
 * decoder: each plays for 10 s), PDFs open with TvPdfium (a stand-in for the TV's renderer, pdfium),
 * and a recording of the screen gets each drawing of it as a frame.
 * Lines on standard input work the screen in front: "click TEXT" clicks what shows that text (in the
 * app's windows first), "back" or "key NAME" (a KEYCODE_ name) presses a key of the remote,
 * "open CLASS" starts a screen as "am start -n" does, "quit" ends.
 * -Dstart.seconds=N ends after N seconds (0: runs until stopped).
 */
@RunWith(HidControlTest.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi",
        shadows = {StartApp.ServiceAsks.class, StartApp.TvAdapter.class, HidControlTest.ShadowHidDevice.class, TvPdfium.class})
public class StartApp {
    private static final File SHOTS = new File("target/start");
    private static final ComponentName BROWSER = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
    /** What the app asked of its services, in its order: a start, a stop, a bind or an unbind. */
    private static final Queue<Ask> ASKS = new ConcurrentLinkedQueue<>();

    private record Ask(String what, Intent intent, ServiceConnection connection) {
    }

    /** The app's service calls reach the start in the order the app makes them, as they reach Android. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ServiceAsks extends ShadowContextImpl {
        @Implementation
        @Override
        protected ComponentName startService(Intent intent) {
            ASKS.add(new Ask("start", intent, null));
            return super.startService(intent);
        }

        @Implementation
        @Override
        protected boolean stopService(Intent intent) {
            ASKS.add(new Ask("stop", intent, null));
            return super.stopService(intent);
        }

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ASKS.add(new Ask("bind", intent, connection));
            return true;
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection connection) {
            ASKS.add(new Ask("unbind", null, connection));
        }
    }

    /** The TV's adapter hands the HID profile each time the app asks, as a device's does (HidManager closes it after a session). */
    @Implements(BluetoothAdapter.class)
    public static class TvAdapter extends ShadowBluetoothAdapter {
        @Implementation
        @Override
        protected boolean getProfileProxy(Context context, BluetoothProfile.ServiceListener listener, int profile) {
            if (profile == BluetoothProfile.HID_DEVICE && !hasActiveProfileProxy(profile)) {
                HidControlTest.ShadowHidDevice.install();
            }
            return super.getProfileProxy(context, listener, profile);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<String, Integer> startIds = new HashMap<>();
    private final Set<String> started = new HashSet<>();
    private final Map<ServiceConnection, String> bindings = new HashMap<>();
    private final BlockingQueue<String> commands = new LinkedBlockingQueue<>();
    private String shown = "";
    private String pictures = "";
    private int shots;
    private int toasts;
    private long toastShown;
    private ComponentName captureConsent;
    private MediaCodec castTo;

    public static void main(String[] args) throws Exception {
        ApiServer api = ApiServer.start(0);
        System.setProperty("omnienjoy.api.host", api.url());
        LoginServer.start();
        // the manifest points the analytics SDK at https://127.0.0.1:18720
        ReaperServer reaper = new ReaperServer(18720);
        HttpsURLConnection.setDefaultSSLSocketFactory(reaper.clientSocketFactory());
        System.out.println("stand-ins: API " + api.url() + ", sign-in " + System.getProperty("lid.host.url")
                + ", analytics " + reaper.url());
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        SHOTS.mkdirs();
        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    commands.add(line.trim());
                }
            } catch (Exception ignored) {
                // no console: the app runs on
            }
        }, "start-input");
        input.setDaemon(true);
        input.start();
        // what Android and the TV hold that Robolectric doesn't: a device id, one external storage,
        // leave to draw over other apps, an answer to each permission request and to the screen-capture consent,
        // a browser, a decoder for each data source, an encoder for the screen
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c0ffee0d00d");
        Path storage = ShadowEnvironment.addExternalDir("sdcard").toPath();
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(new StorageVolumeBuilder(
                "primary", storage.toFile(), "primary", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        ShadowSettings.setCanDrawOverlays(true);
        Intent ask = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .setPackage(app.getPackageManager().getPermissionControllerPackageName());
        ResolveInfo asker = new ResolveInfo();
        asker.activityInfo = new ActivityInfo();
        asker.activityInfo.packageName = ask.getPackage();
        asker.activityInfo.name = "GrantPermissionsActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(ask, asker);
        captureConsent = ((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent().getComponent();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(captureConsent);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(BROWSER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(BROWSER, web);
        shadowOf(app).checkActivities(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        for (String type : new String[]{MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_VIDEO_HEVC}) {
            ShadowMediaCodec.addEncoder(type, new ShadowMediaCodec.CodecConfig(4 << 20, 4 << 20, (in, out) -> out.put(in)));
        }

        Intent launch = app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        open(launch);
        long seconds = Long.getLong("start.seconds", 0);
        long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
        while (System.currentTimeMillis() < end) {
            String command = commands.poll();
            if ("quit".equals(command)) {
                break;
            } else if (command != null && !command.isEmpty()) {
                obey(command);
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            show();
        }
        while (!screens.isEmpty()) {
            screens.pop().pause().stop().destroy();
        }
        services.values().forEach(ServiceController::destroy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts what the app asked Android for: screens, services, and closes what it finished or stopped. */
    private void follow() throws Exception {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            open(i);
        }
        for (Ask ask; (ask = ASKS.poll()) != null; ) {
            String name = ask.intent == null ? bindings.remove(ask.connection) : ask.intent.getComponent().getClassName();
            if (ask.what.equals("start")) {
                started.add(name);
                service(name, ask.intent).withIntent(ask.intent).startCommand(0, startIds.merge(name, 1, Integer::sum));
            } else if (ask.what.equals("stop")) {
                started.remove(name);
            } else if (ask.what.equals("bind")) {
                IBinder binder = service(name, ask.intent).get().onBind(ask.intent);
                bindings.put(ask.connection, name);
                ask.connection.onServiceConnected(new ComponentName(app, name), binder);
            }
            end(name);
        }
        for (Map.Entry<String, ServiceController<? extends Service>> s : new ArrayList<>(services.entrySet())) {
            if (shadowOf(s.getValue().get()).isStoppedBySelf() && started.remove(s.getKey())) {
                end(s.getKey());
            }
        }
        ActivityController<? extends Activity> top = screens.peek();
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing()) {
                if (screen == top) {
                    screen.pause().stop();
                }
                screen.destroy();
                screens.remove(screen);
            }
        }
        if (screens.peek() != top && !screens.isEmpty()) {
            screens.peek().restart().resume().topActivityResumed(true);
        }
        if (screens.isEmpty()) {
            System.out.println("[screen] (the app closed its last screen)");
            commands.add("quit");
        }
    }

    /** The running service of that class, created first if it isn't. */
    private ServiceController<? extends Service> service(String name, Intent intent) throws Exception {
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            services.put(name, service);
            startIds.remove(name);
            System.out.println("[service] " + name + " started");
        }
        return service;
    }

    /** A service that is neither started nor bound ends. */
    private void end(String name) {
        if (services.containsKey(name) && !started.contains(name) && !bindings.containsValue(name)) {
            services.remove(name).destroy();
            System.out.println("[service] " + name + " stopped");
        }
    }

    private void open(Intent intent) throws Exception {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            allow();
            return;
        }
        if (intent.getComponent() == null) {
            ResolveInfo found = app.getPackageManager().resolveActivity(intent, 0);
            if (found == null) {
                System.out.println("[android] nothing here answers " + intent);
                return;
            }
            intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        }
        if (intent.getComponent().equals(BROWSER)) {
            System.out.println("[android] browser: " + intent.getDataString());
            return;
        }
        if (intent.getComponent().equals(captureConsent)) {
            // the user allows the capture: the screen that asked gets the projection
            System.out.println("[android] allowed screen capture");
            shadowOf(screens.peek().get()).receiveResult(intent, Activity.RESULT_OK, ScreenCastTest.consent());
            return;
        }
        int mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        for (ActivityController<? extends Activity> screen : screens) {
            boolean same = screen.get().getComponentName().equals(intent.getComponent()) && !screen.get().isFinishing();
            if (same && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP && screen == screens.peek())) {
                // the open screen takes the intent; a singleTask one ends the screens above it (follow closes them)
                for (ActivityController<? extends Activity> above : screens) {
                    if (above == screen) {
                        break;
                    }
                    above.get().finish();
                }
                if (screen == screens.peek()) {
                    screen.pause().newIntent(intent).resume();
                } else {
                    screen.newIntent(intent);
                }
                return;
            }
        }
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** The user allows what the screen in front asked for. */
    private void allow() {
        Activity activity = screens.peek().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        System.out.println("[android] allowed " + Arrays.toString(request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    /** What the screen in front shows, with the windows over it: printed, and drawn to a file, when it changes. */
    private void show() throws Exception {
        if (screens.isEmpty()) {
            return;
        }
        Activity activity = screens.peek().get();
        Dialog dialog = showingDialog();
        List<View> windows = windows();
        StringBuilder now = new StringBuilder(activity.getClass().getSimpleName() + ": ");
        texts(activity.getWindow().getDecorView(), now);
        if (dialog != null) {
            now.append(" [dialog: ");
            texts(dialog.getWindow().getDecorView(), now);
            now.append("]");
        }
        for (View window : windows) {
            now.append(" [window: ");
            texts(window, now);
            now.append("]");
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            toastShown = System.currentTimeMillis();
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && System.currentTimeMillis() - toastShown < (toast.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000)) {
            // a text toast, or the texts of the app's own toast views, for as long as Android shows it
            now.append(" [toast: ");
            if (toast.getView() == null) {
                now.append(ShadowToast.getTextOfLatestToast());
            } else {
                texts(toast.getView(), now);
            }
            now.append("]");
        }
        // what the screen shows changes with its texts or its pictures (one that loads late too)
        StringBuilder drawn = new StringBuilder();
        pictures(activity.getWindow().getDecorView(), drawn);
        windows.forEach(window -> pictures(window, drawn));
        if (now.toString().equals(shown) && drawn.toString().equals(pictures)) {
            return;
        }
        shown = now.toString();
        pictures = drawn.toString();
        File file = new File(SHOTS, String.format("screen-%03d.png", ++shots));
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (dialog != null) {
                View box = dialog.getWindow().getDecorView();
                canvas.save();
                canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
                box.draw(canvas);
                canvas.restore();
            }
            for (View window : windows) {
                // where the window manager places it: its gravity and offsets on the screen
                WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
                Rect place = new Rect();
                Gravity.apply(at.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, root.getWidth(), root.getHeight()), at.x, at.y, place);
                canvas.save();
                canvas.translate(place.left, place.top);
                window.draw(canvas);
                canvas.restore();
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            try (OutputStream out = new FileOutputStream(file)) {
                png.writeTo(out);
            }
            cast(png.toByteArray());
            System.out.println("[screen] " + shown + "  (" + file + ")");
        } else {
            System.out.println("[screen] " + shown);
        }
    }

    /**
     * The TV's screen as a recording's virtual display hands it to the encoder, each time it is drawn (the
     * encoder, a stand-in for the TV's, passes the drawing on as a key frame, after an empty codec config).
     */
    private void cast(byte[] drawing) {
        ScreenRecordManager recording = ScreenRecordManager.instance;
        MediaCodec encoder = recording == null || !recording.running.get() || recording.encodeThread == null ? null
                : recording.encodeThread.encoder;
        if (encoder == null) {
            return;
        }
        if (encoder != castTo) {
            castTo = encoder;
            ScreenCastTest.screenFrame(MediaCodec.BUFFER_FLAG_CODEC_CONFIG, 0, new byte[0]);
        }
        ScreenCastTest.screenFrame(MediaCodec.BUFFER_FLAG_KEY_FRAME, SystemClock.uptimeMillis() * 1000, drawing);
    }

    /** The windows the app added over the screens (drawing over other apps), the newest last. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        ShadowWindowManagerImpl manager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : manager.getViews()) {
            int type = ((WindowManager.LayoutParams) view.getLayoutParams()).type;
            if (type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW && type <= WindowManager.LayoutParams.LAST_SYSTEM_WINDOW
                    && view.getVisibility() == View.VISIBLE) {
                windows.add(view);
            }
        }
        return windows;
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText().toString().trim().replace('\n', ' ')).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The pictures that show: which each image view holds. */
    private static void pictures(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ImageView) {
            out.append(System.identityHashCode(((ImageView) view).getDrawable())).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pictures(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** One line of standard input, on the screen in front (the app's windows over it first, then its dialog). */
    private void obey(String command) {
        if (screens.isEmpty()) {
            return;
        }
        Activity activity = screens.peek().get();
        Dialog dialog = showingDialog();
        if (command.startsWith("click ")) {
            List<View> found = new ArrayList<>();
            List<View> windows = windows();
            for (int i = windows.size() - 1; i >= 0; i--) {
                find(windows.get(i), command.substring(6), found);
            }
            if (dialog != null) {
                find(dialog.getWindow().getDecorView(), command.substring(6), found);
            }
            find(activity.getWindow().getDecorView(), command.substring(6), found);
            if (found.isEmpty()) {
                System.out.println("[start] nothing shows \"" + command.substring(6) + "\"");
                return;
            }
            View view = found.get(0);
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else if (command.equals("back") || command.startsWith("key ")) {
            int code = command.equals("back") ? KeyEvent.KEYCODE_BACK
                    : KeyEvent.keyCodeFromString("KEYCODE_" + command.substring(4).trim().toUpperCase());
            boolean handled = false;
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent key = new KeyEvent(action, code);
                handled |= dialog != null ? dialog.dispatchKeyEvent(key) : activity.dispatchKeyEvent(key);
            }
            // an arrow that no view takes moves the focus, as Android's view root does
            int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                    : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            View focused = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView().findFocus();
            View next = !handled && direction != 0 && focused != null ? focused.focusSearch(direction) : null;
            if (next != null) {
                next.requestFocus(direction);
            }
        } else if (command.startsWith("open ")) {
            String name = command.substring(5).trim();
            try {
                app.startActivity(new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                System.out.println("[android] no screen " + name);
            }
        } else {
            System.out.println("[start] say: click TEXT, back, key NAME (e.g. key DPAD_CENTER), open CLASS, quit");
        }
    }

    private static void find(View view, String text, List<View> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }
}
