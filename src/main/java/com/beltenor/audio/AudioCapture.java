package com.beltenor.audio;

import android.media.AudioRecord;

import com.beltenor.common.L;

/**
 * Records from an AudioRecord on a thread of its own and hands each PCM buffer read to
 * dataCallback, until running is cleared (StopRecordingTask clears it, then stops and releases
 * the record).
 */
public class AudioCapture {
    private static final AudioCapture instance = new AudioCapture();

    public volatile boolean running = false;
    public AudioRecord audioRecord;
    public AudioDataListener dataCallback;

    protected AudioCapture() {
    }

    public static AudioCapture getInstance() {
        return instance;
    }

    public void start(final AudioRecord record) {
        audioRecord = record;
        running = true;
        record.startRecording();
        new Thread(() -> {
            byte[] buffer = new byte[Math.max(record.getBufferSizeInFrames() * 4, 1024)];
            while (running) {
                try {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0 && dataCallback != null) {
                        byte[] pcm = new byte[read];
                        System.arraycopy(buffer, 0, pcm, 0, read);
                        dataCallback.onAudioData(pcm);
                    } else if (read < 0) {
                        break;
                    }
                } catch (Exception e) {
                    L.e("AudioCapture", "read e:" + e);
                    break;
                }
            }
        }, getClass().getSimpleName()).start();
    }

    public interface AudioDataListener {
        void onAudioData(byte[] data);
    }
}
