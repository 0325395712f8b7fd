package stubserver;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/** The stand-in server's ticket, account, profile, upload and start-up config routes. */
class AccountRoutes {
    static final String[] OPEN_ID_KEYS = {"qqOpenID", "unionID", "weiBoOpenID"};

    private final StubServer server;
    private final Data data;

    AccountRoutes(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        server.route("/api/authorize/getticket", this::ticket);
        server.route("/api/account/sendcode", req -> {
            if (!isMobile(req.arg(0))) {
                return fail("请输入正确的手机号");
            }
            data.sendCode(req.arg(0));
            return StubServer.envelope(true, "验证码已发送");
        });
        server.route("/api/account/login", req -> {
            if (!data.useCode(req.arg(0), req.arg(1))) {
                return fail("验证码错误");
            }
            return ok(data.userForMobile(req.arg(0)));
        });
        server.route("/api/account/loginpwd", req -> {
            JsonObject u = data.userByMobile(req.arg(0));
            if (u == null || req.arg(1) == null || !req.arg(1).equals(data.passwords.get(u.get("_id").getAsInt()))) {
                return fail("手机号或密码错误");
            }
            return userInfo(u);
        });
        server.route("/api/account/loginother", req -> {
            JsonObject u = req.arg(0) == null ? null : data.userByOpenId(req.arg(0));
            return u == null ? fail("该账号未绑定手机号") : userInfo(u);
        });
        server.route("/api/account/register", this::register);
        server.route("/api/account/setpwd", req -> {
            if (data.userByMobile(req.arg(0)) == null) {
                return fail("该手机号未注册");
            }
            if (!data.useCode(req.arg(0), req.arg(1))) {
                return fail("验证码错误");
            }
            JsonObject u = data.userForMobile(req.arg(0));
            data.passwords.put(u.get("_id").getAsInt(), req.arg(2));
            return StubServer.envelope(true, "密码已设置");
        });
        server.route("/api/user/info", req -> {
            JsonObject u = data.userByMobile(req.arg(0));
            return u == null ? fail("用户不存在") : userInfo(u);
        });
        server.route("/api/user/update", this::update);
        server.route("/api/user/bindopenid", req -> {
            JsonObject u = data.userById(req.intArg(1, -1));
            if (u == null || req.arg(2) == null) {
                return fail("绑定失败");
            }
            JsonObject other = data.userByOpenId(req.arg(2));
            if (other != null && other != u) {
                return fail("该账号已绑定其他手机号");
            }
            String key = openIdKey(req.arg(0));
            if (key == null) {
                return fail("登录方式错误");
            }
            u.addProperty(key, req.arg(2));
            return StubServer.envelope(true, "绑定成功");
        });
        server.route("/api/upload", req -> {
            if (req.file == null || req.file.length == 0) {
                return fail("没有文件");
            }
            // The OSS stand-in posts with ?key=<object key>: the file is kept under that key.
            String key = req.param("key");
            String name = key != null && !key.isEmpty() ? key : UUID.randomUUID() + ".jpg";
            data.files.put(name, req.file);
            JsonObject obj = new JsonObject();
            obj.addProperty("href", server.url() + "/files/" + name);
            return ok(obj);
        });
        server.route("/api/config/services", req -> StubServer.items(data.array("services")));
        server.route("/api/config/banner", req -> {
            for (com.google.gson.JsonElement b : data.array("banners")) {
                if (b.getAsJsonObject().get("imageType").getAsString().equals(req.arg(0))) {
                    return StubServer.items(b);
                }
            }
            return fail("没有图片");
        });
    }

    /** GET /{clientSecret}/{sign}/{md5(sign + signKey)}: a token for every correctly signed request. */
    private Object ticket(StubServer.Req req) throws Exception {
        if (!data.key("clientSecret").equals(req.arg(0)) || req.arg(1) == null
                || !md5(req.arg(1) + data.key("signKey")).equals(req.arg(2))) {
            return fail("签名错误");
        }
        Map<String, Object> m = StubServer.envelope(true, "");
        JsonObject ticket = new JsonObject();
        ticket.addProperty("token", UUID.randomUUID().toString());
        m.put("ticket", ticket);
        return m;
    }

    /**
     * With a form: a third-party sign-in binds a phone (style names the open-id key, code checks the phone).
     * With a path /{mobile}/{code}?pwd=: registers that phone (refused when it has an account) with the password.
     */
    private Object register(StubServer.Req req) {
        if (req.arg(0) != null) {
            if (data.userByMobile(req.arg(0)) != null) {
                return fail("该手机号已注册");
            }
            if (!data.useCode(req.arg(0), req.arg(1))) {
                return fail("验证码错误");
            }
            JsonObject u = data.userForMobile(req.arg(0));
            data.passwords.put(u.get("_id").getAsInt(), req.param("pwd"));
            return ok(u);
        }
        String mobile = req.param("mobile");
        String style = openIdKey(req.param("style"));
        if (!data.useCode(mobile, req.param("code"))) {
            return fail("验证码错误");
        }
        if (style == null || req.param("openID") == null) {
            return fail("登录方式错误");
        }
        JsonObject u = data.userForMobile(mobile);
        u.addProperty(style, req.param("openID"));
        for (String key : new String[]{"nickName", "headImg"}) {
            if (req.param(key) != null) {
                u.addProperty(key, req.param(key));
            }
        }
        if (req.param("sex") != null) {
            u.addProperty("sex", Integer.parseInt(req.param("sex")));
        }
        return userInfo(u);
    }

    /** JSON {"_id":uid, "sex":int, "birthday"?, "nickName"?, "headImg"?, "address"?, "motto"?}. */
    private Object update(StubServer.Req req) {
        JsonObject u = req.json == null ? null : data.userById(req.json.get("_id").getAsInt());
        if (u == null) {
            return fail("用户不存在");
        }
        for (String key : new String[]{"sex", "birthday", "nickName", "headImg", "address", "motto"}) {
            if (req.json.has(key) && !req.json.get(key).isJsonNull()) {
                u.add(key, req.json.get(key));
            }
        }
        return StubServer.envelope(true, "修改成功");
    }

    private static Map<String, Object> userInfo(JsonObject u) {
        Map<String, Object> m = StubServer.envelope(true, "");
        m.put("userInfo", u);
        return m;
    }

    /** The user field of a sign-in kind as the app names it ("QQOpenID ", "UnionID", "WeiBoOpenID"), or null. */
    private static String openIdKey(String style) {
        for (String key : OPEN_ID_KEYS) {
            if (style != null && key.equalsIgnoreCase(style.trim())) {
                return key;
            }
        }
        return null;
    }

    private static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
