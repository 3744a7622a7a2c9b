package com.beltenor.transport;

import com.beltenor.common.L;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The TV's TCP server that phones connect to. A frame is one tag byte, a 4-byte big-endian payload
 * length, then the payload. Tags: 17 command JSON, 18 business JSON, 34 audio, 51 video, 68 system
 * control; tag 0 with no payload is the heartbeat. A connection is registered under the peer's id,
 * read from "dev_id" or "devId" in its first JSON frame.
 */
public class NettyServer extends TransportThread {
    public static NettyServer instance;
    public static final byte HEARTBEAT = 0;
    /** The largest payload a frame may announce (a key frame of the phone's screen fits many times over). */
    public static final int MAX_PAYLOAD = 16 * 1024 * 1024;

    public final Map<String, Connection> connections = new ConcurrentHashMap<>();
    public int connectionIndex;
    public int index;
    public volatile boolean destroyed;
    public boolean stopped;
    public final Object lock = new Object();
    public NioEventLoopGroup bossGroup;
    public NioEventLoopGroup workerGroup;
    public ChannelFuture channelFuture;

    /**
     * Binds the port (0 picks a free one) and returns the bound port, or -1 when binding fails.
     * A second call closes the previous listening channel first.
     */
    public int start(int port) {
        index++;
        try {
            if (bossGroup == null) {
                bossGroup = new NioEventLoopGroup(1);
                workerGroup = new NioEventLoopGroup();
            }
            if (channelFuture != null) {
                channelFuture.channel().close().sync();
                channelFuture = null;
            }
            destroyed = false;
            channelFuture = new ServerBootstrap().group(bossGroup, workerGroup)
                    .channel(NioServerSocketChannel.class)
                    .childHandler(new ServerChannelInitializer(this))
                    .bind(port).sync();
            int bound = ((InetSocketAddress) channelFuture.channel().localAddress()).getPort();
            L.i("NettyServer index:" + index + " listening on port " + bound);
            return bound;
        } catch (Exception e) {
            L.e("NettyServer start port:" + port + " failed: " + e);
            return -1;
        }
    }

    public boolean isConnected(String devId) {
        return devId != null && connections.containsKey(devId);
    }

    @Override
    public void dispatch(byte type, String devId, byte[] data) {
        Connection connection = devId == null ? null : connections.get(devId);
        if (connection == null) {
            return;
        }
        byte[] packet = frame(type, data);
        connection.handler.ctx.writeAndFlush(packet)
                .addListener(new WriteCompletionListener(connection.handler, type, data, packet));
    }

    static byte[] frame(byte type, byte[] data) {
        byte[] packet = new byte[5 + data.length];
        packet[0] = type;
        System.arraycopy(intToBytes(data.length), 0, packet, 1, 4);
        System.arraycopy(data, 0, packet, 5, data.length);
        return packet;
    }

    public static class Connection {
        public final String deviceId;
        public final String address;
        public final ClientConnection handler;

        public Connection(String deviceId, String address, ClientConnection handler) {
            this.deviceId = deviceId;
            this.address = address;
            this.handler = handler;
        }

        public void close() {
            handler.ctx.close();
        }
    }

    /**
     * One per accepted channel: reassembles frames, learns the peer's id and routes each frame to
     * the state callback by its tag.
     */
    public class ClientConnection extends ChannelInboundHandlerAdapter {
        public final NettyServer server = NettyServer.this;
        public ChannelHandlerContext ctx;
        public String ip;
        public int port;
        public int headIndex;
        private String deviceId;
        private ByteBuf pending;

        public NettyServer getServer() {
            return server;
        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            this.ctx = ctx;
            InetSocketAddress remote = (InetSocketAddress) ctx.channel().remoteAddress();
            ip = remote.getAddress().getHostAddress();
            port = remote.getPort();
            pending = ctx.alloc().buffer();
            connectionIndex++;
            L.i("NettyServer c_index:" + connectionIndex + " accepted " + ip + ":" + port);
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            ByteBuf in = (ByteBuf) msg;
            try {
                pending.writeBytes(in);
            } finally {
                in.release();
            }
            while (pending.readableBytes() >= 5) {
                pending.markReaderIndex();
                byte tag = pending.readByte();
                int length = pending.readInt();
                if (length < 0 || length > MAX_PAYLOAD) {
                    L.e("NettyServer frame of " + length + " bytes from " + ip + ", connection closed");
                    ctx.close();
                    return;
                }
                if (pending.readableBytes() < length) {
                    pending.resetReaderIndex();
                    break;
                }
                byte[] payload = new byte[length];
                pending.readBytes(payload);
                onFrame(tag, payload);
            }
            pending.discardReadBytes();
        }

        private void onFrame(byte tag, byte[] payload) {
            if (tag == HEARTBEAT) {
                return;
            }
            if (deviceId == null && (tag == 17 || tag == 18)) {
                register(payload);
            }
            TcpStateCallback callback = stateCallback;
            if (callback == null) {
                return;
            }
            try {
                switch (tag) {
                    case 17:
                    case 34:
                    case 51:
                    case 68:
                        callback.rev_msg(deviceId, tag, payload);
                        break;
                    case 18:
                        callback.rev_custom_msg(deviceId, tag, payload);
                        break;
                    default:
                        L.e("NettyServer unknown tag " + tag + " from " + ip + ", " + payload.length + " bytes dropped");
                }
            } catch (Exception e) {
                L.e("NettyServer tag " + tag + " from " + deviceId + " failed: " + e);
            }
        }

        private void register(byte[] payload) {
            try {
                JSONObject json = new JSONObject(new String(payload, StandardCharsets.UTF_8));
                String id = json.optString("dev_id", json.optString("devId", ""));
                if (id.isEmpty()) {
                    return;
                }
                deviceId = id;
                connections.put(id, new Connection(id, ip + ":" + port, this));
                L.i("NettyServer peer " + id + " at " + ip + ":" + port);
                if (stateCallback != null) {
                    stateCallback.stateChange(id, ip, port, TcpStateCallback.StateEnum.STATE_CONNECTED, 0, true);
                }
            } catch (Exception e) {
                L.e("NettyServer first frame from " + ip + " is not JSON: " + e);
            }
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            if (!(evt instanceof IdleStateEvent)) {
                super.userEventTriggered(ctx, evt);
                return;
            }
            IdleState state = ((IdleStateEvent) evt).state();
            if (state == IdleState.WRITER_IDLE) {
                headIndex++;
                ctx.writeAndFlush(frame(HEARTBEAT, new byte[0])).addListener(new HeartbeatWriteListener(this, 1));
            } else if (state == IdleState.READER_IDLE) {
                L.e("NettyServer " + deviceId + " at " + ip + " sent nothing for 5 s: closing");
                ctx.close();
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            if (pending != null) {
                pending.release();
                pending = null;
            }
            L.i("NettyServer closed " + deviceId + " at " + ip + ":" + port);
            if (deviceId != null && connections.remove(deviceId, findConnection()) && !destroyed
                    && stateCallback != null) {
                stateCallback.stateChange(deviceId, ip, port, TcpStateCallback.StateEnum.STATE_DISCONNECTED, 0, true);
            }
        }

        private Connection findConnection() {
            Connection connection = connections.get(deviceId);
            return connection != null && connection.handler == this ? connection : null;
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            L.e("NettyServer " + ip + " error: " + cause);
            ctx.close();
        }
    }
}
