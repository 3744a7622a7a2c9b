/*
 * Runnable started on its own thread by AudioVolumeHelper.setMuted on unmute, after muted is
 * cleared. It holds only the Context used to reach AudioManager.
 */
package com.beltenor.audio;

import android.content.Context;
import android.media.AudioManager;

import com.beltenor.common.L;

class StreamRestoreRunnable implements Runnable {

    public final Context context;

    // Raises the music stream back until it reaches the volume saved before muting.
    @Override
    public void run() {
        int volume;
        // The volume is re-read on each pass. For example, with savedVolume 7 and a reading of 0,
        // it sets 7, sleeps and re-reads, and stops once the reading is 7 or more.
        while ((volume = AudioVolumeHelper.getStreamVolume(this.context)) < AudioVolumeHelper.savedVolume) {
            AudioManager audioManager = (AudioManager) this.context.getSystemService("audio");
            if (audioManager != null) {
                // Stream 3 is STREAM_MUSIC. Flag 4 is FLAG_PLAY_SOUND.
                audioManager.setStreamVolume(3, AudioVolumeHelper.savedVolume, 4);
            }
            try {
                Thread.sleep(30L);
            } catch (InterruptedException interruptedException) {
                // An interrupt ends the restore thread with a RuntimeException.
                throw new RuntimeException(interruptedException);
            }
            L.d("AudioHelper", "\u9759\u97f3\u6062\u590d\u8bbe\u7f6e\u7684 setAudioMute volumeMute111=" + AudioVolumeHelper.getStreamVolume(this.context) + ",olderVolume:" + AudioVolumeHelper.savedVolume);
        }
    }

    public StreamRestoreRunnable(Context context) {
        this.context = context;
    }
}
