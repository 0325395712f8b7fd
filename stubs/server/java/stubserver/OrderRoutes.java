package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static stubserver.Data.obj;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * The stand-in server's payment, coupon, service-order, recycling-order, withdrawal, bank-card, address and shop routes.
 * A payment only completes when nothing is left to pay
 * (payModel=3 with a covering coupon or a free appraisal left) or when the payment provider calls /api/pay/notify/{no};
 * the Alipay/WeChat order strings handed out are for the SDK stand-ins, which answer unpaid.
 */
class OrderRoutes {
    /** Shop order state → the states each side may move it to. */
    private static final String[][] SHOP_MOVES = {
            {"GoodsOrderStateCreate", "ShoppingOrderStateUserCancel"},
            {"GoodsOrderStatePay", "ShoppingOrderStateRefundForPayFinish", "GoodsOrderStateDelivery"},
            {"ShoppingOrderStateRefundForPayFinish", "ShoppingOrderStateRefundForPayFinishSucess",
                    "ShoppingOrderStateRefundForPayFinishRefuse", "ShoppingOrderStateGoodsRefund"},
            {"GoodsOrderStateDelivery", "GoodsOrderStateSignin", "GoodsOrderStateReturnGoods"},
            {"GoodsOrderStateReturnGoods", "GoodsOrderStateReturnGoodsMallConfrm", "GoodsOrderStateReturnGoodsMallRefuse"},
            {"GoodsOrderStateReturnGoodsMallConfrm", "GoodsOrderStateReturnGoodsFillInComplete", "ShoppingOrderStateGoodsRefund"}};
    /** Recycling order query names, by orderStateInt. */
    static final String[] EVAL_QUERIES = {"EvaluationOrderQueryStateWaitEval", "EvaluationOrderQueryStateWaitConfirm",
            "EvaluationOrderQueryStateWaitCash", "EvaluationOrderQueryStateHasCash", "EvaluationOrderQueryStateReject"};

    private final StubServer server;
    private final Data data;

    OrderRoutes(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        // JSON {style, reward{referID, fromID, amount (cents), orderNO?, couponNo?, referName?, toUserID?, summary?}}?payModel=1|2|3.
        server.route("/api/pay/create", req -> pay(req.json, req.param("payModel")));
        server.route("/api/pay/alipay", req -> pay(req.json, "1"));
        server.route("/api/pay/wechat", req -> pay(req.json, "2"));
        // The payment provider's notice that an order is paid (the SDK stand-ins never send it; a test may).
        server.route("/api/pay/notify", req -> {
            JsonObject o = data.find("orders", "no", req.arg(0));
            JsonObject r = data.find("evalorders", "no", req.arg(0));
            if (o == null && r != null && r.get("orderStateInt").getAsInt() == 2) {
                // The recycler has paid for the item: the owner may now withdraw.
                r.addProperty("orderStateInt", 3);
                r.addProperty("payTime", Data.now());
                return ok("支付成功");
            }
            if (o == null || !"Create".equals(o.get("state").getAsString())) {
                return fail("订单不存在或已处理");
            }
            paid(data, o, req.arg(1) == null ? "Notify" : req.arg(1));
            return ok("支付成功");
        });
        // Designed from its caller (loadPayFinish/queryPayResult, PayFinishBean obj{state 1 = paid: show the share panel, name, summary,
        // buttonTitle, icon, url, wxTitle, wxSummary}): /{orderNo}.
        server.route("/api/pay/finish", req -> {
            JsonObject o = data.find("orders", "no", req.arg(0));
            boolean done = o != null && "Pay".equals(o.get("state").getAsString());
            return ok(obj("state", done ? 1 : 0, "name", done ? "支付成功" : "未支付", "summary", done ? "鉴定师将尽快为您鉴定" : "订单尚未支付",
                    "buttonTitle", "分享给好友", "icon", "{host}/files/placeholder.png", "url", "{host}/h5/invite.html",
                    "wxTitle", "我在用鉴定服务", "wxSummary", "邀请好友一起来鉴定"));
        });
        // /{flag}/{serviceType}/{goodsType}/{uid}[?PNo=] → ChoseCouponBean: usable coupons and the best one.
        server.route("/api/pay/defaultcoupon", req -> {
            int uid = req.intArg(3, -1);
            int base = basePrice(req.arg(1), req.param("PNo"), uid);
            JsonArray items = new JsonArray();
            JsonObject best = null;
            for (JsonObject c : coupons(data, uid)) {
                if (usable(c, req.arg(1), req.param("PNo"))) {
                    items.add(coupon(c));
                    best = best == null || c.get("discount").getAsInt() > best.get("discount").getAsInt() ? c : best;
                }
            }
            Map<String, Object> m = ok(best == null ? null : discounted(best, base, req.param("PNo")));
            m.put("items", items);
            return m;
        });
        // /{flag}/{serviceType}/{couponNo}/{goodsType}/{uid}[/][?PNo=] → DiscountMallBean, always with obj.
        server.route("/api/pay/couponprice", req -> {
            JsonObject c = coupon(data, req.intArg(4, -1), req.arg(2));
            int base = basePrice(req.arg(1), req.param("PNo"), req.intArg(4, -1));
            boolean ok = c != null && usable(c, req.arg(1), req.param("PNo"));
            Map<String, Object> m = ok(ok ? discounted(c, base, req.param("PNo")) : obj("no", req.arg(2), "orginPrice", base / 100, "discountPrice", base / 100, "style", req.arg(1)));
            m.put("state", ok);
            m.put("msg", ok ? "" : "优惠券不可用");
            return m;
        });
        // /{uid}/{orderNo} → OrderInfoBean {obj{no, amount (what is left to pay after its coupon), couponNo}, uid, items}.
        server.route("/api/order/serviceinfo", req -> {
            JsonObject o = data.find("orders", "no", req.arg(1));
            Map<String, Object> m = o == null ? fail("订单不存在") : ok(obj("no", o.get("no"), "amount", due(o), "couponNo", o.get("couponNo")));
            m.put("uid", req.intArg(0, -1));
            m.put("items", new JsonArray());
            return m;
        });
        // /{orderNo}/{uid}: cancels an unpaid service order (QxOrderBean).
        server.route("/api/order/servicecancel", req -> {
            JsonObject o = data.find("orders", "no", req.arg(0));
            if (o == null || o.get("uid").getAsInt() != req.intArg(1, -1) || !"Create".equals(o.get("state").getAsString())) {
                return fail("订单无法取消");
            }
            o.addProperty("state", "Cancel");
            release(o);
            JsonObject row = referred(o);
            if (row != null && row.has("exhaust")) {
                row.addProperty("exhaust", true);
            }
            return StubServer.envelope(true, "订单已取消");
        });
        // Designed from its caller (loadPayPrice/loadAppointPrice(uid, orderNo, flag), ZdPriceBean {flag, obj{amount, referID, referName,
        // toUser, summary}}): /{uid}/{orderNo}; flag = the order is still to be paid.
        server.route("/api/order/zdprice", req -> {
            JsonObject o = data.find("orders", "no", req.arg(1));
            Map<String, Object> m = o == null ? fail("订单不存在") : ok(obj("amount", o.get("amount"), "referID", o.get("referID"),
                    "referName", o.get("referName"), "toUser", o.get("toUserID"), "summary", o.get("summary")));
            m.put("flag", o != null && "Create".equals(o.get("state").getAsString()));
            return m;
        });
        // Designed from its caller (loadOrderPrice(orderNo), UploadResultBean obj{price, payAmount}): the price and what is left to pay, in cents.
        server.route("/api/order/price", req -> {
            JsonObject o = data.find("orders", "no", req.arg(0));
            return o == null ? fail("订单不存在") : ok(obj("price", o.get("amount"), "payAmount", due(o)));
        });
        registerRecovery();
        registerAddresses();
        registerShop();
    }

    // ---- payments ----------------------------------------------------------------------------------------------

    /** Opens an unpaid service order for a row (Appraisal, Evaluation, Urgent, Reward, Goods). */
    static JsonObject open(Data data, int uid, String referName, int referID, int amount, int toUserID) {
        return data.insert("orders", obj("no", data.newNo(referName.substring(0, 1)), "uid", uid, "referName", referName,
                "referID", referID, "amount", amount, "couponNo", null, "discount", 0, "toUserID", toUserID, "summary", "",
                "state", "Create", "platform", "", "createTime", Data.now(), "payTime", ""));
    }

    private Object pay(JsonObject body, String payModel) {
        JsonObject r = body == null || !body.has("reward") ? null : body.getAsJsonObject("reward");
        int uid = r == null || !r.has("fromID") ? -1 : r.get("fromID").getAsInt();
        if (data.userById(uid) == null) {
            return fail("请先登录");
        }
        String style = body.has("style") ? body.get("style").getAsString() : "";
        int referID = r.has("referID") ? r.get("referID").getAsInt() : 0;
        int amount = r.has("amount") ? r.get("amount").getAsInt() : 0;
        JsonObject o = r.has("orderNO") ? data.find("orders", "no", r.get("orderNO").getAsString()) : null;
        JsonObject a = data.find("appraisals", referID);
        if (o == null && "Urgent".equals(style) && a != null && !a.get("isPay").getAsBoolean() && !a.get("orderNo").isJsonNull()) {
            // An appraisal still to pay: the payment is for its own order.
            o = data.find("orders", "no", a.get("orderNo").getAsString());
        }
        if (o == null && ("Reward".equals(style) || "Urgent".equals(style))) {
            if ("Reward".equals(style) && amount <= 0 || a == null) {
                return fail("Reward".equals(style) ? "请输入打赏金额" : "该鉴定不存在");
            }
            // The urgent fee is the server's; a coupon is taken off it below.
            o = open(data, uid, style, referID, "Urgent".equals(style) ? PublishRoutes.price(data, "PayServiceTypeJiaji") : amount,
                    r.has("toUserID") ? r.get("toUserID").getAsInt() : 0);
            o.addProperty("summary", r.has("summary") ? r.get("summary").getAsString() : "");
        } else if (o == null && ("12".equals(style) || "UserAppointAppraisal".equals(style)) && r.has("toUserID") && HomeRoutes.isExpert(data, r.get("toUserID").getAsInt())) {
            // The user appoints an appraiser (referID is the appraiser's item): the order of the user's newest appraisal
            // still to pay is the one paid, now for that appraiser at the appraiser's price.
            List<JsonObject> open = data.where("orders", x -> x.get("uid").getAsInt() == uid && "Appraisal".equals(x.get("referName").getAsString())
                    && "Create".equals(x.get("state").getAsString()));
            o = open.isEmpty() ? null : open.get(open.size() - 1);
            if (o != null) {
                o.addProperty("toUserID", r.get("toUserID").getAsInt());
                if (amount <= 0) {
                    o.addProperty("amount", 3000);
                }
                JsonObject row = data.find("appraisals", o.get("referID").getAsInt());
                if (row != null) {
                    row.addProperty("orderStyle", "UserAppointAppraisal");
                }
            }
        } else if (o == null) {
            JsonObject row = data.find(r.has("referName") && "Evaluation".equals(r.get("referName").getAsString()) ? "evaluations" : "appraisals", referID);
            o = row == null || row.get("orderNo").isJsonNull() ? null : data.find("orders", "no", row.get("orderNo").getAsString());
        }
        if (o == null || o.get("uid").getAsInt() != uid || !"Create".equals(o.get("state").getAsString())) {
            return fail("订单不存在或已支付");
        }
        // With a coupon the pay screens send what is left after it: the order keeps its own price then.
        if (amount > 0 && !r.has("couponNo") && !"Reward".equals(o.get("referName").getAsString()) && !"Urgent".equals(o.get("referName").getAsString())) {
            o.addProperty("amount", amount);
        } else if (amount <= 0 && body.has("chargeType") && !body.get("chargeType").isJsonNull()) {
            // The service options screens send no amount: the chosen charge type and add-ons (yuan) make it.
            int sum = 0;
            String ids = body.has("serviceIds") ? body.get("serviceIds").toString() : "[]";
            for (JsonObject c : data.table("chargeItems")) {
                if (c.get("type").getAsString().equals(body.get("chargeType").getAsString())
                        || com.google.gson.JsonParser.parseString(ids).getAsJsonArray().contains(c.get("_id"))) {
                    sum += c.get("price").getAsInt();
                }
            }
            if (sum > 0) {
                o.addProperty("amount", sum * 100);
            }
        }
        release(o);
        if (r.has("couponNo") && !r.get("couponNo").getAsString().isEmpty()) {
            JsonObject c = coupon(data, uid, r.get("couponNo").getAsString());
            if (c == null || !usable(c, null, o.get("no").getAsString())) {
                return fail("优惠券不可用");
            }
            c.addProperty("occupyOrderNo", o.get("no").getAsString());
            o.addProperty("couponNo", c.get("no").getAsString());
            o.addProperty("discount", c.get("discount").getAsInt());
        }
        String no = o.get("no").getAsString();
        if ("3".equals(payModel)) {
            boolean free = due(o) > 0 && "Appraisal".equals(o.get("referName").getAsString()) && PublishRoutes.freeTimes(data, uid) > 0;
            if (due(o) > 0 && !free) {
                return fail("还需支付" + due(o) / 100.0 + "元，请选择支付方式");
            }
            if (free) {
                release(o);
            }
            paid(data, o, free ? "Free" : "Coupon");
            return ok(obj("no", no, "amount", 0, "couponNo", o.get("couponNo"), "attachInfo", null));
        }
        o.addProperty("platform", "1".equals(payModel) ? "Alipay" : "WeChat");
        return ok("1".equals(payModel) ? obj("no", no, "attachInfo", alipay(no, due(o)))
                : obj("no", no, "amount", due(o), "couponNo", o.get("couponNo"), "attachInfo", wechat(no)));
    }

    static String alipay(String no, int cents) {
        return "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount=" + cents / 100.0;
    }

    /** WechatInfoBean.AttachInfoBean (the "package" key as the bean's @SerializedName says). */
    static JsonObject wechat(String no) {
        return obj("appId", "wxstub", "partnerId", "stub-partner", "prepayId", "wx" + no, "nonceStr", Long.toHexString(System.nanoTime()),
                "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "paySign", "stub-sign-" + no);
    }

    static int due(JsonObject o) {
        return Math.max(0, o.get("amount").getAsInt() - o.get("discount").getAsInt());
    }

    /** Marks the order paid and does what it paid for. */
    static void paid(Data data, JsonObject o, String platform) {
        o.addProperty("state", "Pay");
        o.addProperty("platform", platform);
        o.addProperty("payTime", Data.now());
        JsonObject c = o.get("couponNo").isJsonNull() ? null : data.find("coupons", "no", o.get("couponNo").getAsString());
        if (c != null) {
            c.addProperty("used", true);
        }
        int uid = o.get("uid").getAsInt();
        String what = o.get("referName").getAsString();
        JsonObject row = data.find("Evaluation".equals(what) ? "evaluations" : "Goods".equals(what) ? "shoporders" : "appraisals",
                o.get("referID").getAsInt());
        if ("Appraisal".equals(what)) {
            row.addProperty("isPay", true);
            row.addProperty("infoState", 1);
            HomeRoutes.record(row, "支付完成，等待鉴定");
        } else if ("Urgent".equals(what)) {
            row.addProperty("isUrgent", true);
            row.addProperty("isPay", true);
            row.addProperty("orderStyle", "Urgent");
        } else if ("Evaluation".equals(what)) {
            row.addProperty("isPay", true);
            row.addProperty("infoState", 1);
        } else if ("Goods".equals(what)) {
            row.addProperty("orderState", "GoodsOrderStatePay");
            row.addProperty("payTime", Data.now());
            row.add("expressInfo", express("", "待发货"));
        } else if ("Reward".equals(what)) {
            if (!Data.has(row, "rewardBy", uid)) {
                Data.toggle(row, "rewardBy", uid);
            }
            int to = o.get("toUserID").getAsInt();
            flow(data, to, o.get("amount").getAsInt(), "打赏收入");
            HomeRoutes.notice(data, to, uid, "Reward", "收到打赏", "您收到打赏" + o.get("amount").getAsInt() / 100.0 + "元",
                    o.get("referID").getAsInt(), "Appraisal");
        }
        data.insert("scores", obj("uid", uid, "point", 10, "remark", "支付订单" + o.get("no").getAsString(), "income", true,
                "createTime", Data.now()));
    }

    static void flow(Data data, int uid, int cents, String summary) {
        data.insert("flows", obj("uid", uid, "amount", cents / 100.0, "summary", summary, "createTime", Data.now()));
    }

    /** Frees the coupon an unpaid order holds. */
    private void release(JsonObject o) {
        for (JsonObject c : data.where("coupons", c -> o.get("no").getAsString().equals(HomeRoutes.str(c, "occupyOrderNo")) && !c.get("used").getAsBoolean())) {
            c.add("occupyOrderNo", null);
        }
        o.add("couponNo", null);
        o.addProperty("discount", 0);
    }

    private JsonObject referred(JsonObject o) {
        String what = o.get("referName").getAsString();
        return data.find("Evaluation".equals(what) ? "evaluations" : "appraisals", o.get("referID").getAsInt());
    }

    // ---- coupons -----------------------------------------------------------------------------------------------

    /** The user's coupons; the seed's coupon templates are handed out on first use. */
    static List<JsonObject> coupons(Data data, int uid) {
        JsonObject u = data.userById(uid);
        if (u != null && !u.has("couponsGiven")) {
            u.addProperty("couponsGiven", true);
            for (JsonElement t : data.array("couponTemplates")) {
                JsonObject c = t.getAsJsonObject().deepCopy();
                c.addProperty("no", data.newNo("C"));
                c.addProperty("uid", uid);
                c.addProperty("used", false);
                c.add("occupyOrderNo", null);
                c.addProperty("createTime", Data.now());
                data.insert("coupons", c);
            }
        }
        return data.where("coupons", c -> c.get("uid").getAsInt() == uid);
    }

    private static JsonObject coupon(Data data, int uid, String no) {
        JsonObject c = data.find("coupons", "no", no);
        return c != null && c.get("uid").getAsInt() == uid ? c : null;
    }

    static boolean expired(JsonObject c) {
        return c.get("eDate").getAsString().compareTo(Data.now()) < 0;
    }

    /** Unused, in date, free or held by this order, and for this service (GuBoth takes either valuation coupon). */
    private static boolean usable(JsonObject c, String serviceType, String orderNo) {
        String held = HomeRoutes.str(c, "occupyOrderNo");
        String style = c.get("style").getAsString();
        return !c.get("used").getAsBoolean() && !expired(c) && (held.isEmpty() || held.equals(orderNo))
                && (serviceType == null || style.equals(serviceType) || "PayServiceTypeGuBoth".equals(serviceType) && style.startsWith("PayServiceTypeGu"));
    }

    /** ChoseCouponBean.CouponsDetails / MyCoupon item. */
    static JsonObject coupon(JsonObject c) {
        String held = HomeRoutes.str(c, "occupyOrderNo");
        return obj("_id", c.get("_id"), "no", c.get("no"), "name", c.get("name"), "couponTypeStr", c.get("couponTypeStr"),
                "style", c.get("style"), "sDate", c.get("sDate"), "eDate", c.get("eDate"), "usage", "抵扣" + c.get("discount").getAsInt() / 100 + "元",
                "point", 0, "smid", 0, "createUID", c.get("uid"), "createTime", c.get("createTime"), "isOccupy", !held.isEmpty(),
                "occupyOrderNo", held, "isCalDate", !HomeRoutes.str(c, "eDate").isEmpty(), "isUsage", c.get("used"), "isKind", false, "isOverdue", expired(c));
    }

    /**
     * In cents: the order the number names (a service or a recycling order), else the service's price; an appraisal
     * coupon of a user whose newest appraisal is paid is for its urgent upgrade.
     */
    private int basePrice(String serviceType, String orderNo, int uid) {
        JsonObject o = orderNo == null ? null : data.find("orders", "no", orderNo);
        if (o != null) {
            return o.get("amount").getAsInt();
        }
        JsonObject r = orderNo == null ? null : data.find("evalorders", "no", orderNo);
        if (r != null) {
            return Math.round(parse(r.get("convertPrice")) * 100);
        }
        if ("PayServiceTypeJian".equals(serviceType)) {
            List<JsonObject> mine = data.where("appraisals", a -> a.get("createUserID").getAsInt() == uid);
            if (!mine.isEmpty() && mine.get(mine.size() - 1).get("isPay").getAsBoolean()) {
                return PublishRoutes.price(data, "PayServiceTypeJiaji");
            }
        }
        JsonObject p = data.seed.getAsJsonObject("servicePrices");
        return p.has(serviceType == null ? "" : serviceType) ? p.get(serviceType).getAsInt() : 0;
    }

    /** DiscountMallBean.obj in yuan, as the pay screens read it; a coupon adds to the payout of a recycling order. */
    private JsonObject discounted(JsonObject c, int base, String orderNo) {
        int off = c.get("discount").getAsInt() * (orderNo != null && data.find("evalorders", "no", orderNo) != null ? -1 : 1);
        return obj("no", c.get("no"), "orginPrice", base / 100, "discountPrice", Math.max(0, base - off) / 100, "style", c.get("style"));
    }

    // ---- recycling orders and withdrawals ---------------------------------------------------------------------

    private void registerRecovery() {
        // Form {createUID, eid, receiptAddressID, sendAddressID, expressNO}: the owner ships the item to the recycler.
        server.route("/api/recovery/toorder", req -> {
            JsonObject e = data.find("evaluations", req.param("eid") == null ? 0 : Integer.parseInt(req.param("eid")));
            int uid = req.param("createUID") == null ? -1 : Integer.parseInt(req.param("createUID"));
            if (e == null || e.get("createUserID").getAsInt() != uid) {
                return fail("估价不存在");
            }
            if (req.param("expressNO") == null || req.param("expressNO").trim().isEmpty()) {
                return fail("请填写快递单号");
            }
            JsonObject send = data.find("addresses", req.param("sendAddressID"));
            if (send == null) {
                return fail("请选择寄件地址");
            }
            e.addProperty("isOverToOrder", true);
            e.addProperty("isRecovery", true);
            data.insert("evalorders", obj("no", data.newNo("R"), "uid", uid, "expertUID", e.get("receiverID"), "eid", e.get("_id"),
                    "orderStateInt", 0, "summary", "", "convertPrice", e.get("aboutPrice"), "convertOriginalPrice",
                    parse(e.get("aboutPrice")), "convertSellServiceCharge", 0, "convertCouponPrice", 0, "isUserCoupon", false,
                    "createTime", Data.now(), "payTime", "", "attachInfo", "", "receiptAddressMini", address(data.find("addresses", req.param("receiptAddressID"))),
                    "sendAddressMini", address(send), "expressInfo", express(req.param("expressNO").trim(), "已寄出")));
            return ok("提交成功");
        });
        // /{uid}/{EvaluationOrderQueryState…}/{page}/{size}: the owner's or the expert's recycling orders.
        server.route("/api/evalorder/user", req -> evalOrders("uid", req));
        server.route("/api/evalorder/expert", req -> evalOrders("expertUID", req));
        server.route("/api/evalorder/detail", req -> {
            JsonObject o = data.find("evalorders", "no", req.arg(0));
            return o == null ? fail("订单不存在") : ok(evalOrder(o));
        });
        // Form {uid, orderNO, isExpOp, orderState, summary?, price?, expressNO? (a return's courier number)}.
        server.route("/api/evalorder/state", req -> {
            JsonObject o = data.find("evalorders", "no", req.param("orderNO"));
            int uid = req.param("uid") == null ? -1 : Integer.parseInt(req.param("uid"));
            String to = req.param("orderState") == null ? "" : req.param("orderState");
            int at = o == null ? -1 : o.get("orderStateInt").getAsInt();
            boolean owner = o != null && o.get("uid").getAsInt() == uid;
            boolean expert = o != null && (o.get("expertUID").getAsInt() == uid || o.get("expertUID").getAsInt() == 0 && HomeRoutes.isExpert(data, uid));
            // The app's orderStateInt: 0 wait for the valuation, 1 wait for the owner, 2 wait for the recycler's payment,
            // 3 paid (the owner may withdraw), 4 withdrawal asked, 5 money arrived; -1 owner refused, -2 item returned,
            // -3 cannot be valued.
            int next = at == 0 && expert && to.equals("EvaluationOrderStateEval") ? 1
                    : at == 0 && expert && to.equals("EvaluationOrderStateRejectDoubt") ? -3
                    : at == -1 && expert && to.equals("EvaluationOrderStateRejectPriceWithEvalConfirm") ? -2
                    : at == 1 && owner && to.equals("EvaluationOrderStateConfirmPrice") ? 2
                    : at == 1 && owner && to.equals("EvaluationOrderStateRejectPrice") ? -1
                    : at == 3 && owner && to.equals("EvaluationOrderStateWithdrawMoney") ? 4 : 9;
            if (next == 9) {
                return fail("订单状态不允许该操作");
            }
            if (next == 1) {
                if (req.param("price") == null || req.param("price").trim().isEmpty()) {
                    return fail("请输入价格");
                }
                o.addProperty("convertPrice", req.param("price").trim());
                o.addProperty("expertUID", uid);
            }
            if (next == 4) {
                if (data.find("bankcards", "uid", uid) == null) {
                    return fail("请先绑定支付宝");
                }
                flow(data, uid, Math.round(Float.parseFloat(o.get("convertPrice").getAsString()) * 100), "回收提现");
                o.addProperty("payTime", Data.now());
            }
            o.addProperty("orderStateInt", next);
            o.addProperty("summary", req.param("summary") == null ? HomeRoutes.str(o, "summary") : req.param("summary"));
            if (req.param("expressNO") != null) {
                o.add("expressInfo", express(req.param("expressNO").trim(), "商家退货"));
            }
            HomeRoutes.notice(data, owner ? o.get("expertUID").getAsInt() : o.get("uid").getAsInt(), uid, "ReplyNotifyReplyArticle",
                    "回收订单", "回收订单" + o.get("no").getAsString() + "状态已更新", o.get("eid").getAsInt(), "Evaluation");
            return ok("操作成功");
        });
        // /{orderNo}/{EvaluationOrderPlatformZFB|WX}: pay info for the recycler's payment (attachInfo string or object).
        server.route("/api/evalorder/continuepay", req -> {
            JsonObject o = data.find("evalorders", "no", req.arg(0));
            if (o == null) {
                return fail("订单不存在");
            }
            JsonObject v = evalOrder(o);
            int cents = Math.round(parse(o.get("convertPrice")) * 100);
            v.add("attachInfo", "EvaluationOrderPlatformWX".equals(req.arg(1)) ? wechat(o.get("no").getAsString())
                    : new com.google.gson.JsonPrimitive(alipay(o.get("no").getAsString(), cents)));
            return ok(v);
        });
        // /{uid} → UserInfoBankCard {_id, uid, bankNO, realName, cardType}.
        server.route("/api/bankcard/get", req -> {
            JsonObject c = data.find("bankcards", "uid", req.intArg(0, -1));
            return c == null ? fail("未绑定支付宝") : ok(c);
        });
        // JSON {_id?, uid, bankNO, realName, cardType}.
        server.route("/api/bankcard/save", req -> {
            JsonObject j = req.json;
            if (j == null || data.userById(j.has("uid") ? j.get("uid").getAsInt() : -1) == null) {
                return fail("请先登录");
            }
            if (HomeRoutes.str(j, "bankNO").trim().isEmpty() || HomeRoutes.str(j, "realName").trim().isEmpty()) {
                return fail("请填写支付宝账号和真实姓名");
            }
            JsonObject c = data.find("bankcards", "uid", j.get("uid").getAsInt());
            if (c == null) {
                c = data.insert("bankcards", obj("uid", j.get("uid")));
            }
            c.addProperty("bankNO", j.get("bankNO").getAsString().trim());
            c.addProperty("realName", j.get("realName").getAsString().trim());
            c.addProperty("cardType", HomeRoutes.str(j, "cardType"));
            return ok("绑定成功");
        });
        // /{uid}/Reward/{type}/{page}/{size} → MoneyBean items {amount, summary, time{day, week}}.
        server.route("/api/user/flow", req -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : Data.page(data.where("flows", f -> f.get("uid").getAsInt() == req.intArg(0, -1)), req.intArg(3, 1), req.intArg(4, 10), true)) {
                JsonObject f = e.getAsJsonObject();
                String t = f.get("createTime").getAsString();
                items.add(obj("amount", f.get("amount"), "summary", f.get("summary"), "time", obj("day", t.substring(5, 10),
                        "week", new java.text.SimpleDateFormat("EEEE", java.util.Locale.CHINA).format(java.sql.Timestamp.valueOf(t)))));
            }
            return StubServer.items(items);
        });
    }

    /** Query → states: the owner's WaitCash holds 2 and 3, HasCash 4 and 5; the expert's WaitConfirm is every valued order. */
    private Object evalOrders(String who, StubServer.Req req) {
        int query = java.util.Arrays.asList(EVAL_QUERIES).indexOf(req.arg(1));
        boolean expert = "expertUID".equals(who);
        JsonArray items = new JsonArray();
        for (JsonElement e : Data.page(data.where("evalorders", o -> o.get(who).getAsInt() == req.intArg(0, -1)
                && inQuery(query, o.get("orderStateInt").getAsInt(), expert)), req.intArg(2, 1), req.intArg(3, 10), true)) {
            items.add(evalOrder(e.getAsJsonObject()));
        }
        return StubServer.items(items);
    }

    static boolean inQuery(int query, int state, boolean expert) {
        switch (query) {
            case 0:
                return state == 0;
            case 1:
                return expert ? state >= 1 : state == 1;
            case 2:
                return state == 2 || state == 3;
            case 3:
                return state == 4 || state == 5;
            case 4:
                return state < 0;
            default:
                return true;
        }
    }

    /** EvaluationOrderBean (evalDetail is the valuation). */
    private JsonObject evalOrder(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.add("evalDetail", data.find("evaluations", o.get("eid").getAsInt()));
        v.addProperty("convertOriginalPrice", parse(o.get("convertPrice")));
        return v;
    }

    private static float parse(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? 0 : Float.parseFloat(e.getAsString());
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    /** EvaluationOrderExpressResult {number, type, deliverystatus, issign, list[{status, time}]}. */
    static JsonObject express(String number, String status) {
        JsonArray list = new JsonArray();
        list.add(obj("status", status, "time", Data.now()));
        return obj("number", number, "type", "SF", "deliverystatus", "1", "issign", "0", "list", list);
    }

    // ---- addresses and areas ----------------------------------------------------------------------------------------

    private void registerAddresses() {
        server.route("/api/address/list", req -> {
            JsonArray items = new JsonArray();
            for (JsonObject a : data.where("addresses", a -> a.get("uid").getAsInt() == req.intArg(0, -1))) {
                items.add(address(a));
            }
            return StubServer.items(items);
        });
        server.route("/api/address/setdefault", req -> {
            JsonObject a = data.find("addresses", req.intArg(1, 0));
            if (a == null || a.get("uid").getAsInt() != req.intArg(0, -1)) {
                return fail("地址不存在");
            }
            for (JsonObject b : data.where("addresses", b -> b.get("uid").getAsInt() == req.intArg(0, -1))) {
                b.addProperty("isDefault", b == a);
            }
            return ok(true);
        });
        // JSON {_id?, provinceID, cityID, districtID, address, mobile, linkName, createUID, isSys} (all strings).
        server.route("/api/address/save", req -> {
            JsonObject j = req.json;
            int uid = j == null || HomeRoutes.str(j, "createUID").isEmpty() ? -1 : j.get("createUID").getAsInt();
            if (data.userById(uid) == null) {
                return fail("请先登录");
            }
            for (String[] k : new String[][]{{"linkName", "收货人"}, {"mobile", "手机号"}, {"districtID", "所在地区"}, {"address", "详细地址"}}) {
                if (HomeRoutes.str(j, k[0]).trim().isEmpty()) {
                    return fail("请填写" + k[1]);
                }
            }
            JsonObject a = HomeRoutes.str(j, "_id").isEmpty() ? null : data.find("addresses", j.get("_id").getAsInt());
            if (a == null) {
                a = data.insert("addresses", obj("uid", uid, "isDefault", data.where("addresses", b -> b.get("uid").getAsInt() == uid).isEmpty()));
            }
            for (String k : new String[]{"provinceID", "cityID", "districtID"}) {
                JsonObject area = data.find("areas", "ident", HomeRoutes.str(j, k));
                a.addProperty(k, Integer.parseInt(HomeRoutes.str(j, k)));
                a.addProperty(k.replace("ID", ""), area == null ? "" : area.get("name").getAsString());
            }
            for (String k : new String[]{"address", "mobile", "linkName"}) {
                a.addProperty(k, j.get(k).getAsString().trim());
            }
            return ok("保存成功");
        });
        server.route("/api/address/delete", req -> {
            JsonObject a = data.find("addresses", req.intArg(0, 0));
            if (a == null) {
                return fail("地址不存在");
            }
            data.table("addresses").remove(a);
            return ok("删除成功");
        });
        // /{parentId} (top level 4744) → items [{ident, name}].
        server.route("/api/area/children", req -> {
            JsonArray items = new JsonArray();
            for (JsonObject a : data.where("areas", a -> a.get("parent").getAsString().equals(req.arg(0)))) {
                items.add(obj("ident", a.get("ident"), "name", a.get("name")));
            }
            return StubServer.items(items);
        });
    }

    /** AddressBean {_id, linkName, mobile, addressString, isDefault, province, city, district, provinceID, cityID, districtID, address}. */
    static JsonObject address(JsonObject a) {
        if (a == null) {
            return null;
        }
        JsonObject v = a.deepCopy();
        v.remove("uid");
        v.addProperty("addressString", HomeRoutes.str(a, "province") + HomeRoutes.str(a, "city") + HomeRoutes.str(a, "district") + HomeRoutes.str(a, "address"));
        return v;
    }

    // ---- shop orders (designed from their callers; keys from MyOrderAllBean, MyOrderDetalisBean, MyOrderWxDetalisBean,
    // OrderCreaterBean) ------------------------------------------------------------------------------------------------

    private void registerShop() {
        // /{itemId} → OrderCreaterBean obj{goodsItems[{_id, name, coverUrl, originalPrice, originalTotalPrice, count}], totalPrice, no}.
        server.route("/api/shop/preorder", req -> {
            JsonObject g = data.find("goods", req.intArg(0, 0));
            return g == null ? fail("商品不存在") : ok(obj("goodsItems", goodsItems(g), "totalPrice", total(g), "no", null));
        });
        // /{uid}/{itemId}/{addressId}[?referType=&useage=]: creates the order (GoodsOrderStateCreate).
        server.route("/api/shop/create", req -> {
            JsonObject g = data.find("goods", req.intArg(1, 0));
            JsonObject a = data.find("addresses", req.intArg(2, 0));
            if (g == null || data.userById(req.intArg(0, -1)) == null) {
                return fail("商品不存在");
            }
            if (a == null || a.get("uid").getAsInt() != req.intArg(0, -1)) {
                return fail("请选择收货地址");
            }
            JsonObject o = data.insert("shoporders", obj("no", data.newNo("G"), "uid", req.intArg(0, -1), "mallUID", g.get("mallUID"),
                    "goodsID", g.get("_id"), "orderState", "GoodsOrderStateCreate", "platform", "", "createTime", Data.now(), "payTime", "",
                    "payOverTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 1800_000)),
                    "receiptAddressMini", address(a), "expressInfo", express("", "待付款"), "summary", "",
                    "referType", req.param("referType"), "useage", req.param("useage")));
            open(data, o.get("uid").getAsInt(), "Goods", o.get("_id").getAsInt(), Math.round(total(g) * 100), g.get("mallUID").getAsInt())
                    .addProperty("no", o.get("no").getAsString());
            return ok(obj("goodsItems", goodsItems(g), "totalPrice", total(g), "no", o.get("no")));
        });
        // /{orderNo}/{ShoppingOrderPlatformZFB|WX} → obj{no, attachInfo (Alipay string, or the WeChat object)}.
        server.route("/api/shop/pay", req -> {
            JsonObject s = data.find("shoporders", "no", req.arg(0));
            JsonObject o = data.find("orders", "no", req.arg(0));
            if (s == null || !"GoodsOrderStateCreate".equals(s.get("orderState").getAsString())) {
                return fail("订单无法支付");
            }
            boolean wx = "ShoppingOrderPlatformWX".equals(req.arg(1));
            s.addProperty("platform", wx ? "ShoppingOrderPlatformWX" : "ShoppingOrderPlatformZFB");
            return ok(obj("no", s.get("no"), "attachInfo", wx ? wechat(req.arg(0)) : alipay(req.arg(0), o.get("amount").getAsInt())));
        });
        // /{uid}/{state|all}/{page}/{size}[?merchant=true] → MyOrderAllBean items.
        server.route("/api/shop/orders", req -> {
            boolean merchant = "true".equals(req.param("merchant"));
            String state = req.arg(1) == null ? "all" : req.arg(1);
            JsonArray items = new JsonArray();
            for (JsonElement e : Data.page(data.where("shoporders", s -> s.get(merchant ? "mallUID" : "uid").getAsInt() == req.intArg(0, -1)
                    && ("all".equals(state) || state.equals(s.get("orderState").getAsString()))), req.intArg(2, 1), req.intArg(3, 10), true)) {
                items.add(shopOrder(e.getAsJsonObject()));
            }
            return StubServer.items(items);
        });
        // /{uid}/{orderNo} → MyOrderDetalisBean obj; the track route is the same order (expressInfo, receiptAddressMini).
        server.route("/api/shop/detail", this::shopDetail);
        server.route("/api/shop/track", this::shopDetail);
        // Form {uid, no, isExp, expressNo, summary, state}: moves an order one step (SHOP_MOVES); the buyer or the merchant.
        server.route("/api/shop/state", req -> {
            JsonObject s = data.find("shoporders", "no", req.param("no"));
            String to = req.param("state");
            int uid = req.param("uid") == null ? -1 : Integer.parseInt(req.param("uid"));
            boolean allowed = false;
            for (String[] move : SHOP_MOVES) {
                if (s != null && move[0].equals(s.get("orderState").getAsString()) && java.util.Arrays.asList(move).indexOf(to) > 0) {
                    allowed = s.get("uid").getAsInt() == uid || s.get("mallUID").getAsInt() == uid;
                }
            }
            if (!allowed) {
                return fail("订单状态不允许该操作");
            }
            if ("GoodsOrderStateDelivery".equals(to)) {
                if (req.param("expressNo") == null || req.param("expressNo").trim().isEmpty()) {
                    return fail("请填写快递单号");
                }
                s.add("expressInfo", express(req.param("expressNo").trim(), "已发货"));
            }
            if ("ShoppingOrderStateUserCancel".equals(to)) {
                data.find("orders", "no", s.get("no").getAsString()).addProperty("state", "Cancel");
            }
            s.addProperty("orderState", to);
            s.addProperty("summary", req.param("summary") == null ? "" : req.param("summary"));
            return ok("操作成功");
        });
    }

    private Object shopDetail(StubServer.Req req) {
        JsonObject s = data.find("shoporders", "no", req.arg(1));
        if (s == null || s.get("uid").getAsInt() != req.intArg(0, -1) && s.get("mallUID").getAsInt() != req.intArg(0, -1)) {
            return fail("订单不存在");
        }
        JsonObject v = shopOrder(s);
        JsonObject g = data.find("goods", s.get("goodsID").getAsInt());
        v.addProperty("convertOriginalPrice", g.get("originalPrice").getAsFloat());
        v.addProperty("convertPostage", g.get("postage").getAsFloat());
        v.addProperty("attachInfo", "");
        return ok(v);
    }

    /** MyOrderAllBean.Items {no, orderState, convertActualPrice, goodsItems, btns[{title, func}], mallBtns, expressInfo…}. */
    private JsonObject shopOrder(JsonObject s) {
        JsonObject v = s.deepCopy();
        JsonObject g = data.find("goods", s.get("goodsID").getAsInt());
        v.add("goodsItems", goodsItems(g));
        v.addProperty("convertActualPrice", total(g));
        String st = s.get("orderState").getAsString();
        v.add("btns", buttons(st.equals("GoodsOrderStateCreate") ? new String[]{"付款", "pay", "取消订单", "cancel"}
                : st.equals("GoodsOrderStatePay") ? new String[]{"申请退款", "refund"}
                : st.equals("GoodsOrderStateDelivery") ? new String[]{"确认收货", "confirm", "申请退货", "returnGoods"} : new String[0]));
        // The merchant ships on the ship screen (BusinrssFHActivity), so the list has no button for it.
        v.add("mallBtns", buttons(st.equals("ShoppingOrderStateRefundForPayFinish") ? new String[]{"同意退款", "agreeRefund"}
                : st.equals("GoodsOrderStateReturnGoods") ? new String[]{"同意退货", "agreeReturn", "拒绝退货", "refuseReturn"} : new String[0]));
        return v;
    }

    private static JsonArray buttons(String[] titleFunc) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < titleFunc.length; i += 2) {
            a.add(obj("title", titleFunc[i], "func", titleFunc[i + 1]));
        }
        return a;
    }

    private static JsonArray goodsItems(JsonObject g) {
        JsonArray a = new JsonArray();
        a.add(obj("_id", g.get("_id"), "name", g.get("name"), "coverUrl", g.get("coverUrl"), "originalPrice", g.get("originalPrice"),
                "originalTotalPrice", g.get("originalPrice"), "count", 1));
        return a;
    }

    private static float total(JsonObject g) {
        return g.get("originalPrice").getAsFloat() + g.get("postage").getAsFloat();
    }
}
