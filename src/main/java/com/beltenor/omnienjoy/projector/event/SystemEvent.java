/*
 * Carries a command code from the TYPE_ constants plus one payload: text, an integer, a width and
 * height pair, raw bytes or any object. Each constructor fills cmd and one payload, so the other
 * fields keep their defaults of 0 or null, and receivers must know from cmd which field to read.
 */
package com.beltenor.omnienjoy.projector.event;

import java.util.Arrays;

public class SystemEvent {
    /**
     * All TYPE_ codes are distinct, so receivers can switch on cmd; the numbers come in separate
     * groups, not one contiguous run.
     */
    public static final int TYPE_VIDEO_SIZE = 10001;
    public static final int TYPE_VIDEO_FPS = 10002;
    public static final int TYPE_VIDEO_BITRATE = 10003;
    public static final int TYPE_VIDEO_REQ_KEY = 10004;
    public static final int TYPE_QRCODE = 10005;
    //发现没有wifi连接的消息
    public static final int TYPE_EMPTY_WIFI = 10006;
    public static final int TYPE_WIFI_DISABLED = 10030;
    public static final int TYPE_WIFI_ENABLED = 10031;

    public static final int TYPE_BT_DISABLED = 10032;
    public static final int TYPE_BT_ENABLED = 10033;

    public static final int TYPE_MIRROR_STATE   = 10040;
    public static final int TYPE_DLNA_STATE     = 10041;
    public static final int TYPE_SCREEN_STATE       = 10042;
    public static final int TYPE_SCREEN_CHANGE_SIZE = 10043;

    public static final int TYPE_MEMBER_TIME_REMAINING = 10044;
    public static final int TYPE_IS_MEMBER = 10045;
    public static final int TYPE_MEMBER_REMAINING = 10046;

    public static final int TYPE_CONNECTED = 10016;
    public static final int TYPE_RESTART_DLAN = 10017;//重启DLAN
    public static final int TYPE_FOREGROUND = 10018;//APP到前台

    public static final int TYPE_EXIT = 10014;//服务退出
    public static final int TYPE_RETRY_CONNECT = 10015;//提询重新连接
    public int cmd;//请求命令
    public String msg;
    public int value;
    public byte[] data;
    public int width;
    public int height;
    public Object obj;

    public SystemEvent(int cmd) {
        this.cmd = cmd;
    }
    public SystemEvent(int cmd, String msg) {
        this.cmd = cmd;
        this.msg = msg;
    }
    public SystemEvent(int cmd, int value) {
        this.cmd = cmd;
        this.value = value;
    }
    public SystemEvent(int cmd, int width, int heigth) {
        this.cmd = cmd;
        this.width = width;
        this.height = heigth;
    }
    public SystemEvent(int cmd, byte[] data) {
        this.cmd = cmd;
        this.data = data;
    }
    /**
     * Overload choice is static: a boxed Integer matches (int, Object) before unboxing is tried,
     * so it lands in obj and value stays 0; a bare null second argument does not compile because
     * the String and byte[] overloads are both most specific.
     */
    public SystemEvent(int cmd, Object obj) {
        this.cmd = cmd;
        this.obj = obj;
    }

    @Override
    public String toString() {
        // data prints as "null" when unset, and obj is left out of the text.
        return "SystemEvent{" +
                "cmd=" + cmd +
                ", msg='" + msg + '\'' +
                ", value=" + value +
                ", data=" + Arrays.toString(data) +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
