/*
 * Runnable started on its own thread by AudioVolumeHelper.setMuted when the music stream did not
 * report muted after a mute request. It keeps the AudioManager and Context passed to its
 * constructor.
 */
package com.beltenor.audio;

import android.content.Context;
import android.media.AudioManager;

import com.beltenor.common.L;

class StreamMuteRunnable implements Runnable {

    public final Context context;
    public final AudioManager audioManager;

    // Keeps pushing the music stream to its minimum volume until it reads zero or unmute clears
    // AudioVolumeHelper.muted.
    @Override
    public void run() {
        // The minimum is read once before the loop and again on each pass, because it may change
        // while the loop runs.
        int minVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
        int volume = AudioVolumeHelper.getStreamVolume(this.context);
        // The body is skipped entirely if the volume already reads 0 or unmute has already cleared
        // muted.
        while (volume > 0 && AudioVolumeHelper.muted) {
            try {
                L.d("AudioHelper", "\u9759\u97f3\u8bbe\u7f6e setAudioVolume volume=" + minVolume);
                AudioManager systemService = (AudioManager) this.context.getSystemService("audio");
                if (systemService != null) {
                    // Stream 3 is STREAM_MUSIC. Flag 4 is AudioManager.FLAG_PLAY_SOUND.
                    systemService.setStreamVolume(3, minVolume, 4);
                }
                // The 30 ms pause lets the change apply before the volume is re-read, which gives
                // roughly 33 attempts per second.
                Thread.sleep(30L);
                volume = AudioVolumeHelper.getStreamVolume(this.context);
                L.d("AudioHelper", "\u9759\u97f3\u8bbe\u7f6e\u4e0d\u6210\u540e setAudioVolume volume=" + volume);
                minVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
            } catch (InterruptedException interruptedException) {
                // An interrupt ends the thread with a RuntimeException instead of continuing the
                // loop.
                throw new RuntimeException(interruptedException);
            }
        }
    }

    public StreamMuteRunnable(AudioManager audioManager, Context context) {
        this.audioManager = audioManager;
        this.context = context;
    }
}
