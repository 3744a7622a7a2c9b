package com.beltenor.medialib;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Drains the codec by returning every output buffer, with presentationTimeUs passed as the render
 * timestamp.
 */
class OutputReleaseCallback extends MediaCodec.Callback 
{
    @Override
    public void onInputBufferAvailable(MediaCodec mediaCodec, int i) 
    {
        ByteBuffer inputBuffer = mediaCodec.getInputBuffer(i);
        // Clears the buffer handed over by the codec.
        inputBuffer.clear();
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec mediaCodec, int outputBufferIndex, MediaCodec.BufferInfo bufferInfo) 
    {

        // Each buffer must be released, or the codec runs out of output buffers and stops
        // producing.
        mediaCodec.releaseOutputBuffer(outputBufferIndex, bufferInfo.presentationTimeUs);
    }

    @Override
    public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) 
    {

    }

    @Override
    public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) 
    {
    }
}
