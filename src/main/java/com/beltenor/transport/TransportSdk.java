/*
 * Acts as a single process-wide front end for a shared NettyServer. getInstance creates the one
 * TransportSdk lazily with double-checked locking. startService creates or reuses
 * NettyServer.instance, copies serialNo and stateCallback into it, and starts it on a port. Each
 * send method checks that the device id and the server are usable, then passes the bytes to the
 * server with a one-byte type tag. A failed check makes the send method return silently.
 * stopService closes every connection, wakes threads waiting on the server lock, shuts down the
 * Netty groups and clears the shared server so the next start builds a new one.
 */
package com.beltenor.transport;

import android.text.TextUtils;

import com.beltenor.common.AppConfigure;
import com.beltenor.common.L;

import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.AbstractEventExecutorGroup;

import java.util.Map;

import org.json.JSONObject;

public class TransportSdk {
    /**
     * Must stay volatile for the double-checked locking in getInstance, so other threads never see
     * a partly built object.
     */
    public static volatile TransportSdk instance = null;
    public final int appVersionCode = AppConfigure.getAppVersionCode();
    public NettyServer server;
    public TcpStateCallback stateCallback;
    /**
     * Copied into server.devId only inside startService, so a later change does not reach a
     * running server.
     */
    public String serialNo = "";
    /**
     * Only whether this is empty is checked. An empty value makes sendXpCmdMessage,
     * sendControlMessage and any sendCmdMessage with a cmd other than 5 drop their data.
     */
    public String xpCmdMode = "ignore";
    /** The current peer's id, set by the engine when a peer connects. */
    public String operate_dev_id = "";

    public TransportSdk() {
        L.e("TransportSDK->new->this:  " + hashCode());
    }

    public static TransportSdk getInstance() {
        if (instance == null) {
            synchronized (TransportSdk.class) {
                if (instance == null) {
                    instance = new TransportSdk();
                }
            }
        }
        return instance;
    }

    public final void disconnect(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        // The server is null before startService and after stopService. In both cases, and for an
        // unknown device, the call does nothing.
        if (server == null || !server.isConnected(devId)) {
            return;
        }
        NettyServer.Connection connection = (NettyServer.Connection) server.connections.get(devId);
        if (connection != null) {
            L.i("NettyServer disconnect ----- c_index:" + server.connectionIndex + " " + devId + " "
                    + connection.address + "  " + connection.hashCode());
            connection.close();
        }
    }

    public final void sendData(String devId, byte[] data) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        if (server == null || !server.isConnected(devId)) {
            return;
        }
        server.dispatch((byte) 18, devId, data);
    }

    /** The peers' connections still open. */
    public final Map<String, NettyServer.Connection> getMediaChannels() {
        // When the server is running, this returns its own map object, not a copy.
        return server == null ? java.util.Collections.emptyMap() : server.connections;
    }

    public final void sendVideoMessage(String devId, byte[] data) {
        if (TextUtils.isEmpty(devId) || server == null || !server.isConnected(devId)) {
            return;
        }
        server.dispatch((byte) 51, devId, data);
    }

    public final void sendAudioMessage(String devId, byte[] data) {
        if (TextUtils.isEmpty(devId) || server == null || !server.isConnected(devId)) {
            return;
        }
        server.dispatch((byte) 34, devId, data);
    }

    public final void sendXpCmdMessage(String devId, byte[] data) {
        if (TextUtils.isEmpty(devId) || TextUtils.isEmpty(xpCmdMode)) {
            return;
        }
        // The payload is decoded with the default charset and logged before the connection check,
        // so it is logged even when nothing is sent.
        L.i("TransportSDK->sendXpCMDMessage:dev_id =" + devId + ",data=" + new String(data));
        if (server == null || !server.isConnected(devId)) {
            return;
        }
        server.dispatch((byte) 18, devId, data);
    }

    public final void sendRawMessage(String devId, byte[] data) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        if (server == null || !server.isConnected(devId)) {
            return;
        }
        server.dispatch((byte) 68, devId, data);
    }

    public final void sendCmdMessage(String devId, byte[] data) {
        L.i("TransportSDK->sendCMDMessage111:dev_id =" + devId);
        // The payload must parse as a JSON object with an int "cmd". A parse error, a missing key
        // or a failure while sending is caught and ignored. With cmd 5 only the connection is
        // checked, so {"cmd":5} still goes out when xpCmdMode is empty, but {"cmd":3} is dropped.
        String json = new String(data);
        try {
            JSONObject jo = new JSONObject(json);
            int cmd = jo.getInt("cmd");
            if (cmd == 5) {
                if (server == null || !server.isConnected(devId)) {
                    return;
                }
            } else {
                if (TextUtils.isEmpty(devId) || TextUtils.isEmpty(xpCmdMode)) {
                    return;
                }
                if (server == null || !server.isConnected(devId)) {
                    return;
                }
            }
            // This goes through sendMessage rather than dispatch with an explicit type byte.
            server.sendMessage(devId, data);
        } catch (Exception e) {
            return;
        }
    }

    public final void sendControlMessage(String devId, byte[] data) {
        if (TextUtils.isEmpty(devId) || TextUtils.isEmpty(xpCmdMode)) {
            return;
        }
        if (server == null || !server.isConnected(devId)) {
            return;
        }
        // This uses the same type byte 51 as sendVideoMessage, but the send is also gated on
        // xpCmdMode.
        server.dispatch((byte) 51, devId, data);

    }

    public final int startService(int port){
        int count = 0;
        L.e("TransportSDK->startService->port:"+port+"  hashCode:"+hashCode());

        // If an earlier server has not been stopped it is reused, and start is called on it again
        // with the new port.
        if (NettyServer.instance == null) {
            synchronized (NettyServer.class) {
                if (NettyServer.instance == null) {
                    NettyServer.instance = new NettyServer();
                }
            }
        }
        server = NettyServer.instance;
        // These are copied before start so the server already has them when it begins.
        server.devId = serialNo;
        server.stateCallback = stateCallback;
        // The return value is whatever NettyServer.start reports, passed through unchanged.
        count = server.start(port);

        return count;
    }

    public final void stopService(){
        L.e("TransportSDK->stopService  hashCode:"+hashCode());

        if(server != null){
            L.i("NettyServer onDestroy ---start -- c_index:" + server.connectionIndex);
            server.destroyed = true;
            for (Object item : server.connections.entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                NettyServer.Connection connection = (NettyServer.Connection) entry.getValue();
                L.i("NettyServer onDestroy ----- c_index:" + server.connectionIndex + " " + connection.deviceId + " "
                        + connection.address + "  " + connection.hashCode());
                connection.close();
            }
            server.connections.clear();
            // stopped is set while holding server.lock, and notifyAll wakes any thread blocked
            // waiting on that lock.
            synchronized (server.lock) {
                server.stopped = true;
                server.lock.notifyAll();
            }
            AbstractEventExecutorGroup bossGroup = server.bossGroup;
            if (bossGroup != null) {
                try {
                    // An exception here is ignored. The field is cleared only when shutdown did
                    // not throw.
                    bossGroup.shutdownGracefully();
                    server.bossGroup = null;
                } catch (Exception e) {
                }
            }
            AbstractEventExecutorGroup workerGroup = server.workerGroup;
            if (workerGroup != null) {
                try {
                    workerGroup.shutdownGracefully();
                    server.workerGroup = null;
                } catch (Exception e) {
                }
            }
            ChannelFuture channelFuture = server.channelFuture;
            if (channelFuture != null) {
                try {
                    channelFuture.channel().close();
                    server.channelFuture = null;
                } catch (Exception e) {
                }
            }
            // This clears the instance under the same class lock startService uses, so the next
            // startService creates a fresh NettyServer.
            synchronized (NettyServer.class) {
                NettyServer.instance = null;
            }
            L.i("NettyServer onDestroy ---end -- c_index:" + server.connectionIndex);
            // With server null, every later send and disconnect returns early until startService
            // runs again.
            server = null;
        }

    }


}
