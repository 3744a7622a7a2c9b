/*
 * Checked I/O exception for a response judged not ok, created with a fixed message or wrapping
 * another ResponseException.
 */
package com.lenovo.lps.reaper.sdk.common;

import java.io.IOException;

public class ResponseException extends IOException {

    public ResponseException() {
        super("response is not ok!");
    }


    public ResponseException(ResponseException e) {
        super(e);
    }
}
