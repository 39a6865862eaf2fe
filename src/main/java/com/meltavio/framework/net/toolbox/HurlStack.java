/*
 * Opens an HttpURLConnection for a request, applies its current timeout to both connect and read,
 * adds the extra headers and, by method, writes the body. The connection is returned open for the
 * caller to read and disconnect; if setup fails it is disconnected here before the exception
 * propagates.
 */
package com.meltavio.framework.net.toolbox;

import com.meltavio.framework.net.RequestBody;
import com.meltavio.framework.net.base.Request;
import com.meltavio.framework.net.error.AuthFailureError;
import com.meltavio.framework.net.stack.HttpStack;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HttpStack over HttpURLConnection (so the JVM's http.proxyHost / http.proxyPort apply).
 */
public class HurlStack implements HttpStack {

    @Override
    public HttpURLConnection performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        // The policy's current timeout, so a retried attempt waits longer.
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        RequestBody entity = request.getRequestBody();
        // The RequestBody is written afresh on every attempt; without one the byte body is used.
        byte[] body = entity == null ? request.getBody() : null;
        boolean prepared = false;
        try {
            switch (request.getMethod()) {
                case Request.Method.DEPRECATED_GET_OR_POST:
                    if (entity != null || body != null) {
                        connection.setRequestMethod("POST");
                        writeBody(connection, request, entity, body);
                    } else {
                        connection.setRequestMethod("GET");
                    }
                    break;
                case Request.Method.GET:
                    connection.setRequestMethod("GET");
                    break;
                case Request.Method.POST:
                    connection.setRequestMethod("POST");
                    writeBody(connection, request, entity, body);
                    break;
                default:
                    throw new IllegalStateException("Unknown method type.");
            }
            // Only reached when setup finished; any exception leaves prepared false and the
            // finally disconnects.
            prepared = true;
        } finally {
            if (!prepared) {
                connection.disconnect();
            }
        }
        return connection;
    }

    private static void writeBody(HttpURLConnection connection, Request<?> request, RequestBody entity, byte[] body)
            throws IOException {
        // A POST with no body at all sends no output and no Content-Type.
        if (entity == null && body == null) {
            return;
        }
        connection.setDoOutput(true);
        connection.addRequestProperty(RequestBody.HEADER_CONTENT_TYPE, request.getBodyContentType());
        long length = entity != null ? entity.getContentLength() : body.length;
        // A known length turns on fixed-length streaming so the body is not buffered whole; -1
        // from a RequestBody leaves the default buffering.
        if (length >= 0) {
            connection.setFixedLengthStreamingMode(length);
        }
        OutputStream out = connection.getOutputStream();
        try {
            if (entity != null) {
                entity.writeTo(out);
            } else {
                out.write(body);
            }
        } finally {
            // Closing the stream ends the body; the response is read afterwards by BasicNetwork.
            out.close();
        }
    }
}
