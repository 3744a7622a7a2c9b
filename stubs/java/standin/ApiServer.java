package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's API server, which is outside and can't be reached here: a JDK HTTP server
 * on 127.0.0.1 that HttpUtils is pointed at with the system property omnienjoy.api.host. It
 * answers the projection code (projection/code, projection/device), the feedback screen's log
 * upload (file/upload, a multipart form whose file it keeps in uploads) and its report
 * (device/feedback, kept in feedback), and through MemberApi the sign-in, membership, order and
 * update calls; other parts add their endpoints with handle(). An endpoint gets the request's
 * Authorization header as "authorization", and a form's text fields as properties; a byte[]
 * answer goes out as it is.
 */
public class ApiServer {
    /** Answers one request's body with {HTTP status, JSON body}. */
    public interface Endpoint {
        Object[] answer(JsonObject request);
    }

    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final Map<String, JsonObject> devicesByCode = new ConcurrentHashMap<>();
    public final MemberApi member;
    /** Uploaded files by name, and the feedback reports' data, in arrival order. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();

    private ApiServer(HttpServer server) {
        this.server = server;
        handle("projection/code", this::projectionCode);
        handle("projection/device", this::deviceForCode);
        member = new MemberApi(this);
        handle("file/upload", this::upload);
        handle("device/feedback", r -> {
            feedback.add(r.getAsJsonObject("data"));
            return new Object[]{200, MemberApi.answer(200, new JsonObject())};
        });
    }

    /** Port 0 picks a free port. */
    public static ApiServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer api = new ApiServer(server);
        server.start();
        return api;
    }

    /** The value for omnienjoy.api.host. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void handle(String path, Endpoint endpoint) {
        server.createContext("/" + path, exchange -> answer(exchange, endpoint));
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, Endpoint endpoint) throws IOException {
        Object[] answer;
        try {
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String body = new String(raw, StandardCharsets.UTF_8);
            JsonObject request = type != null && type.startsWith("multipart/form-data") ? form(raw, type)
                    : body.isEmpty() ? new JsonObject() : GSON.fromJson(body, JsonObject.class);
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization != null) {
                request.addProperty("authorization", authorization);
            }
            answer = endpoint.answer(request);
        } catch (RuntimeException e) {
            answer = new Object[]{400, error(e.toString())};
        }
        byte[] bytes = answer[1] instanceof byte[] ? (byte[]) answer[1] : GSON.toJson(answer[1]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders((int) answer[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A multipart form: text fields as properties, a file part as its file name, its bytes in "files". */
    private static JsonObject form(byte[] raw, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim();
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        JsonObject request = new JsonObject();
        JsonObject files = new JsonObject();
        for (String part : text.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (head < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(head + 4, part.length() - 2);
            if (name.group(3) == null) {
                request.addProperty(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                request.addProperty(name.group(1), name.group(3));
                files.addProperty(name.group(3), Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.ISO_8859_1)));
            }
        }
        request.add("files", files);
        return request;
    }

    /** Keeps the form's file and answers where it is. */
    private Object[] upload(JsonObject request) {
        String name = request.get("file").getAsString();
        uploads.put(name, Base64.getDecoder().decode(request.getAsJsonObject("files").get(name).getAsString()));
        JsonObject data = new JsonObject();
        data.addProperty("url", url() + "/files/" + name);
        return new Object[]{200, MemberApi.answer(200, data)};
    }

    static JsonObject error(String desc) {
        JsonObject error = new JsonObject();
        error.addProperty("desc", desc);
        return error;
    }

    /** Six digits worked out from the address; a code taken by another address moves on by one. */
    private Object[] projectionCode(JsonObject request) {
        JsonObject device = request.getAsJsonObject("data");
        String address = device.get("ip").getAsString() + ":" + device.get("port").getAsInt();
        int n = Math.floorMod(address.hashCode(), 1_000_000);
        while (true) {
            String code = String.format("%06d", n);
            JsonObject known = devicesByCode.putIfAbsent(code, device);
            if (known == null || address.equals(known.get("ip").getAsString() + ":" + known.get("port").getAsInt())) {
                devicesByCode.put(code, device);
                return new Object[]{200, codeAnswer(code, device)};
            }
            n = (n + 1) % 1_000_000;
        }
    }

    private Object[] deviceForCode(JsonObject request) {
        String code = request.getAsJsonObject("data").get("code").getAsString();
        JsonObject device = devicesByCode.get(code);
        return device == null ? new Object[]{404, error("no device has code " + code)}
                : new Object[]{200, codeAnswer(code, device)};
    }

    private static JsonObject codeAnswer(String code, JsonObject device) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.add("device", device);
        return answer;
    }
}
