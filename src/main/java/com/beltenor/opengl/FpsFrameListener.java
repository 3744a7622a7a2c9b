/*
 * Hooks into VideoCore's per-frame callback for a VideoShowView, logging an approximate frame rate
 * and forwarding each frame's timestamp to the view's encoder once that encoder reports ready.
 */
package com.beltenor.opengl;

import android.graphics.SurfaceTexture;

import com.beltenor.common.L;

class FpsFrameListener implements VideoCore.FrameListener {

    public final VideoShowView view;

    public FpsFrameListener(VideoShowView videoShowView) {
        this.view = videoShowView;
        lastFpsTimeMs = 0;
        frameCount = 0;
    }

    public long lastFpsTimeMs = 0;
    public int frameCount = 0;

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        try {
            frameCount++;
            // Frames are counted over windows of at least 3000 ms and the count is divided by 3
            // with integer division, so 89 frames logs 29. The first frame logs at once because
            // lastFpsTimeMs starts at 0.
            if (System.currentTimeMillis() - lastFpsTimeMs >= 3000) {
                lastFpsTimeMs = System.currentTimeMillis();
                L.e("fps", "VideoShowView->onFrameAvailable-----update------>count:" + frameCount / 3);
                frameCount = 0;
            }
            // Reading the field into a local keeps one encoder for the whole call even if
            // surfaceDestroyed clears view.encoder meanwhile.
            TextureMovieEncoder videoShowViewEncoder = view.encoder;
            // 执行在mainLooper线程，send
            if (null != videoShowViewEncoder) {
                long timestamp = surfaceTexture.getTimestamp();
                synchronized (videoShowViewEncoder.lock) {
                    if (!videoShowViewEncoder.ready) {
                        return;
                    }
                }
                videoShowViewEncoder.handler.sendMessage(videoShowViewEncoder.handler.obtainMessage(2, timestamp));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
