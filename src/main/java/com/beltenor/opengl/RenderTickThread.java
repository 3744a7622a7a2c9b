/*
 * Background thread that drives VideoCore's observers: about every 16 ms, roughly 60 times a
 * second, it notifies them with Boolean.FALSE while the core's lock field reads non-null.
 */
package com.beltenor.opengl;

import com.beltenor.common.L;
import com.beltenor.opengl.util.OffscreenEglContext;

// 使用线程更新画面
class RenderTickThread extends Thread {

    public final VideoCore core;

    public RenderTickThread(VideoCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        super.run();
        L.i("RsVideoCore()----run---Thread   hashCode:" + hashCode() + " instance:" + VideoCore.instance);
        while (true) {
            OffscreenEglContext eglContext = core.lock;
            if (null == eglContext) {
                break;
            }
            try {
                // A failed or interrupted sleep is ignored and the tick still fires, so an
                // interrupt does not end the loop.
                Thread.sleep(16);
            } catch (Exception e) {
            }
            // Observers therefore run on this thread, not on the main thread.
            VideoCore.notifyChanged(core, Boolean.FALSE);
        }
    }
}
