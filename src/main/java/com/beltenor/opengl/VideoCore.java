/*
 * Process-wide singleton, obtained through getInstance, that owns the external OES texture and the
 * SurfaceTexture that video frames are decoded into. The constructor builds these only on the main
 * thread, then starts a RenderTickThread that notifies observers about every 16 ms. startDecoder
 * feeds an H.264 queue into the texture, and each arriving frame goes through SurfaceFrameListener
 * to the registered FrameListener.
 */
package com.beltenor.opengl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import com.beltenor.common.L;
import com.beltenor.medialib.H264DecoderThread;
import com.beltenor.opengl.util.MatrixUtils;
import com.beltenor.opengl.util.OffscreenEglContext;
import render.TextureDrawer;

import java.nio.ByteBuffer;
import java.util.Observable;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.opengles.GL10;

public class VideoCore extends Observable {

    public static volatile VideoCore instance;

    public TextureDrawer renderer;

    public SurfaceTexture surfaceTexture;
    /**
     * Stays 0 when the constructor did not run on the main thread; renderer and surfaceTexture
     * then stay null.
     */
    public int textureId;
    public String ownerThreadName;

    /**
     * 假设分辨率1920*1080，竖屏拍摄，那么宽度最小为(1080/1920)*360=202
     */
    public int width = 480;
    /**
     * Together with width, replaced on each decoder size change by a size whose short side is 360.
     */
    public int height = 640;
    /**
     * 1x1 until DecoderSizeListener reports the real decoded size.
     */
    public Size videoSize = new Size(1, 1);

    /**
     * Also serves as RenderTickThread's loop condition, which keeps ticking while this is
     * non-null.
     */
    public final OffscreenEglContext lock;

    public VideoCore() {
        // 使用ByteBuffer，存储像素数据。因为是RGBA所以是4倍
        ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(width * height * 4);
        lock = new OffscreenEglContext();
        // 主线程
        ownerThreadName = Looper.getMainLooper().getThread().getName();
        L.e("RsVideoCore setThreadOwner--------1");
        // GL calls act on the context current on the calling thread, so texture and SurfaceTexture
        // setup runs only when construction happens on the main thread; otherwise only an error is
        // logged.
        if (Thread.currentThread().getName().equals(ownerThreadName)) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
            //设置纹理的缩小滤波,GL_LINEAR越靠近像素点的颜色越重 越趋近平均颜色
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            //设置纹理的放大滤波
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            //设置纹理的环绕方式,GL_CLAMP_TO_EDGE，硬被拉伸，图片不现实完整
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            //设置纹理的环绕方式,GL_CLAMP_TO_EDGE，硬被拉伸，图片不现实完整
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            //解绑纹理
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            textureId = textures[0];

            renderer = new TextureDrawer();
            renderer.init();
            renderer.textureId = textureId;
            // 上下翻转纹理矩阵
            MatrixUtils.flip(renderer.matrix, false, true);

            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(new SurfaceFrameListener(this));
            L.e("RsVideoCore setThreadOwner--------2");
        } else {
            L.e("RsVideoCore setRenderer: This thread does not own the OpenGL context.");
        }
        // 启动更新画面的异步线程
        RenderTickThread renderTickThread = new RenderTickThread(this);
        renderTickThread.start();

        L.i("RsVideoCore()-------video_size:" + videoSize + " hashCode:" + hashCode());
    }

    /**
     * Observable.setChanged is protected, so other classes such as RenderTickThread go through
     * this helper; without setChanged first, notifyObservers calls no observer.
     */
    public static void notifyChanged(VideoCore core, Boolean result) {
        core.setChanged();
        core.notifyObservers(result);
    }

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second check stops two threads from each constructing one. The first
     * caller's thread decides whether GL setup happens.
     */
    public static VideoCore getInstance(){
        if(null == instance){
            synchronized (VideoCore.class){
                if(null == instance){
                    instance = new VideoCore();
                }
            }
        }
        return instance;
    }

    /**
     * Needs surfaceTexture, which exists only if the singleton was built on the main thread; each
     * call starts another decoder thread writing into the same texture.
     */
    public void startDecoder(LinkedBlockingQueue dataSource) {
        L.e("RsVideoCore setDataSource-------" + 1920 + "x" + 1080);

        H264DecoderThread mediaCodecThread = new H264DecoderThread(
                dataSource,
                new Surface(surfaceTexture),
                "video/avc",
                false,
                new DecoderSizeListener(this));
        mediaCodecThread.start();

    }

    public void setOnFrameAvailableListener(FrameListener listener) {
        this.frameListener = listener;
    }

    public interface FrameListener {
        void onFrameAvailable(SurfaceTexture surfaceTexture);
    }

    public FrameListener frameListener;

}
