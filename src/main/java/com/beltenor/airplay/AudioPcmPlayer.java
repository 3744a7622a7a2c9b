package com.beltenor.airplay;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.beltenor.airplay.model.PCMPacket;
import com.beltenor.common.L;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Plays the AirPlay receiver's PCM (16-bit stereo, 44.1 kHz) in the order it arrives, on its own
 * thread, through an AudioTrack.
 */
public class AudioPcmPlayer extends Thread {
    private final LinkedBlockingQueue<PCMPacket> packets = new LinkedBlockingQueue<>();
    private volatile boolean playing = true;
    private volatile AudioTrack track;
    private volatile float gain = 1f;

    public void addPacker(PCMPacket packet) {
        if (packet != null && packet.data != null) {
            packets.offer(packet);
        }
    }

    /** AirPlay's volume in dB: -144 mutes, -30..0 runs from silent to full. */
    public void setVolume(float volume) {
        gain = volume <= -30f ? 0f : Math.min(1f, (volume + 30f) / 30f);
        AudioTrack t = track;
        if (t != null) {
            t.setVolume(gain);
        }
    }

    public void stopPlay() {
        playing = false;
        packets.clear();
        interrupt();
    }

    @Override
    public void run() {
        try {
            int size = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096), AudioTrack.MODE_STREAM);
            track.setVolume(gain);
            track.play();
            while (playing) {
                PCMPacket packet = packets.take();
                ByteBuffer bytes = ByteBuffer.allocate(packet.data.length * 2).order(ByteOrder.nativeOrder());
                bytes.asShortBuffer().put(packet.data);
                track.write(bytes, bytes.capacity(), AudioTrack.WRITE_BLOCKING);
            }
        } catch (InterruptedException ignored) {
        } catch (Exception e) {
            L.e("AudioPcmPlayer", "play e:" + e);
        } finally {
            try {
                track.stop();
                track.release();
            } catch (Exception ignored) {
            }
        }
    }
}
