package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * The API stand-in's sign-in, membership, order and update endpoints (ApiServer installs them).
 * Answers are {"code":200,"data":...}; a request whose Authorization token no session holds gets
 * {"code":40001}. Nobody is a member, no order is paid, no day is free and there is no newer
 * version until a caller of the methods below (the tests, or a person trying the app) says so;
 * the QR sign-in waits for scan() and confirm(), which stand for the phone (a phone-side client
 * posts them to login/qrcode/scan and login/qrcode/confirm).
 */
public class MemberApi {
    private final ApiServer server;
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<String, JsonObject> qrcodes = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> names = new ConcurrentHashMap<>();
    private final Map<String, String> memberUntil = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final Map<String, Integer> minutesUsed = new ConcurrentHashMap<>();
    /** The membership plans, prices in cents: member/products. */
    public final JsonArray plans = new JsonArray();
    /** The free-casting activities of function_mirror: member/activities. */
    public final JsonArray activities = new JsonArray();
    public volatile boolean freeDay;
    private static final int QR_VALIDITY = 120;
    private volatile JsonObject newVersion;
    private volatile byte[] apk;

    MemberApi(ApiServer server) {
        this.server = server;
        plan("tv_month", "Monthly", 2990, 1990, 30, 0);
        plan("tv_quarter", "Quarterly", 8970, 5490, 90, 0);
        plan("tv_year", "Yearly", 35880, 16800, 365, 1);
        server.handle("login/qrcode/generate", this::generate);
        server.handle("login/qrcode/verify", this::verify);
        // the phone's part, as a phone-side client sends it: {"data":{"qrcodeContent":...[,"userName":...]}}
        server.handle("login/qrcode/scan", r -> phoneStep(r, this::scan));
        server.handle("login/qrcode/confirm", r -> phoneStep(r, content -> confirm(content, data(r).get("userName").getAsString())));
        server.handle("login/logout", r -> ok(sessions.remove(token(r)) == null ? null : new JsonObject(), r));
        server.handle("user/member/info", r -> ok(userInfo(user(r)), r));
        server.handle("member/products", r -> ok(products(), r));
        server.handle("order/create", r -> ok(createOrder(user(r), data(r).get("memberId").getAsString()), r));
        server.handle("order/pay", r -> ok(payInfo(user(r), data(r)), r));
        server.handle("order/paymentResult", r -> ok(order(user(r), data(r)), r));
        server.handle("order/cancel", this::cancel);
        server.handle("member/activities", r -> ok(features(), r));
        server.handle("user/activity/report", this::report);
        server.handle("ota/appUpdate", r -> ok(version(), r));
        server.handle("download/", r -> apk == null ? new Object[]{404, new JsonObject()} : new Object[]{200, apk});
    }

    // ---- what the phone, the payment service or the operators do ----

    /** The phone scans the code that login/qrcode/generate handed out. */
    public void scan(String qrcodeContent) {
        qrcode(qrcodeContent).addProperty("state", 1);
    }

    /** The phone confirms the sign-in of userName; the next verify hands the TV its session. */
    public void confirm(String qrcodeContent, String userName) {
        JsonObject qr = qrcode(qrcodeContent);
        JsonObject session = signIn(userName);
        for (Map.Entry<String, JsonElement> e : session.entrySet()) {
            qr.add(e.getKey(), e.getValue());
        }
        qr.addProperty("state", 2);
    }

    /** A new session for userName: the data a verify answer carries (userId, userToken). */
    public JsonObject signIn(String userName) {
        String userId = "u" + Math.abs(userName.hashCode());
        String token = "t" + ids.incrementAndGet() + "-" + userId;
        sessions.put(token, userId);
        names.put(userId, userName);
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        data.addProperty("userToken", token);
        data.addProperty("userName", userName);
        return data;
    }

    /** The user's sessions end (as when the token expires). */
    public void endSessions(String userId) {
        sessions.values().removeIf(userId::equals);
    }

    public boolean hasSession(String userId) {
        return sessions.containsValue(userId);
    }

    /** userId is a member until the date (yyyy-MM-dd); null: no longer a member. */
    public void setMember(String userId, String until) {
        if (until == null) {
            memberUntil.remove(userId);
        } else {
            memberUntil.put(userId, until);
        }
    }

    /** The payment service reports the order paid: its user is a member for the plan's days more. */
    public void pay(String orderNo) {
        JsonObject order = orders.get(orderNo);
        String userId = order.get("userId").getAsString();
        Calendar until = Calendar.getInstance();
        String current = memberUntil.get(userId);
        if (current != null && current.compareTo(day(until)) > 0) {
            until.setTime(parse(current, "yyyy-MM-dd"));
        }
        until.add(Calendar.DAY_OF_MONTH, order.get("validity").getAsInt());
        memberUntil.put(userId, day(until));
        order.addProperty("orderState", 2);
    }

    /** The payment service reports the order failed. */
    public void fail(String orderNo) {
        orders.get(orderNo).addProperty("orderState", 0);
    }

    /** 0 failed, 1 waiting for payment, 2 paid, 4 cancelled; -1 unknown. */
    public int orderState(String orderNo) {
        JsonObject order = orders.get(orderNo);
        return order == null ? -1 : order.get("orderState").getAsInt();
    }

    /** A version to offer on ota/appUpdate, and its file at downloadUrl. */
    public void publish(int versionCode, String versionName, boolean force, byte[] file) {
        JsonObject v = new JsonObject();
        v.addProperty("updatesAvailable", 1);
        v.addProperty("appName", "OMNIEnjoy");
        v.addProperty("appVersionCode", versionCode);
        v.addProperty("appVersionName", versionName);
        v.addProperty("updateContents", "Version " + versionName);
        v.addProperty("downloadUrl", server.url() + "/download/OMNIEnjoy-" + versionName + ".apk");
        v.addProperty("isForce", force ? 1 : 0);
        v.addProperty("appSize", String.valueOf(file.length));
        apk = file;
        newVersion = v;
    }

    /** A daily-allowance activity (type 2) of minutes a day, or a dated one (type 1). */
    public void addActivity(String activityId, int activityType, int dailyMinutes, String startDate, String endDate) {
        JsonObject a = new JsonObject();
        a.addProperty("activityId", activityId);
        a.addProperty("activityName", activityId);
        a.addProperty("activityType", activityType);
        a.addProperty("daliyFreeDuration", dailyMinutes);
        a.addProperty("activityStartDate", startDate);
        a.addProperty("activityEndDate", endDate);
        a.addProperty("activityRichDesc", "<b>" + dailyMinutes + " free minutes a day</b>");
        activities.add(a);
    }

    // ---- the endpoints ----

    private Object[] generate(JsonObject request) {
        String id = "qr" + ids.incrementAndGet();
        JsonObject qr = new JsonObject();
        qr.addProperty("qrcodeId", id);
        qr.addProperty("state", 0);
        qrcodes.put(id, qr);
        JsonObject data = new JsonObject();
        data.addProperty("qrcodeContent", "omnienjoy-login:" + id);
        System.out.println("[api] sign-in QR code omnienjoy-login:" + id);
        data.addProperty("validity", QR_VALIDITY);
        data.addProperty("qrcodeId", id);
        return new Object[]{200, answer(200, data)};
    }

    private Object[] verify(JsonObject request) {
        JsonObject qr = qrcodes.get(data(request).get("qrcodeId").getAsString());
        return new Object[]{200, qr == null ? answer(40000, null) : answer(200, qr)};
    }

    /** The phone's step on a code that generate handed out; an unknown code is refused by name, as an unknown projection code is. */
    private Object[] phoneStep(JsonObject request, Consumer<String> step) {
        String content = data(request).get("qrcodeContent").getAsString();
        if (qrcode(content) == null) {
            return new Object[]{404, ApiServer.error("no QR code " + content)};
        }
        step.accept(content);
        return new Object[]{200, answer(200, null)};
    }

    private JsonObject userInfo(String userId) {
        if (userId == null) {
            return null;
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        data.addProperty("userName", names.get(userId));
        data.addProperty("alias", "");
        data.addProperty("avatar", "");
        JsonArray members = new JsonArray();
        String until = memberUntil.get(userId);
        if (until != null && until.compareTo(day(Calendar.getInstance())) >= 0) {
            JsonObject m = new JsonObject();
            m.addProperty("productCategory", "product_tv");
            m.addProperty("memberExpirationDate", until);
            members.add(m);
        }
        data.addProperty("isMember", members.size());
        data.add("members", members);
        data.add("products", new JsonArray());
        return data;
    }

    private JsonArray products() {
        JsonObject category = new JsonObject();
        category.addProperty("productCategory", "product_tv");
        category.addProperty("productDesc", "Cast without a time limit");
        category.add("products", plans.deepCopy());
        JsonArray list = new JsonArray();
        list.add(category);
        return list;
    }

    private JsonObject createOrder(String userId, String memberId) {
        for (JsonElement p : plans) {
            if (userId != null && p.getAsJsonObject().get("memberId").getAsString().equals(memberId)) {
                JsonObject order = new JsonObject();
                order.addProperty("orderNo", "o" + ids.incrementAndGet());
                order.addProperty("payment", 0);
                order.add("validity", p.getAsJsonObject().get("validity"));
                order.add("favorablePrice", p.getAsJsonObject().get("favorablePrice"));
                order.addProperty("userId", userId);
                order.addProperty("orderState", 1);
                orders.put(order.get("orderNo").getAsString(), order);
                return order;
            }
        }
        return null;
    }

    private JsonObject order(String userId, JsonObject data) {
        JsonObject order = orders.get(data.get("orderNo").getAsString());
        return order == null || !order.get("userId").getAsString().equals(userId) ? null : order;
    }

    private JsonObject payInfo(String userId, JsonObject data) {
        JsonObject order = order(userId, data);
        if (order == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.addProperty("paymentInfo", "omnienjoy-pay:" + order.get("orderNo").getAsString() + ":" + order.get("favorablePrice").getAsInt());
        return info;
    }

    private Object[] cancel(JsonObject request) {
        JsonObject order = order(user(request), data(request));
        if (order != null && order.get("orderState").getAsInt() == 1) {
            order.addProperty("orderState", 4);
        }
        return ok(order, request);
    }

    private JsonObject features() {
        JsonObject mirror = new JsonObject();
        mirror.addProperty("featureId", "function_mirror");
        mirror.addProperty("featureName", "Casting");
        mirror.addProperty("isFree", freeDay ? 1 : 0);
        mirror.add("activities", activities.deepCopy());
        JsonArray features = new JsonArray();
        features.add(mirror);
        JsonObject data = new JsonObject();
        data.add("features", features);
        return data;
    }

    /** Minutes used today by the user (or this device, signed out), against the activity's daily minutes. */
    private Object[] report(JsonObject request) {
        JsonObject data = data(request);
        int daily = 0;
        for (JsonElement a : activities) {
            if (data.has("activityId") && a.getAsJsonObject().get("activityId").getAsString().equals(data.get("activityId").getAsString())) {
                daily = a.getAsJsonObject().get("daliyFreeDuration").getAsInt();
            }
        }
        String key = (request.has("userId") ? request.get("userId").getAsString() : "device") + day(Calendar.getInstance());
        int type = data.get("reportType").getAsInt();
        String reportId = data.get("reportId").getAsString();
        if (type == 1) {
            reportId = "r" + ids.incrementAndGet();
        } else if (type == 2) {
            long minutes = (parse(data.get("endTime").getAsString(), "yyyy-MM-dd HH:mm:ss").getTime()
                    - parse(data.get("startTime").getAsString(), "yyyy-MM-dd HH:mm:ss").getTime()) / 60000;
            minutesUsed.merge(key, (int) minutes, Integer::sum);
        }
        int used = minutesUsed.getOrDefault(key, 0);
        JsonObject answer = new JsonObject();
        answer.addProperty("remainDuration", daily - used);
        answer.addProperty("reportId", reportId);
        answer.addProperty("totalUsageDuration", used);
        return new Object[]{200, answer(200, answer)};
    }

    private JsonObject version() {
        if (newVersion == null) {
            JsonObject none = new JsonObject();
            none.addProperty("updatesAvailable", 0);
            return none;
        }
        return newVersion;
    }

    // ---- helpers ----

    private void plan(String memberId, String name, int price, int favorablePrice, int validity, int recommend) {
        JsonObject p = new JsonObject();
        p.addProperty("memberId", memberId);
        p.addProperty("memberType", String.valueOf(validity));
        p.addProperty("memberTypeName", name);
        p.addProperty("price", price);
        p.addProperty("favorablePrice", favorablePrice);
        p.addProperty("validity", validity);
        p.addProperty("isRecommend", recommend);
        p.addProperty("recommendLabel", recommend == 1 ? "Best value" : "");
        plans.add(p);
    }

    private JsonObject qrcode(String qrcodeContent) {
        return qrcodes.get(qrcodeContent.substring(qrcodeContent.indexOf(':') + 1));
    }

    private String token(JsonObject request) {
        return request.has("authorization") ? request.get("authorization").getAsString() : "";
    }

    /** The signed-in user of the request's token, or null. */
    private String user(JsonObject request) {
        return sessions.get(token(request));
    }

    private static JsonObject data(JsonObject request) {
        return request.has("data") ? request.getAsJsonObject("data") : new JsonObject();
    }

    /** 200 with the data; null data: the session is unknown (40001) or, with a session, the request is wrong (40000). */
    private Object[] ok(JsonElement data, JsonObject request) {
        return new Object[]{200, data != null ? answer(200, data) : answer(user(request) == null ? 40001 : 40000, null)};
    }

    static JsonObject answer(int code, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static String day(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static java.util.Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(text);
        }
    }
}
