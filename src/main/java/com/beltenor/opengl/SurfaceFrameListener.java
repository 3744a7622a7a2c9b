/*
 * Bridges the SurfaceTexture's frame callback to VideoCore: each new frame is latched into the
 * core's external texture and then passed on to the core's optional FrameListener.
 */
package com.beltenor.opengl;

import android.graphics.SurfaceTexture;

class SurfaceFrameListener implements SurfaceTexture.OnFrameAvailableListener{

    public final VideoCore core;

    public SurfaceFrameListener(VideoCore core) {
        this.core = core;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        //执行在MainLooper线程
        try {
            // updateTexImage must run where the texture's GL context is current; anything thrown
            // here is caught below so one failing frame does not break the callback.
            core.surfaceTexture.updateTexImage();
            if (core.frameListener != null) {
                core.frameListener.onFrameAvailable(surfaceTexture);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
