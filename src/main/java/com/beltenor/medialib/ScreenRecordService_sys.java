package com.beltenor.medialib;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioRecord;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Size;
import android.view.Display;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.beltenor.audio.SystemAudioRecorder;
import com.beltenor.common.AppConfigure;
import com.beltenor.common.L;

public class ScreenRecordService_sys extends Service {
    public static final int DEFAULT_CODE = 0;
    public WindowManager.LayoutParams floatingLayoutParams;//视图参数
    public  int shortSide; //手机的分辩率
    public   int longSide;
    public DisplayManager displayManager = null; // 视图管理器
    public VirtualDisplay virtualDisplay; // 虚拟显示设备
    public Surface surface; // 硬编码输入Surface
    public boolean exiting = false;
    public ImageView floatingView = null;
    public WindowManager windowManager = null;
    public PowerManager.WakeLock wakeLock; // 唤醒锁
    public String language = "zh";
    /**
     * Only what == 1 stops the service. Queued what 0 messages are removed first either way.
     */
    public final Handler exitHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            L.i("ScreenRecordService_sys","ScreenRecordService exitHandler---->TYPE_EXIT " + hashCode());
            exitHandler.removeMessages(0);
            if (message.what == 1) {
                stopSelf(); // 停止服务
            }
            return false;
        }
    });

    /**
     * 屏幕状态接收器
     */
    public  BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                L.i("ScreenRecordService_sys","ScreenRecordService->broadcastReceiver->ACTION_SCREEN_OFF");
                // 屏幕熄灭，关闭输出
                ScreenRecordManager.getInstance().setPause(true);
                // Pausing happens whether or not a callback is set; only the notification is
                // skipped.
                if (ScreenRecordManager.getInstance().callback == null) {
                    return;
                }
                ScreenRecordManager.getInstance().callback.screen_change(3);
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(KEYGUARD_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    L.i("ScreenRecordService_sys","ScreenRecordService->broadcastReceiver->ACTION_SCREEN_ON\n inKeyguardRestrictedInputMode:"+mKeyguardManager.inKeyguardRestrictedInputMode()+"\n isKeyguardSecure:"+mKeyguardManager.isKeyguardSecure()+"\n isKeyguardSecure:"+mKeyguardManager.isDeviceSecure()+"\n isKeyguardLocked:"+mKeyguardManager.isKeyguardLocked()+"\n isDeviceLocked:"+mKeyguardManager.isDeviceLocked());
                }
                // 屏幕亮起，恢复输出
                ScreenRecordManager.getInstance().setPause(false);
                if (ScreenRecordManager.getInstance().callback != null) {
                    ScreenRecordManager.getInstance().callback.screen_change(4);
                }
                // After screen-on (4), 5 is sent when a secure keyguard still restricts input, and
                // 6 when input is not restricted. A keyguard that restricts input but is not
                // secure sends neither.
                if (((KeyguardManager) context.getSystemService(KEYGUARD_SERVICE)).isKeyguardSecure()&&((KeyguardManager) context.getSystemService(KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
                    if (ScreenRecordManager.getInstance().callback == null) {
                        return;
                    }
                    ScreenRecordManager.getInstance().callback.screen_change(5);
                }else if(!((KeyguardManager) context.getSystemService(KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
                    if (ScreenRecordManager.getInstance().callback == null) {
                        return;
                    }
                    ScreenRecordManager.getInstance().callback.screen_change(6);
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                L.i("ScreenRecordService_sys","ScreenRecordService->broadcastReceiver->ACTION_USER_PRESENT");
                // 解锁
                if (ScreenRecordManager.getInstance().callback == null) {
                    return;
                }
                // Unlocking reports the same 6 as screen-on without a keyguard restriction.
                ScreenRecordManager.getInstance().callback.screen_change(6);
            }
        }
    };
    /**
     * Scales the real screen size so its longer side is at most maxSize, keeping the aspect ratio.
     * Screens already within the limit are returned unchanged. Integer division truncates:
     * 1080x2400 with maxSize 1280 gives 576x1280. A maxSize of 0 yields 0x0.
     */
    public final Size computeFitSize(int maxSize){
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        int width=point.x;
        int height=point.y;
        L.i("ScreenRecordService_sys","ScreenRecordService onConfigurationChanged maxSize="+maxSize+" width="+width+","+"height="+height);
        if(width>height){
            if(width>maxSize){
                height=maxSize*height/width;
                width=maxSize;
            }
        }else{
            if(height>maxSize){
                width=maxSize*width/height;
                height=maxSize;
            }
        }
        return new Size(width,height);
    }
    /**
     * This array must stay sorted from largest to smallest, because the retry loop takes the first
     * entry below the failed size.
     */
    public final  int[] sizeCandidates=new int[]{1920,1788,1600,1280,1024,800};

    public final void startRecording(float width,float height) {
        L.i("ScreenRecordService_sys","ScreenRecordService->startRec->width:"+width+" height:"+height);
        // Non-positive sizes are ignored. This guard also ends the shrinking retry chain in the
        // catch below.
        if(width<=0||height<=0){
            return;
        }
        final WindowManager windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        final Display display_change = windowManager.getDefaultDisplay();
        final int angle = display_change.getRotation();

        L.i("ScreenRecordService_sys", "ScreenRecordService>----startRec--rotation_change---" + " angle:" + angle + " width:" + width + " height:" + height);
        if (ScreenRecordManager.getInstance().callback != null) {
            ScreenRecordManager.getInstance().callback.rotation_change(angle, (int) width, (int) height);
        }

        // The virtual display is taken from the manager, so a display created by an earlier
        // service instance is reused and only resized.
        virtualDisplay = ScreenRecordManager.getInstance().virtualDisplay;
        // The display is detached before its old surface is released, so it never renders into a
        // released surface.
        if (virtualDisplay != null) {
            virtualDisplay.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }

        try {
            surface = ScreenRecordManager.getInstance().startEncoding(width, height);
        }catch (Exception ex){
            Size originSize=new Size((int)width,(int)height);
            int origin=Math.max(originSize.getWidth(),originSize.getHeight());
            int fitResolution=0;
            // The candidates are scanned from largest to smallest, so this picks the largest one
            // strictly below the failed long side. If that side is 800 or less, none qualifies and
            // fitResolution stays 0.
            for (int i:sizeCandidates){
                if(i<origin){
                    fitResolution=i;
                    break;
                }
            }
            // The retry size is taken from the real screen, not the failed size, so it keeps the
            // display's aspect ratio. Its long side is at most fitResolution, which is below the
            // failed one, so each retry shrinks. A result of 0 makes the next call return at the
            // size guard. Example: 1920x1080 fails on a 1080x2400 screen, which gives 1788 and a
            // retry at 804x1788.
            Size fitSize= computeFitSize(fitResolution);
            L.i("ScreenRecordService_sys", "ScreenRecordService>----startRec err retry "+fitResolution + " e:" + ex.toString()+"\nfailedSize:"+width+"x"+height+" retrySize:"+fitSize.getWidth()+"x"+fitSize.getHeight());
            startRecording(fitSize.getWidth(),fitSize.getHeight());
            return;
        }

        try {
            if (displayManager != null) {
                if (virtualDisplay == null) { // 判断虚拟显示设备是否存在
                    L.i("ScreenRecordService_sys", "ScreenRecordService>----startRec--start--createVirtualDisplay");
                    // Display callbacks are delivered on exitHandler's thread.
                    virtualDisplay = displayManager.createVirtualDisplay("mediaProjection", (int) width, (int) height, 1, surface, flag, mVirtualDisplayCallback, exitHandler);
                }
            } else {
                L.e("ScreenRecordService_sys", "ScreenRecordService->startRec->e: displayManager is null break");
            }
            // The assignment publishes this display, or null, back to the manager before the
            // check.
            if ((ScreenRecordManager.getInstance().virtualDisplay = virtualDisplay) == null) {
                L.i("ScreenRecordService_sys", "ScreenRecordService>----startRec--end--createVirtualDisplay virtualDisplay is null ");
                if (!exiting) {
                    if (ScreenRecordManager.getInstance().callback != null) {
                        ScreenRecordManager.getInstance().callback.screen_state_change(ScreenRecordManager.ScreenRecordCallback.StateEnum.STATE_ERROR);
                    }
                }
            }else {
                L.i("ScreenRecordService_sys", "ScreenRecordService>----startRec--!=null start");
                virtualDisplay.setSurface(surface);
                // Resizing matches a reused display to the new encoder size. Density stays 1, as
                // at creation.
                virtualDisplay.resize((int) width, (int) height, 1);

                final Thread encodeThread = ScreenRecordManager.getInstance().encodeThread;
                if (encodeThread != null) {
                    encodeThread.start();
                }
                L.i("ScreenRecordService_sys", "ScreenRecordService>----startRec--!=null end");
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("ScreenRecordService_sys", "ScreenRecordService->startRec->e:" + e.toString() + " hashCode:" + hashCode());
            if (!exiting) {
                if (ScreenRecordManager.getInstance().callback != null) {
                    ScreenRecordManager.getInstance().callback.screen_state_change(ScreenRecordManager.ScreenRecordCallback.StateEnum.STATE_ERROR);
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public final void onCreate() {
        super.onCreate();
        // Refuses to start when the manager is stopped or another instance has already marked
        // itself running.
        if (ScreenRecordManager.getInstance().stopped || ScreenRecordManager.getInstance().running.get()) {
            L.e("ScreenRecordService_sys", "ScreenRecordService->onCreate sc  stopSelf isExit:" + ScreenRecordManager.getInstance().stopped + " " + this.hashCode());
            L.e("ScreenRecordService_sys", "ScreenRecordService->onCreate sc  stopSelf isScreenRecording:" + ScreenRecordManager.getInstance().running.get() + " " + this.hashCode());
            stopSelf();
            return;
        }
        PowerManager pm = (PowerManager) this.getSystemService(Service.POWER_SERVICE);
        // flag是PowerManager类里的等级标志，执行级别数值越大，相应的CPU的功率也就越大。一般是PowerManager.FULL_WAKE_LOCK。
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "tag:ScreenRunning");
        // running is set here and cleared only in onDestroy.
        ScreenRecordManager.getInstance().running.set(true);
        if (ScreenRecordManager.getInstance().callback != null) {
            ScreenRecordManager.getInstance().callback.screen_state_change(ScreenRecordManager.ScreenRecordCallback.StateEnum.STATE_ENCODE_SUCCESS);
        }
        WindowManager windowManager_angle = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager_angle.getDefaultDisplay();
        int  angle = display.getRotation();
        L.e("ScreenRecordService_sys", "ScreenRecordService->onCreate :" + this.hashCode() + " angle:" + angle + " " + this.hashCode());
        // Only rotation 0 sets portrait here. Other rotations leave it false until
        // onConfigurationChanged runs.
        if (angle == 0) {
            portrait = true;
        }

        displayManager = (DisplayManager) this.getSystemService(Service.DISPLAY_SERVICE);
        // flag：PixelFormat.RGBA_8888——像素格式
        floatingLayoutParams=new WindowManager.LayoutParams();
        // 在屏幕最前方显示
        floatingLayoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        floatingLayoutParams.format = PixelFormat.RGBA_8888;
        // 不遮挡点击事件
        floatingLayoutParams.gravity = Gravity.LEFT | Gravity.TOP; //调整悬浮窗口至左上角
        floatingLayoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;

        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        shortSide = point.x;
        longSide = point.y;
        // Orders the sides so that shortSide <= longSide whatever the current rotation.
        if(shortSide>longSide){
            shortSide=point.y;
            longSide=point.x;
        }
        L.i("ScreenRecordService_sys", "ScreenRecordService----------onCreate  dev:"+shortSide+"x"+longSide);

        OrientationEventListener mOrientationListener = new SysOrientationListener(ScreenRecordService_sys.this, this);
        if (mOrientationListener.canDetectOrientation()) {
            L.i("ScreenRecordService_sys", "ScreenRecordService>----------mOrientationListener 1");
            mOrientationListener.enable();
        } else {
            L.i("ScreenRecordService_sys", "ScreenRecordService>----------mOrientationListener 0");
            mOrientationListener.disable();
        }

        IntentFilter filter_screen = new IntentFilter();
        filter_screen.addAction(Intent.ACTION_SCREEN_ON);
        filter_screen.addAction(Intent.ACTION_SCREEN_OFF);
        filter_screen.addAction(Intent.ACTION_USER_PRESENT);
        // From Android 14 the registration passes an explicit export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(screenReceiver, filter_screen, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(screenReceiver, filter_screen);
        }

        // WakeLock.release throws when the lock is not held, so the release is attempted and any
        // exception is swallowed.
        if (AppConfigure.get_moon()) {
            if(wakeLock!=null)wakeLock.acquire();
        } else {
            if(wakeLock!=null){
                try{wakeLock.release();}catch (Exception ex){}
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        synchronized (orientationLock){
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                L.e("ScreenRecordService_sys","ScreenRecordService ORIENTATION_LANDSCAPE");
                portrait = false;
                currentOrientation=2;
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                L.e("ScreenRecordService_sys","ScreenRecordService ORIENTATION_PORTRAIT");
                portrait = true;
                currentOrientation=1;
            }
        }
        // lastOrientation starts as ORIENTATION_UNDEFINED, so the first call, made from
        // onStartCommand, always starts recording. Later calls restart it only when portrait and
        // landscape switch. currentOrientation holds 1 and 2, the values of Configuration's
        // portrait and landscape constants.
        if(lastOrientation!=currentOrientation){
            lastOrientation=currentOrientation; //update orientation

            // The long side is capped at the manager's screenWidth.
            Size size=computeFitSize(ScreenRecordManager.getInstance().screenWidth);
            startRecording(size.getWidth(),size.getHeight());
        }

        //刷新语言包
        String changeLanguage = null;
        // Before Android N no locale is read, and changeLanguage stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            changeLanguage = newConfig.getLocales().get(0).getLanguage();
        }
        L.d("ScreenRecordService_sys","ScreenRecordService changeLanguage="+changeLanguage);
        if(!language.equals(changeLanguage)){
            language = changeLanguage;
        }
    }

    public final Object orientationLock=new Object();
    public boolean portrait = false;

    public int lastOrientation=Configuration.ORIENTATION_UNDEFINED;
    public int currentOrientation=Configuration.ORIENTATION_PORTRAIT;

    @Override
    public final int onStartCommand(final Intent intent, int flags, int startId) {

        try {
            // Every start command first applies the current configuration and shows the overlay.
            // If either throws, the manager's intent is cleared and the service stops 200 ms later
            // through what == 1.
            onConfigurationChanged(getResources().getConfiguration());// 手动调用一次
            showFloatingWindow();

        } catch (Exception e) {
            e.printStackTrace();
            L.e("ScreenRecordService_sys", "ScreenRecordService->onStartCommand->e:" + e.toString() + this.hashCode());
            ScreenRecordManager.getInstance().updateIntent(null);
            exitHandler.sendEmptyMessageDelayed(1, 200);
            return START_NOT_STICKY;
        }

        // Extras are checked in order: a size request wins over setMoon, which wins over
        // notificationTitle. The 720x1280 defaults apply only to a missing extra.
        if (intent.hasExtra("width")) {
            float width  = intent.getFloatExtra("width"  , 720);
            float height = intent.getFloatExtra("height" , 1280);

            L.i("ScreenRecordService_sys","ScreenRecordService exception width="+width+",height="+height);
            startRecording(width,height);
        }else if(intent.hasExtra("setMoon")){
            L.i("ScreenRecordService_sys","ScreenRecordService setKeepScreen");
            if(floatingView!=null)
                floatingView.setKeepScreenOn(AppConfigure.get_moon());
            if (AppConfigure.get_moon()) {
                if(wakeLock!=null) wakeLock.acquire();
            } else {
                if(wakeLock!=null){
                    try {wakeLock.release();}catch (Exception ex){}
                }
            }
        }else if (intent.hasExtra("notificationTitle")) {
            intent.getStringExtra("notificationTitle");
            intent.getIntExtra("notificationLogo", 0);
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // new start requests are pending.
        return START_NOT_STICKY;
    }


    /**
     * With auto-mirror the virtual display shows the default display's content when it has none of
     * its own.
     */
    private static final int flag = DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR;

    /**
     * The overlay is added at most once, and only with overlay permission on Android M and later.
     */
    public final void showFloatingWindow() {
        L.i("ScreenRecordService_sys", "ScreenRecordService->showFloatingWindow  canDrawOverlays:" + Settings.canDrawOverlays(this));
        // 判断当前系统版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this) && floatingView == null) {
            Display display = windowManager.getDefaultDisplay();
            L.i("ScreenRecordService_sys", "ScreenRecordService->showFloatingWindow init width:" + display.getWidth() + " height:" + display.getHeight());
            floatingView = new ImageView(this);
            floatingView.setImageResource(AppResources.DrawableResources.ic_ul_desk);
            // A 1x1 window keeps the overlay present without covering the screen.
            floatingLayoutParams.width = 1;
            floatingLayoutParams.height = 1;
            windowManager.addView(floatingView, floatingLayoutParams);
            // Starts the alpha loop, which reposts itself every 800 ms.
            blinkHandler.sendEmptyMessage(0);
        }
    }


    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
    public final  VirtualDisplay.Callback mVirtualDisplayCallback = new VirtualDisplay.Callback() {
        @Override
        public void onStopped() {
            super.onStopped();
            // The service stops when the display stops only if the manager is already marked
            // stopped.
            if (ScreenRecordManager.getInstance().stopped) {
                stopSelf();
            }
            L.d("ScreenRecordService_sys","mVirtualDisplayCallback onStopped");
        }

        @Override
        public void onPaused() {
            super.onPaused();
            L.d("ScreenRecordService_sys","mVirtualDisplayCallback onPaused");
        }

        @Override
        public void onResumed() {
            super.onResumed();
            L.d("ScreenRecordService_sys","mVirtualDisplayCallback onResumed");
        }
    };

    @Override
    public final void onDestroy() {
        L.i("ScreenRecordService_sys", "ScreenRecordService->onDestroy start exitHandler "+hashCode());
        // Set first so that the blink loop and the error callbacks in startRecording stop acting
        // during teardown.
        exiting=true;

        final SystemAudioRecorder sysRecorder = SystemAudioRecorder.getInstance();
        // The recording flag is cleared before the record is stopped and released.
        sysRecorder.recording = false;
        AudioRecord record = sysRecorder.audioRecord;
        if(record!=null) {
            try {
                record.stop();
                sysRecorder.audioRecord.release();
                sysRecorder.audioRecord = null;
                Thread.interrupted();
            } catch (Exception e) {}
        }

        final AudioRecorder recorder = AudioRecorder.getInstance();
        L.d("AndroidBKRecorder->stop ");
        recorder.running = false;
        AudioRecord bkRecord = recorder.audioRecord;
        if (bkRecord != null) {
            try {
                bkRecord.stop();
                recorder.audioRecord.release();
                recorder.audioRecord = null;
            } catch (Exception e) {}
        }

        ScreenRecordManager.getInstance().running.set(false);

        if (windowManager != null && floatingView != null) {
            L.i("ScreenRecordService_sys", "ScreenRecordService->onDestroy "+" windowManager_displayView");
            windowManager.removeView(floatingView);
            windowManager = null;
            floatingView = null;
        }

        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
                // Nulling the receiver keeps a repeated teardown from unregistering it again.
                screenReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } catch (Exception e) {
        }

        // Drops queued exit messages so that no pending stop runs after teardown.
        exitHandler.removeCallbacksAndMessages(null);

        try {
            L.i("ScreenRecordService_sys", "ScreenRecordService->onDestroy "+" virtualDisplay is null " + (virtualDisplay == null));
            // The display is released before its surface, so it never renders into a released
            // surface.
            if (virtualDisplay != null ) {
                virtualDisplay.release();
                virtualDisplay = null;
                L.i("ScreenRecordService_sys", "ScreenRecordService->onDestroy "+" virtualDisplay ");
            }
        } catch (Exception e) {
            L.e("ScreenRecordService_sys", "ScreenRecordService->onDestroy "+" virtualDisplay e:" + e.getMessage());
            e.printStackTrace();
        }

        try {
            if (surface != null ) {
                surface.release();
                surface = null;
                L.i("ScreenRecordService_sys", "ScreenRecordService->onDestroy "+" surface ");
            }
        } catch (Exception e) {
            L.e("ScreenRecordService_sys", "ScreenRecordService->onDestroy " + " surface e:" + e.getMessage());
            e.printStackTrace();
        }

        super.onDestroy();
        L.i("ScreenRecordService_sys", "ScreenRecordService->onDestroy end\n");
    }

    public final   Handler blinkHandler = new Handler(new Handler.Callback() {
        private int blinkTick = 0;
        private boolean blinkHigh=false;
        // The handler runs once every 800 ms. Every fourth run resets alpha, alternating between
        // 1.0 and 0.8. In between, alpha drifts by 0.01: up on even counts while below 1.0,
        // otherwise down. Starting from the first run it shows about 0.99, 1.0, 0.99, 1.0, 0.79,
        // 0.8, 0.79, 0.8, and then repeats.
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Returning without reposting ends the loop once the view is gone or the service is
            // exiting.
            if (floatingView == null||exiting) {
                return false;
            }
            if(blinkTick++%4==0){
                if(blinkHigh){
                    floatingView.setAlpha(0.8f);
                }else {
                    floatingView.setAlpha(1.0f);
                }
                blinkHigh=!blinkHigh;
            }
            float alpha = floatingView.getAlpha();
            if (blinkTick % 2 == 0 && alpha < 1.0) {
                floatingView.setAlpha(alpha + 0.01f);
            } else {
                floatingView.setAlpha(alpha - 0.01f);
            }
            blinkHandler.sendEmptyMessageDelayed(0, 800);
            return false;
        }
    });
}
