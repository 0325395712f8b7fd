package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.Data.obj;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * The stand-in server's categories, feeds, search, detail, replies, praise, collect, follow, report and verdict routes,
 * and the appraisal views the other route classes share.
 * An appraisal row keeps its own state (isPay, complete, infoState, truth, speakID, praisedBy, collectedBy,
 * receiverID…); the views below turn it into the app's beans.
 */
class HomeRoutes {
    private final StubServer server;
    private final Data data;

    HomeRoutes(StubServer server) {
        this.server = server;
        this.data = server.data;
        data.seedFill.put("appraisals", a -> fill(data, a));
        for (JsonObject a : data.table("appraisals")) {
            fill(data, a);
        }
    }

    void register() {
        server.route("/api/classify", req -> {
            int parent = req.intArg(0, 0);
            JsonArray classes = new JsonArray();
            JsonArray topic = new JsonArray();
            for (JsonObject c : data.where("categories", c -> c.get("parentID").getAsInt() == parent)) {
                JsonObject v = category(c);
                classes.add(v);
                if (c.has("hot") && c.get("hot").getAsBoolean()) {
                    topic.add(v);
                }
            }
            return ok(obj("classes", classes, "topic", topic));
        });
        server.route("/api/classify/rules", req -> {
            JsonObject c = data.find("categories", req.intArg(0, 0));
            int top = c == null ? 0 : c.get("parentID").getAsInt() == 0 ? c.get("_id").getAsInt() : c.get("parentID").getAsInt();
            JsonArray appraisal = new JsonArray();
            JsonArray evaluation = new JsonArray();
            for (JsonObject r : data.where("rules", r -> r.get("classID").getAsInt() == top)) {
                JsonObject v = r.deepCopy();
                v.remove("classID");
                v.remove("kind");
                // takephoto is the path of the photo the app takes for the rule: none yet.
                v.remove("takephoto");
                ("evaluation".equals(r.get("kind").getAsString()) ? evaluation : appraisal).add(v);
            }
            return c == null ? fail("没有这个分类") : ok(obj("appraisalRules", appraisal, "evaluationRules", evaluation));
        });
        // /{uid}/{classId}/{sort}/{page}/{size}?keywords=
        server.route("/api/appraisal/list", req -> StubServer.items(feed(req.intArg(0, 0), req.intArg(1, 0),
                req.param("keywords"), req.intArg(3, 1), req.intArg(4, 10))));
        // /0/Release/{page}/{size}?keywords= — SimpleListBean, read without a state check: always items.
        server.route("/api/appraisal/search", req -> {
            if (req.param("keywords") != null && !req.param("keywords").trim().isEmpty()) {
                data.insert("searches", obj("keyword", req.param("keywords").trim()));
            }
            return StubServer.items(feed(0, 0, req.param("keywords"), req.intArg(2, 1), req.intArg(3, 10)));
        });
        server.route("/api/appraisal/praise", req -> praise(data.find("appraisals", req.intArg(0, 0)), req.intArg(1, -1)));
        server.route("/api/reply/praise", req -> praise(data.find("replies", req.intArg(0, 0)), req.intArg(1, -1)));
        server.route("/api/appraisal/detail", req -> {
            JsonObject a = data.find("appraisals", req.intArg(0, 0));
            if (a == null) {
                return fail("该鉴定不存在");
            }
            java.util.Map<String, Object> m = StubServer.envelope(true, "");
            m.put("appraisal", detail(a, req.intArg(1, -1)));
            return m;
        });
        server.route("/api/appraisal/collect", req -> {
            JsonObject a = data.find("appraisals", req.intArg(0, 0));
            if (a == null || data.userById(req.intArg(1, -1)) == null) {
                return fail("请先登录");
            }
            boolean in = Data.toggle(a, "collectedBy", req.intArg(1, -1));
            java.util.Map<String, Object> m = StubServer.envelope(true, in ? "收藏成功" : "已取消收藏");
            m.put("favorite", in);
            return m;
        });
        // An expert takes the job for ten minutes; another expert is refused meanwhile.
        server.route("/api/appraisal/receive", req -> {
            JsonObject a = data.find("appraisals", req.intArg(0, 0));
            int uid = req.intArg(1, -1);
            if (a == null || !isExpert(data, uid)) {
                return fail("只有鉴定师可以鉴定");
            }
            long now = System.currentTimeMillis() / 1000;
            long until = a.get("receiveUntil").getAsLong();
            boolean free = !a.get("complete").getAsBoolean() && (until < now || a.get("receiverID").getAsInt() == uid);
            if (free && until < now) {
                a.addProperty("receiverID", uid);
                a.addProperty("receiveUntil", until = now + 600);
                record(a, "鉴定师已接单");
            }
            return ok(obj("receive", free, "second", free ? until - now : 0));
        });
        // "Can't tell": the appraisal ends with infoState -2, no truth.
        server.route("/api/appraisal/unrecognized", req -> {
            JsonObject a = data.find("appraisals", req.intArg(0, 0));
            if (a == null || !isExpert(data, req.intArg(1, -1))) {
                return fail("只有鉴定师可以操作");
            }
            a.addProperty("infoState", -2);
            a.addProperty("complete", true);
            a.addProperty("exhaust", true);
            if (a.get("speakID").getAsInt() > 0) {
                // The reviewing expert voids the verdict under review.
                a.addProperty("judged", true);
                a.addProperty("reviewExpUID", req.intArg(1, -1));
            }
            record(a, "无法鉴定");
            notice(data, a.get("createUserID").getAsInt(), req.intArg(1, -1), "ReplyNotifyReplyArticle", "鉴定结果",
                    "您的鉴定「" + a.get("title").getAsString() + "」无法鉴定出结果", a.get("_id").getAsInt(), "Appraisal");
            return ok("操作成功");
        });
        // /{appraisalId}/{uid}/{page}/{size}: comments, the verdict reply left out (it shows as speak).
        server.route("/api/reply/list", req -> {
            int aid = req.intArg(0, 0);
            JsonObject a = data.find("appraisals", aid);
            List<JsonObject> rows = data.where("replies", r -> r.get("referID").getAsInt() == aid
                    && (a == null || r.get("_id").getAsInt() != a.get("speakID").getAsInt()));
            JsonArray views = new JsonArray();
            for (JsonElement r : Data.page(rows, req.intArg(2, 1), req.intArg(3, 10), true)) {
                views.add(reply(r.getAsJsonObject(), req.intArg(1, -1)));
            }
            java.util.Map<String, Object> m = StubServer.items(views);
            m.put("hit", rows.size());
            return m;
        });
        server.route("/api/reply/submit", this::submitReply);
        server.route("/api/report", req -> {
            if (data.userById(req.intArg(2, -1)) == null) {
                return fail("请先登录");
            }
            data.insert("reports", obj("referID", req.intArg(0, 0), "referName", req.arg(1), "uid", req.intArg(2, -1),
                    "reason", req.param("reason"), "createTime", Data.now()));
            return StubServer.envelope(true, "举报成功");
        });
        server.route("/api/quickresult", req -> {
            java.util.Map<String, Object> m = StubServer.envelope(true, "");
            m.put("placeholder", data.array("quickPhrases"));
            return m;
        });
        // Designed from its caller (HomeModel.loadFakeRate, JDFakeRateBean): totals of finished verdicts and each brand's fake rate (percent).
        server.route("/api/home/fakerate", req -> {
            List<JsonObject> frms = new java.util.ArrayList<>();
            int truth = 0;
            int fake = 0;
            for (JsonObject b : data.where("categories", c -> c.get("parentID").getAsInt() != 0)) {
                int id = b.get("_id").getAsInt();
                List<JsonObject> done = data.where("appraisals", a -> a.get("secondID").getAsInt() == id && judged(a));
                int f = (int) done.stream().filter(a -> !a.get("truth").getAsBoolean()).count();
                truth += done.size() - f;
                fake += f;
                frms.add(obj("_id", id, "brandName", b.get("name"), "brandIcon", b.get("icon"), "brandE", b.get("eName"),
                        "fakeRate", done.isEmpty() ? 0f : 100f * f / done.size()));
            }
            // A ranking: the highest fake rate first.
            frms.sort((x, y) -> Float.compare(y.get("fakeRate").getAsFloat(), x.get("fakeRate").getAsFloat()));
            JsonArray ranked = new JsonArray();
            frms.forEach(ranked::add);
            return ok(obj("truth", truth, "fake", fake, "frms", ranked));
        });
        // Designed from its caller (DescriptionPresenter.getTruthRate, AppraIstrueBean obj{classNotTruth, secondNotTruth, url}):
        // /{classId}/{secondId}: share of fake verdicts in the category and in the brand, in percent.
        server.route("/api/home/truthrate", req -> ok(obj("classNotTruth", String.valueOf(fakeRate(req.intArg(0, 0))),
                "secondNotTruth", String.valueOf(fakeRate(req.intArg(1, 0))), "url", "{host}/files/placeholder.png")));
        // Designed from its caller (DescriptionPresenter.getTopImage(key), AppraImes obj{url}): the image configured under that key.
        server.route("/api/config/image", req -> ok(obj("url", "{host}/files/placeholder.png", "key", req.arg(0))));
    }

    private Object praise(JsonObject row, int uid) {
        java.util.Map<String, Object> m = StubServer.envelope(row != null && data.userById(uid) != null, "");
        if (row == null || data.userById(uid) == null) {
            m.put("msg", "请先登录");
            m.put("praises", 0);
            m.put("praised", false);
            return m;
        }
        m.put("praised", Data.toggle(row, "praisedBy", uid));
        m.put("praises", row.getAsJsonArray("praisedBy").size());
        return m;
    }

    /**
     * Form: referID, contents, uid, at, style; with truth (and price) from an expert it is the verdict.
     * Replies to ReplyBean / ComResultObjBean&lt;UserReplyBean&gt;.
     */
    private Object submitReply(StubServer.Req req) {
        JsonObject a = data.find("appraisals", req.param("referID") == null ? 0 : Integer.parseInt(req.param("referID")));
        int uid = req.param("uid") == null ? -1 : Integer.parseInt(req.param("uid"));
        String contents = req.param("contents");
        if (a == null || data.userById(uid) == null) {
            return fail("请先登录");
        }
        if (contents == null || contents.trim().isEmpty()) {
            return fail("内容不能为空");
        }
        String truth = req.param("truth");
        if (truth != null && !isExpert(data, uid)) {
            return fail("只有鉴定师可以鉴定");
        }
        if (truth != null && a.get("complete").getAsBoolean() && a.get("receiverID").getAsInt() != uid) {
            return fail("该鉴定已有结果");
        }
        JsonObject r = data.insert("replies", obj("referID", a.get("_id"), "uid", uid, "contents", contents.trim(),
                "at", req.param("at") == null ? 0 : Integer.parseInt(req.param("at")), "style", req.param("style"),
                "truth", truth, "price", req.param("price"), "date", Data.now(), "praisedBy", new JsonArray()));
        int owner = a.get("createUserID").getAsInt();
        if (truth != null) {
            verdict(data, a, r, uid);
        } else if (owner != uid) {
            notice(data, owner, uid, "ReplyNotifyReplyArticle", "新评论", contents.trim(), a.get("_id").getAsInt(), "Appraisal");
        }
        return ok(reply(r, uid));
    }

    /** Stores reply r as the appraisal's verdict and tells the owner. */
    static void verdict(Data data, JsonObject a, JsonObject r, int expert) {
        a.addProperty("speakID", r.get("_id").getAsInt());
        a.addProperty("truth", "true".equals(r.get("truth").getAsString()));
        a.addProperty("complete", true);
        a.addProperty("infoState", 2);
        a.addProperty("receiverID", expert);
        a.addProperty("judged", false);
        record(a, "鉴定完成");
        notice(data, a.get("createUserID").getAsInt(), expert, "ReplyNotifyReplyArticle", "鉴定结果",
                "您的鉴定「" + a.get("title").getAsString() + "」结果：" + ("true".equals(r.get("truth").getAsString()) ? "真" : "假"),
                a.get("_id").getAsInt(), "Appraisal");
    }

    private JsonArray feed(int uid, int classId, String keywords, int page, int size) {
        String kw = keywords == null ? "" : keywords.trim();
        List<JsonObject> rows = data.where("appraisals", a -> (classId == 0 || a.get("classID").getAsInt() == classId
                || a.get("secondID").getAsInt() == classId) && (kw.isEmpty() || a.get("title").getAsString().contains(kw)
                || a.get("summary").getAsString().contains(kw) || a.get("className").getAsString().contains(kw)
                || a.get("secondName").getAsString().contains(kw)));
        JsonArray out = new JsonArray();
        for (JsonElement a : Data.page(rows, page, size, true)) {
            out.add(item(data, a.getAsJsonObject(), uid));
        }
        return out;
    }

    private float fakeRate(int classId) {
        List<JsonObject> done = data.where("appraisals", a -> (a.get("classID").getAsInt() == classId
                || a.get("secondID").getAsInt() == classId) && judged(a));
        return done.isEmpty() ? 0 : 100f * done.stream().filter(a -> !a.get("truth").getAsBoolean()).count() / done.size();
    }

    // ---- shared views ----------------------------------------------------------------------------------------

    static boolean isExpert(Data data, int uid) {
        JsonObject u = data.userById(uid);
        return u != null && u.get("isExpert").getAsBoolean();
    }

    static boolean judged(JsonObject a) {
        return a.get("complete").getAsBoolean() && a.get("infoState").getAsInt() != -2;
    }

    /** ClassifyApp {_id, name, eName, icon, firstWord}. */
    static JsonObject category(JsonObject c) {
        return obj("_id", c.get("_id"), "name", c.get("name"), "eName", c.get("eName"), "icon", c.get("icon"),
                "firstWord", c.get("firstWord"));
    }

    /** {_id, nickName, headImg, rank, motto}: the public part of a user. */
    static JsonObject userMini(Data data, int uid) {
        JsonObject u = data.userById(uid);
        return u == null ? obj("_id", uid, "nickName", "", "headImg", "", "rank", 0, "motto", "")
                : obj("_id", uid, "nickName", u.get("nickName"), "headImg", str(u, "headImg"), "rank", u.has("rank") ? u.get("rank") : null,
                "motto", str(u, "motto"));
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Fills the state keys a new or seeded appraisal row lacks, and its category names. */
    static JsonObject fill(Data data, JsonObject a) {
        Object[] defaults = {"summary", "", "media", null, "style", 1, "secondID", 0, "isPay", false, "isUrgent", false,
                "complete", false, "exhaust", false, "truth", false, "orderNo", null, "orderStyle", "NormalAppraisal",
                "praisedBy", new JsonArray(), "collectedBy", new JsonArray(), "rewardBy", new JsonArray(), "receiverID", 0,
                "receiveUntil", 0, "speakID", 0, "judged", false, "records", new JsonArray(), "repairImgs", new JsonArray(),
                "repair", null, "createTime", Data.now()};
        for (int i = 0; i < defaults.length; i += 2) {
            if (!a.has((String) defaults[i])) {
                a.add((String) defaults[i], StubServer.GSON.toJsonTree(defaults[i + 1]));
            }
        }
        if (!a.has("infoState")) {
            a.addProperty("infoState", a.get("isPay").getAsBoolean() ? 1 : 0);
        }
        JsonObject c = data.find("categories", a.get("classID").getAsInt());
        if (c != null && c.get("parentID").getAsInt() != 0) {
            a.addProperty("secondID", c.get("_id").getAsInt());
            a.addProperty("classID", c.get("parentID").getAsInt());
        }
        JsonObject top = data.find("categories", a.get("classID").getAsInt());
        JsonObject brand = data.find("categories", a.get("secondID").getAsInt());
        a.addProperty("className", top == null ? "" : top.get("name").getAsString());
        a.add("classEN", top == null ? null : top.get("eName"));
        a.add("classIcon", top == null ? null : top.get("icon"));
        a.addProperty("secondName", brand == null ? "" : brand.get("name").getAsString());
        if (!a.has("cover")) {
            a.addProperty("cover", a.getAsJsonArray("images").size() == 0 ? "{host}/files/placeholder.png"
                    : a.getAsJsonArray("images").get(0).getAsString().split(";")[0]);
        }
        return a;
    }

    static void record(JsonObject a, String name) {
        a.getAsJsonArray("records").add(obj("recordName", name, "recordDates", Data.now()));
    }

    /** A notice for user to (NotifiesBean.ItemsBean keys, with the sender's id kept as fromUid). */
    static void notice(Data data, int to, int from, String kind, String title, String text, int referID, String referName) {
        data.insert("notices", obj("uid", to, "fromUid", from, "kind", kind, "title", title, "notice", text, "specifics", text,
                "style", "ReplyNotifyReplyArticle".equals(kind) ? "Notify" : kind, "referID", String.valueOf(referID),
                "referName", referName.toLowerCase(), "time", Data.now(), "createTime", Data.now(),
                "read", false));
    }

    /** ItemDetailBean. */
    static JsonObject item(Data data, JsonObject a, int uid) {
        String[] wh = a.getAsJsonArray("images").size() == 0 ? new String[]{"400", "400"}
                : size(a.getAsJsonArray("images").get(0).getAsString());
        String time = a.get("createTime").getAsString();
        return obj("_id", a.get("_id"), "title", a.get("title"), "summary", a.get("summary"), "cover", a.get("cover"),
                "coverInfo", obj("w", Integer.parseInt(wh[0]), "h", Integer.parseInt(wh[1])), "className", a.get("className"),
                "style", a.get("style"), "time", time.substring(0, 10), "createTime", time,
                "praises", a.getAsJsonArray("praisedBy").size(), "praised", Data.has(a, "praisedBy", uid),
                "complete", a.get("complete"), "truth", a.get("truth"), "repair", a.get("repair") != null && !a.get("repair").isJsonNull(),
                "exhaust", a.get("exhaust"), "infoState", a.get("infoState"), "userInfo", userMini(data, a.get("createUserID").getAsInt()));
    }

    private static String[] size(String image) {
        String[] parts = image.split(";");
        return parts.length > 1 && parts[1].matches("\\d+x\\d+") ? parts[1].split("x") : new String[]{"400", "400"};
    }

    /** UserReplyBean (truth and price are strings; atUser {nickName} when it answers someone). */
    JsonObject reply(JsonObject r, int uid) {
        JsonObject u = userMini(data, r.get("uid").getAsInt());
        int at = r.get("at").getAsInt();
        return obj("_id", r.get("_id"), "uid", r.get("uid"), "nickName", u.get("nickName"), "headImg", u.get("headImg"),
                "rank", u.get("rank"), "contents", r.get("contents"), "date", r.get("date"),
                "praises", r.getAsJsonArray("praisedBy").size(), "praised", Data.has(r, "praisedBy", uid),
                "truth", r.get("truth"), "price", r.get("price"), "atUser", at > 0 ? userMini(data, at) : null);
    }

    /**
     * AppraisalDetailBean as seen by user uid: the ItemDetailBean keys plus images ("url;WxH"), media, createUserID, classID,
     * secondID, secondName, orderNo, orderStyle, replies, isComplete, isPay, isUrgent, isExhaust, isNotifyRepair (is-prefixed
     * keys: the bean's fields keep the prefix), url, userInfo, reviewExpUserInfo, speak (UserReplyBean), expert (users),
     * reward{count, users}, stateInfo{appraisal ("true" = this expert may appraise now), placeholder, collected, concerned,
     * praised, expertRepair (may ask for photos), userRepair (the owner has photos to add)}, appraisalRecords[{recordName,
     * recordDates}], repairImgs.
     */
    JsonObject detail(JsonObject a, int uid) {
        JsonObject d = item(data, a, uid);
        int owner = a.get("createUserID").getAsInt();
        JsonObject speak = data.find("replies", a.get("speakID").getAsInt());
        boolean canAppraise = isExpert(data, uid) && uid != owner && a.get("isPay").getAsBoolean() && !a.get("complete").getAsBoolean()
                && (a.get("receiveUntil").getAsLong() < System.currentTimeMillis() / 1000 || a.get("receiverID").getAsInt() == uid);
        JsonObject repair = a.get("repair").isJsonNull() ? null : a.getAsJsonObject("repair");
        JsonArray rewardUsers = new JsonArray();
        for (JsonElement id : a.getAsJsonArray("rewardBy")) {
            rewardUsers.add(userMini(data, id.getAsInt()));
        }
        JsonArray experts = new JsonArray();
        for (JsonObject u : data.users) {
            if (u.get("isExpert").getAsBoolean()) {
                experts.add(userMini(data, u.get("_id").getAsInt()));
            }
        }
        Object[] more = {"images", a.get("images"), "media", a.get("media"), "createUserID", owner, "classID", a.get("classID"),
                "secondID", a.get("secondID"), "secondName", a.get("secondName"), "orderNo", a.get("orderNo"),
                "orderStyle", a.get("orderStyle"), "replies", data.where("replies", r -> r.get("referID").getAsInt()
                == a.get("_id").getAsInt() && r.get("_id").getAsInt() != a.get("speakID").getAsInt()).size(),
                "isComplete", a.get("complete"), "isPay", a.get("isPay"), "isUrgent", a.get("isUrgent"), "isExhaust", a.get("exhaust"),
                "isNotifyRepair", repair != null, "url", "{host}/pages/certificate?no=" + a.get("_id").getAsInt(),
                "userInfo", userMini(data, owner), "reviewExpUserInfo", a.get("judged").getAsBoolean() && a.has("reviewExpUID")
                ? userMini(data, a.get("reviewExpUID").getAsInt()) : null,
                "speak", speak == null ? null : reply(speak, uid), "expert", experts,
                "reward", obj("count", rewardUsers.size(), "users", rewardUsers),
                "stateInfo", obj("appraisal", String.valueOf(canAppraise), "placeholder", canAppraise ? "请输入鉴定意见" : "说点什么吧",
                        "collected", Data.has(a, "collectedBy", uid), "concerned", concerned(data, uid, owner),
                        "praised", Data.has(a, "praisedBy", uid),
                        "expertRepair", isExpert(data, uid) && uid != owner && !a.get("complete").getAsBoolean(),
                        "userRepair", repair != null && uid == owner),
                "appraisalRecords", a.get("records"), "repairImgs", a.get("repairImgs")};
        for (int i = 0; i < more.length; i += 2) {
            d.add((String) more[i], StubServer.GSON.toJsonTree(more[i + 1]));
        }
        return d;
    }

    static boolean concerned(Data data, int uid, int other) {
        return data.find("follows", "key", uid + ">" + other) != null;
    }
}
