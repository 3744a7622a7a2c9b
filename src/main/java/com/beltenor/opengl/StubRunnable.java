/*
 * Declares a package-private Runnable implementation with a single run override.
 */
package com.beltenor.opengl;

class StubRunnable implements Runnable {
    @Override
    public void run() {
        throw null;
    }
}
