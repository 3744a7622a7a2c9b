/*
 * Declares a Runnable whose run prepares a Looper on the executing thread, together with a nested
 * Handler subclass that overrides handleMessage.
 */
package com.beltenor.opengl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LooperRunnable implements Runnable{

    public static class LooperMessageHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            throw null;
        }

    }

    @Override
    public void run() {
        Looper.prepare();
        throw null;
    }



}
