package com.beltenor.medialib;

/**
 * Whether this TV decodes HEVC for a mirror session; the engine creates the shared instance and
 * sets the flag from the stored probe result before answering a mirror request.
 */
public class HevcDecodeChecker {
    public static HevcDecodeChecker instance;

    public boolean isDecoderSupport;
}
