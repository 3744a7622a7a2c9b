/*
 * Reacts to the outcome of one write on a client connection, using the command, payload and full
 * packet it was built with. A successful write may be reported to the server's state callback,
 * which is looked up only when the write completes; a failed write is only logged.
 */
package com.beltenor.transport;

import com.beltenor.common.L;

import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import org.json.JSONException;

public final class WriteCompletionListener implements GenericFutureListener {

    public final NettyServer.ClientConnection handler;
    public final byte command;
    public final byte[] payload;
    public final byte[] packet;

    public WriteCompletionListener(NettyServer.ClientConnection handler, byte command, byte[] payload, byte[] packet) {
        super();
        this.handler = handler;
        this.command = command;
        this.payload = payload;
        this.packet = packet;
    }

    @Override
    public final void operationComplete(Future future) throws JSONException {
        if (future.isSuccess()) {
            // Only command 18 reports a successful send to the callback
            if (command == 18) {
                // The callback is read when the write finishes, so a callback set or cleared after
                // the send still counts; when it is null, nothing is notified.
                TcpStateCallback callback = handler.getServer().stateCallback;
                if (callback != null) {
                    callback.sendSuccess(command, payload);
                }
            }
        } else {
            // Log the first five bytes of the failed packet
            StringBuffer buffer = new StringBuffer();
            // Needs a packet of at least five bytes; each byte prints as a signed int, so 0xFF
            // appears as -1.
            for (int i = 0; i < 5; i++) {
                buffer.append((int) packet[i] + " ");
            }
            L.e("NettyServer write->FAILED->" + buffer.toString());
        }
    }
}
