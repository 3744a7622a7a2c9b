/*
 * Groups integer command codes as public constants in one serializable holder, and its private
 * constructor leaves INSTANCE as the only object. Other code matches on these exact numbers, so
 * changing a value changes what it means to that code.
 */
package com.beltenor.engine.cmd;

import java.io.Serializable;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata
public final class CMD implements Serializable {
    /**
     * Declared as 1; nothing in this class reads it.
     */
    public static final int CMD_VERSION = 1;
    @NotNull
    public static final CMD INSTANCE = new CMD();
    public static final int RES_ADJUSTING = 10;
    public static final int RES_ADJUSTING_RESULT = 11;
    public static final int RES_ADJUSTING_STEP = 17;
    public static final int REQS_AUDIOSOURCE = 18;
    public static final int REQS_BRIGHTNESS = 14;
    public static final int RES_SCREEN = 13;
    public static final int RES_ROTATION = 15;
    public static final int RES_HID_STATE = 21;
    public static final int REQS_AIRPLAY_STATE = 23;
    public static final int REQS_AIRPLAY_STATE_24 = 24;
    public static final int REQS_STOP_SCREEN = 25;
    public static final int REQS_CONNECT_SUCCESS = 26;
    /**
     * REQS_EXIT and EXIT_STATE5 are both 5, so a bare 5 cannot be matched to one of them without
     * knowing which field it came from.
     */
    public static final int REQS_EXIT = 5;
    /**
     * The EXIT_STATE codes skip 1: they are 0 and then 2 through 6.
     */
    public static final int EXIT_STATE0 = 0;
    public static final int EXIT_STATE2 = 2;
    public static final int EXIT_STATE3 = 3;
    public static final int EXIT_STATE4 = 4;
    public static final int EXIT_STATE5 = 5;
    public static final int EXIT_STATE6 = 6;
    public static final int REQS_INIT = 1;
    public static final int RES_BT_PAIR = 201;
    public static final int REQS_REMOTE_CONTROL = 300;
    public static final int REQS_BT_SWITCH = 30;
    public static final int RES_SCREENCAPTURE = 203;
    public static final int RES_TRANSFER = 204;
    public static final int RES_BT_PAIR_RESULT = 205;
    public static final int RES_HID_CONNECT = 206;
    public static final int RES_PC_HID_CONNECT = 207;
    public static final int RES_NET_STATE = 220;
    public static final int RES_NET_STATE_AP = 221;

    private CMD() {
    }
}
