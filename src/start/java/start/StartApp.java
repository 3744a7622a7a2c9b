package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
 * screenshot in target/start. The engine's server and the DLNA renderer listen on this machine, so
 * a phone-side client can cast to it. Lines on standard input work the screen in front:
 * "click TEXT" clicks what shows that text, "back" or "key NAME" (a KEYCODE_ name) presses a key of
 * the remote, "quit" ends. -Dstart.seconds=N ends after N seconds (0: runs until stopped).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class StartApp {
    private static final File SHOTS = new File("target/start");

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final BlockingQueue<String> commands = new LinkedBlockingQueue<>();
    private String shown = "";
    private int shots;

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
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            String name = i.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
                services.put(name, service);
                System.out.println("[service] " + name + " started");
            }
            service.withIntent(i).startCommand(0, services.size());
        }
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(i.getComponent().getClassName());
            if (service != null) {
                service.destroy();
                System.out.println("[service] " + i.getComponent().getClassName() + " stopped");
            }
        }
        boolean closed = false;
        while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
            screens.pop().pause().stop().destroy();
            closed = true;
        }
        if (closed && !screens.isEmpty()) {
            screens.peek().restart().resume().topActivityResumed(true);
        }
        if (screens.isEmpty()) {
            System.out.println("[screen] (the app closed its last screen)");
            commands.add("quit");
        }
    }

    private void open(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            ResolveInfo found = app.getPackageManager().resolveActivity(intent, 0);
            if (found == null) {
                System.out.println("[android] nothing here answers " + intent);
                return;
            }
            intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        }
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** What the screen in front shows: printed, and drawn to a file, when it changes. */
    private void show() throws Exception {
        if (screens.isEmpty()) {
            return;
        }
        Activity activity = screens.peek().get();
        Dialog dialog = showingDialog();
        StringBuilder now = new StringBuilder(activity.getClass().getSimpleName() + ": ");
        texts(activity.getWindow().getDecorView(), now);
        if (dialog != null) {
            now.append(" [dialog: ");
            texts(dialog.getWindow().getDecorView(), now);
            now.append("]");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            now.append(" [toast: ").append(toast).append("]");
        }
        if (now.toString().equals(shown)) {
            return;
        }
        shown = now.toString();
        File file = new File(SHOTS, String.format("screen-%03d.png", ++shots));
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (dialog != null) {
                View box = dialog.getWindow().getDecorView();
                canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
                box.draw(canvas);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[screen] " + shown + "  (" + file + ")");
        } else {
            System.out.println("[screen] " + shown);
        }
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** One line of standard input, on the screen in front (its dialog first). */
    private void obey(String command) {
        if (screens.isEmpty()) {
            return;
        }
        Activity activity = screens.peek().get();
        Dialog dialog = showingDialog();
        if (command.startsWith("click ")) {
            List<View> found = new ArrayList<>();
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
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent key = new KeyEvent(action, code);
                if (dialog != null) {
                    dialog.dispatchKeyEvent(key);
                } else {
                    activity.dispatchKeyEvent(key);
                }
            }
        } else {
            System.out.println("[start] say: click TEXT, back, key NAME (e.g. key DPAD_CENTER), quit");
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
