package com.beltenor.transferlib;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** A phone on 127.0.0.1 that offers files to FileTransferUtil in its wire format. */
public class TestSender {
    private final Socket control;
    private final BufferedReader in;
    private final int dataPort;
    private final String taskId;
    public Socket data;

    /** Offers one file, e.g. "a.txt", of the given size. */
    public TestSender(int controlPort, int dataPort, String taskId, String fileName, long size) throws Exception {
        this.dataPort = dataPort;
        this.taskId = taskId;
        control = new Socket("127.0.0.1", controlPort);
        control.setSoTimeout(10000);
        in = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
        int dot = fileName.lastIndexOf('.');
        JSONObject file = new JSONObject().put("id", "f1").put("name", fileName.substring(0, dot))
                .put("extensionName", fileName.substring(dot)).put("size", size);
        line(new JSONObject().put("type", "request").put("taskId", taskId).put("deviceId", "P1")
                .put("deviceName", "Phone").put("files", new JSONArray().put(file)));
    }

    /** Reads the receiver's state lines until one of the wanted TaskState values comes. */
    public int awaitState(int... wanted) throws Exception {
        for (String l; (l = in.readLine()) != null; ) {
            JSONObject m = new JSONObject(l);
            for (int w : wanted) {
                if ("state".equals(m.optString("type")) && m.getInt("state") == w) {
                    return w;
                }
            }
        }
        return -1;
    }

    /** Opens the data connection and writes the bytes; close ends the data when last is true. */
    public void send(byte[] bytes, boolean last) throws Exception {
        if (data == null) {
            data = new Socket("127.0.0.1", dataPort);
            data.getOutputStream().write((taskId + "\n").getBytes(StandardCharsets.UTF_8));
        }
        OutputStream out = data.getOutputStream();
        out.write(bytes);
        out.flush();
        if (last) {
            data.shutdownOutput();
        }
    }

    public void cancel() throws Exception {
        line(new JSONObject().put("type", "cancel").put("taskId", taskId));
    }

    /** Drops both connections, as a phone that goes away does. */
    public void drop() throws Exception {
        if (data != null) {
            data.close();
        }
        control.close();
    }

    private void line(JSONObject m) throws Exception {
        control.getOutputStream().write((m + "\n").getBytes(StandardCharsets.UTF_8));
    }

    public static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }
}
