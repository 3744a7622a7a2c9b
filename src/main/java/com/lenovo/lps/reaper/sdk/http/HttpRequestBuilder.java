/*
 * Mutable holder whose fields HttpRequest copies; defaults are GET, plain text in ISO-8859-1 and a
 * 300,000 ms timeout that HttpUtil uses as the read timeout. The maps stay null until the first
 * add call.
 */
package com.lenovo.lps.reaper.sdk.http;

import java.net.URL;
import java.util.HashMap;

public class HttpRequestBuilder {
    
    // 0 = GET, 1 = POST
    public int method = 0;
    public URL url;
    public String contentType = "text/plain; charset=ISO-8859-1";
    public HashMap<String, String> headers;
    public HashMap<String, String> params;
    public byte[] body;
    public int timeout = 300000;
    
    /**
     * Remove-then-put leaves one entry per key, the last value added winning.
     */
    public final void addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.remove(key);
        params.put(key, value);
    }
    
    public final void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.remove(key);
        headers.put(key, value);
    }
}
