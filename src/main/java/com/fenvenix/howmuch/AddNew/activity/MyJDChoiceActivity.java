/*
 * Offers two appraisal services, a free-setting one and an urgent one, each opening
 * ChoiceZFActivity for request 12 with order data copied from the launching intent. initViews
 * starts four background requests, two banner images and two prices, which pass their results as
 * Messages to messageHandler so that views are touched only on the main thread. Message 2 hides
 * both images, 4 shows or hides one banner, and 123 and 321 fill the two price rows; 321 also ends
 * the loading view. Back asks for confirmation and returns result 10000, and a redirect page can
 * return a flag that re-enters payment.
 */
package com.fenvenix.howmuch.AddNew.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Bean.Common.MyBannerImgBean;
import com.fenvenix.howmuch.Bean.Common.UrgentPriceBean;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Discovery.View.MyScoreBrowserActivity;
import com.fenvenix.howmuch.Pro.Mine.View.ChoiceZFActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConstants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class MyJDChoiceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bannerImage;
    private LinearLayout platformLayout;
    private LinearLayout exclusiveLayout;
    private ImageView couponImage;
    /**
     * referId, orderNo, payType, shouldPay and fromMine come from the launching intent and are
     * copied unchanged into every ChoiceZFActivity intent.
     */
    private String referId;
    private String orderNo;
    private String payType;
    private boolean shouldPay;
    private boolean fromMine;
    /**
     * coverUrl and activityId are only passed on to the browser opened from a redirecting banner.
     */
    private String coverUrl;
    private int activityId;
    /**
     * Value of the tjname extra. When it is present it names the start and end analytics events,
     * and it is passed on to payment.
     */
    private String statName;

    /**
     * Both service rows build the same intent and differ only in the isJD value, which selects the
     * charge setting by its name. The result comes back as request 12.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_pt:
                EventTracker.track("平台鉴定_点击_Android", "", this, true);
                Intent intent = new Intent(this, ChoiceZFActivity.class);
                intent.putExtra("referID", referId);
                intent.putExtra("type", payType);
                intent.putExtra("orderNO", orderNo);
                intent.putExtra("shouldPay", shouldPay);
                intent.putExtra("isMycome", fromMine);
                intent.putExtra("isJD", "ChargeSettingTypeFree");
                intent.putExtra("tjname", statName);
                intent.putExtra("isjd", 1);
                MyJDChoiceActivity.this.startActivityForResult(intent, 12);
                break;
            case R.id.lin_sx:
                EventTracker.track("首席鉴定_点击_Android", "", this, true);
                Intent urgentIntent = new Intent(this, ChoiceZFActivity.class);
                urgentIntent.putExtra("referID", referId);
                urgentIntent.putExtra("type", payType);
                urgentIntent.putExtra("orderNO", orderNo);
                urgentIntent.putExtra("shouldPay", shouldPay);
                urgentIntent.putExtra("isMycome", fromMine);
                urgentIntent.putExtra("isJD", "ChargeSettingTypeUrgent");
                urgentIntent.putExtra("tjname", statName);
                urgentIntent.putExtra("isjd", 1);
                MyJDChoiceActivity.this.startActivityForResult(urgentIntent, 12);
                break;
            case R.id.text_copy:
                // Copies the stored WX preference; the toast is shown whatever value was copied.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(PrefsUtil.getDefaultPrefs(this).getString("WX", null));
                Toast.makeText(this, "微信号已复制到剪贴板。", Toast.LENGTH_LONG).show();
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the request code: 12 is the payment screen and 14 is the redirect browser.
        switch (requestCode) {
            case 12:
                Intent intent = new Intent();
                // Only 10086 and 10087 produce a toast; any other payment result is ignored.
                if (resultCode == 10086) {
                    showToast("支付成功");
                }
                if (resultCode == 10087) {
                    showToast("支付失败");
                }
                break;
            case 14:
                switch (resultCode) {
                    case RESULT_OK:
                        // Only RESULT_OK is handled, so data is read only in that case. Flag "0"
                        // re-enters payment with the free setting, "1" with the urgent one, "2"
                        // skips payment, and any other value launches payment without an isJD
                        // extra.
                        String flag = data.getStringExtra("flag");
                        Intent payIntent = new Intent(this, ChoiceZFActivity.class);
                        payIntent.putExtra("referID", referId);
                        payIntent.putExtra("type", payType);
                        payIntent.putExtra("orderNO", orderNo);
                        payIntent.putExtra("shouldPay", shouldPay);
                        payIntent.putExtra("isMycome", fromMine);
                        if (flag.equals("0")) {//平台鉴定
                            payIntent.putExtra("isJD", "ChargeSettingTypeFree");
                        } else if (flag.equals("1")) {
                            payIntent.putExtra("isJD", "ChargeSettingTypeUrgent");
                        }
                        if (!flag.equals("2")) {
                            MyJDChoiceActivity.this.startActivityForResult(payIntent, 12);
                        }
                        break;
                }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Same event name as in initViews but with false as the last argument. Both calls depend
        // on tjname, so start and end are tracked together or not at all.
        if (statName != null)
            EventTracker.track("选择服务" + statName + "_Android", "", this, false);
    }

    @Override
    protected void initViews() {
        statName = getIntent().getStringExtra("tjname");
        if (statName != null)
            EventTracker.track("选择服务" + statName + "_Android", "", this, true);
        setupTitleBar();
        // Shown before the requests start. The four loads run at the same time, so their messages
        // may arrive in any order.
        showLoading();
        wxText = findViewById(R.id.text_wx);
        String wxID = PrefsUtil.getDefaultPrefs(this).getString("WX", null);//获取微信号
        // String concatenation shows "null" when no WX preference is stored.
        wxText.setText("如有鉴定疑问 请添加客服微信：" + wxID);

        oldPriceText = findViewById(R.id.text_oldmoney);
        newPriceText = findViewById(R.id.text_newmoney);
        platformLayout = findViewById(R.id.lin_pt);
        exclusiveLayout = findViewById(R.id.lin_sx);
        oldPriceSxText = findViewById(R.id.text_oldmoney_sx);
        newPriceSxText = findViewById(R.id.text_newmoney_sx);
        bannerImage = findViewById(R.id.img_one);
        couponImage = findViewById(R.id.img_two);
        copyWxButton = findViewById(R.id.text_copy);

        referId = getIntent().getStringExtra("referID");
        shouldPay = getIntent().getBooleanExtra("shouldPay", false);
        orderNo = getIntent().getStringExtra("orderNO");
        payType = getIntent().getStringExtra("type");
        fromMine = getIntent().getBooleanExtra("isMycome", false);
        coverUrl = getIntent().getStringExtra("cover");
        activityId = getIntent().getIntExtra("aId", 0);
        copyWxButton.setOnClickListener(this);//复制微信按钮点击
        platformLayout.setOnClickListener(this);//平台鉴定按钮点击
        exclusiveLayout.setOnClickListener(this);//首席鉴定按钮点击
        // Each banner request carries its own name, which comes back in the message bundle so that
        // a response with a false state hides the matching image.
        loadBanner("Banner");
        loadBanner("Coupon");
        loadFreePrice();
        loadUrgentPrice();
    }

    /**
     * Created during construction on the main thread, so it is bound to the main Looper. The
     * network callbacks send messages here instead of touching views.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2://加载失败
                    // Any banner network or parse error hides both images, not only the one that
                    // was requested.
                    bannerImage.setVisibility(View.GONE);
                    couponImage.setVisibility(View.GONE);
                    break;
                case 4:
                    final MyBannerImgBean banner = (MyBannerImgBean) msg.obj;
                    Bundle data = msg.getData();
                    String name = data.getString("name");
                    // When state is true, the image slot is chosen by the response's own
                    // imageType, not by the requested name; the requested name is used only when
                    // state is false.
                    if (banner.getState()) {
                        if (banner.getItems() != null) {
                            final String imageType = banner.getItems().getImageType();
                            // Defers the Glide load to a later pass of the main message loop. An
                            // imageType other than Banner or Coupon loads nothing.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageType.equals("Banner")) {
                                        Glide.with(MyJDChoiceActivity.this).load(banner.getItems().getShareActivityImage()).fitCenter().into(bannerImage);
                                    } else if (imageType.equals("Coupon")) {
                                        Glide.with(MyJDChoiceActivity.this).load(banner.getItems().getShareActivityImage()).fitCenter().into(couponImage);
                                    }
                                }
                            });
                            // A redirecting response sets the click on the image of its imageType,
                            // which opens its URL. The browser result comes back as request 14.
                            if (banner.getItems().getRedirect()) {//如果redirect是true才会跳转
                                // The if and the else-if each govern only the single
                                // setOnClickListener call after them. Both listeners read the
                                // redirect URL from the same response object at click time.
                                if (imageType.equals("Banner"))
                                bannerImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String redirectUrl = banner.getItems().getRedirectUrl();
                                        Intent intent = new Intent(MyJDChoiceActivity.this, MyScoreBrowserActivity.class);
                                        intent.putExtra("url", redirectUrl);
                                        intent.putExtra("cover", coverUrl);
                                        intent.putExtra("aId", activityId);
                                        startActivityForResult(intent, 14);
                                    }
                                });
                                else if (imageType.equals("Coupon"))
                                couponImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String redirectUrl = banner.getItems().getRedirectUrl();
                                        Intent intent = new Intent(MyJDChoiceActivity.this, MyScoreBrowserActivity.class);
                                        intent.putExtra("url", redirectUrl);
                                        intent.putExtra("cover", coverUrl);
                                        intent.putExtra("aId", activityId);
                                        startActivityForResult(intent, 14);
                                    }
                                });
                            }
                        }
                    } else {
                        if (name.equals("Banner")) bannerImage.setVisibility(View.GONE);
                        else if (name.equals("Coupon")) couponImage.setVisibility(View.GONE);
                    }
                    break;
                case 123:
                    UrgentPriceBean priceBean = (UrgentPriceBean) msg.obj;
                    // A false state leaves the free row's texts as they are in the layout.
                    if (priceBean.isState()) {
                        oldPriceText.setText("原价：" + priceBean.getOrginPrice());
                        newPriceText.setText("" + priceBean.getPirce());
                    }
                    break;
                case 321:
                    UrgentPriceBean priceBeanUrgent = (UrgentPriceBean) msg.obj;
                    // The bean is null when the message came from sendEmptyMessage after a
                    // failure; the prices then stay as laid out, but loading still ends.
                    if (priceBeanUrgent != null && priceBeanUrgent.isState()) {
                        oldPriceSxText.setText("原价：" + priceBeanUrgent.getOrginPrice());
                        newPriceSxText.setText("" + priceBeanUrgent.getPirce());
                    }
                    hideLoading();
                    break;
            }
        }
    };

    /**
     * 加载banner广告位图片
     */
    private void loadBanner(final String imageName) {
        // Builds bannerUrl/<name>?uid=<id>; for name Coupon and id 42 the URL ends in
        // /Coupon?uid=42.
        ApiClient.enqueue(new Request.Builder()
                        .url(UrlBuilder.create().
                                append(AppConstants.bannerUrl).
                                append("/").
                                append(imageName).
                                append("?uid=").appendInt(MyApp.get_id()).build())
                , new Callback() {
                    public void onFailure(Call call, IOException e) {
                        messageHandler.sendEmptyMessage(2);
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            //json 数据转成 bean
                            MyBannerImgBean banner = GsonUtil.getGson().fromJson(response.body().string(), MyBannerImgBean.class);
                            //定义message 参数
                            Message msg = new Message();
                            msg.what = 4;
                            Bundle bundle = new Bundle();
                            bundle.putString("name", imageName);
                            msg.setData(bundle);
                            msg.obj = banner;//传递数据
                            // sendMessage hands the bean to the main thread; no view is touched on
                            // this callback thread.
                            messageHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            messageHandler.sendEmptyMessage(2);
                        }
                    }
                });
    }

    private void setupTitleBar() {
        findViewById(R.id.tit_img).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Confirm is the negative button and cancel is the positive one. Only confirm
                // records the event and closes with result 10000.
                new AlertDialog.Builder(MyJDChoiceActivity.this)
                        .setTitle("提示")//设置对话框标题
                        .setMessage(Html.fromHtml("<font color= '#ff0000'><big>取消付款</big></font> 此订单<font color= '#ff0000'><big>不会被受理</big></font> 取消后可在：<font color= '#ff0000'>我的--我的鉴定--普通</font> 中继续支付"))//设置显示的内容
                        .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 埋点
                                com.umeng.analytics.MobclickAgent.onEvent(MyJDChoiceActivity.this, "点击取消鉴定付款按钮");
                                dialog.dismiss();
                                Intent intent = new Intent();
                                // setResult must come before finish for the caller to receive
                                // 10000.
                                setResult(10000, intent);
                                finish();//点击完返回
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    private TextView oldPriceText;
    private TextView newPriceText;
    private TextView oldPriceSxText;
    private TextView newPriceSxText;
    private TextView wxText;
    private TextView copyWxButton;

    /**
     * Fetches the free charge setting and sends it as message 123, which fills the first price
     * row.
     */
    public void loadFreePrice() {
        ApiClient.enqueue(new Request.Builder()
                        .url(UrlBuilder.create().append(AppConstants.CHARGE_SETTING_URL).append("/").append("ChargeSettingTypeFree").
                                build())
                , new Callback() {
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            UrgentPriceBean object = GsonUtil.getGson().fromJson(response.body().string(), UrgentPriceBean.class);
                            Message message = new Message();
                            message.what = 123;
                            message.obj = object;
                            messageHandler.sendMessage(message);
                        } catch (Exception e) {
                            // A parse error sends no message, so the free row keeps its layout
                            // texts.
                            e.printStackTrace();
                        }
                    }

                    // A network failure is silent for the free price; when loading ends depends
                    // only on the urgent request.
                    public void onFailure(Call call, IOException e) {
                    }
                });
    }

    /**
     * Same as loadFreePrice but for the urgent setting. Its message 321, also sent without a bean
     * on a network failure or parse error, is what hides the loading view.
     */
    public void loadUrgentPrice() {
        ApiClient.enqueue(new Request.Builder()
                        .url(UrlBuilder.create().append(AppConstants.CHARGE_SETTING_URL).append("/").append("ChargeSettingTypeUrgent").
                                build())
                , new Callback() {
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            UrgentPriceBean object = GsonUtil.getGson().fromJson(response.body().string(), UrgentPriceBean.class);
                            Message message = new Message();
                            message.what = 321;
                            message.obj = object;
                            messageHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            messageHandler.sendEmptyMessage(321);
                        }
                    }

                    public void onFailure(Call call, IOException e) {
                        messageHandler.sendEmptyMessage(321);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.myjdchoice_activity;
    }
}
