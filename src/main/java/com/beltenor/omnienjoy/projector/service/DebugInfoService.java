/*
 * Shows a full-width, non-touchable text overlay anchored bottom-left with live decode mode, frame
 * rate, bit rate and resolution from RuntimeInfoUtil. onCreate adds the overlay window, which is
 * only added when overlay permission is granted, and schedules the first refresh two seconds
 * later. uiHandler then calls showInfo once a second, in a new random text colour each time, until
 * onDestroy sets isExit, drops pending messages and removes the window. onCreate also reads the
 * hotspot state and configuration through reflection.
 */
package com.beltenor.omnienjoy.projector.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.beltenor.common.AppConfigure;
import com.beltenor.common.L;
import com.beltenor.engine.util.RuntimeInfoUtil;

import java.lang.reflect.Method;
import java.util.Random;

public class DebugInfoService extends Service{
    private WindowManager wm_window;
    private TextView windowView;
    /**
     * Set only in onDestroy; the handler checks it so a refresh already running does not schedule
     * another after teardown.
     */
    private boolean isExit = false;
    private boolean isWifiApEnabled;
    private String ssid;
    private String pwd;

    /**
     * Bound to the looper of the thread that constructs the service; each message redraws the text
     * and re-posts itself one second later, forming the refresh loop.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            showInfo();
            if (!isExit) {
                uiHandler.sendEmptyMessageDelayed(0, 1000);
            }
            return false;
        }
    });
    Random random = new Random();

    private void showInfo() {
        try {
            if (windowView != null) {
                String str2 = "测试信息" + "\n" + "解码格式:" + RuntimeInfoUtil.getInstance().getRuntimeInfo().getCastMode() + "\n" + "帧率:"
                        + RuntimeInfoUtil.getInstance().getRuntimeInfo().getFps() + "帧" + "\n"
                        + "码率:" + RuntimeInfoUtil.getInstance().getRuntimeInfo().getBit() + "\n"
                        + "分辨率:" + RuntimeInfoUtil.getInstance().getRuntimeInfo().getRate() + "\n"
                        + "\n" + "\n";
                windowView.setText(str2);
                // Each component lies in 0..255 because nextInt(256) excludes 256, e.g. (12, 200,
                // 255).
                int color = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
                windowView.setTextColor(color);
            }
            windowView.bringToFront();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public DebugInfoService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate() {
        super.onCreate();
        L.i("RuntimeInfoService->onCreate this:" + this.hashCode());
        wm_window = (WindowManager) getSystemService(WINDOW_SERVICE);
        showFloatingWindow();
        try {
            WifiManager mWifiAdmin = (WifiManager) AppConfigure.getApplication().getSystemService(WIFI_SERVICE);
            // Hotspot methods are looked up by name via reflection; any failure, including a null
            // configuration, lands in the empty catch and leaves the fields not yet assigned at
            // their defaults.
            Method method2 = mWifiAdmin.getClass().getMethod("isWifiApEnabled");
            isWifiApEnabled = (boolean) method2.invoke(mWifiAdmin);
            Method method = mWifiAdmin.getClass().getMethod("getWifiApConfiguration");
            WifiConfiguration apconfig = (WifiConfiguration) method.invoke(mWifiAdmin);
            ssid = apconfig.SSID;
            pwd = apconfig.preSharedKey;
        }catch (Exception e){

        }
    }

    @Override
    public void onDestroy() {
        // Stopping the loop and clearing queued messages before removing the view keeps a pending
        // refresh from running against it.
        isExit = true;
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (windowView != null) {
            wm_window.removeView(windowView);
            windowView = null;
        }
        //删除此Notification
        stopForeground(true);
        L.e("RuntimeInfoService->onDestroy start");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.e("RuntimeInfoService->onStartCommand flags:" + flags + " startId:" + startId);
        // startId rises with each start request, so every second start stops the service and
        // repeated starts toggle the overlay.
        if(startId % 2 == 0){
            stopSelf();//彻底停止
        }
        // If the process is killed, the system does not recreate the service.
        return Service.START_NOT_STICKY;//不粘性 START_STICKY粘性   START_REDELIVER_INTENT保留
    }

    /**
     * 显示悬浮窗口
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void showFloatingWindow() {
        try {
            // Removes an earlier overlay so repeated calls do not stack windows.
            if (windowView != null) {
                wm_window.removeView(windowView);
            }
            // Without overlay permission no window is added, yet the refresh loop is still
            // scheduled and showInfo skips setting text.
            if (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(this)) {
                windowView = new TextView(this);
                windowView.setFocusable(false);
                windowView.setClickable(false);
                windowView.setTextSize(34);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // The overlay window type depends on API level, with 26 and above using a
                // different type than older releases.
                if (Build.VERSION.SDK_INT >= 26) {
                    params.type = 2038;
                } else {
                    params.type = 2002;
                }
                params.format = PixelFormat.RGBA_8888;
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                // These flags keep the overlay from taking focus or touches, so input goes to
                // whatever lies beneath.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                wm_window.addView(windowView, params);
            }
            uiHandler.sendEmptyMessageDelayed(0, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
