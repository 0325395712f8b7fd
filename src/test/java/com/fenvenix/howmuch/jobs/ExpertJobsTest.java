package com.fenvenix.howmuch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Common.UserInfoDetailBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Pro.Common.View.ExpertAddpicActivity;
import com.fenvenix.howmuch.Pro.Home.View.AddPicAndApprasalActivity;
import com.fenvenix.howmuch.Pro.Home.View.ApprasalActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailNewActivity;
import com.fenvenix.howmuch.Pro.Home.View.EvaluationActivity;
import com.fenvenix.howmuch.Pro.Mine.View.GujiaActivity;
import com.fenvenix.howmuch.Pro.Mine.View.JudgeResultFragment;
import com.fenvenix.howmuch.Pro.Mine.Adapter.ListAdapter;
import com.fenvenix.howmuch.Pro.Mine.View.MyApprItemFragment;
import com.fenvenix.howmuch.Pro.Mine.View.MyAppraisalActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MyBusinessOrderActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MyZdAppraisalActivity;
import com.fenvenix.howmuch.Pro.Mine.View.OrderActivity;
import com.fenvenix.howmuch.Pro.Mine.View.OrderEvaluationActivity;
import com.fenvenix.howmuch.Pro.Mine.View.WaitJudgeFragment;
import com.fenvenix.howmuch.Pro.Mine.View.WorkActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.ServerTestBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import stubserver.Data;

/**
 * The expert's workbench, verdicts, asking for photos and valuations, as seeded expert 2 (rank 99) on the
 * three paid appraisals of user 1 that the server holds.
 */
public class ExpertJobsTest extends ServerTestBase {

    private static Map<String, List<JsonObject>> seeded;

    @Before
    public void loginExpert() {
        // Every test starts from the server's seeded rows.
        if (seeded == null) {
            seeded = copy(server.data.tables);
        } else {
            server.data.tables.clear();
            server.data.tables.putAll(copy(seeded));
        }
        JsonObject u = server.data.userById(2);
        u.addProperty("rank", 99);
        UserInfoDetailBean bean = GsonUtil.getGson().fromJson(u, UserInfoDetailBean.class);
        UserInfoDetailBean.storeUserInfo(RuntimeEnvironment.application, bean);
        PrefsUtil.getDefaultEditor(RuntimeEnvironment.application).putBoolean("shouldLogin", true).commit();
    }

    @Test
    public void workbenchCountsAndOpensTheExpertLists() throws Exception {
        JsonObject order = server.data.insert("orders", Data.obj("no", "A-ZD1", "uid", 1, "referName", "Appraisal", "referID", 2,
                "amount", 100, "toUserID", 2, "state", "Pay"));
        server.data.find("appraisals", 2).addProperty("orderNo", order.get("no").getAsString());
        Intent start = new Intent(RuntimeEnvironment.application, WorkActivity.class)
                .putExtra("isAppraisal", true).putExtra("isEvaluation", true).putExtra("isExpert", true).putExtra("rank", 99);
        WorkActivity work = Robolectric.buildActivity(WorkActivity.class, start).setup().get();
        waitUntil(() -> "3".equals(text(work, R.id.text_daijid)));
        assertEquals("1", text(work, R.id.text_jiaji));

        click(work, R.id.frame_daijid);
        Intent lists = nextStarted(work);
        assertEquals(MyAppraisalActivity.class.getName(), lists.getComponent().getClassName());
        MyAppraisalActivity appraisals = Robolectric.buildActivity(MyAppraisalActivity.class, lists).setup().get();
        assertEquals(5, appraisals.viewPager.getAdapter().getCount());
        MyApprItemFragment waiting = (MyApprItemFragment) fragmentAt(appraisals, 0);
        waitUntil(() -> findAll(waiting.recyclerView, R.id.descrip).size() == 3);

        click(work, R.id.frame_zdjd);
        MyZdAppraisalActivity zd = Robolectric.buildActivity(MyZdAppraisalActivity.class, nextStarted(work)).setup().get();
        waitUntil(() -> findAll(zd.recyclerView, R.id.descrip).size() == 1);
        assertTrue(((TextView) findAll(zd.recyclerView, R.id.descrip).get(0)).getText().toString().endsWith("#劳力士绿水鬼"));
        // Before any verdict the expert opening it sees the owner's description and photos.
        findAll(zd.recyclerView, R.id.container).get(0).performClick();
        DetailNewActivity item = Robolectric.buildActivity(DetailNewActivity.class, nextStarted(zd)).setup().get();
        waitUntil(() -> "朋友转让的腕表，附带表盒".equals(text(item, R.id.text_userContent)));
        assertTrue(item.findViewById(R.id.text_userContent).isShown());
        assertTrue(((ViewGroup) item.findViewById(R.id.recyclerview)).getChildAt(0).isShown());

        click(work, R.id.frame_daigj);
        assertEquals(GujiaActivity.class.getName(), nextStarted(work).getComponent().getClassName());
        click(work, R.id.frame_shiwudj);
        Intent orders = nextStarted(work);
        assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(orders.getBooleanExtra("isExpert", false));
        click(work, R.id.frame_all);
        assertEquals(MyBusinessOrderActivity.class.getName(), nextStarted(work).getComponent().getClassName());
    }

    @Test
    public void verdictIsStoredAndReachesTheOwner() throws Exception {
        Intent detail = new Intent(RuntimeEnvironment.application, DetailActivity.class).putExtra("aId", 1);
        DetailActivity detailActivity = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        waitUntil(() -> !findAll(detailActivity.getWindow().getDecorView(), R.id.do_examine).isEmpty());
        findAll(detailActivity.getWindow().getDecorView(), R.id.do_examine).get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent start = nextStarted(detailActivity);
        assertEquals(ApprasalActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getIntExtra("lastTime", 0) > 0);
        ApprasalActivity activity = Robolectric.buildActivity(ApprasalActivity.class, start).setup().get();
        waitUntil(() -> ((ViewGroup) activity.findViewById(R.id.tag_container)).getChildCount() == 3);

        click(activity, R.id.titlebar_right);
        assertEquals("请发表评价", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.panel_false);
        ((ViewGroup) activity.findViewById(R.id.tag_container)).getChildAt(1).performClick();
        click(activity, R.id.titlebar_right);
        // The detail's dismissed confirmation is an AlertDialog too: wait for the result dialog the reply shows.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        JsonObject a = appraisalAsOwner(1);
        assertTrue(a.get("isComplete").getAsBoolean());
        assertEquals("字体与正品不符", a.getAsJsonObject("speak").get("contents").getAsString());
        assertEquals("false", a.getAsJsonObject("speak").get("truth").getAsString());
    }

    @Test
    public void secondExpertCorrectsAndAcceptsVerdictsFromTheWaitJudgeTab() throws Exception {
        verdictBy(3, 2, "true");
        verdictBy(3, 3, "false");
        Intent start = new Intent(RuntimeEnvironment.application, MyAppraisalActivity.class).putExtra("page", 2);
        MyAppraisalActivity activity = Robolectric.buildActivity(MyAppraisalActivity.class, start).setup().get();
        WaitJudgeFragment fragment = (WaitJudgeFragment) fragmentAt(activity, 2);
        waitUntil(() -> findAll(fragment.recyclerView, R.id.correct).size() == 2);

        View correct = withTagId(findAll(fragment.recyclerView, R.id.correct), 2);
        correct.performClick();
        waitUntil(() -> fragment.popupWindow != null && fragment.popupWindow.isShowing());
        View pop = fragment.correctView;
        assertEquals("假", ((TextView) pop.findViewById(R.id.correct_result)).getText().toString());
        pop.findViewById(R.id.confirm_accept).performClick();
        assertEquals("请选择快速回复短语", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) pop.findViewById(R.id.tag_container)).getChildAt(0).performClick();
        pop.findViewById(R.id.confirm_accept).performClick();
        waitUntil(() -> findAll(fragment.recyclerView, R.id.correct).size() == 1);

        JsonObject corrected = appraisalAsOwner(2);
        assertEquals("false", corrected.getAsJsonObject("speak").get("truth").getAsString());
        assertEquals("做工细致，符合正品特征", corrected.getAsJsonObject("speak").get("contents").getAsString());

        findAll(fragment.recyclerView, R.id.accept).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment.popupWindow.getContentView().findViewById(R.id.confirm_accept).performClick();
        waitUntil(() -> findAll(fragment.recyclerView, R.id.correct).isEmpty());
        assertTrue(server.data.find("appraisals", 3).get("judged").getAsBoolean());
        assertEquals("false", appraisalAsOwner(3).getAsJsonObject("speak").get("truth").getAsString());

        // 已复核 lists both; the urgent one (3) shows no 急 badge there, which only the wait list sets.
        MyAppraisalActivity again = Robolectric.buildActivity(MyAppraisalActivity.class, start.putExtra("page", 3)).setup().get();
        JudgeResultFragment done = (JudgeResultFragment) fragmentAt(again, 3);
        waitUntil(() -> findAll(done.recyclerView, R.id.title).size() == 2);
        assertTrue(findAll(done.recyclerView, R.id.text_ji).isEmpty());
    }

    @Test
    public void waitJudgeRowsShowNoButtonsBelowRank99() throws Exception {
        verdictBy(3, 2, "true");
        PrefsUtil.getEditor(RuntimeEnvironment.application, "UserInfo").putInt("rank", 50).commit();
        Intent start = new Intent(RuntimeEnvironment.application, MyAppraisalActivity.class).putExtra("page", 1);
        MyAppraisalActivity activity = Robolectric.buildActivity(MyAppraisalActivity.class, start).setup().get();
        WaitJudgeFragment fragment = (WaitJudgeFragment) fragmentAt(activity, 1);
        waitUntil(() -> findAll(fragment.recyclerView, R.id.judge_result).size() == 1);
        assertTrue(findAll(fragment.recyclerView, R.id.accept).isEmpty());
    }

    @Test
    public void mergedScreenChecksChoiceAndPriceThenStoresTheVerdictWithItsPrice() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.application, AddPicAndApprasalActivity.class)
                .putExtra("aId", 3).putExtra("style", 3).putExtra("lastTime", 600);
        AddPicAndApprasalActivity activity = Robolectric.buildActivity(AddPicAndApprasalActivity.class, start).setup().get();
        click(activity, R.id.titlebar_right);
        assertEquals("请鉴定真假", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.examine);
        viewWithText(activity.getWindow().getDecorView(), "确定").performClick();
        assertEquals("真", activity.examineView.getText().toString());
        click(activity, R.id.titlebar_right);
        assertEquals("尚未估价", ShadowToast.getTextOfLatestToast());
        activity.priceEdit.setText("800");
        activity.descripView.setText("鞋标清晰，走线整齐");
        click(activity, R.id.titlebar_right);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        JsonObject speak = appraisalAsOwner(3).getAsJsonObject("speak");
        assertEquals("true", speak.get("truth").getAsString());
        assertEquals("800", speak.get("price").getAsString());
    }

    @Test
    public void expertAsksTheOwnerForMorePhotos() throws Exception {
        verdictBy(3, 1, "true");
        Intent lists = new Intent(RuntimeEnvironment.application, MyAppraisalActivity.class).putExtra("page", 2);
        MyAppraisalActivity appraisals = Robolectric.buildActivity(MyAppraisalActivity.class, lists).setup().get();
        WaitJudgeFragment fragment = (WaitJudgeFragment) fragmentAt(appraisals, 2);
        waitUntil(() -> findAll(fragment.recyclerView, R.id.addPic).size() == 1);
        findAll(fragment.recyclerView, R.id.addPic).get(0).performClick();
        Intent start = nextStarted(appraisals);
        assertEquals(ExpertAddpicActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(1, start.getIntExtra("aid", 0));
        ExpertAddpicActivity activity = Robolectric.buildActivity(ExpertAddpicActivity.class, start).setup().get();
        waitUntil(() -> activity.adapter.getData().size() > 0);
        click(activity, R.id.titlebar_right);
        assertEquals("请发表补图要求", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> !findAll(activity.findViewById(R.id.rv), R.id.selet_item).isEmpty());
        ((ViewGroup) activity.findViewById(R.id.rv)).getChildAt(0).performClick();
        ((EditText) activity.findViewById(R.id.descrip)).setText("请补拍内标");
        click(activity, R.id.titlebar_right);
        waitUntil(activity::isFinishing);
        assertEquals("补图要求提交成功", ShadowToast.getTextOfLatestToast());

        JsonObject asked = call("/api/repair/msg/appraisal?id=1&uid=1", null).getAsJsonObject("obj");
        assertEquals("请补拍内标", asked.get("msg").getAsString());
        assertEquals(1, asked.getAsJsonArray("arrRuleIDS").size());
    }

    @Test
    public void expertValuesAnItemThenTheItemReceived() throws Exception {
        int eid = paidEvaluation(true, true);

        Intent start = new Intent(RuntimeEnvironment.application, GujiaActivity.class).putExtra("page", 0);
        GujiaActivity gujia = Robolectric.buildActivity(GujiaActivity.class, start).setup().get();
        waitUntil(() -> findAll(gujia.viewPager, R.id.tab2).size() == 1);
        findAll(gujia.viewPager, R.id.tab2).get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent valuate = nextStarted(gujia);
        assertEquals(EvaluationActivity.class.getName(), valuate.getComponent().getClassName());
        assertEquals(eid, valuate.getIntExtra("eid", 0));

        EvaluationActivity activity = Robolectric.buildActivity(EvaluationActivity.class, valuate).setup().get();
        click(activity, R.id.titlebar_right);
        assertEquals("回收价格不能为空", ShadowToast.getTextOfLatestToast());
        activity.recoveryPriceInput.setText("1200");
        activity.marketPriceInput.setText("2000");
        activity.summaryInput.setText("成色九成新");
        click(activity, R.id.titlebar_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        waitUntil(activity::isFinishing);

        JsonObject mine = call("/api/evaluation/self/1/true/1/10", null).getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("1200", mine.get("aboutPrice").getAsString());
        assertEquals("2000", mine.get("marketPrice").getAsString());
        assertEquals("成色九成新", mine.get("evalDescription").getAsString());

        // The owner sends the item in; the expert values what he received.
        JsonObject address = new JsonObject();
        for (String[] kv : new String[][]{{"provinceID", "1"}, {"cityID", "2"}, {"districtID", "3"}, {"address", "一号路"},
                {"mobile", "13800000001"}, {"linkName", "小明"}, {"createUID", "1"}, {"isSys", "false"}}) {
            address.addProperty(kv[0], kv[1]);
        }
        postJson("/api/address/save", address);
        String addressId = call("/api/address/list/1", null).toString().replaceAll(".*?\"_id\":(\\d+).*", "$1");
        call("/api/recovery/toorder", new FormBody.Builder().add("eid", String.valueOf(eid)).add("createUID", "1")
                .add("expressNO", "SF100").add("sendAddressID", addressId).add("receiptAddressID", addressId).build());
        String no = server.data.find("evalorders", "eid", eid).get("no").getAsString();
        Intent received = new Intent(RuntimeEnvironment.application, OrderEvaluationActivity.class)
                .putExtra("orderNo", no).putExtra("recoverySummary", "成色九成新").putExtra("recoveryPrice", "\uffe51200");
        OrderEvaluationActivity order = Robolectric.buildActivity(OrderEvaluationActivity.class, received).setup().get();
        click(order, R.id.submit);
        assertEquals("成交价不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.realPrice)).setText("1100");
        ((EditText) order.findViewById(R.id.summary)).setText("实物与图片一致");
        click(order, R.id.submit);
        waitUntil(order::isFinishing);
        JsonObject detail = call("/api/evalorder/detail/" + no, null).getAsJsonObject("obj");
        assertEquals("1100", detail.get("convertPrice").getAsString());
        assertEquals(1, detail.get("orderStateInt").getAsInt());
    }

    // ---- rules and error paths -------------------------------------------------------------------------------

    @Test
    public void workbenchBadgesHideZeroAndCapLargeCounts() throws Exception {
        for (int i = 0; i < 1000; i++) {
            server.data.insert("appraisals", server.data.find("appraisals", 1).deepCopy());
        }
        server.data.find("appraisals", 3).addProperty("isUrgent", false);
        Intent start = new Intent(RuntimeEnvironment.application, WorkActivity.class)
                .putExtra("isAppraisal", true).putExtra("isEvaluation", true).putExtra("isExpert", true).putExtra("rank", 99);
        WorkActivity work = Robolectric.buildActivity(WorkActivity.class, start).setup().get();
        waitUntil(() -> "999+".equals(text(work, R.id.two)));
        assertEquals(null, text(work, R.id.text_daijid));
        assertEquals(null, text(work, R.id.text_jiaji));
        assertEquals(null, text(work, R.id.one));
    }

    @Test
    public void cannotTellEndsAnAppraisalAReviewOrAValuationWithoutAResult() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.application, ApprasalActivity.class).putExtra("aId", 1).putExtra("lastTime", 600);
        ApprasalActivity activity = Robolectric.buildActivity(ApprasalActivity.class, start).setup().get();
        assertTrue(activity.findViewById(R.id.panel_cannot_appraisal_container).isShown());
        click(activity, R.id.panel_cannot_appraisal);
        click(activity, R.id.titlebar_right);
        waitUntil(activity::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(appraisalAsOwner(1).get("isExhaust").getAsBoolean());

        verdictBy(3, 2, "true");
        Intent lists = new Intent(RuntimeEnvironment.application, MyAppraisalActivity.class).putExtra("page", 2);
        MyAppraisalActivity appraisals = Robolectric.buildActivity(MyAppraisalActivity.class, lists).setup().get();
        WaitJudgeFragment fragment = (WaitJudgeFragment) fragmentAt(appraisals, 2);
        waitUntil(() -> findAll(fragment.recyclerView, R.id.reject).size() == 1);
        findAll(fragment.recyclerView, R.id.reject).get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> findAll(fragment.recyclerView, R.id.reject).isEmpty());
        assertTrue(appraisalAsOwner(2).get("isExhaust").getAsBoolean());

        int eid = paidEvaluation(false, true);
        Intent valuate = new Intent(RuntimeEnvironment.application, EvaluationActivity.class)
                .putExtra("eid", eid).putExtra("lastTime", 600).putExtra("needRecoveryPrice", true);
        EvaluationActivity evaluation = Robolectric.buildActivity(EvaluationActivity.class, valuate).setup().get();
        click(evaluation, R.id.cannotEvaluation);
        evaluation.summaryInput.setText("图片不清，无法估价");
        click(evaluation, R.id.titlebar_right);
        waitUntil(evaluation::isFinishing);
        JsonObject mine = call("/api/evaluation/self/1/true/1/10", null).getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(2, mine.get("infoState").getAsInt());
        assertEquals("", mine.get("aboutPrice").getAsString());
    }

    // ---- helpers ---------------------------------------------------------------------------------------------

    private static void verdictBy(int expert, int aid, String truth) throws Exception {
        JsonObject r = call("/api/reply/submit", new FormBody.Builder().add("referID", String.valueOf(aid)).add("uid", String.valueOf(expert))
                .add("contents", "原鉴定").add("truth", truth).add("style", "0").build());
        assertTrue(r.toString(), r.get("state").getAsBoolean());
    }

    private static Map<String, List<JsonObject>> copy(Map<String, List<JsonObject>> tables) {
        Map<String, List<JsonObject>> out = new HashMap<>();
        for (Map.Entry<String, List<JsonObject>> t : tables.entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : t.getValue()) rows.add(r.deepCopy());
            out.put(t.getKey(), rows);
        }
        return out;
    }

    /** User 1 asks for a valuation through the server and pays it. */
    private static int paidEvaluation(boolean market, boolean recovery) throws Exception {
        JsonObject release = new JsonObject();
        release.addProperty("classID", server.data.find("appraisals", 1).get("secondID").getAsInt());
        release.addProperty("summary", "想估个价");
        release.addProperty("createUserID", 1);
        release.addProperty("mogSize", "30cm");
        release.add("images", JsonParser.parseString("[\"" + server.url() + "/files/placeholder.png\"]"));
        release.addProperty("needMarketValue", market);
        release.addProperty("needRecoveryValue", recovery);
        JsonObject e = postJson("/api/evaluation/release", release).getAsJsonObject("obj");
        call("/api/pay/notify/" + e.get("orderNo").getAsString(), null);
        return e.get("_id").getAsInt();
    }

    private static JsonObject appraisalAsOwner(int aid) throws Exception {
        return call("/api/appraisal/detail/" + aid + "/1", null).getAsJsonObject("appraisal");
    }

    private static JsonObject call(String path, RequestBody body) throws Exception {
        Request.Builder b = new Request.Builder().url(server.url() + path);
        if (body != null) b.post(body);
        String json = new OkHttpClient().newCall(b.build()).execute().body().string();
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static JsonObject postJson(String path, JsonObject body) throws Exception {
        return call(path, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()));
    }

    private static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    private static Fragment fragmentAt(MyAppraisalActivity a, int index) {
        return ((ListAdapter) a.viewPager.getAdapter()).getItem(index);
    }

    private static List<View> findAll(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id && root.isShown()) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(findAll(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    private static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static View withTagId(List<View> views, int aid) {
        for (View v : views) {
            if (((com.fenvenix.howmuch.Bean.Mine.WaitJudgeBean) v.getTag()).get_id() == aid) return v;
        }
        throw new AssertionError("no row for " + aid);
    }
}
