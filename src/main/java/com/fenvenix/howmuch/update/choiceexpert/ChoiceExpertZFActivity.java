/*
 * Runs the payment page for an appraisal order. It reads the expert, price and tier from the
 * launching intent, lets the user pick a coupon and Alipay or WeChat Pay, and hands the outcome
 * back through setResult before finishing. Requests go through MinePayPresenter, and handleMessage
 * reacts to numbered messages: price info (123) and the coupon check (111) lead to a discount
 * lookup (2), which sets discountCents, couponNo and payMethod, the values every order-creation
 * call sends. Order replies (4, 5) store pay data in preferences and start the payment SDK on a
 * background thread after a random delay. Alipay outcomes return as message 6, while WeChat
 * outcomes are settled by onWechatPayResult or by flags read in onResume. The cancel dialog and
 * the result dialog rebuild the same dialog and view fields, so the one built last owns them.
 */
package com.fenvenix.howmuch.update.choiceexpert;

import android.app.Dialog;
import android.content.ClipboardManager;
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
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Bean.Common.DiscountMallBean;
import com.fenvenix.howmuch.Bean.Common.UrgentPriceBean;
import com.fenvenix.howmuch.Bean.Home.AlipayInfoBean;
import com.fenvenix.howmuch.Bean.Home.PayFinishBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Common.Views.GlideRoundTransform;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.PrefsWriter;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Common.View.ChoseCouponJDActivity;
import com.fenvenix.howmuch.Pro.Home.AlipayResult;
import com.fenvenix.howmuch.Pro.Mine.model.MinePayModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.MinePayPresenter;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ChoiceExpertZFActivity extends MvpAcitivity  {
    /**
     * Set from MyApp.getMsgApi in initViews and used only by message 5 to send the WeChat PayReq.
     */
    public IWXAPI wxApi;

    /**
     * Zero means no expert was chosen: the commit handler then shows a toast and finishes instead
     * of creating an order.
     */
    private int mallId;
    /**
     * Passed unchanged as the last argument of every order-creation call.
     */
    private String chargeType;
    private String price;
    private String originPrice;
    private String expertName;
    private String shows;
    private String imageUrl;
    /**
     * 1 selects Alipay, 2 WeChat Pay and 3 the order that needs no further payment; the commit
     * handler picks the presenter call by this value. Only the two pay rows set 1 or 2, only
     * message 2 sets 3, and restorePayMethod moves 3 back to 1 or 2.
     */
    private int payMethod=1;
    /**
     * Sent to loadCoupon, loadDiscount and the coupon chooser, so all coupon lookups use the same
     * service type.
     */
    private String serviceType="PayServiceTypeUserAppointJian";
    private String referId;
    /**
     * Read from the isJD extra; selects the tier text in initViews and is saved to preferences
     * under isJD when an order reply arrives.
     */
    private String chargeSettingType;
    private LinearLayout momentsLayout,wechatLayout;
    private boolean shouldPay;
    /**
     * Set by onPayFinish and read by both share clicks, so the share popup works only after
     * onPayFinish has stored a result.
     */
    private PayFinishBean payFinishBean;
    /**
     * Read once in initViews. When true, back and pay outcomes close the page at once; when false,
     * back opens the cancel dialog and a WeChat success shows the result dialog first.
     */
    private boolean isMyCome;
    /**
     * Shared by showResultDialog and showCancelDialog; each call replaces it and rebinds the
     * dialog view fields below.
     */
    private Dialog dialog;
    /**
     * From the orderNO extra; sent with every order and appended to the shared link in
     * shareToPlatform.
     */
    private String orderNo;
    private String couponNo;
    private String goodAtDescription;
    /**
     * Sent to order creation: the price once message 123 brings it, until a discount response
     * (message 2) overwrites it; choosing no coupon returns it to the price.
     */
    private int discountCents=10;
    /**
     * The price times 100 from message 123, kept so that choosing no coupon can put discountCents
     * back to the undiscounted amount.
     */
    private int priceCents=10;
    private PopupWindow sharePopup;
    /**
     * From the isjd extra: zero shows the title bar with its cancel action, any other value shows
     * the jd layout, which opens the cancel dialog when tapped.
     */
    private int jdMode;
    private String payType;
    private RelativeLayout couponRow;
    private RelativeLayout alipayRow;
    private RelativeLayout wechatRow;
    private ImageView titleImage;
    private TextView alipayCheck;
    private TextView wechatCheck;
    private TextView alipayCheckSecondary;
    private TextView wechatCheckSecondary;
    private TextView dismissButton;
    private TextView oldPriceText;
    private TextView newPriceText;
    private TextView titleText;
    private TextView contentText;
    private TextView newMoneyText;
    private TextView couponNameText;
    private TextView payAmountText;
    private TextView payableText;
    private TextView commitButton;
    private LinearLayout payMethodLayout;
    private LinearLayout jdLayout;
    private TextView introText;
    private View dialogView;
    private LinearLayout resultLayout;
    private TextView resultText;
    private LinearLayout shareRewardLayout;
    private LinearLayout titleLayout;
    //专家信息
    private ImageView headImage;
    private TextView expertNameView;
    private TextView showsText;
    private TextView moneyText;
    private ImageView topBackground;
    private TextView payNameText;
    private TextView summaryText;
    private TextView cancelPayText;
    private TextView shareButton;
    //二次确认弹窗
    private ImageView showImage;
    private LinearLayout oldShowLayout;
    /**
     * Text shown in the coupon rows. It starts as the price extra at the end of initViews and is
     * replaced by the price in message 123.
     */
    private String payAmount;
    /**
     * From the tjname extra; when present, one tracking event is sent on create with true and the
     * same event name on destroy with false.
     */
    private String trackingName;
    private String appraisalType;

    @Override
    protected BasePresenter newPresenter() {
        // Every presenter use in this class casts to MinePayPresenter, so createPresenter must
        // keep returning that type.
        return createPresenter();
    }

    @Override
    protected void onDestroy() {
        // The base cleanup runs first; the tracking call after it only needs trackingName and this
        // context.
        super.onDestroy();
        if (trackingName != null) {
            EventTracker.track("支付页_鉴定" + trackingName + "_Android","",this,false);
        }
    }

    @Override
    protected void initViews() {
        // Extras are read before any view is bound, because the view setup below depends on
        // jdMode, isMyCome and chargeSettingType.
        MobclickAgent.onEvent(ChoiceExpertZFActivity.this,"支付页");

        mallId=getIntent().getIntExtra("mallId",0);
        chargeType=getIntent().getStringExtra("chargeType");
        // Keys are read exactly as spelled here (pirce, orginPrice); a caller using other
        // spellings leaves price and originPrice null.
        price=getIntent().getStringExtra("pirce");
        originPrice=getIntent().getStringExtra("orginPrice");

        expertName=getIntent().getStringExtra("name");
        shows=getIntent().getStringExtra("shows");
        imageUrl=getIntent().getStringExtra("img");
        goodAtDescription=getIntent().getStringExtra("beGoodDescribe");

        trackingName = getIntent().getStringExtra("tjname");

        if (trackingName != null) {
            EventTracker.track("支付页_鉴定" + trackingName + "_Android","",this,true);
        }

        // isMyCome must be read before setupCloseAction runs, because that method picks the title
        // bar style from it.
        jdMode = getIntent().getIntExtra("isjd",0);
        isMyCome=getIntent().getBooleanExtra("isMycome",false);

        jdLayout = (LinearLayout) findViewById(R.id.rel_jd);
        titleLayout = (LinearLayout)findViewById(R.id.lin_tit);
        // Zero keeps the normal title bar; any other value hides it and uses the jd layout as the
        // cancel entry.
        if (jdMode == 0) {
            setupCloseAction();
            jdLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
            jdLayout.setVisibility(View.VISIBLE);
            titleImage = (ImageView) findViewById(R.id.tit_img);
            jdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.track("取消付款_鉴定付款_点击_Android", "", ChoiceExpertZFActivity.this, true);
                    showCancelDialog();
                }
            });
        }


        // The API object must be ready before a WeChat order reply (message 5) can send its
        // request.
        wxApi = MyApp.getMsgApi();
        referId=getIntent().getStringExtra("referID");
        shouldPay=getIntent().getBooleanExtra("shouldPay",false);
        orderNo=getIntent().getStringExtra("orderNO");
        payType=getIntent().getStringExtra("type");
        chargeSettingType=getIntent().getStringExtra("isJD");

        introText = (TextView) findViewById(R.id.text_showjj);
        introText.setText(goodAtDescription);
        headImage = (ImageView) findViewById(R.id.img_head);
        expertNameView = (TextView) findViewById(R.id.text_expert_name);
        showsText = (TextView) findViewById(R.id.text_shows);
        moneyText = (TextView) findViewById(R.id.text_money);
        // The image is center-cropped and then given rounded corners with radius 4; ic_moren is
        // shown if loading fails.
        Glide.with(this).load(imageUrl).error(R.mipmap.ic_moren).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(this), new GlideRoundTransform(this,4)}).into(headImage);
        expertNameView.setText(expertName);
        showsText.setText("擅长："+shows);
        moneyText.setText(price);

        alipayRow = (RelativeLayout) findViewById(R.id.rel_zfb);
        wechatRow = (RelativeLayout) findViewById(R.id.rel_wx);
        alipayCheck = (TextView) findViewById(R.id.text_zdbselect);
        wechatCheck = (TextView) findViewById(R.id.text_wxselect);
        alipayCheckSecondary = (TextView) findViewById(R.id.text_zdbselectk);
        wechatCheckSecondary = (TextView) findViewById(R.id.text_wxselectk);
        topBackground = (ImageView) findViewById(R.id.img_topbg);
        Glide.with(this).load(getIntent().getStringExtra("topimg")).into(topBackground);

        // The two pay rows toggle four marks so that only the chosen row shows its selected mark;
        // restorePayMethod later reads alipayCheck's visibility to recover the choice.
        alipayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCheck.setVisibility(View.VISIBLE);
                wechatCheck.setVisibility(View.INVISIBLE);
                alipayCheckSecondary.setVisibility(View.GONE);
                wechatCheckSecondary.setVisibility(View.VISIBLE);
                payMethod=1;
            }
        });
        // Mirror of the Alipay row: shows the WeChat mark and sets payMethod to 2.
        wechatRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCheck.setVisibility(View.INVISIBLE);
                wechatCheck.setVisibility(View.VISIBLE);
                alipayCheckSecondary.setVisibility(View.VISIBLE);
                wechatCheckSecondary.setVisibility(View.GONE);
                payMethod=2;
            }
        });

        oldPriceText = (TextView) findViewById(R.id.text_oldmoney);
        newPriceText = (TextView) findViewById(R.id.text_newmoney);
        titleText = (TextView) findViewById(R.id.text_tit);
        contentText = (TextView) findViewById(R.id.text_content);

        // chargeSettingType comes from the "isJD" extra, so the caller must pass it for equals to be
        // callable. Any value other than the two tier names leaves appraisalType and payAmount
        // unset here.
        if (chargeSettingType.equals("ChargeSettingTypeUrgent")) {
            payAmount="99";
            titleText.setText("首席鉴定");
            contentText.setText("工作时间2小时内完成鉴定");
            appraisalType="Urgent";
            serviceType="PayServiceTypeUserAppointJian";
        } else if (chargeSettingType.equals("ChargeSettingTypeFree")) {
            titleText.setText("平台鉴定");
            contentText.setText("工作时间4小时内完成鉴定");
            appraisalType="NormalAppraisal";
            serviceType="PayServiceTypeUserAppointJian";
            payAmount="49";
        }
        // Runs after the tier branch, so the title always reads as the plain pay title and only
        // contentText keeps the tier text.
        titleText.setText("付款");

        couponNameText = (TextView) findViewById(R.id.text_name_yhq);
        newMoneyText = (TextView) findViewById(R.id.img_newmony);
        payableText = (TextView) findViewById(R.id.text_shifu);
        payAmountText = (TextView) findViewById(R.id.text_yfje);
        commitButton = (TextView) findViewById(R.id.text_commit);
        payMethodLayout = (LinearLayout) findViewById(R.id.lin_zfwx);
        couponRow = (RelativeLayout) findViewById(R.id.rel_choiceyh);

        // The button starts enabled; the commit handler disables it and onResume enables it again.
        commitButton.setEnabled(true);
        commitButton.setClickable(true);

        // Launches the coupon chooser with request code 3, which onActivityResult matches;
        // serviceType tells the chooser which coupons apply.
        couponRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ChoiceExpertZFActivity.this,"点击鉴定优惠券选择");
                EventTracker.track("鉴定优惠券选择_点击_Android","",ChoiceExpertZFActivity.this,true);
                Intent intent = new Intent(ChoiceExpertZFActivity.this, ChoseCouponJDActivity.class);
                intent.putExtra("types", serviceType);
                String couponOrderStr = "";
                intent.putExtra("orderStr", couponOrderStr);
                intent.putExtra("flag", 1);
                boolean needMarketValue = getIntent().getBooleanExtra("needRecoveryValue", false);
                boolean needRecoveryValue = getIntent().getBooleanExtra("needMarketValue", false);
                intent.putExtra("needMarketValue", needMarketValue);
                intent.putExtra("needRecoveryValue",needRecoveryValue);
                startActivityForResult(intent, 3);
            }
        });

        // Shows loading and disables the button before the presenter call, so repeated taps cannot
        // start a second order while one is pending.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("确认支付_鉴定_点击_Android","",ChoiceExpertZFActivity.this,true);
                showLoading();
                commitButton.setEnabled(false);
                commitButton.setClickable(false);
                // payMethod holds one value at a time, so at most one of the three order calls
                // runs per tap.
                if (payMethod==1) {
                    //支付宝
                    if (mallId==0){
                      showToast("请重新选择鉴定师");
                      finish();
                    }else {
                        ((MinePayPresenter) getPresenter()).createAlipayOrder(referId, MyApp.get_id(), discountCents, orderNo, couponNo, 1, "12", mallId, chargeType);
                    }
                }else if(payMethod==2){
                    //微信
                    if (mallId==0){
                        showToast("请重新选择鉴定师");
                        finish();
                    }else {
                        ((MinePayPresenter) getPresenter()).createWechatOrder(referId, MyApp.get_id(), discountCents, orderNo, couponNo, 2, "12", mallId, chargeType);
                    }
                }
                // Reached only after message 2 reported a discounted price of zero or less, so
                // this order is created without opening a payment app.
                if(payMethod==3){
                    //优惠后无需另付
                    if (mallId==0){
                        showToast("请重新选择鉴定师");
                        finish();
                    }else {
                        ((MinePayPresenter) getPresenter()).createFreeOrder(referId, MyApp.get_id(), discountCents, orderNo, couponNo, 3, "12", mallId, chargeType);
                    }
                }
            }
        });

        // Replaces any tier amount set above with the price extra; message 123 may replace it
        // again with the price from its data.
        payAmount=price+"";
        oldPriceText.setText("原价："+originPrice);
        newPriceText.setText(price+"");
        // The loading state stays until the coupon check finishes: message 111 hides it when there
        // is no coupon, and message 2 hides it in both of its cases.
        showLoading();
        ((MinePayPresenter) getPresenter()).loadCoupon(true, MyApp.get_id(), null, serviceType);//检查优惠券

    }

    /**
     * Called only when jdMode is zero. When isMyCome is true it shows a back arrow that finishes;
     * otherwise it shows a left cancel text that opens the cancel dialog.
     */
    private void setupCloseAction() {
        TitleBarHelper.TitleBarBuilder builder = TitleBarHelper.with(this);
        if (isMyCome) {
            builder.setTitle("服务选择").setBackVisible(true).setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            TitleBarHelper.with(this)
                    .setTitle("付款")
                    .setLeftText("取消付款")
                    .setRightVisible(false)
                    .setBackVisible(false)
                    .setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isMyCome) {
                                finish();
                            } else {
                                EventTracker.track("取消付款_鉴定付款_点击_Android","",ChoiceExpertZFActivity.this,true);
                                showCancelDialog();
                            }
                        }
                    });
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // nextInt(1500) gives 0 to 1499, and taking it modulo 1001 folds that into 0 to 1000, so
        // the delay lies between 500 and 1500 ms; for example 1200 gives 199 + 500 = 699 ms.
        int delay = new Random().nextInt(1500)%(1001) + 500;
        switch (msg.what){
            //价格信息
            case 123:
                // Price info: on success it sets payAmount, priceCents and discountCents and shows
                // both prices, and in every case it runs the coupon check again.
                UrgentPriceBean urgentPriceBean = (UrgentPriceBean) msg.obj;
                if (urgentPriceBean.isState()) {
                    payAmount=urgentPriceBean.getPirce()+"";
                    // The float price is scaled by 100 and rounded, so 49.5 becomes 4950;
                    // discountCents gets the same value so an order made before any coupon step
                    // sends the full price.
                    priceCents=Math.round(urgentPriceBean.getPirce()*100);
                    discountCents=priceCents;
                    oldPriceText.setText("原价："+urgentPriceBean.getOrginPrice());
                    newPriceText.setText(urgentPriceBean.getPirce()+"");
                }
                ((MinePayPresenter) getPresenter()).loadCoupon(true, MyApp.get_id(), null, serviceType);//检查优惠券
                break;
            case 111:
                // Result of the coupon check: a usable coupon leads to a discount lookup, and
                // anything else shows the page with no discount.
                ChoseCouponBean chosecoupon = (ChoseCouponBean) msg.obj;
                if (chosecoupon.isState() && chosecoupon.getObj() != null) {
                    // The reply to loadDiscount arrives as message 2, which also hides the loading
                    // state.
                    String no = chosecoupon.getObj().getNo();
                    ((MinePayPresenter) getPresenter()).loadDiscount(serviceType,no);

                }else{
                    // Shows the undiscounted payAmount in both amount rows and a zero discount;
                    // discountCents keeps its current value.
                    couponNameText.setText("未使用优惠");
                    newMoneyText.setText("￥"+payAmount);
                    payableText.setText("￥"+payAmount);
                    payAmountText.setText("已优惠 ￥0.00");
                    hideLoading();
                }
                break;
            case 2:
                DiscountMallBean discountMallBean=(DiscountMallBean)msg.obj;
                if(discountMallBean.isState()){
                    // The discounted price from the response sets the payable amount and, below,
                    // discountCents.
                    float discountPrice = discountMallBean.getObj().getDiscountPrice();
                    // The saving shown to the user is the original price minus the discounted
                    // price: 99 and 79 give 20.
                    float defrentPrice = discountMallBean.getObj().getOrginPrice() - discountPrice;
                    // The field couponNo is set here and cleared when no coupon is chosen, and every
                    // order-creation call sends it, so it stays null until a discount has been loaded.
                    couponNo=discountMallBean.getObj().getNo();

                    // A positive price keeps the payment choices and puts back a payMethod of 3
                    // left by an earlier coupon; zero or less hides them and sets payMethod to 3,
                    // so commit creates the order with no payment, e.g. original 49 and discounted
                    // 0.
                    if (discountPrice> 0) {
                        restorePayMethod();
                        payMethodLayout.setVisibility(View.VISIBLE);
                    } else {
                        payMethod = 3;
                        payMethodLayout.setVisibility(View.GONE);
                    }
                    couponNameText.setText("-￥"+defrentPrice);
                    newMoneyText.setText(discountPrice+"");
                    payableText.setText("￥"+discountPrice);
                    payAmountText.setText("已优惠 ￥"+defrentPrice);
                    // The price is scaled by 100 and rounded: 12.5 becomes 1250. This value
                    // replaces the default of 10 and is sent by every order-creation call.
                    discountCents=Math.round(discountPrice*100);
                }else{
                    // On failure only the error is shown; couponNo, discountCents and payMethod
                    // keep their previous values.
                    showErrorToast(discountMallBean.getMsg());
                }
                hideLoading();
                break;
            case 4://支付宝支付
                // Alipay order reply: the pay string is stored with zfflag 1 and the tier before
                // the SDK starts.
                dismissLoading();
                ComResultObjBean<AlipayInfoBean> alipayInfoBean = (ComResultObjBean<AlipayInfoBean>)msg.obj;
                PrefsWriter.getInstance(this).put("zfflag", "1");
                PrefsWriter.getInstance(this).put("isJD", chargeSettingType);
                PrefsWriter.getInstance(this).put("zfbBean", alipayInfoBean.getObj().getAttachInfo());
                final String zfbInfo = alipayInfoBean.getObj().getAttachInfo();
                // startAlipay runs on a new thread after the random delay, so the UI thread is not
                // held while the SDK runs.
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delay);
                            ((MinePayPresenter) getPresenter()).startAlipay(zfbInfo);
                        }catch (InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                }.start();
               break;
            case 5://微信支付
                dismissLoading();
                // WeChat order reply: each field of the pay request is saved under its own
                // preference key, with zfflag 2, before the request is sent.
                MyApp.setPayMsg("加急");
                ComResultObjBean<WechatInfoBean> comResultObjBean = (ComResultObjBean<WechatInfoBean>)msg.obj;
                WechatInfoBean.AttachInfoBean info=comResultObjBean.getObj().getAttachInfo();
                PrefsWriter.getInstance(this).put("isJD", chargeSettingType);
                PrefsWriter.getInstance(this).put("zfflag", "2");
                PrefsWriter.getInstance(this).put("appId", info.getAppId());
                PrefsWriter.getInstance(this).put("partnerId", info.getPartnerId());
                PrefsWriter.getInstance(this).put("prepayId", info.getPrepayId());
                PrefsWriter.getInstance(this).put("packageValue", info.getPackageX());
                PrefsWriter.getInstance(this).put("nonceStr", info.getNonceStr());
                PrefsWriter.getInstance(this).put("timeStamp", info.getTimeStamp());
                PrefsWriter.getInstance(this).put("sign", info.getPaySign());
                // The PayReq is built from the same fields that were just saved.
                final PayReq payReq = new PayReq();
                payReq.appId = info.getAppId();
                payReq.partnerId = info.getPartnerId();
                payReq.prepayId = info.getPrepayId();
                payReq.packageValue = info.getPackageX();
                payReq.nonceStr = info.getNonceStr();
                payReq.timeStamp = info.getTimeStamp();
                payReq.sign = info.getPaySign();
                // sendReq runs on a new thread after the random delay; an interrupt during the
                // sleep skips the send and only prints the stack trace.
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delay);
                            wxApi.sendReq(payReq);
                        }catch (InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                }.start();

                break;

            case 6:
                // The Alipay outcome arrives as a map, which AlipayResult wraps to give the status
                // string.
                AlipayResult alipayResult = new AlipayResult((Map<String, String>) msg.obj);
                String resultStatus = alipayResult.getResultStatus();
                // Both branches do the same thing: success sets result code 10086 with errCode 0,
                // any other status sets 10087 with errCode -1, and then the page finishes.
                if (isMyCome) {
                    Intent intent = new Intent();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventTracker.track("支付成功_鉴定点击_Android","",this,true);
                        intent.putExtra("errCode", 0);
                        setResult(10086, intent);
                    } else {
                        intent.putExtra("errCode", -1);
                        setResult(10087, intent);
                    }
                    // Stores 11 under the errCode key, the same key onResume forwards when the
                    // wxback flag is set.
                    PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                    finish();
                } else {
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    Intent intent = new Intent();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventTracker.track("支付成功_鉴定点击_Android","",this,true);
                        intent.putExtra("errCode", 0);//表示成功
                        setResult(10086, intent);
                    } else {
                        intent.putExtra("errCode", -1);//表示失败
                        setResult(10087, intent);
                    }
                    PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                    finish();
                }

                break;
        }
    }

    /**
     * Builds the presenter with a fresh MinePayModel.
     */
    protected MinePayPresenter createPresenter() {
        return new MinePayPresenter(this, new MinePayModel());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the coupon chooser launched with request code 3 is handled, and only when it
        // returns RESULT_OK; data must then carry extras.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // This local shadows the field couponNo. Choosing no coupon resets the field, the
            // amount and payMethod; otherwise they change when a discount response (message 2)
            // arrives.
            String couponNo = bundle.getString("str_no","no");
            // A missing str_no key falls back to no, so it is handled like an explicit choice of
            // no coupon.
            if(couponNo.equals("no")){
                this.couponNo = null;
                // Putting back the value saved by message 123 means the next order sends the
                // undiscounted amount.
                discountCents = priceCents;
                restorePayMethod();
                payMethodLayout.setVisibility(View.VISIBLE);
                couponNameText.setText("未使用优惠券");
                newMoneyText.setText(payAmount);
                payableText.setText("￥"+payAmount);
                payAmountText.setText("已优惠 ￥0.00");
            }else{
                ((MinePayPresenter) getPresenter()).loadDiscount(serviceType,couponNo);
            }
        }
    }

    /**
     * Undoes a payMethod of 3 by taking the choice the check marks still show: Alipay if its mark
     * is visible, otherwise WeChat.
     */
    private void restorePayMethod() {
        if (payMethod == 3) {
            payMethod = alipayCheck.getVisibility() == View.VISIBLE ? 1 : 2;
        }
    }

    /**
     * Hops to the UI thread because it changes views and may finish the activity. isMycome is read
     * from the intent extras, so they must be present.
     */
    public void onWechatPayResult(final ComResultObjBean<WechatInfoBean> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    MobclickAgent.onEvent(ChoiceExpertZFActivity.this,"鉴定支付成功");
                    if (getIntent().getExtras().getBoolean("isMycome", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("errCode", 0);
                        setResult(10086, intent);
                        PrefsUtil.getDefaultEditor(ChoiceExpertZFActivity.this).putInt("errCode", 11).commit();
                        finish();
                    } else {
                        // Success without isMyCome opens the result dialog, which then asks for
                        // pay-finish data.
                        showResultDialog(0);
                    }
                } else {
                    showToast(result.getMsg());
                    if (getIntent().getExtras().getBoolean("isMycome", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("errCode", -1);
                        setResult(10087, intent);
                        PrefsUtil.getDefaultEditor(ChoiceExpertZFActivity.this).putInt("errCode", 11).commit();
                        finish();
                    } else {
                        showResultDialog(-1);
                    }
                }
            }
        });
    }

    /**
     * Builds the result dialog and binds its view fields. For type 0 it only asks for pay-finish
     * data and onPayFinish shows the dialog later; any other type shows the failure text at once.
     */
    public void showResultDialog(final int type) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(this).inflate(R.layout.view_dialog, null);
        dialog.setContentView(rootView);
        dialogView = rootView.findViewById(R.id.cview_finfish);
        resultText = (TextView) rootView.findViewById(R.id.text_result);
        dismissButton = (TextView) rootView.findViewById(R.id.text_sphjm);
        resultLayout = (LinearLayout) rootView.findViewById(R.id.lin_result);
        shareRewardLayout = (LinearLayout) rootView.findViewById(R.id.lin_yesfhb);
        payNameText = (TextView) rootView.findViewById(R.id.text_name);
        summaryText = (TextView) rootView.findViewById(R.id.text_summary);
        cancelPayText = (TextView) rootView.findViewById(R.id.text_payquxiao);
        shareButton = (TextView) rootView.findViewById(R.id.text_fb);
        // onPayFinish fills the views bound just above, so it has to run after this call.
        if (type == 0) {
            ((MinePayPresenter) getPresenter()).loadPayFinish();
        } else {
            resultText.setText("支付失败！");
            dialog.show();
        }
        // After a success the dismiss button returns code 10086 and finishes; after a failure it
        // only closes the dialog so the user can try again.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("errCode", 0);
                    setResult(10086, intent);
                    PrefsUtil.getDefaultEditor(ChoiceExpertZFActivity.this).putInt("errCode", 11).commit();
                    finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        // The window attributes are copied and widened to full width before the dialog is shown by
        // this method or by onPayFinish.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window dialogWindow = dialog.getWindow();
        params.copyFrom(dialogWindow.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
        // Not cancelable, so back or an outside tap cannot close it; only the dialog's own buttons
        // can.
        dialog.setCancelable(false);
    }
    /**
     * Runs on the UI thread, stores the result for the share popup, and shows the dialog that
     * showResultDialog prepared.
     */
    public void onPayFinish(final PayFinishBean result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payFinishBean = result;
                if (result.isState()) {
                    // Only an object state of 1 swaps in the reward panel; any other state, or a
                    // failed request, shows the plain success text.
                    if (result.getObj().getState() == 1) {
                        resultLayout.setVisibility(View.GONE);
                        shareRewardLayout.setVisibility(View.VISIBLE);
                        payNameText.setText(result.getObj().getName());
                        summaryText.setText(result.getObj().getSummary());
                        // The cancel text in the reward panel only closes the dialog and leaves
                        // the page open.
                        cancelPayText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        shareButton.setText(result.getObj().getButtonTitle());
                        // The share button closes the dialog and opens the share popup, which
                        // reads payFinishBean stored above.
                        shareButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                showSharePopup();
                            }
                        });
                        dialog.show();
                    } else {
                        resultLayout.setVisibility(View.VISIBLE);
                        shareRewardLayout.setVisibility(View.GONE);
                        resultText.setText("支付成功！");
                        dialog.show();
                    }
                } else {
                    resultLayout.setVisibility(View.VISIBLE);
                    shareRewardLayout.setVisibility(View.GONE);
                    resultText.setText("支付成功！");
                    dialog.show();
                }
            }
        });
    }
    /**
     * Shows a bottom share popup with WeChat and WeChat Moments entries, both built from the
     * stored payFinishBean.
     */
    private void showSharePopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.view_payback_fx, null);
        // The true argument makes the popup focusable, so it takes key and touch input while it is
        // shown.
        sharePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sharePopup.setContentView(popupView);
        sharePopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        momentsLayout = (LinearLayout) popupView.findViewById(R.id.lin_wxpyq);
        wechatLayout = (LinearLayout) popupView.findViewById(R.id.lin_wxpy);
        momentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries pass the same URL twice, as title link and as page link; only the
                // page link gets the user and order suffix.
                shareToPlatform(WechatMoments.NAME, payFinishBean.getObj().getWxTitle(), payFinishBean.getObj().getUrl(), payFinishBean.getObj().getWxSummary(), payFinishBean.getObj().getUrl(), payFinishBean.getObj().getIcon());
            }
        });
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPlatform(Wechat.NAME, payFinishBean.getObj().getWxTitle(), payFinishBean.getObj().getUrl(), payFinishBean.getObj().getWxSummary(), payFinishBean.getObj().getUrl(), payFinishBean.getObj().getIcon());
            }
        });
        // The window is dimmed to 0.7 while the popup is open, and the dismiss listener sets it
        // back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //popWindow隐藏时恢复透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //放在底部显示
        sharePopup.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds webpage share parameters and shares to the named ShareSDK platform, showing a toast
     * on success or error and doing nothing on cancel.
     */
    private void shareToPlatform(String platformName, String title, String titleUrl, String text, String url, String shareImageUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl); // 标题的超链接
        sp.setText(text);
        // The user id and order number are appended to the page link: url u, user 7 and order A1
        // give u/7/A1.
        url = url + "/" + MyApp.get_id() + "/" + orderNo;
        sp.setUrl(url);
        sp.setImageUrl(shareImageUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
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
        platform.share(sp);
    }
    /**
     * Runs each time the page comes back to the front, for example after a payment app returns,
     * and settles WeChat outcomes from flags set elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the disabling done by the commit handler, so a payment can be tried again after
        // returning.
        commitButton.setEnabled(true);
        commitButton.setClickable(true);
        // Both branches run the same two checks; isMycome is read from the intent extras, so they
        // must be present.
        if( getIntent().getExtras().getBoolean("isMycome",false)){
            // A set reward-success flag is cleared, the page reports code 10086 with errCode 0 and
            // finishes.
            if(MyApp.isWxRewardSuccess()){
                MyApp.setWxRewardSuccess(false);
                MobclickAgent.onEvent(ChoiceExpertZFActivity.this,"鉴定支付成功");
                Intent intent = new Intent();
                intent.putExtra("errCode",0);
                setResult(10086, intent);
                PrefsUtil.getDefaultEditor(ChoiceExpertZFActivity.this).putInt("errCode", 11).commit();
                finish();
            }
            // A set wxback flag returns code 10087 with the stored errCode, falling back to 1 when
            // none is stored, then resets errCode to 11 and clears wxback.
            if( PrefsUtil.getDefaultPrefs(ChoiceExpertZFActivity.this).getBoolean("wxback",false)){
                MyApp.setWxRewardSuccess(false);
                Intent intent = new Intent();
                intent.putExtra("errCode", PrefsUtil.getDefaultPrefs(ChoiceExpertZFActivity.this).getInt("errCode", 1));
                setResult(10087, intent);
                PrefsUtil.getDefaultEditor(ChoiceExpertZFActivity.this).putInt("errCode", 11).commit();
                PrefsUtil.getDefaultEditor(ChoiceExpertZFActivity.this).putBoolean("wxback", false).commit();
                finish();
            }
        }else {
            if(MyApp.isWxRewardSuccess()){
                MyApp.setWxRewardSuccess(false);
                MobclickAgent.onEvent(ChoiceExpertZFActivity.this,"鉴定支付成功");
                Intent intent = new Intent();
                intent.putExtra("errCode",0);
                setResult(10086, intent);
                PrefsUtil.getDefaultEditor(ChoiceExpertZFActivity.this).putInt("errCode", 11).commit();
                finish();
            }
            if( PrefsUtil.getDefaultPrefs(ChoiceExpertZFActivity.this).getBoolean("wxback",false)){
                MyApp.setWxRewardSuccess(false);
                Intent intent = new Intent();
                intent.putExtra("errCode", PrefsUtil.getDefaultPrefs(ChoiceExpertZFActivity.this).getInt("errCode", 1));
                setResult(10087, intent);
                PrefsUtil.getDefaultEditor(ChoiceExpertZFActivity.this).putInt("errCode", 11).commit();
                PrefsUtil.getDefaultEditor(ChoiceExpertZFActivity.this).putBoolean("wxback", false).commit();
                finish();
            }
        }
    }
    /**
     * Returns true for the back key, so it does not reach default handling; other keys go to
     * default handling. When isMyCome is false, back opens the cancel dialog instead of closing
     * the page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMyCome) {
                finish();
            } else {
                EventTracker.track("付款页面_按键取消_点击_Android","",this,true);
                showCancelDialog();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the cancel dialog over the same layout as the result dialog: it hides the old panel
     * and shows one image that confirms the cancel.
     */
    public void showCancelDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(this).inflate(R.layout.view_dialog, null);
        // The transparent background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(rootView);
        dialogView = rootView.findViewById(R.id.cview_finfish);
        resultText = (TextView) rootView.findViewById(R.id.text_result);
        dismissButton = (TextView) rootView.findViewById(R.id.text_sphjm);
        resultLayout = (LinearLayout) rootView.findViewById(R.id.lin_result);
        shareRewardLayout = (LinearLayout) rootView.findViewById(R.id.lin_yesfhb);
        payNameText = (TextView) rootView.findViewById(R.id.text_name);
        summaryText = (TextView) rootView.findViewById(R.id.text_summary);
        cancelPayText = (TextView) rootView.findViewById(R.id.text_payquxiao);
        shareButton = (TextView) rootView.findViewById(R.id.text_fb);
        showImage = (ImageView) rootView.findViewById(R.id.img_show);
        oldShowLayout = (LinearLayout) rootView.findViewById(R.id.lin_oldshow);
        // The image comes from AppConstants.CANCEL_PAY_IMAGE.
        Glide.with(this).load(AppConstants.CANCEL_PAY_IMAGE).into(showImage);
        oldShowLayout.setVisibility(View.GONE);
        showImage.setVisibility(View.VISIBLE);
        dialog.show();
        // Tapping the image copies the WX preference value to the clipboard, then closes the
        // dialog and the page with result code 10000.
        showImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("取消付款_鉴定付款_点击_Android","",ChoiceExpertZFActivity.this,true);
                ClipboardManager clipboard = (ClipboardManager) ChoiceExpertZFActivity.this.getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(PrefsUtil.getDefaultPrefs(ChoiceExpertZFActivity.this).getString("WX", null)); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                dialog.dismiss();
                Intent intent = new Intent();
                ChoiceExpertZFActivity.this.setResult(10000, intent);
                ChoiceExpertZFActivity.this.finish();
            }
        });
        // The dismiss button only closes the dialog, so the payment page stays open.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window dialogWindow = dialog.getWindow();
        params.copyFrom(dialogWindow.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width, with a fixed height in pixels rather than the content height used by the
        // result dialog.
        params.height = 1090;
        dialogWindow.setAttributes(params);
        // Not cancelable, so back is ignored while it is open and only the image or the dismiss
        // button closes it.
        dialog.setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        // The layout that initViews binds all its views from.
        return R.layout.choice_expertzf_activity;
    }
}
