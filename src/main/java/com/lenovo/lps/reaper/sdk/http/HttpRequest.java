/*
 * Request value that HttpUtil.send reads, copied field by field from an HttpRequestBuilder. The
 * maps and the body array are the builder's own objects, not copies, so later builder changes
 * reach this request too.
 */
package com.lenovo.lps.reaper.sdk.http;

import java.net.URL;
import java.util.HashMap;

public class HttpRequest {
    
    public final URL url;
    public final int timeout;
    // 0 = GET, 1 = POST
    public int method = 0;
    public final String contentType;
    public final byte[] body;
    public final HashMap<String, String> headers;
    public final HashMap<String, String> params;
    
    public HttpRequest(HttpRequestBuilder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.contentType = builder.contentType;
        this.headers = builder.headers;
        this.params = builder.params;
        this.body = builder.body;
        this.timeout = builder.timeout;
    }
}
