package com.beltenor.transport;

import org.json.JSONException;

/**
 * TCP状态回调
 */
public interface TcpStateCallback {
    /**
     * States passed to stateChange. STATE_CONNECTED_TCP and STATE_CONNECTED are separate values,
     * so TCP-level and full connection are reported apart.
     */
    enum StateEnum {STATE_DISCONNECTED, STATE_CONNECTING, STATE_CONNECTED_TCP, STATE_CONNECTED, STATE_REFUSE, STATE_CANCEL, STATE_ERROR}

    /**
     * TCP状态改变
     */
    void stateChange(String id, String host, int port, StateEnum state, int error, boolean fromServer);

    /**
     * 收到系统消息
     *
     * @param type 消息类型
     * @param msg  消息内容
     */
    void rev_msg(String id, byte type, byte[] msg);


    /**
     * 收到自定义消息
     *
     * @param type 消息类型
     * @param msg  消息内容
     */
    void rev_custom_msg(String id, byte type, byte[] msg);


    /**
     * SendResultListener calls this only after a successful write of type 17 or 18.
     */
    void sendSuccess(byte type, byte[] msg) throws JSONException;
}
