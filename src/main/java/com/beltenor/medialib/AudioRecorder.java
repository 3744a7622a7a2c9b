package com.beltenor.medialib;

import android.media.AudioRecord;

import com.beltenor.audio.AudioCapture;

/**
 * The recorder used below API 29 (no playback capture): the same read loop as AudioCapture, its
 * PCM forwarded to the manager's callback.
 */
public class AudioRecorder extends AudioCapture {
    private static final AudioRecorder instance = new AudioRecorder();

    public static AudioRecorder getInstance() {
        return instance;
    }

    public void start2(AudioRecord record) {
        dataCallback = new AudioDataForwarder();
        start(record);
    }
}
