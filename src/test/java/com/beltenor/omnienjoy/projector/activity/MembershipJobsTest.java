package com.beltenor.omnienjoy.projector.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltenor.common.AppConfigure;
import com.beltenor.common.PreferenceUtils;
import com.beltenor.engine.EngineUtilsTest;
import com.beltenor.engine.util.HttpUtils;
import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.dialog.PayQrCodeDialog;
import com.beltenor.omnienjoy.projector.entity.UseTimeEntity;
import com.beltenor.omnienjoy.projector.event.SystemEvent;
import com.beltenor.omnienjoy.projector.utils.LocalLoginUtil;
import com.beltenor.omnienjoy.projector.utils.MemberUseUtil;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.DecodeHintType;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;
import standin.MemberApi;

/** Sign-in by QR, membership plans and paying, the free-minutes limit, sign-out and session expiry. */
@RunWith(RobolectricTestRunner.class)
public class MembershipJobsTest {
    private ApiServer server;
    private MemberApi api;
    private final List<SystemEvent> events = new ArrayList<>();
    /** The app's one MemberUseUtil keeps a cast's state: each test takes a new one. */
    private MemberUseUtil use;

    @Before
    public void setUp() throws Exception {
        AppConfigure.configure(RuntimeEnvironment.getApplication());
        PreferenceUtils.INSTANCE.init(null);
        server = ApiServer.start(0);
        api = server.member;
        System.setProperty("omnienjoy.api.host", server.url());
        HttpUtils.getInstance().init(false);
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().register(this);
        use = new MemberUseUtil();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        LocalLoginUtil.Companion.getInstance().removeCallBack();
        server.stop();
        System.setProperty("omnienjoy.api.host", "http://127.0.0.1:1");
    }

    @Subscribe
    public void onEvent(SystemEvent event) {
        events.add(event);
    }

    /** Idles the main looper (the HTTP answers arrive there) until done, for 30 s at most. */
    public static void await(BooleanSupplier done, Duration step) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        await(done, Duration.ofMillis(100));
    }

    /** Lets time pass, with the HTTP answers it brings. */
    static void idle(Duration time) throws InterruptedException {
        for (int i = 0; i < time.getSeconds(); i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    static String qr(ImageView view, DecodeHintType... hints) throws Exception {
        return EngineUtilsTest.decode(((BitmapDrawable) view.getDrawable()).getBitmap(), hints.length > 0 ? hints : new DecodeHintType[]{DecodeHintType.PURE_BARCODE});
    }

    private String signedIn(String name) {
        JsonObject session = api.signIn(name);
        PreferenceUtils.INSTANCE.applyString("userToken", session.get("userToken").getAsString());
        PreferenceUtils.INSTANCE.applyString("user_info", session.toString());
        return session.get("userId").getAsString();
    }

    private boolean has(int cmd, int value) {
        for (SystemEvent e : events) {
            if (e.cmd == cmd && e.value == value) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void qrSignInSavesTheUserAndGoesOn() throws Exception {
        Intent firstRun = new Intent(RuntimeEnvironment.getApplication(), LocalLoginActivity.class).putExtra("isOOBE", 1);
        LocalLoginActivity activity = Robolectric.buildActivity(LocalLoginActivity.class, firstRun).setup().get();
        ImageView code = activity.findViewById(R.id.iv_qrcode);
        await(() -> code.getDrawable() != null);
        String content = qr(code);
        assertTrue(content, content.startsWith("omnienjoy-login:"));

        api.scan(content);
        TextView prompt = activity.findViewById(R.id.tv_wx_scan);
        await(() -> activity.getString(R.string.txt_scan_success).contentEquals(prompt.getText()));
        api.confirm(content, "alice");
        await(activity::isFinishing);
        assertTrue(LocalLoginUtil.Companion.getInstance().isLogin());
        assertTrue(PreferenceUtils.INSTANCE.getString("userToken", "").startsWith("t"));
        assertEquals("com.beltenor.omnienjoy.projector.activity.MainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // from elsewhere (settings, the title bar) the screen answers RESULT_OK
        LocalLoginActivity again = Robolectric.buildActivity(LocalLoginActivity.class).setup().get();
        ImageView code2 = again.findViewById(R.id.iv_qrcode);
        await(() -> code2.getDrawable() != null);
        api.confirm(qr(code2), "alice");
        await(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    private MemberActivity memberScreen() throws Exception {
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class).setup().get();
        RecyclerView plans = activity.findViewById(R.id.rvMemberType);
        await(() -> plans.getAdapter().getItemCount() == 3);
        return activity;
    }

    /** Binds plan i's card and returns its view holder. */
    private static BaseViewHolder card(MemberActivity activity, int i) {
        RecyclerView plans = activity.findViewById(R.id.rvMemberType);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<BaseViewHolder> adapter = (RecyclerView.Adapter<BaseViewHolder>) plans.getAdapter();
        BaseViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder;
    }

    /** Picks plan i and returns the order number the pay QR carries. */
    private String order(MemberActivity activity, int i) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        card(activity, i).getView(R.id.itemRoot).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof PayQrCodeDialog && ShadowDialog.getLatestDialog() != before);
        PayQrCodeDialog dialog = (PayQrCodeDialog) ShadowDialog.getLatestDialog();
        String content = qr(dialog.getDialogView().findViewById(R.id.img_qrcode));
        assertTrue(content, content.startsWith("omnienjoy-pay:"));
        return content.split(":")[1];
    }

    @Test
    public void plansShowTheirPricesInYuanWithTheOriginalStruckThrough() throws Exception {
        signedIn("bob");
        MemberActivity activity = memberScreen();
        // the server's order reversed: yearly first, and it is the recommended one
        BaseViewHolder yearly = card(activity, 0);
        assertEquals("Yearly", ((TextView) yearly.getView(R.id.tvMemberTypeName)).getText().toString());
        assertEquals("168", ((TextView) yearly.getView(R.id.tvFavorablePrice)).getText().toString());
        TextView price = yearly.getView(R.id.tvPrice);
        assertEquals("¥358.80", price.getText().toString());
        assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("¥0.46 a day", ((TextView) yearly.getView(R.id.tvDayPay)).getText().toString());
        assertEquals("Pay ¥168", ((TextView) activity.findViewById(R.id.btn_pay)).getText().toString());
    }

    @Test
    public void payingShowsTheQrAndEndsInPaidWithTheExpiryShown() throws Exception {
        signedIn("carol");
        MemberActivity activity = memberScreen();
        TextView memberType = activity.findViewById(R.id.tv_member_Type);
        assertEquals(activity.getString(R.string.txt_member_not_available), memberType.getText().toString());
        String orderNo = order(activity, 2);
        PayQrCodeDialog dialog = (PayQrCodeDialog) ShadowDialog.getLatestDialog();
        dialog.getDialogView().findViewById(R.id.btnConfirming).performClick();
        idle(Duration.ofSeconds(10));
        assertTrue("still waiting for the payment", dialog.isShowing());

        api.pay(orderNo);
        await(() -> memberType.getText().toString().startsWith("Member until"), Duration.ofMillis(500));
        assertFalse(dialog.isShowing());
        Calendar until = Calendar.getInstance();
        until.add(Calendar.DAY_OF_MONTH, 30);
        assertEquals("Member until " + new SimpleDateFormat("yyyy-MM-dd").format(until.getTime()), memberType.getText().toString());
        assertTrue(LocalLoginUtil.Companion.getInstance().isMember());
    }

    @Test
    public void aFailedPaymentOrNoPaymentAfterThirtyChecksClosesTheQrAndCancelCancels() throws Exception {
        signedIn("dave");
        MemberActivity activity = memberScreen();
        String failed = order(activity, 1);
        PayQrCodeDialog dialog = (PayQrCodeDialog) ShadowDialog.getLatestDialog();
        api.fail(failed);
        dialog.getDialogView().findViewById(R.id.btnConfirming).performClick();
        await(() -> !dialog.isShowing());

        Thread.sleep(900); // the plan click's debounce is 800 ms
        String unpaid = order(activity, 0);
        PayQrCodeDialog waiting = (PayQrCodeDialog) ShadowDialog.getLatestDialog();
        waiting.getDialogView().findViewById(R.id.btnConfirming).performClick();
        await(() -> !waiting.isShowing(), Duration.ofSeconds(1));
        assertEquals(1, api.orderState(unpaid));
        assertFalse(LocalLoginUtil.Companion.getInstance().isMember());

        activity.getHandle().sendEmptyMessage(1);
        await(() -> api.orderState(unpaid) == 4);
    }

    @Test
    public void signOutFromTheMemberScreenEndsTheSession() throws Exception {
        String userId = signedIn("erin");
        MemberActivity activity = memberScreen();
        activity.findViewById(R.id.tvLogout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnConfirming).performClick();
        await(activity::isFinishing);
        assertFalse(LocalLoginUtil.Companion.getInstance().isLogin());
        assertEquals("", PreferenceUtils.INSTANCE.getString("userToken", "x"));
        assertFalse(api.hasSession(userId));
    }

    @Test
    public void anExpiredSessionIsClearedAndTheSignInScreenOpens() throws Exception {
        api.endSessions(signedIn("frank"));
        String[] answer = {null};
        LocalLoginUtil.Companion.getInstance().updateUser(true, info -> answer[0] = info);
        await(() -> answer[0] != null);
        assertEquals("fail", answer[0]);
        assertFalse(LocalLoginUtil.Companion.getInstance().isLogin());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocalLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // ---- the free-minutes limit ----

    private void actions() throws InterruptedException {
        boolean[] got = {false};
        use.getActions(features -> got[0] = true);
        await(() -> got[0]);
    }

    private UseTimeEntity useTime() {
        return new Gson().fromJson(PreferenceUtils.INSTANCE.getString("user_use_time", ""), UseTimeEntity.class);
    }

    /** Today's record with minutes used, as if the running cast had started minutes ago. */
    private void used(long minutes, long castStartedMinutesAgo, String day) {
        UseTimeEntity use = PreferenceUtils.INSTANCE.getString("user_use_time", "").isEmpty() ? new UseTimeEntity() : useTime();
        use.setTotalUsageDuration(minutes);
        use.setTimeDay(day);
        use.setStartTime(System.currentTimeMillis() - castStartedMinutesAgo * 60_000);
        PreferenceUtils.INSTANCE.commitString("user_use_time", new Gson().toJson(use));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void aNonMembersCastEndsWhenTheDaysTenMinutesAreUsed() throws Exception {
        actions();
        used(8, 0, today());
        use.startCounting();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("two minutes left", has(10046, 2));
        used(8, 2, today()); // two minutes pass
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(has(10044, 0));
        assertTrue("the cast ends", has(10040, 0));
        assertEquals(10, useTime().getTotalUsageDuration());
        assertEquals(0, useTime().getTimeRemaining());

        // the next cast today ends at once; tomorrow brings ten new minutes
        events.clear();
        use.startCounting();
        assertTrue(has(10044, 0) && has(10040, 0));
        events.clear();
        used(10, 0, "2000-01-01");
        use.startCounting();
        use.endCounting();
        assertFalse(has(10044, 0));
        assertEquals(10, useTime().getTimeRemaining());
        assertEquals(today(), useTime().getTimeDay());
    }

    @Test
    public void theServersDailyAllowanceIsReportedAndCountedThere() throws Exception {
        api.addActivity("daily3", 2, 3, "2020-01-01", "2099-12-31");
        actions();
        PreferenceUtils.INSTANCE.commitString("user_use_time", "");
        use.startCounting();
        await(() -> !PreferenceUtils.INSTANCE.getString("user_use_time", "").isEmpty() && useTime().getStartTime() > 0
                && !useTime().getReportId().isEmpty());
        assertEquals(3, useTime().getTimeRemaining());
        used(0, 3, today());
        use.endCounting();
        await(() -> has(10040, 0) && useTime().isEndReport());
        assertTrue(has(10044, 0));
        boolean[] allowed = {true, false};
        use.checkMemberUse(true, (code, ok) -> {
            allowed[0] = ok;
            allowed[1] = true;
        });
        await(() -> allowed[1]);
        assertFalse("the server counted the three minutes", allowed[0]);
    }

    @Test
    public void membersAndFreeDaysAreNotLimited() throws Exception {
        api.setMember(signedIn("gina"), "2099-12-31");
        String[] info = {null};
        LocalLoginUtil.Companion.getInstance().updateUser(true, m -> info[0] = m);
        await(() -> info[0] != null);
        used(10, 0, today());
        use.startCounting();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertTrue(events.isEmpty());

        api.setMember(signedIn("hank"), null);
        PreferenceUtils.INSTANCE.commitString("member_info", "");
        api.freeDay = true;
        actions();
        use.startCounting();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertTrue(events.isEmpty());
    }
}
