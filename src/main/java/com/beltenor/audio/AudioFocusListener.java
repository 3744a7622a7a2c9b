package com.beltenor.audio;

import android.media.AudioManager;

import com.beltenor.common.L;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Every loss and gain case falls through to default, so any focus change is only logged
        // and playback is not changed.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
            default:
                L.d("OpusPlayer", "focusChange=" + focusChange);
                break;
        }
    }

}
