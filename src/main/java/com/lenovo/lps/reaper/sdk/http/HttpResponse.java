/*
 * Carries the status code and decoded body that HttpUtil.send fills, plus the charset parser it
 * uses.
 */
package com.lenovo.lps.reaper.sdk.http;

public class HttpResponse {
    
    /**
     * Status code of the HTTP response.
     */
    public int statusCode = -1;
    
    /**
     * The body of the HTTP response.
     */
    public String body = null;
    
    /**
     * Skips the first field, the media type, and returns the value of the first parameter written
     * exactly as charset=value, e.g. "text/html; charset=UTF-8" gives UTF-8; a differently cased
     * name, a value containing '=' or a null header gives ISO-8859-1.
     */
    public static String parseCharset(String contentTypeString) {

        if (contentTypeString != null) {
            String[] fields = contentTypeString.split(";");
            for (int i = 1; i < fields.length; i++) {
                String param = fields[i].trim();
                String[] parts = param.split("=");
                if (parts.length == 2 && parts[0].equals("charset")) {
                    return parts[1];
                }
            }
        }

        return "ISO-8859-1";
    }
}
