package com.beltenor.medialib;

import android.content.Intent;

import com.beltenor.common.AppConfigure;
import com.beltenor.common.L;

/**
 * Encoder callback handler
 * <p>
 * Implements {@link EncodeThread.EncoderCallback} to react to encoder state changes.
 * <p>
 * Responsibilities:
 * <ul>
 *   <li>Recover from encoder errors by restarting screen record service</li>
 *   <li>Broadcast encoded frames to the manager callback</li>
 *   <li>Watch for repeated failures to prevent infinite retry loops</li>
 * </ul>
 */
class EncoderCallbackImpl implements EncodeThread.EncoderCallback {

    /**
     * Parent ScreenRecordManager
     */
    public final ScreenRecordManager manager;

    /**
     * Width and height are sent as float extras, so the restarted service must read them with
     * getFloatExtra.
     */
    public final float width;

    public final float height;

    public EncoderCallbackImpl(ScreenRecordManager manager, float width, float height) 
    {
        this.manager = manager;
        this.width = width;
        this.height = height;
    }

    /**
     * Called when encoder state changes.
     *
     * @param stateEnum new encoder state (e.g., STATE_ERROR, STATE_FALSE)
     */
    @Override
    public void onStateChanged(EncodeThread.EncoderCallback.StateEnum stateEnum) 
    {

        // Prevent infinite retry loop if encoder/service restarted too many times
        if (manager.pendingMode > 2) 
        {
            // pendingMode counts state changes since the last encoded frame. Changes one to three
            // each pass and bump it to 3. The fourth resets it and reports STATE_ENCODE_ERROR
            // instead of continuing.
            manager.pendingMode = 0;
            if (manager.callback != null) 
            {
                L.d("ScreenRecordManager", "STATE_ENCODE_ERROR 编码器编码错误了");
                manager.callback.screen_state_change(ScreenRecordManager.ScreenRecordCallback.StateEnum.STATE_ENCODE_ERROR);
            }
            return;
        }

        // Incremented before the state is checked, so STATE_FALSE and other states also use up the
        // retry budget.
        manager.pendingMode++;

        L.i("ScreenRecordManager", "ScreenRecordService->encodeStateChange stateEnum:" + stateEnum
                + " isSystem:" + manager.isSystemApp + " isScreenRecording:" + ScreenRecordManager.getInstance().running.get());

        if (stateEnum.ordinal() == EncodeThread.EncoderCallback.StateEnum.STATE_ERROR.ordinal()) 
        {

            // Recover only if still recording
            if (ScreenRecordManager.getInstance().running.get()) 
            {
                // Restarts only while running is set. Otherwise the error is counted but
                // nothing is restarted or reported. System apps restart ScreenRecordService_sys
                // and others ScreenRecordService, both with the same size.
                if (manager.isSystemApp) 
                {
                    AppConfigure.getApplication().startService(new Intent(AppConfigure.getApplication(), ScreenRecordService_sys.class)
                            .putExtra("width", width)
                            .putExtra("height", height)
                    );
                }
                else 
                {
                    AppConfigure.getApplication().startService(new Intent(AppConfigure.getApplication(), ScreenRecordService.class)
                            .putExtra("width", width)
                            .putExtra("height", height)
                    );
                }
            }
        }
        else if (stateEnum.ordinal() == EncodeThread.EncoderCallback.StateEnum.STATE_FALSE.ordinal()) 
        {
            // Encoder startup failed
            if (manager.callback != null) 
            {
                // A startup failure is reported at once, without a restart attempt.
                L.d("ScreenRecordManager", "STATE_ENCODE_ERROR 编码器启动失败");
                manager.callback.screen_state_change(ScreenRecordManager.ScreenRecordCallback.StateEnum.STATE_ENCODE_ERROR);
            }
        }
    }

    /**
     * Called whenever the encoder has produced a new frame.
     * <p>
     * Resets {@code pendingMode} so the "failure count" is cleared.
     * Forwards raw encoded data to the manager's callback.
     */
    @Override
    public void onEncodedData(byte[] data) 
    {
        // An encoded frame shows the encoder is producing again, so the failure count starts over.
        manager.pendingMode = 0;

        // Reads the callback from getInstance(), not from manager. The two match only when manager
        // is that singleton.
        if (ScreenRecordManager.getInstance().callback != null) 
        {
            ScreenRecordManager.getInstance().callback.video_change(data);
        }
    }
}
