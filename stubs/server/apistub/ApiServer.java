/*
 * Stand-in for the app's backend (the API hosts api.app.example, api.photodiary.example,
 * api.photoalbum.example, api.service.example, ConstantParam.IP and the others), which can't be had.
 * A small working replacement on the JDK's com.sun.net.httpserver: in-memory state seeded from
 * seed.json beside it, one handler per endpoint the app calls, replies in the shape the app's parsers
 * read ({"code":100,"msg":"...","result":...}). Images it names are URLs on itself.
 * The app reaches it through the system property lovebook.api.base (see HttpUtils).
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiServer {

    /** One endpoint: reads the request, returns the reply (see {@link #ok} and {@link #fail}). */
    public interface Endpoint {
        Object handle(Req req);
    }

    /** A request: form fields (and query), uploaded files as URLs on this server. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> files = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final java.util.Set<String> plain = new java.util.HashSet<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    public final Store store = new Store();
    /** The endpoints called since the last reset, in order. */
    public final List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
    private String base;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        Endpoints.registerAll(this);
        store.load();
    }

    /** Starts a server on a free loopback port (0) or the given one. */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seeded state. */
    public synchronized void reset() {
        store.load();
        uploads.clear();
        calls.clear();
    }

    /**
     * An endpoint whose result strings go out Base64-encoded (UTF-8), as the app's parsers decode
     * them (JsonUtils, data.JsonParse, ApiResult.decodeText).
     */
    public void on(String name, Endpoint endpoint) {
        if (endpoints.put(name.toLowerCase(), endpoint) != null) {
            throw new IllegalStateException("endpoint registered twice: " + name);
        }
    }

    /** An endpoint whose reply the app reads as plain text. */
    public void onPlain(String name, Endpoint endpoint) {
        on(name, endpoint);
        plain.add(name.toLowerCase());
    }

    public static Map<String, Object> ok(Object result) {
        Map<String, Object> reply = fail(100, "成功");
        if (result != null) {
            reply.put("result", result);
        }
        return reply;
    }

    /** A success reply that carries its own message (the screens show it). */
    public static Map<String, Object> ok(Object result, String msg) {
        Map<String, Object> reply = ok(result);
        reply.put("msg", msg);
        return reply;
    }

    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    /** The time now as the app shows times. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    public static String today() {
        return now().substring(0, 10);
    }

    /** A page of a list, as the app asks with page (from 1) and page_size. */
    public static <T> List<T> page(List<T> all, Req req) {
        int size = req.getInt("page_size", 30);
        int from = (Math.max(req.getInt("page", 1), 1) - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/") || path.startsWith("/files/")) {
                serveFile(ex, path);
                return;
            }
            Req req = new Req(path);
            readQuery(req, ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                readMultipart(req, body, type.substring(type.indexOf("boundary=") + 9));
            } else {
                readQuery(req, new String(body, StandardCharsets.UTF_8));
            }
            String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
            Endpoint endpoint = endpoints.get(name);
            calls.add(name);
            Object reply;
            if (endpoint == null) {
                reply = fail(404, "no such endpoint: " + name);
            } else {
                // The store's own lock too, so that a test reading the store never sees a table
                // half changed.
                synchronized (this) {
                    synchronized (store) {
                        reply = endpoint.handle(req);
                    }
                }
            }
            String json = gson.toJson(outgoing(reply, false, !plain.contains(name)));
            send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The reply as sent: {base} made this server's address, strings under "result" encoded. */
    @SuppressWarnings("unchecked")
    private Object outgoing(Object value, boolean inResult, boolean encode) {
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                out.put(e.getKey(), outgoing(e.getValue(), inResult || "result".equals(e.getKey()), encode));
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new java.util.ArrayList<>();
            for (Object item : (List<Object>) value) {
                out.add(outgoing(item, inResult, encode));
            }
            return out;
        }
        if (value instanceof String) {
            String text = ((String) value).replace("{base}", base);
            return inResult && encode ? java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)) : text;
        }
        return value;
    }

    /** /img/<name>.png is a plain solid picture (its colour from the name); /files/<n> is an upload. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] data = uploads.get(path);
        if (data == null && path.startsWith("/img/")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new Color(0x808080 | (path.hashCode() & 0x7f7f7f)));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            data = out.toByteArray();
        }
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", data);
        }
    }

    /** Keeps an uploaded file; returns its URL on this server (with the {base} placeholder). */
    public String keep(String fileName, byte[] data) {
        String path = "/files/" + (uploads.size() + 1) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(path, data);
        return "{base}" + path;
    }

    public byte[] upload(String url) {
        return uploads.get(url.replace("{base}", "").replace(base, ""));
    }

    private static void readQuery(Req req, String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            req.params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private void readMultipart(Req req, byte[] body, String boundary) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        // ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String mark = "--" + boundary;
        int at = text.indexOf(mark);
        while (at >= 0) {
            int headEnd = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf(mark, at + mark.length());
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
            int dataEnd = next - 2;
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            if (fileName != null) {
                String url = keep(fileName, data);
                req.files.put(name, url);
                req.params.put(name, url);
            } else if (name != null) {
                req.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
