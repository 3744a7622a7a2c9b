/*
 * Receives decoder events for a VideoCore and acts only on size changes. It records the decoded
 * video size and rescales the core's working width and height so the shorter side is 360 pixels
 * and the longer side keeps the video's aspect ratio. The two decoderCallback overloads ignore
 * their events.
 */
package com.beltenor.opengl;

import android.media.MediaFormat;
import android.util.Size;

import com.beltenor.common.L;
import com.beltenor.medialib.DecoderCallback;

import java.nio.ByteBuffer;

class DecoderSizeListener extends DecoderCallback {

    public final VideoCore core;

    public DecoderSizeListener(VideoCore core) {
        this.core = core;
    }

    @Override
    public void decoderCallback(int what) {
    }

    /**
     * 当解码的视频宽和视频的高
     *
     * @param videoWidth  视频的宽
     * @param videoHeight 视频的高
     * @param mediaFormat 媒体编码格式
     */
    @Override
    public void decoderSizeChage(int videoWidth, int videoHeight, MediaFormat mediaFormat) {
        L.i("RsVideoCore decoderSizeChage-------video_width:" + videoWidth + " video_height:" + videoHeight);
        core.videoSize = new Size(videoWidth, videoHeight);
        // The short side is pinned to 360 and the long side is scaled by the ratio, so 1440x720
        // gives 720x360 and 720x1440 gives 360x720. A square video takes the else branch and
        // becomes 360x360.
        float maxValue = 360;
        if (videoWidth < videoHeight) {
            core.width = (int) maxValue;
            core.height = (int) ((videoHeight * 1.0f / videoWidth) * maxValue);
        } else {
            core.width = (int) ((videoWidth * 1.0f / videoHeight) * maxValue);
            core.height = (int) maxValue;
        }
        L.i("RsVideoCore decoderSizeChage----------" + videoWidth + "x" + videoHeight + "  " + core.width + "x" + core.height);
        // 使用ByteBuffer，存储像素数据。因为是RGBA所以是4倍
        ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(core.width * core.height * 4);
    }

    @Override
    public void decoderCallback(int what, float value, int extra) {
    }
}
