package standin;

import com.beltenor.common.HexUtil;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the sign-in server of the login module (com.lenovo.stv.ail.login): a plain JDK HTTP
 * server on 127.0.0.1, not a rebuild of the real service. It answers the module's form posts from
 * what they carry: it texts no SMS but keeps the code it "sent" (sentCode), checks the MD5 signs
 * against the realm keys it knows (the blank realm has the blank key), takes a password login as a
 * well-formed pair of RSA blocks (it holds no private key, so it can't read them and signs in the
 * device's own account), shows a QR page that a phone "scans" with GET PATH_QRCODE?sn=..&mobile=..,
 * and issues, refreshes and forgets ST/TGT tokens. Every answer is HTTP 200 with the error in "code".
 * start() picks a free port and sets the system property lid.host.url, which the module reads;
 * main(port) runs it alone (then start the app with -Dlid.host.url=http://127.0.0.1:port/).
 */
public final class LoginServer {
    private static LoginServer running;
    private static final SecureRandom RANDOM = new SecureRandom();

    public final HttpServer http;
    public final String url;
    private final Map<String, String> realms = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> qrScans = new HashMap<>();
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, String> tgts = new HashMap<>();
    private final Map<String, HttpHandler> routes = new HashMap<>();

    public static synchronized LoginServer start() throws IOException {
        if (running == null) {
            running = new LoginServer(0);
            System.setProperty("lid.host.url", running.url);
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        LoginServer server = new LoginServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("sign-in stand-in at " + server.url);
    }

    private LoginServer(int port) throws IOException {
        realms.put("", "");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        post("/lid/lidcloud/sendRegLoginCode", f -> {
            if (!signed(f, f.get("mobile"))) return error(400, "sign error");
            codes.put(f.get("mobile"), String.format("%06d", RANDOM.nextInt(1000000)));
            return answer(200, true, "ok", null);
        });
        post("/lid/lidcloud/regLoginByVerification", f -> {
            if (!signed(f, f.get("code") + f.get("mobile"))) return error(400, "sign error");
            String code = codes.get(f.get("mobile"));
            if (code == null || !code.equals(f.get("code"))) return error(400, "验证码错误");
            codes.remove(f.get("mobile"));
            return answer(200, true, "ok", session(f.get("mobile")));
        });
        post("/pwd", f -> {
            if (!rsaBlock(f.get("mobile")) || !rsaBlock(f.get("password"))) {
                return error(400, "USS-0100 bad account");
            }
            return answer(200, true, "ok", session("TV-" + f.get("deviceid")));
        });
        post("/lid/lidcloud/loginUrl", f -> {
            qrScans.put(f.get("sn"), "");
            return answer(200, true, "ok", url + "lid/qrcode/mobile/lecloud/lecloudlogin.html?sn=" + f.get("sn"));
        });
        http.createContext("/lid/qrcode/mobile/lecloud/lecloudlogin.html", exchange -> {
            Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
            boolean shown;
            synchronized (this) {
                shown = qrScans.containsKey(q.get("sn")) && q.get("mobile") != null;
                if (shown) qrScans.put(q.get("sn"), q.get("mobile"));
            }
            send(exchange, shown ? 200 : 404, shown ? "signed in" : "no such code");
        });
        post("/lid/lidcloud/checkeScanLoginStatus", f -> {
            String mobile = qrScans.get(f.get("sn"));
            if (mobile == null || mobile.isEmpty()) return answer(200, false, "waiting", null);
            qrScans.remove(f.get("sn"));
            return answer(200, true, "ok", session(mobile));
        });
        post("/st", f -> token(f, false));
        post("/lid/lidcloud/renewTgt", f -> token(f, true));
        post("/lid/lidcloud/logout", f -> {
            tgts.values().removeIf(m -> m.equals(f.get("lenovoId")));
            return answer(200, true, "ok", null);
        });
        http.start();
    }

    /** The realm's key for its signs, as the realm's owner registered it with the server. */
    public synchronized void addRealm(String realm, String key) {
        realms.put(realm, key);
    }

    /** The last sign-in code texted to this number and not yet used. */
    public synchronized String sentCode(String mobile) {
        return codes.get(mobile);
    }

    /** Whether the account holds a session the server hasn't ended. */
    public synchronized boolean signedIn(String mobile) {
        return tgts.containsValue(mobile);
    }

    private interface Route {
        Map<String, Object> answer(Map<String, String> form);
    }

    /** The handler that answers posts to this path, as started. */
    public HttpHandler route(String path) {
        return routes.get(path);
    }

    private void post(String path, Route route) {
        routes.put(path, exchange -> {
            Map<String, Object> answer;
            synchronized (this) {
                answer = route.answer(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            send(exchange, 200, new Gson().toJson(answer));
        });
        http.createContext(path, routes.get(path));
    }

    private Map<String, Object> token(Map<String, String> f, boolean renewTgt) {
        String mobile = tgts.get(f.get("tgt"));
        if (mobile == null) return error(401, "USS-0100 tgt unknown");
        String value = (renewTgt ? "TGT-" : "ST-") + UUID.randomUUID();
        if (renewTgt) {
            tgts.remove(f.get("tgt"));
            tgts.put(value, mobile);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", accounts.get(mobile));
        data.put("value", value);
        data.put("ttl", renewTgt ? 3456000 : 43200);
        data.put("success", true);
        data.put("realm", f.get("realm"));
        data.put("name", mobile);
        data.put("createTime", System.currentTimeMillis() / 1000);
        return answer(200, true, "ok", data);
    }

    private Map<String, Object> session(String mobile) {
        String accountId = accounts.computeIfAbsent(mobile, m -> String.valueOf(10001 + accounts.size()));
        String tgt = "TGT-" + UUID.randomUUID();
        tgts.put(tgt, mobile);
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("accountID", accountId);
        user.put("location", "CN");
        user.put("toModify", false);
        user.put("curtName", mobile);
        user.put("userName", mobile);
        user.put("verified", 1);
        user.put("nickName", mobile);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accountId", accountId);
        data.put("newuser", 0);
        data.put("st", "ST-" + UUID.randomUUID());
        data.put("stTTL", 43200);
        data.put("stTime", now);
        data.put("tgt", tgt);
        data.put("tgtTTL", 3456000);
        data.put("tgtTime", now);
        data.put("userInfo", user);
        return data;
    }

    private boolean signed(Map<String, String> f, String signed) {
        String key = realms.get(f.getOrDefault("realm", ""));
        return key != null && HexUtil.MD5Encode(signed + key).equals(f.get("sign"));
    }

    /** One block of RSA with a 512-bit key, in Base64. */
    private static boolean rsaBlock(String value) {
        try {
            return value != null && Base64.getMimeDecoder().decode(value).length == 64;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static Map<String, Object> error(int code, String message) {
        return answer(code, false, message, null);
    }

    private static Map<String, Object> answer(int code, boolean success, String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("success", success);
        answer.put("message", message);
        answer.put("status", success ? "OK" : code == 200 ? "WAIT" : "FAIL");
        answer.put("data", data);
        return answer;
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        if (body == null || body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
