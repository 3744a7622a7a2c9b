/*
 * A Runnable whose run throws a NullPointerException at once.
 */
package com.beltenor.manager;

class WifiTaskRunnable implements Runnable {
    @Override
    public final void run() {
        throw null;
    }
}
