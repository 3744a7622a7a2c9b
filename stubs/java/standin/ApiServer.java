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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's API server, which is outside and can't be reached here: a JDK HTTP server
 * on 127.0.0.1 that HttpUtils is pointed at with the system property omnienjoy.api.host. It
 * answers the projection code (projection/code, projection/device), and through MemberApi the
 * sign-in, membership, order and update calls; other parts add their endpoints with handle(). An
 * endpoint gets the request's Authorization header as "authorization"; a byte[] answer goes out
 * as it is.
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

    private ApiServer(HttpServer server) {
        this.server = server;
        handle("projection/code", this::projectionCode);
        handle("projection/device", this::deviceForCode);
        member = new MemberApi(this);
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
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject request = body.isEmpty() ? new JsonObject() : GSON.fromJson(body, JsonObject.class);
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

    private static JsonObject error(String desc) {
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
