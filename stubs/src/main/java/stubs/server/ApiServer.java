// Stand-in for the app's API server (Const.HOME = HOME2 + "v1/"): a plain JDK HTTP server with
// in-memory state, written from the app's callers. One server per JVM/classloader; tests call
// reset() between tests.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ApiServer {

    /** One endpoint. It answers with a map that becomes the JSON body ({code, msg, data, ...}). */
    public interface Handler {
        Map<String, Object> handle(Req r) throws Exception;
    }

    /** Thrown by a handler to answer {code, msg}, e.g. 400 for a refused request, 401 for an unknown token. */
    public static class Refused extends RuntimeException {
        final int code;

        public Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static HttpServer http;
    private static State state = new State();
    private final Map<String, Handler> routes = new HashMap<>();

    private ApiServer() {
    }

    /** Starts the server once (127.0.0.1, ephemeral port) and points api.home at it. */
    public static synchronized void start() {
        if (http == null) {
            ApiServer api = new ApiServer();
            // One line per area; each area class adds its own routes.
            AuthApi.register(api);
            SocialApi.register(api);
            GroupApi.register(api);
            MomentApi.register(api);
            HouseApi.register(api);
            MineApi.register(api);
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            http.createContext("/", api::serve);
            // The dispatcher thread takes the daemon flag of the thread that starts it, so the
            // server never keeps the JVM alive.
            Thread t = new Thread(http::start);
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        System.setProperty("api.home", home());
    }

    /** Clears all state (users, tokens, codes, files and every area's data). */
    public static synchronized void reset() {
        state = new State();
    }

    public static synchronized State state() {
        return state;
    }

    /** The server's address as the app's Const.HOME2 expects it: "http://127.0.0.1:PORT/". */
    public static String home() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Adds (or replaces) an endpoint: method "GET"/"POST"/"PUT"/"DELETE", path relative to /v1/, e.g. "users". */
    public void route(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    public static Map<String, Object> answer(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    /** {code: 200, msg: "成功", data}; callers put top-level extras on the returned map. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = answer(200, "成功");
        if (data != null) m.put("data", data);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                State.Upload f = state().file(path.substring("/files/".length()));
                if (f == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, f.contentType, f.data);
                }
                return;
            }
            Handler h = path.startsWith("/v1/") ? routes.get(method + " " + path.substring(4)) : null;
            if (h == null) {
                System.out.println("[api] no route: " + method + " " + path);
                send(ex, 404, "application/json; charset=utf-8", JSON.toJSONString(answer(404, "no route")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(ex);
            Map<String, Object> a;
            synchronized (ApiServer.class) {
                try {
                    a = h.handle(r);
                } catch (Refused e) {
                    a = answer(e.code, e.getMessage());
                }
            }
            System.out.println("[api] " + method + " " + path + " -> " + a.get("code"));
            send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(a).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
