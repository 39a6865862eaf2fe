/*
 * performRequest loops over attempts: each builds the Cookie header for the url, opens the
 * connection through the HttpStack, records headers and Set-Cookie values, then reads the body and
 * returns it for a 2xx status. A socket timeout goes to the request's retry policy, which either
 * lets the loop try again or throws; other IOExceptions end as NoConnectionError and a non-2xx
 * status as ServerError. The cookie list is shared by all dispatcher threads and only touched
 * under its own lock.
 */
package com.meltavio.framework.net.toolbox;

import com.meltavio.framework.net.base.Network;
import com.meltavio.framework.net.base.NetworkResponse;
import com.meltavio.framework.net.base.Request;
import com.meltavio.framework.net.base.VolleyError;
import com.meltavio.framework.net.error.NoConnectionError;
import com.meltavio.framework.net.error.ServerError;
import com.meltavio.framework.net.error.TimeoutError;
import com.meltavio.framework.net.stack.HttpStack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Performs a request over the HttpStack, retrying timeouts as the request's RetryPolicy allows.
 * Keeps the servers' cookies, each for the host that set it, and sends a cookie only where its
 * path and secure flag allow. The app talks to one backend under more than one address: the
 * session hosts share their cookies.
 */
public class BasicNetwork implements Network {

    private final HttpStack mHttpStack;
    private final List<HttpCookie> mCookies = new ArrayList<HttpCookie>();
    /**
     * Its first entry is the host all session hosts' cookies are stored under; with no session
     * hosts every cookie stays with its own host.
     */
    private final List<String> mSessionHosts;

    public BasicNetwork(HttpStack httpStack, String... sessionHosts) {
        mHttpStack = httpStack;
        mSessionHosts = Arrays.asList(sessionHosts);
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        while (true) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(request.getUrl());
                connection = mHttpStack.performRequest(request, cookieHeader(url));
                int statusCode = connection.getResponseCode();
                // HttpURLConnection returns -1 when no valid status line was read; this ends as
                // NoConnectionError below.
                if (statusCode == -1) {
                    throw new IOException("Could not retrieve response code from HttpUrlConnection.");
                }
                // Only the first value of each header is kept; the map ignores case, so
                // Content-Type and content-type find the same entry.
                Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() == null) {
                        continue;
                    }
                    headers.put(header.getKey(), header.getValue().get(0));
                    if (header.getKey().equalsIgnoreCase("Set-Cookie")) {
                        saveCookies(url, header.getValue());
                    }
                }
                // For 4xx and 5xx the body comes from the error stream, which may be null; readAll
                // then yields an empty array.
                InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
                NetworkResponse response = new NetworkResponse(statusCode, readAll(in), headers);
                // Anything outside 200-299, 1xx and 3xx included, is thrown as ServerError
                // carrying the response already read.
                if (statusCode < 200 || statusCode > 299) {
                    throw new ServerError(response);
                }
                return response;
            } catch (SocketTimeoutException e) {
                // retry throws the TimeoutError once retries are used up; otherwise the loop sends
                // again with the grown timeout, which HurlStack reads from the request.
                request.getRetryPolicy().retry(new TimeoutError());
            } catch (IOException e) {
                throw new NoConnectionError(e);
            } finally {
                // Each attempt's connection is closed, the returned one too, since its body is
                // already in memory.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /** The host the url's cookies are kept for: the first session host for all of them. */
    private String cookieHost(URL url) {
        // Example: with session hosts H1 and H2, a url on H2 maps to H1, while any other host maps
        // to itself.
        return mSessionHosts.contains(url.getHost()) ? mSessionHosts.get(0) : url.getHost();
    }

    private static String path(URL url) {
        return url.getPath().isEmpty() ? "/" : url.getPath();
    }

    /** Whether the cookie goes with a request to the url: to its host, under its path, over https if secure. */
    private boolean sendsTo(HttpCookie cookie, URL url) {
        String path = path(url);
        String scope = cookie.getPath();
        // Path matching: scope /app matches /app and /app/list but not /apple, because the
        // character after the scope must be a slash unless the scope already ends in one.
        return cookie.getDomain().equalsIgnoreCase(cookieHost(url))
                && (!cookie.getSecure() || "https".equals(url.getProtocol()))
                && path.startsWith(scope)
                && (path.length() == scope.length() || scope.endsWith("/") || path.charAt(scope.length()) == '/');
    }

    private Map<String, String> cookieHeader(URL url) {
        StringBuilder cookie = new StringBuilder();
        synchronized (mCookies) {
            for (HttpCookie entry : mCookies) {
                if (!sendsTo(entry, url)) {
                    continue;
                }
                if (cookie.length() > 0) {
                    cookie.append("; ");
                }
                cookie.append(entry.getName()).append('=').append(entry.getValue());
            }
        }
        // An empty map adds no header at all; otherwise cookies are joined in list order, e.g.
        // a=1; b=2.
        return cookie.length() == 0 ? Collections.<String, String>emptyMap()
                : Collections.singletonMap("Cookie", cookie.toString());
    }

    /**
     * A cookie is kept for its host alone (a Domain attribute doesn't widen it), and without a path
     * for the url's directory.
     */
    private void saveCookies(URL url, List<String> setCookies) {
        String path = path(url);
        synchronized (mCookies) {
            for (String setCookie : setCookies) {
                try {
                    // HttpCookie.parse throws IllegalArgumentException on a malformed header; that
                    // header is skipped and the others are still stored.
                    for (HttpCookie cookie : HttpCookie.parse(setCookie)) {
                        cookie.setDomain(cookieHost(url));
                        if (cookie.getPath() == null || !cookie.getPath().startsWith("/")) {
                            // The default path is the url's directory: /app/list gives /app, and
                            // /list or an empty path gives /.
                            cookie.setPath(path.substring(0, Math.max(1, path.lastIndexOf('/'))));
                        }
                        // HttpCookie equality is by name, domain and path, so this replaces an
                        // earlier cookie of the same scope; an expired one, such as Max-Age=0,
                        // thus only deletes it.
                        mCookies.remove(cookie);
                        if (!cookie.hasExpired()) {
                            mCookies.add(cookie);
                        }
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
        }
        return bytes.toByteArray();
    }
}
