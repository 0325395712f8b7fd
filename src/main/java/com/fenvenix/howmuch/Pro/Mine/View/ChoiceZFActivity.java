/*
 * Runs the payment page for an appraisal order. It loads the price for the charge setting named in
 * the intent, applies a coupon discount, lets the user pick Alipay or WeChat, and submits the
 * order through MinePayPresenter. Handler messages drive handleMessage by their what code: 123 for
 * the price, 111 for the coupon, 2 for the discount, 4 and 5 for pay parameters, and 6 for the
 * Alipay result. These messages update priceAmount, payAmountFen, discountNo and payMode, which
 * are the fields the commit button reads. The page finishes with result 10086 after a successful
 * payment and 10087 after a failed one, whether that outcome comes from the Alipay result, a free
 * order, or the WeChat flags checked in onResume.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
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
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Common.util.PrefsWriter;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.ChoseCouponJDActivity;
import com.fenvenix.howmuch.Pro.Home.AlipayResult;
import com.fenvenix.howmuch.Pro.Mine.model.MinePayModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.MinePayPresenter;
import com.fenvenix.howmuch.config.AppConstants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The dialog and dialog-view fields below are shared by showPayResultDialog and
 * showWechatGuideDialog. Each call rebuilds them, so showPayFinishDialog acts on whichever dialog
 * was built last.
 */
public class ChoiceZFActivity extends MvpAcitivity {
    private RelativeLayout alipayLayout;
    private RelativeLayout wechatPayLayout;
    private TextView alipaySelectText, wechatSelectText;
    private TextView alipayCheckText, wechatCheckText;
    private String statisticsName;
    private ImageView topBgImage;
    private TextView oldPriceText;
    private TextView newPriceText;
    private TextView titleText;
    private TextView contentText;
    private TextView couponNameText;
    private TextView newMoneyText;
    private TextView payerText;
    private TextView payableText;
    private TextView commitText;
    private String priceAmount;
    /**
     * Amount sent with the order, in hundredths of the price unit. It keeps 10 until
     * usePriceAmount or the discount handling overwrites it.
     */
    private int payAmountFen = 10;
    public IWXAPI wxApi;
    private int payMode = 1;//1,表示支付宝；2表示微信支付
    private String referId;
    private RelativeLayout couponLayout;

    /**
     * Read from the intent but not used again in this class.
     */
    private boolean shouldPay;
    private String orderNo;
    private String orderType;
    /**
     * Taken from the "isMycome" extra. When true, cancelling or going back simply finishes the
     * page instead of opening the guide dialog.
     */
    private boolean fromMyCome;
    /**
     * Comes from the "isJD" string extra, which is separate from the "isjd" int read into jdFlag.
     * It selects the price endpoint and the service type.
     */
    private String chargeSettingType;
    private String appraisalType;
    private String payServiceType;
    /**
     * Number of the discount applied through loadDiscount. It is reset to null when the coupon
     * picker returns "no", and is then sent unchanged with each order call.
     */
    private String discountNo;
    private TextView closeText;
    private TextView resultText, nameText, summaryText, cancelText, shareText;
    private Dialog dialog;
    private View finishView;
    private LinearLayout resultLayout, shareLayout;
    private LinearLayout momentsLayout, wechatLayout;
    /**
     * Kept from showPayFinishDialog so that the share popup's click handlers can read the share
     * title, summary, link and icon.
     */
    private PayFinishBean payFinishInfo;
    private LinearLayout discountLayout;
    private LinearLayout jdLayout;
    private LinearLayout titleLayout;
    private ImageView titleImage;
    /**
     * When 0, the standard title bar is used. Any other value hides it and shows the rel_jd
     * layout, whose tap opens the guide dialog.
     */
    private int jdFlag;
    private ImageView showImage;
    private LinearLayout oldShowLayout;

    @Override
    protected BasePresenter providePresenter() {
        return createPresenter();
    }

    @Override
    protected void onDestroy() {
        // Sends the same event name that initView sent, but with false where initView passed true.
        // Nothing is sent when no "tjname" extra was given.
        super.onDestroy();
        if (statisticsName != null) {
            EventTracker.track("支付页_鉴定" + statisticsName + "_Android", "", this, false);
        }
    }

    @Override
    protected void initView() {
        //页面统计
        MobclickAgent.onEvent(this, "支付页");
        statisticsName = getIntent().getStringExtra("tjname");
        if (statisticsName != null) {
            EventTracker.track("支付页_鉴定" + statisticsName + "_Android", "", this, true);
        }
        // An int extra under a lowercase key, distinct from the "isJD" string read below.
        jdFlag = getIntent().getIntExtra("isjd", 0);
        jdLayout = (LinearLayout) findViewById(R.id.rel_jd);
        titleLayout = (LinearLayout) findViewById(R.id.lin_tit);
        if (jdFlag == 0) {
            initTitleBar();
            jdLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
            jdLayout.setVisibility(View.VISIBLE);
            titleImage = (ImageView) findViewById(R.id.tit_img);
            jdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.track("取消付款_鉴定付款_点击_Android", "", ChoiceZFActivity.this, true);
                    showWechatGuideDialog();
                }
            });
        }

        // The WeChat API instance is held on the application object. Case 5 of handleMessage sends
        // the pay request through it.
        wxApi = MyApp.getMsgApi();
        referId = getIntent().getStringExtra("referID");
        shouldPay = getIntent().getBooleanExtra("shouldPay", false);
        orderNo = getIntent().getStringExtra("orderNO");
        orderType = getIntent().getStringExtra("type");
        fromMyCome = getIntent().getBooleanExtra("isMycome", false);
        chargeSettingType = getIntent().getStringExtra("isJD");

        // The two layouts act as a radio pair. Each click shows its own select marker and hides
        // the other one, and that visibility is later read back by selectedPayMode.
        alipayLayout = ((RelativeLayout) findViewById(R.id.rel_zfb));
        wechatPayLayout = ((RelativeLayout) findViewById(R.id.rel_wx));
        alipaySelectText = (TextView) findViewById(R.id.text_zdbselect);
        wechatSelectText = (TextView) findViewById(R.id.text_wxselect);
        alipayCheckText = (TextView) findViewById(R.id.text_zdbselectk);
        wechatCheckText = (TextView) findViewById(R.id.text_wxselectk);
        topBgImage = (ImageView) findViewById(R.id.img_topbg);
        // The header image URL comes directly from the "topimg" intent extra.
        Glide.with(this).load(getIntent().getStringExtra("topimg")).into(topBgImage);

        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipaySelectText.setVisibility(View.VISIBLE);
                wechatSelectText.setVisibility(View.INVISIBLE);
                alipayCheckText.setVisibility(View.GONE);
                wechatCheckText.setVisibility(View.VISIBLE);
                payMode = 1;
            }
        });
        wechatPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipaySelectText.setVisibility(View.INVISIBLE);
                wechatSelectText.setVisibility(View.VISIBLE);
                alipayCheckText.setVisibility(View.VISIBLE);
                wechatCheckText.setVisibility(View.GONE);
                payMode = 2;
            }
        });

        oldPriceText = (TextView) findViewById(R.id.text_oldmoney);
        newPriceText = (TextView) findViewById(R.id.text_newmoney);
        titleText = (TextView) findViewById(R.id.text_tit);
        contentText = (TextView) findViewById(R.id.text_content);
        // These are default prices and service types for the two known charge settings. A
        // successful price response overwrites priceAmount. Any other setting leaves priceAmount,
        // appraisalType and payServiceType null until a response arrives.
        if (chargeSettingType.equals("ChargeSettingTypeUrgent")) {
            priceAmount = "99";
            titleText.setText("首席鉴定");
            contentText.setText("工作时间2小时内完成鉴定");
            appraisalType = "Urgent";
            payServiceType = "PayServiceTypeJian";
        } else if (chargeSettingType.equals("ChargeSettingTypeFree")) {
            titleText.setText("平台鉴定");
            contentText.setText("工作时间4小时内完成鉴定");
            appraisalType = "NormalAppraisal";
            payServiceType = "PayServiceTypeNormalJian";
            priceAmount = "49";
        }

        couponNameText = (TextView) findViewById(R.id.text_name_yhq);
        newMoneyText = (TextView) findViewById(R.id.img_newmony);
        payerText = (TextView) findViewById(R.id.text_shifu);
        payableText = (TextView) findViewById(R.id.text_yfje);
        commitText = (TextView) findViewById(R.id.text_commit);
        discountLayout = (LinearLayout) findViewById(R.id.lin_zfwx);
        couponLayout = (RelativeLayout) findViewById(R.id.rel_choiceyh);
        // Re-enabled here and again in onResume, because a commit tap disables it.
        commitText.setEnabled(true);
        commitText.setClickable(true);
        //点击选择优惠券
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ChoiceZFActivity.this, "点击鉴定优惠券选择");
                EventTracker.track("鉴定优惠券选择_点击_Android", "", ChoiceZFActivity.this, true);
                // The picker is started with request code 3, which onActivityResult matches. The
                // service type limits which coupons it offers.
                Intent intent = new Intent(ChoiceZFActivity.this, ChoseCouponJDActivity.class);
                intent.putExtra("types", payServiceType);
                intent.putExtra("orderStr", "");
                intent.putExtra("flag", 1);
                intent.putExtra("needMarketValue", getIntent().getBooleanExtra("needRecoveryValue", false));
                intent.putExtra("needRecoveryValue", getIntent().getBooleanExtra("needMarketValue", false));
                startActivityForResult(intent, 3);
            }
        });

        //确认支付
        commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("确认支付_鉴定_点击_Android", "", ChoiceZFActivity.this, true);
                // The button is disabled so repeated taps cannot create several orders. onResume
                // enables it again when the user returns, for example from a payment app.
                showLoading();
                commitText.setEnabled(false);
                commitText.setClickable(false);
                //判断支付方式(1.支付宝，2.微信支付，3.实付金额为0)
                if (payMode == 1) {
                    ((MinePayPresenter) getPresenter()).createAlipayOrder(referId, MyApp.get_id(), payAmountFen, orderNo, discountNo, 1, appraisalType);
                } else if (payMode == 2) {
                    ((MinePayPresenter) getPresenter()).createWechatOrder(referId, MyApp.get_id(), payAmountFen, orderNo, discountNo, 2, appraisalType);
                }
                // payMode is set to 3 only by the discount handling, when the discounted price is
                // not above zero. The order then goes through createFreeOrder, and
                // handleFreeOrderResult reports it.
                if (payMode == 3) {
                    ((MinePayPresenter) getPresenter()).createFreeOrder(referId, MyApp.get_id(), payAmountFen, orderNo, discountNo, 3, appraisalType);
                }
            }
        });

        // The loading indicator stays up through the price request and the coupon lookup. The
        // coupon and discount branches of handleMessage hide it, as does the price failure path.
        showLoading();
        loadPrice(chargeSettingType);
    }

    private void initTitleBar() {
        TitleBarHelper.with(this).setTitle("付款").setLeftText("取消付款").setRightVisible(false).setLeftIconVisible(false)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // From the isMycome flow the page closes without setting a result.
                        // Otherwise a tracking event is sent and the guide dialog opens.
                        if (fromMyCome) {
                            finish();
                        } else {
                            EventTracker.track("取消付款_鉴定付款_点击_Android", "", ChoiceZFActivity.this, true);
                            showWechatGuideDialog();
                        }
                    }
                });
    }

    /**
     * Sends a GET to CHARGE_SETTING_URL followed by "/" and the setting name, for example
     * ".../ChargeSettingTypeUrgent". The callback does not touch views itself: it hands the
     * outcome to the UI thread through the handler or through onPriceLoadFailed.
     */
    public void loadPrice(String chargeSettingType) {
        Request.Builder request = new Request.Builder()
                .url(UrlBuilder.create().append(AppConstants.CHARGE_SETTING_URL)
                        .append("/").append(chargeSettingType)
                        .build());
        ApiClient.enqueue(request, new okhttp3.Callback() {
            //请求成功
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Gson gson = GsonUtil.getGson();
                    // Any exception here, such as an unreadable body, goes to the catch block and
                    // takes the same failure path as a network error.
                    UrgentPriceBean res = gson.fromJson(response.body().string(), UrgentPriceBean.class);
                    Message msg = new Message();
                    msg.what = 123;
                    msg.obj = res;
                    // Message code 123 is the only code this class posts itself. handleMessage
                    // turns it into a price update followed by the coupon lookup.
                    getHandler().sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    onPriceLoadFailed();
                }
            }

            //请求失败
            @Override
            public void onFailure(Call call, IOException e) {
                onPriceLoadFailed();
            }
        });

    }

    /**
     * The random delay is computed on every message but only used by the Alipay and WeChat cases.
     * Code 123 is handled before the switch and then falls to default.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        //发起支付前随机延迟500~1500毫秒
        int delay = new Random().nextInt(1500) % (1500 - 500 + 1) + 500;
        if (msg.what == 123) {
            UrgentPriceBean result = (UrgentPriceBean) msg.obj;
            // When the state is false, priceAmount keeps the hard-coded 99 or 49 from initView.
            // The coupon lookup below still runs either way.
            if (result.isState()) {
                // The float price is stored as text, for example 49.0 becomes "49.0".
                // usePriceAmount parses that text back into a float.
                priceAmount = result.getPirce() + "";

                oldPriceText.setText("原价：" + result.getOrginPrice());
                newPriceText.setText(result.getPirce() + "");
            }
            //顺便取一下优惠券列表
            ((MinePayPresenter) getPresenter()).loadCoupon(true, MyApp.get_id(), null, payServiceType);

        }

        switch (msg.what) {
            case 111:
                // A coupon object with a number triggers loadDiscount, whose answer arrives as
                // message 2. Without one, the full price is shown and charged.
                ChoseCouponBean couponResult = (ChoseCouponBean) msg.obj;
                if (couponResult.isState() && couponResult.getObj() != null) {
                    String couponNo = couponResult.getObj().getNo();
                    ((MinePayPresenter) getPresenter()).loadDiscount(payServiceType, couponNo);
                } else {
                    couponNameText.setText("未使用优惠");
                    newMoneyText.setText("￥" + priceAmount);
                    payerText.setText("￥" + priceAmount);
                    payableText.setText("已优惠 ￥" + "0.00");
                    // Converts the shown full price into payAmountFen, for example "49" gives
                    // 4900. The payment method stays whatever payMode already holds.
                    usePriceAmount();
                    hideLoading();
                }
                break;
            case 2://处理优惠券折扣
                DiscountMallBean bean = (DiscountMallBean) msg.obj;
                if (bean.isState()) {
                    // The discount is the original price minus the discounted price. For example,
                    // 99 and 79 give yhPrice 20.0, so the text shows "-￥20.0" and the payment is
                    // 79.0.
                    float zfPrice = bean.getObj().getDiscountPrice();
                    float yhPrice = bean.getObj().getOrginPrice() - zfPrice;
                    discountNo = bean.getObj().getNo();
                    // A positive price keeps the user's Alipay or WeChat choice and shows the
                    // method section. A price of zero or less switches to mode 3 and hides the
                    // section, because nothing needs to be paid.
                    if (zfPrice > 0) {
                        payMode = selectedPayMode();
                        discountLayout.setVisibility(View.VISIBLE);
                    } else {
                        payMode = 3;
                        discountLayout.setVisibility(View.GONE);
                    }
                    couponNameText.setText("-￥" + yhPrice);
                    newMoneyText.setText(zfPrice + "");
                    payerText.setText("￥" + zfPrice);
                    payableText.setText("已优惠 ￥" + yhPrice);
                    // Math.round is used instead of a cast because float cents can fall just
                    // short. For example, 39.9f * 100 is about 3989.9998, which rounds to 3990 but
                    // would truncate to 3989.
                    payAmountFen = Math.round(zfPrice * 100);
                } else {
                    // When the discount request reports failure, the previous amount, payMode and
                    // discountNo are kept and only the message is shown.
                    showMessage(bean.getMsg());
                }
                hideLoading();
                break;
            case 4://支付宝
                dismissLoading();
                // 返回的所有内容
                ComResultObjBean<AlipayInfoBean> aliPayReq = (ComResultObjBean<AlipayInfoBean>) msg.obj;
                // The pay flag, the charge setting and the Alipay attach string are stored in
                // preferences before paying starts, so they stay readable after this message is
                // handled.
                PrefsWriter.with(ChoiceZFActivity.this).put("zfflag", "1");
                PrefsWriter.with(ChoiceZFActivity.this).put("isJD", chargeSettingType);
                PrefsWriter.with(ChoiceZFActivity.this).put("zfbBean", aliPayReq.getObj().getAttachInfo());
                final String zfbAttach = aliPayReq.getObj().getAttachInfo();
                // The delay runs on a new background thread, so the UI thread is not blocked.
                // startAlipay is therefore called from that thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // If the sleep is interrupted, the payment call below it in the try
                            // block is skipped.
                            Thread.sleep(delay);
                            ((MinePayPresenter) getPresenter()).startAlipay(zfbAttach);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case 5://微信支付
                dismissLoading();
                ComResultObjBean<WechatInfoBean> weChatReq = (ComResultObjBean<WechatInfoBean>) msg.obj;
                // WeChat results reach this page only indirectly, through MyApp.isWxRewardSuccess
                // and the "wxback" preference checked in onResume.
                MyApp.setPayMsg("加急");
                WechatInfoBean.AttachInfoBean attachInfo = weChatReq.getObj().getAttachInfo();
                // Each PayReq field is also copied into preferences under its own key, alongside
                // the flag "2" that marks a WeChat payment.
                PrefsWriter.with(ChoiceZFActivity.this).put("isJD", chargeSettingType);
                PrefsWriter.with(ChoiceZFActivity.this).put("zfflag", "2");
                PrefsWriter.with(ChoiceZFActivity.this).put("appId", attachInfo.getAppId());
                PrefsWriter.with(ChoiceZFActivity.this).put("partnerId", attachInfo.getPartnerId());
                PrefsWriter.with(ChoiceZFActivity.this).put("prepayId", attachInfo.getPrepayId());
                PrefsWriter.with(ChoiceZFActivity.this).put("packageValue", attachInfo.getPackageX());
                PrefsWriter.with(ChoiceZFActivity.this).put("nonceStr", attachInfo.getNonceStr());
                PrefsWriter.with(ChoiceZFActivity.this).put("timeStamp", attachInfo.getTimeStamp());
                PrefsWriter.with(ChoiceZFActivity.this).put("sign", attachInfo.getPaySign());
                final PayReq payReq = new PayReq();
                payReq.appId = attachInfo.getAppId();
                payReq.partnerId = attachInfo.getPartnerId();
                payReq.prepayId = attachInfo.getPrepayId();
                payReq.packageValue = attachInfo.getPackageX();
                payReq.nonceStr = attachInfo.getNonceStr();
                payReq.timeStamp = attachInfo.getTimeStamp();
                payReq.sign = attachInfo.getPaySign();
                // The PayReq is sent after the same random delay, on a background thread, as in
                // the Alipay case.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delay);
                            wxApi.sendReq(payReq);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;

            case 6: {
                // The message object is the raw result map, which is wrapped in AlipayResult to
                // read its status.
                AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // Both values of fromMyCome lead to the same handling. Only status "9000" gives
                // errCode 0 with result 10086. Any other status gives errCode -1 with 10087, then
                // the errCode preference is set to 11 and the page finishes.
                if (fromMyCome) {
                    final Intent intent = new Intent();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventTracker.track("支付成功_鉴定点击_Android", "", ChoiceZFActivity.this, true);
                        intent.putExtra("errCode", 0);
                        setResult(10086, intent);
                    } else {
                        intent.putExtra("errCode", -1);
                        setResult(10087, intent);
                    }
                    PrefsUtil.getDefaultEditor(ChoiceZFActivity.this).putInt("errCode", 11).commit();
                    finish();
                } else {
                    final Intent intent = new Intent();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventTracker.track("支付成功_鉴定点击_Android", "", ChoiceZFActivity.this, true);
                        intent.putExtra("errCode", 0);
                        setResult(10086, intent);
                    } else {
                        intent.putExtra("errCode", -1);
                        setResult(10087, intent);
                    }

                    PrefsUtil.getDefaultEditor(ChoiceZFActivity.this).putInt("errCode", 11).commit();
                    finish();
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Supplies the presenter through providePresenter. The rest of the class casts getPresenter()
     * back to MinePayPresenter, so that cast relies on this type.
     */
    protected MinePayPresenter createPresenter() {
        return new MinePayPresenter(this, new MinePayModel());
    }

    /**
     * A null priceAmount leaves payAmountFen unchanged, which can still be the initial 10.
     */
    private void usePriceAmount() {
        if (priceAmount != null) {
            payAmountFen = Math.round(Float.parseFloat(priceAmount) * 100);
        }
    }

    /**
     * Reads the choice from the radio markers rather than from payMode, because payMode may
     * currently be 3. The markers recover 1 or 2 once a paid amount comes back.
     */
    private int selectedPayMode() {
        return alipaySelectText.getVisibility() == View.VISIBLE ? 1 : 2;
    }

    /**
     * On failure the page keeps the hard-coded price, and it still asks for coupons so the amount
     * and discount display are filled in.
     */
    private void onPriceLoadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showToast("价格获取失败，请稍后重试");
                ((MinePayPresenter) getPresenter()).loadCoupon(true, MyApp.get_id(), null, payServiceType);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the coupon picker started with code 3 and returning RESULT_OK is handled here.
        // Other results are ignored.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String couponNo = extras.getString("str_no", "no");//str即为回传的值
            // "no" is also the fallback when the extra is missing. It clears the discount,
            // restores the full price and the user's payment method, and shows the method section
            // again.
            if (couponNo.equals("no")) {
                discountNo = null;
                usePriceAmount();
                payMode = selectedPayMode();
                discountLayout.setVisibility(View.VISIBLE);
                couponNameText.setText("未使用优惠券");
                newMoneyText.setText(priceAmount);
                payerText.setText("￥" + priceAmount);
                payableText.setText("已优惠 ￥" + "0.00");
            } else {
                ((MinePayPresenter) getPresenter()).loadDiscount(payServiceType, couponNo);
            }
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. It reads "isMycome" from the
     * intent extras again instead of using fromMyCome.
     */
    public void handleFreeOrderResult(final ComResultObjBean<WechatInfoBean> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A successful free order inside the isMycome flow finishes immediately with
                // 10086. Outside it, the result dialog is shown, and the result is set only when
                // its close button is tapped.
                if (result.isState()) {
                    MobclickAgent.onEvent(ChoiceZFActivity.this, "鉴定支付成功");
                    Bundle bundle = getIntent().getExtras();
                    if (bundle.getBoolean("isMycome", false)) {
                        final Intent intent = new Intent();
                        intent.putExtra("errCode", 0);
                        setResult(10086, intent);
                        PrefsUtil.getDefaultEditor(ChoiceZFActivity.this).putInt("errCode", 11).commit();
                        finish();
                    } else {
                        showPayResultDialog(0);
                    }
                } else {
                    showToast(result.getMsg());
                    Bundle bundle = getIntent().getExtras();
                    if (bundle.getBoolean("isMycome", false)) {
                        final Intent intent = new Intent();
                        intent.putExtra("errCode", -1);
                        setResult(10087, intent);
                        PrefsUtil.getDefaultEditor(ChoiceZFActivity.this).putInt("errCode", 11).commit();
                        finish();
                    } else {
                        showPayResultDialog(-1);
                    }
                }
            }
        });
    }


    /**
     * A type of 0 means success and any other value means failure. It rebuilds the shared dialog
     * and its view fields, which showPayFinishDialog later fills.
     */
    public void showPayResultDialog(final int type) {
        dialog = new Dialog(ChoiceZFActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(ChoiceZFActivity.this);

        View layout = inflater.inflate(R.layout.view_dialog, null);

        dialog.setContentView(layout);
        finishView = layout.findViewById(R.id.cview_finfish);
        resultText = (TextView) layout.findViewById(R.id.text_result);
        closeText = (TextView) layout.findViewById(R.id.text_sphjm);
        resultLayout = (LinearLayout) layout.findViewById(R.id.lin_result);
        shareLayout = (LinearLayout) layout.findViewById(R.id.lin_yesfhb);
        nameText = (TextView) layout.findViewById(R.id.text_name);
        summaryText = (TextView) layout.findViewById(R.id.text_summary);
        cancelText = (TextView) layout.findViewById(R.id.text_payquxiao);
        shareText = (TextView) layout.findViewById(R.id.text_fb);

        // On success the dialog is not shown here. Instead, the pay-finish data is requested, and
        // showPayFinishDialog shows the dialog using the fields set in this method.
        if (type == 0) {
            ((MinePayPresenter) getPresenter()).loadPayFinish();
        } else {
            resultText.setText("支付失败！");
            dialog.show();
        }

        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a success, closing sets 10086, writes the errCode preference and leaves
                // the page. After a failure, closing only dismisses the dialog, so the user stays
                // on the page.
                if (type == 0) {
                    final Intent intent = new Intent();
                    intent.putExtra("errCode", 0);
                    setResult(10086, intent);
                    PrefsUtil.getDefaultEditor(ChoiceZFActivity.this).putInt("errCode", 11).commit();
                    dialog.dismiss();
                    finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window dialogWindow = dialog.getWindow();
        lp.copyFrom(dialogWindow.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // A non-cancelable dialog cannot be closed by Back or by an outside tap, only by its
        // buttons.
        dialog.setCancelable(false);
    }

    /**
     * Must run after showPayResultDialog, because it uses dialog, resultLayout and the other view
     * fields that method assigned.
     */
    public void showPayFinishDialog(final PayFinishBean info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payFinishInfo = info;
                if (info.isState()) {
                    // Only an object state of 1 shows the share offer with its name, summary and
                    // button title. Every other case shows the plain "支付成功！" text.
                    if (info.getObj().getState() == 1) {
                        resultLayout.setVisibility(View.GONE);
                        shareLayout.setVisibility(View.VISIBLE);
                        nameText.setText(info.getObj().getName());
                        summaryText.setText(info.getObj().getSummary());
                        cancelText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        shareText.setText(info.getObj().getButtonTitle());
                        // The share button closes the dialog before opening the share popup.
                        shareText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                showSharePopup();
                            }
                        });
                        dialog.show();
                    } else {
                        resultLayout.setVisibility(View.VISIBLE);
                        shareLayout.setVisibility(View.GONE);
                        resultText.setText("支付成功！");
                        dialog.show();
                    }
                } else {
                    resultLayout.setVisibility(View.VISIBLE);
                    shareLayout.setVisibility(View.GONE);
                    resultText.setText("支付成功！");
                    dialog.show();
                }
            }
        });
    }

    private PopupWindow sharePopup;

    /**
     * Builds a focusable bottom popup with two share targets. While it is open, the activity
     * window is dimmed, and the dismiss listener undoes that.
     */
    private void showSharePopup() {
        LayoutInflater mlayoutInflater = LayoutInflater.from(ChoiceZFActivity.this);

        View view = mlayoutInflater.inflate(R.layout.view_payback_fx, null);

        sharePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sharePopup.setContentView(view);
        sharePopup.setAnimationStyle(R.style.mypopwindow_anim_style);// 添加动画
        sharePopup.setOutsideTouchable(true);
        sharePopup.setBackgroundDrawable(new BitmapDrawable());

        momentsLayout = (LinearLayout) view.findViewById(R.id.lin_wxpyq);
        wechatLayout = (LinearLayout) view.findViewById(R.id.lin_wxpy);

        momentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Moments and WeChat handlers differ only in the platform name. Both need
                // payFinishInfo to have been set by showPayFinishDialog.
                String title = payFinishInfo.getObj().getWxTitle();
                String summary = payFinishInfo.getObj().getWxSummary();
                String url = payFinishInfo.getObj().getUrl();
                String imgUrl = payFinishInfo.getObj().getIcon();
                share(WechatMoments.NAME, title, url, summary, url, imgUrl);
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = payFinishInfo.getObj().getWxTitle();
                String summary = payFinishInfo.getObj().getWxSummary();
                String url = payFinishInfo.getObj().getUrl();
                String imgUrl = payFinishInfo.getObj().getIcon();
                share(Wechat.NAME, title, url, summary, url, imgUrl);
            }
        });

        // The whole activity window is dimmed to 0.7 opacity while the popup is open. Without the
        // dismiss listener below, it would stay dimmed.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        // The popup is anchored to the bottom of the view with id container.
        sharePopup.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
    }

    private void share(String platformName, String title, String url, String summary, String link, String imageUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setText(summary);
        // The shared link combines the base link, the user id and the order number. For example,
        // link "L", id "U" and order "O" give "L/U/O". The title URL uses the bare link.
        sp.setUrl(link + "/" + MyApp.get_id() + "/" + orderNo);
        sp.setImageUrl(imageUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        // ShareSDK looks up the platform by name, which is WechatMoments.NAME or Wechat.NAME here.
        // The listener only shows toasts, and cancelling does nothing.
        Platform sharePlatform = ShareSDK.getPlatform(platformName);

        sharePlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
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
        sharePlatform.share(sp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the page, for example from a payment app, makes the commit button usable
        // again after a tap disabled it.
        commitText.setEnabled(true);
        commitText.setClickable(true);
        Bundle bundle = getIntent().getExtras();
        // Both branches run the same two checks, and both checks can fire in a single resume. The
        // first finishes with 10086 when the application's WeChat success flag is set. The second
        // finishes with 10087 when the "wxback" preference is true.
        if (bundle.getBoolean("isMycome", false)) {
            // The flag is cleared first, so a later resume cannot report the same payment again.
            if (MyApp.isWxRewardSuccess()) {
                MyApp.setWxRewardSuccess(false);
                MobclickAgent.onEvent(ChoiceZFActivity.this, "鉴定支付成功");
                final Intent intent = new Intent();
                intent.putExtra("errCode", 0);
                setResult(10086, intent);
                PrefsUtil.getDefaultEditor(ChoiceZFActivity.this).putInt("errCode", 11).commit();
                finish();
            }
            if (PrefsUtil.getDefaultPrefs(ChoiceZFActivity.this).getBoolean("wxback", false)) {
                MyApp.setWxRewardSuccess(false);
                final Intent intent = new Intent();
                // The failure passes on the errCode stored in preferences, or 1 if none is stored.
                // Afterwards it writes 11 and clears "wxback", so the next resume does not repeat
                // this.
                intent.putExtra("errCode", PrefsUtil.getDefaultPrefs(ChoiceZFActivity.this).getInt("errCode", 1));
                setResult(10087, intent);
                PrefsUtil.getDefaultEditor(ChoiceZFActivity.this).putInt("errCode", 11).commit();
                PrefsUtil.getDefaultEditor(ChoiceZFActivity.this).putBoolean("wxback", false).commit();
                finish();
            }
        } else {
            if (MyApp.isWxRewardSuccess()) {
                MyApp.setWxRewardSuccess(false);
                MobclickAgent.onEvent(ChoiceZFActivity.this, "鉴定支付成功");
                final Intent intent = new Intent();
                intent.putExtra("errCode", 0);
                setResult(10086, intent);
                PrefsUtil.getDefaultEditor(ChoiceZFActivity.this).putInt("errCode", 11).commit();
                finish();
            }
            if (PrefsUtil.getDefaultPrefs(ChoiceZFActivity.this).getBoolean("wxback", false)) {
                MyApp.setWxRewardSuccess(false);
                final Intent intent = new Intent();
                intent.putExtra("errCode", PrefsUtil.getDefaultPrefs(ChoiceZFActivity.this).getInt("errCode", 1));
                setResult(10087, intent);
                PrefsUtil.getDefaultEditor(ChoiceZFActivity.this).putInt("errCode", 11).commit();
                PrefsUtil.getDefaultEditor(ChoiceZFActivity.this).putBoolean("wxback", false).commit();
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here instead of the default finish. Outside the isMycome flow, it opens
        // the guide dialog. Other keys keep their default action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromMyCome) {
                finish();
            } else {
                EventTracker.track("付款页面_按键取消_点击_Android", "", ChoiceZFActivity.this, true);
                showWechatGuideDialog();
            }
        }
        // For Back, the || short-circuits, so super.onKeyDown never runs and the activity is not
        // finished by default.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choice_zf_activity;
    }

    /**
     * Reuses the view_dialog layout with the old content hidden and a guide image shown. It
     * overwrites the shared dialog fields in the same way showPayResultDialog does.
     */
    public void showWechatGuideDialog() {
        dialog = new Dialog(ChoiceZFActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(ChoiceZFActivity.this);

        View layout = inflater.inflate(R.layout.view_dialog, null);
        // A transparent window background, so only the inflated layout is visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(layout);
        finishView = layout.findViewById(R.id.cview_finfish);
        resultText = (TextView) layout.findViewById(R.id.text_result);
        closeText = (TextView) layout.findViewById(R.id.text_sphjm);
        resultLayout = (LinearLayout) layout.findViewById(R.id.lin_result);
        shareLayout = (LinearLayout) layout.findViewById(R.id.lin_yesfhb);
        nameText = (TextView) layout.findViewById(R.id.text_name);
        summaryText = (TextView) layout.findViewById(R.id.text_summary);
        cancelText = (TextView) layout.findViewById(R.id.text_payquxiao);
        shareText = (TextView) layout.findViewById(R.id.text_fb);
        showImage = (ImageView) layout.findViewById(R.id.img_show);
        oldShowLayout = (LinearLayout) layout.findViewById(R.id.lin_oldshow);
        // The image comes from a fixed URL constant, not from any server response.
        Glide.with(this).load(AppConstants.URL_PAY_GUIDE_IMAGE).into(showImage);
        oldShowLayout.setVisibility(View.GONE);
        showImage.setVisibility(View.VISIBLE);
        dialog.show();
        // Tapping the image copies the "WX" preference text to the clipboard. It then leaves the
        // page with result 10000 and an empty intent.
        showImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("取消付款_鉴定付款_点击_Android", "", ChoiceZFActivity.this, true);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(PrefsUtil.getDefaultPrefs(ChoiceZFActivity.this).getString("WX", null));
                dialog.dismiss();
                Intent intent = new Intent();
                setResult(10000, intent);
                finish();
            }
        });

        // The close text only dismisses the dialog, leaving the user on the payment page.
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window dialogWindow = dialog.getWindow();
        lp.copyFrom(dialogWindow.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The width fills the screen, but the height is a fixed number of pixels instead of the
        // WRAP_CONTENT used in showPayResultDialog.
        lp.height = 1090;
        dialogWindow.setAttributes(lp);

        // Back and outside taps do not close the guide. Only the image or the close text ends it.
        dialog.setCancelable(false);
    }
}
