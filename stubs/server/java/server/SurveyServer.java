// Stand-in for the survey API server, used by tests and the device console: HTTP on the loopback
// address, one handler per endpoint name, replies computed from the in-memory Store; uploaded files
// are served back under their "files/" path.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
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
    /** Answers one endpoint: a JsonObject is sent as JSON, a String as an HTML page, a URI as a redirect
     * to it, null as 404. */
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
        new SurveyApi(this, store);
        new QuestionApi(this, store);
        new RespondentApi(this, store);
        new ReportsApi(this, store);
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
            byte[] file;
            synchronized (store) {
                file = store.files.get(path.substring(1));
            }
            if (file != null) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, type == null ? "application/octet-stream" : type, file);
                return;
            }
            // API endpoints by name (the path is decoded and trimmed: "RedirectURL  " arrives as
            // "RedirectURL"); other paths by their first segment ("/s/5001" is "/s" with Path "5001").
            String endpoint = path.startsWith(API) ? path.substring(API.length()).trim() : path, rest = null;
            if (!path.startsWith(API) && path.indexOf('/', 1) > 0) {
                endpoint = path.substring(0, path.indexOf('/', 1));
                rest = path.substring(endpoint.length() + 1);
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(headerName(h.getKey()), String.join(",", h.getValue()));
            }
            lastHeaders.put(endpoint, Collections.unmodifiableMap(headers));
            Handler handler = handlers.get(endpoint);
            Object reply = null;
            if (handler != null) {
                JsonObject request;
                synchronized (store) {
                    request = request(ex);
                    if (rest != null) {
                        request.addProperty("Path", rest);
                        request.addProperty("Method", ex.getRequestMethod());
                        request.addProperty("ContentType", type(ex));
                        request.addProperty("Address", ex.getRemoteAddress().getAddress().getHostAddress());
                    }
                    reply = handler.handle(request);
                }
            }
            if (reply instanceof URI) {
                ex.getResponseHeaders().set("Location", reply.toString());
                send(ex, 302, "text/plain", "See " + reply);
            } else if (reply instanceof String) {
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

    /** The JSON body, or the fields of a form or multipart body (a multipart part "jsonString" is
     * read as the JSON body; each uploaded file is kept in the store and its field holds the file's
     * URL), plus any query parameters; fields sent more than once become arrays. */
    private JsonObject request(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = type(ex);
        JsonObject request = new JsonObject();
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : body.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String value = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
                String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=\"")) {
                    String fileName = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                    byte[] data = value.getBytes(StandardCharsets.ISO_8859_1);
                    if (!fileName.isEmpty()) field(request, name, store.saveFile(fileName, data));
                } else if (name.equals("jsonString")) {
                    for (Map.Entry<String, JsonElement> e : json(value).entrySet()) {
                        request.add(e.getKey(), e.getValue());
                    }
                } else {
                    field(request, name, utf8(value));
                }
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            query(request, body);
        } else if (!body.trim().isEmpty()) {
            request = json(body);
        }
        query(request, ex.getRequestURI().getRawQuery());
        return request;
    }

    private static String type(HttpExchange ex) {
        return String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static JsonObject json(String latin1) {
        String text = utf8(latin1).trim();
        return text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
    }

    private static void query(JsonObject request, String query) {
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            field(request, URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** Adds a field; a second value of the same name turns it into an array. */
    private static void field(JsonObject request, String name, String value) {
        JsonElement old = request.get(name);
        if (old == null) {
            request.addProperty(name, value);
            return;
        }
        JsonArray values = old.isJsonArray() ? old.getAsJsonArray() : new JsonArray();
        if (!old.isJsonArray()) values.add(old);
        values.add(value);
        request.add(name, values);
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
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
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
