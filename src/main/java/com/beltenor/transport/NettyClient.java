package com.beltenor.transport;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * The client side of the transport, as far as its helpers (ClientChannelInitializer, ReconnectTask,
 * SendResultListener, HeartbeatWriteListener) use it. Nothing in the app opens a client.
 */
public class NettyClient {
    public int headIndex;
    public Channel channel;
    public TcpStateCallback callback;
    public String id;
    public boolean closed;

    public static class ClientSendContext extends ChannelInboundHandlerAdapter {
        public NettyClient client;
        public int headIndex;
    }
}
