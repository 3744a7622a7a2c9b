/*
 * Holds one audio encoding setup. Sample rate, bit depth and channel count are fixed at 48000, 16
 * and 2, while the codec starts at 5 and can be changed.
 */
package com.beltenor.engine.entity;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata
public final class AudioConfigEntity {
    private int audioCodec = 5;
    private final int sampleRate = 48000;
    private final int bitDepth = 16;
    /**
     * No code here assigns this field, so it keeps the int default of 0, and toString reports 0.
     */
    private int audioBitrate;
    private final int channelCount = 2;

    @Override
    @NotNull
    public String toString() {
        return "AudioConfigEntity(audioCodec=" + this.audioCodec + ", sampleRate=" + this.sampleRate + ", bitDepth=" + this.bitDepth + ", audioBitrate=" + this.audioBitrate + ", channelCount=" + this.channelCount + ')';
    }

    public final int getAudioBitrate() {
        return this.audioBitrate;
    }

    public final int getAudioCodec() {
        return this.audioCodec;
    }

    public final int getBitDepth() {
        return this.bitDepth;
    }

    public final int getChannelCount() {
        return this.channelCount;
    }

    public final int getSampleRate() {
        return this.sampleRate;
    }

    /**
     * This is the only setter, so the codec is the one field a caller can change after
     * construction.
     */
    public final void setAudioCodec(int audioCodec) {
        this.audioCodec = audioCodec;
    }
}
