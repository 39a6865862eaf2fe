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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Performs a request over the HttpStack, retrying timeouts as the request's RetryPolicy allows.
 * Keeps the server's session cookies and sends them with every request: the app talks to one
 * backend under more than one address, so cookies are not kept per host.
 */
public class BasicNetwork implements Network {

    private final HttpStack mHttpStack;
    private final Map<String, String> mCookies = new LinkedHashMap<String, String>();

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        while (true) {
            HttpURLConnection connection = null;
            try {
                connection = mHttpStack.performRequest(request, cookieHeader());
                int statusCode = connection.getResponseCode();
                if (statusCode == -1) {
                    throw new IOException("Could not retrieve response code from HttpUrlConnection.");
                }
                Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() == null) {
                        continue;
                    }
                    headers.put(header.getKey(), header.getValue().get(0));
                    if (header.getKey().equalsIgnoreCase("Set-Cookie")) {
                        saveCookies(header.getValue());
                    }
                }
                InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
                NetworkResponse response = new NetworkResponse(statusCode, readAll(in), headers);
                if (statusCode < 200 || statusCode > 299) {
                    throw new ServerError(response);
                }
                return response;
            } catch (SocketTimeoutException e) {
                request.getRetryPolicy().retry(new TimeoutError());
            } catch (IOException e) {
                throw new NoConnectionError(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private Map<String, String> cookieHeader() {
        StringBuilder cookie = new StringBuilder();
        synchronized (mCookies) {
            for (Map.Entry<String, String> entry : mCookies.entrySet()) {
                if (cookie.length() > 0) {
                    cookie.append("; ");
                }
                cookie.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return cookie.length() == 0 ? Collections.<String, String>emptyMap()
                : Collections.singletonMap("Cookie", cookie.toString());
    }

    private void saveCookies(List<String> setCookies) {
        synchronized (mCookies) {
            for (String setCookie : setCookies) {
                try {
                    for (HttpCookie cookie : HttpCookie.parse(setCookie)) {
                        if (cookie.hasExpired()) {
                            mCookies.remove(cookie.getName());
                        } else {
                            mCookies.put(cookie.getName(), cookie.getValue());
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
