/*
 * Sets up each client socket's pipeline in order: reader-idle detection, byte-array encoding for
 * outbound writes, then the client's send context as the last handler.
 */
package com.beltenor.transport;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

class ClientChannelInitializer extends ChannelInitializer<SocketChannel> {
    @Override
    public final void initChannel(SocketChannel ch) {
        // Only reader idleness is watched, after 5000 ms; the two zero times turn off the
        // writer-idle and all-idle checks.
        ch.pipeline().addLast(new IdleStateHandler(true, 5000L,0,0, TimeUnit.MILLISECONDS));
        ch.pipeline().addLast(new ByteArrayEncoder());
        ch.pipeline().addLast(new NettyClient.ClientSendContext());
    }
}
