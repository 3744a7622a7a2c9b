package com.android.cast.dlna.dmr.service;

/**
 * Stand-in for the DLNA renderer library's session manager (served by no registry): holds the
 * app's session callback, which {@link com.android.cast.dlna.dmr.DLNARendererService} calls.
 */
public final class DLNASessionManager {
    public static volatile IDLNANewSession newSessionListener;

    private DLNASessionManager() {
    }
}
