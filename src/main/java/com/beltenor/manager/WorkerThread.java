/*
 * A Thread whose run calls Thread.run, which does nothing without a target Runnable, and then
 * throws a NullPointerException.
 */
package com.beltenor.manager;

import kotlin.Metadata;

@Metadata
public final class WorkerThread extends Thread {
    @Override
    public final void run() {
        super.run();
        throw null;
    }
}
