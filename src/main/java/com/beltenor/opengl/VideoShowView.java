/*
 * SurfaceView whose surface lifecycle drives a TextureMovieEncoder. On creation it starts the
 * encoder thread, waits until it is ready, sends message 0 and attaches an FpsFrameListener to
 * VideoCore so each frame's timestamp reaches the encoder as message 2. Size changes are forwarded
 * as message 3 while the encoder is ready, and destruction detaches the listener and sends message
 * 5 before dropping the encoder.
 */
package com.beltenor.opengl;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.beltenor.common.L;

public class VideoShowView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * 0 until the first surfaceChanged.
     */
    public int surfaceWidth;

    public int surfaceHeight;

    public TextureMovieEncoder encoder;


    public VideoShowView(Context context) {
        this(context, null);
    }

    public VideoShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        L.i("VideoShowView->init----width:" + surfaceWidth + "------->height:" + surfaceHeight);
        getHolder().addCallback(this);

    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        L.i("VideoShowView->onSurfaceChanged----width:" + width + "------->height:" + height);
        surfaceWidth = width;
        surfaceHeight = height;
        if(null != encoder) {
            synchronized (encoder.lock) {
                L.i("EncoderRenderer->adjustCodecSize:" + width + " encoderH:" + height + " mReady:" + encoder.ready);
                if (encoder.ready) {
                    encoder.handler.sendMessage(encoder.handler.obtainMessage(3, width, height));
                }
            }
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        L.i("VideoShowView->surfaceCreated----width:" + surfaceWidth + "------->height:" + surfaceHeight);
        encoder = new TextureMovieEncoder(holder.getSurface());
        L.i("Encoder: startRecording()");
        boolean alreadyRunning;
        // running and ready are read and set under encoder.lock; wait releases that lock so the
        // encoder thread can set ready, and the loop rechecks it after each wake-up.
        synchronized (encoder.lock) {
            alreadyRunning = encoder.running;
            if (alreadyRunning) {
                L.w("Encoder thread already running  mReady:" + encoder.ready);
            } else {
                encoder.running = true;
                new Thread(encoder, "TextureMovieEncoder").start();
                // 等待编码线程就绪
                while (!encoder.ready) {
                    try {
                        encoder.lock.wait();
                    } catch (InterruptedException e) {
                        // 忽略中断，继续等待
                    }
                }
            }
        }
        // Sent outside the lock, and only when this call started the thread.
        if (!alreadyRunning) {
            encoder.handler.sendMessage(encoder.handler.obtainMessage(0));
        }
        // If this is the first getInstance call, the VideoCore singleton is constructed here, on
        // this callback's thread.
        VideoCore.getInstance().setOnFrameAvailableListener(new FpsFrameListener(this));

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        L.i("VideoShowView->surfaceDestroyed----width:" + surfaceWidth + "------->height:" + surfaceHeight);
        // The listener is detached first so frames stop reaching an encoder that is being shut
        // down.
        VideoCore.getInstance().setOnFrameAvailableListener(null);
        if(null != encoder){
            if (encoder.handler != null) {
                encoder.handler.sendMessage(encoder.handler.obtainMessage(5));
            }
            encoder = null;
        }
    }

    public static class RenderHandler extends Handler {

    }
}
