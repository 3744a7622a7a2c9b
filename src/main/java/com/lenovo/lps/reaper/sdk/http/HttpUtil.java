/*
 * Sends one HttpRequest over HTTPS with HttpsURLConnection and returns its status code and decoded
 * text body. When a fingerprint is given, server certificates are checked by a PinnedTrustManager.
 * The flow configures timeouts and headers, writes a POST body built from body or params, then
 * reads the whole response and decodes it with the charset from its Content-Type. I/O failures
 * surface as IOException, and the read path disconnects the connection in a finally block.
 */
package com.lenovo.lps.reaper.sdk.http;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpUtil {



    public static HttpResponse send(HttpRequest request, String hash1, String hash2)
            throws IOException {
        HttpResponse result = new HttpResponse();
        // The cast requires an https URL; any other scheme gives a connection that is not HTTPS
        // and the cast throws ClassCastException.
        HttpsURLConnection urlConn = (HttpsURLConnection) request.url.openConnection();
        // The pinned trust manager is installed when at least one fingerprint is non-empty.
        if (!TextUtils.isEmpty(hash1) || !TextUtils.isEmpty(hash2)) {
            try{
                X509TrustManager pinnedTrustManager = new PinnedTrustManager(hash1, hash2);
                TrustManager[] trustManagers = new TrustManager[]{pinnedTrustManager};
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, trustManagers, null);

                // Any failure building it, including an IllegalStateException from the
                // PinnedTrustManager constructor, is swallowed and the default socket factory
                // stays.
                urlConn.setSSLSocketFactory(sc.getSocketFactory());
            } catch (Exception ex) {
                // keep the default socket factory
            }
        }

        urlConn.setDoInput(true);
        urlConn.setUseCaches(false);
        // The connect timeout is fixed at 300,000 ms; only the read timeout comes from the
        // request.
        urlConn.setConnectTimeout(300000);
        urlConn.setReadTimeout(request.timeout);
        urlConn.setRequestProperty("Connection", "close");
        // Set before the custom headers, so a Content-Type entry in request.headers overrides it.
        urlConn.setRequestProperty("Content-Type", request.contentType);

        if (request.headers != null) {
            Iterator<Map.Entry<String, String>> iter = request.headers.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String name = entry.getKey();
                String val = entry.getValue();

                urlConn.setRequestProperty(name, val);
            }
        }

        switch (request.method) {
            case 0: // GET
                // GET sends no body; request.body and params are ignored.
                urlConn.setRequestMethod("GET");
                break;
            case 1: // POST
                urlConn.setRequestMethod("POST");

                byte[] postBody = request.body;

                // A ready body takes precedence and params are encoded only when body is null.
                // Each pair is URL-encoded in UTF-8 and followed by '&', so {a: "1 2"} becomes
                // a=1+2& with a trailing separator.
                if (postBody == null && request.params != null && request.params.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    try {
                        Iterator<Map.Entry<String, String>> iter = request.params.entrySet()
                                .iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, String> entry = iter.next();
                            String name = entry.getKey();
                            String val = entry.getValue();
                            sb.append(URLEncoder.encode(name, "UTF-8"));
                            sb.append('=');
                            sb.append(URLEncoder.encode(val, "UTF-8"));
                            sb.append('&');
                        }
                        postBody = sb.toString().getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException("Encoding not supported: UTF-8", e);
                    }
                }

                if (postBody != null) {
                    urlConn.setDoOutput(true);
                    // On a failed write the stream is closed, the connection dropped and the
                    // IOException rethrown to the caller.
                    DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());
                    try {
                        out.write(postBody);
                        out.close();
                    } catch (IOException e) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                            // already failing
                        }
                        urlConn.disconnect();
                        throw e;
                    }
                }
                break;
            default:
                // Any method value other than 0 or 1 fails here, after the connection object
                // exists but before anything is sent.
                throw new IllegalStateException("Unknown method type.");
        }

        ByteArrayOutputStream bout = null;
        BufferedInputStream in = null;

        try {
            // getResponseCode returns -1 when the response is not valid HTTP; statusCode and body
            // then keep their defaults -1 and null.
            if (urlConn.getResponseCode() != -1) {
                result.statusCode = urlConn.getResponseCode();

                int contentLength = urlConn.getContentLength();

                // Content-Length only sizes the buffer: a response without it (chunked or
                // compressed) reports -1 and is read to its end all the same.
                bout = new ByteArrayOutputStream(Math.max(contentLength, 32));
                in = new BufferedInputStream(urlConn.getInputStream());

                byte[] buf = new byte[1024];
                int n;

                // Reads in 1024-byte chunks until end of stream, so the whole body is held in
                // memory.
                while ((n = in.read(buf)) != -1) {
                    bout.write(buf, 0, n);
                }

                // For an error status getInputStream throws IOException, which reaches the caller
                // after the finally block, so no result is returned.
                result.body = bout.toString(HttpResponse.parseCharset(urlConn.getContentType()));
            }
        } catch (UnsupportedEncodingException e) {

            // An unknown charset name falls back to the platform default charset for the bytes
            // already read.
            if (bout != null) {
                result.body = bout.toString();
            }
        } finally {
            if (bout != null) {
                bout.close();
            }
            if (in != null) {
                in.close();
            }
            // Runs on every path out of the read block, including thrown exceptions.
            urlConn.disconnect();
        }

        return result;
    }


}
