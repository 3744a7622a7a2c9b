/*
 * Holds one video encoding setup: codec, size, frame rate, bitrate and encode dimensions. Each
 * field is read and written through plain accessors, and only the codec starts at a non-zero
 * default, which is 1.
 */
package com.beltenor.engine.entity;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata
public final class VideoConfigEntity {
    /**
     * Width and height stay 0 until their setters run, so a caller that divides by them or sizes a
     * buffer from them needs both set first.
     */
    private int encodeWidth;
    private int encodeHeight;
    private int videoCodec = 1;
    private int videoSize;
    private int videoFps;
    /**
     * Nothing in this class links videoSize to encodeWidth or encodeHeight; each is set on its
     * own.
     */
    private int videoBitrate;

    /**
     * The output order differs from the field order: codec, size, fps and bitrate come first, then
     * height before width.
     */
    @Override
    @NotNull
    public String toString() {
        return "VideoConfigEntity(videoCodec=" + this.videoCodec + ", videoSize=" + this.videoSize + ", videoFps=" + this.videoFps + ", videoBitrate=" + this.videoBitrate + ", encodeHeight=" + this.encodeHeight + ", encodeWidth=" + this.encodeWidth + ')';
    }

    public final int getEncodeHeight() {
        return this.encodeHeight;
    }

    public final int getEncodeWidth() {
        return this.encodeWidth;
    }

    public final int getVideoBitrate() {
        return this.videoBitrate;
    }

    public final int getVideoCodec() {
        return this.videoCodec;
    }

    public final int getVideoFps() {
        return this.videoFps;
    }

    public final int getVideoSize() {
        return this.videoSize;
    }

    public final void setEncodeHeight(int encodeHeight) {
        this.encodeHeight = encodeHeight;
    }

    public final void setEncodeWidth(int encodeWidth) {
        this.encodeWidth = encodeWidth;
    }

    public final void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public final void setVideoCodec(int videoCodec) {
        this.videoCodec = videoCodec;
    }

    public final void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }

    public final void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }
}
