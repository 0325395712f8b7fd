/*
 * Runs the payment screen for an appraisal order: the user pays by Alipay or WeChat, or places a
 * free order when a coupon brings the price to zero. initViews reads the order from intent extras,
 * picks the charge type, then requests the default coupon and the price in parallel. Those
 * results, the payment data and the Alipay outcome all come back through handleMessage, keyed by
 * message code. The commit button sends payCents, couponNo and chargeType to the presenter for the
 * channel in payChannel. Each outcome ends in result 10086 on success or 10087 on failure,
 * possibly after a result dialog and a share popup.
 */
package com.fenvenix.howmuch.AddNew.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Bean.Common.DiscountMallBean;
import com.fenvenix.howmuch.Bean.Common.UrgentPriceBean;
import com.fenvenix.howmuch.Bean.Home.AlipayInfoBean;
import com.fenvenix.howmuch.Bean.Home.PayFinishBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.PrefsWriter;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.ChoseCouponJDActivity;
import com.fenvenix.howmuch.Pro.Home.AlipayResult;
import com.fenvenix.howmuch.Pro.Mine.model.MinePayModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.MinePayPresenter;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConstants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ChoicejdActivity extends MvpAcitivity {

    private RelativeLayout zfbLayout;
    private RelativeLayout wxLayout;
    private TextView alipaySelectText;
    private TextView wxSelectText;
    private TextView oldMoneyText;
    private TextView newMoneyText;
    /**
     * Amount in cents sent with every order request. It keeps this default until the price (message
     * 123) or a discount result (message 2) replaces it, and returns to the price when no coupon is
     * chosen.
     */
    private int payCents = 10;

    private TextView titleText;
    private TextView contentText;
    /**
     * Order reference from the "referID" extra, passed unchanged to every order request.
     */
    private String referId;
    private boolean shouldPay;
    /**
     * Order number from the "orderNO" extra; sent with each order and appended to the shared page
     * URL.
     */
    private String orderNo;
    private String payType;
    /**
     * Read from the "isMycome" extra and checked only when the Alipay result arrives in message 6.
     */
    private boolean isMyCome;

    private int payChannel = 1;//1:ali 2:wechat 3:不需要
    private TextView couponNameText;
    private TextView newMoneyImgText;
    private TextView payeeText;
    private TextView payAmountText;
    private TextView commitText;
    private LinearLayout wxPayLayout;

    //优惠券
    private RelativeLayout couponLayout;
    /**
     * Number of the applied coupon, or null when none applies. Message 2 sets it, choosing "no" in
     * the picker clears it, and the price response changes the payable amount only while it is
     * null.
     */
    private String couponNo;

    /**
     * Sent with every order request; set only for the two charge setting types handled in
     * initViews.
     */
    private String chargeType;

    private String chargeSettingType;
    /**
     * Service type passed to the coupon load, the discount lookup and the coupon picker.
     */
    private String payServiceType;
    /**
     * Static, so it is shared by every instance of this activity. It is cleared as a screen starts,
     * filled only by a successful price response (message 123) and shown whenever no coupon applies.
     */
    private static String cachedPrice;
    /**
     * Kept from onPayFinish so the share buttons in the popup can read its title, summary, URL and
     * icon.
     */
    private PayFinishBean payFinishBean;
    private Dialog resultDialog;
    /**
     * Taken from MyApp in initViews and used to send the WeChat PayReq built in message 5.
     */
    public IWXAPI wxApi;
    private PopupWindow sharePopup;
    /**
     * Value of the "tjname" extra; when present, a page event is tracked with true on entry and
     * with false in onDestroy.
     */
    private String statisticsName;

    @Override
    protected BasePresenter createPresenter() {
        return createPayPresenter();
    }

    /**
     * The presenter is cast to MinePayPresenter everywhere in this activity, so whatever this
     * returns must be of that type.
     */
    protected MinePayPresenter createPayPresenter() {
        return new MinePayPresenter(this, new MinePayModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choice_zf_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the tracking call in initViews, which passes true; this one passes false.
        if (statisticsName != null) {
            EventTracker.track("支付页_鉴定" + statisticsName + "_Android", "", ChoicejdActivity.this, false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming the back key blocks the hardware back button. The cancel dialog calls
        // onBackPressed directly and does not go through key dispatch, so its button is still a
        // way to leave.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initViews() {
        MobclickAgent.onEvent(this,"支付页");
        statisticsName = getIntent().getStringExtra("tjname");
        if (statisticsName != null) {
            EventTracker.track("支付页_鉴定" + statisticsName + "_Android", "", ChoicejdActivity.this, true);
        }
        showCancelDialog();
        wxApi = MyApp.getMsgApi();
        referId = getIntent().getStringExtra("referID");
        shouldPay = getIntent().getBooleanExtra("shouldPay", false);
        orderNo = getIntent().getStringExtra("orderNO");
        payType = getIntent().getStringExtra("type");
        isMyCome = getIntent().getBooleanExtra("isMycome", false);
        chargeSettingType = getIntent().getStringExtra("isJD");

        zfbLayout = (RelativeLayout) findViewById(R.id.rel_zfb);
        wxLayout = (RelativeLayout) findViewById(R.id.rel_wx);
        alipaySelectText = (TextView) findViewById(R.id.text_zdbselect);
        wxSelectText = (TextView) findViewById(R.id.text_wxselect);
        // The visibility of the two selection marks also records the chosen channel;
        // restorePayChannel reads it back after a free order is undone.
        zfbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipaySelectText.setVisibility(View.VISIBLE);
                wxSelectText.setVisibility(View.INVISIBLE);
                payChannel = 1;
            }
        });
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipaySelectText.setVisibility(View.INVISIBLE);
                wxSelectText.setVisibility(View.VISIBLE);
                payChannel = 2;
            }
        });
        oldMoneyText = (TextView) findViewById(R.id.text_oldmoney);
        newMoneyText = (TextView) findViewById(R.id.text_newmoney);
        titleText = (TextView) findViewById(R.id.text_tit);
        contentText = (TextView) findViewById(R.id.text_content);
        // Only these two values set the title, chargeType and payServiceType; any other value
        // leaves both strings null.
        if (chargeSettingType.equals("ChargeSettingTypeUrgent")) {
            titleText.setText("首席鉴定");
            contentText.setText("工作时间2小时内完成鉴定");
            chargeType = "Urgent";
            payServiceType = "PayServiceTypeJian";
        } else if (chargeSettingType.equals("ChargeSettingTypeFree")) {
            titleText.setText("平台鉴定");
            contentText.setText("工作时间4小时内完成鉴定");
            chargeType = "NormalAppraisal";
            payServiceType = "PayServiceTypeNormalJian";
        }
        couponNameText = (TextView) findViewById(R.id.text_name_yhq);
        newMoneyImgText = (TextView) findViewById(R.id.img_newmony);
        payeeText = (TextView) findViewById(R.id.text_shifu);
        payAmountText = (TextView) findViewById(R.id.text_yfje);
        commitText = (TextView) findViewById(R.id.text_commit);
        wxPayLayout = (LinearLayout) findViewById(R.id.lin_zfwx);

        couponLayout = (RelativeLayout) findViewById(R.id.rel_choiceyh);
        // Opens the coupon picker with request code 3; the picked coupon returns through
        // onActivityResult.
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ChoicejdActivity.this,"点击鉴定优惠券选择");
                EventTracker.track("鉴定优惠券选择_点击_Android", "", ChoicejdActivity.this, true);
                Intent intent = new Intent(ChoicejdActivity.this, ChoseCouponJDActivity.class);
                intent.putExtra("types", payServiceType);
                intent.putExtra("orderStr", "");
                intent.putExtra("flag", 1);
                intent.putExtra("needMarketValue", getIntent().getBooleanExtra("needRecoveryValue", false));
                intent.putExtra("needRecoveryValue", getIntent().getBooleanExtra("needMarketValue", false));

                startActivityForResult(intent, 3);
            }
        });
        // Channel 1 creates an Alipay order, 2 a WeChat order and 3 a free order. Each sends the
        // current payCents and couponNo, which is null when no coupon applies.
        commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("确认支付_鉴定_点击_Android", "", ChoicejdActivity.this, true);
                if (payChannel == 1) {
                    ((MinePayPresenter) getPresenter()).createAlipayOrder(referId, MyApp.get_id(), payCents, orderNo, couponNo, 1, chargeType);
                } else if (payChannel == 2) {
                    ((MinePayPresenter) getPresenter()).createWechatOrder(referId, MyApp.get_id(), payCents, orderNo, couponNo, 2, chargeType);
                } if(payChannel ==3){
                    ((MinePayPresenter) getPresenter()).createFreeOrder(referId, MyApp.get_id(), payCents, orderNo, couponNo, 3, chargeType);
                }
            }
        });

        // The coupon and price requests run in parallel and report back through handleMessage
        // (messages 111 and 123). The loading indicator is dismissed by message 2 or by message
        // 111 when there is no default coupon or the coupon request fails.
        cachedPrice = null;
        showLoading();
        ((MinePayPresenter) getPresenter()).loadCoupon(true, MyApp.get_id(), null, payServiceType);
        requestUrgentPrice(chargeSettingType);
    }

    /**
     * Sets the cancel confirmation on the title image. The negative button leaves the screen
     * through onBackPressed. The positive button only tracks the click and closes the dialog.
     */
    private void showCancelDialog() {
        findViewById(R.id.tit_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ChoicejdActivity.this)
                        .setTitle("提示")
                        .setMessage(Html.fromHtml("<font color= '#ff0000'><big>取消付款</big></font> " +
                                "此订单<font color= '#ff0000'><big>不会被受理</big></font> " +
                                "取消后可在：<font color= '#ff0000'>我的--我的鉴定</font> 中继续支付"))
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MobclickAgent.onEvent(ChoicejdActivity.this,"点击取消付款");
                                EventTracker.track("鉴定取消付款_点击_Android", "", ChoicejdActivity.this, true);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }


    /**
     * Fetches the price for the given charge setting code from the price endpoint with the code
     * appended as a path segment. The parsed bean goes to the handler as message 123 so the views
     * are updated there and not on the network callback thread.
     */
    public void requestUrgentPrice(String code) {
        Request.Builder request = new Request.Builder()
                .url(UrlBuilder.create().append(AppConstants.URGENT_PRICE_URL).append("/").append(code).build());
        // A network failure is ignored, and so is a parse error, which is caught below. In either
        // case no message 123 is sent, cachedPrice stays null and payCents keeps its previous
        // value.
        ApiClient.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    UrgentPriceBean urgentPriceBean = GsonUtil.getGson()
                            .fromJson(response.body().string(), UrgentPriceBean.class);
                    Message message = new Message();
                    message.what = 123;
                    message.obj = urgentPriceBean;
                    getHandler().sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void handleMessage(android.os.Message message) {
        super.handleMessage(message);
        // The delay is computed for every message but used only by the payment launches in
        // messages 4 and 5.
        Random random = new Random();
        // nextInt(1500) gives 0 to 1499. Taking it modulo 1001 folds that into 0 to 1000, and
        // adding 500 gives 500 to 1500 ms. For example, 1200 % 1001 = 199, so the delay is 699 ms.
        final int delay = (random.nextInt(1500) % (1500 - 500 + 1) + 500);
        switch (message.what) {
            // The price response can arrive before or after the coupon result, so both paths write
            // the same payable texts.
            case 123:
                UrgentPriceBean urgentPriceBean = (UrgentPriceBean) message.obj;
                if (urgentPriceBean.isState()) {
                    cachedPrice = urgentPriceBean.getPirce() + "";
                    newMoneyText.setText("" + urgentPriceBean.getPirce());
                    oldMoneyText.setText("原价：" + urgentPriceBean.getOrginPrice());
                    // A coupon discount from message 2 takes priority. The price only sets the
                    // payable amount while no coupon is applied. For example, 19.9f * 100 is about
                    // 1989.9999, which rounds to 1990 cents.
                    if (couponNo == null) {
                        payCents = Math.round(urgentPriceBean.getPirce() * 100);
                        newMoneyImgText.setText(cachedPrice);
                        payeeText.setText("￥" + cachedPrice);
                    }
                }
                break;
            // Discount result for a coupon, from the default coupon or from the picker.
            case 2:
                DiscountMallBean discountMallBean = (DiscountMallBean) message.obj;
                if (discountMallBean.isState()) {
                    float payPrice = (float) discountMallBean.getObj().getDiscountPrice();
                    // The saving is original price minus discounted price; for example, 29.9 -
                    // 19.9 gives 10.0.
                    float yhMoney = (float) discountMallBean.getObj().getOrginPrice() - payPrice;
                    couponNo = discountMallBean.getObj().getNo();
                    // A positive price keeps or restores a paid channel. A zero price switches to
                    // a free order and hides wxPayLayout so no paid channel can be chosen.
                    if (payPrice > 0) {
                        restorePayChannel();
                        wxPayLayout.setVisibility(View.VISIBLE);
                    } else {
                        payChannel = 3;
                        wxPayLayout.setVisibility(View.GONE);
                    }
                    couponNameText.setText("-￥" + yhMoney);
                    newMoneyImgText.setText("" + payPrice);
                    payeeText.setText("￥" + payPrice);
                    payAmountText.setText("已优惠 ￥" + yhMoney);
                    payCents = Math.round(payPrice * 100);
                } else {
                    // On failure couponNo, payCents and the texts keep their previous values; only
                    // the message is shown.
                    showMessage(discountMallBean.getMsg());
                }
                // Runs in both branches, so the loading indicator started in initViews closes once
                // the discount answers.
                dismissLoading();
                break;
            // Alipay payment data. The flag "1", the charge setting type and the attach info are
            // saved in preferences before the payment starts.
            case 4:
                ComResultObjBean<AlipayInfoBean> alipayInfoBean = (ComResultObjBean<AlipayInfoBean>) message.obj;
                PrefsWriter.getInstance(this).putString("zfflag", "1");
                PrefsWriter.getInstance(this).putString("isJD", chargeSettingType);
                PrefsWriter.getInstance(this).putString("zfbBean",
                        alipayInfoBean.getObj().getAttachInfo());
                final String zfbBean = alipayInfoBean.getObj().getAttachInfo();
                // The Alipay call runs on a new thread after the random delay, not on the
                // handler's thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(delay);
                            ((MinePayPresenter) getPresenter()).startAlipay(zfbBean);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // WeChat payment data. The same fields are saved in preferences with flag "2" and
            // copied into a PayReq.
            case 5:
                hideLoading();
                MyApp.setPayMsg("加急");
                ComResultObjBean<WechatInfoBean> wechatInfoBean = (ComResultObjBean<WechatInfoBean>) message.obj;
                WechatInfoBean.AttachInfoBean attachInfoBean = wechatInfoBean.getObj().getAttachInfo();
                PrefsWriter.getInstance(this).putString("isJD", chargeSettingType);
                PrefsWriter.getInstance(this).putString("zfflag", "2");
                PrefsWriter.getInstance(this).putString("appId", attachInfoBean.getAppId());
                PrefsWriter.getInstance(this).putString("partnerId", attachInfoBean.getPartnerId());
                PrefsWriter.getInstance(this).putString("prepayId", attachInfoBean.getPrepayId());
                PrefsWriter.getInstance(this).putString("packageValue", attachInfoBean.getPackageX());
                PrefsWriter.getInstance(this).putString("nonceStr", attachInfoBean.getNonceStr());
                PrefsWriter.getInstance(this).putString("timeStamp", attachInfoBean.getTimeStamp());
                PrefsWriter.getInstance(this).putString("sign", attachInfoBean.getPaySign());
                final PayReq req = new PayReq();
                req.appId = attachInfoBean.getAppId();
                req.partnerId = attachInfoBean.getPartnerId();
                req.prepayId = attachInfoBean.getPrepayId();
                req.packageValue = attachInfoBean.getPackageX();
                req.nonceStr = attachInfoBean.getNonceStr();
                req.timeStamp = attachInfoBean.getTimeStamp();
                req.sign = attachInfoBean.getPaySign();
                // The request is sent from a background thread after the random delay; the outcome
                // comes back through onWechatPayResult or through the flags checked in onResume.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(delay);
                            wxApi.sendReq(req);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // Alipay result map. Both branches run the same steps. Only the status string "9000"
            // tracks success and returns errCode 0 with result 10086. Any other status returns
            // errCode -1 with 10087. Either way errCode 11 is written to the default preferences
            // before finishing.
            case 6:
                AlipayResult payResult = new AlipayResult((Map<String, String>) message.obj);
                String resultStatus = payResult.getResultStatus();
                if (isMyCome) {
                    Intent intent = new Intent();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventTracker.track("支付成功_鉴定点击_Android", "", ChoicejdActivity.this, true);
                        intent.putExtra("errCode", 0);
                        setResult(10086, intent);
                    } else {
                        intent.putExtra("errCode", -1);
                        setResult(10087, intent);
                    }
                    PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                    finish();
                } else {
                    Intent intent = new Intent();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventTracker.track("支付成功_鉴定点击_Android", "", ChoicejdActivity.this, true);
                        intent.putExtra("errCode", 0);
                        setResult(10086, intent);
                    } else {
                        intent.putExtra("errCode", -1);
                        setResult(10087, intent);
                    }
                    PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                    finish();
                }
                break;
            case 111:
                ChoseCouponBean couponBean = (ChoseCouponBean) message.obj;
                // A failed response, or a successful one with no object, means there is no default
                // coupon, so the full cached price is shown. Otherwise the discount is requested,
                // and its result arrives as message 2.
                if (couponBean.isState() && couponBean.getObj() != null) {
                        String no = couponBean.getObj().getNo();
                        ((MinePayPresenter) getPresenter()).loadDiscount(payServiceType, no);
                } else {
                        couponNameText.setText("未使用优惠");
                        if (cachedPrice != null) {
                            newMoneyImgText.setText("" + cachedPrice);
                            payeeText.setText("￥" + cachedPrice);
                        }
                        payAmountText.setText("已优惠 ￥0.00");
                        dismissLoading();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the coupon picker started from couponLayout. Cancelled results leave
        // the current coupon in place.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                // A missing "str_no" extra falls back to "no" and is treated the same as choosing
                // no coupon.
                String no = bundle.getString("str_no", "no");
                // The displayed texts, coupon number, amount and payment channel are reset here.
                if (no.equals("no")) {
                    couponNo = null;
                    // Falls back to the 10-cent default when the price never arrived; otherwise,
                    // for example, "19.9" becomes 1990 cents.
                    payCents = cachedPrice == null ? 10 : Math.round(Float.parseFloat(cachedPrice) * 100);
                    restorePayChannel();
                    wxPayLayout.setVisibility(View.VISIBLE);
                    couponNameText.setText("未使用优惠券");
                    newMoneyImgText.setText(cachedPrice);
                    payeeText.setText("￥" + cachedPrice);
                    payAmountText.setText("已优惠 ￥0.00");
                } else {
                    ((MinePayPresenter) getPresenter()).loadDiscount(payServiceType, no);
                }
            }
        }
    }

    /**
     * Undoes a free order by choosing the channel from the visible selection mark: Alipay if its
     * mark is visible, otherwise WeChat. Channels 1 and 2 are left unchanged.
     */
    private void restorePayChannel() {
        if (payChannel == 3) {
            payChannel = alipaySelectText.getVisibility() == View.VISIBLE ? 1 : 2;
        }
    }

    /**
     * Handles the WeChat order result on the UI thread. Callers that set "isMycome" get the screen
     * closed with 10086 or 10087. Other callers see the result dialog, which on success first
     * loads the pay-finish data.
     */
    public void onWechatPayResult(final ComResultObjBean<WechatInfoBean> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    MobclickAgent.onEvent(ChoicejdActivity.this,"鉴定支付成功");
                    // Reads the same "isMycome" extra stored in isMyCome, but directly from the
                    // intent extras.
                    if (getIntent().getExtras().getBoolean("isMycome", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("errCode", 0);
                        setResult(10086, intent);
                        PrefsUtil.getDefaultEditor(ChoicejdActivity.this).putInt("errCode", 11).commit();
                        finish();
                    } else {
                        showResultDialog(0);
                    }
                } else {
                    showToast(result.getMsg());
                    if (getIntent().getExtras().getBoolean("isMycome", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("errCode", -1);
                        setResult(10087, intent);
                        PrefsUtil.getDefaultEditor(ChoicejdActivity.this).putInt("errCode", 11).commit();
                        finish();
                    } else {
                        showResultDialog(-1);
                    }
                }
            }
        });
    }

    /**
     * Views of the result dialog. They are bound only inside showResultDialog, so onPayFinish
     * depends on that method having run first.
     */
    private TextView resultText;
    private TextView sphjmText;
    private LinearLayout resultLayout;
    private LinearLayout yesFhbLayout;
    private TextView nameText;
    private TextView summaryText;
    private TextView cancelPayText;
    private TextView shareText;
    private LinearLayout wxMomentsLayout;
    private LinearLayout wxFriendsLayout;
    private View finishView;

    /**
     * Builds the result dialog. For success (0) it is not shown yet: loadPayFinish is requested
     * and onPayFinish fills in and shows the dialog. Any other code shows the failure text at
     * once.
     */
    public void showResultDialog(final int resultCode) {
        resultDialog = new Dialog(this);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_dialog, null, false);
        resultDialog.setContentView(contentView);
        finishView = contentView.findViewById(R.id.cview_finfish);
        resultText = (TextView) contentView.findViewById(R.id.text_result);
        sphjmText = (TextView) contentView.findViewById(R.id.text_sphjm);
        resultLayout = (LinearLayout) contentView.findViewById(R.id.lin_result);
        yesFhbLayout = (LinearLayout) contentView.findViewById(R.id.lin_yesfhb);
        nameText = (TextView) contentView.findViewById(R.id.text_name);
        summaryText = (TextView) contentView.findViewById(R.id.text_summary);
        cancelPayText = (TextView) contentView.findViewById(R.id.text_payquxiao);
        shareText = (TextView) contentView.findViewById(R.id.text_fb);
        if (resultCode == 0) {
            ((MinePayPresenter) getPresenter()).loadPayFinish();
        } else {
            resultText.setText("支付失败！");
            resultDialog.show();
        }
        sphjmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resultCode captured in the closure decides the button: after success it
                // closes the screen with 10086, after failure it only dismisses the dialog so the
                // user can pay again.
                if (resultCode == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("errCode", 0);
                    setResult(10086, intent);
                    PrefsUtil.getDefaultEditor(ChoicejdActivity.this).putInt("errCode", 11).commit();
                    finish();
                } else {
                    resultDialog.dismiss();
                }
            }
        });
        // Stretches the dialog to full width with height fitted to its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = resultDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Not cancelable, so back and outside touches leave it open; only its own buttons close
        // it.
        resultDialog.setCancelable(false);
    }


    /**
     * Fills the success dialog. When the object's state is 1 it shows the name, summary and a
     * share button that opens the share popup. Any other state, or a failed response, shows the
     * plain success text. Each path shows the dialog.
     */
    public void onPayFinish(final PayFinishBean payFinish) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payFinishBean = payFinish;
                if (payFinish.isState()) {
                    if (payFinish.getObj().getState() == 1) {
                        resultLayout.setVisibility(View.GONE);
                        yesFhbLayout.setVisibility(View.VISIBLE);
                        nameText.setText(payFinish.getObj().getName());
                        summaryText.setText(payFinish.getObj().getSummary());
                        cancelPayText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resultDialog.dismiss();
                            }
                        });
                        shareText.setText(payFinish.getObj().getButtonTitle());
                        shareText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resultDialog.dismiss();
                                showSharePopup();
                            }
                        });
                        resultDialog.show();
                    } else {
                        resultLayout.setVisibility(View.VISIBLE);
                        yesFhbLayout.setVisibility(View.GONE);
                        resultText.setText("支付成功！");
                        resultDialog.show();
                    }
                } else {
                    resultLayout.setVisibility(View.VISIBLE);
                    yesFhbLayout.setVisibility(View.GONE);
                    resultText.setText("支付成功！");
                    resultDialog.show();
                }
            }
        });
    }

    /**
     * Shows the share popup at the bottom of the container and dims the activity window to alpha
     * 0.7. The dismiss listener restores it to 1. Both buttons share the same payFinishBean fields
     * and differ only in the platform name.
     */
    private void showSharePopup() {
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.view_payback_fx, null, false);
        sharePopup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        sharePopup.setContentView(contentView);
        sharePopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        wxMomentsLayout = (LinearLayout) contentView.findViewById(R.id.lin_wxpyq);
        wxFriendsLayout = (LinearLayout) contentView.findViewById(R.id.lin_wxpy);
        wxMomentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPlatform(WechatMoments.NAME, payFinishBean.getObj().getWxTitle(),
                        payFinishBean.getObj().getUrl(), payFinishBean.getObj().getWxSummary(),
                        payFinishBean.getObj().getUrl(), payFinishBean.getObj().getIcon());
            }
        });
        wxFriendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPlatform(Wechat.NAME, payFinishBean.getObj().getWxTitle(),
                        payFinishBean.getObj().getUrl(), payFinishBean.getObj().getWxSummary(),
                        payFinishBean.getObj().getUrl(), payFinishBean.getObj().getIcon());
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        sharePopup.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shares a web page through ShareSDK. The page URL gets "/" + the user id + "/" + orderNo
     * appended, while titleUrl is passed unchanged. Completion and error show toasts; cancel does
     * nothing.
     */
    private void shareToPlatform(String platformName, String title, String titleUrl,
                                 String text, String url, String imgUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl);
        sp.setText(text);
        sp.setUrl(url + "/" + MyApp.get_id() + "/" + orderNo);
        sp.setImageUrl(imgUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> hashMap) {
                showToast("分享成功！");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showToast("分享失败！");
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        platform.share(sp);
    }

    /**
     * Picks up WeChat outcomes on return to the screen, and both branches run the same checks. A
     * success flag in MyApp is cleared and closes the screen with 10086. A "wxback" preference
     * closes it with 10087 and the stored errCode, default 1, and then resets errCode to 11 and
     * "wxback" to false.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().getExtras().getBoolean("isMycome", false)) {
            if (MyApp.isWxRewardSuccess()) {
                MyApp.setWxRewardSuccess(false);
                MobclickAgent.onEvent(this,"鉴定支付成功");
                Intent intent = new Intent();
                intent.putExtra("errCode", 0);
                setResult(10086, intent);
                PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                finish();
            }
            if (PrefsUtil.getDefaultPrefs(this).getBoolean("wxback", false)) {
                MyApp.setWxRewardSuccess(false);
                Intent intent = new Intent();
                intent.putExtra("errCode", PrefsUtil.getDefaultPrefs(this).getInt("errCode", 1));
                setResult(10087, intent);
                PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                PrefsUtil.getDefaultEditor(this).putBoolean("wxback", false).commit();
                finish();
            }
        } else {
            if (MyApp.isWxRewardSuccess()) {
                MyApp.setWxRewardSuccess(false);
                MobclickAgent.onEvent(this,"鉴定支付成功");
                Intent intent = new Intent();
                intent.putExtra("errCode", 0);
                setResult(10086, intent);
                PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                finish();
            }
            if (PrefsUtil.getDefaultPrefs(this).getBoolean("wxback", false)) {
                MyApp.setWxRewardSuccess(false);
                Intent intent = new Intent();
                intent.putExtra("errCode", PrefsUtil.getDefaultPrefs(this).getInt("errCode", 1));
                setResult(10087, intent);
                PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                PrefsUtil.getDefaultEditor(this).putBoolean("wxback", false).commit();
                finish();
            }
        }
    }
}
