package com.beltenor.omnienjoy.projector.utils;

import static com.beltenor.omnienjoy.projector.activity.MembershipJobsTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beltenor.common.AppConfigure;
import com.beltenor.common.PreferenceUtils;
import com.beltenor.engine.SDKEngine;
import com.beltenor.omnienjoy.projector.R;
import com.beltenor.omnienjoy.projector.activity.BrowseActivity;
import com.beltenor.omnienjoy.projector.activity.FileListActivity;
import com.beltenor.omnienjoy.projector.service.BaseService;
import com.beltenor.transferlib.TestSender;
import com.beltenor.transferlib.entity.FileTransferState;
import com.beltenor.transferlib.enums.TaskState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/** Job 1: a phone on 127.0.0.1 sends a file while the progress window follows it over the screen in front. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveFileJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private volatile Exception phoneFailure;
    private volatile int phoneEnd = -1;
    private volatile boolean windowUp;
    private ServiceController<BaseService> service;
    private int control;
    private int data;

    @Before
    public void setUp() throws Exception {
        AppConfigure.configure(app);
        PreferenceUtils.INSTANCE.init(null);
        Robolectric.buildActivity(FileListActivity.class).setup();
        // BaseService starts the file-receiving server: TransferUtil.onCreate sets the save path, then opens the ports
        TransferUtil.Companion.setSavePath("");
        service = Robolectric.buildService(BaseService.class).create().startCommand(0, 1);
        await(() -> !TransferUtil.Companion.getSavePath().isEmpty());
        control = SDKEngine.Companion.getFileControlPort();
        data = SDKEngine.Companion.getFileDataPort();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /** The phone's side on its own thread: offer, send, then end its data, drop, or keep it open, and wait for the state it expects. */
    private void phone(String name, long size, byte[] bytes, String then, int expected) {
        new Thread(() -> {
            try {
                TestSender phone = new TestSender(control, data, "t1", name, size);
                phone.awaitState(TaskState.Confirming.value);
                TestSender.waitFor(() -> windowUp);
                for (int off = 0; off < bytes.length; off += 65536) {
                    int end = Math.min(bytes.length, off + 65536);
                    phone.send(java.util.Arrays.copyOfRange(bytes, off, end), end == bytes.length && then.equals("end"));
                    Thread.sleep(20);
                }
                if (then.equals("drop")) {
                    phone.drop();
                    phoneEnd = expected;
                    return;
                }
                phoneEnd = phone.awaitState(expected);
            } catch (Exception e) {
                phoneFailure = e;
            }
        }).start();
    }

    private static String text(Dialog window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, noting each progress text the window shows, until the result view is up. */
    private Dialog pumpUntilResult(Set<String> progressShown) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog window = ShadowDialog.getLatestDialog();
            if (window != null && window.findViewById(R.id.txt_progress) != null) {
                windowUp = true;
                progressShown.add(text(window, R.id.txt_progress));
                if (window.findViewById(R.id.layout_file_result).getVisibility() == View.VISIBLE && phoneEnd != -1) {
                    return window;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no result view; phone: " + phoneFailure);
    }

    @Test
    public void acceptedFileIsSavedAndTheWindowEndsOnTheResult() throws Exception {
        byte[] bytes = new byte[400000];
        new Random(4).nextBytes(bytes);
        phone("photo.jpg", bytes.length, bytes, "end", TaskState.TransferDone.value);
        Set<String> progress = new HashSet<>();
        Dialog window = pumpUntilResult(progress);

        assertEquals(TaskState.TransferDone.value, phoneEnd);
        assertArrayEquals(bytes, Files.readAllBytes(new File(TransferUtil.Companion.getSavePath(), "photo.jpg").toPath()));
        assertEquals("photo.jpg", text(window, R.id.txt_name));
        assertTrue("the window was up before the result: " + progress, progress.size() >= 2 && progress.contains("100.0%"));
        assertEquals(app.getString(R.string.txt_rev_file_success), text(window, R.id.txt_info));
        window.findViewById(R.id.btnConfirming).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("image/*", open.getStringExtra("type"));
    }

    @Test
    public void progressOverHundredShowsTheErrorAndCancelsTheTransfer() throws Exception {
        phone("notes.txt", 4, new byte[8], "keep", TaskState.Cancel.value);
        Dialog window = pumpUntilResult(new HashSet<>());
        assertEquals(TaskState.Cancel.value, phoneEnd);
        assertEquals(app.getString(R.string.txt_rev_file_error), text(window, R.id.txt_info));
        assertEquals(View.GONE, window.findViewById(R.id.layout_operate).getVisibility());
        assertTrue(!new File(TransferUtil.Companion.getSavePath(), "notes.txt").exists());
        assertNull(phoneFailure);
    }

    @Test
    public void senderDroppingMidWayShowsTheNetworkErrorAndLeavesNoFile() throws Exception {
        phone("clip.mp4", 100000, new byte[30000], "drop", TaskState.InError.value);
        Dialog window = pumpUntilResult(new HashSet<>());
        assertEquals(app.getString(R.string.txt_network_error), text(window, R.id.txt_info));
        assertTrue(!new File(TransferUtil.Companion.getSavePath(), "clip.mp4").exists());

        // A late state for a task the library no longer holds is let pass.
        for (int stat : new int[]{TaskState.InError.value, TaskState.TransferCancel.value}) {
            FileTransferState late = new FileTransferState();
            late.setTaskId("gone");
            late.setStat(stat);
            TransferUtil.Companion.getInstance().taskStateChangeEvent(late);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Allowed to draw over other apps, the window is an overlay, and the screen's stop takes it down as it does the dialog. */
    @Test
    public void theOverlayWindowGoesWhenTheScreenStops() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<FileListActivity> screen = Robolectric.buildActivity(FileListActivity.class).setup();
        ShadowWindowManagerImpl windows = Shadow.extract(screen.get().getSystemService(Context.WINDOW_SERVICE));
        windowUp = true;
        phone("note.txt", 4, new byte[4], "end", TaskState.TransferDone.value);
        View overlay = null;
        for (int i = 0; i < 500 && overlay == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (View v : windows.getViews()) if (v.findViewById(R.id.txt_progress) != null) overlay = v;
            Thread.sleep(10);
        }
        assertNotNull("no overlay; phone: " + phoneFailure, overlay);
        screen.pause().stop();
        assertFalse(windows.getViews().contains(overlay));
    }
}
