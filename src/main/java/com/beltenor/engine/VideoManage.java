package com.beltenor.engine;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The queue of received video frames (tag 51, and AirPlay's): each item is an 8-byte big-endian
 * time followed by an Annex-B NAL unit. The mirror screen's decoder takes them from here.
 */
public class VideoManage {
    private static final VideoManage instance = new VideoManage();

    public final LinkedBlockingQueue<byte[]> h264Queue = new LinkedBlockingQueue<>();

    public static VideoManage getInstance() {
        return instance;
    }
}
