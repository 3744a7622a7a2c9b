/*
 * Handles completion of a client send. A failed write logs the message type. A successful one is
 * reported to the client's callback for types 17 and 18 only. Type 17 is reported only while the
 * channel is still writable, and type 18 regardless.
 */
package com.beltenor.transport;

import com.beltenor.common.L;

import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import org.json.JSONException;

/**
 * 发送结果回调
 */
public final class SendResultListener implements GenericFutureListener {
    public final NettyClient client;
    public final byte type;
    /**
     * Payload that was sent; it is decoded with the platform default charset for logging and
     * passed unchanged to sendSuccess.
     */
    public final byte[] data;


    public SendResultListener(NettyClient client, byte type, byte[] data) {
        this.client = client;
        this.type = type;
        this.data = data;
    }

    @Override
    public final void operationComplete(Future future) throws JSONException {
        if (future.isSuccess()) {
            if (type == 51) {
                client.channel.isWritable();
                client.channel.bytesBeforeUnwritable();
                client.channel.bytesBeforeWritable();
            } else {
                TcpStateCallback callback;
                if (type == 17) {
                    String text = new String(data);
                    boolean writable = client.channel.isWritable();
                    L.i("igrs_tcp",
                            "NettyClient  index:0 sendSys ->send cmd Success :" + text + "\n isWritable=" + writable);
                    // Only report success while the channel can still accept writes
                    if (!writable) {
                        return;
                    }
                    callback = client.callback;
                    if (callback == null) {
                        return;
                    }
                } else {
                    // Any type other than 17, 18 or 51 ends here on success, without logging or a
                    // callback.
                    if (type != 18) {
                        return;
                    }
                    L.i("igrs_tcp",
                            "NettyClient type:18index:0 sendSys ->send cmd Success :" + new String(data) + "\n isWritable="
                            + client.channel.isWritable());
                    callback = client.callback;
                    if (callback == null) {
                        return;
                    }
                }
                // A JSONException thrown by the callback propagates out of this listener.
                callback.sendSuccess(type, data);
            }
        } else {
            // Casting to int prints the signed byte value, so types above 127 show as negative
            // numbers.
            L.i("igrs_tcp", "NettyClient index:0 sendMsg->FAILED type:" + (int) type);
        }
    }
}
