package com.beltenor.omnienjoy.projector.utils;

import static com.beltenor.omnienjoy.projector.activity.MembershipJobsTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.beltenor.common.AppConfigure;
import com.beltenor.common.PreferenceUtils;
import com.beltenor.engine.util.HttpUtils;
import com.beltenor.omnienjoy.projector.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.ApiServer;

/** The update check: a newer version on the server is offered, downloaded with progress and installed. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private ApiServer server;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        AppConfigure.configure(RuntimeEnvironment.getApplication());
        PreferenceUtils.INSTANCE.init(null);
        server = ApiServer.start(0);
        System.setProperty("omnienjoy.api.host", server.url());
        HttpUtils.getInstance().init(false);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
        System.setProperty("omnienjoy.api.host", "http://127.0.0.1:1");
    }

    private Dialog offered() throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        UpdateVersionUtil.Companion.getInstance().onUpdateHelp(activity, false);
        await(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedWithProgressAndInstalledAndForcedLeavesNoCancel() throws Exception {
        byte[] apk = new byte[1 << 19];
        new Random(7).nextBytes(apk);
        server.member.publish(90, "1.0.24", true, apk);
        Dialog offer = offered();
        assertEquals("New version 1.0.24.90 found", ((TextView) offer.findViewById(R.id.txt_version_code)).getText().toString());
        assertEquals(View.GONE, offer.findViewById(R.id.cancelButton).getVisibility());

        offer.findViewById(R.id.confirmButton).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, download.findViewById(R.id.layout_btn).getVisibility());
        ShadowActivity shadow = shadowOf(activity);
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        TextView progress = download.findViewById(R.id.txt_down_progress);
        assertTrue(progress.getText().toString(), progress.getText().toString().matches("\\d+%"));
        ShadowActivity.IntentForResult install = shadow.getNextStartedActivityForResult();
        assertEquals(1001, install.requestCode);
        assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "OMNIEnjoy-1.0.24.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void anOptionalUpdateCanBeCancelled() throws Exception {
        server.member.publish(91, "1.0.25", false, new byte[1024]);
        Dialog offer = offered();
        offer.findViewById(R.id.cancelButton).performClick();
        assertFalse(offer.isShowing());
    }
}
