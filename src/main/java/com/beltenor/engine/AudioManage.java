package com.beltenor.engine;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.beltenor.common.L;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays each peer's sound: tag-34 frames of 48 kHz stereo PCM go to that peer's AudioTrack,
 * 16-bit samples after startPlay and 32-bit float samples after startPlay32 (iOS peers).
 */
public class AudioManage {
    private static final AudioManage instance = new AudioManage();
    private final Map<String, AudioTrack> players = new ConcurrentHashMap<>();

    public static AudioManage getInstance() {
        return instance;
    }

    public void startPlay(AudioManager audioManager, String devId) {
        start(audioManager, devId, AudioFormat.ENCODING_PCM_16BIT);
    }

    public void startPlay32(AudioManager audioManager, String devId) {
        start(audioManager, devId, AudioFormat.ENCODING_PCM_FLOAT);
    }

    private void start(AudioManager audioManager, String devId, int encoding) {
        if (devId == null) {
            return;
        }
        clean(devId);
        AudioFormat format = new AudioFormat.Builder().setEncoding(encoding).setSampleRate(48000)
                .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build();
        int minBuffer = AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_STEREO, encoding);
        AudioTrack track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                .setAudioFormat(format)
                .setBufferSizeInBytes(Math.max(minBuffer, 3840) * 4)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .setSessionId(audioManager.generateAudioSessionId())
                .build();
        track.play();
        players.put(devId, track);
        L.i("AudioManage", "play " + devId + " encoding " + encoding);
    }

    /** A frame from a peer that has no player (not started, or cleaned) is dropped. */
    public void rev_msg(String devId, byte tag, byte[] data) {
        AudioTrack track = devId == null ? null : players.get(devId);
        if (track == null || data == null) {
            return;
        }
        track.write(ByteBuffer.wrap(data), data.length, AudioTrack.WRITE_NON_BLOCKING);
    }

    public void clean(String devId) {
        AudioTrack track = devId == null ? null : players.remove(devId);
        if (track != null) {
            track.stop();
            track.release();
            L.i("AudioManage", "stopped " + devId);
        }
    }
}
