/*
 * Runnable whose run always throws a NullPointerException, because it throws null.
 */
package com.beltenor.audio.filedemo;

class PlaceholderTask implements Runnable {
    @Override
    public final void run() {
        throw null;
    }
}
