/*
 * Pairs a Runnable that prepares a Looper on the thread running it with a nested Handler subclass
 * overriding handleMessage for that thread's messages.
 */
package com.beltenor.opengl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LooperWorker implements Runnable {

    public static class LooperWorkerHandler extends Handler {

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
