package com.xiaomi.mitv.client;

import android.content.Context;

import com.xiaomi.mitv.entity.OrderInfoParam;
import com.xiaomi.mitv.utils.DeviceInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Xiaomi TV payment SDK's client, a billing service that can't be had here. It
 * gives an order a short key for its pay page and answers every payment query with "not paid"
 * (result 0); an unknown key gets status 1.
 */
public class MitvClient {
    private static final Map<String, OrderInfoParam> ORDERS = new ConcurrentHashMap<>();

    public static void initContext(Context context) {
        DeviceInfo.initContext(context);
    }

    public static String createShortkey(OrderInfoParam order, int a, int b, boolean c) throws JSONException {
        if (order.customerOrderId == null || order.customerOrderId.isEmpty()) {
            return new JSONObject().put("status", 1).put("msg", "no customerOrderId").toString();
        }
        String key = Integer.toHexString((order.customerOrderId + DeviceInfo.getInstance().getDeviceId()).hashCode());
        ORDERS.put(key, order);
        return new JSONObject().put("status", 0).put("data", new JSONObject().put("shortKey", key)).toString();
    }

    public static String queryPayResult(int type, String shortKey, boolean c) throws JSONException {
        if (!ORDERS.containsKey(shortKey)) {
            return new JSONObject().put("status", 1).put("status_msg", "unknown key").toString();
        }
        return new JSONObject().put("status", 0).put("status_msg", "ok")
                .put("data", new JSONObject().put("result", 0)).toString();
    }
}
