package com.beltenor.medialib;

import com.beltenor.audio.AudioCapture;
import com.beltenor.common.L;

/**
 * Stops both the AudioCapture and AudioRecorder singletons. Each running flag is cleared before
 * its recorder stops, and stop or release failures are ignored.
 */
class StopRecordingTask implements Runnable 
{
    @Override
    public void run() 
    {
        AudioCapture audioCapture = AudioCapture.getInstance();

        audioCapture.running = false;
        if (audioCapture.audioRecord != null) 
        {
            try
            {
                audioCapture.audioRecord.stop();

                audioCapture.audioRecord.release();
                // Set to null only when stop and release both succeed. On an exception the old
                // reference stays.
                audioCapture.audioRecord = null;

                // Clears this thread's interrupt status; the return value is ignored.
                Thread.interrupted();
            }
            catch (Exception ex)
            {

            }
        }

        AudioRecorder rec = AudioRecorder.getInstance();

        L.d("AndroidBKRecorder->" + "stop ");
        rec.running = false;
        if (rec.audioRecord != null) 
        {
            try 
            {
                rec.audioRecord.stop();
                rec.audioRecord.release();
                rec.audioRecord = null;
            }
            catch (Exception ex) 
            {

            }
        }

    }
}
