/*
 * Runnable that captures a deferred call, its two arguments and a tag, so the call can be handed
 * off and run later with the same values. run() casts the stored objects to the types the tag
 * needs and forwards them to one static method. Tag 0 reports an IOException for a media period,
 * and any other tag passes a map and a Timeline to the server-side ad insertion source.
 */
package androidx.media3.exoplayer.source.ads;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaSource;

import com.google.common.collect.ImmutableMap;

import java.io.IOException;

public final class d_2 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;

    /**
     * Parameter order differs from field order: instance goes to b, param1 to c, type to a and
     * param2 to d.
     */
    public d_2(Object instance, Object param1, int type, Object param2) {
        this.a = type;
        this.b = instance;
        this.c = param1;
        this.d = param2;
    }

    @Override
    public final void run() {
        int kind = this.a;
        Object second = this.d;
        Object first = this.c;
        Object call = this.b;
        switch (kind) {
            case 0:
                AdsMediaSource.AdPrepareListener adPrepareListener = (AdsMediaSource.AdPrepareListener) call;
                MediaSource.MediaPeriodId mediaPeriodId = (MediaSource.MediaPeriodId) first;
                IOException iError = (IOException) second;
                AdsMediaSource.AdPrepareListener.b(adPrepareListener, mediaPeriodId, iError);
                break;
            default:
                ServerSideAdInsertionMediaSource multiPeriodServerSideAdInsertionMediaSource =
                        (ServerSideAdInsertionMediaSource) call;
                ImmutableMap immutableMap = (ImmutableMap) first;
                Timeline multiPeriodTimeline = (Timeline) second;
                ServerSideAdInsertionMediaSource.a(
                        multiPeriodServerSideAdInsertionMediaSource, immutableMap, multiPeriodTimeline);
                break;
        }
    }
}
