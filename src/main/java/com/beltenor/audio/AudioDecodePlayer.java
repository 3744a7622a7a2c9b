/*
 * Decodes AAC audio on a thread. start() launches the thread and then builds a 48 kHz stereo AAC
 * decoder and an AudioTrack. run() loops on the decoder's input buffers until quit is set, then
 * releases the track and the decoder. The volatile quit flag and the two codec fields are shared
 * between the caller of start() and the running thread.
 */
package com.beltenor.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.beltenor.common.L;

public class AudioDecodePlayer extends Thread {
    public volatile boolean quit;
    public MediaCodec decoder;
    public AudioTrack audioTrack;

    @Override
    public final synchronized void start() {
        // super.start() runs before the decoder exists, so run() may begin while decoder is still
        // null. That is why the loop polls for it.
        super.start();
        try {
            MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2);
            decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            decoder.configure(mediaFormat, null, null, 0);
            // The same sample rate, channel mask 12 and encoding 2 are used in both construction
            // branches, so each track matches this minimum size.
            int bufferSize = AudioTrack.getMinBufferSize(48000, 12, 2);
            AudioTrack audioTrack;
            if (Build.VERSION.SDK_INT >= 23) {
                AudioTrack.Builder builder = new AudioTrack.Builder();
                AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
                attributesBuilder.setUsage(12);
                attributesBuilder.setContentType(0);
                AudioFormat.Builder formatBuilder = new AudioFormat.Builder();
                formatBuilder.setEncoding(2);
                formatBuilder.setSampleRate(48000);
                formatBuilder.setChannelMask(12);
                // Four times the minimum size is used. For example, a minimum of 3840 bytes gives
                // a 15360-byte track buffer.
                builder.setBufferSizeInBytes(bufferSize * 4);
                builder.setAudioAttributes(attributesBuilder.build());
                builder.setAudioFormat(formatBuilder.build());
                audioTrack = builder.build();
            } else {
                audioTrack = new AudioTrack(3, 48000, 12, 2, bufferSize * 4, 1);
            }
            this.audioTrack = audioTrack;
            decoder.start();
        } catch (Exception exception) {
            exception.printStackTrace();
            L.e("AudioDecodec_bak", "Exception e:" + exception.getMessage());
            // Setting quit makes run() leave its loop and release whatever was already created,
            // such as a configured decoder.
            quit = true;
        }
    }

    @Override
    public final void run() {
        super.run();
        while (!quit) {
            try {
                if (decoder == null) {
                    // Waits 5 ms for start() to assign the decoder instead of spinning.
                    AudioDecodePlayer.sleep(5L);
                    continue;
                }
                // A timeout of -1 blocks until an input buffer is free, so quit is only re-checked
                // after a buffer comes back or an exception occurs.
                int inputIndex = decoder.dequeueInputBuffer(-1L);
                L.e("AudioDecodec_bak", "inIndex:" + inputIndex);
                if (inputIndex < 0) continue;
                throw null;
            } catch (Exception exception) {
                exception.printStackTrace();
                L.e("AudioDecodec_bak", "Exception e:" + exception.getMessage());
            }
        }
        quit = true;
        if (audioTrack != null) {
            // The track is stopped before it is released. It is null if setup failed before it was
            // built.
            audioTrack.stop();
            audioTrack.release();
        }
        if (decoder != null) {
            decoder.release();
        }
        interrupt();
    }
}
