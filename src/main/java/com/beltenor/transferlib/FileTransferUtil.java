package com.beltenor.transferlib;

import android.util.Log;

import app.fileutil.FileUtils;

import com.beltenor.transferlib.entity.FileTransferError;
import com.beltenor.transferlib.entity.FileTransferProgress;
import com.beltenor.transferlib.entity.FileTransferRequestInfo;
import com.beltenor.transferlib.entity.FileTransferState;
import com.beltenor.transferlib.entity.FileTransferTask;
import com.beltenor.transferlib.entity.LineMsgInfo;
import com.beltenor.transferlib.entity.TransferFileInfo;
import com.beltenor.transferlib.enums.CoverStrategy;
import com.beltenor.transferlib.enums.ResponseType;
import com.beltenor.transferlib.enums.TaskState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The file-transfer receiver that TransferUtil drives. It listens on a control port and a data
 * port and speaks this project's own wire format:
 * <ul>
 * <li>Control connection: UTF-8 JSON objects, one a line. The sender sends
 * {"type":"request","taskId","deviceId","deviceName","files":[{"id","name","extensionName","size"}]},
 * {"type":"cancel","taskId"} and {"type":"msg","lineId","msg"}. The receiver reports each state
 * change of the task as {"type":"state","taskId","state":TaskState.value,"errorCode"}, and sends
 * {"type":"ping"} on resumeSendPing().</li>
 * <li>Data connection, opened by the sender once the state Confirming came: the taskId and a
 * newline, then the files' bytes one after another in request order; the sender closes it after
 * the last byte and keeps the control connection until an end state comes.</li>
 * </ul>
 * Events reach the listener on this class's threads. A task that does not end in TransferDone
 * leaves none of its files behind.
 */
public class FileTransferUtil {
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_WRITE = 2;
    public static final int ERROR_FILE_SIZE = 8;

    private static final FileTransferUtil INSTANCE = new FileTransferUtil();

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private ServerSocket controlServer;
    private ServerSocket dataServer;
    private volatile FileTransferEventListener listener;
    private int bufferSize;
    private String deviceId;
    private String deviceName;

    private static class Session {
        final FileTransferTask task = new FileTransferTask();
        final Socket control;
        Socket data;
        File[] targets = new File[0];
        long total;
        boolean ended;

        Session(Socket control) {
            this.control = control;
        }
    }

    public static FileTransferUtil getInstance() {
        return INSTANCE;
    }

    /** Listens on both ports (0: any free port); false when either can't be bound. */
    public synchronized boolean init(int controlPort, int dataPort, int bufferSize, String id, String name,
                                     FileTransferEventListener listener) {
        unInit();
        this.bufferSize = bufferSize;
        this.deviceId = id;
        this.deviceName = name;
        try {
            controlServer = new ServerSocket(controlPort);
            dataServer = new ServerSocket(dataPort);
        } catch (IOException e) {
            this.listener = listener;
            log("init: " + e);
            unInit();
            return false;
        }
        this.listener = listener;
        acceptLoop(controlServer, true);
        acceptLoop(dataServer, false);
        return true;
    }

    /** Stops listening and drops every connection; the tasks still open end without events. */
    public synchronized void unInit() {
        listener = null;
        FileUtils.closeQuietly(controlServer);
        FileUtils.closeQuietly(dataServer);
        controlServer = null;
        dataServer = null;
        for (Socket socket : connections) {
            FileUtils.closeQuietly(socket);
        }
        sessions.clear();
    }

    public FileTransferTask getTask(String taskId) {
        Session session = sessions.get(taskId);
        return session == null ? null : session.task;
    }

    /** The app's answer to transferRequestEvent; accepted files are saved under savePath. */
    public void FileTransferResponse(String taskId, ResponseType type, String savePath, CoverStrategy strategy) {
        final Session session = sessions.get(taskId);
        if (session != null) {
            thread(() -> respond(session, type, savePath, strategy));
        }
    }

    public void cancelFileTransfer(String taskId) {
        final Session session = sessions.get(taskId);
        if (session != null) {
            thread(() -> end(session, TaskState.Cancel, 0));
        }
    }

    /** Tells each sender whose task is still open that this receiver is alive. */
    public void resumeSendPing() {
        thread(() -> {
            for (Session session : sessions.values()) {
                synchronized (session) {
                    if (!session.ended) {
                        send(session, "{\"type\":\"ping\"}");
                    }
                }
            }
        });
    }

    private void acceptLoop(ServerSocket server, boolean control) {
        thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    connections.add(socket);
                    thread(() -> {
                        try {
                            if (control) {
                                serveControl(socket);
                            } else {
                                serveData(socket);
                            }
                        } finally {
                            connections.remove(socket);
                            FileUtils.closeQuietly(socket);
                        }
                    });
                } catch (IOException e) {
                    log("accept: " + e);
                }
            }
        });
    }

    private void serveControl(Socket socket) {
        Session session = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                JSONObject message = new JSONObject(line);
                String type = message.optString("type");
                if ("request".equals(type)) {
                    session = request(socket, message);
                } else if ("cancel".equals(type)) {
                    end(sessions.get(message.optString("taskId")), TaskState.TransferCancel, 0);
                } else if ("msg".equals(type)) {
                    LineMsgInfo info = new LineMsgInfo();
                    info.setLineId(message.optString("lineId"));
                    info.setMsg(message.optString("msg"));
                    FileTransferEventListener l = listener;
                    if (l != null) {
                        l.lineMsgInfoEvent(info);
                    }
                }
            }
        } catch (IOException | JSONException e) {
            log("control: " + e);
        }
        // The sender went away before its task ended.
        end(session, TaskState.InError, ERROR_NETWORK);
    }

    private Session request(Socket socket, JSONObject message) {
        JSONArray files = message.optJSONArray("files");
        int count = files == null ? 0 : files.length();
        TransferFileInfo[] fileList = new TransferFileInfo[count];
        String[] nameList = new String[count];
        for (int i = 0; i < count; i++) {
            JSONObject file = files.optJSONObject(i);
            TransferFileInfo info = new TransferFileInfo();
            info.setId(file.optString("id"));
            info.setName(file.optString("name"));
            info.setExtensionName(file.optString("extensionName"));
            info.setSize(file.optLong("size"));
            fileList[i] = info;
            nameList[i] = info.getName() + info.getExtensionName();
        }
        FileTransferRequestInfo request = new FileTransferRequestInfo();
        request.setTaskId(message.optString("taskId"));
        request.setSenderIp(socket.getInetAddress().getHostAddress());
        request.setReceiveIp(socket.getLocalAddress().getHostAddress());
        request.setSenderDeviceId(message.optString("deviceId"));
        request.setSenderDeviceName(message.optString("deviceName"));
        request.setReceiveDeviceId(deviceId);
        request.setReceiveDeviceName(deviceName);
        request.setBufferSize(bufferSize);
        request.setNameList(nameList);
        request.setFileList(fileList);
        Session session = new Session(socket);
        session.task.setRequestInfo(request);
        session.task.setBufferSize(bufferSize);
        session.task.setLocalPort(socket.getLocalPort());
        session.task.setRemoteControlPort(socket.getPort());
        sessions.put(request.getTaskId(), session);
        setState(session, TaskState.Waiting, 0);
        FileTransferEventListener l = listener;
        if (l != null) {
            l.transferRequestEvent(request);
        }
        return session;
    }

    private void respond(Session session, ResponseType type, String savePath, CoverStrategy strategy) {
        if (type != ResponseType.confirming) {
            end(session, TaskState.Reject, 0);
            return;
        }
        File dir = new File(savePath);
        dir.mkdirs();
        TransferFileInfo[] files = session.task.getRequestInfo().getFileList();
        long total = 0;
        for (TransferFileInfo file : files) {
            total += file.getSize();
        }
        if (total > dir.getUsableSpace()) {
            end(session, TaskState.InError, ERROR_FILE_SIZE);
            return;
        }
        File[] targets = new File[files.length];
        try {
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                String extension = files[i].getExtensionName();
                File target = new File(dir, new File(name + extension).getName());
                for (int k = 1; strategy == CoverStrategy.Rename && target.exists(); k++) {
                    target = new File(dir, new File(name + "(" + k + ")" + extension).getName());
                }
                // Created now, so that a later file of the same name in this task is renamed too.
                new FileOutputStream(target).close();
                targets[i] = target;
                files[i].setPath(target.getAbsolutePath());
            }
        } catch (IOException e) {
            log("save: " + e);
            session.targets = targets;
            end(session, TaskState.InError, ERROR_WRITE);
            return;
        }
        synchronized (session) {
            session.targets = targets;
            session.total = total;
        }
        if (!setState(session, TaskState.CheckLocalFileInfo, 0)) {
            deleteTargets(session);
        }
        setState(session, TaskState.Confirming, 0);
    }

    private void serveData(Socket socket) {
        Session session = null;
        try {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream taskId = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0 && b != '\n'; ) {
                taskId.write(b);
            }
            Session found = sessions.get(taskId.toString("UTF-8"));
            if (found == null) {
                return;
            }
            synchronized (found) {
                if (found.ended || found.data != null || found.task.getTaskState() != TaskState.Confirming.value) {
                    return;
                }
                found.data = socket;
                session = found;
            }
            setState(session, TaskState.Transmitting, 0);
            TransferFileInfo[] files = session.task.getRequestInfo().getFileList();
            byte[] buffer = new byte[bufferSize];
            long start = System.currentTimeMillis();
            for (int i = 0; i < files.length; i++) {
                long left = files[i].getSize();
                try (OutputStream out = new FileOutputStream(session.targets[i])) {
                    while (left > 0) {
                        int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                        if (n < 0) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        left -= n;
                        received(session, n, start);
                    }
                }
            }
            // Bytes past the declared sizes show as progress over 100; the task then fails.
            boolean extra = false;
            for (int n; (n = in.read(buffer)) >= 0; ) {
                extra = true;
                received(session, n, start);
            }
            end(session, extra ? TaskState.InError : TaskState.TransferDone, extra ? ERROR_FILE_SIZE : 0);
        } catch (IOException e) {
            log("data: " + e);
        } finally {
            if (session != null) {
                end(session, TaskState.InError, ERROR_NETWORK);
                if (session.task.getTaskState() != TaskState.TransferDone.value) {
                    deleteTargets(session);
                }
            }
        }
    }

    private void received(Session session, int n, long start) {
        FileTransferTask task = session.task;
        long length = task.getTransferLength() + n;
        task.setTransferLength(length);
        task.setTransferRate(length * 1000 / Math.max(1, System.currentTimeMillis() - start));
        int progress = session.total == 0 ? 100 : (int) (length * 100 / session.total);
        FileTransferEventListener l = listener;
        if (progress != task.getProgress() && l != null) {
            task.setProgress(progress);
            FileTransferProgress event = new FileTransferProgress();
            event.setTaskId(task.getRequestInfo().getTaskId());
            event.setProgress(progress);
            event.setTransferLength(length);
            event.setTransferRate(task.getTransferRate());
            l.progressChangeEvent(event);
        }
    }

    /** Ends a task once: its last state goes to the sender and the app. */
    private void end(Session session, TaskState state, int errorCode) {
        if (session == null || !setState(session, state, errorCode)) {
            return;
        }
        FileTransferEventListener l = listener;
        if (state == TaskState.InError && l != null) {
            FileTransferError error = new FileTransferError();
            error.setTaskId(session.task.getRequestInfo().getTaskId());
            error.setErrorCode(errorCode);
            l.taskErrorEvent(error);
        }
    }

    /**
     * False when the task has ended already. An end state closes the data connection, and every one
     * but TransferDone deletes the task's files, before the state is told.
     */
    private boolean setState(Session session, TaskState state, int errorCode) {
        String taskId = session.task.getRequestInfo().getTaskId();
        synchronized (session) {
            if (session.ended) {
                return false;
            }
            session.ended = state == TaskState.TransferDone || state == TaskState.Reject || state == TaskState.Cancel
                    || state == TaskState.TransferCancel || state == TaskState.InError;
            session.task.setTaskState(state.value);
            session.task.setErrorCode(errorCode);
            if (session.ended) {
                FileUtils.closeQuietly(session.data);
                if (state != TaskState.TransferDone) {
                    deleteTargets(session);
                }
            }
            try {
                send(session, new JSONObject().put("type", "state").put("taskId", taskId)
                        .put("state", state.value).put("errorCode", errorCode).toString());
            } catch (JSONException ignored) {
            }
        }
        FileTransferState event = new FileTransferState();
        event.setTaskId(taskId);
        event.setStat(state.value);
        event.setErrorCode(errorCode);
        FileTransferEventListener l = listener;
        if (l != null) {
            l.taskStateChangeEvent(event);
        }
        return true;
    }

    private void send(Session session, String line) {
        try {
            OutputStream out = session.control.getOutputStream();
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            log("send: " + e);
        }
    }

    private void deleteTargets(Session session) {
        for (File target : session.targets) {
            if (target != null) {
                target.delete();
            }
        }
    }

    private void log(String msg) {
        FileTransferEventListener l = listener;
        if (l != null) {
            l.logger(Log.WARN, msg);
        }
    }

    /** A daemon thread whose failures are logged, never thrown. */
    private void thread(Runnable body) {
        Thread thread = new Thread(() -> {
            try {
                body.run();
            } catch (Throwable t) {
                log("transfer: " + t);
            }
        }, "file-transfer");
        thread.setDaemon(true);
        thread.start();
    }
}
