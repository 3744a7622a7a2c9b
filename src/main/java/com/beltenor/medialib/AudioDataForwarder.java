package com.beltenor.medialib;

import com.beltenor.audio.AudioCapture;

/**
 * Audio data forwarder
 * <p>
 * Implements {@link AudioCapture.AudioDataListener} to receive audio frames from {@link AudioCapture}.
 *
 * <p>
 * Each audio buffer is dispatched to the registered
 * {@link ScreenRecordManager.ScreenRecordCallback#audio_change(byte[])} callback.
 */
class AudioDataForwarder implements AudioCapture.AudioDataListener 
{

    @Override
    public void onAudioData(byte[] audioData) 
    {
        // With no callback registered the buffer is dropped. Nothing is queued for later delivery.
        if (ScreenRecordManager.getInstance().callback != null) {
            ScreenRecordManager.getInstance().callback.audio_change(audioData);
        }
    }
}
