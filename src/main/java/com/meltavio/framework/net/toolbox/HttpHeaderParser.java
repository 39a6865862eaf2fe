/*
 * Reads a response's headers for its text charset and for cache metadata; lookups use exact names
 * such as Content-Type, so they match any case only when the map ignores case, as BasicNetwork's
 * does.
 */
package com.meltavio.framework.net.toolbox;

import com.meltavio.framework.net.base.Cache;
import com.meltavio.framework.net.base.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class HttpHeaderParser {

    /**
     * The replies are Chinese JSON: UTF-8 unless the Content-Type names another charset.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                // Split on the first '=' only, so a value holding '=' stays whole; e.g. text/html;
                // charset="GBK" yields GBK.
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

    /**
     * Cache entry from Date, Cache-Control (max-age; null for no-cache / no-store), Expires and
     * ETag. ttl and softTtl are absolute times.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long serverDate = parseDate(headers.get("Date"));
        long softExpire = 0;
        String cacheControl = headers.get("Cache-Control");
        boolean hasMaxAge = false;
        if (cacheControl != null) {
            // A no-cache or no-store token returns null wherever it appears, even after a max-age.
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // max-age=60 gives a soft expiry 60000 ms after now; an unparsable number
                        // leaves the Expires path open.
                        softExpire = now + Long.parseLong(token.substring(8)) * 1000;
                        hasMaxAge = true;
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        long expires = parseDate(headers.get("Expires"));
        // Expires counts only without max-age and with a Date: e.g. Date T and Expires T+300 s
        // give now+300000 ms. With neither, the expiry stays 0.
        if (!hasMaxAge && serverDate > 0 && expires >= serverDate) {
            softExpire = now + (expires - serverDate);
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.softTtl = softExpire;
        entry.ttl = softExpire;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;
        return entry;
    }

    private static long parseDate(String value) {
        if (value == null) {
            return 0;
        }
        // A new formatter per call, since SimpleDateFormat is not thread-safe; a missing or
        // unparsable date reads as 0.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(value).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
