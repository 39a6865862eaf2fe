/*
 * Stub backend server (stand-in for the app's server, which can't be had): one request as a
 * handler sees it (query and form parameters, the session's account), and the reply builders
 * for the ResponseDTO shape {rspCode, msg, properties, entity | entities}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Call {

    static final int OK = 200;
    static final int ERROR = 500;
    static final int AUTH_LOST = 502;
    static final int AUTH_NOT_ATTACH = 504;
    static final int NOT_LOGIN = 530;

    static final String SESSION_COOKIE = "SID";

    private final Store store;
    private final String path;
    private final Map<String, String> params = new HashMap<>();
    /** Part name → the bytes of the file uploaded under it (the first, if it repeats). */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private String sessionId;
    /** The session's account, null when not logged in. */
    Store.Account user;
    String setCookie;

    Call(Store store, HttpExchange exchange) throws IOException {
        this.store = store;
        path = exchange.getRequestURI().getPath();
        parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(readAll(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9));
        }
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
                    sessionId = pair[1];
                }
            }
        }
        Long userId = sessionId == null ? null : store.sessions.get(sessionId);
        user = userId == null ? null : store.accounts.get(userId);
    }

    private void parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /**
     * multipart/form-data: text parts become parameters, file parts uploads. The body is scanned as
     * ISO-8859-1 text, one char per byte, so the indexes found are byte offsets.
     */
    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0 && !text.startsWith("--", start + delimiter.length())) {
            int headEnd = text.indexOf("\r\n\r\n", start);
            int end = headEnd < 0 ? -1 : text.indexOf("\r\n" + delimiter, headEnd);
            if (end < 0) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
            Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                return;
            }
            if (head.contains("filename=\"")) {
                uploads.putIfAbsent(name.group(1), content);
            } else {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            start = end + 2;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** The trimmed parameter, or null when it is missing or blank. */
    String param(String name) {
        String value = params.get(name);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /**
     * False when the form token was not handed to the session's account, or has served this same
     * submission (this path with these parameters) before: a token serves the account's later
     * submissions too.
     */
    boolean useToken() {
        String token = param("token");
        return token != null && Long.valueOf(user.id).equals(store.formTokens.get(token))
                && store.formSubmissions.add(path + "?" + new TreeMap<>(params));
    }

    /** The bytes of the file uploaded under that part name (multipart), or null. */
    byte[] file(String name) {
        return uploads.get(name);
    }

    /** Logs the account in: a new session whose id goes back as the session cookie. */
    void startSession(Store.Account account) {
        sessionId = store.newToken();
        store.sessions.put(sessionId, account.id);
        user = account;
        setCookie = SESSION_COOKIE + "=" + sessionId + "; Path=/";
    }

    void endSession() {
        store.sessions.remove(sessionId);
        user = null;
        setCookie = SESSION_COOKIE + "=; Max-Age=0; Path=/";
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("rspCode", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    static JsonObject ok() {
        return reply(OK, "操作成功");
    }

    static JsonObject fail(int code, String msg) {
        return reply(code, msg);
    }

    /** ok with properties.name = value. */
    static JsonObject property(JsonObject reply, String name, String value) {
        JsonObject properties = new JsonObject();
        properties.addProperty(name, value);
        reply.add("properties", properties);
        return reply;
    }

    /** ok with entity = {key: value}. */
    static JsonObject entity(String key, JsonElement value) {
        JsonObject entity = new JsonObject();
        entity.add(key, value);
        JsonObject reply = ok();
        reply.add("entity", entity);
        return reply;
    }

    /** ok with entities = [{key: value}, ...]. */
    static JsonObject entities(String key, JsonArray values) {
        JsonArray entities = new JsonArray();
        for (JsonElement value : values) {
            JsonObject entity = new JsonObject();
            entity.add(key, value);
            entities.add(entity);
        }
        JsonObject reply = ok();
        reply.add("entities", entities);
        return reply;
    }
}
