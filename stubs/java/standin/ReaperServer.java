package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the analytics server the SDK reports to, on 127.0.0.1 over HTTPS (certificate in
 * stubs/reaper/standin.p12). It keeps what the SDK sends: event reports (report3; post3 and the
 * send statistics, statis, come zlib-compressed with a CRC32 header that it checks), and answers
 * the server config (config2) and app config (appparams) it holds and the device ids (didsync) it
 * assigns. refusals makes it answer the next event reports with 503.
 * Run alone: java standin.ReaperServer [port] (18720 by default, the port the manifest names).
 */
public final class ReaperServer implements Closeable {
    public static final class Request {
        public final String path;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String path, Map<String, String> headers, byte[] body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    private final SSLContext ssl;
    private final ServerSocket socket;
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    public final AtomicInteger refusals = new AtomicInteger();
    public volatile String serverConfig = "[]";
    public volatile String appConfig = "{}";
    private final Map<String, String> assignedIds = new ConcurrentHashMap<>();

    public ReaperServer(int port) throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("reaper.standin.keystore", "stubs/reaper/standin.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        socket = ssl.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "reaper-standin");
        accept.setDaemon(true);
        accept.start();
    }

    public String url() {
        return "https://127.0.0.1:" + socket.getLocalPort();
    }

    /** Sockets that trust this server's certificate, for the clients on this machine. */
    public SSLSocketFactory clientSocketFactory() {
        return ssl.getSocketFactory();
    }

    public List<Request> received(String endpoint) {
        List<Request> found = new CopyOnWriteArrayList<>();
        for (Request r : requests) {
            if (r.path.endsWith("/" + endpoint)) found.add(r);
        }
        return found;
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                new Thread(() -> serve(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String target = line[1];
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            answer(s.getOutputStream(), handle(path, headers, body));
        } catch (Exception e) {
            // a broken request only ends its connection
        }
    }

    private Object[] handle(String path, Map<String, String> headers, byte[] body) throws Exception {
        String checksum = headers.get("");
        if (checksum != null) {
            CRC32 crc = new CRC32();
            crc.update(body);
            if (!checksum.equals(String.valueOf(crc.getValue()))) return new Object[]{400, "bad checksum"};
        }
        if (path.endsWith("/post3") || path.endsWith("/statis")) body = inflate(body);
        if (path.endsWith("/report3") || path.endsWith("/post3")) {
            if (refusals.getAndUpdate(n -> Math.max(n - 1, 0)) > 0) return new Object[]{503, "busy"};
            requests.add(new Request(path, headers, body));
            System.out.println("[analytics] " + path + ": " + (new String(body, StandardCharsets.UTF_8).split("\n", -1).length - 1)
                    + " lines, " + body.length + " bytes");
            return new Object[]{200, "ok"};
        }
        requests.add(new Request(path, headers, body));
        if (path.endsWith("/statis")) return new Object[]{200, "ok"};
        if (path.endsWith("/config2")) return new Object[]{200, serverConfig};
        if (path.endsWith("/appparams")) return new Object[]{200, appConfig};
        if (path.endsWith("/didsync")) {
            Map<String, String> form = LoginServer.form(new String(body, StandardCharsets.UTF_8));
            String did = assignedIds.computeIfAbsent(form.getOrDefault("did", ""), k -> "S" + (assignedIds.size() + 1000));
            return new Object[]{200, "{\"did\":\"" + did + "\"}"};
        }
        return new Object[]{404, "no such endpoint"};
    }

    private static byte[] inflate(byte[] data) throws Exception {
        return new InflaterInputStream(new ByteArrayInputStream(data)).readAllBytes();
    }

    private static void answer(OutputStream out, Object[] status) throws IOException {
        byte[] body = ((String) status[1]).getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status[0] + " X\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c == -1) throw new IOException("connection closed");
            if (c != '\r') sb.append((char) c);
        }
        return sb.toString();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        ReaperServer server = new ReaperServer(args.length > 0 ? Integer.parseInt(args[0]) : 18720);
        System.out.println("analytics stand-in on " + server.url());
        Thread.currentThread().join();
    }
}
