package com.android.cast.dlna.dmr.service;

import android.content.Context;

/**
 * Stand-in for the DLNA renderer library's session callback (served by no registry): told on the
 * main thread when a controller sets a media URI (its DIDL-Lite metadata in data) and when it stops.
 */
public interface IDLNANewSession {
    void newPlayer(Context context, String uri, String data);

    void stop();
}
