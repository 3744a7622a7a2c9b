package com.beltenor.medialib;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.beltenor.common.L;
import com.beltenor.common.PreferenceUtils;

/**
 * Probes this TV's decoders once, when the service starts, and stores whether one takes HEVC
 * ("isSupportDecodecHevc" 1 or 0); the engine reads it to allow or refuse HEVC in a mirror reply.
 */
public class NalUtils {
    public static void initDecoder(Context context) {
        boolean hevc = false;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                hevc |= MediaFormat.MIMETYPE_VIDEO_HEVC.equalsIgnoreCase(type);
            }
        }
        PreferenceUtils.INSTANCE.commitInt("isSupportDecodecHevc", hevc ? 1 : 0);
        L.i("NalUtils", "initDecoder hevc:" + hevc);
    }
}
