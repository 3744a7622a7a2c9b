/*
 * Thread subclass whose static DEFAULT_TIMEOUT, fixed at 0, is read by DecoderCallback's handlers.
 */
package com.beltenor.audio;

public class AacDecoderThread extends Thread {

    public static final int DEFAULT_TIMEOUT;

    static {
        DEFAULT_TIMEOUT = 0;
    }

    @Override
    public final void run() {
        super.run();
        throw null;
    }
}
