/*
 * Runs the checkout screen for an expert appraisal order: initData reads the item and expert from
 * the launching intent, fills the price and item views, and asks the presenter for coupons for the
 * service type. handleMessage then reacts to messages by their what code, turning coupon and
 * discount replies into the amounts shown and the pay type, and turning order replies into an
 * Alipay call or a WeChat PayReq sent after a random 500 to 1500 ms delay. The pay type (1 Alipay,
 * 2 WeChat, 3 when the discounted price is zero or less), the coupon number and the trade number
 * are fields shared by the click handlers, the message cases and onResume. A stored trade number
 * hides the cancel action and makes Back open the cancel dialog. Outcomes from case 6,
 * onWxPayResult and onResume set result 10086 with errCode 0 on success or 10087 on failure and
 * close the screen, except that onWxPayResult without isMycome shows a result dialog instead.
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

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.fenvenix.howmuch.AddNew.bean.ImgInfoBean;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Bean.Common.DiscountMallBean;
import com.fenvenix.howmuch.Bean.Common.UrgentPriceBean;
import com.fenvenix.howmuch.Bean.Home.AlipayInfoBean;
import com.fenvenix.howmuch.Bean.Home.PayFinishBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Common.Views.GlideRoundTransform;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.ChoseCouponJDActivity;
import com.fenvenix.howmuch.Pro.Home.AlipayResult;
import com.fenvenix.howmuch.Pro.Mine.model.MinePayModel;
import com.fenvenix.howmuch.config.AppConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 鉴定师服务支付页
 */

public class ChoiceExpertZFNewActivity extends MvpAcitivity<ChoiceExpertPresenter2> {
    private LinearLayout mLin_tit;
    /**
     * Order number from the latest Alipay or WeChat order reply; while null, Back simply finishes
     * and onResume checks the WeChat return flags, and once set it hides the cancel action and
     * Back opens the cancel dialog.
     */
    private String mTrade_no;
    /**
     * Copied from the item in initData; a value of 0 makes the commit button show a toast and
     * close the screen instead of creating an order.
     */
    private int mEuid;//expert id
    private ImageView mImg_head;
    private TextView mText_expert_name;
    private TextView mText_money;
    private ImageView mImg_topbg;
    private TextView mText_pl;
    private TextView mText_pp;
    /**
     * Holds whichever dialog was built last, the result dialog or the cancel dialog, since both
     * builders assign it and their click handlers dismiss it.
     */
    private Dialog payDialog;
    private TextView mText_result;
    private TextView mText_sphjm;
    private LinearLayout mLin_result;
    private LinearLayout mLin_yesfhb;
    private TextView mText_name;
    private TextView mText_summary;
    private TextView mText_payquxiao;
    private TextView mText_fb;
    private View finishView;
    /**
     * Kept by onPayFinish so the share popup can read the title, summary, link and icon when a
     * share row is tapped.
     */
    private PayFinishBean payFinishBean;
    private LinearLayout mLin_wxpyq;
    private LinearLayout mLin_wxpy;
    private PopupWindow popupWindow;
    public IWXAPI api;
    private RelativeLayout mRel_zfb;
    private RelativeLayout mRel_wx;
    private TextView mText_zdbselect;
    private TextView mText_wxselect;
    private TextView mText_zdbselectk;
    private TextView mText_wxselectk;
    private TextView mText_oldmoney;
    private TextView mText_newmoney;
    private TextView mText_tit;
    private TextView mText_content;
    /**
     * Price from the item, used for the initial new-price label and as the starting priceText.
     */
    private double pays;
    private ImgInfoBean.Items info;
    /**
     * Item id as a string, the form passed to each create-order call.
     */
    private String itemId;
    private String origin;
    /**
     * Price string shown whenever no coupon applies; starts from pays and is replaced by the price
     * from a successful case 123 reply.
     */
    private String priceText;
    //实付金额，单位分
    private int payPeriodCents;
    //支付服务类型
    private String payServiceType;
    //支付方式 1支付宝 2 微信
    private int type;
    /**
     * Whole-number original price shown in the struck "原价" label until a case 123 reply replaces
     * it.
     */
    private int originPrice;
    private String serviceKind;
    /**
     * Read from the intent in initData, but onWxPayResult and onResume read the same extra again
     * from the intent rather than this field.
     */
    private boolean isMycome;
    TitleBarHelper.TitleBarBuilder titleBar;
    private TextView text_name_yhq;
    private TextView text_shifu;
    private TextView text_yfje;
    private TextView text_commit;
    private LinearLayout lin_zfwx;
    private RelativeLayout rel_choiceyh;
    /**
     * Number of the applied coupon, set from a discount reply and cleared when the chooser returns
     * "no"; every create-order call passes it, so a null means no coupon.
     */
    private String couponXNo;
    private TextView img_newmony;
    private ImgInfoBean.Items.ExpInfoE expInfoBean;
    private ImageView img_show;
    private LinearLayout lin_oldshow;

    /**
     * Defaults select Alipay (type 1), assume the screen was not opened with isMycome, and fix the
     * service type string sent with every coupon and discount request; payPeriodCents starts at 10
     * until a discount reply sets it.
     */
    public ChoiceExpertZFNewActivity() {
        payPeriodCents = 10;
        type = 1;
        isMycome = false;
        payServiceType = "PayServiceTypeUserAppointJian";
    }

    @Override
    protected ChoiceExpertPresenter2 createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choice_expertzf_newactivity;
    }

    @Override
    protected void onDestroy() {
        // Paired with the call in initData that passes true for the same event name.
        super.onDestroy();
        EventTracker.track("支付页_Android", "", this, false);
    }

    @Override
    protected void initData() {
        EventTracker.track("支付页_Android", "", this, true);
        com.umeng.analytics.MobclickAgent.onEvent(this, "支付页");
        // Both extras are required: info and expInfoBean are dereferenced immediately, so a
        // missing "infoBean" or "expInfoE" ends here with an exception.
        Bundle bundle = getIntent().getExtras();
        info = (ImgInfoBean.Items) (bundle.get("infoBean"));
        expInfoBean = (ImgInfoBean.Items.ExpInfoE) (bundle.get("expInfoE"));
        mEuid = info.getEuid();
        pays = info.getPrice();
        originPrice = info.getOriginPrice();
        serviceKind = info.getServiceKind();
        mLin_tit = findViewById(R.id.lin_tit);
        isMycome = getIntent().getBooleanExtra("isMycome", false);
        setupTitleBar();
        // WeChat API object from the application, used later by case 5 to send the PayReq.
        api = MyApp.getMsgApi();
        itemId = info.getId() + "";
        mImg_head = findViewById(R.id.img_head);
        mText_expert_name = findViewById(R.id.text_expert_name);
        mText_money = findViewById(R.id.text_money);
        // Loads the item image with a center crop followed by rounded corners of radius 4, falling
        // back to the default picture on error.
        Glide.with(this).load(info.getImgUrl()).error(R.mipmap.ic_moren).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(this), new GlideRoundTransform(this, 4)}).into(mImg_head);
        mText_expert_name.setText(expInfoBean.getName());
        mText_money.setText(info.getPrice() + "");
        mRel_zfb = findViewById(R.id.rel_zfb);
        mRel_wx = findViewById(R.id.rel_wx);
        mText_zdbselect = findViewById(R.id.text_zdbselect);
        mText_wxselect = findViewById(R.id.text_wxselect);
        mText_zdbselectk = findViewById(R.id.text_zdbselectk);
        mText_wxselectk = findViewById(R.id.text_wxselectk);
        mImg_topbg = findViewById(R.id.img_topbg);
        mText_pl = findViewById(R.id.text_pl);
        mText_pp = findViewById(R.id.text_pp);
        mText_pl.setText(info.getClassName());
        mText_pp.setText(info.getBrandName() + "/" + info.getSeriesName());
        Glide.with(this).load(getIntent().getStringExtra("topimg")).into(mImg_topbg);
        //============1支付宝 2 微信======================================
        mRel_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting Alipay shows its tick and hides WeChat's, and sets type 1; restoreType
                // later reads this tick's visibility to recover the method after a type 3
                // discount.
                mText_zdbselect.setVisibility(View.VISIBLE);
                mText_wxselect.setVisibility(View.INVISIBLE);
                mText_zdbselectk.setVisibility(View.GONE);
                mText_wxselectk.setVisibility(View.VISIBLE);
                type = 1;
            }
        });
        mRel_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the Alipay handler: shows the WeChat tick and sets type 2.
                mText_zdbselect.setVisibility(View.INVISIBLE);
                mText_wxselect.setVisibility(View.VISIBLE);
                mText_zdbselectk.setVisibility(View.VISIBLE);
                mText_wxselectk.setVisibility(View.GONE);
                type = 2;
            }
        });
        mText_oldmoney = findViewById(R.id.text_oldmoney);
        mText_newmoney = findViewById(R.id.text_newmoney);
        mText_tit = findViewById(R.id.text_tit);
        mText_content = findViewById(R.id.text_content);
        mText_tit.setText("付款");
        text_name_yhq = findViewById(R.id.text_name_yhq);
        img_newmony = findViewById(R.id.img_newmony);
        text_shifu = findViewById(R.id.text_shifu);
        text_yfje = findViewById(R.id.text_yfje);
        text_commit = findViewById(R.id.text_commit);
        lin_zfwx = findViewById(R.id.lin_zfwx);
        rel_choiceyh = findViewById(R.id.rel_choiceyh);
        text_commit.setEnabled(true);
        text_commit.setClickable(true);
        // Opens the coupon chooser with request code 3, whose reply is handled in
        // onActivityResult; the expert id and class id let the chooser filter coupons for this
        // order.
        rel_choiceyh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.umeng.analytics.MobclickAgent.onEvent(ChoiceExpertZFNewActivity.this, "点击鉴定优惠券选择");
                EventTracker.track("鉴定优惠券选择_点击_Android", "", ChoiceExpertZFNewActivity.this, true);
                Intent intent = new Intent(ChoiceExpertZFNewActivity.this, ChoseCouponJDActivity.class);
                intent.putExtra("types", payServiceType);
                intent.putExtra("orderStr", "");
                intent.putExtra("flag", 1);
                intent.putExtra("needMarketValue", getIntent().getBooleanExtra("needRecoveryValue", false));
                intent.putExtra("needRecoveryValue", getIntent().getBooleanExtra("needMarketValue", false));
                intent.putExtra("euid", info.getEuid());
                intent.putExtra("classid", info.getClassId());
                startActivityForResult(intent, 3);
            }
        });
        text_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("确认支付_鉴定_点击_Android", "", ChoiceExpertZFNewActivity.this, true);
                // The button is disabled before any order request so a double tap cannot create
                // two orders; onResume re-enables it, and nothing else in this handler does.
                showLoading();
                text_commit.setEnabled(false);
                text_commit.setClickable(false);
                // Alipay and WeChat orders pass 0 as the amount argument, while the type 3 order
                // passes payPeriodCents; the method code sent equals the type (1, 2 or 3).
                if (type == 1) {
                    if (mEuid == 0) {
                        showToast("请重新选择鉴定师");
                        finish();
                        return;
                    }
                    getPresenter().createAlipayOrder(itemId, MyApp.get_id(), 0, origin, couponXNo, 1, "12", mEuid, serviceKind);
                } else if (type == 2) {
                    if (mEuid == 0) {
                        showToast("请重新选择鉴定师");
                        finish();
                        return;
                    }
                    getPresenter().createWechatOrder(itemId, MyApp.get_id(), 0, origin, couponXNo, 2, "12", mEuid, serviceKind);
                }
                // Type 3 means the discount covered the whole price, so a coupon order is created
                // with the discounted amount in cents instead of a payment order.
                if (type == 3) {
                    if (mEuid == 0) {
                        showToast("请重新选择鉴定师");
                        finish();
                        return;
                    }
                    getPresenter().createCouponOrder(itemId, MyApp.get_id(), payPeriodCents, origin, couponXNo, 3, "12", mEuid, serviceKind);
                }
            }
        });
        // Initial labels come from the item; a later case 123 or discount reply overwrites them.
        priceText = "" + pays;
        mText_oldmoney.setText("原价：" + originPrice);
        mText_newmoney.setText("" + pays);
        // The loading indicator stays up until case 111 or case 2 calls hideProgress.
        showLoading();
        getPresenter().loadCoupons(true, MyApp.get_id(), null, payServiceType, info.getEuid(), info.getClassId());
    }

    /**
     * Builds the title bar with the left action hidden and a visible right "取消付款" action that
     * opens the cancel dialog; case 6 and onResume hide that action once a trade number exists.
     */
    private void setupTitleBar() {
        //标题栏
        titleBar = TitleBarHelper.with(this);
        titleBar.setTitle("付款").setRightText("取消付款").setLeftVisible(false).setRightVisible(true).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("取消付款_鉴定付款_点击_Android", "", ChoiceExpertZFNewActivity.this, true);
                showCancelPayDialog();
            }
        });

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Dispatches on msg.what: 2 applies a discount, 111 handles the coupon list reply, 123 applies
     * an urgent price, 4 and 5 start Alipay and WeChat payment, and 6 reports the Alipay result.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Random rnd = new Random();
        // nextInt(1500) gives 0 to 1499, the modulo by 1001 maps that to 0 to 1000, and adding 500
        // yields a delay of 500 to 1500 ms; for example 1200 gives 1200 % 1001 = 199, so 699 ms.
        final int delay = rnd.nextInt(1500) % (1500 - 500 + 1) + 500;
        switch (msg.what) {
            // Discount reply: computes the saving as original minus discounted price and switches
            // between paid and coupon-only checkout.
            case 2:
                DiscountMallBean discountMallBean = (DiscountMallBean) msg.obj;
                if (discountMallBean.isState()) {
                    float price = discountMallBean.getObj().getDiscountPrice();
                    // Example: original 50.0 and discounted 30.0 show "-￥20.0" as the coupon line
                    // and "￥30.0" as the amount due.
                    float discountPrice = discountMallBean.getObj().getOrginPrice() - price;
                    couponXNo = discountMallBean.getObj().getNo();
                    // A positive price needs a real payment, so the method rows reappear and a
                    // type 3 from an earlier coupon reverts to the ticked method; a price of zero
                    // or less hides the rows and forces type 3.
                    if (price > 0) {
                        restoreType();
                        lin_zfwx.setVisibility(View.VISIBLE);
                    } else {
                        type = 3;
                        lin_zfwx.setVisibility(View.GONE);
                    }
                    text_name_yhq.setText("-￥" + discountPrice);
                    img_newmony.setText(price + "");
                    text_shifu.setText("￥" + price);
                    text_yfje.setText("已优惠 ￥" + discountPrice);
                    // Converts the float yuan price to cents with rounding, e.g. 30.0 becomes 3000
                    // and 12.34 becomes 1234; only the type 3 order sends this value.
                    payPeriodCents = Math.round(price * 100);
                } else {
                    showMessage(discountMallBean.getMsg());
                }
                hideProgress();
                break;
            // Coupon list reply: when a coupon comes back, its number is sent to loadDiscount and
            // the progress stays up until case 2; otherwise the labels show the undiscounted
            // priceText.
            case 111:
                ChoseCouponBean choseCouponBean = (ChoseCouponBean) msg.obj;
                if (choseCouponBean.isState() && choseCouponBean.getObj() != null) {
                    String no = choseCouponBean.getObj().getNo();
                    getPresenter().loadDiscount(payServiceType, no, info.getEuid(), info.getClassId());
                } else {
                    text_name_yhq.setText("未使用优惠");
                    img_newmony.setText("￥" + priceText);
                    text_shifu.setText("￥" + priceText);
                    text_yfje.setText("已优惠 ￥0.00");
                    hideProgress();
                }
                break;
            // Urgent price reply: on success it replaces priceText and both price labels; coupons
            // are reloaded either way so the discount is based on the current price.
            case 123:
                UrgentPriceBean urgentPriceBean = (UrgentPriceBean) msg.obj;
                if (urgentPriceBean.isState()) {
                    priceText = "" + urgentPriceBean.getPirce();
                    mText_oldmoney.setText("原价：" + urgentPriceBean.getOrginPrice());
                    mText_newmoney.setText("" + urgentPriceBean.getPirce());
                }
                getPresenter().loadCoupons(true, MyApp.get_id(), null, payServiceType, info.getEuid(), info.getClassId());
                break;
            // Alipay order reply: keeps the trade number and hands the order string to payByAlipay
            // on a new thread after the random delay, so the sleep and the payment call stay off
            // the main thread.
            case 4://支付宝
                hideLoading();
                ComResultObjBean<AlipayInfoBean> alipayOrder = (ComResultObjBean<AlipayInfoBean>) msg.obj;
                final String attachInfo = alipayOrder.getObj().getAttachInfo();
                mTrade_no = alipayOrder.getObj().getNo();

                Thread alipayThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delay);
                            getPresenter().payByAlipay(attachInfo);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                alipayThread.start();
                break;
            // WeChat order reply: copies each field of the attach info into a PayReq and sends it
            // through api on a new thread after the random delay.
            case 5://微信
                hideLoading();
                // Marks the pending payment in the application with "加急" before the request is
                // sent.
                MyApp.setPayMsg("加急");
                ComResultObjBean<WechatInfoBean> wechatInfoBean = (ComResultObjBean<WechatInfoBean>) msg.obj;
                mTrade_no = wechatInfoBean.getObj().getNo();
                WechatInfoBean.AttachInfoBean attach = wechatInfoBean.getObj().getAttachInfo();
                final PayReq req = new PayReq();
                req.appId = attach.getAppId();
                req.partnerId = attach.getPartnerId();
                req.prepayId = attach.getPrepayId();
                req.packageValue = attach.getPackageX();
                req.nonceStr = attach.getNonceStr();
                req.timeStamp = attach.getTimeStamp();
                req.sign = attach.getPaySign();
                Thread wechatThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delay);
                            api.sendReq(req);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                wechatThread.start();
                break;
            case 6:
                // A stored trade number hides the cancel action; the Alipay result map is then
                // reported to the caller.
                if (mTrade_no != null) {
                    titleBar.setRightVisible(false);
                }
                {
                    AlipayResult alipayResult = new AlipayResult((Map<String, String>) msg.obj);
                    String resultStatus = alipayResult.getResultStatus();
                    {
                        // Either branch reports status "9000" as success (result 10086, errCode 0)
                        // and any other status as failure (result 10087, errCode -1), then stores
                        // errCode 11 in preferences and closes the screen.
                        if (isMycome) {
                            Intent resultIntent = new Intent();
                            if (TextUtils.equals(resultStatus, "9000")) {
                                EventTracker.track("支付成功_鉴定点击_Android", "", this, true);
                                resultIntent.putExtra("errCode", 0);
                                setResult(10086, resultIntent);
                            } else {
                                int errCode = -1;
                                resultIntent.putExtra("errCode", errCode);
                                setResult(10087, resultIntent);
                            }
                            PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                            finish();
                        } else {
                            Intent resultIntent = new Intent();
                            if (TextUtils.equals(resultStatus, "9000")) {
                                EventTracker.track("支付成功_鉴定点击_Android", "", this, true);
                                resultIntent.putExtra("errCode", 0);
                                setResult(10086, resultIntent);
                            } else {
                                int errCode = -1;
                                resultIntent.putExtra("errCode", errCode);
                                setResult(10087, resultIntent);
                            }
                            PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                            finish();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds the presenter with a MinePayModel; createPresenter delegates here.
     */
    protected ChoiceExpertPresenter2 newPresenter() {
        return new ChoiceExpertPresenter2(this, new MinePayModel());
    }

    /**
     * Handles the coupon chooser reply for request code 3; a result other than RESULT_OK leaves
     * the coupon and amounts unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_OK) {
                    //获取字符串
                    Bundle bundle_back = data.getExtras();
                    // The chooser returns "no" when no coupon is chosen, which is also the default
                    // when "str_no" is absent.
                    String couponNo = bundle_back.getString("str_no", "no");
                    // With no coupon the payment rows come back, any type 3 reverts to the ticked
                    // method, and the labels fall back to priceText with a zero saving.
                    if (couponNo.equals("no")) {
                        couponXNo = null;
                        restoreType();
                        lin_zfwx.setVisibility(View.VISIBLE);
                        text_name_yhq.setText("未使用优惠券");
                        img_newmony.setText(priceText);
                        text_shifu.setText("￥" + priceText);
                        text_yfje.setText("已优惠 ￥0.00");
                    } else {
                        // A chosen coupon is priced through loadDiscount, and the amounts update
                        // in case 2.
                        getPresenter().loadDiscount(payServiceType, couponNo, info.getEuid(), info.getClassId());
                    }
                    break;
                }
                break;
        }
    }

    /**
     * Only type 3 changes: it becomes 1 when the Alipay tick is visible and 2 otherwise, so the
     * method chosen before a coupon-only order is restored.
     */
    private void restoreType() {
        if (type == 3) {
            type = mText_zdbselect.getVisibility() == View.VISIBLE ? 1 : 2;
        }
    }

    /**
     * Runs on the UI thread because it touches views and finishes the activity; isMycome decides
     * between closing with a result and showing the result dialog.
     */
    public void onWxPayResult(final ComResultObjBean<WechatInfoBean> result) {
        ChoiceExpertZFNewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    com.umeng.analytics.MobclickAgent.onEvent(ChoiceExpertZFNewActivity.this, "鉴定支付成功");
                    // With isMycome the outcome goes straight back as a result (10086 on success,
                    // 10087 on failure) and errCode 11 is stored before finishing.
                    if (ChoiceExpertZFNewActivity.this.getIntent().getExtras().getBoolean("isMycome", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("errCode", 0);
                        setResult(10086, intent);
                        PrefsUtil.getDefaultEditor(ChoiceExpertZFNewActivity.this).putInt("errCode", 11).commit();
                        finish();
                    } else {
                        showPayResultDialog(0);
                    }
                } else {
                    showToast(result.getMsg());
                    if (ChoiceExpertZFNewActivity.this.getIntent().getExtras().getBoolean("isMycome", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("errCode", -1);
                        setResult(10087, intent);
                        PrefsUtil.getDefaultEditor(ChoiceExpertZFNewActivity.this).putInt("errCode", 11).commit();
                        finish();
                    } else {
                        showPayResultDialog(-1);
                    }
                }
            }
        });
    }

    /**
     * Inflates the shared dialog layout; for failure it shows "支付失败！" at once, while for success
     * it stays hidden until onPayFinish fills it from the loadPayFinish reply.
     */
    public void showPayResultDialog(final int result) {
        payDialog = new Dialog(this);
        payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mLoadView = LayoutInflater.from(this).inflate(R.layout.view_dialog, null);
        payDialog.setContentView(mLoadView);
        finishView = mLoadView.findViewById(R.id.cview_finfish);
        mText_result = mLoadView.findViewById(R.id.text_result);
        mText_sphjm = mLoadView.findViewById(R.id.text_sphjm);

        mLin_result = mLoadView.findViewById(R.id.lin_result);
        mLin_yesfhb = mLoadView.findViewById(R.id.lin_yesfhb);
        mText_name = mLoadView.findViewById(R.id.text_name);
        mText_summary = mLoadView.findViewById(R.id.text_summary);
        mText_payquxiao = mLoadView.findViewById(R.id.text_payquxiao);
        mText_fb = mLoadView.findViewById(R.id.text_fb);

        if (result == 0) {
            getPresenter().loadPayFinish();
        } else {
            mText_result.setText("支付失败！");
            payDialog.show();
        }

        // On success the confirm button returns result 10086 with errCode 0 and closes the screen;
        // on failure it only dismisses the dialog so the user can try again.
        mText_sphjm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("errCode", 0);
                    setResult(10086, intent);
                    PrefsUtil.getDefaultEditor(ChoiceExpertZFNewActivity.this).putInt("errCode", 11).commit();
                    finish();
                } else {
                    payDialog.dismiss();
                }
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = payDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Full width with content height; it cannot be dismissed by Back or an outside tap, only
        // by its buttons.
        payDialog.setCancelable(false);
    }

    /**
     * Depends on showPayResultDialog having already inflated the dialog views, since it only
     * toggles and fills them before showing the dialog.
     */
    public void onPayFinish(final PayFinishBean payFinish) {
        ChoiceExpertZFNewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payFinishBean = payFinish;
                if (payFinish.isState()) {
                    // Object state 1 switches the dialog to the share prompt with name, summary
                    // and a button that dismisses and opens the share popup; any other state, or a
                    // failed reply, shows the plain "支付成功！" form.
                    if (payFinish.getObj().getState() == 1) {
                        mLin_result.setVisibility(View.GONE);
                        mLin_yesfhb.setVisibility(View.VISIBLE);
                        mText_name.setText(payFinish.getObj().getName());
                        mText_summary.setText(payFinish.getObj().getSummary());
                        mText_payquxiao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payDialog.dismiss();
                            }
                        });
                        mText_fb.setText(payFinish.getObj().getButtonTitle());
                        mText_fb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payDialog.dismiss();
                                showSharePopup();
                            }
                        });
                        payDialog.show();
                    } else {
                        mLin_result.setVisibility(View.VISIBLE);
                        mLin_yesfhb.setVisibility(View.GONE);
                        mText_result.setText("支付成功！");
                        payDialog.show();
                    }
                } else {
                    mLin_result.setVisibility(View.VISIBLE);
                    mLin_yesfhb.setVisibility(View.GONE);
                    mText_result.setText("支付成功！");
                    payDialog.show();
                }
            }
        });
    }

    /**
     * Shows a bottom popup with two WeChat share rows built from payFinishBean, dimming the
     * activity window to 0.7 alpha while it is open.
     */
    private void showSharePopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_payback_fx, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        mLin_wxpyq = contentView.findViewById(R.id.lin_wxpyq);
        mLin_wxpy = contentView.findViewById(R.id.lin_wxpy);
        mLin_wxpyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPlatform(WechatMoments.NAME, payFinishBean.getObj().getWxTitle(), payFinishBean.getObj().getUrl(), payFinishBean.getObj().getWxSummary(), payFinishBean.getObj().getUrl(), payFinishBean.getObj().getIcon());
            }
        });
        mLin_wxpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPlatform(Wechat.NAME, payFinishBean.getObj().getWxTitle(), payFinishBean.getObj().getUrl(), payFinishBean.getObj().getWxSummary(), payFinishBean.getObj().getUrl(), payFinishBean.getObj().getIcon());
            }
        });

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        // Restores full window opacity when the popup closes, however it is dismissed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shares a web page through ShareSDK and reports completion or error with a toast; a cancel is
     * ignored.
     */
    private void shareToPlatform(String platformName, String title, String titleUrl, String text, String url, String imgUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl);
        sp.setText(text);
        // The share link gets the user id and origin appended, e.g. base "u" becomes "u/<user
        // id>/<origin>".
        sp.setUrl(url + "/" + MyApp.get_id() + "/" + origin);
        sp.setImageUrl(imgUrl);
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
     * Re-enables the commit button disabled by the last tap, then, while no trade number is
     * stored, reads the WeChat return flags left in the application and preferences.
     */
    @Override
    protected void onResume() {
        super.onResume();
        text_commit.setEnabled(true);
        text_commit.setClickable(true);
        if (getIntent().getExtras().getBoolean("isMycome", false)) {
            if (mTrade_no != null) {
                titleBar.setRightVisible(false);
            } else {
                // A success flag in the application is cleared and reported as result 10086 with
                // errCode 0.
                if (MyApp.isWxRewardSuccess()) {
                    MyApp.setWxRewardSuccess(false);
                    com.umeng.analytics.MobclickAgent.onEvent(this, "鉴定支付成功");
                    Intent intent = new Intent();
                    intent.putExtra("errCode", 0);
                    setResult(10086, intent);
                    PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                    finish();
                }
                // The "wxback" preference reports failure as result 10087, passing the stored
                // errCode (1 when missing), then resets errCode to 11 and clears the flag so it
                // fires once.
                if (PrefsUtil.getDefaultPrefs(this).getBoolean("wxback", false)) {
                    MyApp.setWxRewardSuccess(false);
                    Intent intent = new Intent();
                    int errCode = PrefsUtil.getDefaultPrefs(this).getInt("errCode", 1);
                    intent.putExtra("errCode", errCode);
                    setResult(10087, intent);
                    PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                    PrefsUtil.getDefaultEditor(this).putBoolean("wxback", false).commit();
                    finish();
                }
            }
        } else {
            if (mTrade_no != null) {
                titleBar.setRightVisible(false);
            } else {
                if (MyApp.isWxRewardSuccess()) {
                    MyApp.setWxRewardSuccess(false);
                    com.umeng.analytics.MobclickAgent.onEvent(this, "鉴定支付成功");
                    Intent intent = new Intent();
                    intent.putExtra("errCode", 0);
                    setResult(10086, intent);
                    PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                    finish();
                }
                if (PrefsUtil.getDefaultPrefs(this).getBoolean("wxback", false)) {
                    MyApp.setWxRewardSuccess(false);
                    Intent intent = new Intent();
                    int errCode = PrefsUtil.getDefaultPrefs(this).getInt("errCode", 1);
                    intent.putExtra("errCode", errCode);
                    setResult(10087, intent);
                    PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                    PrefsUtil.getDefaultEditor(this).putBoolean("wxback", false).commit();
                    finish();
                }
            }
        }
    }

    /**
     * Back is always consumed: with a trade number it opens the cancel dialog, otherwise it closes
     * the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTrade_no != null) {
                showCancelPayDialog();
                EventTracker.track("付款页面_按键取消_点击_Android", "", this, true);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reuses the result dialog layout, hides its old section and shows only the image from
     * AppConstants.CANCEL_PAY_IMG on a transparent background.
     */
    public void showCancelPayDialog() {
        payDialog = new Dialog(this);
        payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mLoadView = LayoutInflater.from(this).inflate(R.layout.view_dialog, null);
        payDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        payDialog.setContentView(mLoadView);
        finishView = mLoadView.findViewById(R.id.cview_finfish);
        mText_result = mLoadView.findViewById(R.id.text_result);
        mText_sphjm = mLoadView.findViewById(R.id.text_sphjm);

        mLin_result = mLoadView.findViewById(R.id.lin_result);
        mLin_yesfhb = mLoadView.findViewById(R.id.lin_yesfhb);
        mText_name = mLoadView.findViewById(R.id.text_name);
        mText_summary = mLoadView.findViewById(R.id.text_summary);
        mText_payquxiao = mLoadView.findViewById(R.id.text_payquxiao);
        mText_fb = mLoadView.findViewById(R.id.text_fb);
        img_show = mLoadView.findViewById(R.id.img_show);
        lin_oldshow = mLoadView.findViewById(R.id.lin_oldshow);
        Glide.with(this).load(AppConstants.CANCEL_PAY_IMG).into(img_show);
        lin_oldshow.setVisibility(View.GONE);
        img_show.setVisibility(View.VISIBLE);

        payDialog.show();

        img_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("取消付款_鉴定付款_点击_Android", "", ChoiceExpertZFNewActivity.this, true);
                // Tapping the image copies the "WX" preference string to the clipboard, then
                // closes the screen with result 10000.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(PrefsUtil.getDefaultPrefs(ChoiceExpertZFNewActivity.this).getString("WX", null));
                payDialog.dismiss();
                Intent intent = new Intent();
                setResult(10000, intent);
                finish();
            }
        });
        // The confirm button here only closes the dialog and keeps the payment screen open.
        mText_sphjm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = payDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog height is fixed in pixels rather than wrapping its content.
        lp.height = 1090;
        window.setAttributes(lp);
        payDialog.setCancelable(false);

    }
}
