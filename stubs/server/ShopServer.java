// Stand-in for the app's shop server: a small in-memory server on 127.0.0.1 answering HttpServices' paths.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ShopServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static ShopServer running;

    public interface Handler {
        JsonObject handle(Req r);
    }

    /** A failed check: answered as {"result":{"code":code,"message":msg}}. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Integer> broken = new ConcurrentHashMap<>();
    private final Path uploads;
    private final HttpServer http;

    public ShopServer() throws IOException {
        uploads = Files.createTempDirectory("shop-uploads");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        AccountApi.register(this);
        HomeApi.register(this);
        GoodsApi.register(this);
        CartOrderApi.register(this);
        AfterSaleApi.register(this);
        CircleApi.register(this);
        QuestionApi.register(this);
        MineApi.register(this);
    }

    public void on(String path, Handler h) {
        routes.put(path, h);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Starts one server per JVM unless nft.baseUrl is already set; returns the base URL. */
    public static synchronized String ensureStarted() {
        String url = System.getProperty("nft.baseUrl");
        if (url != null) return url;
        try {
            running = new ShopServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        running.http.start();
        url = running.baseUrl();
        System.setProperty("nft.baseUrl", url);
        return url;
    }

    /** Puts the state back to the seed, so that each test case starts from it. */
    public static synchronized void reset() {
        if (running != null) {
            running.store = new Store();
            running.broken.clear();
        }
    }

    /** For tests: until the next reset, answers path with this HTTP status, or drops the connection (0). */
    public static synchronized void breakPath(String path, int status) {
        running.broken.put(path, status);
    }

    public static void main(String[] args) {
        System.out.println(ensureStarted());
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
        byte[] out;
        String type = "application/json; charset=UTF-8";
        int status = 200;
        Integer broke = broken.get(path);
        if (broke != null) {
            if (broke != 0) ex.sendResponseHeaders(broke, -1);
            ex.close();
            return;
        }
        try {
            if (path.startsWith("upload/")) {
                Path f = uploads.resolve(path.substring(7)).normalize();
                if (!f.startsWith(uploads) || !Files.isRegularFile(f)) throw new Fail("404", "文件不存在");
                out = Files.readAllBytes(f);
                type = "image/png";
            } else {
                Handler h = routes.get(path);
                JsonObject answer;
                if (h == null) {
                    status = 404;
                    answer = fail("404", "接口不存在");
                } else {
                    Req r = new Req(this, path);
                    r.read(ex);
                    try {
                        synchronized (store) {
                            answer = h.handle(r);
                        }
                    } catch (Fail f) {
                        answer = fail(f.code, f.getMessage());
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        answer = fail("500", "服务器错误");
                    }
                }
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = 404;
            out = GSON.toJson(fail(f.code, f.getMessage())).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Saves an uploaded file and returns its path relative to the server ("upload/..."). */
    String save(byte[] bytes, String filename) throws IOException {
        String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : ".png";
        String name = UUID.randomUUID().toString().replace("-", "") + ext.replaceAll("[^.A-Za-z0-9]", "");
        Files.write(uploads.resolve(name), bytes);
        return "upload/" + name;
    }

    // ---- JSON helpers

    public static JsonObject ok(JsonElement data) {
        return ok("操作成功", data);
    }

    public static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = fail("200", msg);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    public static JsonObject fail(String code, String msg) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("message", msg);
        JsonObject o = new JsonObject();
        o.add("result", res);
        return o;
    }

    /** An object from key/value pairs; values may be JsonElements, numbers, strings, booleans or lists. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    public static JsonArray arr(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(e);
        return a;
    }

    /** One page of rows by `page` (from 1) and `pagerow` (or `rows`), default 10: {key:[...], totalrows, page}. */
    public static JsonObject page(List<JsonObject> all, Req r, String key) {
        int page = Math.max(1, r.i("page", 1));
        int rows = r.i("pagerow", r.i("rows", 10));
        if (rows <= 0) rows = 10;
        int from = Math.min(all.size(), (page - 1) * rows);
        int to = Math.min(all.size(), from + rows);
        return obj(key, arr(all.subList(from, to)), "totalrows", all.size(), "page", page);
    }

    /** One request: its form or multipart fields, uploaded files and the acting user. */
    public static class Req {
        final ShopServer server;
        public final String path;
        public final Map<String, String> f = new HashMap<>();
        /** Saved uploads, as paths relative to the server, in arrival order. */
        public final List<String> files = new ArrayList<>();

        Req(ShopServer server, String path) {
            this.server = server;
            this.path = path;
        }

        void read(HttpExchange ex) throws IOException {
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) form(q);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) {
                multipart(body, ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void form(String s) throws IOException {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                f.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        /** Parts with a filename are files; the others are fields (a JSON string literal is unquoted). */
        private void multipart(byte[] body, String boundary) throws IOException {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = head.replaceFirst("(?s)^.*?[; ]name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=\"")) {
                    String fn = head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                    files.add(server.save(content.getBytes(StandardCharsets.ISO_8859_1), fn));
                } else {
                    String v = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    if (head.toLowerCase().contains("json") && v.startsWith("\"")) v = GSON.fromJson(v, String.class);
                    f.put(name, v);
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
            return bo.toByteArray();
        }

        /** The trimmed field, or "" when absent. */
        public String s(String k) {
            String v = f.get(k);
            return v == null ? "" : v.trim();
        }

        /** A field that must not be empty; fails with `msg` otherwise. */
        public String need(String k, String msg) {
            String v = s(k);
            if (v.isEmpty()) throw new Fail("500", msg);
            return v;
        }

        public int i(String k, int def) {
            String v = s(k);
            if (v.isEmpty()) return def;
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail("500", "参数错误: " + k);
            }
        }

        public int i(String k) {
            return i(k, 0);
        }

        public double d(String k) {
            try {
                return s(k).isEmpty() ? 0 : Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                throw new Fail("500", "参数错误: " + k);
            }
        }

        /** The user the token names, or null. */
        public JsonObject userOrNull() {
            Integer id = server.store.tokens.get(s("token"));
            return id == null ? null : server.store.get("users", id);
        }

        /** The user the token names; fails with the app's "login expired" code otherwise. */
        public JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null) throw new Fail("-98", "请先登录");
            return u;
        }

        public int uid() {
            return user().get("id").getAsInt();
        }

        public Store st() {
            return server.store;
        }
    }
}
