/*
 * Declares the callbacks an SDK engine implementation receives for device connection, mirroring
 * and AirPlay state, mirror requests, orientation and size changes, remote-control input,
 * adjustment progress and TCP reconnect results. Its int constants name connection results, link
 * kinds (WLAN, BT) and error or prompt types. The nested Companion repeats every one of them with
 * the same value and can be reached through COMPANION.
 */
package com.beltenor.engine;

import com.beltenor.engine.entity.Device;
import com.beltenor.engine.entity.MirrorCastEntity;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata
public interface SDKEngineCallBack {
    /**
     * Values overlap between groups: BT and CONNECT_REFUSE are both 2, and WLAN and
     * CONNECT_SUCCESS are both 1. A bare int therefore only has meaning together with the callback
     * or field it came with.
     */
    int BT = 2;
    int CONNECT_FALSE = 0;
    int CONNECT_REFUSE = 2;
    int CONNECT_SUCCESS = 1;
    /**
     * Each TYPE_ code from 3 to 14 is used exactly once, and none of them equals a CONNECT_ value
     * (0 to 2).
     */
    int TYPE_AP_NO_FOUNT = 8;
    int TYPE_BT_ERROR = 4;
    int TYPE_BT_TIMEOUT = 14;
    int TYPE_CLICK_SCREEN_CANCEL = 11;
    int TYPE_CLICK_SCREEN_SURE = 10;
    int TYPE_NO_DEVICE = 7;
    int TYPE_PARING = 3;
    int TYPE_PARI_FAIL = 5;
    int TYPE_PC_DELETE_BT_FAIR = 9;
    int TYPE_RETRY_CONNECT_FAIL = 6;
    int TYPE_TCP_TIMEOUT = 13;
    int TYPE_WIFI_CONNECT_FALSE = 12;
    int WLAN = 1;

    void setDir(@NotNull double[] dir);

    void onCMD1Verify();

    void onCMD201();

    void onHidJudge(@NotNull Device device, @NotNull String data, int code);

    void onRemoteControl(int type, int x, int y);

    void onMirrorStateChange(@NotNull Device device, boolean isMirroring);

    void onDeviceStateChange(@NotNull Device device, boolean isConnected);

    void onMirrorRequest(@NotNull Device device, @NotNull MirrorCastEntity entity);

    void onAdjusting(int progress);

    void onMirrorOriChange(int orientation, int width, int height, boolean changed);

    void onScreen(@NotNull Device device, int state);

    void onAirplayStateChange(@NotNull Device device, int state, int width, int height, int orientation, boolean isPlaying);

    void onAdjustingStep(int step, int current, int total);

    void onTcpRetryConnect(@NotNull Device device, boolean success);

    /**
     * Holds the same values as the interface constants. A change to one copy must also be made to
     * the other, or callers using different paths will read different numbers.
     */
    @Metadata
    public static final class Companion {
        static final Companion INSTANCE = new Companion();
        public static final int TYPE_AP_NO_FOUNT = 8;
        public static final int TYPE_BT_ERROR = 4;
        public static final int TYPE_WIFI_CONNECT_FALSE = 12;
        public static final int TYPE_TCP_TIMEOUT = 13;
        public static final int TYPE_BT_TIMEOUT = 14;
        public static final int TYPE_RETRY_CONNECT_FAIL = 6;
        public static final int TYPE_NO_DEVICE = 7;
        public static final int TYPE_PARING = 3;
        public static final int TYPE_PARI_FAIL = 5;
        public static final int TYPE_PC_DELETE_BT_FAIR = 9;
        public static final int CONNECT_SUCCESS = 1;
        public static final int CONNECT_REFUSE = 2;
        public static final int TYPE_CLICK_SCREEN_SURE = 10;
        public static final int BT = 2;
        public static final int WLAN = 1;
        public static final int CONNECT_FALSE = 0;
        public static final int TYPE_CLICK_SCREEN_CANCEL = 11;

        private Companion() {
        }
    }

    @NotNull
    Companion COMPANION = Companion.INSTANCE;
}
