package com.beltenor.medialib;

import android.graphics.Bitmap;
import android.media.MediaFormat;

import com.beltenor.common.L;

/**
 * Receiver of decoder events. Callers use the one-int overload for either DEFAULT_INDEX or a frame
 * width.
 */
public abstract class DecoderCallback  {
    public abstract void decoderCallback(int type);

    public abstract void decoderCallback(int type, float width, int height);

    public abstract void decoderSizeChage(int type, int width, MediaFormat mediaFormat);

    /**
     * 解码每一帧的收回调
     */
    public void setOnFrameAvailableListener(int index, Bitmap bitmap) {

        // Only logs; the bitmap is not kept.
        L.i("DecoderCallback>----------setOnFrameAvailableListener-->index:" + index + " bitmap:" + bitmap);
    }
}
