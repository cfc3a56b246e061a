// Stand-in for the shop server's database: in-memory tables of JSON rows, seeded from /server/seed.json.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** token -> user id */
    final Map<String, Integer> tokens = new HashMap<>();
    /** phone -> last verification code sent */
    final Map<String, String> vcodes = new HashMap<>();
    /** phones whose code was checked by validate, waiting for resetpwd */
    final Set<String> verified = new HashSet<>();

    Store() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = ShopServer.GSON.fromJson(in, JsonObject.class);
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                List<JsonObject> rows = all(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(relative(row.getAsJsonObject()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json: " + e, e);
        }
    }

    /** Seed times (fields ending in Time/Date) below 0 count back from now, so the seed stays current. */
    private static JsonObject relative(JsonObject row) {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> f : row.entrySet()) {
            if ((f.getKey().endsWith("Time") || f.getKey().endsWith("Date")) && f.getValue().isJsonPrimitive()
                    && f.getValue().getAsJsonPrimitive().isNumber() && f.getValue().getAsLong() < 0) {
                f.setValue(new JsonPrimitive(now + f.getValue().getAsLong()));
            }
        }
        return row;
    }

    public List<JsonObject> all(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(table)) if (p.test(o)) out.add(o);
        return out;
    }

    /** Rows whose field equals the given number. */
    public List<JsonObject> by(String table, String field, int value) {
        return where(table, o -> num(o, field) == value);
    }

    public JsonObject get(String table, int id) {
        for (JsonObject o : all(table)) if (num(o, "id") == id) return o;
        return null;
    }

    /** The row, or a failure with `msg`. */
    public JsonObject need(String table, int id, String msg) {
        JsonObject o = get(table, id);
        if (o == null) throw new ShopServer.Fail("500", msg);
        return o;
    }

    /** Adds a row under the next free id and addTime now (unless set). */
    public JsonObject add(String table, JsonObject o) {
        int max = 0;
        for (JsonObject r : all(table)) max = Math.max(max, num(r, "id"));
        o.addProperty("id", max + 1);
        if (!o.has("addTime")) o.addProperty("addTime", System.currentTimeMillis());
        all(table).add(o);
        return o;
    }

    public boolean remove(String table, JsonObject o) {
        return all(table).remove(o);
    }

    public static int num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    public static double dbl(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    public static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
