package com.beltenor.engine;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.beltenor.audio.AudioFocusListener;
import com.beltenor.audio.OpusUtils;
import com.beltenor.common.L;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.github.jaredmdobson.concentus.OpusDecoder;

/**
 * Plays each peer's sound: tag-34 frames are Opus packets in the format OpusUtils holds, decoded
 * and written to that peer's AudioTrack, as 16-bit samples after startPlay and as 32-bit float
 * samples after startPlay32.
 */
public class AudioManage {
    private static final AudioManage instance = new AudioManage();
    private final Map<String, Player> players = new ConcurrentHashMap<>();

    private static class Player {
        AudioTrack track;
        OpusDecoder decoder;
        int channels;
        boolean floats;
        AudioManager audioManager;
        AudioFocusListener focusListener;
    }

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
        Player player = new Player();
        try {
            player.decoder = OpusUtils.createDecoder();
        } catch (Exception e) {
            L.e("AudioManage", "no decoder for " + OpusUtils.sampleRate + "/" + OpusUtils.channelCount + ": " + e);
            return;
        }
        player.channels = OpusUtils.channelCount;
        player.floats = encoding == AudioFormat.ENCODING_PCM_FLOAT;
        int rate = OpusUtils.sampleRate;
        int mask = player.channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        AudioFormat format = new AudioFormat.Builder().setEncoding(encoding).setSampleRate(rate)
                .setChannelMask(mask).build();
        int minBuffer = AudioTrack.getMinBufferSize(rate, mask, encoding);
        player.track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                .setAudioFormat(format)
                .setBufferSizeInBytes(Math.max(minBuffer, 3840) * 4)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .setSessionId(audioManager.generateAudioSessionId())
                .build();
        player.audioManager = audioManager;
        player.focusListener = new AudioFocusListener();
        audioManager.requestAudioFocus(player.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        player.track.play();
        players.put(devId, player);
        L.i("AudioManage", "play " + devId + " encoding " + encoding + " " + rate + "/" + player.channels);
    }

    /** A frame from a peer that has no player (not started, or cleaned) is dropped. */
    public void rev_msg(String devId, byte tag, byte[] data) {
        Player player = devId == null ? null : players.get(devId);
        if (player == null || data == null) {
            return;
        }
        short[] pcm = OpusUtils.decode(player.decoder, player.channels, data);
        ByteBuffer out = ByteBuffer.allocate(pcm.length * (player.floats ? 4 : 2)).order(ByteOrder.nativeOrder());
        for (short s : pcm) {
            if (player.floats) {
                out.putFloat(s / 32768f);
            } else {
                out.putShort(s);
            }
        }
        out.flip();
        player.track.write(out, out.remaining(), AudioTrack.WRITE_NON_BLOCKING);
    }

    public void clean(String devId) {
        Player player = devId == null ? null : players.remove(devId);
        if (player != null) {
            player.track.stop();
            player.track.release();
            if (player.audioManager != null && player.focusListener != null) {
                player.audioManager.abandonAudioFocus(player.focusListener);
            }
            L.i("AudioManage", "stopped " + devId);
        }
    }
}
