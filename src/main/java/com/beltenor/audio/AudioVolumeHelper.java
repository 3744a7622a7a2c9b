/*
 * Mutes and unmutes the music stream through AudioManager. Mute saves the current volume and
 * requests a mute. If the stream did not report muted, it starts a StreamMuteRunnable thread that
 * keeps lowering the volume. Unmute requests the reverse, and if a mute loop was running it clears
 * muted, which stops that loop, and starts a StreamRestoreRunnable that climbs back to
 * savedVolume.
 */
package com.beltenor.audio;

import android.content.Context;
import android.media.AudioManager;

import com.beltenor.common.L;

public class AudioVolumeHelper {

    /**
     * Set only when a mute loop was started; cleared before a single restore thread starts, which
     * also ends the mute loop.
     */
    public static volatile boolean muted;
    /**
     * Written only when muted is false, so a repeated mute call during a mute loop does not
     * overwrite it with the lowered volume.
     */
    public static int savedVolume;

    public static int getStreamVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        if (audioManager != null) {
            // Stream 3 is AudioManager.STREAM_MUSIC. Without an AudioManager, 0 is returned.
            return audioManager.getStreamVolume(3);
        }
        return 0;
    }

    public static void setMuted(Context context, boolean mute) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        if (audioManager != null) {
            if (mute) {
                if (!muted) {
                    AudioVolumeHelper.savedVolume = AudioVolumeHelper.getStreamVolume(context);
                }
                int minVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
                // Direction -100 is AudioManager.ADJUST_MUTE. Flags 0 show no UI.
                audioManager.adjustStreamVolume(3, -100, 0);
                // Read before setStreamMute, so it reflects whether the adjust call alone muted
                // the stream.
                boolean isStreamMute = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
                audioManager.setStreamMute(3, true);
                L.d("AudioHelper", "\u9759\u97f3\u8bbe\u7f6e setAudioMute isStreamMute=" + isStreamMute + ",minVolume=" + minVolume + " ,currentVolume=" + AudioVolumeHelper.savedVolume);
                // The volume-lowering thread is started only when the stream did not report muted.
                if (!isStreamMute) {
                    muted = true;
                    new Thread(new StreamMuteRunnable(audioManager, context)).start();
                }
            } else {
                try {
                    // Direction 100 is AudioManager.ADJUST_UNMUTE.
                    audioManager.adjustStreamVolume(3, 100, 0);
                    audioManager.setStreamMute(3, false);
                    if (muted) {
                        // Cleared before the restore thread starts, so the mute loop's condition
                        // fails on its next check.
                        muted = false;
                        new Thread(new StreamRestoreRunnable(context)).start();
                    }
                } catch (Exception exception) {
                    L.d("AudioHelper", "setAudioMute unmute failed: " + exception);
                }
            }
        }
    }

}
