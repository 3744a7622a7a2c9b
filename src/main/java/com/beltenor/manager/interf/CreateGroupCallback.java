/*
 * Callback pair for group creation: failure with an int code, success with two strings.
 */
package com.beltenor.manager.interf;

public interface CreateGroupCallback {
    void createGroupFailure(int error);

    void createGroupSuccess(String ssid, String pwd);
}
