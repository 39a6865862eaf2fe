/*
 * Stub backend server: a small working stand-in for the app's server (which can't be had), on the
 * JDK's com.sun.net.httpserver. The app's requests reach it through the JVM's HTTP proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=its port), so they arrive with absolute URIs; only the
 * URI's path is used, relative to /openapi/. Answers are computed from the request and the data in
 * Store (seed data from stubs/stubserver/seed.json, or the file named by -Dstubserver.seed).
 *
 * Adding a path: a method `@Api("dir/name.json") JsonObject name(Call call)` in a handler class
 * (@Api(value = ..., login = true) answers 530 without a session); a new handler class is one more
 * register(...) line in start().
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class StubServer {

    private static final String BASE = "/openapi/";

    private final HttpServer server;
    private final Store store;
    private final Map<String, Object> handlers = new HashMap<>();
    private final Map<Class<?>, Object> byType = new HashMap<>();
    private final Map<String, Method> methods = new HashMap<>();
    private HttpsTunnel tunnel;

    private StubServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** Starts on the port, 0 for any free one. */
    public static StubServer start(int port) throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("stubserver.seed",
                "stubs/stubserver/seed.json"))), StandardCharsets.UTF_8);
        Store store = new Store(JsonParser.parseString(seed).getAsJsonObject());
        StubServer stub = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), store);
        stub.register(new AccountHandlers(store));
        stub.register(new CommonHandlers(store));
        ProfileHandlers profiles = new ProfileHandlers(store);
        stub.register(new HomeHandlers(store, profiles));
        stub.register(new JobHandlers(store));
        stub.register(new TalentHandlers(store));
        stub.register(profiles);
        stub.register(new ServiceHandlers(store));
        stub.register(new CaseHandlers(store));
        stub.register(new MeHandlers(store, stub.handlers(TalentHandlers.class), profiles));
        stub.register(new BackgroundHandlers(store));
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Port of the https side (https.proxyPort), started on first use: see HttpsTunnel. */
    public synchronized int httpsPort() throws Exception {
        if (tunnel == null) {
            tunnel = new HttpsTunnel(port());
        }
        return tunnel.port();
    }

    /** Seeds an account for a run or a test, as if registered; the id of the one with that mobile. */
    public synchronized long register(String mobile, String password) {
        Store.Account account = store.accountBy("mobile", mobile);
        return (account != null ? account : store.addAccount(mobile, password)).id;
    }

    public void stop() {
        server.stop(0);
    }

    /** The handler object of that class, for a run or a test that seeds or reads its data. */
    public <T> T handlers(Class<T> type) {
        return type.cast(byType.get(type));
    }

    private void register(Object handler) {
        byType.put(handler.getClass(), handler);
        for (Method method : handler.getClass().getDeclaredMethods()) {
            Api api = method.getAnnotation(Api.class);
            if (api != null) {
                handlers.put(api.value(), handler);
                methods.put(api.value(), method);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] file = store.files.get(exchange.getRequestURI().getPath());
        if (file != null) {
            String type = java.net.URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(file));
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        int status = 200;
        JsonObject reply;
        String path = exchange.getRequestURI().getPath();
        String key = path.startsWith(BASE) ? path.substring(BASE.length()) : path;
        try {
            Call call = new Call(store, exchange);
            Method method = methods.get(key);
            if (method == null) {
                status = 404;
                reply = Call.fail(404, "接口不存在: " + path);
            } else if (method.getAnnotation(Api.class).login() && call.user == null) {
                reply = Call.fail(Call.NOT_LOGIN, "登录已失效，请重新登录");
            } else {
                reply = (JsonObject) method.invoke(handlers.get(key), call);
            }
            if (call.setCookie != null) {
                exchange.getResponseHeaders().add("Set-Cookie", call.setCookie);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = Call.fail(600, "服务器异常");
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(Integer.parseInt(args[0]));
        System.out.println("stub server on port " + stub.port());
    }
}
