package com.android.cast.dlna.dmr;

import org.jupnp.support.model.TransportState;

/**
 * Stand-in for the DLNA renderer library's render control (the library is served by no registry):
 * what {@link DLNARendererService} hands a controller's AVTransport commands to and asks for the
 * player's state. Times are in milliseconds.
 */
public interface RenderControl {
    /** The transport state, or null when the control keeps none. */
    TransportState transportState();

    void prepare(String uri, String data);

    /** Seeks to the position. */
    void seek(long position);

    void play();

    void pause();

    void stop();

    long getDuration();

    long getPosition();

    int type();
}
