package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;

import static stubserver.Data.obj;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * The stand-in server's "mine" routes: my lists, counters, points, coupons, follows and fans, and the expert's work
 * queues, second verdicts and valuations (with work numbers, user numbers and recovery offers).
 */
class MineRoutes {
    private final StubServer server;
    private final Data data;

    MineRoutes(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        // /{uid}/Release/{page}/{size} (also homeUrl: someone's posts) → items of ItemDetailBean.
        server.route("/api/user/releases", req -> appraisals(a -> a.get("createUserID").getAsInt() == req.intArg(0, -1), req, 2, -1));
        // /{uid}/{page}/{size} → CollectedAppraisalBean items.
        server.route("/api/user/collected/appraisals", req -> appraisals(a -> Data.has(a, "collectedBy", req.intArg(0, -1)), req, 1, req.intArg(0, -1)));
        // /{uid}/{page}/{size}?sort=Release → ArticleCollecBean items {title, coverUrl, siteUrl, time}.
        server.route("/api/user/collected/articles", req -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : Data.page(data.where("articles", a -> Data.has(a, "collectedBy", req.intArg(0, -1))), req.intArg(1, 1), req.intArg(2, 10), true)) {
                JsonObject a = e.getAsJsonObject();
                items.add(obj("_id", a.get("_id"), "title", a.get("title"), "coverUrl", a.get("coverUrl"),
                        "siteUrl", "{host}/pages/article?id=" + a.get("_id").getAsInt(), "time", a.get("time")));
            }
            return StubServer.items(items);
        });
        // /{uid}/{page}/{size}[?clsBID=&clsSID=] → CertifiedBean items {_id, title, cover, className, infoState,
        // price (float), reward (int), time, truth ("true"/"false"/null), haveJudge}.
        server.route("/api/user/certified", req -> certified(req, a -> a.get("receiverID").getAsInt() == req.intArg(0, -1) && a.get("complete").getAsBoolean()));
        server.route("/api/user/unattuned", req -> certified(req, this::waiting));
        server.route("/api/user/unattunedurgent", req -> certified(req, a -> waiting(a) && a.get("isUrgent").getAsBoolean()));
        // Designed from its caller (MyZdAppraisalPresenter.loadList) /{uid}/{page}/{size} → CertifiedBean: paid appraisals whose order
        // names this expert (toUserID).
        server.route("/api/user/appointed", req -> certified(req, a -> waiting(a) && appointedTo(a, req.intArg(0, -1))));
        // /{uid} → items of PublishJiajiBean: my appraisals still to pay (truth null while pending).
        // Newest first; with ?all=true (my appraisals) paid ones are listed too, paged by /{page}/{size}.
        server.route("/api/user/urgentlist", req -> {
            JsonArray items = new JsonArray();
            boolean all = "true".equals(req.param("all"));
            java.util.List<JsonObject> rows = data.where("appraisals", a -> a.get("createUserID").getAsInt() == req.intArg(0, -1) && (all || !a.get("isPay").getAsBoolean()));
            rows = new java.util.ArrayList<>(rows);
            java.util.Collections.reverse(rows);
            if (req.arg(1) != null) {
                rows = new java.util.ArrayList<>();
                for (JsonElement e : Data.page(data.where("appraisals", a -> a.get("createUserID").getAsInt() == req.intArg(0, -1)
                        && (all || !a.get("isPay").getAsBoolean())), req.intArg(1, 1), req.intArg(2, 10), true)) {
                    rows.add(e.getAsJsonObject());
                }
            }
            for (JsonObject a : rows) {
                items.add(obj("_id", a.get("_id"), "title", a.get("title"), "cover", a.get("cover"), "createTime", a.get("createTime"),
                        "truth", a.get("complete").getAsBoolean() ? a.get("truth").getAsString() : null, "orderNo", a.get("orderNo"),
                        "orderStyle", a.get("orderStyle"), "isPay", a.get("isPay"), "exhaust", a.get("exhaust"), "classEN", a.get("classEN"),
                        "classIcon", a.get("classIcon"), "className", a.get("className"), "secondID", a.get("secondID"),
                        "secondName", a.get("secondName"), "addValuesServiceItems", new JsonArray()));
            }
            return StubServer.items(items);
        });
        // /{uid} → SocreCouponNunber {coupon (usable coupons), balance (points)}.
        server.route("/api/user/balance", req -> {
            int uid = req.intArg(0, -1);
            java.util.Map<String, Object> m = StubServer.envelope(data.userById(uid) != null, "");
            m.put("coupon", OrderRoutes.coupons(data, uid).stream().filter(c -> !c.get("used").getAsBoolean() && !OrderRoutes.expired(c)).count());
            m.put("balance", points(uid));
            return m;
        });
        // /{uid} → MineNumRed obj{user{waitEval, hasEval, waitCash, hasCash, reject}, expert{waitEval, hasEval, reject}}.
        server.route("/api/user/countcenter", req -> {
            int uid = req.intArg(0, -1);
            return ok(obj("user", obj("waitEval", count("evaluations", e -> e.get("createUserID").getAsInt() == uid && !e.get("isComplete").getAsBoolean()),
                    "hasEval", count("evaluations", e -> e.get("createUserID").getAsInt() == uid && e.get("isComplete").getAsBoolean()),
                    "waitCash", evalOrders("uid", uid, 2), "hasCash", evalOrders("uid", uid, 3), "reject", evalOrders("uid", uid, 4)),
                    "expert", obj("waitEval", HomeRoutes.isExpert(data, uid) ? count("evaluations", this::evalWaiting) : 0,
                            "hasEval", count("evaluations", e -> e.get("receiverID").getAsInt() == uid && e.get("isComplete").getAsBoolean()),
                            "reject", evalOrders("expertUID", uid, 4))));
        });
        // Designed from its caller (WorkPresenter.requestWorkNumber(uid)) → WorkNumber obj{totalWaitAppraisal, totalHasUrgent, totalWaitJudge, totalWaitEval}.
        server.route("/api/user/worknumber", req -> ok(obj("totalWaitAppraisal", count("appraisals", this::waiting),
                "totalHasUrgent", count("appraisals", a -> waiting(a) && a.get("isUrgent").getAsBoolean()),
                "totalWaitJudge", count("appraisals", this::toJudge), "totalWaitEval", count("evaluations", this::evalWaiting))));
        // Designed from its caller (MinePresenter.loadUserNumber(uid)) → UserNumber obj: the user with its counts.
        server.route("/api/user/number", req -> {
            int uid = req.intArg(0, -1);
            JsonObject u = data.userById(uid);
            if (u == null) {
                return fail("用户不存在");
            }
            JsonObject v = u.deepCopy();
            for (java.util.Map.Entry<String, JsonElement> e : stats(uid, uid).entrySet()) {
                v.add(e.getKey(), e.getValue());
            }
            v.addProperty("balance", points(uid));
            v.addProperty("unread", count("notices", n -> n.get("uid").getAsInt() == uid && !n.get("read").getAsBoolean()));
            return ok(v);
        });
        // /{uid}/{page}/{size} → MyScoreBean items {createTime, point, remark, income}.
        server.route("/api/user/scores", req -> StubServer.items(Data.page(data.where("scores", s -> s.get("uid").getAsInt() == req.intArg(0, -1)),
                req.intArg(1, 1), req.intArg(2, 10), true)));
        // /CouponQueryTypeQuery/{CouponQueryModeNotUsed|AlreadyUsed|Expired}/CouponQueryPayModeJD/{uid}/{page}/{size} → MyCoupon items.
        server.route("/api/user/coupons", req -> {
            String mode = req.arg(1) == null ? "" : req.arg(1);
            JsonArray items = new JsonArray();
            for (JsonElement e : Data.page(OrderRoutes.coupons(data, req.intArg(3, -1)), req.intArg(4, 1), req.intArg(5, 10), false)) {
                JsonObject c = e.getAsJsonObject();
                boolean used = c.get("used").getAsBoolean();
                if (mode.endsWith("AlreadyUsed") ? used : mode.endsWith("Expired") ? !used && OrderRoutes.expired(c) : !used && !OrderRoutes.expired(c)) {
                    items.add(OrderRoutes.coupon(c));
                }
            }
            return StubServer.items(items);
        });
        registerFollows();
        registerJudging();
        registerValuations();
    }

    private Object appraisals(Predicate<JsonObject> test, StubServer.Req req, int pageArg, int viewer) {
        JsonArray items = new JsonArray();
        for (JsonElement e : Data.page(data.where("appraisals", test), req.intArg(pageArg, 1), req.intArg(pageArg + 1, 10), true)) {
            items.add(HomeRoutes.item(data, e.getAsJsonObject(), viewer));
        }
        return StubServer.items(items);
    }

    private boolean waiting(JsonObject a) {
        return a.get("isPay").getAsBoolean() && !a.get("complete").getAsBoolean();
    }

    private boolean appointedTo(JsonObject a, int uid) {
        JsonObject o = a.get("orderNo").isJsonNull() ? null : data.find("orders", "no", a.get("orderNo").getAsString());
        return o != null && o.get("toUserID").getAsInt() == uid;
    }

    private boolean toJudge(JsonObject a) {
        return a.get("speakID").getAsInt() > 0 && !a.get("judged").getAsBoolean();
    }

    private boolean evalWaiting(JsonObject e) {
        return e.get("isPay").getAsBoolean() && !e.get("isComplete").getAsBoolean();
    }

    private int count(String table, Predicate<JsonObject> test) {
        return data.where(table, test).size();
    }

    private int evalOrders(String who, int uid, int state) {
        return count("evalorders", o -> o.get(who).getAsInt() == uid && OrderRoutes.inQuery(state, o.get("orderStateInt").getAsInt(), "expertUID".equals(who)));
    }

    private int points(int uid) {
        return points(data, uid);
    }

    /** The user's points: income records minus spent ones. */
    static int points(Data data, int uid) {
        return data.where("scores", s -> s.get("uid").getAsInt() == uid).stream()
                .mapToInt(s -> (s.get("income").getAsBoolean() ? 1 : -1) * s.get("point").getAsInt()).sum();
    }

    private Object certified(StubServer.Req req, Predicate<JsonObject> test) {
        int b = req.param("clsBID") == null ? 0 : Integer.parseInt(req.param("clsBID"));
        int s = req.param("clsSID") == null ? 0 : Integer.parseInt(req.param("clsSID"));
        JsonArray items = new JsonArray();
        for (JsonElement e : Data.page(data.where("appraisals", a -> test.test(a) && (b == 0 || a.get("classID").getAsInt() == b)
                && (s == 0 || a.get("secondID").getAsInt() == s)), req.intArg(1, 1), req.intArg(2, 10), true)) {
            JsonObject a = e.getAsJsonObject();
            JsonObject speak = data.find("replies", a.get("speakID").getAsInt());
            String price = speak == null ? "" : HomeRoutes.str(speak, "price");
            items.add(obj("_id", a.get("_id"), "title", a.get("title"), "cover", a.get("cover"), "className", a.get("className"),
                    "infoState", a.get("infoState"), "price", price.matches("[0-9.]+") ? Float.parseFloat(price) : 0f,
                    "reward", a.getAsJsonArray("rewardBy").size(), "time", a.get("createTime"),
                    "truth", speak == null ? null : speak.get("truth"), "haveJudge", a.get("judged")));
        }
        return StubServer.items(items);
    }

    // ---- follows and fans --------------------------------------------------------------------------------------

    private void registerFollows() {
        // /{uid}/{otherUid} → ConcernStatusBean {concerned}: follow toggle.
        server.route("/api/concern/toggle", req -> {
            int uid = req.intArg(0, -1);
            int other = req.intArg(1, -1);
            java.util.Map<String, Object> m = StubServer.envelope(false, "");
            m.put("concerned", HomeRoutes.concerned(data, uid, other));
            if (data.userById(uid) == null || data.userById(other) == null || uid == other) {
                m.put("msg", uid == other ? "不能关注自己" : "请先登录");
                return m;
            }
            JsonObject f = data.find("follows", "key", uid + ">" + other);
            if (f == null) {
                data.insert("follows", obj("key", uid + ">" + other, "uid", uid, "to", other));
            } else {
                data.table("follows").remove(f);
            }
            m.put("state", true);
            m.put("concerned", f == null);
            return m;
        });
        // /{uid}/{otherUid} → ConcernDetailBean; counts a visit.
        server.route("/api/concern/stats", req -> {
            JsonObject u = data.userById(req.intArg(1, -1));
            if (u == null) {
                return fail("用户不存在");
            }
            if (req.intArg(0, -1) != req.intArg(1, -1)) {
                u.addProperty("visits", (u.has("visits") ? u.get("visits").getAsInt() : 0) + 1);
            }
            JsonObject v = stats(req.intArg(0, -1), req.intArg(1, -1));
            for (String k : new String[]{"nickName", "headImg", "mobile", "rank"}) {
                v.add(k, u.get(k));
            }
            v.add("expert", u.get("isExpert"));
            return ok(v);
        });
        // /{uid}: experts / users I follow (list in obj), expert / user fans (list in items).
        server.route("/api/concern/experts", req -> ok(people(req.intArg(0, -1), req.intArg(0, -1), true, true)));
        server.route("/api/concern/users", req -> ok(people(req.intArg(0, -1), req.intArg(0, -1), true, false)));
        server.route("/api/concern/fansexperts", req -> StubServer.items(people(req.intArg(0, -1), req.intArg(0, -1), false, true)));
        server.route("/api/concern/fansusers", req -> StubServer.items(people(req.intArg(0, -1), req.intArg(0, -1), false, false)));
        // /{uid}/{otherUid}: whom the other user follows, concern = whether I follow them.
        server.route("/api/concern/other/experts", req -> ok(people(req.intArg(0, -1), req.intArg(1, -1), true, true)));
        server.route("/api/concern/other/users", req -> ok(people(req.intArg(0, -1), req.intArg(1, -1), true, false)));
    }

    /** {concerns, fans, collections, visits, appraisalCount, correctRate (percent), concern} of user other as seen by uid. */
    private JsonObject stats(int uid, int other) {
        JsonObject u = data.userById(other);
        List<JsonObject> verdicts = data.where("appraisals", a -> a.get("receiverID").getAsInt() == other && HomeRoutes.judged(a));
        return obj("concerns", count("follows", f -> f.get("uid").getAsInt() == other), "fans", count("follows", f -> f.get("to").getAsInt() == other),
                "collections", count("appraisals", a -> Data.has(a, "collectedBy", other)) + count("articles", a -> Data.has(a, "collectedBy", other)), "visits", u.has("visits") ? u.get("visits") : 0,
                "appraisalCount", count("appraisals", a -> a.get("createUserID").getAsInt() == other),
                "correctRate", verdicts.isEmpty() ? 0f : 100f * verdicts.stream().filter(a -> !a.has("reviewExpUID")
                        || a.get("reviewExpUID").getAsInt() == other).count() / verdicts.size(),
                "concern", HomeRoutes.concerned(data, uid, other));
    }

    /** ConcernUserBean list {_id, nickName, headImg, motto, rank, concern}: whom `of` follows (or its fans), experts or users. */
    private JsonArray people(int viewer, int of, boolean following, boolean experts) {
        JsonArray out = new JsonArray();
        for (JsonObject f : data.where("follows", f -> f.get(following ? "uid" : "to").getAsInt() == of)) {
            int id = f.get(following ? "to" : "uid").getAsInt();
            if (HomeRoutes.isExpert(data, id) == experts) {
                JsonObject v = HomeRoutes.userMini(data, id);
                v.addProperty("concern", HomeRoutes.concerned(data, viewer, id));
                out.add(v);
            }
        }
        return out;
    }

    // ---- second verdicts ----------------------------------------------------------------------------------------

    private void registerJudging() {
        // /{classId or 0}/{page}/{size}: verdicts waiting for a second expert → WaitJudgeBean items.
        server.route("/api/judge/wait", req -> judgeList(a -> toJudge(a) && (req.intArg(0, 0) <= 0 || a.get("classID").getAsInt() == req.intArg(0, 0)), req));
        // /{uid}/{page}/{size}: verdicts this expert has judged.
        server.route("/api/judge/done", req -> judgeList(a -> a.has("reviewExpUID") && a.get("reviewExpUID").getAsInt() == req.intArg(0, -1), req));
        // Form: {aid, uid, orginJudge=true} accepts the verdict; {aid, uid, contents, truth, price?, style?} replaces it.
        server.route("/api/judge/right", req -> {
            JsonObject a = req.param("aid") == null ? null : data.find("appraisals", Integer.parseInt(req.param("aid")));
            int uid = req.param("uid") == null ? -1 : Integer.parseInt(req.param("uid"));
            if (a == null || !HomeRoutes.isExpert(data, uid) || !toJudge(a) || a.get("receiverID").getAsInt() == uid) {
                return fail("该鉴定无需复核");
            }
            if (!"true".equals(req.param("orginJudge"))) {
                if (req.param("truth") == null && !"2".equals(req.param("style")) || req.param("contents") == null
                        || req.param("contents").trim().isEmpty()) {
                    return fail("请选择鉴定结果并填写意见");
                }
                JsonObject r = data.insert("replies", obj("referID", a.get("_id"), "uid", uid, "contents", req.param("contents").trim(),
                        "at", 0, "style", req.param("style"), "truth", req.param("truth") != null ? req.param("truth")
                        : HomeRoutes.str(data.find("replies", a.get("speakID").getAsInt()), "truth"), "price", req.param("price"), "date", Data.now(),
                        "praisedBy", new JsonArray()));
                HomeRoutes.verdict(data, a, r, a.get("receiverID").getAsInt());
            }
            a.addProperty("judged", true);
            a.addProperty("reviewExpUID", uid);
            HomeRoutes.record(a, "鉴定结果已复核");
            return ok("复核成功");
        });
    }

    private Object judgeList(Predicate<JsonObject> test, StubServer.Req req) {
        JsonArray items = new JsonArray();
        for (JsonElement e : Data.page(data.where("appraisals", test), req.intArg(1, 1), req.intArg(2, 10), true)) {
            JsonObject a = e.getAsJsonObject();
            JsonObject speak = data.find("replies", a.get("speakID").getAsInt());
            JsonObject expert = HomeRoutes.userMini(data, speak.get("uid").getAsInt());
            items.add(obj("_id", a.get("_id"), "title", a.get("title"), "cover", a.get("cover"), "images", a.get("images"),
                    "secondName", a.get("secondName"), "classID", a.get("classID"), "secondID", a.get("secondID"), "style", a.get("style"),
                    "urgent", a.get("isUrgent"), "complete", a.get("complete"), "waitJudgeInfo", obj("aId", a.get("_id"),
                            "truth", speak.get("truth"), "price", speak.get("price"), "createTimeStr", speak.get("date"), "judge", a.get("judged"),
                            "judgeTempUserInfo", obj("nickName", expert.get("nickName"), "rank", expert.get("rank")))));
        }
        return StubServer.items(items);
    }

    // ---- valuations (and recovery offers) ---------------------------------------------------------------------------

    private void registerValuations() {
        // /{uid}/{true|false}/{page}/{size}: my valuations done / not done; the expert's pool (false) and his own (true).
        server.route("/api/evaluation/self", req -> evaluations(e -> e.get("createUserID").getAsInt() == req.intArg(0, -1)
                && e.get("isComplete").getAsBoolean() == "true".equals(req.arg(1)), req));
        server.route("/api/evaluation/exp", req -> evaluations("true".equals(req.arg(1))
                ? e -> e.get("receiverID").getAsInt() == req.intArg(0, -1) && e.get("isComplete").getAsBoolean()
                : e -> evalWaiting(e) && e.get("createUserID").getAsInt() != req.intArg(0, -1), req));
        // /{evalId}/{uid}: the owner deletes an unpaid or finished valuation.
        server.route("/api/evaluation/delete", req -> {
            JsonObject e = data.find("evaluations", req.intArg(0, 0));
            if (e == null || e.get("createUserID").getAsInt() != req.intArg(1, -1) || e.get("isOverToOrder").getAsBoolean()) {
                return fail("无法删除");
            }
            data.table("evaluations").remove(e);
            return ok("删除成功");
        });
        // /{evalId}/{uid} → EvaluationReceiveBean {receive, second, evaluation}: the expert takes the job for ten minutes.
        server.route("/api/evaluation/receive", req -> {
            JsonObject e = data.find("evaluations", req.intArg(0, 0));
            int uid = req.intArg(1, -1);
            if (e == null || !HomeRoutes.isExpert(data, uid)) {
                return fail("只有鉴定师可以估价");
            }
            long now = System.currentTimeMillis() / 1000;
            boolean free = !e.get("isComplete").getAsBoolean() && (e.get("receiveUntil").getAsLong() < now || e.get("receiverID").getAsInt() == uid);
            if (free && e.get("receiverID").getAsInt() != uid) {
                e.addProperty("receiverID", uid);
                e.addProperty("receiveUntil", now + 600);
            }
            return ok(obj("receive", free, "second", free ? e.get("receiveUntil").getAsLong() - now : 0, "evaluation", e));
        });
        // Form {eid, uid, price?, marketPrice?, summary, isReject}: the expert's valuation; an offer the owner may accept.
        server.route("/api/evaluation/submit", req -> {
            JsonObject e = req.param("eid") == null ? null : data.find("evaluations", Integer.parseInt(req.param("eid")));
            int uid = req.param("uid") == null ? -1 : Integer.parseInt(req.param("uid"));
            if (e == null || !HomeRoutes.isExpert(data, uid) || e.get("isComplete").getAsBoolean()) {
                return fail("该估价无法提交");
            }
            boolean reject = "true".equals(req.param("isReject"));
            String price = req.param("price") == null ? "" : req.param("price").trim();
            String market = req.param("marketPrice") == null ? "" : req.param("marketPrice").trim();
            if (!reject && (e.get("needRecoveryValue").getAsBoolean() && price.isEmpty() || e.get("needMarketValue").getAsBoolean() && market.isEmpty())) {
                return fail("请输入价格");
            }
            e.addProperty("aboutPrice", price);
            e.addProperty("marketPrice", market);
            e.addProperty("evalDescription", req.param("summary") == null ? "" : req.param("summary"));
            e.addProperty("isComplete", true);
            e.addProperty("infoState", reject ? 2 : 1);
            e.addProperty("receiverID", uid);
            e.add("receiptAddressMini", recyclerAddress(uid));
            if (!reject && !price.isEmpty()) {
                data.insert("offers", obj("evalID", e.get("_id"), "offerUID", uid, "offerPrice", Math.round(Float.parseFloat(price)),
                        "offerTime", Data.now(), "evalDescription", e.get("evalDescription"), "isAdopt", false, "adoptTime", ""));
            }
            HomeRoutes.notice(data, e.get("createUserID").getAsInt(), uid, "ReplyNotifyReplyArticle", "估价结果",
                    reject ? "您的估价无法给出结果" : "您的物品估价：" + (price.isEmpty() ? market : price) + "元", e.get("_id").getAsInt(), "Evaluation");
            return ok("提交成功");
        });
        // Designed from its caller (PricePresenter.loadPriceList(uid, evalId)): /{uid}/{evalId} → items of SeePriceBean.
        server.route("/api/evaluation/offers", req -> {
            JsonObject e = data.find("evaluations", req.intArg(1, 0));
            JsonArray items = new JsonArray();
            for (JsonObject o : data.where("offers", o -> e != null && o.get("evalID").getAsInt() == req.intArg(1, 0))) {
                JsonObject v = o.deepCopy();
                JsonObject u = HomeRoutes.userMini(data, o.get("offerUID").getAsInt());
                u.addProperty("totalEvaluation", count("evaluations", x -> x.get("receiverID").getAsInt() == o.get("offerUID").getAsInt()));
                u.addProperty("totalRecovery", count("evalorders", x -> x.get("expertUID").getAsInt() == o.get("offerUID").getAsInt()));
                v.add("offerUserInfo", u);
                for (String k : new String[]{"classID", "className", "secondID", "secondName"}) {
                    v.add(k, e.get(k));
                }
                items.add(v);
            }
            return e == null ? fail("估价不存在") : StubServer.items(items);
        });
        // Designed from its caller (PricePresenter.acceptPrice(uid, evalId, offerId)): /{uid}/{evalId}/{offerId} → PriceResultBean obj
        // (the valuation, receiptAddressMini = the recycler's default address).
        server.route("/api/evaluation/accept", req -> {
            JsonObject e = data.find("evaluations", req.intArg(1, 0));
            JsonObject o = data.find("offers", req.intArg(2, 0));
            if (e == null || o == null || e.get("createUserID").getAsInt() != req.intArg(0, -1) || o.get("evalID").getAsInt() != req.intArg(1, 0)) {
                return fail("报价不存在");
            }
            o.addProperty("isAdopt", true);
            o.addProperty("adoptTime", Data.now());
            e.addProperty("receiverID", o.get("offerUID").getAsInt());
            e.addProperty("aboutPrice", o.get("offerPrice").getAsString());
            e.addProperty("isRecovery", true);
            e.add("receiptAddressMini", recyclerAddress(o.get("offerUID").getAsInt()));
            return ok(e);
        });
    }

    /** Where the owner ships a valued item: the recycler's default address, else his first. */
    private JsonObject recyclerAddress(int uid) {
        return OrderRoutes.address(data.where("addresses", a -> a.get("uid").getAsInt() == uid).stream()
                .sorted(java.util.Comparator.comparing(a -> !a.get("isDefault").getAsBoolean())).findFirst().orElse(null));
    }

    private Object evaluations(Predicate<JsonObject> test, StubServer.Req req) {
        return StubServer.items(Data.page(data.where("evaluations", test), req.intArg(2, 1), req.intArg(3, 10), true));
    }
}
