// Stand-in for the survey API server, used by tests and the device console: HTTP on the loopback
// address, one handler per endpoint name, replies computed from the in-memory Store.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class SurveyServer {
    /** Answers one endpoint: a JsonObject is sent as JSON, a String as an HTML page, null as 404. */
    public interface Handler {
        Object handle(JsonObject request);
    }

    static final String API = "/MobileAPI/MobileAPI.svc/";

    private final HttpServer http;
    private final Store store;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Map<String, String>> lastHeaders = new ConcurrentHashMap<>();

    private SurveyServer(HttpServer http) {
        this.http = http;
        this.store = new Store("http://127.0.0.1:" + port() + "/");
        http.createContext("/", this::exchange);
        new AccountApi(this, store);
        new DashboardApi(this, store);
    }

    public static SurveyServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            SurveyServer server = new SurveyServer(http);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the survey server on port " + port, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    public String ipUrl() {
        return "http://127.0.0.1:" + port() + "/ipify/";
    }

    public Store store() {
        return store;
    }

    /** The headers of the last request to the endpoint (names as sent, looked up case-insensitively), or null. */
    public Map<String, String> lastHeaders(String endpoint) {
        return lastHeaders.get(endpoint);
    }

    /** Registers the handler of an endpoint name relative to baseUrl() (e.g. "Login"). */
    public void on(String endpoint, Handler handler) {
        handlers.put(endpoint, handler);
    }

    public void stop() {
        http.stop(0);
    }

    private int port() {
        return http.getAddress().getPort();
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/ipify")) {
                JsonObject ip = new JsonObject();
                ip.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
                send(ex, 200, "application/json", ip.toString());
                return;
            }
            String endpoint = path.startsWith(API) ? path.substring(API.length()).trim() : path;
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(headerName(h.getKey()), String.join(",", h.getValue()));
            }
            lastHeaders.put(endpoint, Collections.unmodifiableMap(headers));
            Handler handler = handlers.get(endpoint);
            Object reply = null;
            if (handler != null) {
                JsonObject request = request(ex);
                synchronized (store) {
                    reply = handler.handle(request);
                }
            }
            if (reply instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", (String) reply);
            } else if (reply != null) {
                send(ex, 200, "application/json; charset=utf-8", reply.toString());
            } else {
                send(ex, 404, "text/plain", "Not found: " + endpoint);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The JSON body, or the multipart part "jsonString", plus any query parameters as strings. */
    private static JsonObject request(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String json = "";
            for (String part : body.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split > 0 && part.substring(0, split).contains("name=\"jsonString\"")) {
                    json = part.substring(split + 4);
                }
            }
            body = json;
        }
        body = new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
        JsonObject request = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            request.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return request;
    }

    /** com.sun.net.httpserver keeps "User-agent"; give back the usual spelling "User-Agent". */
    private static String headerName(String name) {
        StringBuilder out = new StringBuilder();
        for (String word : name.split("-")) {
            if (out.length() > 0) out.append('-');
            out.append(word.isEmpty() ? "" : Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        return out.toString();
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) {
        SurveyServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Survey API: " + server.baseUrl());
        System.out.println("IP lookup:  " + server.ipUrl());
    }
}
