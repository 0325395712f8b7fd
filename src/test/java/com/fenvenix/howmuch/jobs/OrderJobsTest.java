package com.fenvenix.howmuch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fenvenix.howmuch.Bean.Common.UserInfoDetailBean;
import com.fenvenix.howmuch.Common.Views.MyListLayout;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Pro.Common.View.ChooseCityActivity;
import com.fenvenix.howmuch.Pro.Mine.View.AddAddressActivity;
import com.fenvenix.howmuch.Pro.Mine.View.AddressListActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.ServerTestBase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvenix.howmuch.Pro.Mine.View.BusinrssFHActivity;
import com.fenvenix.howmuch.Pro.Mine.View.CreatePreOrderActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MyAllDTFragment;
import com.fenvenix.howmuch.Pro.Mine.View.MyDfhFragment;
import com.fenvenix.howmuch.Pro.Mine.View.MyBusinessAllFragment;
import com.fenvenix.howmuch.Pro.Mine.View.MyBusinessOrderActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MyOrderActivity;
import com.fenvenix.howmuch.Pro.Mine.View.OrderDetailsActivity;
import com.fenvenix.howmuch.Pro.Mine.View.OrderTrackActivity;
import com.fenvenix.howmuch.Pro.Mine.View.PayCompleteActivity;
import com.fenvenix.howmuch.wxapi.WXPayEntryActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import com.fenvenix.howmuch.Pro.Mine.View.BindZhifubaoActivity;
import com.fenvenix.howmuch.Pro.Mine.View.ExpertPayActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MoneyActivity;
import com.fenvenix.howmuch.Pro.Mine.View.OrderActivity;
import com.fenvenix.howmuch.Pro.Mine.View.OrderDetailActivity;
import com.fenvenix.howmuch.Pro.Mine.View.OrderExpertRejectedActivity;
import com.fenvenix.howmuch.Pro.Mine.View.OrderFragment;

import com.fenvenix.howmuch.Pro.Common.View.RecoveryActivity;
import com.fenvenix.howmuch.Pro.Home.View.EvaluationActivity;
import com.fenvenix.howmuch.Pro.Mine.View.GujiaActivity;
import com.fenvenix.howmuch.Pro.Mine.View.GujiaListFragment;

import com.fenvenix.howmuch.Pro.Common.View.PublishGujiaActivity;
import com.fenvenix.howmuch.Pro.Common.View.PublishGujiaResultActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import javax.imageio.ImageIO;

import com.fenvenix.howmuch.AddNew.bean.ClassifyRulesHolder;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesBean;
import com.fenvenix.howmuch.Pro.Common.FinshDialogActivity;
import com.fenvenix.howmuch.Pro.Common.ShowDialogActivity;
import com.fenvenix.howmuch.Pro.Common.View.DescriptionGJActivity;

import com.fenvenix.howmuch.Pro.Mine.View.SeePriceActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;

/** Valuation and recycling, recycling orders, withdrawals, shop purchase and orders, addresses. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class OrderJobsTest extends ServerTestBase {

    /** Each job starts from the seed's addresses (the experts') and no shop orders (the server lives for the whole class). */
    @Before
    public void clearTables() {
        server.data.tables.remove("addresses");
        server.data.table("shoporders").clear();
        server.data.table("evalorders").clear();
        server.data.table("bankcards").clear();
        server.data.table("flows").clear();
    }

    /** Logs a seeded user in the way the app's login does: the user's prefs and the shouldLogin flag. */
    private static void login(int uid) {
        UserInfoDetailBean bean = new Gson().fromJson(server.data.userById(uid), UserInfoDetailBean.class);
        UserInfoDetailBean.storeUserInfo(RuntimeEnvironment.getApplication(), bean);
        PrefsUtil.getDefaultEditor(RuntimeEnvironment.getApplication()).putBoolean("shouldLogin", true).commit();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static RecyclerView list(Activity a) {
        return ((MyListLayout) a.findViewById(R.id.myList)).getView_main();
    }

    /** Clicks the row at position once the list has laid it out. */
    private static void clickRow(RecyclerView rv, int position) throws Exception {
        waitUntil(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks province, city and district in the three ChooseCityActivity levels and returns the result. */
    private static Intent chooseArea(Intent first, int... rows) throws Exception {
        Intent next = first;
        ChooseCityActivity level = null;
        for (int row : rows) {
            level = start(ChooseCityActivity.class, next);
            ChooseCityActivity l = level;
            waitUntil(() -> list(l).getAdapter().getItemCount() > row && !((com.chad.library.adapter.base.BaseQuickAdapter) list(l).getAdapter()).getData().isEmpty());
            clickRow(list(level), row);
            if (level.isFinishing()) {
                return shadowOf(level).getResultIntent();
            }
            next = shadowOf(level).getNextStartedActivity();
        }
        throw new AssertionError("no area chosen");
    }

    // The address list → add an address (the form checks name and phone first) → province, city, district.
    @Test
    public void addressesAreAddedFromTheListWithAreaChosenLevelByLevel() throws Exception {
        login(1);
        AddressListActivity list = start(AddressListActivity.class, new Intent());
        click(list, R.id.titlebar_right);
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
        AddAddressActivity form = start(AddAddressActivity.class, add);

        type(form, R.id.phone_num, "13900000001");
        type(form, R.id.detail, "建国路1号");
        click(form, R.id.titlebar_right);
        assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.name, "张三");
        type(form, R.id.phone_num, "");
        click(form, R.id.titlebar_right);
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.data.find("addresses", "uid", 1) == null);

        click(form, R.id.address);
        Intent area = chooseArea(shadowOf(form).getNextStartedActivity(), 1, 1, 0);
        assertEquals("221", area.getStringExtra("distictId"));
        shadowOf(form).receiveResult(shadowOf(form).peekNextStartedActivityForResult().intent, 2, area);
        type(form, R.id.phone_num, "13900000001");
        click(form, R.id.titlebar_right);
        // The server adds the row before it fills it, linkName last.
        waitUntil(() -> server.data.find("addresses", "uid", 1) != null && server.data.find("addresses", "uid", 1).has("linkName"));
        JsonObject saved = server.data.find("addresses", "uid", 1);
        assertEquals("张三", saved.get("linkName").getAsString());
        assertEquals("南山区", saved.get("district").getAsString());
        waitUntil(form::isFinishing);

        // A second address (the test's input), then the list reloads after the form's result and shows both.
        server.data.insert("addresses", Data.obj("uid", 1, "isDefault", false, "linkName", "李四", "mobile", "13900000002",
                "provinceID", 2, "cityID", 21, "districtID", 211, "province", "广东省", "city", "广州市", "district", "天河区", "address", "天河路2号"));
        shadowOf(list).receiveResult(add, 2, null);
        waitUntil(() -> list(list).getAdapter().getItemCount() == 2);
    }

    private static JsonObject address(int uid, String name, String mobile, boolean isDefault) {
        return server.data.insert("addresses", Data.obj("uid", uid, "isDefault", isDefault, "linkName", name, "mobile", mobile,
                "provinceID", 2, "cityID", 22, "districtID", 221, "province", "广东省", "city", "深圳市", "district", "南山区", "address", "科技园1号"));
    }

    /** Orders an item through the server's route (the test's input), then puts the order in the given state. */
    private static JsonObject order(int uid, int itemId, JsonObject address, String state) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/shop/create/" + uid + "/" + itemId + "/"
                + address.get("_id").getAsInt()).openConnection();
        String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        String no = new Gson().fromJson(body, JsonObject.class).getAsJsonObject("obj").get("no").getAsString();
        JsonObject o = server.data.find("shoporders", "no", no);
        o.addProperty("orderState", state);
        return o;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The view under root showing exactly this text, or null. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Lays the list out until a view with the text shows, and clicks it. */
    private static void clickText(RecyclerView rv, String text) throws Exception {
        waitUntil(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 4000);
            return withText(rv, text) != null;
        });
        withText(rv, text).performClick();
        waitUntil(() -> true);
    }

    private static <F extends Fragment> F fragment(android.support.v4.app.FragmentActivity a, Class<F> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Presses 确定 in the confirmation dialog (the app puts it on the negative button). */
    private static void confirmDialog() throws Exception {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> true);
    }

    /** A recycling order of user 1's item, valued by expert 2 at 800 and waiting for the owner's answer. */
    private static JsonObject recyclingOrder(String no) {
        JsonObject e = server.data.insert("evaluations", Data.obj("createUserID", 1, "receiverID", 2, "className", "手表",
                "secondName", "欧米茄", "aboutPrice", "800", "evalDescription", "海马系列", "isRecovery", true));
        JsonObject a = address(1, "张三", "13900000001", true);
        return server.data.insert("evalorders", Data.obj("no", no, "uid", 1, "expertUID", 2, "eid", e.get("_id"),
                "orderStateInt", 1, "summary", "成色很好", "convertPrice", "800", "convertOriginalPrice", 800, "convertSellServiceCharge", 0,
                "convertCouponPrice", 0, "isUserCoupon", false, "createTime", "2026-12-16 09:00:00", "payTime", "", "attachInfo", "",
                "receiptAddressMini", mini(a), "sendAddressMini", mini(a),
                "expressInfo", Data.obj("number", "SF3003", "type", "SF", "deliverystatus", "1", "issign", "0", "list", new com.google.gson.JsonArray())));
    }

    private static JsonObject mini(JsonObject a) {
        JsonObject v = a.deepCopy();
        v.addProperty("addressString", "广东省深圳市南山区科技园1号");
        return v;
    }

    private static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    // Recycling orders: the owner accepts the offer, the recycler's payment ends unpaid until the provider reports
    // it, then the owner withdraws (refused while no Alipay account is bound); the detail shows the state.
    @Test
    public void recyclingOrderIsAcceptedPaidAndWithdrawn() throws Exception {
        login(1);
        JsonObject order = recyclingOrder("R900001");
        OrderActivity orders = start(OrderActivity.class, new Intent());
        OrderFragment waiting = null;
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment && f.getArguments().getInt("type") == 1) {
                waiting = (OrderFragment) f;
            }
        }
        OrderFragment confirm = waiting;
        waitUntil(() -> confirm.adapter.getData().size() == 1);
        clickText(confirm.listLayout.getView_main(), "接受回收");
        confirmDialog();
        waitUntil(() -> order.get("orderStateInt").getAsInt() == 2);

        login(2);
        ExpertPayActivity pay = start(ExpertPayActivity.class, new Intent().putExtra("orderNo", "R900001"));
        waitUntil(() -> text(pay, R.id.price).contains("800"));
        click(pay, R.id.submit);
        Intent result = nextStarted(pay);
        assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(-1, result.getIntExtra("resultId", 0));
        assertEquals(2, order.get("orderStateInt").getAsInt());
        get("/api/pay/notify/R900001");
        assertEquals(3, order.get("orderStateInt").getAsInt());

        login(1);
        Intent tixian = new Intent().putExtra("orderNo", "R900001").putExtra("isTixian", true).putExtra("price", "800.0");
        ExpertPayActivity withdraw = start(ExpertPayActivity.class, tixian);
        click(withdraw, R.id.submit);
        // A 10-yuan coupon is priced against this order: it adds to the 800 withdrawn.
        java.util.function.Supplier<java.util.List<JsonObject>> mine = () -> server.data.where("coupons",
                c -> c.get("uid").getAsInt() == 1 && "新人鉴定券".equals(c.get("name").getAsString()));
        waitUntil(() -> !mine.get().isEmpty());
        String coupon = mine.get().get(0).get("no").getAsString();
        withdraw.withdrawPopup.getContentView().findViewById(R.id.rel_chose_coupon1).performClick();
        shadowOf(withdraw).receiveResult(shadowOf(withdraw).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("str_no", coupon));
        TextView bonus = withdraw.withdrawPopup.getContentView().findViewById(R.id.text_youhui_name);
        waitUntil(() -> "+￥10.0".equals(bonus.getText().toString()));
        withdraw.withdrawPopup.getContentView().findViewById(R.id.text_isok).performClick();
        waitUntil(() -> "支付宝尚未绑定，无法提现".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, order.get("orderStateInt").getAsInt());
        server.data.insert("bankcards", Data.obj("uid", 1, "bankNO", "zhangsan@alipay.example", "realName", "张三", "cardType", ""));
        // 去绑定 on the bind dialog; the bind page's result reloads the account
        confirmDialog();
        shadowOf(withdraw).receiveResult(shadowOf(withdraw).getNextStartedActivity(), 2, null);
        waitUntil(() -> "zhangsan@alipay.example".equals(text(withdraw, R.id.platformPrice)));
        withdraw.withdrawPopup.getContentView().findViewById(R.id.text_isok).performClick();
        confirmDialog();
        waitUntil(() -> order.get("orderStateInt").getAsInt() == 4);
        assertEquals(1, server.data.where("flows", f -> f.get("uid").getAsInt() == 1).size());

        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("orderNo", "R900001").putExtra("type", 3));
        waitUntil(() -> "已申请提现".equals(text(detail, R.id.orderState)));
    }

    // Recycling orders the other way: the owner refused the offer; the recycler ships the item back with the reason and a courier
    // number (required), which reach the owner's detail and 退货 list.
    @Test
    public void refusedItemIsShippedBackWithReasonAndCourierNumber() throws Exception {
        JsonObject order = recyclingOrder("R900003");
        order.addProperty("orderStateInt", -1);
        login(2);
        OrderActivity orders = start(OrderActivity.class, new Intent().putExtra("isExpert", true).putExtra("page", 2));
        OrderFragment back = orderTab(orders, 7);
        clickText(back.listLayout.getView_main(), "退货");
        OrderExpertRejectedActivity form = start(OrderExpertRejectedActivity.class, shadowOf(orders).getNextStartedActivity());
        click(form, R.id.submit);
        assertEquals("快递单号不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.expressNo, "YT5005");
        click(form, R.id.submit);
        waitUntil(form::isFinishing);
        assertEquals(-2, order.get("orderStateInt").getAsInt());

        login(1);
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("orderNo", "R900003").putExtra("type", 4));
        waitUntil(() -> "快递单号：YT5005".equals(text(detail, R.id.expressNo)));
        OrderFragment returned = orderTab(start(OrderActivity.class, new Intent().putExtra("page", 4)), 4);
        clickText(returned.listLayout.getView_main(), "商家退货");
        assertTrue(((TextView) returned.listLayout.getView_main().findViewById(R.id.descrip)).getText().toString().endsWith("用户拒绝回收要求退货"));
    }

    private static OrderFragment orderTab(OrderActivity orders, int type) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment && ((OrderFragment) f).orderType == type) {
                return (OrderFragment) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    // Bind the Alipay account (name and account are required), then the fund-flow list shows the withdrawals.
    @Test
    public void alipayAccountIsBoundAndFundFlowListed() throws Exception {
        login(1);
        BindZhifubaoActivity bind = start(BindZhifubaoActivity.class, new Intent());
        type(bind, R.id.account, "zhangsan@alipay.example");
        click(bind, R.id.save);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.name, "张三");
        click(bind, R.id.save);
        waitUntil(() -> server.data.find("bankcards", "uid", 1) != null);
        assertEquals("张三", server.data.find("bankcards", "uid", 1).get("realName").getAsString());
        BindZhifubaoActivity again = start(BindZhifubaoActivity.class, new Intent());
        waitUntil(() -> "zhangsan@alipay.example".equals(text(again, R.id.account)));

        server.data.insert("flows", Data.obj("uid", 1, "amount", 800.0, "summary", "回收提现", "createTime", "2026-12-15 10:00:00"));
        server.data.insert("flows", Data.obj("uid", 1, "amount", 5.0, "summary", "打赏收入", "createTime", "2026-12-16 10:00:00"));
        MoneyActivity money = start(MoneyActivity.class, new Intent());
        RecyclerView rv = (RecyclerView) money.findViewById(R.id.xrecyclerview);
        clickText(rv, "回收提现");
        clickText(rv, "打赏收入");
    }

    // Buy an item with the default address; Alipay answers unpaid, the result page says so and opens the order.
    @Test
    public void buyingAnItemCreatesTheOrderAndPaymentEndsUnpaid() throws Exception {
        login(1);
        address(1, "张三", "13900000001", false);
        JsonObject home = address(1, "李四", "13900000002", true);
        CreatePreOrderActivity buy = start(CreatePreOrderActivity.class, new Intent().putExtra("itemIds", 2));
        waitUntil(() -> "18020.0".equals(text(buy, R.id.text_yfje)) && text(buy, R.id.text_dtflag).contains("李四"));
        click(buy, R.id.text_commit);
        Intent result = nextStarted(buy);
        assertEquals(PayCompleteActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("2", result.getStringExtra("flag"));
        JsonObject order = server.data.find("shoporders", "no", result.getStringExtra("No"));
        assertEquals("GoodsOrderStateCreate", order.get("orderState").getAsString());
        assertEquals(home.get("_id"), order.getAsJsonObject("receiptAddressMini").get("_id"));
        assertEquals("Create", server.data.find("orders", "no", order.get("no").getAsString()).get("state").getAsString());

        PayCompleteActivity done = start(PayCompleteActivity.class, result);
        assertEquals("支付失败", text(done, R.id.text_xs));
        click(done, R.id.text_look);
        OrderDetailsActivity detail = start(OrderDetailsActivity.class, shadowOf(done).getNextStartedActivity());
        waitUntil(() -> "李四".equals(text(detail, R.id.text_name)));
        assertEquals("待付款", text(detail, R.id.text_dttie));
    }

    // My orders: cancel one with a reason, confirm receipt of another, pay ends unpaid; detail → track; refund on 待发货.
    @Test
    public void myOrdersAreCancelledReceivedAndTracked() throws Exception {
        login(1);
        JsonObject a = address(1, "张三", "13900000001", true);
        JsonObject open = order(1, 1, a, "GoodsOrderStateCreate");
        JsonObject sent = order(1, 2, a, "GoodsOrderStateDelivery");
        JsonObject toRefund = order(1, 1, a, "GoodsOrderStatePay");
        sent.add("expressInfo", Data.obj("number", "SF1001", "type", "SF", "deliverystatus", "2", "issign", "0",
                "list", new Gson().toJsonTree(new Object[]{Data.obj("status", "已发货", "time", "2026-12-16 10:00:00")})));
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent());
        MyAllDTFragment all = fragment(orders, MyAllDTFragment.class);
        waitUntil(() -> all.adapter.getItemCount() == 3);

        clickText(all.recyclerView, "付款");
        all.popupWindow.getContentView().findViewById(R.id.zhifubao).performClick();
        Intent paid = nextStarted(orders);
        assertEquals(WXPayEntryActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals(-1, paid.getIntExtra("resultId", 0));
        assertEquals("GoodsOrderStateCreate", open.get("orderState").getAsString());

        clickText(all.recyclerView, "取消订单");
        all.popupWindow.getContentView().findViewById(R.id.lin_two).performClick();
        all.popupWindow.getContentView().findViewById(R.id.text_commit).performClick();
        waitUntil(() -> "ShoppingOrderStateUserCancel".equals(open.get("orderState").getAsString()));
        assertEquals("配送信息有误", open.get("summary").getAsString());

        clickText(all.recyclerView, "确认收货");
        confirmDialog();
        waitUntil(() -> "GoodsOrderStateSignin".equals(sent.get("orderState").getAsString()));
        clickText(all.recyclerView, "已签收");

        OrderDetailsActivity detail = start(OrderDetailsActivity.class, new Intent().putExtra("no", sent.get("no").getAsString()));
        waitUntil(() -> "已发货".equals(text(detail, R.id.text_dttie)));
        click(detail, R.id.rel_chuku);
        OrderTrackActivity track = start(OrderTrackActivity.class, shadowOf(detail).getNextStartedActivity());
        waitUntil(() -> text(track, R.id.text_id).contains("SF1001"));

        // 待发货: 申请退款 asks for the refund as on 全部, and the order leaves the tab.
        MyDfhFragment toShip = fragment(start(MyOrderActivity.class, new Intent().putExtra("page", 2)), MyDfhFragment.class);
        clickText(toShip.xRecyclerView, "申请退款");
        confirmDialog();
        waitUntil(() -> "ShoppingOrderStateRefundForPayFinish".equals(toRefund.get("orderState").getAsString()));
        waitUntil(() -> toShip.adapter.getItemCount() == 0);
    }

    // On the detail screen: the pay popup shows the amount to pay; after a cancel the reloaded order shows only
    // its new state's buttons.
    @Test
    public void orderDetailShowsTheAmountToPayAndOnlyTheCurrentButtons() throws Exception {
        login(1);
        JsonObject order = order(1, 1, address(1, "张三", "13900000001", true), "GoodsOrderStateCreate");
        OrderDetailsActivity detail = start(OrderDetailsActivity.class, new Intent().putExtra("no", order.get("no").getAsString()));
        View screen = detail.getWindow().getDecorView();
        waitUntil(() -> withText(screen, "付款") != null);
        withText(screen, "付款").performClick();
        waitUntil(() -> detail.popupWindow != null && detail.popupWindow.isShowing());
        assertEquals(text(detail, R.id.text_zfmoney), ((TextView) detail.popupWindow.getContentView().findViewById(R.id.text_shifu)).getText().toString());
        detail.popupWindow.getContentView().findViewById(R.id.text_sphjm).performClick();
        withText(screen, "取消订单").performClick();
        waitUntil(() -> detail.popupWindow.isShowing());
        detail.popupWindow.getContentView().findViewById(R.id.lin_one).performClick();
        detail.popupWindow.getContentView().findViewById(R.id.text_commit).performClick();
        waitUntil(() -> "已取消订单".equals(text(detail, R.id.text_title)));
        assertNull(withText(screen, "付款"));
        assertNull(withText(screen, "取消订单"));
    }

    // The merchant's orders: agree to a return from the list; ship a paid order on the ship screen.
    @Test
    public void merchantAgreesToAReturnAndShips() throws Exception {
        login(3);
        JsonObject a = address(1, "张三", "13900000001", true);
        JsonObject back = order(1, 1, a, "GoodsOrderStateReturnGoods");
        JsonObject paid = order(1, 2, a, "GoodsOrderStatePay");
        MyBusinessOrderActivity orders = start(MyBusinessOrderActivity.class, new Intent());
        MyBusinessAllFragment all = fragment(orders, MyBusinessAllFragment.class);
        clickText(all.recyclerView, "同意退货");
        confirmDialog();
        waitUntil(() -> "GoodsOrderStateReturnGoodsMallConfrm".equals(back.get("orderState").getAsString()));
        View row = withText(all.recyclerView, paid.get("no").getAsString());
        while (row.getId() != R.id.container) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent open = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), open.getComponent().getClassName());
        OrderDetailsActivity detail = start(OrderDetailsActivity.class, open);
        waitUntil(() -> "张三".equals(text(detail, R.id.text_name)));

        BusinrssFHActivity ship = start(BusinrssFHActivity.class, new Intent().putExtra("no", paid.get("no").getAsString()));
        click(ship, R.id.text_fahuo);
        assertEquals("GoodsOrderStatePay", paid.get("orderState").getAsString());
        type(ship, R.id.text_kdnumber, "SF2002");
        click(ship, R.id.text_fahuo);
        waitUntil(() -> "GoodsOrderStateDelivery".equals(paid.get("orderState").getAsString()));
        assertEquals("SF2002", paid.getAsJsonObject("expressInfo").get("number").getAsString());
    }

    /** User 1's paid valuation of a watch, valued at 800 for recycling by expert 2 in his screen (his seeded address receives it). */
    private static JsonObject valuedItem() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/evaluation/release").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"classID\":22,\"summary\":\"九成新\",\"createUserID\":1,\"mogSize\":\"42mm\",\"needRecoveryValue\":true,"
                + "\"needMarketValue\":false,\"images\":[\"" + server.url() + "/files/placeholder.png\"]}").getBytes("UTF-8"));
        JsonObject e = new Gson().fromJson(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next(), JsonObject.class).getAsJsonObject("obj");
        get("/api/pay/notify/" + e.get("orderNo").getAsString());
        login(2);
        EvaluationActivity expert = start(EvaluationActivity.class, new Intent().putExtra("eid", e.get("_id").getAsInt())
                .putExtra("lastTime", 600).putExtra("needRecoveryPrice", true));
        expert.recoveryPriceInput.setText("800");
        expert.summaryInput.setText("成色好");
        click(expert, R.id.titlebar_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        waitUntil(expert::isFinishing);
        login(1);
        return server.data.find("evaluations", e.get("_id").getAsInt());
    }

    // My valuations → one-click recycling → courier number and sender address (checked first) → the recycler's order.
    @Test
    public void valuedItemIsSentToTheRecycler() throws Exception {
        login(1);
        JsonObject item = valuedItem();
        JsonObject home = address(1, "张三", "13900000001", true);
        GujiaActivity mine = start(GujiaActivity.class, new Intent().putExtra("isUser", true));
        GujiaListFragment valued = null;
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof GujiaListFragment && f.getArguments().getInt("type") == 1) {
                valued = (GujiaListFragment) f;
            }
        }
        GujiaListFragment list = valued;
        clickText(list.listLayout.getView_main(), "已估价");
        clickText(list.listLayout.getView_main(), "￥800");
        clickText(list.listLayout.getView_main(), "一键回收");
        RecoveryActivity send = start(RecoveryActivity.class, shadowOf(mine).getNextStartedActivity());
        assertEquals("寄送地址:广东省深圳市南山区科技园2号", text(send, R.id.receiveAddress));
        click(send, R.id.submit);
        assertEquals("订单号不能为空", ShadowToast.getTextOfLatestToast());
        type(send, R.id.expressNo, "SF4004");
        click(send, R.id.submit);
        assertEquals("请添加地址", ShadowToast.getTextOfLatestToast());

        click(send, R.id.addAddress);
        Intent choose = shadowOf(send).getNextStartedActivity();
        AddressListActivity addresses = start(AddressListActivity.class, choose);
        clickRow(list(addresses), 0);
        shadowOf(send).receiveResult(choose, 2, shadowOf(addresses).getResultIntent());
        click(send, R.id.submit);
        waitUntil(() -> server.data.table("evalorders").size() == 1);
        JsonObject order = server.data.table("evalorders").get(0);
        assertEquals("SF4004", order.getAsJsonObject("expressInfo").get("number").getAsString());
        assertEquals(home.get("_id"), order.getAsJsonObject("sendAddressMini").get("_id"));
        assertTrue(item.get("isOverToOrder").getAsBoolean());
    }

    // Ask for a recycling valuation (the form checks its fields and the required photo), then the fee's payment
    // ends unpaid and the unpaid order is cancelled.
    @Test
    public void valuationIsPublishedAndItsFeeEndsUnpaid() throws Exception {
        login(1);
        File photo = File.createTempFile("watch", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        Intent ask = new Intent().putExtra("PublishType", "Recovery").putExtra("clsId", 1).putExtra("clsName", "箱包");
        PublishGujiaActivity form = start(PublishGujiaActivity.class, ask);
        RecyclerView photos = (RecyclerView) form.findViewById(R.id.recyelerview);
        waitUntil(() -> photos.getAdapter().getItemCount() > 1);
        type(form, R.id.time, "2020");
        type(form, R.id.size, "30cm");
        type(form, R.id.caizhi, "牛皮");
        type(form, R.id.summary, "九成新，配件齐全");
        click(form, R.id.titlebar_right);
        assertEquals("整体照片图片必须上传!", ShadowToast.getTextOfLatestToast());
        click(form, R.id.marketPriceContainer);
        click(form, R.id.titlebar_right);
        assertEquals("必须选择一项进行估价", ShadowToast.getTextOfLatestToast());
        click(form, R.id.recoveryPriceContainer);

        // One photo in each rule's slot (the last slot is "+"), picked through the photo picker.
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        int slots = photos.getAdapter().getItemCount() - 1;
        for (int slot = 0; slot < slots; slot++) {
            clickRow(photos, slot);
            photos.findViewHolderForAdapterPosition(slot).itemView.findViewById(R.id.iv_img).performClick();
            Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
            assertEquals(pick, shadowOf(form).getNextStartedActivity());
            shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        }
        click(form, R.id.titlebar_right);
        Intent result = nextStarted(form);
        assertEquals(PublishGujiaResultActivity.class.getName(), result.getComponent().getClassName());
        JsonObject valuation = server.data.find("evaluations", result.getIntExtra("eid", 0));
        assertEquals("九成新，配件齐全", valuation.get("summary").getAsString());
        assertTrue(valuation.get("needRecoveryValue").getAsBoolean());
        assertTrue(!valuation.get("needMarketValue").getAsBoolean());
        assertEquals(slots, valuation.getAsJsonArray("images").size());

        PublishGujiaResultActivity pay = start(PublishGujiaResultActivity.class, result);
        click(pay, R.id.pay);
        pay.popupWindow.getContentView().findViewById(R.id.rel_zfb).performClick();
        pay.popupWindow.getContentView().findViewById(R.id.text_goon).performClick();
        Intent unpaid = nextStarted(pay);
        assertEquals(WXPayEntryActivity.class.getName(), unpaid.getComponent().getClassName());
        assertEquals(-1, unpaid.getIntExtra("resultId", 0));
        JsonObject fee = server.data.find("orders", "no", valuation.get("orderNo").getAsString());
        assertEquals("Create", fee.get("state").getAsString());

        click(pay, R.id.pay);
        pay.popupWindow.getContentView().findViewById(R.id.text_quxiao).performClick();
        waitUntil(() -> "Cancel".equals(fee.get("state").getAsString()));
        waitUntil(pay::isFinishing);
    }

    // The newer recycling form: fields and photos are checked, the 24-hour notice confirms, the photos go to
    // the bucket, the valuation is released and the 3-day notice shows.
    @Test
    public void recyclingFormUploadsPhotosAndReleases() throws Exception {
        login(1);
        File photo = File.createTempFile("bag", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        int before = server.data.table("evaluations").size();
        DescriptionGJActivity form = start(DescriptionGJActivity.class, new Intent().putExtra("PublishType", "Recovery")
                .putExtra("s_id", 1).putExtra("cDateS", "2020-06-01"));
        RecyclerView rules = (RecyclerView) form.findViewById(R.id.rv);
        waitUntil(() -> rules.getAdapter().getItemCount() > 0);
        click(form, R.id.titlebar_right);
        assertEquals("请选择年份", ShadowToast.getTextOfLatestToast());
        type(form, R.id.text_year, "2020 年");
        type(form, R.id.edit_cz, "牛皮");
        type(form, R.id.edit_chiz, "30cm");
        type(form, R.id.edit_des, "九成新，配件齐全");
        click(form, R.id.titlebar_right);
        assertEquals("必须上传图片才能发布！", ShadowToast.getTextOfLatestToast());

        // The camera screen returns every slot photographed.
        clickRow(rules, 0);
        rules.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lin_zong).performClick();
        waitUntil(() -> true);
        Intent camera = shadowOf(form).getNextStartedActivity();
        ClassifyRulesHolder shots = (ClassifyRulesHolder) camera.getSerializableExtra("new");
        for (ClassifyRulesBean shot : shots.getList_new()) {
            shot.setCover(photo.getAbsolutePath());
            shot.setTakephoto(photo.getAbsolutePath());
            shot.setIsupdate(true);
        }
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("new", shots));
        click(form, R.id.titlebar_right);
        Intent notice = shadowOf(form).getNextStartedActivity();
        ShowDialogActivity dialog = start(ShowDialogActivity.class, notice);
        click(dialog, R.id.text_ok);
        shadowOf(form).receiveResult(notice, shadowOf(dialog).getResultCode(), null);
        Intent done = nextStarted(form);
        assertEquals(FinshDialogActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(before + 1, server.data.table("evaluations").size());
        JsonObject valuation = server.data.table("evaluations").get(before);
        assertEquals("九成新，配件齐全", valuation.get("summary").getAsString());
        assertEquals(shots.getList_new().size(), valuation.getAsJsonArray("images").size());
        PublishJobsTest.assertPhotosServed(valuation);
        assertTrue(valuation.get("needRecoveryValue").getAsBoolean());
    }

    // The quotes page: two recyclers' offers are listed; accepting one (after the confirmation) makes him the
    // recycler and opens the recycling form with his address.
    @Test
    public void offerIsAcceptedOnTheQuotesPage() throws Exception {
        login(1);
        JsonObject item = valuedItem();
        item.addProperty("receiverID", 0);
        item.add("receiptAddressMini", null);
        JsonObject lee = mini(address(3, "李鉴定师", "13800000003", true));
        server.data.find("addresses", "uid", 3).addProperty("isDefault", false); // his seeded one: the new one is his default
        JsonObject best = server.data.insert("offers", Data.obj("evalID", item.get("_id"), "offerUID", 3, "offerPrice", 900,
                "offerTime", "2026-12-16 10:00:00", "evalDescription", "可回收", "isAdopt", false, "adoptTime", ""));
        SeePriceActivity quotes = start(SeePriceActivity.class, new Intent().putExtra("eid", item.get("_id").getAsInt()));
        RecyclerView rv = (RecyclerView) quotes.findViewById(R.id.xrecyclerview);
        clickText(rv, "800");
        View row = withText(rv, "900");
        while (row.findViewById(R.id.tab2) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tab2).performClick();
        waitUntil(() -> true);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        Intent send = nextStarted(quotes);
        assertEquals(RecoveryActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(lee.get("_id").getAsInt(), send.getIntExtra("receiveId", 0));
        assertTrue(best.get("isAdopt").getAsBoolean());
        assertEquals("900", item.get("aboutPrice").getAsString());
        assertEquals(3, item.get("receiverID").getAsInt());
    }

    // Rules the order jobs rest on: the address form's phone and area checks; a state change the order no longer allows
    // (a paid order cancelled from a stale detail, an offer answered twice) is refused, shown, and changes nothing.
    @Test
    public void refusedChangesAreShownAndChangeNothing() throws Exception {
        login(1);
        AddAddressActivity form = start(AddAddressActivity.class, new Intent());
        type(form, R.id.name, "张三");
        type(form, R.id.phone_num, "1390000000");
        click(form, R.id.titlebar_right);
        assertEquals("联系方式有误，请重新输入", ShadowToast.getTextOfLatestToast());
        type(form, R.id.phone_num, "13900000001");
        click(form, R.id.titlebar_right);
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        JsonObject order = order(1, 1, address(1, "张三", "13900000001", true), "GoodsOrderStateCreate");
        OrderDetailsActivity detail = start(OrderDetailsActivity.class, new Intent().putExtra("no", order.get("no").getAsString()));
        View screen = detail.getWindow().getDecorView();
        waitUntil(() -> withText(screen, "取消订单") != null);
        order.addProperty("orderState", "GoodsOrderStatePay");
        withText(screen, "取消订单").performClick();
        waitUntil(() -> detail.popupWindow != null && detail.popupWindow.isShowing());
        detail.popupWindow.getContentView().findViewById(R.id.lin_one).performClick();
        detail.popupWindow.getContentView().findViewById(R.id.text_commit).performClick();
        waitUntil(() -> "订单状态不允许该操作".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("GoodsOrderStatePay", order.get("orderState").getAsString());

        JsonObject recycling = recyclingOrder("R900002");
        OrderDetailActivity first = start(OrderDetailActivity.class, new Intent().putExtra("orderNo", "R900002").putExtra("type", 1));
        OrderDetailActivity stale = start(OrderDetailActivity.class, new Intent().putExtra("orderNo", "R900002").putExtra("type", 1));
        waitUntil(() -> "等待用户确认".equals(text(first, R.id.orderState)) && "等待用户确认".equals(text(stale, R.id.orderState)));
        click(first, R.id.tab2);
        confirmDialog();
        waitUntil(() -> recycling.get("orderStateInt").getAsInt() == 2);
        // The cancel above showed the same words: wait for the stale screen's own refusal.
        ShadowToast.reset();
        click(stale, R.id.tab1);
        confirmDialog();
        waitUntil(() -> "订单状态不允许该操作".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, recycling.get("orderStateInt").getAsInt());
        waitUntil(() -> "等待商家付款".equals(text(first, R.id.orderState)));
    }
}
