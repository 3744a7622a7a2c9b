/*
 * A hidden, transparent activity that gets screen-capture consent and starts ScreenRecordService
 * in the foreground with the projection result. onCreate finishes at once if ScreenRecordManager
 * reports stopped or running. Otherwise it calls AudioVolumeHelper.setMuted(this, true) and, for
 * one package with audio permissions missing, prompts first; every other case goes straight to
 * startCapture. startCapture reuses a stored projection Intent or asks the system and then
 * continues in onActivityResult. Outcomes go out through ScreenRecordManager's callback, and a
 * 30-second handler message reports a refusal if the activity is still alive.
 */
package com.beltenor.medialib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.beltenor.audio.AudioVolumeHelper;
import com.beltenor.common.L;
import com.beltenor.common.R;

import java.util.ArrayList;
import java.util.List;

public class ScreenCaptureActivity extends Activity {
    /**
     * Used only for the second Intent in the stored-projection path of startCapture.
     */
    public final Class serviceClass = ScreenRecordService.class;
    public Snackbar snackbar;
    /**
     * Matches the screen-capture request in onActivityResult, whose parameter of the same name
     * shadows it; hence this.requestCode there.
     */
    public final int requestCode = 1002;
    /**
     * Set in onDestroy so that a timeout message already queued does nothing.
     */
    public boolean isDestroyed = false;
    /**
     * Both are requested together under code 1111 when the snackbar path runs.
     */
    public final String[] permissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS};
    public static final int REQUEST_TIMEOUT_NONE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("-------ScreenCaptureActivity-------onCreate" + "--" + this.hashCode() + " \n" + "isExit:" + ScreenRecordManager.getInstance().stopped + " \n" + "getResultData:" + ScreenRecordManager.getInstance().projectionIntent + " \n" + Log.getStackTraceString(new Exception("test:")));
        // The same manager check runs again in onActivityResult before the result is used.
        if (ScreenRecordManager.getInstance().stopped || ScreenRecordManager.getInstance().running.get()) {
            finish();
            return;
        }
        setContentView(AppResources.LayoutResources.activity_screencapture);
        findViewById(AppResources.IdResources.layout_main).setBackgroundColor(Color.TRANSPARENT);
        // The layout stays hidden; it serves only as the snackbar's anchor.
        findViewById(AppResources.IdResources.layout_main).setVisibility(View.GONE);
        AudioVolumeHelper.setMuted(this, true);
        List<String> needPermissions = new ArrayList<>();
        // Collects the permissions not yet granted; an empty list skips the prompt.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                L.d(getClass().getSimpleName(), "没得Permissions-:" + permission);
                needPermissions.add(permission);
            } else {
                L.d(getClass().getSimpleName(), "有的Permissions-:" + permission);

            }
        }
        L.d(getClass().getSimpleName(), "PackageName:" + getPackageName());
        // The audio prompt appears only for this app's package name. Every other package goes
        // straight to capture, even with permissions missing.
        if (needPermissions.size() > 0 && getPackageName().equals("com.beltenor.omnienjoy.projector")) {
            final String appName = getString(getApplicationInfo().labelRes);
            // When the system wants a rationale shown, a dialog that can't be cancelled explains
            // it, and PermissionDialogListener gets 0 for the positive button and 1 for the
            // negative. Otherwise a custom snackbar shows the same text while the system request
            // runs.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                new AlertDialog.Builder(this).setCancelable(false).setTitle(String.format(getString(R.string.txt_audio_title), appName)).setMessage(getString(R.string.txt_audio_hint)).setPositiveButton(R.string.txt_to_set, new PermissionDialogListener(this, 0)).setNegativeButton(R.string.txt_cancel, new PermissionDialogListener(this, 1)).show().getWindow().setDimAmount(.3f);
            } else {
                final int appIcon = getApplicationInfo().icon;
                @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.layout_snack_bar, null);
                AppCompatImageView ivAppIcon = view.findViewById(R.id.ivAppIcon);
                ivAppIcon.setImageResource(appIcon);
                ((AppCompatTextView) view.findViewById(R.id.title)).setText(String.format(getString(R.string.txt_audio_title), appName));
                ((AppCompatTextView) view.findViewById(R.id.tvMsg)).setText(getString(R.string.txt_audio_hint));
                // LENGTH_INDEFINITE keeps it on screen until startCapture dismisses it.
                snackbar = Snackbar.make(findViewById(AppResources.IdResources.layout_main), "", Snackbar.LENGTH_INDEFINITE);
                Snackbar.SnackbarLayout snackBarLayout = (Snackbar.SnackbarLayout) snackbar.getView();

                // 更改布局
                snackBarLayout.addView(view, 0);
                // The inflated view goes in at index 0 of the snackbar's own layout, and that
                // layout is made transparent and top-aligned, so only the custom card shows.
                snackBarLayout.setBackgroundColor(Color.TRANSPARENT);
                LinearLayout.LayoutParams p = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p.gravity = Gravity.TOP;
                snackBarLayout.setLayoutParams(p);
                snackbar.show();
                ActivityCompat.requestPermissions(this, permissions, 1111);
            }
        } else {
            startCapture();
        }

    }

    @Override
    public final void finish() {
        L.d(getClass().getSimpleName(), "-------finish" + "--isScreenRecord:" + ScreenRecordManager.getInstance().running.get() + " " + this.hashCode());
        super.finish();
    }

    /**
     * A consent result under this.requestCode is handled here; code 104 just calls startCapture
     * again. A denied or empty result reports STATE_REFUSE. A granted one is stored through
     * updateIntent and passed with its result code to a freshly started service, and in every
     * branch of the consent case the activity then finishes.
     */
    @SuppressLint("WrongConstant")
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.e(getClass().getSimpleName(), "-------onActivityResult" + "-------requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        if (requestCode == this.requestCode) {
            if (ScreenRecordManager.getInstance().stopped || ScreenRecordManager.getInstance().running.get()) {
                finish();
                return;
            }
            if (resultCode != Activity.RESULT_OK || data == null) {
                L.e(getClass().getSimpleName(), "-------data is null：" + data);
                if (ScreenRecordManager.getInstance().callback != null) {
                    ScreenRecordManager.getInstance().callback.screen_state_change(ScreenRecordManager.ScreenRecordCallback.StateEnum.STATE_REFUSE);
                }
            } else {
                ScreenRecordManager.getInstance().updateIntent(data);
                L.e(getClass().getSimpleName(), "-------onActivityResult" + "-----获得录屏权限，启动Service进行录制" + "---data：" + data);
                Intent service = new Intent(this, ScreenRecordService.class);
                // Any running instance is stopped first, so the new start carries the fresh
                // result.
                stopService(service);
                service = new Intent(this, ScreenRecordService.class);
                service.putExtra("resultCode", resultCode);
                service.putExtra("resultData", data);
                startForegroundService(service);
                if (ScreenRecordManager.getInstance().callback != null) {
                    ScreenRecordManager.getInstance().callback.screen_state_change(ScreenRecordManager.ScreenRecordCallback.StateEnum.STATE_SUCCESS);
                }
            }
            finish();
        } else if (requestCode == 104) {
            startCapture();
        }
    }

    /**
     * Called from onCreate, after the permission request returns, and for code 104. With a stored
     * projection Intent it restarts the service with RESULT_OK, reports STATE_SUCCESS and
     * finishes; otherwise it opens the system consent screen.
     */
    @SuppressLint("WrongConstant")
    public final void startCapture() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        if (ScreenRecordManager.getInstance().projectionIntent != null) {
            L.i("ScreenCaptureActivity", "createScreenCaptureIntent auto");
            Intent service = new Intent(this, ScreenRecordService.class);
            stopService(service);
            service = new Intent(this, serviceClass);
            service.putExtra("resultData", ScreenRecordManager.getInstance().projectionIntent);
            service.putExtra("resultCode", Activity.RESULT_OK);
            startForegroundService(service);
            if (ScreenRecordManager.getInstance().callback != null) {
                ScreenRecordManager.getInstance().callback.screen_state_change(ScreenRecordManager.ScreenRecordCallback.StateEnum.STATE_SUCCESS);
            }
            finish();
        } else {
            L.i("ScreenCaptureActivity", "createScreenCaptureIntent");
            final MediaProjectionManager mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), this.requestCode);
        }
        // Armed in both branches: if the activity is still alive after 30 s, exitHandler reports
        // STATE_REFUSE and finishes.
        exitHandler.sendEmptyMessageDelayed(0, 30 * 1000);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.d(getClass().getSimpleName(), "onConfigurationChanged newConfig=" + newConfig);
    }

    @Override
    public final void onDestroy() {
        // isDestroyed is set before pending messages are removed, so the timeout can never report
        // after teardown.
        isDestroyed = true;
        exitHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        L.d(getClass().getSimpleName(), "-------onDestroy" + "--" + this.hashCode());
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1111: {
                startCapture();
                break;
            }
        }
    }

    // reports a refusal and closes the activity if no result arrived in time
    public final Handler exitHandler = new Handler(new Handler.Callback() {
        // Created on the thread that builds the activity, so it runs there. Returning false lets
        // the Handler also call its own handleMessage, which does nothing here.
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (!isDestroyed) {
                L.d("ScreenCaptureActivity", "exitHandler");
                if (ScreenRecordManager.getInstance().callback != null) {
                    ScreenRecordManager.getInstance().callback.screen_state_change(ScreenRecordManager.ScreenRecordCallback.StateEnum.STATE_REFUSE);
                }
                finish();
            }
            return false;
        }
    });
}
