package com.beltenor.audio;

import com.beltenor.common.L;

import java.util.Arrays;

import io.github.jaredmdobson.concentus.OpusDecoder;

/**
 * The Opus format of a mirror session's sound, set from the request's audio config before its
 * player starts, and the decoding of its packets to interleaved 16-bit samples (Concentus, a Java
 * Opus decoder).
 */
public class OpusUtils {
    public static int channelCount = 2;
    public static int sampleRate = 48000;

    /** The longest Opus packet holds 120 ms, 5760 samples a channel at 48 kHz. */
    private static final int MAX_FRAME_SIZE = 5760;

    public static OpusDecoder createDecoder() throws Exception {
        return new OpusDecoder(sampleRate, channelCount);
    }

    /** A packet the decoder refuses gives no samples. */
    public static short[] decode(OpusDecoder decoder, int channels, byte[] packet) {
        short[] pcm = new short[MAX_FRAME_SIZE * channels];
        try {
            int samples = decoder.decode(packet, 0, packet.length, pcm, 0, MAX_FRAME_SIZE, false);
            return Arrays.copyOf(pcm, samples * channels);
        } catch (Exception e) {
            L.e("OpusPlayer", "decode e:" + e);
            return new short[0];
        }
    }
}
