package com.beltenor.engine.api;

import com.beltenor.engine.entity.DeviceInfo;
import com.beltenor.engine.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Collections;

/**
 * The projection code: the API server hands out a short code for this TV's address
 * (projection/code), and answers the address for a code (projection/device), so that a phone can
 * connect by typing the code. Callbacks arrive on the main thread.
 */
public class ProjectionCodeApi {
    private static final ProjectionCodeApi instance = new ProjectionCodeApi();
    private final Gson gson = new Gson();

    public interface ProjectionCodeCallback {
        void onSuccess(String code, DeviceInfo deviceInfo);

        void onError(String msg);
    }

    public static ProjectionCodeApi getInstance() {
        return instance;
    }

    public void getProjectionCode(String ip, int port, ProjectionCodeCallback callback) {
        BaseRequest<DeviceInfo> request = new BaseRequest<>();
        request.setData(new DeviceInfo(ip, port));
        post("projection/code", request, callback);
    }

    public void getDeviceInfo(String code, ProjectionCodeCallback callback) {
        BaseRequest<Object> request = new BaseRequest<>();
        request.setData(Collections.singletonMap("code", code));
        post("projection/device", request, callback);
    }

    /** The answer is {"code": "...", "device": DeviceInfo}; any other status is an error. */
    private void post(String api, BaseRequest<?> request, ProjectionCodeCallback callback) {
        HttpUtils.getInstance().postJson(api, gson.toJson(request), new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JsonObject answer = gson.fromJson(data, JsonObject.class);
                    callback.onSuccess(answer.get("code").getAsString(),
                            gson.fromJson(answer.get("device"), DeviceInfo.class));
                } catch (RuntimeException e) {
                    callback.onError("bad answer: " + data);
                }
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }
}
