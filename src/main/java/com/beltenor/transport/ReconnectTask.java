/*
 * Runnable that, when its client has no channel or only an inactive one, tells the client's
 * callback that the state is STATE_CONNECTING.
 */
package com.beltenor.transport;

import com.beltenor.common.L;

class ReconnectTask implements Runnable {
    public final NettyClient.ClientSendContext context;

    public ReconnectTask(NettyClient.ClientSendContext context) {
        this.context = context;
    }
    @Override
    public final void run() {
        L.i("igrs_tcp", "NettyClient index:0 1s\u4e4b\u540e\u91cd\u65b0\u5efa\u7acb\u8fde\u63a5 code:" + context.client.hashCode());
        // Reconnect only when there is no live channel
        if (context.client.channel == null || !context.client.channel.isActive()) {
            NettyClient client = context.client;
            // Reported with the client id, an empty host, port 0, error 0 and fromServer false.
            client.callback.stateChange(client.id, "", 0, TcpStateCallback.StateEnum.STATE_CONNECTING, 0, false);
            if (!context.client.closed) {
                throw null;
            }
        }
    }
}
