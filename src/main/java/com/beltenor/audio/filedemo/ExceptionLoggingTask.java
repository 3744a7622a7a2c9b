/*
 * Running it throws null, which raises a NullPointerException that is caught and logged.
 */
package com.beltenor.audio.filedemo;

import com.beltenor.common.L;

public class ExceptionLoggingTask implements Runnable {
    @Override
    public final void run() {
        try {
            throw null;
        } catch (Exception e) {
            L.e("---e:" + e.toString());
        }
    }
}
