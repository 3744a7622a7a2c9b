/*
 * Decodes an H.264 or HEVC stream from a queue of byte-array frames into a Surface using
 * MediaCodec. start() runs on the caller's thread, because it overrides Thread.start without
 * calling it. It builds a decoder chosen by MIME type, falls back to a named software decoder,
 * then launches two workers: an input worker that feeds queued frames and an output worker that
 * releases decoded buffers at a paced rate. The workers share codec, running, started, width,
 * height and the pending-frame fields with the outer object. A new SPS size on a key frame, or
 * repeated codec errors, calls reset(), which tears everything down and calls start() again, so a
 * worker ends after triggering it.
 */
package com.beltenor.medialib;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.beltenor.common.L;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * h264解码线程类
 */
public class H264DecoderThread extends Thread {

    /**
     * Shared by both workers and replaced on every start() or reset(); each worker sleeps 50 ms
     * while it is null.
     */
    public MediaCodec codec;

    /**
     * Replaced on every start(). reset() and destroy() interrupt these and set them to null, and
     * each worker's loop also stops once running is false.
     */
    public DecodeInputThread inputThread;
    public DecodeOutputThread outputThread;

    /**
     * Receives these codes from this class: 1 after the first decoder starts, 2 after the software
     * fallback starts, -1 when both fail or reset throws, 3 when render gaps grow while the queue
     * backs up, and 4 with a bitrate sample.
     */
    public DecoderCallback callback;

    public String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Raw queue whose items are cast to byte[]. When hasTime is true, each item starts with an
     * 8-byte big-endian presentation time in microseconds, followed by the coded data.
     */
    public final LinkedBlockingQueue inputQueue;
    public MediaFormat format;
    public final Surface surface;
    /**
     * The input worker reads this for every frame, and the output worker reads it to decide
     * whether PTS differences set the pacing.
     */
    public boolean hasTime = true;
    /**
     * Both worker loops run while this is true. start() sets it, and reset() and destroy() clear
     * it.
     */
    public boolean running = false;
    /**
     * Stays false until the input worker sees a key frame, and frames before that are dropped.
     * start(), reset() and destroy() clear it again.
     */
    public boolean started = false;
    /**
     * start() uses this size to configure the codec. The output worker overwrites it on each
     * output format change, and reset() rounds it down to even values.
     */
    public int width = 1920;
    public int height = 1080;
    public final String streamName;
    /**
     * Last size parsed from an SPS. Because it starts at 0, the first key frame that yields a
     * non-zero size always differs, so it triggers a rebuild at that size.
     */
    public int lastWidth = 0;
    public int lastHeight = 0;
    /**
     * Together these carry the key frame that triggered a rebuild across reset(), so the new input
     * worker submits it before taking anything from the queue.
     */
    public boolean pendingSizeChange = false;
    public  byte[] pendingFrame = null;

    /**
     * Passed to releaseOutputBuffer. The output worker clears it on a format change when a
     * callback is set; after that, decoded frames are dropped instead of shown until it is set
     * true again.
     */
    public boolean renderEnabled = true;

    /**
     * Only stores its arguments; no codec exists until start() is called. streamName is fixed to
     * the empty string, so width and height keep their 1920x1080 defaults.
     */
    public H264DecoderThread(LinkedBlockingQueue inputQueue, Surface surface, String mimeType, boolean hasTime,DecoderCallback call) {
        super();
        this.mimeType=mimeType;
        this.hasTime=hasTime;
        this.inputQueue = inputQueue;
        this.surface = surface;
        this.streamName = "";
        this.callback = call;
        if (!TextUtils.isEmpty(streamName)) {
            width = 1280;
            height = 720;
        }
    }

    /**
     * 在码流中查找起始码，并从 SPS 中解析宽高；未找到时返回 null。
     * 读取位置从找到的起始码之后开始。
     */
    private static int[] getSPSSize(byte[] data) {
        // Scans for a four-byte 00 00 00 01 start code followed by one of three accepted header
        // bytes, then steps through the SPS fields before the size using H.264 Exp-Golomb reads.
        int pos = 0;
        // Stops four bytes short of the end so that data[pos + 4] stays in range. If no start code
        // with an accepted header is found, the method returns null.
        while (pos < data.length - 4) {
            if (data[pos] != 0 || data[pos + 1] != 0 || data[pos + 2] != 0 || data[pos + 3] != 1) {
                pos++;
                continue;
            }
            byte nalHeader = data[pos + 4];
            if (nalHeader != 103 && nalHeader != 39 && nalHeader != 65) {
                pos++;
                continue;
            }
            int[] size = new int[2];
            int length = data.length;
            // Bit reads begin at the byte after the start code found at pos. Reads continue from
            // the shared BitReader.bitPosition.
            BitReader.bitPosition = (pos + 4) * 8;
            // Skips the forbidden bit and the 2-bit nal_ref_idc field before reading the 5-bit NAL
            // type.
            BitReader.readBits(1, data);
            BitReader.readBits(2, data);
            // nal_unit_type 为 7 时才是 SPS
            if (BitReader.readBits(5, data) == 7) {
                // profile_idc decides whether the extra chroma and scaling fields follow. The next
                // reads skip eight bits of flags, then level_idc and seq_parameter_set_id.
                int profileIdc = BitReader.readBits(8, data);
                BitReader.readBits(1, data);
                BitReader.readBits(1, data);
                BitReader.readBits(1, data);
                BitReader.readBits(1, data);
                BitReader.readBits(4, data);
                BitReader.readBits(8, data);
                BitReader.readUnsignedExpGolomb(length, data);
                if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 144) {
                    // A chroma_format_idc of 3 adds one more flag bit.
                    if (BitReader.readUnsignedExpGolomb(length, data) == 3) {
                        BitReader.readBits(1, data);
                    }
                    // Reads the luma and chroma bit depths, then the transform-bypass flag.
                    BitReader.readUnsignedExpGolomb(length, data);
                    BitReader.readUnsignedExpGolomb(length, data);
                    BitReader.readBits(1, data);
                    int scalingMatrixPresent = BitReader.readBits(1, data);
                    int[] scalingListPresent = new int[8];
                    if (scalingMatrixPresent != 0) {
                        // Each present list is walked only to advance the bit position, and the
                        // scale values are not kept. The first six lists hold 16 entries and the
                        // last two hold 64. Once a delta makes nextScale 0, no further deltas are
                        // read for that list.
                        for (int idx = 0; idx < 8; idx++) {
                            scalingListPresent[idx] = BitReader.readBits(1, data);
                            if (scalingListPresent[idx] != 0) {
                                int lastScale = 8;
                                int nextScale = 8;
                                int listSize = idx < 6 ? 16 : 64;
                                for (int j = 0; j < listSize; j++) {
                                    if (nextScale != 0) {
                                        // Example: lastScale 8 and a delta of -10 give (8 - 10 +
                                        // 256) % 256 = 254.
                                        nextScale = (lastScale + BitReader.readSignedExpGolomb(length, data) + 256) % 256;
                                    }
                                    lastScale = nextScale == 0 ? lastScale : nextScale;
                                }
                            }
                        }
                    }
                }
                // Reads log2_max_frame_num_minus4, then the picture order count type, which
                // decides which fields follow.
                BitReader.readUnsignedExpGolomb(length, data);
                int picOrderCntType = BitReader.readUnsignedExpGolomb(length, data);
                if (picOrderCntType == 0) {
                    BitReader.readUnsignedExpGolomb(length, data);
                } else if (picOrderCntType == 1) {
                    BitReader.readBits(1, data);
                    BitReader.readSignedExpGolomb(length, data);
                    BitReader.readSignedExpGolomb(length, data);
                    int refFramesInCycle = BitReader.readUnsignedExpGolomb(length, data);
                    // num_ref_frames_in_pic_order_cnt_cycle 取值范围为 0..255
                    if (refFramesInCycle < 0 || refFramesInCycle > 255) {
                        return null;
                    }
                    // The offsets are read only to move past them.
                    int[] offsetForRefFrame = new int[refFramesInCycle];
                    for (int idx = 0; idx < refFramesInCycle; idx++) {
                        offsetForRefFrame[idx] = BitReader.readSignedExpGolomb(length, data);
                    }
                }
                // Reads the number of reference frames and the gaps flag, the last fields before
                // the size.
                BitReader.readUnsignedExpGolomb(length, data);
                BitReader.readBits(1, data);
                int widthInMbsMinus1 = BitReader.readUnsignedExpGolomb(length, data);
                int heightInMapUnitsMinus1 = BitReader.readUnsignedExpGolomb(length, data);
                // Sizes are whole macroblocks of 16 pixels, with no cropping applied. For example,
                // minus1 values of 119 and 67 give 1920x1088.
                size[0] = (widthInMbsMinus1 + 1) * 16;
                size[1] = (heightInMapUnitsMinus1 + 1) * 16;
            }
            // This is returned even when the NAL type is not 7, and the values are then 0 and 0.
            return size;
        }
        return null;
    }

    /**
     * Takes frames from inputQueue and submits them to codec, one per dequeued input buffer. It
     * stops when running turns false, when it is interrupted, or when it triggers reset().
     */
    public class DecodeInputThread extends Thread {
        public byte[] inputFrame;
        public byte[] lastFrame;
        public byte[] nextFrame;
        public byte[] dts;
        public int inputBufferIndex;

        /**
         * count and timed drive the fps message below. err_count counts consecutive failed
         * iterations, and errInputCount counts consecutive timeouts of dequeueInputBuffer.
         */
        public int count = 0;
        public long timed = 0;
        public int err_count = 0;
        public int errInputCount = 0;

        @Override
        public final void run() {
            L.i("DecodecThread", "DecodeInputThread DecodeInputThread run isRunning:" + running + " mMediaCodec:" + codec + " size:" + inputQueue.size());
            outer:
            while (running) {
                // codec is null between teardown and rebuild, so the worker waits instead of
                // touching it. An interrupt during the wait ends the worker.
                if (codec == null) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                        break;
                    }
                    continue;
                }
                try {
                    // The timeout is in microseconds, so this waits up to 10 ms for a free buffer.
                    // A negative result just retries.
                    inputBufferIndex = codec.dequeueInputBuffer(10000);
                    if (inputBufferIndex < 0) {
                        errInputCount++;
                        L.d("DecodecThread", "DecodeInputThread dequeueInputBuffer:" + inputBufferIndex + " ，size=" + inputQueue.size() + ",errInputCount:" + errInputCount);
                        continue;
                    }
                    errInputCount = 0;
                    System.currentTimeMillis();
                    if (codec == null) {
                        continue;
                    }
                    // Repeats only through the continue statements, reusing the buffer index
                    // already dequeued. Otherwise it ends at the break after at most one
                    // submission.
                    while (true) {
                        boolean is_run =running;
                        boolean has_time=hasTime;
                        if (is_run) {
                            try {
                                // Before the first key frame, waits until at least two frames are
                                // queued, polling every 5 ms.
                                if(!started && inputQueue.size()<2) {
                                    SystemClock.sleep(5);
                                    continue;
                                }
                                //有没有解码该图片
                                if(pendingFrame!=null && pendingSizeChange){
                                    inputFrame = pendingFrame; //take出上一幅图片
                                    pendingFrame=null;
                                    pendingSizeChange=false;
                                }else{
                                    // take() blocks until a frame arrives. A null or empty item is
                                    // replaced by lastFrame when one exists.
                                    inputFrame = (byte[])inputQueue.take();
                                    if (inputFrame == null || inputFrame.length <= 0) {
                                        if(lastFrame!=null){
                                            inputFrame=lastFrame;
                                        }
                                    }
                                }
                                if (inputFrame == null) {
                                    continue;
                                }
                                // Frames are dropped until a key frame arrives. With hasTime, the
                                // check skips the 8 timestamp bytes.
                                if(!started){
                                    if(!ByteUtils.isKeyFrame(has_time ? 8 : 0,inputFrame))
                                        continue;
                                    started=true;
                                }

                            } catch (Exception e) {
                                // An interrupt from reset() or destroy() during take() ends the
                                // worker. Any other error tries again with the same buffer index.
                                if (e instanceof InterruptedException) {
                                    break outer;
                                }
                                L.e("DecodecThread", "DecodeInputThread Main get data<0 e=" + e.toString());
                                continue;
                            }
                        }

                        if(inputFrame!=null && inputFrame.length != 0) {
                            // Kept with its timestamp, so that an empty queue item can resend it.
                            lastFrame=inputFrame;
                            long presentationTimeUs = 0;
                            // Example: prefix bytes 00 00 00 00 00 0F 42 40 accumulate to
                            // 1,000,000 µs. nextFrame is then the rest of the array without those
                            // 8 bytes.
                            if (has_time) {
                                dts = new byte[8];
                                System.arraycopy(inputFrame, 0, dts, 0, 8);
                                // 前 8 字节为大端序的时间戳
                                for (int idx = 0; idx < 8; idx++) {
                                    presentationTimeUs = presentationTimeUs << 8 | dts[idx] & 0xff;
                                }
                                nextFrame = new byte[inputFrame.length - 8];
                                System.arraycopy(inputFrame, 8, nextFrame, 0, inputFrame.length - 8);
                            } else {
                                nextFrame = inputFrame;
                                // Without a prefix, the whole item is coded data, and the
                                // presentation time comes from the monotonic clock in
                                // microseconds.
                                presentationTimeUs = System.nanoTime() / 1000;
                            }

                            // nextFrame has no prefix, so the key-frame check and the SPS parse
                            // start at offset 0.
                            boolean isFrame=ByteUtils.isKeyFrame(0,nextFrame);
                            // A size change on a key frame stores the whole frame, timestamp
                            // included, and rebuilds the codec. reset() starts new workers, so
                            // this thread leaves its outer loop and ends.
                            if(isFrame ){
                                int [] size=getSPSSize(nextFrame);
                                if(size!=null) {
                                    int w=size[0];
                                    int h=size[1];
                                    if(lastWidth!=w ||  lastHeight!=h){
                                        lastWidth=w;
                                        lastHeight=h;
                                        pendingSizeChange=true;
                                        pendingFrame=inputFrame;
                                        reset(lastWidth,lastHeight);
                                        break outer;
                                    }
                                }
                            }

                            // reset() or destroy() on another thread may have set codec to null
                            // after the buffer was dequeued; in that case the worker ends.
                            if(codec==null){
                                return;
                            }
                            ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferIndex);
                            if(inputBuffer!=null){
                                // clear() resets the position to 0, so the frame is copied from
                                // the start and its length becomes the submitted size.
                                inputBuffer.clear();
                                inputBuffer.put(nextFrame, 0, nextFrame.length);
                                codec.queueInputBuffer(inputBufferIndex, 0, nextFrame.length, presentationTimeUs, 0);

                                count++;
                                // count covers a window of at least 3 s, so count / 3 approximates
                                // frames per second. For example, 90 frames gives 30.
                                if (System.currentTimeMillis() - timed >= 3000) {
                                    timed = System.currentTimeMillis();
                                    L.i("DecodecThread","fps DecodeInputThread decoder-----" + streamName + "------>count:" + (count / 3) + " size:" + inputQueue.size() + " name:"+codec.getName());
                                    count = 0;
                                }
                            }else{
                                L.e("DecodecThread","DecodeInputThread inputBuffer is null");
                            }
                            // Any frame handled without an exception resets the consecutive
                            // failure counter.
                            err_count = 0;
                        }
                        break;
                    }
                } catch (Exception e) {
                    err_count++;
                    L.e("DecodecThread", "DecodeInputThread DecodeThread  e=" + e.toString());
                    e.printStackTrace();
                    if(e instanceof MediaCodec.CodecException){
                        L.e("DecodecThread", "DecodeInputThread CodecException->isRecoverable:"+((MediaCodec.CodecException) e).isRecoverable()+" isTransient"+((MediaCodec.CodecException) e).isTransient()+ streamName + "  err_count=" + err_count + " size:" + inputQueue.size() + " e=" + e.toString());
                    }else if(e instanceof IllegalStateException){
                        L.e("DecodecThread", "DecodeInputThread IllegalStateException->" + streamName + "  err_count=" + err_count + " size:" + inputQueue.size() + " e=" + e.toString());
                    }
                    try {
                        if(codec!=null){
                            L.e("DecodecThread", "H264Decoder " + streamName + " <" + codec.getName() + "> DecodeInputThread(" + getName() + ") err_count:" + err_count + " \n\n =" + e.toString());
                        }else{
                            L.e("DecodecThread", "H264Decoder " + streamName + " <mMediaCodec is null> DecodeInputThread(" + getName() + ") err_count:" + err_count + " \n\n =" + e.toString());
                        }

                    } catch (Exception e1) {

                    }

                    try {
                        //需要解码成新的尺寸
                        if(err_count>80){
                            err_count=0;
                            reset(width,height);
                            break outer;
                        }else if(err_count>50){
                            pendingSizeChange=true;
                        }
                    } catch (Exception e2) {
                        break;
                    }
                }
            }
            L.e("DecodecThread", "H264Decoder " + streamName + " DecodeThread(" + getName() + ")  === output DecodeInputThread===");
        };
    }

    /**
     * Dequeues decoded buffers from codec, releases each one to the Surface, reports bitrate and
     * render stalls, and paces releases by the spacing of presentation times.
     */
    public class DecodeOutputThread extends Thread {
        /**
         * Holds the index or INFO_ status returned by the last dequeueOutputBuffer call.
         */
        public int lastOutputStatus;
        public long lastPresentationTimeUs=0;
        /**
         * Bytes since the last bitrate callback, and the nanoTime at which that callback was made.
         */
        public int byteRenderedSinceLog = 0;
        public long lastRegularLogNano = System.nanoTime();
        public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        public int err_count = 0;

        // 播放时间同步相关：用帧间 PTS 差值控制渲染节奏
        private static final long DEFAULT_FRAME_DURATION_MS = 33;  // 默认 30fps
        /**
         * Gap in ms between render deadlines. It stays 33 unless hasTime lets it follow PTS
         * differences.
         */
        public long frameDurationMs = DEFAULT_FRAME_DURATION_MS;
        /**
         * A value of 0 means no frame has been released yet. After each frame, firstRenderTimeMs
         * is reset to the time the previous release finished.
         */
        public long nextRenderDeadlineMs = 0;
        public long firstRenderTimeMs = 0;

        @Override
        public final void run() {
            while (running) {
                if (codec == null) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {

                    }
                    continue;
                }
                try {
                    // Waits up to 10 ms. Negative statuses other than a format change, such as a
                    // timeout, fall through and the loop polls again.
                    lastOutputStatus = codec.dequeueOutputBuffer(bufferInfo,10000);
                    if (lastOutputStatus >= 0) {
                        byteRenderedSinceLog +=bufferInfo.size;
                        long adjustedps = (System.nanoTime() - lastRegularLogNano) / 1000000L;
                        if (adjustedps > 1000L) {
                            // Bytes times 8 over milliseconds gives kilobits per second, computed
                            // in integer arithmetic before widening to float. For example, 500,000
                            // bytes over 2,000 ms gives 2,000.
                            float kb = byteRenderedSinceLog * 8 / adjustedps;
                            if (callback != null) {
                                callback.decoderCallback(4, kb, inputQueue.size());
                            }
                            byteRenderedSinceLog = 0;
                            lastRegularLogNano = System.nanoTime();
                        }
                        err_count = 0;

                        // 首帧初始化
                        if (nextRenderDeadlineMs == 0) {
                            firstRenderTimeMs = System.currentTimeMillis();
                            nextRenderDeadlineMs = firstRenderTimeMs + frameDurationMs;
                        }

                        // 用 PTS 差值计算帧间隔
                        if (hasTime) {
                            if (lastPresentationTimeUs != 0) {
                                long ptsDiffMs = (bufferInfo.presentationTimeUs - lastPresentationTimeUs) / 1000;
                                // 间隔超过 50ms 时按 2ms 处理
                                if (ptsDiffMs > 50) {
                                    frameDurationMs = 2;
                                } else {
                                    frameDurationMs = ptsDiffMs;
                                }
                            }
                            lastPresentationTimeUs = bufferInfo.presentationTimeUs;
                        }

                        // Releasing returns the buffer to the codec. With renderEnabled false, the
                        // buffer is dropped instead of drawn.
                        codec.releaseOutputBuffer(lastOutputStatus, renderEnabled);
                        long renderEndTime = System.currentTimeMillis();
                        long adjustedRenderTime = renderEndTime  - firstRenderTimeMs;  // 总耗时（含sleep）
                        // Sends callback code 3 when the time since the previous release is
                        // between 300 and 2,000 ms and more than 15 frames wait in the input
                        // queue.
                        if (adjustedRenderTime > 100 && (adjustedRenderTime > 300 && adjustedRenderTime < 2000) && inputQueue.size()>15 && callback != null) {
                            L.d("DecodecThread","renderStart"+" Warning: Frame took too long to render (" + (renderEndTime - firstRenderTimeMs) + " ms). Consider optimizing or adjusting settings.");
                            callback.decoderCallback(3);
                        }

                        // 等待到 PTS 对应的渲染时间点，按队列深度缩短等待
                        long waitTimeMs = Math.max(0, nextRenderDeadlineMs - renderEndTime);
                        if (waitTimeMs > 0) {
                            try {
                                int depth = inputQueue.size();
                                if(depth<1){
                                    depth=1;
                                }
                                long chunk = waitTimeMs / depth;
                                if (chunk > 0) {
                                    Thread.sleep(chunk);
                                }
                            } catch (InterruptedException e) {
                                L.i("DecodecThread","renderStart"+"  InterruptedException ="+e.getMessage());
                                // Restores the interrupt flag, which catching InterruptedException
                                // clears, then ends the worker.
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                        // Timing restarts from the end of this release, taken before the sleep, so
                        // the next deadline is one frame duration after it.
                        firstRenderTimeMs = renderEndTime;
                        nextRenderDeadlineMs = renderEndTime + frameDurationMs;
                    } else if (lastOutputStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat newFormat = codec.getOutputFormat();
                        // When crop keys are present, the visible size is right + 1 - left, so 0
                        // and 1919 give 1920. The result feeds later reset() calls.
                        width = newFormat.getInteger(MediaFormat.KEY_WIDTH);
                        if (newFormat.containsKey(MediaFormat.KEY_CROP_LEFT) && newFormat.containsKey(MediaFormat.KEY_CROP_RIGHT)) {
                            width = newFormat.getInteger(MediaFormat.KEY_CROP_RIGHT) + 1 - newFormat.getInteger(MediaFormat.KEY_CROP_LEFT);
                        }
                        height = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
                        if (newFormat.containsKey(MediaFormat.KEY_CROP_TOP) && newFormat.containsKey(MediaFormat.KEY_CROP_BOTTOM)) {
                            height = newFormat.getInteger(MediaFormat.KEY_CROP_BOTTOM) + 1 - newFormat.getInteger(MediaFormat.KEY_CROP_TOP);
                        }

                        L.d("DecodecThread","DecodeOutputThread size changed: " + width + "x" + height +"\nMediaCodec.INFO_OUTPUT_FORMAT_CHANGED encoder output format changed: " + newFormat);
                        if (callback != null) {
                            // With a callback set, rendering is switched off and the new size is
                            // reported. Without one, frames keep rendering.
                            renderEnabled=false;
                            callback.decoderSizeChage(width, height, newFormat);
                        }
                    }
                } catch (Exception e) {
                    err_count++;
                    try {
                        if(e instanceof MediaCodec.CodecException){
                            L.e("DecodecThread", "DecodeOutputThread CodecException->isRecoverable:"+((MediaCodec.CodecException) e).isRecoverable()+" isTransient"+((MediaCodec.CodecException) e).isTransient()+ streamName + "  err_count=" + err_count + " size:" + inputQueue.size() + " e=" + e.toString());
                        }else if(e instanceof IllegalStateException){
                            L.e("DecodecThread", "DecodeOutputThread IllegalStateException->" + streamName + "  err_count=" + err_count + " size:" + inputQueue.size() + " e=" + e.toString());
                        }
                        // Building this message calls codec.getName(), which throws if codec has
                        // become null. That exception ends the worker through the inner catch.
                        L.e("DecodecThread", "DecodeOutputThread " + streamName + " <" + codec.getName() + "> DecodeOutputThread(" + getName() + ") err_count:" + err_count + " \n\n =" + e.toString());
                    } catch (Exception e1) {
                        break;
                    }
                    try {
                        // Fewer than 51 consecutive failures just retry. At 51 the counter is
                        // reset, the codec is rebuilt at the last known size, and the thread
                        // pauses 500 ms and ends, as the rebuild starts new workers.
                        if(err_count>300){
                            err_count=0;
                        }else if(err_count>50){
                            pendingSizeChange=true;
                            err_count=0;
                        }else{
                            continue;
                        }
                        reset(width,height);
                        SystemClock.sleep(500L);
                        break;
                    } catch (Exception e1) {
                        break;
                    }
                }
            }
            L.e("DecodecThread", "H264Decoder " + streamName + " DecodeThread(" + getName() + ")  === output DecodeOutputThread===");
        }
    }

    /**
     * 销毁解码器
     */
    public final void destroy() {
        // Stops both workers through the running flag and interrupts, then stops and releases
        // codec. Unlike reset(), it drops pendingFrame and callback and starts nothing, so the
        // object stays idle until start() is called again.
        L.e("DecodecThread", "H264Decoder->destroy " + streamName);
        started=false;
        running = false;
        pendingFrame=null;
        if (inputThread != null) {
            try {
                inputThread.interrupt();
            } catch (Exception e) {
                L.e("DecodecThread", "H264Decoder->mDecodeInputThread->destroy e:" + e.toString());
                e.printStackTrace();
            }
            inputThread = null;
        }

        if (outputThread != null) {
            try {
                outputThread.interrupt();
            } catch (Exception e) {
                L.e("DecodecThread", "H264Decoder->mDecodeOutputThread->destroy e:" + e.toString());
                e.printStackTrace();
            }
            outputThread = null;
        }

        if (codec != null) {
            try {
                codec.stop();
                codec.release();
            } catch (Exception e) {
                L.e("DecodecThread", "H264Decoder->mMediaCodec->destroy e:" + e.toString());
                e.printStackTrace();
            }
            codec = null;
        }
        callback = null;
        L.e("DecodecThread", "H264Decoder->destroy end");
    }

    /**
     * Rounds the size down to even values, so 1081 becomes 1080. It tears down the workers and
     * codec like destroy(), but flushes first and keeps callback and pendingFrame, then calls
     * start() with the new size. Workers call this on themselves, so they interrupt their own
     * thread and must leave their loop right after. synchronized serializes concurrent calls, and
     * a throw reports -1 to the callback.
     */
    public final synchronized void reset(int w,int h) {
        L.e("DecodecThread", "H264Decoder ->reset() " + streamName + " size=" + inputQueue.size() + " mSurface sValid:" + surface.isValid()+",width="+w+",height="+h);
        width=w;
        height=h;
        if (width % 2 != 0) {
            width = w - 1;
        }
        if (height % 2 != 0) {
            height =  h- 1;
        }

        try {
            L.e("DecodecThread", "H264Decoder->destroy " + streamName);
            started=false;
            running = false;
            if (inputThread != null) {
                try {
                    inputThread.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                inputThread = null;
            }

            if (outputThread != null) {
                try {
                    outputThread.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                outputThread = null;
            }

            if (codec != null) {
                try {
                    codec.flush();
                    codec.stop();
                    codec.release();
                } catch (Exception e) {
                    L.e("DecodecThread", "H264Decoder->mMediaCodec->destroy e:" + e.toString());
                    e.printStackTrace();
                }
                codec = null;
            }
            start();
        } catch (Exception e) {
            e.printStackTrace();
            L.e("DecodecThread", "H264Decoder Decoder->reset " + streamName + " try drest e:" + e.toString());
            if (callback != null) {
                callback.decoderCallback(-1);
            }
        }
    }

    /**
     * start() does not call super.start(), so this body never runs on its own thread. With no
     * Runnable target, super.run() returns at once.
     */
    @Override
    public final void run() {
        super.run();
    }

    /**
     * Runs on the caller's thread and can run repeatedly, since Thread.start is never invoked. It
     * builds a MediaFormat at width x height and tries a decoder chosen by MIME type. On any
     * failure, it releases that decoder and tries a named software decoder with the same format.
     * Previous workers are interrupted, and two new ones start if running ended up true.
     */
    @Override
    public final void start() {
        running = false;
        started=false;
        Surface surf = surface;
        String mime=mimeType;
        String stream_names=streamName;
        try {
            // A null surface makes both attempts fail, the second throw landing in the inner
            // catch. Only -1 is reported and no workers start.
            if (surf == null) {
                L.e("DecodecThread", "H264Decoder->start " + stream_names + " startDecoder failed, please check the MediaCodec is init correct");
                throw new IllegalArgumentException("H264Decoder startDecoder failed, please check the Surface");
            }

            format = MediaFormat.createVideoFormat(mime, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, 2130708361);
            L.e("DecodecThread", "H264Decoder->start mime_type:" + mime);
            if (mime.equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                format.setInteger(MediaFormat.KEY_LOW_LATENCY, 1);
            }
            L.e("DecodecThread", "H264Decoder->start width:" + width + ",height:" + height);
            // running turns true ahead of codec creation, so a failure in either attempt still
            // leaves it true, and the workers below are started.
            running = true;

            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, surf, null, 0);
            codec.start();
            try {
                // getInteger throws when the key is absent, so this L.e call has its own guard.
                L.e("DecodecThread", "H264Decoder->start " + stream_names + ",maxInputSize=" + format.getInteger("max-input-size"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            L.i("DecodecThread", "H264Decoder->start " + stream_names + " 硬解成功 has_time:" + hasTime + " size:" + inputQueue.size());
            if (callback != null) {
                callback.decoderCallback(1);
            }
            running = true;
        } catch (Exception e) {
            L.e("DecodecThread", "H264Decoder->start " + stream_names + " 硬解失败  e:" + e.toString());
            try {
                if (codec != null) {
                    try {
                        codec.release();
                    } catch (Exception e1) {
                    }
                    codec = null;
                }
                if (surf == null) {
                    throw new IllegalArgumentException("H264Decoder startDecoder failed, please check the Surface");
                }
                // Picks a software decoder by name from the MIME type: AVC gets the first name,
                // and any other type gets the second.
                codec = MediaCodec.createByCodecName(mime.equals(MediaFormat.MIMETYPE_VIDEO_AVC) ? "OMX.google.h264.decoder" : "OMX.google.hevc.decoder");
                if(codec!=null && surf!=null){
                    codec.configure(format, surf, null, 0);
                    codec.start();
                }
                L.i("DecodecThread", "H264Decoder->start " + stream_names + " 软解成功");
                if (callback != null) {
                    callback.decoderCallback(2);
                }
                running = true;
            } catch (Exception e2) {
                L.e("DecodecThread", "H264Decoder->start " + stream_names + " 软解失败  e:" + e.toString());
                if (callback != null) {
                    callback.decoderCallback(-1);
                }
            }
        }

        // reset() has already cleared these, so this only interrupts workers left over from an
        // earlier direct start() call.
        try {
            if (inputThread != null) {
                inputThread.interrupt();
                inputThread = null;
            }
        } catch (Exception e) {
        }

        try {
            if (outputThread != null) {
                outputThread.interrupt();
                outputThread = null;
            }
        } catch (Exception e) {
        }

        // New worker objects are created each time, because a Thread can only be started once.
        if (running) {
            inputThread = new DecodeInputThread();
            inputThread.start();

            outputThread = new DecodeOutputThread();
            outputThread.start();
        }
    }
}
