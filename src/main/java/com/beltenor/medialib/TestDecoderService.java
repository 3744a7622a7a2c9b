package com.beltenor.medialib;

import android.app.Service;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.IBinder;

import com.beltenor.common.L;
import com.beltenor.engine.VideoManage;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A debug service: the received video queue and a decoder listener that logs, for
 * DecoderSurfaceListener.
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
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
