/*
 * Asynchronous MediaCodec callback whose error and buffer handlers each read
 * AacDecoderThread.DEFAULT_TIMEOUT first. Output format changes are ignored.
 */
package com.beltenor.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

class DecoderCallback extends MediaCodec.Callback {

    @Override
    public final void onError(MediaCodec mediaCodec, MediaCodec.CodecException codecException) {
        int timeout = AacDecoderThread.DEFAULT_TIMEOUT;
        throw null;
    }

    @Override
    public final void onInputBufferAvailable(MediaCodec mediaCodec, int index) {
        int timeout = AacDecoderThread.DEFAULT_TIMEOUT;
        throw null;
    }

    @Override
    public final void onOutputBufferAvailable(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo bufferInfo) {
        int timeout = AacDecoderThread.DEFAULT_TIMEOUT;
        new StringBuilder("onOutputBufferAvailable outIndex:").append(index).append(" intputBufferQueue size:");
        throw null;
    }

    /**
     * Empty, so a new output format causes no reconfiguration.
     */
    @Override
    public final void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
    }
}
