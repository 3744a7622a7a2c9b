/*
 * Media renderer that fulfils RenderControl with fixed answers instead of a live player: duration
 * is always 1, position always 0 and transport state always TRANSITIONING. Every method but type
 * hands L.i a text naming the call, and prepare also includes its arguments in that text. The
 * class keeps no fields, so nothing a caller passes in carries over to a later call.
 */
package app.render;

import com.android.cast.dlna.dmr.RenderControl;
import com.beltenor.common.L;

import kotlin.Metadata;

import org.jupnp.support.model.TransportState;

@Metadata
public final class DlnaRenderer implements RenderControl {
    @Override
    public final void prepare(String uri, String data) {
        L.i(null, "prepare uri:" + uri + " data:" + data);
        throw new NullPointerException();
    }

    @Override
    public final void play() {
        L.i(null, "play");
    }

    @Override
    public final void seek(long progress) {
        L.i(null, "play");
    }

    @Override
    public final void pause() {
        L.i(null, "play");
    }

    @Override
    public final void stop() {
        L.i(null, "stop");
        throw new NullPointerException();
    }

    @Override
    public final long getDuration() {
        L.i(null, "getDuration");
        return 1L;
    }

    @Override
    public final long getPosition() {
        L.i(null, "getPosition");
        return 0L;
    }

    @Override
    public final TransportState transportState() {
        L.i(null, "getTransportState");
        return TransportState.TRANSITIONING;
    }

    @Override
    public final int type() {
        // Fixed code reported as this renderer's type; it does not change with any call made
        // before it.
        return 102;
    }

    /**
     * The screen that shows what this renderer is given.
     */
    @Metadata
    public interface Listener {
        void prepare(String mediaUri, String mediaData);

        void finishPlayer();
    }

}
