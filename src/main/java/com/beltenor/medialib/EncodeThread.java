/*
 * Runs a background loop that drains a MediaCodec video encoder fed through an input Surface, and
 * hands each encoded frame to an EncoderCallback with an 8-byte big-endian timestamp in front.
 * prepareEncoder builds and starts the codec and returns the Surface that the caller draws into;
 * it then sets needEncode and wakes run(), which otherwise sleeps on lock. The codec-config buffer
 * is kept in encodedBytes and placed in front of every key frame, and no frame is delivered until
 * a key frame has been seen. stopEncoding ends the loop, after which run() stops and releases the
 * codec. For AVC, the profile comes from a cache on ScreenRecordManager that gives up one profile
 * per call.
 */
package com.beltenor.medialib;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Surface;

import com.beltenor.common.L;

import java.io.IOException;
import java.nio.ByteBuffer;

public class EncodeThread extends Thread {

    /**
     * Replaced on each prepareEncoder call and set to null by run() after its final release; run()
     * dequeues from it only while holding lock.
     */
    public MediaCodec encoder;
    /**
     * Surface made by the current codec; run() also reads it when it logs a long run of empty
     * polls.
     */
    public Surface inputSurface;
    /**
     * Read by run() at the top of each pass; volatile, so a value set from another thread is seen
     * without taking lock.
     */
    public volatile boolean stopRequested = false;
    /**
     * Gate for run(): when false, run() waits on lock. prepareEncoder clears it before it tears
     * down the old codec and sets it after start; stopEncoding sets it only to wake a waiting
     * run().
     */
    public volatile boolean needEncode = false;
    /**
     * Monitor for the needEncode handoff and for all codec use inside the run() loop.
     */
    public final Object lock = new Object();
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Last codec-config buffer, kept across frames so that each key frame can be sent with it in
     * front.
     */
    public byte[] encodedBytes;
    /**
     * May be null; stopEncoding clears it so that later checks in run() and prepareEncoder find
     * nothing to report to.
     */
    public EncoderCallback callback;

    /**
     * Overwritten by prepareEncoder with its fps argument and passed to the codec as
     * KEY_MAX_FPS_TO_ENCODER.
     */
    public int maxFps = 22;
    public String mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;

    /**
     * Once true it stays true; until then run() drops every frame instead of passing it to the
     * callback.
     */
    public boolean keyFrameSeen = false;
    /**
     * Used only to number the key-frame log lines.
     */
    public int frameCount = 0;

    /**
     * mimeType is initialised to HEVC before this body runs, so maxFps always becomes 60 here,
     * until prepareEncoder replaces both values.
     */
    public EncodeThread() {
        if (mimeType.equals(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
            maxFps = 60;
        }
    }

    /**
     * Sets needEncode and notifies under lock, so a run() blocked in lock.wait() wakes and leaves
     * through its stopRequested check. interrupt() also ends a wait: an interrupted lock.wait()
     * makes run() break out at once.
     */
    public final void stopEncoding() {
        stopRequested = true;
        callback = null;
        synchronized (lock) {
            needEncode = true;
            lock.notifyAll();
        }
        interrupt();
    }

    /**
     * mime_type 1 selects AVC and any other value selects HEVC. Returns null when either dimension
     * is not positive (fps and mime are stored first), or when no AVC profile is left and a
     * callback is set; otherwise it returns the new input Surface. Synchronized on this, while
     * run() uses lock, so both monitors are involved.
     */
    public final synchronized Surface prepareEncoder(int width, int height, int fps, int bitType, int mime_type) throws IOException {
        L.d(EncodeThread.class.getSimpleName(), "bitType:" + bitType + ",mime_type:" + mime_type + ",fps:" + fps);
        maxFps = fps;
        mimeType = (mime_type == 1) ? MediaFormat.MIMETYPE_VIDEO_AVC : MediaFormat.MIMETYPE_VIDEO_HEVC;
        if (width <= 0 || height <= 0) return null;
        // Dimensions are rounded down to a multiple of 4: for example, 1081x2401 becomes
        // 1080x2400.
        int remain_w = width % 4;
        int remain_h = height % 4;
        if (width % 4 != 0) {
            width = width - remain_w;
        }
        if (height % 4 != 0) {
            height = height - remain_h;
        }
        L.i("EncodeThread->prepareEncoder->" + width + "x" + height + " maxFps:" + fps);
        // Clearing needEncode under lock parks run() on its next pass, so the old codec below is
        // stopped and released while run() waits rather than while it dequeues.
        synchronized (lock) {
            needEncode = false;
            lock.notifyAll();
        }

        // Stop and release sit in separate try blocks, so a failing stop still lets release run.
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                encoder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            encoder = null;
        }

        // Bit rate in bits per second by bitType and codec: 1 gives 4194304 for AVC and 3145728
        // for HEVC; 2 gives 2097152 for AVC and 1468006 for HEVC (1.4 × 1048576 truncated); 3
        // gives 838860 for both; any other value keeps 4000000.
        int bit = 4000000;
        if (bitType == 1) {
            if (mime_type == 1) {
                bit = 4 * 1024 * 1024;
            } else {
                bit = 3 * 1024 * 1024;
            }
        } else if (bitType == 2) {
            if (mime_type == 1) {
                bit = 2 * 1024 * 1024;
            } else {
                bit = (int) (1.4 * 1024 * 1024);
            }
        } else if (bitType == 3) {
            bit = (int) (0.8 * 1024 * 1024);
        }

        encoder = MediaCodec.createEncoderByType(mimeType);
        L.i("EncodeThread->prepareEncoder->" + "bit:" + bit + " maxFps:" + maxFps + " name:" + encoder.getName());
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, width, height);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bit);
        // The key-frame interval is in seconds, so one key frame comes every 30 s unless
        // requestKeyFrame asks for one sooner.
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 30);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 60);
        // With Surface input, the codec repeats the last frame when no new frame has arrived for
        // 1000 microseconds.
        mediaFormat.setInteger(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, 1000);
        mediaFormat.setFloat(MediaFormat.KEY_MAX_FPS_TO_ENCODER, maxFps);

        L.e("EncodeThread Build.VERSION_CODES.N=" + Build.VERSION_CODES.N);

        try {
            // Profile and level are set only on API 24 and above. Any exception in this block is
            // logged, and the codec is then configured without a profile or level.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                MediaCodecInfo.CodecCapabilities codecCapabilities = encoder.getCodecInfo().getCapabilitiesForType(mimeType);
                int tempProfile = 0;
                int tempLevel = 0;
                if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mimeType)) {
                    // For HEVC, the last Main-profile entry in the codec's list wins, together
                    // with its level.
                    for (MediaCodecInfo.CodecProfileLevel profileLevel : codecCapabilities.profileLevels) {
                        L.e("EncodeThread cprofile265: " + " profile=" + profileLevel.profile + "; level=" + profileLevel.level);
                        if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain) {
                            tempProfile = profileLevel.profile;
                            tempLevel = profileLevel.level;
                        }
                    }
                } else {
                    //第一次去所有编码能力
                    if (ScreenRecordManager.getInstance().cache.values().size() == 0) {
                        // Fills the shared cache only when it is empty. Each High, Baseline or
                        // Main entry is stored under its profile, and that profile constant is
                        // written into encodedFrames, droppedFrames or retryCount respectively to
                        // mark it as available.
                        for (MediaCodecInfo.CodecProfileLevel profileLevel : codecCapabilities.profileLevels) {
                            L.e("EncodeThread cprofile: " + " profile=" + profileLevel.profile + "; level=" + profileLevel.level + ",AVCProfileConstrainedHigh=" + MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedHigh);
                            if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh) {
                                ScreenRecordManager.getInstance().encodedFrames = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
                                ScreenRecordManager.getInstance().cache.put(profileLevel.profile, profileLevel);
                            }
                            if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline) {
                                ScreenRecordManager.getInstance().droppedFrames = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
                                ScreenRecordManager.getInstance().cache.put(profileLevel.profile, profileLevel);
                            }
                            if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileMain) {
                                ScreenRecordManager.getInstance().retryCount = MediaCodecInfo.CodecProfileLevel.AVCProfileMain;
                                ScreenRecordManager.getInstance().cache.put(profileLevel.profile, profileLevel);
                                L.e("EncodeThread cprofile----22: " + " profile=" + profileLevel.profile + "; level=" + profileLevel.level + ",AVCProfileConstrainedHigh=" + MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedHigh);
                            }
                        }
                    }
                    //----------------先直接使用优先级高的
                    MediaCodecInfo.CodecProfileLevel tempProfileLevel;
                    // Tries High first, then Main, then Baseline, and removes the chosen entry and
                    // zeroes its marker. Calls therefore step down: High, Main, Baseline. On the
                    // fourth call the cache is empty, gets refilled, and High is chosen again.
                    if (ScreenRecordManager.getInstance().encodedFrames != 0) {//使用高质量的
                        L.d("EncodeThread", "tempProfileHigh");
                        tempProfileLevel = ScreenRecordManager.getInstance().cache.remove(ScreenRecordManager.getInstance().encodedFrames);
                        ScreenRecordManager.getInstance().encodedFrames = 0;
                    } else if (ScreenRecordManager.getInstance().retryCount != 0) {//使用中等质量的
                        L.d("EncodeThread", "tempProfileMain");
                        tempProfileLevel = ScreenRecordManager.getInstance().cache.remove(ScreenRecordManager.getInstance().retryCount);
                        ScreenRecordManager.getInstance().retryCount = 0;
                    } else if (ScreenRecordManager.getInstance().droppedFrames != 0) {//使用 低质量的
                        L.d("EncodeThread", "tempBaseline");
                        tempProfileLevel = ScreenRecordManager.getInstance().cache.remove(ScreenRecordManager.getInstance().droppedFrames);
                        ScreenRecordManager.getInstance().droppedFrames = 0;
                    } else {
                        // Reached only when none of High, Main or Baseline is marked. With a
                        // callback set, it reports STATE_FALSE, stops the thread and returns null.
                        L.d("EncodeThread", "编码器启动失败");
                        if (callback != null) {
                            callback.onStateChanged(EncoderCallback.StateEnum.STATE_FALSE);
                            stopEncoding();
                            return null;
                        }
                        tempProfileLevel = null;
                    }
                    tempProfile = tempProfileLevel.profile;
                    tempLevel = tempProfileLevel.level;

                }//-------------------------end

                // Both values must be positive to be applied; an HEVC codec with no Main entry
                // leaves both at 0, so the codec keeps its defaults.
                if (tempProfile > 0 && tempLevel > 0) {
                    L.i("EncodeThread cprofile: have found profile=" + tempProfile + "; level=" + tempLevel);
                    mediaFormat.setInteger(MediaFormat.KEY_PROFILE, tempProfile);
                    mediaFormat.setInteger(MediaFormat.KEY_LEVEL, tempLevel);
                }
            }
        } catch (Exception e) {
            L.i("EncodeThread cprofile: config exception ........");
        }

        try {
            // A configure failure is logged and rethrown, so the caller gets the exception and no
            // Surface.
            encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            L.e("EncodeThread suf mediaFormat:" + mediaFormat);
        } catch (Exception e) {
            L.e("EncodeThread suf mediaFormat" + "  e:" + e.getMessage());
            e.printStackTrace();
            throw e;
        }
        L.e("EncodeThread suf mediaFormat:" + mediaFormat);
        // MediaCodec needs createInputSurface after configure and before start.
        inputSurface = encoder.createInputSurface();
        encoder.start();
        // Only now is run() let loose on the new codec; the callback then hears STATE_SUCCESS.
        synchronized (lock) {
            L.i("EncodeThread LOCK_needEnCoder" + " -----------needEncode=" + needEncode);
            needEncode = true;
            lock.notifyAll();
        }
        if (callback != null) {
            callback.onStateChanged(EncoderCallback.StateEnum.STATE_SUCCESS);
        }
        return inputSurface;
    }

    /**
     * Asks the running codec for an immediate sync frame on API 23 and above. It does nothing when
     * there is no codec, and any codec error is logged, not thrown.
     */
    public final synchronized void requestKeyFrame() {
        try {
            L.e("EncodeThread " + " requestKey");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (encoder != null) {
                    Bundle params = new Bundle();
                    params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                    encoder.setParameters(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("EncodeThread " + " requestKey" + "--e:" + e.toString());
        }

    }

    /**
     * Loops until stopRequested is set, or until 500 empty polls or failed passes in a row occur;
     * afterwards it stops and releases whatever codec is current on this thread.
     */
    @Override
    public final void run() {
        super.run();
        // Counts consecutive empty polls and failed passes; any dequeued output buffer resets it
        // to 0.
        int error_count = 0;//错误计数器
        //-----------用于测试帧率
        long time = 0;
        int count = 0;
        //----------------用于测试帧率
        while (!stopRequested) {
            try {
                synchronized (lock) {
                    // Waits with no timeout until prepareEncoder or stopEncoding notifies; the
                    // continue re-checks stopRequested before touching the codec.
                    if (!needEncode || encoder == null) {
                        L.i("EncodeThread  run  wait 11 " + " needEncode:" + needEncode + " mEncoder is null=" + (encoder == null));
                        try {
                            lock.wait();
                        } catch (Exception e) {
                            break;
                        }
                        L.e("EncodeThread  run  wait 11 out " + "needEncode:" + needEncode);
                        continue;
                    }

                    // The codec is used under lock from dequeue to release, so prepareEncoder can't
                    // stop or release it meanwhile. The timeout is in microseconds.
                    int outIndex = encoder.dequeueOutputBuffer(bufferInfo, 5);
                    // Counts output buffers per 3-second window and logs count/3, so 66 buffers in
                    // a window logs 22. Because time starts at 0, the first buffer opens the first
                    // window.
                    if (outIndex >= 0) {
                        count++;
                        try {
                            //----------------用于测试帧率
                            if (System.currentTimeMillis() - time >= 3 * 1000) {
                                time = System.currentTimeMillis();
                                L.i("fps", "EncodeThread-->encode" + "----------->count:" + count/3 + "");
                                count = 0;
                            }//==========================end count

                            ByteBuffer encodedData = encoder.getOutputBuffer(outIndex);
                            if (encodedData != null) {

                                // A config buffer is only stored and logged, never delivered.
                                // Flags are compared with == on the whole value, so a buffer whose
                                // flags combine this bit with another goes to the last branch.
                                if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) { // sps
                                    encodedBytes = new byte[bufferInfo.size];
                                    encodedData.get(encodedBytes);
                                    StringBuffer stringBuffer = new StringBuffer();
                                    for (int i = 0; i < encodedBytes.length; i++) {
                                        stringBuffer.append(encodedBytes[i] + ",");
                                    }

                                    L.e("EncodeThread information->length:" + encodedBytes.length + "\n" + stringBuffer.toString());
                                } else if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) { // 关键帧

                                    // From here on, both key frames and ordinary frames reach the
                                    // callback.
                                    keyFrameSeen = true;
                                    StringBuffer stringBuffer = new StringBuffer();
                                    for (int i = 0; i < encodedBytes.length; i++) {
                                        stringBuffer.append(encodedBytes[i] + ",");
                                    }
                                    L.e(frameCount++ + " " + "EncodeThread key information->length:" + encodedBytes.length + " " + stringBuffer.toString() + "time:" + bufferInfo.presentationTimeUs);
                                    // Key frame layout: 8-byte big-endian time in microseconds (the
                                    // unit the receiving decoder reads), then the config bytes, then
                                    // the frame. With 30 config bytes and 20000 frame bytes, the
                                    // array holds 20038 bytes.
                                    byte[] frameData = new byte[8 + encodedBytes.length + bufferInfo.size];
                                    byte[] timeBuffer = ByteUtils.toBigEndianBytes(bufferInfo.presentationTimeUs);

                                    System.arraycopy(timeBuffer, 0, frameData, 0, 8);
                                    System.arraycopy(encodedBytes, 0, frameData, 8, encodedBytes.length);
                                    encodedData.get(frameData, encodedBytes.length + 8, bufferInfo.size);
                                    L.e("EncodeThread frame=>:: k, mOutputBits size=" + bufferInfo.size + " length:" + frameData.length);

                                    if (callback != null&&needEncode&&keyFrameSeen) {
                                        callback.onEncodedData(frameData);
                                    }
                                } else {
                                    // An ordinary frame is the 8-byte time and then the frame
                                    // bytes: a 5000-byte frame gives a 5008-byte array.
                                    byte[] frameData = new byte[8 + bufferInfo.size];
                                    byte[] timeBuffer = ByteUtils.toBigEndianBytes(bufferInfo.presentationTimeUs);
                                    System.arraycopy(timeBuffer, 0, frameData, 0, 8);
                                    encodedData.get(frameData, 8, bufferInfo.size);
                                    if (callback != null&&needEncode&&keyFrameSeen) {
                                        callback.onEncodedData(frameData);
                                    }
                                }//=======================end==>flags
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Releasing in finally hands the buffer back to the codec even when
                            // copying or the callback threw; otherwise the codec would run out of
                            // output buffers.
                            error_count = 0;
                            encoder.releaseOutputBuffer(outIndex, false);
                        }
                    } else if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // Waits with lock let go, so prepareEncoder can get in.
                        lock.wait(3);
                        // Each empty poll waits up to 3 ms with lock let go. On the 500th in a
                        // row, and only if no stop was requested, it reports STATE_ERROR and
                        // leaves the loop.
                        error_count++;
                        if (error_count % 500 == 0) {//发生次数较多
                            if (!stopRequested) {
                                L.e("EncodeThread" + "   error_count=" + error_count + "，INFO_TRY_AGAIN_LATER index:" + outIndex + "," + "surface is valid " + this.inputSurface.isValid());
                                // callback is read once into a local, so a stopEncoding that
                                // clears it between the check and the call can't cause a call on
                                // null.
                                EncoderCallback listener = callback;
                                if (listener != null)
                                    listener.onStateChanged(EncoderCallback.StateEnum.STATE_ERROR);
                                break;
                            }
                        }
                        continue;
                    }//--------------end==========-> info
                }
            } catch (Exception e) {
                // Any exception in a pass, such as an interrupted wait(3), sleeps 6 ms and adds to
                // the same counter as empty polls. So 300 empty polls followed by 200 failures,
                // with no buffer in between, also reach 500 and end the loop.
                try {
                    L.e("EncodeThread " + "Exception" + "   error_count=" + error_count + " e=" + e.toString());
                    SystemClock.sleep(6);
                    error_count++;
                    if (error_count % 500 == 0) { //发生次数较多
                        if (!stopRequested) {
                            L.e("EncodeThread" + "   error_count=" + error_count);
                            EncoderCallback listener = callback;
                            if (listener != null) {
                                listener.onStateChanged(EncoderCallback.StateEnum.STATE_ERROR);
                            }
                            // too many failures in a row: stop encoding
                            break;
                        }
                    }
                } catch (Exception e1) {
                    L.e("EncodeThread" + " IllegalStateException" + "    e1=" + e1.toString());
                }
            }
        }
        // Teardown runs on this thread after the loop. flush and stop share one try, so a failure
        // in either one still lets release run.
        if (encoder != null) {
            try {
                encoder.flush();
                encoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                encoder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            encoder = null;
        }
        L.i("EncodeThread " + " exit" + "---end---------------------stopSelf" + "---------------- isExit:" + stopRequested);
    }

    /**
     * onEncodedData runs on the encode thread while it holds lock; onStateChanged runs either
     * there or on whatever thread calls prepareEncoder.
     */
    public interface EncoderCallback {
        void onEncodedData(byte[] encodedBytes);

        /**
         * STATE_SUCCESS follows a codec start, STATE_FALSE means no AVC profile was left to try,
         * and STATE_ERROR means run() gave up after repeated empty polls or failures.
         */
        enum StateEnum {
            STATE_SUCCESS,
            STATE_ERROR,
            STATE_FALSE
        }

        void onStateChanged(StateEnum stateChanged);
    }

}
