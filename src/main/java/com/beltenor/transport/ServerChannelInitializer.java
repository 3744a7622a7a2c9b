/*
 * Sets up the pipeline of each accepted socket channel for the given NettyServer: it logs the
 * local address and port, then installs idle detection, byte-array encoding and the server's
 * per-connection handler, in that order.
 */
package com.beltenor.transport;

import com.beltenor.common.L;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

class ServerChannelInitializer extends ChannelInitializer<Channel> {

    public final NettyServer server;

    public ServerChannelInitializer(NettyServer server) {
        super();
        this.server = server;
    }

    @Override
    public final void initChannel(Channel channel) {
        SocketChannel socketChannel = (SocketChannel) channel;
        InetSocketAddress inetSocketAddress = socketChannel.localAddress();
        L.i("igrs_tcp", "NettyServer 服务器启动成功------<" + inetSocketAddress.getAddress() + ">---------port:"
                + inetSocketAddress.getPort());
        // Reader idle fires after 5000 ms without reads and writer idle after 1000 ms without
        // writes, while 0 turns off the all-idle check.
        socketChannel.pipeline()
                .addLast(new IdleStateHandler(true, 5000L, 1000L, 0L, TimeUnit.MILLISECONDS));
        socketChannel.pipeline().addLast(new ByteArrayEncoder());
        // Added last so the idle events from the handler above reach it; each channel gets its own
        // inner ClientConnection bound to this server.
        socketChannel.pipeline().addLast(server.new ClientConnection());
    }
}
