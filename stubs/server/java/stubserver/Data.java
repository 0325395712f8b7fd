package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The stand-in server's data, held in memory and seeded from stubserver/seed.json (part of the server stand-in). */
public class Data {
    /** The seed file as read: keys, categories, rules, experts, prices, coupons, banners, service config. */
    public final JsonObject seed;
    public final List<JsonObject> users = new ArrayList<>();
    /** Passwords by user id: kept apart so that no reply carries them. */
    public final Map<Integer, String> passwords = new HashMap<>();
    /** The last SMS code sent to each phone (the SMS gateway's stand-in: codes are printed to the log). */
    public final Map<String, String> codes = new HashMap<>();
    /** Uploaded files by name, served back under /files/. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    private Data(JsonObject seed) {
        this.seed = seed;
        reset();
    }

    /** Back to the seed: what was stored since is dropped (the tests start each case from here). */
    public final void reset() {
        users.clear();
        passwords.clear();
        codes.clear();
        files.clear();
        tables.clear();
        nextId = 1;
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject().deepCopy();
            String pwd = user.has("password") ? user.remove("password").getAsString() : null;
            addUser(user, pwd);
        }
    }

    public static Data seeded() {
        try (Reader in = new InputStreamReader(Data.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            return new Data(JsonParser.parseReader(in).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/seed.json unreadable", e);
        }
    }

    /** A file shipped beside the seed (stubserver/NAME), or null. */
    public static byte[] resource(String name) throws java.io.IOException {
        try (java.io.InputStream in = Data.class.getResourceAsStream("/stubserver/" + name)) {
            if (in == null || name.contains("/")) {
                return null;
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    public String key(String name) {
        return seed.getAsJsonObject("keys").get(name).getAsString();
    }

    public JsonArray array(String name) {
        return seed.getAsJsonArray(name);
    }

    // ---- users -------------------------------------------------------------------------------------------------

    public JsonObject addUser(JsonObject user, String password) {
        int id = user.has("_id") ? user.get("_id").getAsInt() : nextId;
        nextId = Math.max(nextId, id + 1);
        user.addProperty("_id", id);
        for (String flag : new String[]{"isExpert", "isAppraisal", "isEvaluation", "isMall"}) {
            if (!user.has(flag)) {
                user.addProperty(flag, false);
            }
        }
        if (!user.has("nickName")) {
            String m = user.get("mobile").getAsString();
            user.addProperty("nickName", "用户" + m.substring(Math.max(0, m.length() - 4)));
        }
        users.add(user);
        Xmpp.register(user.has("mobile") ? user.get("mobile").getAsString() : null);
        if (password != null) {
            passwords.put(id, password);
        }
        return user;
    }

    public JsonObject userById(int id) {
        for (JsonObject u : users) {
            if (u.get("_id").getAsInt() == id) {
                return u;
            }
        }
        return null;
    }

    public JsonObject userByMobile(String mobile) {
        for (JsonObject u : users) {
            if (u.has("mobile") && u.get("mobile").getAsString().equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The user holding this open id under any of the third-party keys. */
    public JsonObject userByOpenId(String openId) {
        for (JsonObject u : users) {
            for (String key : AccountRoutes.OPEN_ID_KEYS) {
                if (u.has(key) && !u.get(key).isJsonNull() && u.get(key).getAsString().equals(openId)) {
                    return u;
                }
            }
        }
        return null;
    }

    /** The user of this mobile, made on first use (login by code doubles as sign-up). */
    public JsonObject userForMobile(String mobile) {
        JsonObject u = userByMobile(mobile);
        if (u == null) {
            JsonObject n = new JsonObject();
            n.addProperty("mobile", mobile);
            u = addUser(n, null);
        }
        return u;
    }

    // ---- tables of the feature routes --------------------------------------------------------------------------

    /** Rows by table name (appraisals, replies, orders, coupons…); a table named in the seed starts as its copy. */
    public final Map<String, List<JsonObject>> tables = new HashMap<>();

    /** Completes a seeded row of a table when the table is loaded (after every reset too). */
    public final Map<String, java.util.function.UnaryOperator<JsonObject>> seedFill = new java.util.HashMap<>();

    public List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            if (seed.has(name)) {
                for (JsonElement e : seed.getAsJsonArray(name)) {
                    rows.add(e.getAsJsonObject().deepCopy());
                }
            }
            tables.put(name, rows);
            if (seedFill.containsKey(name)) {
                for (JsonObject row : rows) {
                    seedFill.get(name).apply(row);
                }
            }
        }
        return rows;
    }

    /** Adds a row with the next free _id of its table. */
    public JsonObject insert(String name, JsonObject row) {
        int id = 0;
        for (JsonObject r : table(name)) {
            id = Math.max(id, r.get("_id").getAsInt());
        }
        row.addProperty("_id", id + 1);
        table(name).add(row);
        return row;
    }

    /** The first row of the table whose key has this value (compared as text), or null. */
    public JsonObject find(String name, String key, Object value) {
        for (JsonObject r : table(name)) {
            if (value != null && r.has(key) && !r.get(key).isJsonNull() && r.get(key).getAsString().equals(value.toString())) {
                return r;
            }
        }
        return null;
    }

    /** The row with this _id (a number or its text), or null. */
    public JsonObject find(String name, Object id) {
        return find(name, "_id", id);
    }

    public List<JsonObject> where(String name, java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : table(name)) {
            if (test.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Page {@code page} (1-based) of {@code size} rows, newest first when the rows are in insertion order. */
    public static JsonArray page(List<? extends JsonElement> rows, int page, int size, boolean newestFirst) {
        List<JsonElement> all = new ArrayList<>(rows);
        if (newestFirst) {
            java.util.Collections.reverse(all);
        }
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < all.size() && i < page * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** A JSON object from key/value pairs; values may be strings, numbers, booleans, JSON or null. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : StubServer.GSON.toJsonTree(v));
        }
        return o;
    }

    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** A new order or coupon number: prefix, time and a sequence. */
    public String newNo(String prefix) {
        return prefix + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + (nextNo++);
    }

    private int nextNo = 100;

    /** Whether the list of ids stored under key holds id. */
    public static boolean has(JsonObject row, String key, int id) {
        return row.has(key) && row.getAsJsonArray(key).contains(new com.google.gson.JsonPrimitive(id));
    }

    /** Adds or removes id in the list stored under key; true when it is now in. */
    public static boolean toggle(JsonObject row, String key, int id) {
        if (!row.has(key)) {
            row.add(key, new JsonArray());
        }
        JsonArray a = row.getAsJsonArray(key);
        boolean in = !a.remove(new com.google.gson.JsonPrimitive(id));
        if (in) {
            a.add(id);
        }
        return in;
    }

    // ---- SMS codes ---------------------------------------------------------------------------------------------

    public String sendCode(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile, code);
        System.out.println("[stub server] SMS code for " + mobile + ": " + code);
        return code;
    }

    /** True when this is the code last sent to the phone; a used code is spent. */
    public boolean useCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }
}
