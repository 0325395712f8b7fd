package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.Data.obj;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * The stand-in server's publish routes: appraisal and valuation release, free times, photo requests and added photos,
 * charge settings and prices, the expert list and the upload token.
 * Each release opens an unpaid service order (OrderRoutes pays it; a free appraisal left pays the publish screen's at once).
 */
class PublishRoutes {
    private final StubServer server;
    private final Data data;

    PublishRoutes(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        // JSON {style, title, classID, media?, images[], summary, createUserID, chargeType?, euid?…} → PublishObjBean.
        server.route("/api/appraisal/release", req -> {
            JsonObject j = req.json;
            int uid = j == null || !j.has("createUserID") ? -1 : j.get("createUserID").getAsInt();
            String why = check(uid, j, "title", "images");
            if (why != null) {
                return fail(why);
            }
            JsonObject a = obj("title", j.get("title").getAsString(), "summary", text(j, "summary"), "classID", j.get("classID"),
                    "style", j.has("style") ? j.get("style") : null, "media", j.has("media") ? j.get("media") : null,
                    "images", sized(j.getAsJsonArray("images")), "createUserID", uid, "createTime", Data.now(),
                    "orderStyle", j.has("chargeType") ? j.get("chargeType").getAsString() : "NormalAppraisal");
            data.insert("appraisals", HomeRoutes.fill(data, a));
            String key = "Urgent".equals(a.get("orderStyle").getAsString()) ? "PayServiceTypeJiaji" : "PayServiceTypeJian";
            a.addProperty("orderNo", OrderRoutes.open(data, uid, "Appraisal", a.get("_id").getAsInt(), price(data, key), 0).get("no").getAsString());
            HomeRoutes.record(a, "发布鉴定");
            // The publish screen (no channel) spends a free appraisal left at once; the newer screens spend it when paying.
            if (!j.has("channel") && freeTimes(data, uid) > 0) {
                OrderRoutes.paid(data, data.find("orders", "no", a.get("orderNo").getAsString()), "Free");
            }
            return ok(obj("_id", a.get("_id"), "cover", a.get("cover"), "className", a.get("className"), "orderNo", a.get("orderNo")));
        });
        // JSON {classID, buyDate, summary, createUserID, texture?, mogSize, images[], needMarketValue, needRecoveryValue} → Evaluations.
        server.route("/api/evaluation/release", req -> {
            JsonObject j = req.json;
            int uid = j == null || !j.has("createUserID") ? -1 : j.get("createUserID").getAsInt();
            String why = check(uid, j, "summary", "images");
            if (why != null) {
                return fail(why);
            }
            JsonObject c = data.find("categories", j.get("classID").getAsInt());
            boolean market = j.has("needMarketValue") && j.get("needMarketValue").getAsBoolean();
            boolean recovery = j.has("needRecoveryValue") && j.get("needRecoveryValue").getAsBoolean();
            JsonArray images = j.getAsJsonArray("images");
            JsonObject e = data.insert("evaluations", obj("classID", c.get("parentID").getAsInt() == 0 ? c.get("_id") : c.get("parentID"),
                    "className", data.find("categories", c.get("parentID").getAsInt() == 0 ? c.get("_id").getAsInt() : c.get("parentID").getAsInt()).get("name"),
                    "secondID", c.get("parentID").getAsInt() == 0 ? 0 : c.get("_id").getAsInt(),
                    "secondName", c.get("parentID").getAsInt() == 0 ? "" : c.get("name").getAsString(),
                    "summary", j.get("summary"), "buyDate", text(j, "buyDate"), "texture", text(j, "texture"), "mogSize", text(j, "mogSize"),
                    "images", images, "cover", images.size() > 0 ? images.get(0).getAsString().split(";")[0] : "{host}/files/placeholder.png",
                    "needMarketValue", market, "needRecoveryValue", recovery, "createUserID", uid, "time", Data.now(),
                    "infoState", 0, "isPay", false, "isComplete", false, "isRecovery", false, "isOverToOrder", false,
                    "allowEvaluation", true, "allowRepairImg", true, "allowUserRepairImg", false, "isRepairImg", false, "exRepairUID", 0,
                    "evalDescription", "", "aboutPrice", "", "marketPrice", "", "lockTime", "", "receiverID", 0, "receiveUntil", 0,
                    "receiptAddressMini", null));
            String key = market && recovery ? "PayServiceTypeGuBoth" : market ? "PayServiceTypeGuS" : "PayServiceTypeGuH";
            e.addProperty("orderNo", OrderRoutes.open(data, uid, "Evaluation", e.get("_id").getAsInt(), price(data, key), 0).get("no").getAsString());
            return ok(e);
        });
        // Designed from its caller (AppraisalPresenter.cancelAppraisal(id)): /{appraisalId}/{uid}: the owner withdraws an unpaid appraisal.
        server.route("/api/appraisal/cancel", req -> {
            JsonObject a = data.find("appraisals", req.intArg(0, 0));
            if (a == null || a.get("createUserID").getAsInt() != req.intArg(1, -1) || a.get("isPay").getAsBoolean()) {
                return fail("该鉴定无法取消");
            }
            a.addProperty("exhaust", true);
            a.addProperty("infoState", -1);
            JsonObject o = a.get("orderNo").isJsonNull() ? null : data.find("orders", "no", a.get("orderNo").getAsString());
            if (o != null) {
                o.addProperty("state", "Cancel");
            }
            HomeRoutes.record(a, "已取消");
            return ok("已取消");
        });
        // Designed from its caller (ChoicePresenter.loadData(), ImgInfoBean {state, message, items[{…, extra{kefu, selectedImg,
        // normalImg, topImage}}]}): the service list with its display settings.
        server.route("/api/config/choice", req -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : data.array("services")) {
                JsonObject v = e.getAsJsonObject().deepCopy();
                JsonObject cfg = v.getAsJsonObject("serviceCFG");
                v.add("extra", obj("kefu", cfg.get("customerService"), "selectedImg", cfg.get("payListSel"),
                        "normalImg", cfg.get("payListUnSel"), "topImage", cfg.get("payConfirmlImg")));
                items.add(v);
            }
            java.util.Map<String, Object> m = StubServer.items(items);
            m.put("message", "");
            return m;
        });
        // Answers FreeTimeBean {times, mall}, read without a state check.
        server.route("/api/appraisal/freetimes", req -> {
            java.util.Map<String, Object> m = StubServer.envelope(true, "");
            m.put("times", freeTimes(data, req.intArg(0, -1)));
            JsonObject u = data.userById(req.intArg(0, -1));
            m.put("mall", u != null && u.has("isMall") && u.get("isMall").getAsBoolean());
            return m;
        });
        // JSON {aid|eid, arrRuleIDS[], msg, fromUID}: an expert asks the owner for more photos.
        server.route("/api/repair/expert/appraisal", req -> askPhotos("appraisals", "aid", req.json));
        server.route("/api/repair/expert/evaluation", req -> askPhotos("evaluations", "eid", req.json));
        // ?id=&uid= → RepaiRequestBean {eid, _id, aid, msg, fromUID, arrRuleIDS, rules}.
        server.route("/api/repair/msg/appraisal", req -> photoRequest("appraisals", req));
        server.route("/api/repair/msg/evaluation", req -> photoRequest("evaluations", req));
        // JSON {_id, images[], rid?}: the owner adds the photos; the request is done.
        server.route("/api/repair/user/appraisal", req -> addPhotos("appraisals", req.json));
        server.route("/api/repair/user/evaluation", req -> addPhotos("evaluations", req.json));
        // /{ChargeSettingType…} → UrgentPriceBean {pirce, orginPrice} in yuan.
        server.route("/api/pay/pricesetting", req -> {
            JsonObject s = data.seed.getAsJsonObject("chargeSettings");
            java.util.Map<String, Object> m = StubServer.envelope(s.has(req.arg(0) == null ? "" : req.arg(0)), "");
            JsonObject p = s.has(req.arg(0) == null ? "" : req.arg(0)) ? s.getAsJsonObject(req.arg(0)) : obj("pirce", 0, "orginPrice", 0);
            m.put("pirce", p.get("pirce"));
            m.put("orginPrice", p.get("orginPrice"));
            if (!(Boolean) m.get("state")) {
                m.put("msg", "没有这项收费");
            }
            return m;
        });
        // Designed from its caller (SubmitMoneyPresenter.requestChargeSettings(classId)) → SubmitMoneyBean {items[{_id, title, type,
        // price, money, originalMoney, description{content}, selected, checked, quantity, top, chosen, subItems, serviceItems}]}.
        server.route("/api/charge/settings", req -> {
            JsonArray items = new JsonArray();
            for (JsonObject c : data.table("chargeItems")) {
                JsonObject v = c.deepCopy();
                v.add("money", c.get("price"));
                // The charge types (top) are listed as picked on top; the add-ons below start unchecked.
                v.addProperty("selected", c.get("top").getAsBoolean());
                v.addProperty("checked", false);
                v.addProperty("chosen", false);
                v.addProperty("quantity", 1);
                if (!v.has("subItems")) {
                    v.add("subItems", new JsonArray());
                }
                if (!v.has("serviceItems")) {
                    v.add("serviceItems", data.array("services").get(0).getAsJsonObject().get("serviceItems"));
                }
                items.add(v);
            }
            return StubServer.items(items);
        });
        // Designed from its caller (SubmitMoneyPresenter.requestPrice(classId, chargeType, selectedIds)):
        // /{classId}/{chargeType}?ids=1,3 → SubmitMoneyResult {data{price}}: the chosen items' sum in yuan.
        server.route("/api/charge/price", req -> {
            int sum = 0;
            java.util.List<String> ids = java.util.Arrays.asList((req.param("ids") == null ? "" : req.param("ids")).split(","));
            for (JsonObject c : data.table("chargeItems")) {
                if (ids.contains(c.get("_id").getAsString()) || c.get("type").getAsString().equals(req.arg(1))) {
                    sum += c.get("price").getAsInt();
                }
            }
            java.util.Map<String, Object> m = StubServer.envelope(true, "");
            m.put("data", obj("price", sum));
            return m;
        });
        // Designed from its caller (ChoiceExpertPresenter.loadExperts(refresh, classId)) → ImgInfoBean read two ways: state/msg and
        // success/message, the same list in items and data: {id, euid, expertInfo{name, avatar, specialties},
        // expert{name, avatar, shows, goodDescribe}, price, originPrice, chargeType, mallId, classId, className, seriesName,
        // brandName, imgUrl, serviceKind, selected}.
        server.route("/api/experts", req -> {
            JsonObject c = data.find("categories", req.intArg(0, 0));
            JsonArray list = new JsonArray();
            for (JsonObject u : data.users) {
                if (u.get("isExpert").getAsBoolean()) {
                    String name = u.get("nickName").getAsString();
                    String avatar = HomeRoutes.str(u, "headImg");
                    list.add(obj("id", u.get("_id"), "euid", u.get("_id"), "mallId", u.get("_id"), "price", 30, "originPrice", 40,
                            "chargeType", "UserAppointAppraisal", "expertInfo", obj("name", name, "avatar", avatar, "specialties", strings(HomeRoutes.str(u, "motto")),
                                    "intro", HomeRoutes.str(u, "motto"), "flag", "认证鉴定师", "score", 99, "detailItems", strings(HomeRoutes.str(u, "motto"))),
                            "expert", obj("name", name, "avatar", avatar, "shows", strings(HomeRoutes.str(u, "motto")), "goodDescribe", HomeRoutes.str(u, "motto")),
                            "classId", req.intArg(0, 0), "className", c == null ? "" : c.get("name").getAsString(), "seriesName", "",
                            "brandName", c == null ? "" : c.get("name").getAsString(), "imgUrl", avatar, "serviceKind", "Appraisal",
                            "selected", false));
                }
            }
            java.util.Map<String, Object> m = StubServer.items(list);
            m.put("data", list);
            m.put("success", true);
            m.put("message", "");
            return m;
        });
        // Designed from its caller (requestOssToken/loadOssToken) → OSSINITBean obj{accessKeyId, accessKeySecret, securityToken, expiration}:
        // a short-lived token for the object-storage stand-in.
        server.route("/api/oss/token", req -> ok(obj("accessKeyId", "stub-" + java.util.UUID.randomUUID().toString().substring(0, 8),
                "accessKeySecret", java.util.UUID.randomUUID().toString(), "securityToken", java.util.UUID.randomUUID().toString(),
                "expiration", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new java.util.Date(System.currentTimeMillis() + 3600_000)))));
    }

    private static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    /** The reason a release is refused, or null. */
    private String check(int uid, JsonObject j, String textKey, String imagesKey) {
        if (data.userById(uid) == null) {
            return "请先登录";
        }
        if (!j.has("classID") || data.find("categories", j.get("classID").getAsInt()) == null) {
            return "请选择分类";
        }
        if (text(j, textKey).trim().isEmpty()) {
            return "title".equals(textKey) ? "请填写标题" : "请填写描述";
        }
        return j.has(imagesKey) && j.getAsJsonArray(imagesKey).size() > 0 ? null : "请上传图片";
    }

    private static String text(JsonObject j, String key) {
        return j.has(key) && !j.get(key).isJsonNull() ? j.get(key).getAsString() : "";
    }

    /** Images as the detail wants them, "url;WxH" (uploads are stored at 400x400 unless the app sent a size). */
    private static JsonArray sized(JsonArray images) {
        JsonArray out = new JsonArray();
        for (JsonElement e : images) {
            out.add(e.getAsString().contains(";") ? e.getAsString() : e.getAsString() + ";400x400");
        }
        return out;
    }

    /** A service's price in cents (seed servicePrices; urgent is the seed's urgent charge). */
    static int price(Data data, String serviceType) {
        JsonObject p = data.seed.getAsJsonObject("servicePrices");
        return p.has(serviceType) ? p.get(serviceType).getAsInt()
                : Math.round(data.seed.getAsJsonObject("chargeSettings").getAsJsonObject("ChargeSettingTypeUrgent").get("pirce").getAsFloat() * 100);
    }

    /** The seed's free appraisals less those the user has used. */
    static int freeTimes(Data data, int uid) {
        return data.userById(uid) == null ? 0 : Math.max(0, data.seed.get("freeTimes").getAsInt()
                - data.where("orders", o -> o.get("uid").getAsInt() == uid && "Free".equals(o.get("platform").getAsString())).size());
    }

    private Object askPhotos(String table, String idKey, JsonObject j) {
        JsonObject row = j == null || !j.has(idKey) ? null : data.find(table, j.get(idKey).getAsInt());
        int expert = j == null || !j.has("fromUID") ? -1 : j.get("fromUID").getAsInt();
        if (row == null || !HomeRoutes.isExpert(data, expert)) {
            return fail("只有鉴定师可以通知补图");
        }
        if ((!j.has("arrRuleIDS") || j.getAsJsonArray("arrRuleIDS").size() == 0) && text(j, "msg").trim().isEmpty()) {
            return fail("请选择需要补充的图片");
        }
        JsonObject r = data.insert("repairs", obj("table", table, "referID", row.get("_id"), "fromUID", expert,
                "msg", text(j, "msg"), "arrRuleIDS", j.get("arrRuleIDS"), "done", false));
        row.addProperty("repairID", r.get("_id").getAsInt());
        row.add("repair", r);
        if ("evaluations".equals(table)) {
            row.addProperty("allowUserRepairImg", true);
            row.addProperty("exRepairUID", expert);
        } else {
            HomeRoutes.record(row, "鉴定师通知补图");
        }
        HomeRoutes.notice(data, row.get("createUserID").getAsInt(), expert, "ReplyNotifyReplyArticle", "补图通知",
                "鉴定师请您补充图片：" + text(j, "msg"), row.get("_id").getAsInt(), "evaluations".equals(table) ? "repaireval" : "repair");
        return ok("已通知用户补图");
    }

    private Object photoRequest(String table, StubServer.Req req) {
        int id = req.param("id") == null ? 0 : Integer.parseInt(req.param("id"));
        JsonObject row = data.find(table, id);
        JsonObject r = row == null || !row.has("repairID") ? null : data.find("repairs", row.get("repairID").getAsInt());
        if (r == null) {
            return fail("没有补图请求");
        }
        JsonArray rules = new JsonArray();
        JsonArray ids = new JsonArray();
        for (JsonElement rid : r.getAsJsonArray("arrRuleIDS")) {
            ids.add(rid.getAsString());
            JsonObject rule = data.find("rules", rid.getAsString());
            if (rule != null) {
                rules.add(rule);
            }
        }
        boolean eval = "evaluations".equals(table);
        return ok(obj("_id", r.get("_id"), "aid", eval ? 0 : id, "eid", eval ? id : 0, "msg", r.get("msg"),
                "fromUID", r.get("fromUID"), "arrRuleIDS", ids, "rules", rules));
    }

    private Object addPhotos(String table, JsonObject j) {
        JsonObject row = j == null || !j.has("_id") ? null : data.find(table, j.get("_id").getAsInt());
        if (row == null) {
            return fail("该鉴定不存在");
        }
        if (!j.has("images") || j.getAsJsonArray("images").size() == 0) {
            return fail("请上传图片");
        }
        JsonArray added = sized(j.getAsJsonArray("images"));
        row.getAsJsonArray("images").addAll("evaluations".equals(table) ? j.getAsJsonArray("images") : added);
        if (row.has("repairID")) {
            JsonObject r = data.find("repairs", row.get("repairID").getAsInt());
            r.addProperty("done", true);
            HomeRoutes.notice(data, r.get("fromUID").getAsInt(), row.get("createUserID").getAsInt(), "ReplyNotifyReplyArticle", "用户已补图",
                    "用户已补充图片", row.get("_id").getAsInt(), "evaluations".equals(table) ? "Evaluation" : "Appraisal");
        }
        row.remove("repairID");
        row.add("repair", null);
        if ("evaluations".equals(table)) {
            row.addProperty("allowUserRepairImg", false);
            row.addProperty("isRepairImg", true);
        } else {
            if (!row.has("repairImgs")) {
                row.add("repairImgs", new JsonArray());
            }
            row.getAsJsonArray("repairImgs").addAll(added);
            HomeRoutes.record(row, "用户已补图");
        }
        java.util.Map<String, Object> m = StubServer.envelope(true, "补图成功");
        return m;
    }
}
