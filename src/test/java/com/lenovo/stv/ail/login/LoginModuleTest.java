package com.lenovo.stv.ail.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenor.engine.EngineUtilsTest;
import com.google.zxing.DecodeHintType;
import com.beltenor.common.AppConfigure;
import com.beltenor.omnienjoy.projector.utils.LoginUtil;
import com.lenovo.stv.ail.login.data.LoginConstant;
import com.lenovo.stv.ail.login.data.Result;
import com.lenovo.stv.ail.login.model.LoggedInUserView;
import com.lenovo.stv.ail.login.model.LoginFormState;
import com.lenovo.stv.ail.login.view.PasswordFragment;
import com.lenovo.stv.ail.login.util.LoginSpHelper;
import com.lenovo.stv.ail.login.viewmodel.LoginRepository;
import com.lenovo.stv.ail.login.viewmodel.LoginViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Lazy;
import standin.LoginServer;

/** The sign-in module's jobs, run against the sign-in stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LoginModuleTest {
    private static final String MOBILE = "13800000001";
    private static final String REALM = "realm1", APP_ID = "app1", KEY = "key1";
    private LoginServer server;
    private Application app;
    private ActivityController<LoginActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start();
        app = RuntimeEnvironment.getApplication();
        AppConfigure.configure(app);
        server.addRealm(REALM, KEY);
        LoginViewModel.get(app, REALM, APP_ID, KEY);
        LoginRepository.INSTANCE.logout();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        LoginRepository.INSTANCE.logout();
        idle();
    }

    @Test
    public void qrSignInShowsTheServersTextThenSignsInWhenScanned() throws Exception {
        LoginActivity activity = open();
        ImageView qr = activity.findViewById(R.id.acc_qr_pic);
        // a screen before this one may have left the code's LiveData at null, which a new observer gets first
        await(() -> qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap() != null);
        String text = EngineUtilsTest.decode(((BitmapDrawable) qr.getDrawable()).getBitmap(), DecodeHintType.PURE_BARCODE);
        assertTrue(text, text.startsWith(server.url + "lid/qrcode/mobile/lecloud/lecloudlogin.html?sn="));

        try (InputStream page = new URL(text + "&mobile=" + MOBILE).openStream()) {
            page.readAllBytes();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> LoginUtil.getInstance().isLogin());
        assertEquals(MOBILE, LoginUtil.instance.getUserInfo().getUserName());
        assertWelcomedAndFinished(activity, MOBILE);
    }

    @Test
    public void passwordSignInChecksTheFormAndMapsTheServersError() throws Exception {
        LoginActivity activity = open();
        activity.findViewById(R.id.acc_login_password).performClick();
        idle();
        type(activity, R.id.username, MOBILE);
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.invalid_password), text(activity, R.id.password_status));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

        type(activity, R.id.password, "secret");
        server.http.removeContext("/pwd");
        server.http.createContext("/pwd", exchange -> {
            byte[] body = "{\"code\":400,\"success\":false,\"message\":\"USS-0101 wrong\",\"status\":\"FAIL\",\"data\":null}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            activity.findViewById(R.id.btn_login).performClick();
            await(() -> "密码错误，请重新输入！".equals(text(activity, R.id.password_status)));
        } finally {
            server.http.removeContext("/pwd");
            server.http.createContext("/pwd", server.route("/pwd"));
        }
        assertFalse(LoginUtil.getInstance().isLogin());

        activity.findViewById(R.id.btn_login).performClick();
        await(() -> LoginUtil.getInstance().isLogin());
        assertWelcomedAndFinished(activity, "TV-unknown");
    }

    @Test
    public void smsCodeCountsDownAndSignsInWithTheTextedCode() throws Exception {
        LoginActivity activity = open();
        activity.findViewById(R.id.acc_login_password).performClick();
        idle();
        activity.findViewById(R.id.btn_switch_login).performClick();
        type(activity, R.id.username, MOBILE);
        Button send = activity.findViewById(R.id.btn_send_captcha);
        send.performClick();
        idle();
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString(), send.getText().toString().matches("(60|59)秒"));
        await(() -> server.sentCode(MOBILE) != null);
        String code = server.sentCode(MOBILE);

        type(activity, R.id.password, code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.btn_login).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("验证码错误", toastText());
        assertFalse(LoginUtil.getInstance().isLogin());

        type(activity, R.id.password, code);
        activity.findViewById(R.id.btn_login).performClick();
        await(() -> LoginUtil.getInstance().isLogin());
        assertWelcomedAndFinished(activity, MOBILE);
    }

    @Test
    public void savedSessionIsRestoredAndLogoutEndsItHereAndAtTheServer() throws Exception {
        signInByPassword();
        String accountId = LoginUtil.instance.getUserInfo().getAccountId();
        newProcess();
        assertTrue(LoginUtil.getInstance().isLogin());
        assertEquals(accountId, LoginUtil.instance.getUserInfo().getAccountId());

        LoginUtil.getInstance().logout();
        assertFalse(LoginUtil.getInstance().isLogin());
        assertNull(LoginUtil.instance.getUserInfo());
        await(() -> !server.signedIn("TV-unknown"));
        newProcess();
        assertFalse(LoginUtil.getInstance().isLogin());
    }

    @Test
    public void bootStartsTheAlarmServiceWhichRefreshesAgedTokensAndAnExpiredTgtSignsOut() throws Exception {
        signInByPassword();
        LoginSpHelper sp = spHelper();
        assertEquals(REALM, sp.getRealm());
        assertEquals(APP_ID, sp.getAppId());
        long now = System.currentTimeMillis() / 1000;
        String st = sp.getSt();
        String tgt = sp.getTgt();
        sp.setStTime(String.valueOf(now - 7 * 3600));
        sp.setTgtTime(String.valueOf(now - 21 * 86400));

        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LoginConstant.ACTION_UPDATE_TOKEN, started.getAction());
        ServiceController<LoginAlarmService> service = Robolectric.buildService(LoginAlarmService.class, started);
        service.create().startCommand(0, 1);
        await(() -> !sp.getSt().equals(st) && !sp.getTgt().equals(tgt)
                && !LoginRepository.INSTANCE.shouldRefreshSt() && !LoginRepository.INSTANCE.shouldRefreshTgt());
        assertTrue(server.signedIn("TV-unknown"));
        await(() -> sp.getSt().equals(LoginUtil.instance.getUserInfo().getSt()));
        service.destroy();

        // the SDK's own refresh call, at a start that waits for it to publish the user
        sp.setStTime(String.valueOf(now - 7 * 3600));
        newProcess();
        assertNull(LoginUtil.instance.getUserInfo());
        List<Result<LoggedInUserView>> results = new ArrayList<>();
        LoginViewModel.get(app, null, null, null).updateSt(true, results::add);
        await(() -> !results.isEmpty());
        assertEquals(sp.getSt(), ((Result.Success<LoggedInUserView>) results.get(0)).getData().getSt());

        sp.setTgtTime(String.valueOf(now - 41 * 86400));
        newProcess();
        assertFalse(LoginUtil.getInstance().isLogin());
        assertNull(LoginUtil.instance.getUserInfo());
    }

    @Test
    public void formNeedsAPhoneOrEmailAndAFourCharPasswordOrSixDigitCode() {
        LoginViewModel model = LoginViewModel.get(app, null, null, null);
        PasswordFragment.Type pwd = PasswordFragment.Type.PASSWORD, code = PasswordFragment.Type.CAPTCHA;
        Object[][] cases = {
                {"13800000000", "1234", pwd, null, null},
                {"a@b.cn", "123", pwd, null, R.string.invalid_password},
                {"12800000000", "123456", code, R.string.invalid_username, null},
                {"15400000000", "12345", code, R.string.invalid_username, R.string.invalid_captcha},
                {"1380000000", "", pwd, R.string.invalid_username, R.string.invalid_password},
        };
        for (Object[] c : cases) {
            model.loginDataChanged((String) c[0], (String) c[1], (PasswordFragment.Type) c[2]);
            LoginFormState state = model.getLoginFormState().getValue();
            assertEquals((String) c[0], c[3], state.getUsernameError());
            assertEquals((String) c[0], c[4], state.getPasswordError());
            assertEquals(c[3] == null && c[4] == null, state.isDataValid());
        }
    }

    @Test
    public void tokenAgesDecideRefreshAndExpiry() throws Exception {
        LoginSpHelper sp = spHelper();
        long now = System.currentTimeMillis() / 1000;
        sp.setTgtTime(String.valueOf(now - 19 * 86400));
        sp.setStTime(String.valueOf(now - 5 * 3600));
        assertFalse(LoginRepository.INSTANCE.shouldRefreshSt());
        assertFalse(LoginRepository.INSTANCE.shouldRefreshTgt());
        sp.setStTime(String.valueOf(now - 7 * 3600));
        assertTrue(LoginRepository.INSTANCE.shouldRefreshSt());
        assertTrue(LoginRepository.INSTANCE.isStValid());
        sp.setStTime(String.valueOf(now - 13 * 3600));
        assertFalse(LoginRepository.INSTANCE.isStValid());
        sp.setTgtTime(String.valueOf(now - 39 * 86400));
        assertTrue(LoginRepository.INSTANCE.shouldRefreshTgt());
        assertTrue(LoginRepository.INSTANCE.isTgtValid());
        sp.setTgtTime(String.valueOf(now - 41 * 86400));
        assertFalse(LoginRepository.INSTANCE.isTgtValid());
        assertFalse(LoginRepository.INSTANCE.shouldRefreshSt());
        assertFalse(LoginRepository.INSTANCE.shouldRefreshTgt());
        assertNull(LoginRepository.INSTANCE.getStData(false));
    }

    @Test
    public void savedSessionIsEncryptedAndAnUnreadableValueReadsEmpty() {
        new LoginSpHelper(app).setSt("ST-plain");
        SharedPreferences raw = app.getSharedPreferences("KEYSTORE_SETTING", 0);
        assertFalse(raw.getString("st", "").isEmpty());
        assertFalse(raw.getString("st", "").contains("ST-plain"));
        assertEquals("ST-plain", new LoginSpHelper(app).getSt());
        raw.edit().putString("st", "not a cipher text").commit();
        assertEquals("", new LoginSpHelper(app).getSt());
    }

    private LoginActivity open() {
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        idle();
        return controller.get();
    }

    private void signInByPassword() {
        LoginRepository.INSTANCE.loginByPassword(MOBILE, "secret");
        await(() -> LoginUtil.getInstance().isLogin());
    }

    /** A new start: no user cached in memory, the saved session read again. */
    private void newProcess() throws Exception {
        java.lang.reflect.Field user = LoginRepository.class.getDeclaredField("user");
        user.setAccessible(true);
        user.set(null, null);
        LoginRepository.INSTANCE.getUserInfo().setValue(null);
        LoginRepository.INSTANCE.init(app, null, null, null);
    }

    private static LoginSpHelper spHelper() throws Exception {
        java.lang.reflect.Field f = LoginRepository.class.getDeclaredField("spHelper$delegate");
        f.setAccessible(true);
        return (LoginSpHelper) ((Lazy<?>) f.get(null)).getValue();
    }

    private void assertWelcomedAndFinished(LoginActivity activity, String name) {
        await(() -> activity.getString(R.string.welcome, name).equals(toastText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.acc_toast_text)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field).findViewById(R.id.input_edit)).setText(text);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
