/*
 * A test screen for a projection SDK. On creation it requests permissions, logs the display size,
 * and registers a receiver for system-dialog-close broadcasts. It also renders two QR codes for
 * the device's local IP address and makes a spinning disk view toggle when tapped. The two buttons
 * call ProjectionCodeApi asynchronously, and the callbacks write their results into text views.
 * The receiver registered in onCreate is released in onDestroy, so those two steps must stay
 * paired.
 */
package com.beltenor.omnienjoy.projector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.beltenor.common.L;
import com.beltenor.common.NetManager;
import com.beltenor.engine.SDKEngine;
import com.beltenor.engine.api.ProjectionCodeApi;
import com.beltenor.engine.entity.DeviceInfo;
import com.beltenor.omnienjoy.projector.view.MusicDiskView;

public class ApiActivity extends Activity {

    /**
     * img_qrcode gets a QR code built without a drawable, and img_qrcode_2 gets one built with the
     * logo drawable; both stay empty if generation fails.
     */
    private ImageView img_qrcode;
    private ImageView img_qrcode_2;
    /**
     * txt_code shows the last projection code received; txt_info shows device info as JSON, or the
     * error message.
     */
    private TextView txt_code;
    private TextView txt_info;

    /**
     * Dispatches by view id; any other id falls through both branches and does nothing.
     */
    public void onClick(View v) {
        // R's ids are not constants here, so no switch.
        int id = v.getId();
        if (id == R.id.btn_getcode) {
                // Passes the local IP address and the fixed number 56764. On error the message is
                // only logged, so txt_code keeps whatever it showed before.
                ProjectionCodeApi.getInstance().getProjectionCode(NetManager.getLocalIpAddress(), 56764, new ProjectionCodeApi.ProjectionCodeCallback() {
                    @Override
                    public void onError(String errmessage) {
                        L.e("getProjectionCode onError " + errmessage);
                    }

                    @Override
                    public void onSuccess(String projectionCode, DeviceInfo deviceInfo) {
                        txt_code.setText(projectionCode);
                        L.i("getProjectionCode onSuccess " + "projectionCode：" + projectionCode + "\n" + new Gson().toJson(deviceInfo));
                    }
                });
        } else if (id == R.id.btn_getinfo) {
                // Looks up device info for a fixed code string; both outcomes overwrite txt_info,
                // with the error text or the Gson JSON of the DeviceInfo.
                ProjectionCodeApi.getInstance().getDeviceInfo("586320", new ProjectionCodeApi.ProjectionCodeCallback() {
                    @Override
                    public void onError(String errmessage) {
                        L.e("getProjectionCode onError " + errmessage);
                        txt_info.setText(errmessage);
                    }

                    @Override
                    public void onSuccess(String projectionCode, DeviceInfo deviceInfo) {
                        L.i("getProjectionCode onSuccess " + new Gson().toJson(deviceInfo));
                        txt_info.setText(new Gson().toJson(deviceInfo));
                    }
                });
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_api);
        // The request is asynchronous, so everything below runs before the user answers; 123 is
        // just the request code.
        ActivityCompat.requestPermissions(ApiActivity.this, new String[]{
                "android.permission.BLUETOOTH_ADMIN",
                "android.permission.BLUETOOTH_CONNECT",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.RECEIVE_WAP_PUSH",
                "android.permission.NEARBY_WIFI_DEVICES",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"}, 123);
        // isExternalStorageManager exists only from Android 11 (API 30), hence the version guard;
        // without all-files access the matching settings screen is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), 123);
            }
        }

        img_qrcode = (ImageView) findViewById(R.id.img_qrcode);
        img_qrcode_2 = (ImageView) findViewById(R.id.img_qrcode_2);
        txt_code = (TextView) findViewById(R.id.txt_code);
        txt_info = (TextView) findViewById(R.id.txt_info);
        // getMetrics may exclude system bars, while getRealMetrics below reports the full display,
        // so the two logged sizes can differ.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;      //宽
        int heightPixels = displayMetrics.heightPixels;    //高
        float density = displayMetrics.density;            //单位缩放因子
        int densityDpi = displayMetrics.densityDpi;
        Log.d("System INFO", "MODEL: " + Build.MODEL + ","
                + "\nSDK版本:" + Build.VERSION.SDK + ","
                + "\n系统版本:" + Build.VERSION.RELEASE
                + "\n屏幕宽度（像素）: " + widthPixels + "\n" + "屏幕高度（像素）: " + heightPixels + "\n"
                + "屏幕密度:  " + density + "\n" + "屏幕密度DPI: " + densityDpi);
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are dismissed, for example
        // when Home is pressed; onDestroy unregisters this receiver.
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyReceiver, homeFilter);

        DisplayMetrics metricsReal = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getRealMetrics(metricsReal);
        int mWidth= metricsReal.widthPixels;
        int mHeight =metricsReal.heightPixels ;

        L.i("size "+mWidth+"x"+mHeight );

        try {
            // Exceptions are caught and printed so a failed QR code cannot abort onCreate; a null
            // bitmap likewise leaves the view unset.
            Bitmap bitmap = SDKEngine.Companion.getINSTANCE().getQrCode(NetManager.getLocalIpAddress(), 0, 500.0F, 16.0F);
            if (bitmap != null) {
                img_qrcode.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Differs from the call above only in its second argument, a drawable resource id; the
            // separate try keeps one failure from skipping the other image.
            Bitmap bitmap = SDKEngine.Companion.getINSTANCE().getQrCode(NetManager.getLocalIpAddress(), R.drawable.svg_logo, 500.0F, 16.0F);
            if (bitmap != null) {
                img_qrcode_2.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MusicDiskView musicDiskView = (MusicDiskView) findViewById(R.id.musicDiskView);
        // The view's tag records play state: null means stopped, so the first tap sets it to 1 and
        // starts the view, and the next tap clears it and stops the view.
        musicDiskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicDiskView.getTag()==null){
                    musicDiskView.setTag(1);
                    musicDiskView.start();
                }else{
                    musicDiskView.setTag(null);
                    musicDiskView.stop();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press is logged before dispatch.
        L.e("onKeyDown keyCode:" + keyCode);
        switch (keyCode) {
            // Returning false reports it unhandled without reaching super.
            case KeyEvent.KEYCODE_HOME:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Must mirror the registerReceiver call in onCreate; it runs before super.onDestroy.
        unregisterReceiver(mHomeKeyReceiver);
        super.onDestroy();
    }

    private HomeWatcherReceiver mHomeKeyReceiver;

    /**
     * Static, so it keeps no reference to the activity and uses only the Context it is given.
     */
    public static class HomeWatcherReceiver extends BroadcastReceiver {
        public HomeWatcherReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L.e("ScreenRecordService->HomeWatcherReceiver->action:" + action);
            // The literal equals the value of Intent.ACTION_CLOSE_SYSTEM_DIALOGS, the only action
            // in the filter.
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra("reason");
                L.e("ScreenRecordService->HomeWatcherReceiver->reason:" + reason);
                // Only the Home reason shows a toast; any other reason, or a missing extra, is
                // just logged.
                if (ApiActivity.SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    Toast.makeText(context, "Home按键", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Name of the extra that says why system dialogs closed; onReceive reads it through the same
     * literal.
     */
    public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    /**
     * Value of that extra when the Home key caused the broadcast.
     */
    public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
}
