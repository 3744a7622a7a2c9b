/*
 * Asynchronous MediaCodec callback for audio codecs. Errors and output format changes are handled
 * by empty methods.
 */
package com.beltenor.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

class AudioCodecCallback extends MediaCodec.Callback {

    /**
     * A codec error here leaves no log and changes no state.
     */
    @Override
    public final void onError(MediaCodec mediaCodec, MediaCodec.CodecException codecException) {
    }

    @Override
    public final void onInputBufferAvailable(MediaCodec mediaCodec, int index) {
        throw null;
    }

    @Override
    public final void onOutputBufferAvailable(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo bufferInfo) {
        throw null;
    }

    /**
     * A format change is ignored, so output keeps whatever setup existed before it.
     */
    @Override
    public final void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
    }
}
