package com.beltenor.transport;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** A phone on 127.0.0.1: writes and reads [tag][4-byte big-endian length][payload] frames. */
public class Phone implements AutoCloseable {
    public final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;

    public Phone(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        socket.setSoTimeout(3000);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
    }

    public static byte[] frame(int tag, byte[] payload) {
        byte[] f = new byte[5 + payload.length];
        f[0] = (byte) tag;
        System.arraycopy(TransportThread.intToBytes(payload.length), 0, f, 1, 4);
        System.arraycopy(payload, 0, f, 5, payload.length);
        return f;
    }

    /** A heartbeat (tag 0) every second until the socket closes: the engine drops a phone silent for 5 s. */
    public void keepAlive() {
        Thread beat = new Thread(() -> {
            try {
                while (!socket.isClosed()) {
                    raw(frame(0, new byte[0]));
                    Thread.sleep(1000);
                }
            } catch (Exception ignored) {
                // closed
            }
        }, "phone-heartbeat");
        beat.setDaemon(true);
        beat.start();
    }

    public synchronized void raw(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    public void send(int tag, String json) throws IOException {
        raw(frame(tag, json.getBytes(StandardCharsets.UTF_8)));
    }

    /** The next frame other than a heartbeat: {tag, payload}. */
    public Object[] read() throws IOException {
        while (true) {
            int tag = in.readByte();
            byte[] payload = new byte[in.readInt()];
            in.readFully(payload);
            if (tag != 0) {
                return new Object[]{tag, payload};
            }
        }
    }

    /** The payload of the next non-heartbeat frame as text, checking its tag. */
    public String expect(int tag) throws IOException {
        Object[] f = read();
        if ((int) f[0] != tag) {
            throw new AssertionError("tag " + f[0] + " instead of " + tag + ": " + new String((byte[]) f[1]));
        }
        return new String((byte[]) f[1], StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
