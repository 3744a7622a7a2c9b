package com.beltenor.medialib;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.beltenor.common.L;

import java.nio.ByteBuffer;

/**
 * Asynchronous-mode decoder callback. Every path reports through decoderCallback, and its int
 * argument is either DEFAULT_INDEX or a frame width.
 */
class MediaCodecCallback extends MediaCodec.Callback {
    private final DecoderCallback decoderCallback;

    MediaCodecCallback(DecoderCallback decoderCallback) {
        this.decoderCallback = decoderCallback;
    }

    @Override
    public void onInputBufferAvailable(MediaCodec mediaCodec, int index) {
        try {

            L.i("DecodecThread","onInputBufferAvailable dequeueInputBuffer:"+index);
            // Negative indices are codec status codes, not buffers. INFO_TRY_AGAIN_LATER returns
            // quietly; any other code is logged first.
            if (index < 0) {

                if (index != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    L.e("DecodecThread", "DecodecThread DecodeThread inputBufferIndex:" + index);
                }
                return;
            }
            long startTime = System.currentTimeMillis();
            try {
                // If this throws, the handler logs and calls once more. A second failure falls to
                // the outer catch, which tries index and then DEFAULT_INDEX.
                decoderCallback.decoderCallback(H264DecoderThread2.DEFAULT_INDEX);
            }
            catch (Exception e) {
                L.e("DecodecThread", "DecodecThread Main get data<0 e=" + e.toString());
                e.printStackTrace();
                System.currentTimeMillis();
                mediaCodec.getInputBuffer(index);
                decoderCallback.decoderCallback(H264DecoderThread2.DEFAULT_INDEX);
            }
        } catch (Exception e) {
            try {
                decoderCallback.decoderCallback(index);
            }
            catch (Exception e1) {
                decoderCallback.decoderCallback(H264DecoderThread2.DEFAULT_INDEX);
            }
        }
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec mediaCodec, int outputBufferIndex, MediaCodec.BufferInfo bufferInfo) {
        try {
            L.d("DecodecThread", "DecodecThread outputBufferIndex:" + outputBufferIndex);
            try {
                // Negative values are status codes. OUTPUT_BUFFERS_CHANGED returns early,
                // OUTPUT_FORMAT_CHANGED reports the new width, and any other code waits 10 ms.
                if (outputBufferIndex < 0) {
                    if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        ByteBuffer[] buffers = mediaCodec.getOutputBuffers();
                        return;
                    } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat newFormat = mediaCodec.getOutputFormat();
                        decoderCallback.decoderCallback(newFormat.getInteger(MediaFormat.KEY_WIDTH));
                    } else {
                        Thread.sleep(10);
                    }
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Counts only real output buffers; status codes leave it unchanged.
                    outputFrameCount++;
                    mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                    decoderCallback.decoderCallback(H264DecoderThread2.DEFAULT_INDEX);
                }
            }catch (MediaCodec.CodecException codecException){
                codecException.isRecoverable();//可恢复
                codecException.isTransient();
                decoderCallback.decoderCallback(H264DecoderThread2.DEFAULT_INDEX);
            }
        } catch (Exception e) {
            decoderCallback.decoderCallback(H264DecoderThread2.DEFAULT_INDEX);
        }
    }

    public int outputFrameCount;

    /**
     * Codec errors delivered here are not forwarded to decoderCallback.
     */
    @Override
    public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {

    }

    @Override
    public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
        // Only the width is reported, as the int argument; the height is not passed on.
        decoderCallback.decoderCallback(mediaFormat.getInteger(MediaFormat.KEY_WIDTH));
    }
}
