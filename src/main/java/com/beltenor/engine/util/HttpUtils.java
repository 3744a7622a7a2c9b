/*
 * Wraps one shared OkHttpClient for GET, form POST, multipart upload and JSON POST calls against a
 * configurable API host. init() must run before any request: it builds the client and sets APIHOST
 * and UPDATA_URL, and until then client is null. Each request is enqueued on OkHttp's threads.
 * Success, error and progress results are posted to the main looper through one Handler, while
 * onStart runs directly on the caller's thread. get() takes a full URL; the other request methods
 * append their path to APIHOST.
 */
package com.beltenor.engine.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.beltenor.common.L;
import com.beltenor.common.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    /**
     * Holds 100, the same number of seconds init() sets for its timeouts. init() passes the
     * literal 100 instead of this field, so changing this field alone changes no timeout.
     */
    public static final int TIMEOUT = 100;
    /**
     * init() picks this host when isDebug is true and BASEHOST_RELEASE otherwise.
     */
    public static final String BASEHOST = "https://test-api.example";
    public static final String BASEHOST_RELEASE = "https://api.example/active";
    /**
     * Public and mutable. post, postFile and postJson read it each time they build a request, so a
     * later init() redirects every request made after it.
     */
    public static String APIHOST = "https://test-api.example/";
    /**
     * Built from the initial APIHOST at class load, and again by init() from the host it selects.
     */
    public static String UPDATA_URL = APIHOST + "config/update_apk.jsp";
    /**
     * Sent as the version field of every ntspheader object.
     */
    public static String version = "1.03";
    /**
     * Media type for postJson bodies; RequestBody.create uses its utf-8 charset to encode the JSON
     * string.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Null until init() runs; each init() replaces it with a new client that has 100-second
     * connect, write and read timeouts.
     */
    private OkHttpClient client;
    /**
     * Bound to the main looper, so callbacks posted through it run on the main thread whichever
     * OkHttp thread finished the call.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Listener supplied by the caller. Only onSuccess must be implemented; the other three do
     * nothing unless overridden.
     */
    public static abstract class HttpCallback {
        public abstract void onSuccess(String data);

        public void onError(String msg) {
        }

        public void onStart() {
        }

        public void onProgress(long progress, long total) {
        }
    }

    public void init(boolean isDebug) {
        // The system property omnienjoy.api.host, when set, replaces the host (a stand-in on this
        // machine in tests and runs).
        // Neither host ends in a slash, so one is appended to let APIHOST + Api form a path. Each
        // call starts from a base host, so repeated init() calls never double the slash.
        APIHOST = System.getProperty("omnienjoy.api.host", isDebug ? BASEHOST : BASEHOST_RELEASE);
        APIHOST += "/";
        UPDATA_URL = APIHOST + "config/update_apk.jsp";
        this.client = new OkHttpClient();
        // newBuilder starts from the default client's settings, and the built client with the
        // longer timeouts replaces it in the field.
        this.client = this.client.newBuilder().connectTimeout(100, TimeUnit.SECONDS).writeTimeout(100, TimeUnit.SECONDS).readTimeout(100, TimeUnit.SECONDS).build();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE the first time SingletonHolder is used, and class
     * initialization makes that creation thread-safe. The returned instance still needs init()
     * before it can send requests.
     */
    public static HttpUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        static final HttpUtils INSTANCE = new HttpUtils();

        private SingletonHolder() {
        }
    }

    // Request body that reports upload progress to the callback while writing.
    public class ProgressRequestBody extends RequestBody {
        /**
         * Assigned on each writeTo call; it buffers over the counting sink that wraps the sink
         * OkHttp passes in.
         */
        private BufferedSink bufferedSink;
        private HttpCallback callback;
        private RequestBody requestBody;

        public ProgressRequestBody(RequestBody requestBody, HttpCallback callback) {
            this.requestBody = requestBody;
            this.callback = callback;
        }

        /**
         * Returns a sink that forwards each write and then reports the running total. For example,
         * a 1000-byte body written as 400 and then 600 bytes reports 400 of 1000, then 1000 of
         * 1000.
         */
        private Sink sink(BufferedSink sink) {
            return new ForwardingSink(sink) {
                long bytesWritten = 0;
                long contentLength = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // The total length is fetched on the first write and cached. If the wrapped
                    // body reports 0, it is asked again on every write.
                    if (this.contentLength == 0) {
                        this.contentLength = ProgressRequestBody.this.contentLength();
                    }
                    this.bytesWritten += byteCount;
                    // Progress is posted to the main thread after each chunk, so reports arrive in
                    // write order but after the bytes have already been passed on.
                    HttpUtils.this.onProgress(ProgressRequestBody.this.callback, this.bytesWritten, this.contentLength);
                }
            };
        }

        @Override
        public MediaType contentType() {
            return this.requestBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return this.requestBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Because the counting sink sits under a buffer, progress is reported when the buffer
            // passes data down, not on every small write. The final flush pushes the remainder, so
            // the last report reaches the full length.
            this.bufferedSink = Okio.buffer(sink(sink));
            this.requestBody.writeTo(this.bufferedSink);
            this.bufferedSink.flush();
        }
    }

    /**
     * Builds a fresh object on each call holding only the version field, so callers can add to it
     * without affecting others.
     */
    public static JSONObject ntspheader() {
        JSONObject header = new JSONObject();
        try {
            header.put("version", version);
        } catch (Exception e) {
        }
        return header;
    }

    /**
     * Same wrapper as ntspheaderString, but returned as an object instead of its text.
     */
    public static JSONObject ntspheaderJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("ntspheader", ntspheader());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * postJson uses this text as the body when the caller passes empty JSON, for example
     * {"ntspheader":{"version":"1.03"}} with the current version.
     */
    public static String ntspheaderString() {
        JSONObject object = new JSONObject();
        try {
            object.put("ntspheader", ntspheader());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Error, progress and success all skip a null callback; otherwise they post to the main
     * handler, so the listener never runs on OkHttp's thread.
     */
    private void onError(final HttpCallback callback, final String msg) {
        if (callback != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(msg);
                }
            });
        }
    }

    private void onProgress(final HttpCallback callback, final long progress, final long length) {
        if (callback != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(progress, length);
                }
            });
        }
    }

    /**
     * Unlike the other helpers, this calls straight through, so onStart runs on the thread that
     * issued the request, before the call is enqueued.
     */
    private void onStart(HttpCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
    }

    private void onSuccess(final HttpCallback callback, final String data) {
        if (callback != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data);
                }
            });
        }
    }

    /**
     * path must be a full URL, because APIHOST is not prepended here. A non-2xx response is closed
     * and its status message goes to onError.
     */
    public void get(final String path, final HttpCallback callback) {
        Request request = new Request.Builder().url(path).build();
        onStart(callback);
        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpUtils.this.onError(callback, e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and closes the response before the
                    // text is posted.
                    HttpUtils.this.onSuccess(callback, response.body().string());
                    return;
                }
                response.close();
                HttpUtils.this.onError(callback, response.message());
            }
        });
    }

    /**
     * Sends params as a URL-encoded form, turning each value into text with toString, so every
     * value must be non-null; a null map sends an empty form. Api is appended to APIHOST; for
     * example "login" becomes the chosen host, a slash, then login.
     */
    public void post(String Api, Map<String, Object> params, final HttpCallback callback) {
        RequestBody requestBody;
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue().toString());
            }
            requestBody = builder.build();
        } else {
            requestBody = builder.build();
        }
        Request request = new Request.Builder().url(APIHOST + Api).post(requestBody).build();
        onStart(callback);
        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                HttpUtils.this.onError(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    HttpUtils.this.onSuccess(callback, response.body().string());
                    return;
                }
                response.close();
                HttpUtils.this.onError(callback, response.message());
            }
        });
    }

    /**
     * Builds a multipart form. The entry keyed exactly "file" must hold a File and is sent under
     * its file name; every other value is sent as text. params must be non-null, and no onStart is
     * fired, so the callback sees only success or error.
     */
    public void postFile(String Api, Map<String, Object> params, final HttpCallback callback) {
        RequestBody requestBody;
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key.equals("file")) {
                File file = (File) value;
                multipartBodyBuilder.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
            } else {
                multipartBodyBuilder.addFormDataPart(key, value.toString());
            }
            // Prints every key and value to standard output, including the File's toString.
            System.out.println("Key: " + key + ", Value: " + value);
        }
        Request.Builder req = new Request.Builder().url(APIHOST + Api).addHeader("Content-Type", "multipart/form-data; charset=UTF-8");
        requestBody = multipartBodyBuilder.build();
        Request.Builder req2 = req.post(requestBody);
        Request request = req2.build();
        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpUtils.this.onError(callback, e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    HttpUtils.this.onSuccess(callback, response.body().string());
                    return;
                }
                response.close();
                HttpUtils.this.onError(callback, response.message());
            }
        });
    }

    /**
     * url is relative to APIHOST, and empty or null json is replaced by the ntspheader wrapper.
     * The stored userToken, empty by default, goes into the Authorization header unchanged, while
     * the log shows only whether it is empty.
     */
    public void postJson(final String url, String json, final HttpCallback callback) {
        if (TextUtils.isEmpty(json)) {
            json = ntspheaderString();
        }
        String userToken = PreferenceUtils.INSTANCE.getString("userToken", "");
        L.d("http userToken:" + (TextUtils.isEmpty(userToken) ? "empty" : "***"));
        RequestBody body = RequestBody.create(json, JSON);
        L.http(APIHOST + url);
        L.http(json);
        Request request = new Request.Builder().addHeader("Content-Type", "application/json").addHeader("Authorization", userToken).url(APIHOST + url).post(body).build();
        onStart(callback);
        this.client.newBuilder().connectTimeout(100, TimeUnit.SECONDS).writeTimeout(100, TimeUnit.SECONDS).readTimeout(100, TimeUnit.SECONDS).build();
        this.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    L.http("http访问成功：data:" + result + "  <>" + HttpUtils.APIHOST + url + "\n\n");
                    HttpUtils.this.onSuccess(callback, result);
                    return;
                }
                // If the reason phrase is empty, as it always is over HTTP/2, the numeric status
                // is sent instead, for example "503".
                String errorMsg = response.message();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = String.valueOf(response.code());
                }
                L.http("http访问失败：data:" + response.code() + "\n\n" + errorMsg + "\n\n");
                response.close();
                HttpUtils.this.onError(callback, errorMsg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                L.http("http访问失败 onFailure：" + HttpUtils.APIHOST + url + "\n" + call.toString() + "\n" + e.toString());
                HttpUtils.this.onError(callback, e.getMessage());
                e.printStackTrace();
            }
        });
    }
}
