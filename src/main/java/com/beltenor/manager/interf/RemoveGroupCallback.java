/*
 * Callback pair for group removal: failure with an int code, success with no arguments.
 */
package com.beltenor.manager.interf;

public interface RemoveGroupCallback {
    void removeGroupFailure(int error);

    void removeGroupSuccess();
}
