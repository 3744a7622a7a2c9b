package com.beltenor.medialib;

import com.beltenor.audio.AudioCapture;

/**
 * AudioDataCallback
 * <p>
 * Receives raw audio data from the audio capture layer
 * and forwards it to the {@link ScreenRecordManager.ScreenRecordCallback#audio_change(byte[])} callback.
 * <p>
 * Before dispatching, it checks whether a valid {@link ScreenRecordManager.ScreenRecordCallback}
 * has been registered in {@link ScreenRecordManager}.
 */
class AudioDataCallback implements AudioCapture.AudioDataListener 
{
    @Override
    public void onAudioData(byte[] buffer) 
    {
        // With no callback registered the buffer is dropped. Nothing is queued for a later
        // listener.
        if (ScreenRecordManager.getInstance().callback != null) {
            ScreenRecordManager.getInstance().callback.audio_change(buffer);
        }
    }
}
