/*
 * Logs the outcome of heartbeat writes for three sender kinds, chosen by an integer tag given at
 * construction. The listener is attached to a write future. When that future completes,
 * operationComplete casts the stored target according to the tag. It logs success at debug level
 * or failure at error level, with the sender's head index and hash code. Only the server-side
 * connection kind acts on failure, by closing that connection's channel.
 */
package com.beltenor.transport;

import com.beltenor.common.L;

import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

/**
 * 心跳回调
 */
public final class HeartbeatWriteListener implements GenericFutureListener {
    /**
     * Selects how target is cast: 0 for a NettyClient, 1 for a server ClientConnection, and any
     * other value for a ClientSendContext; a mismatched pair throws ClassCastException when the
     * write completes.
     */
    public final int kind;
    public final Object target;

    public HeartbeatWriteListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void operationComplete(Future future) {
        switch (this.kind) {
            case 0:
            {
                NettyClient client = (NettyClient)target;
                if (future.isSuccess()) {
                    L.d("igrs_tcp",
                            "NettyClient \u53d1\u9001\u5fc3\u8df3 index:0 head_index:" + client.headIndex
                            + " Override ip:null write->Success code:" + client.hashCode());
                } else {
                    L.e("igrs_tcp",
                            "NettyClient \u53d1\u9001\u5fc3\u8df3 index:0 head_index:" + client.headIndex
                            + " Override ip:null write->FAILED code:" + client.hashCode());
                }
                break;
            }
            case 1:
            {
                // Server connections also log the owning server's index and the peer ip.
                NettyServer.ClientConnection connection = (NettyServer.ClientConnection)target;
                boolean success = future.isSuccess();
                NettyServer server = connection.server;
                if (success) {
                    L.d("NettyServer index:" + server.index + "\u53d1\u9001\u5fc3\u8df3 head_index:" + connection.headIndex
                            + " Override ip:" + connection.ip + "  " + connection.hashCode() + " write->Success");
                } else {
                    L.e("NettyServer index:" + server.index + "\u53d1\u9001\u5fc3\u8df3 head_index:" + connection.headIndex
                            + " Override ip:" + connection.ip + "  " + connection.hashCode() + " write->FAILED");
                    // A failed heartbeat write closes this connection's channel; the two client
                    // kinds only log.
                    connection.ctx.channel().close();
                }
                break;
            }
            default:
            {
                NettyClient.ClientSendContext context = (NettyClient.ClientSendContext)target;
                boolean success = future.isSuccess();
                NettyClient client = context.client;
                if (success) {
                    // isDone is always true inside a completion listener, so that part of the
                    // message always reads true.
                    L.d("igrs_tcp",
                            "NettyClient index:0 head_index:" + context.headIndex + " Override ip:null  " + context.hashCode()
                            + " write->Success isDown:" + future.isDone() + " code:" + client.hashCode());
                } else {
                    L.e("igrs_tcp",
                            "NettyClient index:0 head_index:" + context.headIndex + " Override ip:null  " + context.hashCode()
                            + " write->FAILED code:" + client.hashCode());
                }
                break;
            }
        }
    }
}
