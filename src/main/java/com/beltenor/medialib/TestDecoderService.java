package com.beltenor.medialib;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaFormat;
import android.os.IBinder;
import android.provider.Settings;
import android.view.TextureView;
import android.view.WindowManager;

import com.beltenor.common.L;
import com.beltenor.engine.VideoManage;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A debug service: shows the received video queue decoded on a TextureView over other apps, when
 * overlays are allowed; DecoderSurfaceListener starts the decoder once the texture exists.
 */
public class TestDecoderService extends Service {
    public LinkedBlockingQueue videoQueue = VideoManage.getInstance().h264Queue;
    public DecoderCallback decoderListener = new DecoderCallback() {
        @Override
        public void decoderCallback(int type) {
            L.i("TestDecoderService", "decoder " + type);
        }

        @Override
        public void decoderCallback(int type, float value, int queued) {
            L.i("TestDecoderService", "decoder " + type + " " + value + " queued " + queued);
        }

        @Override
        public void decoderSizeChage(int width, int height, MediaFormat mediaFormat) {
            L.i("TestDecoderService", "size " + width + "x" + height);
        }
    };
    private TextureView view;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Settings.canDrawOverlays(this)) {
            view = new TextureView(this);
            view.setSurfaceTextureListener(new DecoderSurfaceListener(this));
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(640, 360,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
            getSystemService(WindowManager.class).addView(view, params);
        }
    }

    @Override
    public void onDestroy() {
        if (view != null) {
            getSystemService(WindowManager.class).removeView(view);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
