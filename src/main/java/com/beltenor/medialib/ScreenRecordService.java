package com.beltenor.medialib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.ImageView;

import com.beltenor.audio.AudioCapture;
import com.beltenor.common.AppConfigure;
import com.beltenor.common.L;

public class ScreenRecordService extends Service {
    public static final int ZERO;
    /**
     * 设备屏幕短边
     */
    public int shortSide;
    /**
     * 设备屏幕长边
     */
    public int longSide;
    /**
     * 编码MediaProjection
     */
    public MediaProjection mediaProjection;
    //编码Surface
    public Surface surface;
    /**
     * 虚拟显示屏
     */
    public VirtualDisplay virtualDisplay;
    /**
     * 是否退出
     */
    public boolean isExit = false;
    public ImageView displayView = null;
    /**
     * 申明WindowManager
     */
    public WindowManager windowManager = null;
    public PowerManager.WakeLock wakeLock;
    @SuppressLint("InvalidWakeLockTag")
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The manager cache is cleared on every configuration change, even when no projection
        // exists.
        ScreenRecordManager.getInstance().cache.clear();
        synchronized (syncLock) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                L.e("ScreenRecordService", "ScreenRecordService ORIENTATION_LANDSCAPE");
                isPortrait = false;
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }  else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                L.e("ScreenRecordService", "ScreenRecordService ORIENTATION_PORTRAIT");
                isPortrait = true;
                orientation = Configuration.ORIENTATION_PORTRAIT;
            }
        }

        // Re-encoding happens only after a projection has been obtained. Before that, only the
        // orientation fields change.
        if (mediaProjection != null) {
            // The log shows the previous orientation, because lastOrientation is updated on the
            // next line.
            L.e("ScreenRecordService", "ScreenRecordService ORIENTATION_PORTRAIT=" + lastOrientation);
            lastOrientation = orientation;
            Size size = computeRecordSize(ScreenRecordManager.getInstance().screenWidth);
            rotationAngle = ((WindowManager)
                    getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            startRecording(size.getWidth(), size.getHeight());
        }
        String lan = null;
        // The locale language is read only on Android N and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lan = newConfig.getLocales().get(0).getLanguage();
        }
        L.d("ScreenRecordService", "ScreenRecordService changeLanguage=" + lan);
        if (!language.equals(lan)) language = lan;

    }

    @SuppressLint("WrongConstant")
    @Override
    public final void onCreate() {
        super.onCreate();
        // startForeground is called before the early stopSelf, because a service started as a
        // foreground service must call it promptly, even when it is about to stop.
        showForegroundNotice(this, "投屏中...", AppResources.DrawableResources.ic_ul_desk);

        // Only one instance records at a time. A second onCreate while running, or after the
        // manager is stopped, ends right away, before any lock or receiver is set up.
        if (ScreenRecordManager.getInstance().stopped || ScreenRecordManager.getInstance().running.get()) {
            L.e("ScreenRecordService", "ScreenRecordService->onCreate sc isExit stopSelf " + hashCode());
            stopSelf();
            return;
        }
        if (ScreenRecordManager.getInstance().callback != null)
            ScreenRecordManager.getInstance().callback.screen_state_change(ScreenRecordManager.ScreenRecordCallback.StateEnum.STATE_ENCODE_SUCCESS);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        multicastLock = wifiManager.createMulticastLock("ScreenRecordService");
        multicastLock.setReferenceCounted(true);
        multicastLock.acquire();
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(26, "tag:ScreenRunning");
        // running is set only after the multicast lock is held. onDestroy clears it, so a later
        // instance can start.
        ScreenRecordManager.getInstance().running.set(true);

        rotationAngle = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        L.e("ScreenRecordService", "ScreenRecordService->onCreate :" + hashCode() + " angle:" + rotationAngle + " " + hashCode());
        // isPortrait becomes true only for rotation 0. Every other rotation keeps the field
        // default of false until onConfigurationChanged runs.
        if(rotationAngle == 0){
            isPortrait = true;
        }
        layoutParams = new WindowManager.LayoutParams();
        // -----------⬇以下设置Window Manager 参数
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; // 系统提示类型
        // 设置悬浮窗的效果背景
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE      // 不可获取焦点
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        shortSide = point.x;
        longSide = point.y;
        //总是最小边为宽、最大边为高
        if (shortSide > longSide)
        {
            int tmp = shortSide;
            shortSide = longSide;
            longSide = tmp;
        }
        L.i("ScreenRecordService", "ScreenRecordService----------onCreate  dev:" + shortSide + "x" + longSide);

        // 开启Android屏幕旋转监听
        ScreenRecordOrientationListener listener = new ScreenRecordOrientationListener(this, this);

        if (listener.canDetectOrientation()){    // 当设备开启了旋转屏幕功能
            L.i("ScreenRecordService", "ScreenRecordService>----------mOrientationListener 1");
            listener.enable();    // 启用屏幕旋转监听功能
        }
        else {    // 当设备关闭了旋转屏幕功能
            L.i("ScreenRecordService","ScreenRecordService>----------mOrientationListener 0");
            listener.disable();    // 禁用屏幕旋转监听功能
        }

        IntentFilter filter = new IntentFilter();
        // 屏幕点亮广播
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // 屏幕熄灭广播
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // From Android 14 a flags argument is passed when registering. Older releases use the
        // overload without it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            registerReceiver(screenReceiver,filter,2);
        }else {
            registerReceiver(screenReceiver,filter);
        }
        if (AppConfigure.get_moon()) {
            if (wakeLock != null) wakeLock.acquire();

        } else {
            // WakeLock.release throws when the lock is not held, which is why the exception is
            // swallowed.
            if (wakeLock != null) {
                try {
                    wakeLock.release();
                } catch (Exception ignored) {
                    /* do nothing */
                }
            }
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY keeps the system from restarting this service with a null intent, so
        // intent is dereferenced without a check. Exactly one extra branch runs per command,
        // tested in this order.
        if (intent.hasExtra("resultData")) {
            Intent resultData = intent.getParcelableExtra("resultData");
            L.i("ScreenRecordService", "ScreenRecordService->onStartCommand->resultData:" + resultData);
            try {
                mediaProjection = ((MediaProjectionManager)
                        getSystemService(Context.MEDIA_PROJECTION_SERVICE)).getMediaProjection(Activity.RESULT_OK, resultData);

                // The first recording starts through onConfigurationChanged, which also sets the
                // orientation fields and rotationAngle before encoding.
                onConfigurationChanged(getResources().getConfiguration());
                startAudioCapture();
                showFloatingWindow();
            } catch (Exception e) {
                e.printStackTrace();
               L.e("ScreenRecordService", "ScreenRecordService->onStartCommand->e:" + e.toString()+hashCode());

                // The manager's intent is cleared before a failed projection exits, so the same
                // result data is not used again. The 200 ms delay lets this command return before
                // stopSelf.
                ScreenRecordManager.getInstance().updateIntent(null);
                exitHandler.sendEmptyMessageDelayed(TYPE_EXIT, 200);
            }
        } else {
            if (intent.hasExtra("width")) {
                if (mediaProjection == null) {
                    ScreenRecordManager.getInstance().updateIntent(null);
                    if (ScreenRecordManager.getInstance().callback != null)
                        ScreenRecordManager.getInstance().callback.screen_state_change(ScreenRecordManager.ScreenRecordCallback.StateEnum.STATE_ERROR);
                } else {
                    // width and height are only logged. The recording size comes from the real
                    // screen size and the manager's target size.
                    float width = intent.getFloatExtra("width", 720);
                    float height = intent.getFloatExtra("height", 1280);
                    L.i("ScreenRecordService", "ScreenRecordService exception width=" + width + ",height=" + height);
                    Size size = computeRecordSize(ScreenRecordManager.getInstance().screenWidth);
                     startRecording(size.getWidth(), size.getHeight());


                }
            } else if (intent.hasExtra("setMoon")) {
                L.i("ScreenRecordService", "ScreenRecordService setKeepScreen");
                if (displayView != null)
                    displayView.setKeepScreenOn(AppConfigure.get_moon());
                if (AppConfigure.get_moon()) {
                    if (wakeLock != null) wakeLock.acquire();
                } else {
                    if (wakeLock != null) {
                        try {
                            wakeLock.release();
                        } catch (Exception ignored) {
                            /* do nothing */
                        }
                    }
                }
            }else if (intent.hasExtra("notificationTitle")) {
                showForegroundNotice(this, intent.getStringExtra("notificationTitle"),intent.getIntExtra("notificationLogo",0));
            }
        }
        return Service.START_NOT_STICKY;
    }
    public final void startAudioCapture() {
        try {
            // Both paths use 48 kHz stereo 16-bit PCM with the minimum buffer size for that
            // format.
            int bufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            // From API 29, app playback is captured through the projection. Below it, audio comes
            // from the VOICE_COMMUNICATION source.
            if (Build.VERSION.SDK_INT >= 29) {
                AudioPlaybackCaptureConfiguration.Builder builder =
                        new AudioPlaybackCaptureConfiguration.Builder(mediaProjection);
                builder.addMatchingUsage(AudioAttributes.USAGE_MEDIA);
                builder.addMatchingUsage(AudioAttributes.USAGE_GAME);
                builder.addMatchingUsage(AudioAttributes.USAGE_UNKNOWN);

                AudioPlaybackCaptureConfiguration configuration = builder.build();
                AudioFormat audioFormat = (new AudioFormat.Builder()).setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(48000).setChannelMask(AudioFormat.CHANNEL_IN_STEREO).build();
                AudioRecord record = new AudioRecord.Builder().setAudioFormat(audioFormat).setBufferSizeInBytes(bufferSize).setAudioPlaybackCaptureConfig(configuration).build();
                AudioCapture.getInstance().dataCallback = new AudioDataCallback();
                AudioCapture.getInstance().start(record);
            }  else {
                AudioRecord localAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                AudioRecorder.getInstance().start2(localAudioRecord);

            }
        }catch (Exception ignored) {
            // ignore exceptions
        }
    }

    public static void showForegroundNotice(Service context, String showTxt, int logo) {
        try {
            Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
            Intent nfIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. A null launch
            // intent throws here and is swallowed, and then startForeground is never reached.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED), PendingIntent.FLAG_IMMUTABLE))
                    .setSmallIcon(logo) // 设置状态栏内的小图标
                    .setContentText(showTxt)
                    .setOngoing(true) // 设置处于运行状态
                    .setWhen(System.currentTimeMillis());
            builder.setChannelId("ScreenRecordService");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel("ScreenRecordService", "ScreenRecordService", NotificationManager.IMPORTANCE_LOW));
            Notification notice = builder.build();
            //设置为默认的声音
            notice.defaults = Notification.DEFAULT_SOUND;
            // Id 110 is always used, so a later notificationTitle command replaces this
            // notification rather than adding one.
            context.startForeground(110, notice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This list must stay sorted from largest to smallest for the retry scan in startRecording.
     */
    public final int candidateSizes[] = new int[]{1920, 1788, 1600, 1280, 1024, 800};
    public final Object syncLock = new Object();//防止同时处理转屏逻辑
    public boolean isPortrait = false;
    public int lastOrientation = Surface.ROTATION_0;
    public int orientation = Surface.ROTATION_90;
    public String language = "zh";
    public int rotationAngle = 0;


    public final VirtualDisplay.Callback virtualDisplayCallback = new VirtualDisplay.Callback() {
        @Override
        public void onStopped() {
            L.d("ScreenRecordService", "mVirtualDisplayCallback onStopped");
            super.onStopped();
            // The service stops with the display only when the manager is marked stopped.
            // Otherwise the display may stop without ending the service.
            if (ScreenRecordManager.getInstance().stopped) {
                stopSelf();
            }
        }

        @Override
        public void onPaused() {
            super.onPaused();
            L.d("ScreenRecordService", "mVirtualDisplayCallback onPaused");
        }

        @Override
        public void onResumed() {
            super.onResumed();
            L.d("ScreenRecordService", "mVirtualDisplayCallback onResumed");
        }
    };

    public final MediaProjection.Callback mediaProjectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            // isExit separates a normal end, after onDestroy, from the projection being stopped
            // elsewhere. It is used only in the log.
            super.onStop();
            L.e("ScreenRecordService", "ScreenRecordService->Callback->onStop-> isExit:" + (isExit ? "投屏结束" : "投屏异常"));
            // Each resource is released in its own try, so one failure does not skip the rest.
            // Fields are nulled, so a later onDestroy finds nothing left to release.
            try {
                if (mediaProjection != null) {
                    mediaProjection.stop();
                    mediaProjection.unregisterCallback(mediaProjectionCallback);
                    mediaProjection = null;
                    L.i("ScreenRecordService","ScreenRecordService->callback  mediaProjection ");
                }
            } catch (Exception e) {
                L.e("ScreenRecordService", "ScreenRecordService->callback  mediaProjection e:" + e.getMessage());

                e.printStackTrace();
            }

            try {
                L.i("ScreenRecordService", "ScreenRecordService->callback  virtualDisplay is null " + (virtualDisplay == null));
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                    virtualDisplay = null;
                    L.i("ScreenRecordService","ScreenRecordService->callback  virtualDisplay");
                }
            } catch (Exception e) {
                L.e("ScreenRecordService", "ScreenRecordService->callback  virtualDisplay e:" + e.getMessage());
                e.printStackTrace();
            }

            try {
                if (surface != null) {
                    surface.release();
                    surface = null;
                    L.i("ScreenRecordService","ScreenRecordService->callback  surface");
                }
            } catch (Exception e) {
                L.e("ScreenRecordService", "ScreenRecordService->callback  surface e:" + e.getMessage());
                e.printStackTrace();
            }

        }
    };

    public final void startRecording(float width, float height) {
        // Pausing comes first, so the encoder sees no frames while the surface is swapped. Note
        // that the early returns below leave the manager paused.
        ScreenRecordManager.getInstance().setPause(true);
        L.i("ScreenRecordService","ScreenRecordService->startRec->width:" + width + " height:" + height + " mediaProjection is null=" + (mediaProjection == null));
        if (width <= 0 || height <= 0) return;
        // The virtual display is held by the manager singleton, so one made by an earlier service
        // instance is reused here rather than created again.
        virtualDisplay = ScreenRecordManager.getInstance().virtualDisplay;
        if (virtualDisplay != null) {
            try {
                // The display is detached before the old surface is released, so it never renders
                // into a released surface.
                virtualDisplay.setSurface(null);
            } catch (Exception e) {
                L.e("ScreenRecordService", "310 Exception " + e.getMessage());
                e.printStackTrace();
            }
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (mediaProjection == null) {
            L.e("ScreenRecordService", "ScreenRecordService->startRec->e: mediaProjection is null break");
            return;
        }
        try {
            try {
                surface = ScreenRecordManager.getInstance().startEncoding(width, height);
            } catch (Exception e) {
                // 编码失败时取比当前最大边小的候选尺寸重新计算分辨率后重试
                Size size = new Size((int) width, (int) height);
                // candidateSizes is scanned in descending order and the first entry below the
                // failed long side is taken. A failed 1920x1080 gives 1788, and a failed 1000x600
                // gives 800. When the long side is 800 or less, nothing matches and retryMaxSize
                // stays 0.
                int max = Math.max(size.getWidth(), size.getHeight());
                int retryMaxSize = 0;
                for (int candidate : candidateSizes) {
                    if (candidate < max) {
                        retryMaxSize = candidate;
                        break;
                    }
                }
                Size retrySize = computeRecordSize(retryMaxSize);
                L.i("ScreenRecordService", "ScreenRecordService>----startRec err retry " + retryMaxSize + " e:" + e.toString()
                        + "\nfailedSize:" + width + "x" + height + " retrySize:" + retrySize.getWidth() + "x" + retrySize.getHeight());
                // The retry re-enters startRecording, so it pauses the manager again and detaches
                // and releases the surface again before encoding is retried.
                startRecording(retrySize.getWidth(), retrySize.getHeight());
                return;
            }
            L.i("ScreenRecordService", "----startRec--rotation_change--- angle:" + rotationAngle + " width:" + width + " height:" + height);
            if (ScreenRecordManager.getInstance().callback != null)
                ScreenRecordManager.getInstance().callback.rotation_change(rotationAngle, (int)width, (int)height);

            // An existing display is only re-pointed and resized, so the projection callback is
            // registered just once, when the display is first created.
            if (virtualDisplay != null) {
                virtualDisplay.setSurface(surface);
                L.i("ScreenRecordService", "ScreenRecordService>----startRec--start--resize");
                virtualDisplay.resize((int) width, (int) height, 1);
                L.i("ScreenRecordService", "ScreenRecordService>----startRec--end--resize");
            }else {
                // 创建虚拟显示器
                mediaProjection.registerCallback(mediaProjectionCallback, fadeHandler);
                L.i("ScreenRecordService", "ScreenRecordService>----startRec--start--createVirtualDisplay");
                // AUTO_MIRROR with density 1 mirrors the default display into the encoder surface.
                // Callbacks go to fadeHandler's looper.
                virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror",
                        (int)width, (int)height, 1,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, virtualDisplayCallback, fadeHandler);
                ScreenRecordManager.getInstance().virtualDisplay=virtualDisplay;
                if (virtualDisplay==null){
                    L.i("ScreenRecordService", "ScreenRecordService>----startRec--end--createVirtualDisplay virtualDisplay is null ");
                    mediaProjection.stop();
                }else {
                    L.i("ScreenRecordService", "ScreenRecordService>----startRec--end--createVirtualDisplay");
                }
                L.i("ScreenRecordService","virtualDisplay info:"+virtualDisplay.toString());
            }
            // Thread.start throws if the thread was already started. The outer catch would then
            // report STATE_ERROR.
            Thread encodeThread = ScreenRecordManager.getInstance().encodeThread;
            if (encodeThread != null) {
                encodeThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("ScreenRecordService", "ScreenRecordService->startRec->e:" + e.toString());
            L.i("ScreenRecordService", "ScreenRecordService --cmd 15-->exitHandler " + hashCode());
            // Once onDestroy has set isExit, failures here no longer reach the callback as
            // STATE_ERROR.
            if (!isExit && ScreenRecordManager.getInstance().callback != null)
                ScreenRecordManager.getInstance().callback.screen_state_change(ScreenRecordManager.ScreenRecordCallback.StateEnum.STATE_ERROR);
        }
    }

    //按目标屏幕尺寸等比计算录制分辨率（maxSize 仅用于日志）
    public final Size computeRecordSize(int maxSize) {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        int width = point.x;
        int height = point.y;
        L.i("ScreenRecordService", "ScreenRecordService onConfigurationChanged maxSize=" + maxSize + " width=" + width + "," + "height=" + height);
        L.d("ScreenRecordService", "RemoteScreen:" + ScreenRecordManager.getInstance().srcSize.getWidth() + "," + ScreenRecordManager.getInstance().srcSize.getHeight());


        //限制在目标屏幕尺寸范围内,必须保持原长宽比
        if (height > ScreenRecordManager.getInstance().srcSize.getHeight()) {
            height = ScreenRecordManager.getInstance().srcSize.getHeight();
            width = (int) (height * 1.0f * point.x / point.y);
        }
        if (width > ScreenRecordManager.getInstance().srcSize.getWidth()) {
            width = ScreenRecordManager.getInstance().srcSize.getWidth();
            height = (int) (width * 1.0f * point.y / point.x);
        }
        return new Size(width, height);
    }

    private final int TYPE_EXIT = 1;

    /**
     * This Handler is built during field initialisation, so it uses the main looper and stopSelf
     * runs on the main thread.
     */
    public final Handler exitHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            L.i("ScreenRecordService", "ScreenRecordService exitHandler---->TYPE_EXIT " + hashCode());
            exitHandler.removeMessages(0);
            if (msg.what == TYPE_EXIT) {
                stopSelf();
            }
            return false;
        }
    });

    static {
        ZERO = 0;
    }

    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen off pauses encoding, and screen on resumes it before the lock state is
            // reported.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) { //如果是【屏幕关闭】广播
                L.i("ScreenRecordService", "ScreenRecordService->broadcastReceiver->ACTION_SCREEN_OFF");
                ScreenRecordManager.getInstance().setPause(true);
                if (ScreenRecordManager.getInstance().callback != null)
                    ScreenRecordManager.getInstance().callback.screen_change(3);

            } else if (Intent.ACTION_SCREEN_ON.equals(action)) { //如果是【屏幕点亮】广播
                KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                L.i("ScreenRecordService", "ScreenRecordService->broadcastReceiver->ACTION_SCREEN_ON\n" +
                        " inKeyguardRestrictedInputMode:" + mKeyguardManager.inKeyguardRestrictedInputMode() +
                        "\n isKeyguardSecure:" + mKeyguardManager.isKeyguardSecure() +
                        "\n isKeyguardSecure:" + mKeyguardManager.isDeviceSecure() +
                        "\n isKeyguardLocked:" + mKeyguardManager.isKeyguardLocked() +
                        "\n isDeviceLocked:" + mKeyguardManager.isDeviceLocked());
                ScreenRecordManager.getInstance().setPause(false);
                if (ScreenRecordManager.getInstance().callback != null)
                    ScreenRecordManager.getInstance().callback.screen_change(4);
                // A secure keyguard that is showing reports 5, and an unlocked screen reports 6. A
                // locked screen without a secure keyguard adds no further report.
                if (((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure() && ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
                    //有安全锁屏且处于锁屏状态
                    if (ScreenRecordManager.getInstance().callback != null)
                        ScreenRecordManager.getInstance().callback.screen_change(5);
                } else if (!((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
                    //未处于锁屏状态
                    if (ScreenRecordManager.getInstance().callback != null)
                        ScreenRecordManager.getInstance().callback.screen_change(6);
                }

            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { //解锁
                L.i("ScreenRecordService", "ScreenRecordService->broadcastReceiver->ACTION_USER_PRESENT");
                // Unlocking reports the same 6 as a screen that turned on unlocked.
                if (ScreenRecordManager.getInstance().callback != null)
                    ScreenRecordManager.getInstance().callback.screen_change(6);
            }
        }
    };

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("WrongConstant")
    @Override
    public final void onDestroy() {
        L.i("ScreenRecordService", "ScreenRecordService->onDestroy start exitHandler " + hashCode());
        // isExit is set first. It stops the fade loop from rescheduling and silences error reports
        // from startRecording.
        isExit = true;
        new Thread(new StopRecordingTask()).start();

        fadeHandler.removeCallbacksAndMessages(null);
        // running is cleared early, so a new instance's onCreate is no longer refused.
        ScreenRecordManager.getInstance().running.set(false);

        if (windowManager != null && displayView != null) {
            L.i("ScreenRecordService", "ScreenRecordService->onDestroy  windowManager_displayView");
            windowManager.removeView(displayView);
            windowManager = null;
            displayView = null;
        }
        // When onCreate returned early, the receiver was never registered and unregisterReceiver
        // throws. The catch covers that path.
        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);

                screenReceiver = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
        } catch (Exception ignored) {
            /* do nothing */
        }

        exitHandler.removeCallbacksAndMessages(null);
        try {


            L.i("ScreenRecordService", "ScreenRecordService->onDestroy  virtualDisplay is null " + (virtualDisplay == null));
            // The display is released before the projection is stopped. The projection's onStop
            // callback then finds these fields already null.
            if (virtualDisplay != null) {
                L.i("ScreenRecordService", "ScreenRecordService->onDestroy  virtualDisplay info:" + virtualDisplay.toString());
                virtualDisplay.release();
                virtualDisplay = null;
                L.i("ScreenRecordService","ScreenRecordService->onDestroy  virtualDisplay release");
                DisplayManager mDisplayManager1 = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
                Display[] displays = mDisplayManager1.getDisplays("android.hardware.display.category.PRESENTATION");
                Log.e("ScreenRecordService", "----Display Count---  " + displays.length);

                for (Display display : displays) {
                    Log.e("ScreenRecordService", "----startRec-- Display name: " + display.getName() + " Display id: " + display.getDisplayId());
                }
            }
        } catch (Exception e) {
            L.e("ScreenRecordService", "ScreenRecordService->onDestroy  virtualDisplay e:" + e.getMessage());
            e.printStackTrace();
        }


        try {
            if (surface != null) {
                surface.release();
                surface = null;
                L.i("ScreenRecordService","ScreenRecordService->onDestroy  surface ");
            }
        } catch (Exception e) {
            L.e("ScreenRecordService", "ScreenRecordService->onDestroy  surface e:" + e.getMessage());
            e.printStackTrace();
        }


        try {
            if (mediaProjection != null) {
                mediaProjection.stop();
                mediaProjection.unregisterCallback(mediaProjectionCallback);
                mediaProjection = null;
                L.i("ScreenRecordService","ScreenRecordService->onDestroy  mediaProjection ");
            }
        } catch (Exception e) {
            L.e("ScreenRecordService", "ScreenRecordService->onDestroy  mediaProjection e:" + e.getMessage());

            e.printStackTrace();
        }


        // multicastLock is null when onCreate returned early, so it is checked before use.
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        super.onDestroy();
        L.i("ScreenRecordService", "ScreenRecordService->onDestroy end\n" );
    }

    @SuppressLint("HandlerLeak")
    public final Handler fadeHandler = new Handler(new Handler.Callback() {
        int ap = ZERO;
        boolean down = false;

        @Override
        public boolean handleMessage(Message msg) {


            // The loop stops once the view is removed or the service is exiting. It keeps no other
            // stop condition.
            if (displayView != null && !isExit) {
                //每隔两次上升一次
                if (ap++ % 4 == 0) {
                    if (down) {
                        displayView.setAlpha(0.8f);
                    } else {
                        displayView.setAlpha(1f);
                    }
                    down = !down;
                }
                float alpha = displayView.getAlpha();
                if (ap % 2 == 0 && alpha < 1) {
                    displayView.setAlpha(alpha + 0.01f);
                } else {
                    displayView.setAlpha(alpha - 0.01f);
                }

                fadeHandler.sendEmptyMessageDelayed(0, 300);
            }

            return false;
        }
    });
    public WindowManager.LayoutParams layoutParams;
    public WifiManager.MulticastLock multicastLock;

    public final void showFloatingWindow() {

        L.i("ScreenRecordService", "ScreenRecordService->showFloatingWindow  canDrawOverlays:" + Settings.canDrawOverlays(this));
        //有悬浮窗权限时添加悬浮窗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this) && displayView == null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            L.i("ScreenRecordService", "ScreenRecordService->showFloatingWindow init width:" + defaultDisplay.getWidth() + " height:" + defaultDisplay.getHeight());
            displayView = new ImageView(this);
            displayView.setImageResource(AppResources.DrawableResources.ic_ul_desk);
            // A 2x2 pixel view keeps an on-screen window without covering content. setMoon uses it
            // to keep the screen on.
            layoutParams.width = 2;
            layoutParams.height = 2;

            windowManager.addView(displayView, layoutParams);
            //设置透明度渐渐变化的动画
            fadeHandler.sendEmptyMessage(0);
        }

    }
}
