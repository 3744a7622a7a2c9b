/*
 * Runs a RAOP receiver as an Android service backed by the native raop_server library, driven
 * through onStartCommand and the shared singleton from getInstance. onStartCommand reads name,
 * size and fps, stops any running server, waits two seconds, then starts one and checks its port;
 * a serverId of 0 means no server. Native start and stop take the same lock, and stop runs on a
 * background thread that afterwards resets serverId and mirrorStart. Events, PCM audio, video
 * frames and size changes arrive in the private on* handlers and go to the AirPlayerCallback,
 * while audio is also queued to an AudioPcmPlayer created on the first packet.
 */
package com.beltenor.airplay;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.beltenor.airplay.event.AirplayEvent;
import com.beltenor.airplay.model.PCMPacket;
import com.beltenor.common.AppConfigure;
import com.beltenor.common.HexUtil;
import com.beltenor.common.L;
import com.beltenor.common.RandomIds;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;

public class RaopServer extends Service {


    /**
     * Receives what the upcall handlers below forward; each method is invoked only while a
     * callback is registered through setAirPlayerCallback.
     */
    public interface AirPlayerCallback {
		/*   Return value flag:  need processing the audio data
		*
		* */
        boolean onRecvAudioData(short[] data, long pts);


        /**
         * size receives the flag value that onRecvVideoData was given; frames with flag -1000
         * never reach this method.
         */
        void onRecvVideoData(byte[] data, int size, long pts, long dts);

		/*
		 * signal:
		 * 1005	start
		 * 1006	end
		 */
        void onStartOrStop(int signal);


        void onHeartbeat();

        void onSizeChange(float w, float h);


		/*
		  3  off
		  4  on
		*/
        void onScreenOnOrOff(int flag);
    }

    static {
        // A missing library is only logged, so the class still loads, but any later native call
        // then fails with UnsatisfiedLinkError.
        try {
            System.loadLibrary("raop_server");
        } catch (UnsatisfiedLinkError e) {
            L.e("RaopServer", "no raop_server library: " + e.getMessage());
        }
    }

    private AirPlayerCallback airPlayerCallback;
    private AudioPcmPlayer mAudioPlayer;

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully
     * constructed object visible to other threads.
     */
    private static volatile RaopServer instance = null;
    /**
     * Handle returned by native start; 0 means no server is running, and getPort, startServer and
     * stopServer all test it.
     */
    private long serverId = 0;
    /**
     * Set by event 1005 and cleared by 1006, stopVideo, stopServer and onDestroy; volatile because
     * the stop threads write it.
     */
    public volatile boolean mirrorStart = false;
    /**
     * Replaced with a random address each time startServer runs.
     */
    private byte[] btMac = {0x48, 0x5d, 0x60, 0x7c, (byte) 0xee, 0x22};
    private String name = "AutoScreen";
    private int size = 1920;
    private int fps = 30;
    /**
     * Serializes native start and stop so a stop on its background thread cannot overlap a start;
     * each waits at most 2 seconds and skips its work if the lock is not obtained.
     */
    private Lock lock = new ReentrantLock();

    /**
     * 启动服务器
     */
    private void startServer(String name, int size, int fps) {
        mirrorStart = false;
        // A new random MAC is generated on every start, so the advertised hardware address differs
        // between restarts.
        btMac = HexUtil.hexStringToBytes(RandomIds.randomMac().replace("\\:", ""));
        L.e("RaopServer->startServer-> name:" + name + " mac:" + HexUtil.formatHexString(btMac));

        try {
            if (lock.tryLock(2, TimeUnit.SECONDS)) {
                // Starts only when no handle is held, so a repeated call while a server runs keeps
                // the old id.
                if (serverId == 0) {
                    serverId = getInstance().start(name, btMac, size, fps);
                }
                lock.unlock();
            }
        } catch (Exception e) {
        }
        L.e("RaopServer startServer  " + " id:" + serverId);
    }

    /**
     * 获取服务器端口
     */
    public int getPort() {
        L.i("RaopServer getPort");
        // Returns 0 without calling native code when no handle exists; onStartCommand treats 0 as
        // a failed start.
        if (serverId != 0) {
            return getPort(serverId);
        } else {
            return 0;
        }
    }

    /**
     * 获取蓝牙设备mac地址
     */
    public String getBtDevMac() {
        String mac = AppConfigure.getApplication().getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("bt_mac", null);
        L.i("RaopServer getBtDevMac-> :" + mac);
        // Falls back to a random upper-case address when no bt_mac is stored or the stored value
        // is all zeros.
        if (TextUtils.isEmpty(mac) || "00:00:00:00:00:00".equals(mac)) {
            mac = RandomIds.randomMacAddress().toUpperCase();
        }
        return mac.toUpperCase();
    }

    public void stopVideo() {
        L.i("RaopServer->stopVideo->id:" + serverId);
        // The native stop runs on a new thread so the caller is not blocked; mirrorStart is
        // cleared even when the native call throws.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    stopVideo(serverId);
                } catch (Exception e) {
                }

                mirrorStart = false;
            }
        }.start();
    }

    /**
     * 获取单例
     */
    public static RaopServer getInstance() {
        if (instance == null) {
            synchronized (RaopServer.class) {
                if (instance == null) {
                    instance = new RaopServer();
                }
            }
        }
        return instance;
    }

    /**
     * temp holds the start of the current 3-second window and count the frames seen in it, for the
     * rate log in onRecvVideoData.
     */
    long temp = 0;
    int count = 0;


    /**
     * 启动服务器
     */
    private native long start(String name, byte[] btMac, int size, int fps);

    /**
     * 获取服务器的端口
     */
    private native int getPort(long id);

    /**
     * 停止服务
     */
    private native void stop(long id);

    private native void stopVideo(long id);

    /**
     * Incremented on each mirror start event and otherwise only logged.
     */
    int sessionId = 0;

    /**
     * Last answer from the callback's onRecvAudioData; it stays true while no callback is set, so
     * audio is then always queued.
     */
    private boolean needAudio = true;

    // 1000 heartbeat, 1005 mirror start, 1006 mirror end, 1007/1008 screen state
    private void onNEvent(int typc, String param1) {
        // Heartbeats return before the log line, so 1000 events are never logged.
        if (typc == 1000) {
            if (null != airPlayerCallback) {
                airPlayerCallback.onHeartbeat();
            }
            return;
        }

        L.i("RaopServer->onNEvent->typc:" + typc + " param1:" + param1 + " sessionId:" + sessionId);

        if (typc == 1005) {
            sessionId++;
            mirrorStart = true;
            if (null != airPlayerCallback) {
                airPlayerCallback.onStartOrStop(1005);
            }

        } else if (typc == 1006) {
            mirrorStart = false;
            if (null != airPlayerCallback) {
                airPlayerCallback.onStartOrStop(1006);
            }

        } else if (typc == 1007) {
            // 1007 maps to callback flag 4 (on) and 1008 to 3 (off), the values the interface
            // documents.
            if (null != airPlayerCallback) {
                airPlayerCallback.onScreenOnOrOff(4);
            }
        } else if (typc == 1008) {
            if (null != airPlayerCallback) {
                airPlayerCallback.onScreenOnOrOff(3);
            }
        }
    }

    private void onRecvAudioData(short[] data, long pts) {

        if (null != airPlayerCallback) {
            needAudio = airPlayerCallback.onRecvAudioData(data, pts);
        }
        // The player is created on the first packet even when the callback declined audio, and
        // lives until onDestroy stops it.
        if (null == mAudioPlayer) {
            L.i("RaopServer onRecvAudioData----------->pts:" + pts + " mAudioPlayer:" + mAudioPlayer);
            mAudioPlayer = new AudioPcmPlayer();
            mAudioPlayer.start();
        }
        if (needAudio) {
            PCMPacket pcmPacket = new PCMPacket();
            pcmPacket.data = data;
            pcmPacket.pts = pts;
            if (null != mAudioPlayer) {
                mAudioPlayer.addPacker(pcmPacket);
            }
        }

    }


    private void onRecvVideoData(byte[] data, int flag, long pts, long dts) {
        // Frames flagged -1000 are dropped before both the callback and the frame counter.
        if (flag == -1000) {
            return;
        }
        if (null != airPlayerCallback) {
            airPlayerCallback.onRecvVideoData(data, flag, pts, dts);
        }
        count++;
        // Every 3 seconds the count is logged divided by 3 as frames per second, e.g. 90 frames in
        // a window logs 30, then the window restarts.
        if (System.currentTimeMillis() - temp >= 3000) {
            temp = System.currentTimeMillis();
            L.d("fps", "RaopServer onRecvVideoData----- count:" + count / 3 + " mirrorStart:" + mirrorStart + " airPlayerCallback is null=" + (airPlayerCallback == null));
            count = 0;
        }


    }


    private void onSizeChange(float w, float h) {
        if (null != airPlayerCallback) {
            airPlayerCallback.onSizeChange(w, h);
        }

    }

    /**
     * Volume changes that arrive before the first audio packet are ignored because the player does
     * not exist yet.
     */
    private void setVolume(float volume) {
        L.i("RaopServer->setVolume->volume:" + volume + " mAudioPlayer:" + mAudioPlayer);
        if (null != mAudioPlayer) {
            mAudioPlayer.setVolume(volume);
        }
    }

    private void video_play(String path, double volume, double start_pos) {
        L.i("RaopServer->video_play->url:" + path + " volume:" + volume + " start_pos:" + start_pos);
        // Only the event id is posted; path, volume and start position are logged but not passed
        // on.
        EventBus.getDefault().postSticky(new AirplayEvent(1003));
    }

    private void video_get_play_info(double rate, double position, double duration) {

    }

    private void video_get_play_info1(double rate, double position, double duration) {
    }

    /**
     * 进度滑动时监听
     */
    private void video_on_scrub(double _pos) {
        L.i("RaopServer->video_on_scrub-> position:" + _pos);
        // A sticky post keeps the latest scrub event for subscribers that register later.
        EventBus.getDefault().postSticky(new AirplayEvent(1005, _pos));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getInstance();
        NsdManager mNsdManager = (NsdManager) getSystemService(Context.NSD_SERVICE);
    }

    @Override
    public void onDestroy() {
        L.e("RaopServer->onDestroy->start name:" + name + " id:" + serverId + " mAudioPlayer is null=" + (mAudioPlayer == null));
        // The stop finishes on a background thread, so the native server may still be running when
        // onDestroy returns.
        // The upcalls reach the shared instance, so its state and its PCM player are the ones to end.
        RaopServer server = getInstance();
        server.stopServer();
        server.mirrorStart = false;
        if (null != server.mAudioPlayer) {
            try {
                server.mAudioPlayer.stopPlay();
                // Cleared so the next audio packet creates a fresh player.
                server.mAudioPlayer = null;
            } catch (Exception e) {
                L.i("RaopServer->onDestroy->stopPlay e:" + e.toString());
            }
        }
        L.i("RaopServer->onDestroy->end name:" + name);
    }

    /**
     * 停止服务器
     */
    private void stopServer() {
        L.e("RaopServer->stopServer-> ids:" + serverId);
        try {
            // Nothing happens when no handle is held, so a second stop is a no-op.
            if (0 != serverId) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            if (lock.tryLock(2, TimeUnit.SECONDS)) {
                                getInstance().stop(serverId);
                                // The lock is held for one more second after the native stop,
                                // delaying any start that waits on it.
                                Thread.sleep(1000);
                                lock.unlock();
                            }
                        } catch (Exception e) {
                        } finally {
                            // The finally resets state even when the lock wait timed out or the
                            // native stop threw.
                            serverId = 0;
                            mirrorStart = false;
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String name = intent.getStringExtra("name");
        String mac = intent.getStringExtra("mac");
        // fps is read only when size is present; otherwise both keep their previous values.
        if (intent.hasExtra("size")) {
            size = intent.getIntExtra("size", 1920);
            fps = intent.getIntExtra("fps", 30);
        }
        L.i("RaopServer->onStartCommand-> name:" + name + " mac:" + mac);
        TextUtils.isEmpty(mac);
        // Without a name nothing is stopped or started.
        if (TextUtils.isEmpty(name)) {
            return START_NOT_STICKY;
        }
        this.name = name;


        // stopServer returns at once; the 2-second sleep below gives its thread time to take the
        // lock and stop the old server before startServer waits for the same lock.
        getInstance().stopServer();

        try {
            Thread.sleep(2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getInstance().startServer(name, size, fps);
        // A port of 0 means no server handle was produced.
        boolean flag = getInstance().getPort() == 0;
        L.e("RaopServer " + (flag ? "启动raop服务失败" : "启动raop服务成功"));
        return START_NOT_STICKY;
    }

    /**
     * The field is read on every upcall, so passing null stops forwarding while audio still plays.
     */
    public void setAirPlayerCallback(AirPlayerCallback airPlayerCallback) {
        this.airPlayerCallback = airPlayerCallback;
        L.i("RaopServer->setAirPlayerCallback-> airPlayerCallback:" + airPlayerCallback);
    }

}
