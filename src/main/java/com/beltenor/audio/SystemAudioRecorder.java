package com.beltenor.audio;

import android.media.AudioRecord;

/**
 * The system-uid recorder that ScreenRecordService_sys stops; nothing in the app starts it.
 */
public class SystemAudioRecorder {
    private static final SystemAudioRecorder instance = new SystemAudioRecorder();

    public volatile boolean recording = false;
    public AudioRecord audioRecord;

    public static SystemAudioRecorder getInstance() {
        return instance;
    }
}
