package com.beltenor.opengl;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.beltenor.common.L;
import com.beltenor.opengl.util.OffscreenEglContext;

/**
 * Draws VideoCore's decoded texture onto a view's surface on its own looper thread, in a context
 * shared with VideoCore's. Messages: 0 sets up the window surface, 2 draws a frame (obj: its
 * timestamp), 3 sets the viewport (arg1 x arg2), 5 releases everything and ends the thread.
 */
public class TextureMovieEncoder implements Runnable, Handler.Callback {
    public final Object lock = new Object();
    public boolean ready;
    public boolean running;
    public Handler handler;
    private final Surface surface;
    private EGLSurface windowSurface = EGL14.EGL_NO_SURFACE;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;

    public TextureMovieEncoder(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (lock) {
            handler = new Handler(Looper.myLooper(), this);
            ready = true;
            lock.notifyAll();
        }
        Looper.loop();
        L.i("TextureMovieEncoder", "ended");
    }

    @Override
    public boolean handleMessage(Message msg) {
        OffscreenEglContext shared = VideoCore.getInstance().lock;
        switch (msg.what) {
            case 0:
                windowSurface = EGL14.eglCreateWindowSurface(shared.display, shared.config, surface,
                        new int[]{EGL14.EGL_NONE}, 0);
                context = EGL14.eglCreateContext(shared.display, shared.config, shared.context,
                        new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
                EGL14.eglMakeCurrent(shared.display, windowSurface, windowSurface, context);
                break;
            case 2:
                VideoCore core = VideoCore.getInstance();
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                if (core.renderer != null) {
                    core.renderer.draw();
                }
                EGLExt.eglPresentationTimeANDROID(shared.display, windowSurface, (Long) msg.obj);
                EGL14.eglSwapBuffers(shared.display, windowSurface);
                break;
            case 3:
                GLES20.glViewport(0, 0, msg.arg1, msg.arg2);
                break;
            case 5:
                EGL14.eglMakeCurrent(shared.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(shared.display, windowSurface);
                EGL14.eglDestroyContext(shared.display, context);
                synchronized (lock) {
                    ready = false;
                    running = false;
                }
                Looper.myLooper().quit();
                break;
        }
        return true;
    }
}
