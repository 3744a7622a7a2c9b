/*
 * Callback pair for a connection attempt: failure without data, success with a string.
 */
package com.beltenor.manager.interf;

public interface ConnectCallback {
    void connectFailure();

    void connectSuccess(String macAddress);
}
