package com.fenvenix.howmuch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvenix.howmuch.AddNew.Fragment.SerchPzListFragment;
import com.fenvenix.howmuch.AddNew.activity.CameraJDActivity;
import com.fenvenix.howmuch.AddNew.activity.ChoicejdActivity;
import com.fenvenix.howmuch.AddNew.activity.ChoseAndPayActivity;
import com.fenvenix.howmuch.Pro.Camera.activity.CameraActivity;
import com.fenvenix.howmuch.Pro.Camera.activity.PreviewActivity;
import com.fenvenix.howmuch.AddNew250.activity.ChosePpActivity;
import com.fenvenix.howmuch.AddNew250.activity.ImgReleaseActivity;
import com.fenvenix.howmuch.update.camera.activity.CameraImgActivity;
import com.fenvenix.howmuch.AddNew.bean.ClassifyRulesHolder;
import com.fenvenix.howmuch.Bean.Common.UserInfoDetailBean;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesBean;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Pro.Common.View.Classify2ChooseAdvActivity;
import com.fenvenix.howmuch.Pro.Common.View.DescriptionActivity;
import com.fenvenix.howmuch.Pro.Common.View.HomeActivity;
import com.fenvenix.howmuch.Pro.Common.View.ImgUpActivity;
import com.fenvenix.howmuch.update.choiceexpert.ChoiceExpertDetailsActivity;
import com.fenvenix.howmuch.update.choiceexpert.ChoiceExpertNewActivity;
import com.fenvenix.howmuch.update.choiceexpert.ChoiceExpertZFNewActivity;
import com.fenvenix.howmuch.Pro.Common.View.ClassifyChooseAdvActivity;
import com.fenvenix.howmuch.Pro.Common.View.PublishActivity;
import com.fenvenix.howmuch.Pro.Common.View.PublishResultActivity;
import com.fenvenix.howmuch.Pro.Common.View.UserAddpicActivity;
import com.fenvenix.howmuch.Pro.Mine.View.ChoiceZFActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MyChoiceActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MyPublishActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MyPublishNewActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailNewActivity;
import com.fenvenix.howmuch.update.choicemoney.ChoiceMoneyActivity;
import com.fenvenix.howmuch.update.choicemoney.SubmitMoneyActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConstants;
import com.fenvenix.howmuch.ServerTestBase;
import com.fenvenix.howmuch.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Publish an item for appraisal and pay, pay later, add photos, my appraisals. */
public class PublishJobsTest extends ServerTestBase {

    @Before
    public void logIn() {
        Application app = RuntimeEnvironment.getApplication();
        UserInfoDetailBean user = new Gson().fromJson("{\"_id\":1,\"mobile\":\"13800000001\",\"nickName\":\"小明\"}", UserInfoDetailBean.class);
        UserInfoDetailBean.storeUserInfo(app, user);
        PrefsUtil.getDefaultEditor(app).putBoolean("shouldLogin", true).commit();
        // User 1 has spent the month's free appraisal: his releases wait for payment.
        if (server.data.find("orders", "no", "F-spent") == null) {
            server.data.insert("orders", stubserver.Data.obj("no", "F-spent", "uid", 1, "referName", "Appraisal", "referID", 0, "amount", 0,
                    "discount", 0, "couponNo", null, "toUserID", 0, "state", "Pay", "platform", "Free"));
        }
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    /** Two small image files, as the photo picker hands back their paths. */
    static ArrayList<String> twoPhotos() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File f = File.createTempFile("photo" + i, ".png");
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            img.setRGB(i, i, 0xff0000);
            ImageIO.write(img, "png", f);
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    static ArrayList<String> one(String path) {
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        return list;
    }

    static Intent picked(ArrayList<String> paths) {
        return new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths);
    }

    static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** An appraisal stored by the server for user 1, released the way the publish screen sends it. */
    static JsonObject release(String title, int classId) throws Exception {
        String json = "{\"style\":1,\"title\":\"" + title + "\",\"classID\":" + classId + ",\"images\":[\""
                + server.url() + "/files/placeholder.png\"],\"summary\":\"请帮忙看看这件东西的真假\",\"createUserID\":1}";
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.url() + "/api/appraisal/release")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json)).build()).execute();
        r.close();
        return last("appraisals");
    }

    /** Each photo stored with a publication is served at its URL with the bytes uploaded for it. */
    static void assertPhotosServed(JsonObject stored) throws Exception {
        for (com.google.gson.JsonElement image : stored.getAsJsonArray("images")) {
            String url = image.getAsString().split(";")[0];
            assertTrue(url, url.startsWith(server.url() + "/"));
            try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
                assertEquals(200, r.code());
                byte[] bytes = r.body().bytes();
                assertTrue(url, server.data.files.values().stream().anyMatch(f -> java.util.Arrays.equals(f, bytes)));
            }
        }
    }

    static void post(String path, String json) throws Exception {
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.url() + path)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json)).build()).execute().close();
    }

    static View findTextContaining(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findTextContaining(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Opens the pay popup of the payment screen and pays with Alipay; the stand-in answers unpaid. */
    static Intent payWithAlipay(final PublishResultActivity pay) throws Exception {
        waitUntil(() -> ((TextView) pay.findViewById(R.id.price)).getText().toString().startsWith("￥"));
        findText(pay.getWindow().getDecorView(), "去付款").performClick();
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the best coupon is looked up and priced before paying
        waitUntil(() -> ((TextView) popup.getContentView().findViewById(R.id.text_conponname)).getText().length() > 0);
        popup.getContentView().findViewById(R.id.zhifubao).performClick();
        Intent payResult = nextStarted(pay);
        assertEquals(WXPayEntryActivity.class.getName(), payResult.getComponent().getClassName());
        assertEquals(-1, payResult.getIntExtra("resultId", 0));
        return payResult;
    }

    static JsonObject last(String table) {
        List<JsonObject> rows = server.data.table(table);
        return rows.get(rows.size() - 1);
    }

    /** Picks a category and its first brand through the two pickers and hands the choice back to the caller. */
    static String pickBrand(Activity caller, Intent toPicker) throws Exception {
        final ClassifyChooseAdvActivity first = Robolectric.buildActivity(ClassifyChooseAdvActivity.class, toPicker).setup().get();
        final RecyclerView list = findRecycler(first.getWindow().getDecorView());
        // the empty view stands in the list until the categories arrive
        waitUntil(() -> !((BaseQuickAdapter) list.getAdapter()).getData().isEmpty() && list.getChildCount() > 0
                && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested());
        list.getChildAt(0).performClick();
        Intent toBrands = nextStarted(first);
        final Classify2ChooseAdvActivity second = Robolectric.buildActivity(Classify2ChooseAdvActivity.class, toBrands).setup().get();
        final ListView brands = (ListView) second.findViewById(R.id.lv);
        waitUntil(() -> brands.getAdapter() != null && brands.getAdapter().getCount() > 1);
        brands.performItemClick(null, 1, 1);
        Intent choice = shadowOf(second).getResultIntent();
        shadowOf(first).receiveResult(toBrands, 100, choice);
        shadowOf(caller).receiveResult(toPicker, 100, shadowOf(first).getResultIntent());
        return choice.getStringExtra("name");
    }

    /** The brands that the 我要鉴定 tab of category id lists once they have arrived, in name order. */
    static String brandsOfTab(ChoseAndPayActivity choose, int id) throws Exception {
        final SerchPzListFragment[] tab = new SerchPzListFragment[1];
        waitUntil(() -> (tab[0] = tab(choose, id)) != null && tab[0].listView.getHeaderViewsCount() > 0);
        java.util.TreeSet<String> names = new java.util.TreeSet<>();
        for (int i = 0; i < tab[0].adapter.getCount(); i++) {
            names.add(tab[0].adapter.getApp(i).getName());
        }
        return names.toString();
    }

    /** The page of category id among the category pager's pages (held by the categories fragment's own manager). */
    static SerchPzListFragment tab(ChoseAndPayActivity choose, int id) {
        return (SerchPzListFragment) choose.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().getFragments().stream().filter(f -> f instanceof SerchPzListFragment
                        && f.getArguments().getInt("id") == id).findFirst().orElse(null);
    }

    /** Chooses the category and waits for its tab's page to show its brands. */
    static SerchPzListFragment brands(final ChoseAndPayActivity choose, String category, final int id) throws Exception {
        waitUntil(() -> findText(choose.getWindow().getDecorView(), category) != null);
        rowOf(findText(choose.getWindow().getDecorView(), category), R.id.text_img).performClick();
        final SerchPzListFragment[] page = new SerchPzListFragment[1];
        waitUntil(() -> (page[0] = tab(choose, id)) != null && page[0].adapter.getCount() > 0 && page[0].listView.isShown());
        return page[0];
    }

    /** The image Glide was asked to show in the view. */
    static Object glideModel(ImageView view) throws Exception {
        java.lang.reflect.Field model = com.bumptech.glide.request.GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return model.get(view.getTag());
    }

    static RecyclerView findRecycler(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) root).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void publishThenUrgentPaymentEndsUnpaid() throws Exception {
        // A new user, with the month's free appraisal and the new user's coupons.
        int uid = server.data.addUser(stubserver.Data.obj("mobile", "13900000018"), "pw18").get("_id").getAsInt();
        UserInfoDetailBean.storeUserInfo(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"_id\":" + uid + "}", UserInfoDetailBean.class));
        final PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        waitUntil(() -> publish.hintView.getText().toString().contains("免费鉴定机会"));
        click(publish, R.id.classify);
        String brand = pickBrand(publish, nextStarted(publish));
        assertEquals(brand, publish.classifyView.getText().toString());
        waitUntil(() -> publish.imageAdapter.getData().size() > 1);
        publish.imageList.measure(0, 0);
        publish.imageList.layout(0, 0, 1080, 1920);
        ArrayList<String> photos = twoPhotos();
        for (int slot = 0; slot < 2; slot++) {
            publish.imageList.getChildAt(slot).findViewById(R.id.iv_img).performClick();
            shadowOf(publish).receiveResult(nextStarted(publish), Activity.RESULT_OK, picked(one(photos.get(slot))));
        }
        assertEquals(photos, publish.imageAdapter.getImagePaths());
        publish.titleEdit.setText("我的包");
        publish.contentEdit.setText("太短了");
        click(publish, R.id.titlebar_right);
        assertEquals("内容不能少于十个字！", ShadowToast.getTextOfLatestToast());

        publish.contentEdit.setText("去年在专柜买的包，请帮忙看看真假");
        click(publish, R.id.titlebar_right);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent result = nextStarted(publish);
        JsonObject stored = last("appraisals");
        assertEquals("我的包", stored.get("title").getAsString());
        assertEquals(2, stored.getAsJsonArray("images").size());
        assertEquals(stored.get("_id").getAsString(), result.getStringExtra("referID"));
        // The free appraisal is spent: the appraisal is paid and the publish screen offers none.
        assertTrue(stored.get("isPay").getAsBoolean());
        PublishActivity again = Robolectric.buildActivity(PublishActivity.class).setup().get();
        settleRequests();
        assertTrue(!again.hintView.getText().toString().contains("免费鉴定机会"));

        // The 20-yuan coupon is priced against the 50-yuan urgent fee: 30 is shown and asked for.
        Intent payResult = payWithAlipay(Robolectric.buildActivity(PublishResultActivity.class, result).setup().get());
        assertEquals("￥30", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.text_shifu)).getText().toString());
        JsonObject order = last("orders");
        assertEquals("Urgent", order.get("referName").getAsString());
        assertEquals("Create", order.get("state").getAsString());
        assertEquals(3000, order.get("amount").getAsInt() - order.get("discount").getAsInt());
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, payResult).setup().get();
        assertTrue(findText(wx.getWindow().getDecorView(), "加急支付失败！") != null);

        // The next publish has no free appraisal and only the 10-yuan coupon left: 10 of the 20-yuan fee is asked for.
        post("/api/appraisal/release", "{\"style\":1,\"title\":\"我的表\",\"classID\":21,\"images\":[\"" + server.url()
                + "/files/placeholder.png\"],\"summary\":\"请帮忙看看这件东西的真假\",\"createUserID\":" + uid + "}");
        JsonObject second = last("appraisals");
        payWithAlipay(Robolectric.buildActivity(PublishResultActivity.class, new Intent()
                .putExtra("referID", second.get("_id").getAsString()).putExtra("shouldPay", true)).setup().get());
        assertEquals("￥10", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.text_shifu)).getText().toString());
        order = server.data.find("orders", "no", second.get("orderNo").getAsString());
        assertEquals(2000, order.get("amount").getAsInt());
        assertEquals(1000, order.get("discount").getAsInt());
    }

    @Test
    public void myAppraisalsListWhatIPublished() throws Exception {
        JsonObject a = release("我的绿水鬼", 21);
        final MyPublishActivity mine = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
        waitUntil(() -> findText(mine.getWindow().getDecorView(), "#" + a.get("className").getAsString() + "#我的绿水鬼") != null);
        // the tab of appraisals still to pay lists it too, waiting for payment
        waitUntil(() -> findText(mine.getWindow().getDecorView(), "订单编号:" + a.get("orderNo").getAsString()) != null);
    }

    @Test
    public void withNoFreeAppraisalLeftTheFeeShownIsTheOrders() throws Exception {
        JsonObject a = release("付费鉴定的包", 11);
        PublishResultActivity pay = Robolectric.buildActivity(PublishResultActivity.class, new Intent()
                .putExtra("referID", a.get("_id").getAsString()).putExtra("shouldPay", true)).setup().get();
        waitUntil(() -> "￥20.0".equals(((TextView) pay.findViewById(R.id.price)).getText().toString()));
        assertEquals(2000, server.data.find("orders", "no", a.get("orderNo").getAsString()).get("amount").getAsInt());
    }

    @Test
    public void payAPendingAppraisalLaterFromMyAppraisals() throws Exception {
        JsonObject a = release("待付款的包", 11);
        final MyPublishActivity mine = Robolectric.buildActivity(MyPublishActivity.class, new Intent().putExtra("page", 1)).setup().get();
        final String no = "订单编号:" + a.get("orderNo").getAsString();
        waitUntil(() -> findText(mine.getWindow().getDecorView(), no) != null);
        View row = findText(mine.getWindow().getDecorView(), no);
        while (row.findViewById(R.id.pay_result) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.pay_result).performClick();
        Intent toPay = nextStarted(mine);
        assertEquals(a.get("_id").getAsString(), toPay.getStringExtra("referID"));
        assertEquals(a.get("orderNo").getAsString(), toPay.getStringExtra("orderNO"));
        payWithAlipay(Robolectric.buildActivity(PublishResultActivity.class, toPay).setup().get());
        JsonObject order = server.data.find("orders", "no", a.get("orderNo").getAsString());
        assertEquals("Create", order.get("state").getAsString());
        assertEquals("Alipay", order.get("platform").getAsString());
    }

    @Test
    public void aCouponTakenByTheLastPaymentIsNotSentWithTheNext() throws Exception {
        // User 1 has one coupon left: the first payment takes it, the next one finds none and pays in full.
        server.data.userById(1).addProperty("couponsGiven", true);
        server.data.where("coupons", c -> c.get("uid").getAsInt() == 1).forEach(c -> c.addProperty("used", true));
        server.data.insert("coupons", stubserver.Data.obj("no", "C-last", "uid", 1, "name", "新人鉴定券", "couponTypeStr", "满减券",
                "style", "PayServiceTypeJian", "discount", 1000, "sDate", "2026-01-01 00:00:00", "eDate", "2027-12-31 23:59:59",
                "used", false, "occupyOrderNo", null, "createTime", "2026-01-01 00:00:00"));
        JsonObject first = release("用券付款的包", 11);
        payWithAlipay(Robolectric.buildActivity(PublishResultActivity.class, new Intent()
                .putExtra("referID", first.get("_id").getAsString()).putExtra("shouldPay", true)).setup().get());
        assertEquals("C-last", server.data.find("orders", "no", first.get("orderNo").getAsString()).get("couponNo").getAsString());
        JsonObject next = release("全价付款的包", 11);
        payWithAlipay(Robolectric.buildActivity(PublishResultActivity.class, new Intent()
                .putExtra("referID", next.get("_id").getAsString()).putExtra("shouldPay", true)).setup().get());
        JsonObject order = server.data.find("orders", "no", next.get("orderNo").getAsString());
        assertEquals("Alipay", order.get("platform").getAsString());
        assertTrue(order.get("couponNo").isJsonNull());
    }

    @Test
    public void addThePhotosTheExpertAskedFor() throws Exception {
        JsonObject a = release("请求补图的包", 11);
        post("/api/repair/expert/appraisal", "{\"aid\":" + a.get("_id") + ",\"arrRuleIDS\":[1,2],\"msg\":\"请补拍五金\",\"fromUID\":2}");
        final UserAddpicActivity add = Robolectric.buildActivity(UserAddpicActivity.class, new Intent().putExtra("aid", a.get("_id").getAsInt())).setup().get();
        waitUntil(() -> "行家建议补充以下2张图片".equals(add.holderText.getText().toString()));
        assertEquals("专家提示：请补拍五金", add.descripText.getText().toString());
        RecyclerView grid = (RecyclerView) add.findViewById(R.id.recyelerview);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();
        ArrayList<String> photos = twoPhotos();
        shadowOf(add).receiveResult(nextStarted(add), Activity.RESULT_OK, picked(photos));
        assertEquals(photos, add.imgAdapter.getImagePaths());
        click(add, R.id.titlebar_right);
        waitUntil(add::isFinishing);
        assertEquals("补图成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.data.find("appraisals", a.get("_id").getAsInt());
        assertEquals(3, stored.getAsJsonArray("images").size());
        assertEquals(2, stored.getAsJsonArray("repairImgs").size());
    }

    @Test
    public void cameraTakesAPictureIntoTheRuleSlot() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ClassifyRulesHolder holder = new ClassifyRulesHolder();
        List<ClassifyRulesBean> rules = new ArrayList<>();
        for (String name : new String[]{"整体正面", "五金刻印"}) {
            ClassifyRulesBean rule = new ClassifyRulesBean();
            rule.setName(name);
            rule.setDes("请拍摄清晰的" + name);
            rules.add(rule);
        }
        holder.setList_new(rules);
        holder.setNumber(2);
        final CameraJDActivity camera = Robolectric.buildActivity(CameraJDActivity.class, new Intent().putExtra("new", holder)).setup().get();
        assertEquals("请拍摄清晰的整体正面", ((TextView) camera.findViewById(R.id.text_des)).getText().toString());
        click(camera, R.id.id_iv_shutter);
        // the frame the camera hands to the screen's picture callback
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        camera.onPictureTaken(jpeg.toByteArray(), Camera.open());
        waitUntil(() -> holderOf(camera).getList_new().get(0).getTakephoto() != null);
        click(camera, R.id.titlebar_right);
        ClassifyRulesHolder result = (ClassifyRulesHolder) shadowOf(camera).getResultIntent().getSerializableExtra("new");
        assertTrue(new File(result.getList_new().get(0).getTakephoto()).isFile());
        assertEquals(null, result.getList_new().get(1).getTakephoto());
    }

    @Test
    public void olderCameraTakesAPictureThroughItsPreview() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // 路易威登 (11) takes the appraisal rules of 箱包: three shots and the "+"
        final CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, new Intent()
                .putExtra("isflag", 1).putExtra("classifyId", 11).putExtra("title", "整体正面")).setup().get();
        final RecyclerView grid = (RecyclerView) camera.findViewById(R.id.recy_details);
        waitUntil(() -> grid.getAdapter().getItemCount() == 4);
        click(camera, R.id.id_iv_shutter);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        camera.onPictureTaken(jpeg.toByteArray(), Camera.open());
        Intent shown = nextStarted(camera);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shown).setup().get();
        click(preview, PreviewActivity.ID_USE);
        shadowOf(camera).receiveResult(shown, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        click(camera, R.id.titlebar_right);
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(shown.getStringExtra("filePath"), result.getStringArrayListExtra("photoslist").get(0));
        assertTrue(new File(result.getStringArrayListExtra("photoslist").get(0)).isFile());
        assertEquals(0, (int) result.getIntegerArrayListExtra("positionlist").get(0));
    }

    static ClassifyRulesHolder holderOf(CameraJDActivity camera) throws Exception {
        java.lang.reflect.Field f = CameraJDActivity.class.getDeclaredField("rulesHolder");
        f.setAccessible(true);
        return (ClassifyRulesHolder) f.get(camera);
    }

    static void layOut(View v) {
        v.measure(0, 0);
        v.layout(0, 0, 1080, 1920);
    }

    /** Opens the service options of release a and waits for the first price, 50, and the charge settings. */
    static SubmitMoneyActivity serviceOptions(JsonObject a) throws Exception {
        final SubmitMoneyActivity options = Robolectric.buildActivity(SubmitMoneyActivity.class, new Intent()
                .putExtra("referID", a.get("_id").getAsString()).putExtra("clsid", 11).putExtra("isMycome", true)).setup().get();
        waitUntil(() -> "50".equals(priceLine(options).getText().toString())
                && ((RecyclerView) options.findViewById(R.id.recyelerview_chose)).getAdapter() != null);
        return options;
    }

    /** The screen's own price line (the charge cards use the same id). */
    static TextView priceLine(SubmitMoneyActivity options) {
        return (TextView) ((View) options.findViewById(R.id.text_submit).getParent()).findViewById(R.id.text_money);
    }

    @Test
    public void serviceOptionsThenPaymentEndsUnpaid() throws Exception {
        JsonObject a = release("第三代发布的包", 11);
        final SubmitMoneyActivity options = serviceOptions(a);
        final TextView price = priceLine(options);
        final RecyclerView addOns = (RecyclerView) options.findViewById(R.id.recyelerview_chose);
        layOut(addOns);
        addOns.getChildAt(0).findViewById(R.id.lin_content).performClick();
        waitUntil(() -> "60".equals(price.getText().toString()));
        click(options, R.id.text_submit);
        Intent toPay = nextStarted(options);
        assertEquals(60, toPay.getIntExtra("price", 0));
        assertEquals("ChargeSettingTypeClassUrgentAppraisal", toPay.getStringExtra("chargeType"));

        final ChoiceMoneyActivity pay = Robolectric.buildActivity(ChoiceMoneyActivity.class, toPay).setup().get();
        waitUntil(() -> "未使用优惠".equals(((TextView) pay.findViewById(R.id.text_name_yhq)).getText().toString()));
        click(pay, R.id.text_commit);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.img_show) != null);
        JsonObject order = server.data.find("orders", "no", a.get("orderNo").getAsString());
        assertEquals("Create", order.get("state").getAsString());
        assertEquals("Alipay", order.get("platform").getAsString());
        assertEquals(6000, order.get("amount").getAsInt());
    }

    @Test
    public void serviceOptionsWaitForThePriceOfANewChargeType() throws Exception {
        final SubmitMoneyActivity options = serviceOptions(release("换收费方式的包", 11));
        final TextView price = priceLine(options);
        final RecyclerView types = (RecyclerView) options.findViewById(R.id.recy_money);
        layOut(types);
        // the normal card is tapped and submit follows before the new price is back
        types.getChildAt(0).findViewById(R.id.rel_bg).performClick();
        java.lang.reflect.Field chargeType = SubmitMoneyActivity.class.getDeclaredField("chargeType");
        chargeType.setAccessible(true);
        while (!"ChargeSettingTypeClassNormalAppraisal".equals(chargeType.get(options))) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        options.findViewById(R.id.text_submit).performClick();
        assertNull(shadowOf(options).getNextStartedActivity());
        waitUntil(() -> "20".equals(price.getText().toString()));
        click(options, R.id.text_submit);
        Intent toPay = nextStarted(options);
        assertEquals(20, toPay.getIntExtra("price", 0));
        assertEquals("ChargeSettingTypeClassNormalAppraisal", toPay.getStringExtra("chargeType"));
    }

    @Test
    public void appraisalPaymentChargesTheScreensPriceWithoutACoupon() throws Exception {
        JsonObject a = release("平台鉴定付款的包", 11);
        final ChoicejdActivity pay = Robolectric.buildActivity(ChoicejdActivity.class, new Intent().putExtra("isJD", "ChargeSettingTypeFree")
                .putExtra("referID", a.get("_id").getAsString()).putExtra("orderNO", a.get("orderNo").getAsString())).setup().get();
        waitUntil(() -> "￥20.0".equals(((TextView) pay.findViewById(R.id.text_shifu)).getText().toString()));
        click(pay, R.id.text_commit);
        waitUntil(pay::isFinishing);
        JsonObject order = server.data.find("orders", "no", a.get("orderNo").getAsString());
        assertEquals("Alipay", order.get("platform").getAsString());
        assertEquals(2000, order.get("amount").getAsInt());
    }

    @Test
    public void appraisalPaymentGoesBackToAlipayWhenTheNextCouponLeavesAPrice() throws Exception {
        JsonObject a = release("换券付款的包", 11);
        server.data.insert("coupons", stubserver.Data.obj("no", "C-twenty", "uid", 1, "name", "免费鉴定券", "couponTypeStr", "增值券",
                "style", "PayServiceTypeJian", "discount", 2000, "sDate", "2026-01-01 00:00:00", "eDate", "2099-12-31 23:59:59",
                "used", false, "occupyOrderNo", null, "createTime", stubserver.Data.now()));
        server.data.insert("coupons", stubserver.Data.obj("no", "C-ten", "uid", 1, "name", "新人鉴定券", "couponTypeStr", "满减券",
                "style", "PayServiceTypeJian", "discount", 1000, "sDate", "2026-01-01 00:00:00", "eDate", "2099-12-31 23:59:59",
                "used", false, "occupyOrderNo", null, "createTime", stubserver.Data.now()));
        // the best coupon covers the whole fee (a free order); the one chosen next leaves 10 yuan to pay
        final ChoicejdActivity pay = Robolectric.buildActivity(ChoicejdActivity.class, new Intent().putExtra("isJD", "ChargeSettingTypeUrgent")
                .putExtra("referID", a.get("_id").getAsString()).putExtra("orderNO", a.get("orderNo").getAsString())).setup().get();
        final TextView payee = (TextView) pay.findViewById(R.id.text_shifu);
        waitUntil(() -> "￥0.0".equals(payee.getText().toString()));
        click(pay, R.id.rel_choiceyh);
        shadowOf(pay).receiveResult(nextStarted(pay), Activity.RESULT_OK, new Intent().putExtra("str_no", "C-ten"));
        waitUntil(() -> "￥10.0".equals(payee.getText().toString()));
        click(pay, R.id.text_commit);
        waitUntil(pay::isFinishing);
        JsonObject order = server.data.find("orders", "no", a.get("orderNo").getAsString());
        assertEquals("Alipay", order.get("platform").getAsString());
        assertEquals("C-ten", order.get("couponNo").getAsString());
    }

    /** The payment's result dialog (its image), not a loading dialog, is up. */
    static boolean resultDialogShown() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.img_show) != null;
    }

    /** The new list of my appraisals, once it shows the appraisal: its pay button is tapped. */
    static void tapPayInMyAppraisals(JsonObject a) throws Exception {
        final MyPublishNewActivity mine = Robolectric.buildActivity(MyPublishNewActivity.class).setup().visible().get();
        final String no = "订单编号:" + a.get("orderNo").getAsString();
        waitUntil(() -> findText(mine.getWindow().getDecorView(), no) != null);
        rowOf(findText(mine.getWindow().getDecorView(), no), R.id.pay_result).performClick();
    }

    @Test
    public void payLaterFromTheNewListOfMyAppraisals() throws Exception {
        JsonObject a = release("新列表里待付款的表", 21);
        tapPayInMyAppraisals(a);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitUntil(() -> ((TextView) popup.getContentView().findViewById(R.id.text_shifu)).getText().length() > 0);
        popup.getContentView().findViewById(R.id.text_goon).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        JsonObject order = server.data.find("orders", "no", a.get("orderNo").getAsString());
        assertEquals("Create", order.get("state").getAsString());
        assertEquals("Alipay", order.get("platform").getAsString());
    }

    /** The appraisal's order holds a coupon that covers its whole fee. */
    static JsonObject coveredByACoupon(JsonObject a, String couponNo) {
        JsonObject order = server.data.find("orders", "no", a.get("orderNo").getAsString());
        server.data.insert("coupons", stubserver.Data.obj("no", couponNo, "uid", 1, "name", "免费鉴定券", "couponTypeStr", "增值券",
                "style", "PayServiceTypeJian", "discount", order.get("amount").getAsInt(), "sDate", "2026-01-01 00:00:00",
                "eDate", "2099-12-31 23:59:59", "used", false, "occupyOrderNo", order.get("no").getAsString(), "createTime", stubserver.Data.now()));
        order.addProperty("couponNo", couponNo);
        order.addProperty("discount", order.get("amount").getAsInt());
        return order;
    }

    @Test
    public void aCouponCoveringTheWholeFeeCompletesTheOrderFromTheNewDetail() throws Exception {
        JsonObject a = release("详情页券抵全款的表", 21);
        JsonObject order = coveredByACoupon(a, "C-all-detail");
        final DetailNewActivity detail = Robolectric.buildActivity(DetailNewActivity.class, new Intent().putExtra("aId", a.get("_id").getAsInt())).setup().get();
        // the detail is loaded again on resume; that reload drops a popup opened before it
        waitUntil(() -> detail.dataLoaded && ApiClient.client.dispatcher().runningCallsCount() + ApiClient.client.dispatcher().queuedCallsCount() == 0);
        click(detail, R.id.text_fkjd);
        waitUntil(() -> "0".equals(((TextView) detail.payPopup.getContentView().findViewById(R.id.text_shifu)).getText().toString()));
        detail.payPopup.getContentView().findViewById(R.id.text_goon).performClick();
        waitUntil(() -> "Pay".equals(order.get("state").getAsString()));
        assertEquals("Coupon", order.get("platform").getAsString());
        waitUntil(() -> resultDialogShown());
    }

    @Test
    public void aCouponCoveringTheWholeFeeCompletesTheOrderFromMyAppraisals() throws Exception {
        JsonObject a = release("券抵全款的表", 21);
        JsonObject order = coveredByACoupon(a, "C-all");
        tapPayInMyAppraisals(a);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitUntil(() -> "0".equals(((TextView) popup.getContentView().findViewById(R.id.text_shifu)).getText().toString()));
        popup.getContentView().findViewById(R.id.text_goon).performClick();
        waitUntil(() -> "Pay".equals(order.get("state").getAsString()));
        assertEquals("Coupon", order.get("platform").getAsString());
        waitUntil(() -> resultDialogShown());
    }

    @Test
    public void newDetailPaymentWaitsForThePrice() throws Exception {
        post("/api/appraisal/release", "{\"title\":\"详情页付款的包\",\"classID\":11,\"images\":[\"" + server.url()
                + "/files/placeholder.png\"],\"summary\":\"请帮忙看看\",\"createUserID\":1,\"chargeType\":\"ClassUrgentAppraisal\",\"channel\":1}");
        JsonObject a = last("appraisals");
        final DetailNewActivity detail = Robolectric.buildActivity(DetailNewActivity.class, new Intent().putExtra("aId", a.get("_id").getAsInt())).setup().get();
        // the detail is loaded again on resume; that reload drops a popup opened before it
        waitUntil(() -> detail.dataLoaded && ApiClient.client.dispatcher().runningCallsCount() + ApiClient.client.dispatcher().queuedCallsCount() == 0);
        // continue is tapped at once, before the price of the order is back: the popup waits
        detail.findViewById(R.id.text_fkjd).performClick();
        detail.payPopup.getContentView().findViewById(R.id.text_goon).performClick();
        assertTrue(detail.payPopup.isShowing());
        waitUntil(() -> ((TextView) detail.payPopup.getContentView().findViewById(R.id.text_shifu)).getText().length() > 0);
        detail.payPopup.getContentView().findViewById(R.id.text_goon).performClick();
        waitUntil(() -> "Alipay".equals(server.data.find("orders", "no", a.get("orderNo").getAsString()).get("platform").getAsString()));
        // the payment ends (unpaid) in the result dialog, not the loading one
        waitUntil(() -> resultDialogShown());
    }

    @Test
    public void serviceOrderFromMyAppraisalsWaitsForItsPrice() throws Exception {
        post("/api/appraisal/release", "{\"title\":\"列表里的服务单\",\"classID\":11,\"images\":[\"" + server.url()
                + "/files/placeholder.png\"],\"summary\":\"请帮忙看看\",\"createUserID\":1,\"chargeType\":\"ClassUrgentAppraisal\",\"channel\":1}");
        JsonObject a = last("appraisals");
        tapPayInMyAppraisals(a);
        while (shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.text_goon).performClick();
        assertTrue(popup.isShowing());
        waitUntil(() -> ((TextView) popup.getContentView().findViewById(R.id.text_shifu)).getText().length() > 0);
        popup.getContentView().findViewById(R.id.text_goon).performClick();
        waitUntil(() -> "Alipay".equals(server.data.find("orders", "no", a.get("orderNo").getAsString()).get("platform").getAsString()));
        // the payment ends (unpaid) in the result dialog, not the loading one
        waitUntil(() -> resultDialogShown());
    }

    @Test
    public void chooseBrandPhotographAndPublish() throws Exception {
        ImgReleaseActivity release = photographedRelease();
        click(release, R.id.text_next);
        Intent toOptions = nextStarted(release);
        assertEquals(SubmitMoneyActivity.class.getName(), toOptions.getComponent().getClassName());
        JsonObject stored = last("appraisals");
        assertEquals(stored.get("_id").getAsString(), toOptions.getStringExtra("referID"));
        assertEquals(2, stored.getAsJsonArray("images").size());
        assertTrue(stored.getAsJsonArray("images").get(0).getAsString().contains("/Appraisal/"));
        assertPhotosServed(stored);
    }

    @Test
    public void aFailedPhotoUploadLetsThePublisherTryAgain() throws Exception {
        final ImgReleaseActivity release = photographedRelease();
        final TextView next = (TextView) release.findViewById(R.id.text_next);
        String host = System.getProperty("howmuch.host");
        System.setProperty("howmuch.host", "http://127.0.0.1:1");
        try {
            click(release, R.id.text_next);
            waitUntil(() -> "图片上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("howmuch.host", host);
        }
        assertTrue(next.isEnabled());
        assertEquals("立即发布", next.getText().toString());
    }

    /** ImgReleaseActivity as the brand list opens it, with a photo in each required slot. */
    static ImgReleaseActivity photographedRelease() throws Exception {
        final ChosePpActivity brands = Robolectric.buildActivity(ChosePpActivity.class, new Intent().putExtra("id", 1).putExtra("name", "箱包")).setup().get();
        final ListView list = (ListView) brands.findViewById(R.id.lv);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.performItemClick(null, 1, 1);
        Intent toRelease = nextStarted(brands);
        final ImgReleaseActivity release = Robolectric.buildActivity(ImgReleaseActivity.class, toRelease).setup().get();
        final RecyclerView slots = (RecyclerView) release.findViewById(R.id.rv);
        waitUntil(() -> slots.getAdapter() != null && slots.getAdapter().getItemCount() >= 3);
        layOut(slots);
        slots.getChildAt(0).findViewById(R.id.lin_zong).performClick();
        Intent toCamera = nextStarted(release);
        assertEquals(CameraImgActivity.class.getName(), toCamera.getComponent().getClassName());
        // the camera hands the slots back with a photo in each required one
        ClassifyRulesHolder shot = (ClassifyRulesHolder) toCamera.getSerializableExtra("new");
        ArrayList<String> photos = twoPhotos();
        shot.getList_new().get(0).setTakephoto(photos.get(0));
        shot.getList_new().get(1).setTakephoto(photos.get(1));
        shadowOf(release).receiveResult(toCamera, Activity.RESULT_OK, new Intent().putExtra("new", shot));
        return release;
    }

    static View rowOf(View child, int id) {
        View row = child;
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    @Test
    public void chooseOrDescribePhotographChooseAppraiserPayAndFindItInMyAppraisals() throws Exception {
        final DescriptionActivity describe = Robolectric.buildActivity(DescriptionActivity.class, new Intent()
                .putExtra("name", "箱包").putExtra("class_name", "路易威登").putExtra("b_id", 1).putExtra("s_id", 11)).setup().get();
        click(describe, R.id.text_twodes);
        click(describe, R.id.titlebar_right);
        assertEquals(ImgUpActivity.class.getName(), nextStarted(describe).getComponent().getClassName());
        // from home's 鉴定: category, then a brand of its tab
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.openAppraisal(2);
        Intent toChoose = nextStarted(home);
        assertEquals(ChoseAndPayActivity.class.getName(), toChoose.getComponent().getClassName());
        final ChoseAndPayActivity choose = Robolectric.buildActivity(ChoseAndPayActivity.class, toChoose).setup().get();
        brands(choose, "腕表", 2);
        click(choose, R.id.tit_img); // back to the categories: the next one's tab shows its own brands
        final SerchPzListFragment bags = brands(choose, "箱包", 1);
        assertEquals("[古驰, 路易威登]", brandsOfTab(choose, 1));
        assertEquals("[劳力士, 欧米茄]", brandsOfTab(choose, 2));
        // the grid's 鞋履 opens the tab of that name, listing shoes; 首饰 lists none
        final ChoseAndPayActivity shoes = Robolectric.buildActivity(ChoseAndPayActivity.class, toChoose).setup().get();
        final RecyclerView grid = findRecycler(shoes.getWindow().getDecorView());
        waitUntil(() -> grid.getAdapter() != null);
        layOut(grid); // the grid's second row, 鞋履's, lies below the screen
        rowOf(findText(shoes.getWindow().getDecorView(), "鞋履"), R.id.text_img).performClick();
        assertEquals("[耐克, 阿迪达斯]", brandsOfTab(shoes, 4));
        assertEquals("[]", brandsOfTab(shoes, 3));
        android.support.v4.view.ViewPager tabs = (android.support.v4.view.ViewPager) shoes.findViewById(R.id.view_pager);
        assertEquals("鞋履", tabs.getAdapter().getPageTitle(tabs.getCurrentItem()));
        bags.listView.performItemClick(null, 1, 1);
        Intent toUpload = nextStarted(choose);
        assertEquals("路易威登", toUpload.getStringExtra("class_name"));
        final ImgUpActivity upload = Robolectric.buildActivity(ImgUpActivity.class, toUpload).setup().get();
        final RecyclerView slots = (RecyclerView) upload.findViewById(R.id.rv);
        waitUntil(() -> slots.getAdapter() != null && slots.getAdapter().getItemCount() >= 2);
        layOut(slots);
        slots.getChildAt(0).findViewById(R.id.lin_zong).performClick();
        Intent toCamera = nextStarted(upload);
        assertEquals(CameraJDActivity.class.getName(), toCamera.getComponent().getClassName());
        // a photo taken into the first slot, one picked from the album into the next, handed back by 完成
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        final CameraJDActivity camera = Robolectric.buildActivity(CameraJDActivity.class, toCamera).setup().get();
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        camera.onPictureTaken(jpeg.toByteArray(), Camera.open());
        waitUntil(() -> holderOf(camera).getList_new().get(0).getTakephoto() != null);
        click(camera, R.id.ic_xiangce);
        shadowOf(camera).receiveResult(nextStarted(camera), Activity.RESULT_OK, picked(one(twoPhotos().get(1))));
        assertTrue(findText(camera.getWindow().getDecorView(), "完成").isShown());
        click(camera, R.id.titlebar_right);
        shadowOf(upload).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        java.lang.reflect.Field uploader = ImgUpActivity.class.getDeclaredField("ossUploader");
        uploader.setAccessible(true);
        waitUntil(() -> uploader.get(upload) != null); // the storage token has arrived
        click(upload, R.id.text_gonext);
        Intent toExperts = nextStarted(upload);
        JsonObject stored = last("appraisals");
        assertEquals(stored.get("_id").getAsString(), toExperts.getStringExtra("referID"));
        assertEquals(2, stored.getAsJsonArray("images").size());
        assertPhotosServed(stored);

        final ChoiceExpertNewActivity experts = Robolectric.buildActivity(ChoiceExpertNewActivity.class, toExperts).setup().get();
        waitUntil(() -> findText(experts.getWindow().getDecorView(), "王鉴定师") != null);
        // Alipay answers unpaid, then (set so by the test) paid: the pay screen's result comes back through the
        // appraiser's page to the list, which shows the failed, then the paid result
        for (boolean paid : new boolean[]{false, true}) {
            rowOf(findText(experts.getWindow().getDecorView(), "王鉴定师"), R.id.lin_con).performClick();
            Intent toDetails = nextStarted(experts);
            final ChoiceExpertDetailsActivity details = Robolectric.buildActivity(ChoiceExpertDetailsActivity.class, toDetails).setup().get();
            assertEquals("王鉴定师", ((TextView) details.findViewById(R.id.text_expert_name)).getText().toString());
            click(details, R.id.text_pay);
            Intent toPay = nextStarted(details);
            final ChoiceExpertZFNewActivity pay = Robolectric.buildActivity(ChoiceExpertZFNewActivity.class, toPay).setup().get();
            assertEquals("王鉴定师", ((TextView) pay.findViewById(R.id.text_expert_name)).getText().toString());
            PayTask.paidForTests = paid;
            try {
                click(pay, R.id.text_commit);
                waitUntil(pay::isFinishing);
            } finally {
                PayTask.paidForTests = false;
            }
            assertEquals(paid ? 10086 : 10087, shadowOf(pay).getResultCode());
            JsonObject order = server.data.find("orders", "no", stored.get("orderNo").getAsString());
            assertEquals(2, order.get("toUserID").getAsInt());
            assertEquals("Alipay", order.get("platform").getAsString());
            shadowOf(details).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
            assertTrue(details.isFinishing());
            shadowOf(experts).receiveResult(toDetails, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(paid ? AppConstants.PAY_SUCCESS_IMAGE_URL : AppConstants.PAY_FAILURE_IMAGE_URL,
                    glideModel((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img_show)));
            ShadowDialog.getLatestDialog().findViewById(paid ? R.id.img_show : R.id.text_sphjm).performClick();
        }

        // the paid result leads on to 我的鉴定, where the item is listed
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(upload).receiveResult(toExperts, shadowOf(experts).getResultCode(), shadowOf(experts).getResultIntent());
        shadowOf(choose).receiveResult(toUpload, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        Intent toMine = nextStarted(choose);
        assertEquals(MyPublishNewActivity.class.getName(), toMine.getComponent().getClassName());
        final MyPublishNewActivity mine = Robolectric.buildActivity(MyPublishNewActivity.class, toMine).setup().visible().get();
        waitUntil(() -> findText(mine.getWindow().getDecorView(), "订单编号:" + stored.get("orderNo").getAsString()) != null);
    }

    @Test
    public void chooseServiceThenPaymentEndsUnpaid() throws Exception {
        JsonObject a = release("选服务的包", 11);
        final MyChoiceActivity choice = Robolectric.buildActivity(MyChoiceActivity.class, new Intent()
                .putExtra("referID", a.get("_id").getAsString()).putExtra("orderNO", a.get("orderNo").getAsString())).setup().get();
        click(choice, R.id.lin_pt);
        Intent toPay = nextStarted(choice);
        assertEquals("ChargeSettingTypeFree", toPay.getStringExtra("isJD"));
        final ChoiceZFActivity pay = Robolectric.buildActivity(ChoiceZFActivity.class, toPay).setup().get();
        waitUntil(() -> ((TextView) pay.findViewById(R.id.text_name_yhq)).getText().length() > 0);
        click(pay, R.id.text_commit);
        waitUntil(pay::isFinishing);
        assertEquals(10087, shadowOf(pay).getResultCode());
        JsonObject order = server.data.find("orders", "no", a.get("orderNo").getAsString());
        assertEquals("Create", order.get("state").getAsString());
        assertEquals("Alipay", order.get("platform").getAsString());
    }

    @Test
    public void withoutCouponPaysTheServicePrice() throws Exception {
        JsonObject a = release("不用券的包", 11);
        final MyChoiceActivity choice = Robolectric.buildActivity(MyChoiceActivity.class, new Intent()
                .putExtra("referID", a.get("_id").getAsString()).putExtra("orderNO", a.get("orderNo").getAsString())).setup().get();
        click(choice, R.id.lin_pt);
        final ChoiceZFActivity pay = Robolectric.buildActivity(ChoiceZFActivity.class, nextStarted(choice)).setup().get();
        waitUntil(() -> ((TextView) pay.findViewById(R.id.text_name_yhq)).getText().length() > 0);
        click(pay, R.id.rel_choiceyh);
        shadowOf(pay).receiveResult(nextStarted(pay), Activity.RESULT_OK, new Intent().putExtra("str_no", "no"));
        click(pay, R.id.text_commit);
        waitUntil(pay::isFinishing);
        // the seed's 平台鉴定 costs 20 yuan
        JsonObject order = server.data.find("orders", "no", a.get("orderNo").getAsString());
        assertEquals(2000, order.get("amount").getAsInt());
        assertEquals("Alipay", order.get("platform").getAsString());
    }

}
