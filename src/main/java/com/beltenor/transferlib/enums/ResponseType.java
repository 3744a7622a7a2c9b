package com.beltenor.transferlib.enums;

/** The app's answer to a transfer request: confirming accepts it, reject refuses it. */
public enum ResponseType {
    confirming, reject
}
