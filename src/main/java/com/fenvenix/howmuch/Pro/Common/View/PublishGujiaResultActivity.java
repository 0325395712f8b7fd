/*
 * Shows the payment page for a price-estimate order and drives its payment through
 * PublishGujiaPresenter2, which calls back into the public handle methods from any thread.
 * initView asks the presenter for the charge setting, and handleUrgentPrice turns the returned
 * price into totalAmount and payAmount in cents. The pay button opens one of two bottom popups: a
 * new-payment popup with coupon choice when no order number came in the intent, or a
 * continue-or-cancel popup for an existing order. Coupon results arrive through handleMessage or
 * onActivityResult and rewrite payAmount, which the Alipay, WeChat and type-3 payment requests
 * then send. The static price fields are shared by every instance of this page.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Bean.Common.DiscountMallBean;
import com.fenvenix.howmuch.Bean.Common.UrgentPriceBean;
import com.fenvenix.howmuch.Bean.Home.AlipayInfoBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Bean.Mine.OrderInfoBean;
import com.fenvenix.howmuch.Bean.Mine.QxOrderBean;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;
import com.fenvenix.howmuch.Pro.Common.presenter.PublishGujiaPresenter2;
import com.fenvenix.howmuch.Pro.Home.AlipayResult;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Random;

/**
 * Des: 发布估价结果页
 */
public class PublishGujiaResultActivity extends MvpAcitivity implements View.OnClickListener {

    /**
     * Hands the base class the presenter built by createPresenter; every later getPresenter() call
     * here casts it back to PublishGujiaPresenter2.
     */
    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    /**
     * Builds the presenter with this activity as its view and a new CommonApi.
     */
    protected PublishGujiaPresenter2 createPresenter() {
        return new PublishGujiaPresenter2(this,new CommonApi());
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_publishgujia_result;
    }

    private RelativeLayout zhifubaoLayout;
    private RelativeLayout weixinLayout;
    private TextView zhifubaoSelect;
    private TextView weixinSelect;

    private TextView mallNameText;
    private TextView originNameText;
    private TextView paidText;
    private TextView discountText;
    private TextView couponText;

    private FrameLayout zhifubaoFrame;
    private FrameLayout weixinFrame;
    private FrameLayout payFrame;
    private LinearLayout wxContainer;

    public TextView priceText;
    public TextView originPriceText;
    private TextView hintText;
    private TextView priceHint;

    private TextView payModeText;
    private TextView closeText;
    private TextView cancelText;
    private TextView continueText;


    /**
     * Coupon or discount number from the last successful discount lookup in handleMessage case 4.
     * It is sent with every payment request. Because it is static, it survives into later
     * instances of this page.
     */
    private static String discountNo;
    /**
     * Payment route chosen in the continue-pay popup: 1 for Alipay, 2 for WeChat, 3 when a coupon
     * covers the whole amount. retryPay reads it, and it starts at 1.
     */
    private int payType =1 ;
    /**
     * Full price in cents, copied from payAmount in handleUrgentPrice. Every "amount / 100"
     * display divides it with integer division, so 3650 shows as 36.
     */
    private static int totalAmount;
    /**
     * Amount in cents sent to the payment requests. It starts at 3600 and is replaced by
     * handleUrgentPrice and by the coupon handlers. Being static, it keeps the value left by an
     * earlier instance until those run again.
     */
    private static int payAmount = 3600;
    /**
     * Entity id from the "eid" extra. initView overwrites the -1 start value, using 0 when the
     * extra is absent.
     */
    public int entityId = -1;
    private static int resultCode = -1;
    public String orderNo;
    /**
     * Order number returned by handleOrderInfo and passed to cancelOrder. It stays null until that
     * info arrives.
     */
    private String orderNumber;
    private String alipayNo;
    private String wechatNo;

    /**
     * Whichever bottom popup is showing. showDialog and showContinuePayPopup both assign it, and
     * dismissPopup clears it.
     */
    public PopupWindow popupWindow;
    public IWXAPI wxApi;

    /**
     * Binds the page views and fills the fixed hint texts. It reads the "eid" and "orderNO"
     * extras, then asks the presenter for the charge setting using the needRecoveryValue and
     * needMarketValue flags. Until handleUrgentPrice runs, payAmount keeps its static value.
     */
    @Override
    protected void initView() {
        setupTitleBar();
        // Resets the "gwxback" flag so that onResume does not close this page because of a value
        // left from an earlier run.
        PrefsUtil.getDefaultEditor(this).putBoolean("gwxback", false).commit();
        wxApi = MyApp.getMsgApi();
        findViewById(R.id.pay).setOnClickListener(this);
        priceText = (TextView) findViewById(R.id.price);
        originPriceText = (TextView) findViewById(R.id.yuanjia);
        hintText = (TextView) findViewById(R.id.tv_hint);
        priceHint = (TextView)findViewById(R.id.price_hint);
        TextView bottomHintText = (TextView) findViewById(R.id.tv_bottom_hint);
        bottomHintText.setText("工作时间:每周一到周五  10:00~:00\n客服微信号:example_kf\n支付宝账号:pay@company.example\n客服电话:010-00000000");

        hintText.setText("支付完成后，我们将在24小时内完成估价，请尽快付款");
        priceHint.setText("等待付款");

        // orderNo decides the pay button's route in onClick: non-null leads to the continue-pay
        // popup, null to the new-payment popup.
        entityId = getIntent().getIntExtra("eid", 0);
        orderNo = getIntent().getStringExtra("orderNO");
        View backView = findViewById(R.id.back);
        ViewGroup.LayoutParams lp = backView.getLayoutParams();
        // Sets the back view's height to the screen width minus 20 dp, converted to pixels.
        lp.height = MyApp.SCREEN_WIDTH - DensityUtil.dp2px(this, 20.0F);
        backView.setLayoutParams(lp);

        ((PublishGujiaPresenter2) getPresenter()).loadChargeSetting(getIntent().getBooleanExtra("needRecoveryValue", false), getIntent().getBooleanExtra("needMarketValue", false));
    }


    /**
     * Adds a right-hand "cancel payment" action to the title bar. It asks for confirmation and
     * then leaves through onBackPressed. The negative button is the one that confirms, and the
     * positive button only closes the dialog.
     */
    private void setupTitleBar() {

        TitleBarHelper.create(this)
                .setTitle("付款")
                .setRightText("取消付款")
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(PublishGujiaResultActivity.this)
                                .setMessage("是否取消付款？")
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PublishGujiaResultActivity.this.onBackPressed();
                                    }
                                })
                                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                });
    }

    /**
     * Finishes the activity on the UI thread, so it can be called from a background callback.
     */
    public void closeActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Applies the charge setting on the UI thread. A successful bean sets the price labels and the
     * cent amounts, and a failed one closes the page.
     */
    public void handleUrgentPrice(final UrgentPriceBean bean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(bean.isState()) {
                    priceText.setText("￥" + bean.getPirce());
                    originPriceText.setText("原价:￥"+ bean.getOrginPrice());
                    // The price is scaled by 100 and rounded. A price of 36 gives 3600, and
                    // totalAmount then starts equal to payAmount.
                    payAmount = Math.round(bean.getPirce() * 100);
                    totalAmount = payAmount;
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Handles the page's pay button and the rows of the new-payment popup. Alipay and WeChat send
     * type 1 and 2 with the current payAmount and discountNo, show progress and close the popup.
     * The fl_zhifu frame sends type 3 through payWechatUnspecified and shows no progress.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay:
                // An order number in the intent means an order already exists, so the continue
                // popup offers only to pay or cancel it.
                if(orderNo!=null) {
                    showContinuePayPopup();
                }else {
                    showDialog();
                }
                break;
            case R.id.zhifubao:
                ((PublishGujiaPresenter2) getPresenter()).payAlipay(entityId, MyApp.get_id(), payAmount, orderNo,discountNo,1);
                showProgress();
                dismissPopup();
                break;
            case R.id.weixin:
                ((PublishGujiaPresenter2) getPresenter()).payWechat(entityId, MyApp.get_id(), payAmount, orderNo, discountNo,2);
                showProgress();
                dismissPopup();
                break;
            case R.id.fl_zhifu:
                ((PublishGujiaPresenter2) getPresenter()).payWechatUnspecified(entityId, MyApp.get_id(), payAmount, orderNo, discountNo,3);
                break;
            default:
                break;
        }
    }

    /**
     * Re-sends payment for an existing order by the route in payType. Routes 1 and 2 match the
     * onClick rows. Route 3, set by handleOrderInfo when a coupon covers the total, calls
     * payAlipay with type 3 and shows no progress. Any other payType value does nothing.
     */
    private void retryPay() {
        if(payType==1){
            ((PublishGujiaPresenter2) getPresenter()).payAlipay(entityId, MyApp.get_id(), payAmount, orderNo,discountNo,1);
            showProgress();
            dismissPopup();
        }else if(payType==2){
            ((PublishGujiaPresenter2) getPresenter()).payWechat(entityId, MyApp.get_id(), payAmount, orderNo,discountNo,2);
            showProgress();
            dismissPopup();
        }else if(payType==3){
            ((PublishGujiaPresenter2) getPresenter()).payAlipay(entityId, MyApp.get_id(), payAmount, orderNo,discountNo,3);
            dismissPopup();
        }
    }

    /**
     * Hides the progress indicator on the UI thread.
     */
    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    /**
     * On success, keeps the Alipay order number and hands the attach info to
     * presenter.startAlipayPay on a new background thread after a random delay. On failure, shows
     * the server message. The popup and progress are closed either way.
     */
    public void handleAlipayInfo(final ComResultObjBean<AlipayInfoBean> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissPopup();
                hideProgress();
                if(result.isState()){
                    final String attachInfo = result.getObj().getAttachInfo();
                    alipayNo = result.getObj().getNo();
                    // nextInt(1500) gives 0 to 1499, and taking it modulo 1001 gives 0 to 1000, so
                    // the delay is 500 to 1500 ms. For example, 1200 gives 1200 % 1001 = 199, so
                    // the delay is 699 ms.
                    final int delayMs = 500 + new Random().nextInt(1500) % (1500 - 500 + 1);
                    // The sleep runs off the UI thread so the delay does not block the screen. An
                    // interrupt skips the payment call and only prints the trace.
                    Thread paythread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(delayMs);
                                ((PublishGujiaPresenter2) getPresenter()).startAlipayPay(attachInfo);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    paythread.start();
                }else {
                    showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * On success, keeps the WeChat order number, labels the payment through MyApp.setPayMsg and
     * copies each attach-info field into a PayReq. A background thread sends the request with
     * wxApi after the same 500 to 1500 ms random delay that handleAlipayInfo uses.
     */
    public void handleWechatInfo(final ComResultObjBean<WechatInfoBean> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissPopup();
                hideProgress();
                if(result.isState()){
                    wechatNo = result.getObj().getNo();
                    MyApp.setPayMsg("估价订单支付");
                    WechatInfoBean.AttachInfoBean attachInfo = result.getObj().getAttachInfo();
                    final PayReq req = new PayReq();
                    req.appId = attachInfo.getAppId();
                    req.partnerId = attachInfo.getPartnerId();
                    req.prepayId = attachInfo.getPrepayId();
                    req.packageValue = attachInfo.getPackageX();
                    req.nonceStr = attachInfo.getNonceStr();
                    req.timeStamp = attachInfo.getTimeStamp();
                    req.sign = attachInfo.getPaySign();
                    // The same delay formula as the Alipay path: 500 plus a value from 0 to 1000
                    // ms.
                    final int delayMs = 500 + new Random().nextInt(1500) % (1500 - 500 + 1);
                    Thread paythread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(delayMs);
                                wxApi.sendReq(req);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    paythread.start();
                }else {
                    showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Closes the popup and progress. A successful cancel of the order confirms with a toast and
     * finishes the page, while a failure shows the server message and keeps the page open.
     */
    public void handleCancelOrder(final QxOrderBean result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissPopup();
                hideProgress();
                if(result.isState()){
                    showToast("订单取消成功！");
                    finish();
                }else {
                    showToast(result.getMsg());
                }
            }
        });
    }


    /**
     * Fills the continue-pay popup from the order details on the UI thread. It relies on the
     * popup's text fields, which showContinuePayPopup binds before it requests this info. The
     * discount line always shows the full total. A failed result leaves the other lines unchanged.
     */
    public void handleOrderInfo(final OrderInfoBean result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                discountText.setText("￥" + totalAmount/100);
                int couponAmount=0;
                if(result.isState()) {
                    // couponAmount is the total minus the amount the server reports. With total
                    // 3600 and amount 1000, couponAmount is 2600, the coupon line shows -￥26 and
                    // the paid line shows 10.
                    couponAmount = (totalAmount - result.getObj().getAmount());
                    payAmount = totalAmount - result.getObj().getAmount();
                    orderNumber = result.getObj().getNo();
                    if (result.getObj().getCouponNo() != null && result.getObj().getCouponNo().length() > 0) {
                        // A coupon with a reported amount of 0 leaves couponAmount equal to the
                        // total. In that case the Alipay/WeChat choice is hidden and retryPay
                        // takes the payType 3 branch. wxContainer is set only by
                        // showContinuePayPopup.
                        if (couponAmount == totalAmount) {
                            wxContainer.setVisibility(View.GONE);
                            payType =3;
                        }
                        couponText.setText("-￥" + couponAmount / 100);
                        // The paid line shows the server amount in whole units, so 1000 shows as
                        // 10.
                        paidText.setText("" + result.getObj().getAmount() / 100);
                    } else {
                        couponText.setText("暂未使用优惠券");
                        paidText.setText("" + totalAmount / 100);
                    }
                }else {
                    showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Turns the Alipay result map into an outcome for WXPayEntryActivity. Status "9000" sends
     * resultId 0, and any other status, null included, sends -1. The result screen is started with
     * request code 123, which onActivityResult uses to close this page on RESULT_OK.
     */
    public void handlePayResult(final Map<String,String> params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlipayResult task = new AlipayResult(params);
                String resultStatus = task.getResultStatus();
                Intent intent = new Intent(PublishGujiaResultActivity.this, WXPayEntryActivity.class);
                if (TextUtils.equals(resultStatus, "9000")) {
                    intent.putExtra("resultId", 0);
                } else  {
                    intent.putExtra("resultId", -1);
                }
                MyApp.setPayMsg("估价订单支付");
                startActivityForResult(intent, 123);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /**
     * Opens the new-payment popup unless one is already showing. It rebinds the shared text and
     * frame fields to this popup's views, dims the window to 0.7 alpha until dismissal and then
     * requests the available coupons.
     */
    public void showDialog() {
        if (popupWindow != null && popupWindow.isShowing()) {
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(R.layout.view_select_paymode, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(contentView);
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // These fields are shared with showContinuePayPopup, so later handlers write to
            // whichever popup was built last.
            mallNameText = (TextView) contentView.findViewById(R.id.text_mallname);
            couponText = (TextView) contentView.findViewById(R.id.text_conponname);
            discountText = (TextView) contentView.findViewById(R.id.text_youhui);
            paidText = (TextView) contentView.findViewById(R.id.text_shifu);

            payFrame = (FrameLayout) contentView.findViewById(R.id.fl_zhifu);


            payModeText = (TextView) contentView.findViewById(R.id.text_fangshi);
            originNameText = (TextView) contentView.findViewById(R.id.yuan_name);
            closeText = (TextView) contentView.findViewById(R.id.text_close1);
            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            // The popup's own hint text is hidden.
            contentView.findViewById(R.id.tv_hint).setVisibility(View.GONE);

            zhifubaoFrame = (FrameLayout) contentView.findViewById(R.id.zhifubao);
            zhifubaoFrame.setOnClickListener(this);
            weixinFrame = (FrameLayout) contentView.findViewById(R.id.weixin);
            weixinFrame.setOnClickListener(this);
            payFrame.setOnClickListener(this);

            // Opens the coupon picker with request code 3, passing the current discountNo and flag
            // 2. Its result comes back in onActivityResult.
            View choseCouponLayout = contentView.findViewById(R.id.rel_chose_coupon);
            choseCouponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(PublishGujiaResultActivity.this,ChoseCouponActivity.class);
                    intent.putExtra("orderStr",discountNo);
                    intent.putExtra("flag",2);
                    intent.putExtra("needMarketValue",getIntent().getBooleanExtra("needRecoveryValue", false));
                    intent.putExtra("needRecoveryValue",getIntent().getBooleanExtra("needMarketValue", false));
                    startActivityForResult(intent,3);
                }
            });

            // Dims the activity window while the popup is up; the dismiss listener restores full
            // opacity.
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });
            // The coupon request is made only after the popup is shown, so its reply finds the
            // popup's text fields already bound.
            popupWindow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
            ((PublishGujiaPresenter2) getPresenter()).loadRecoveryCoupons(true, MyApp.get_id(),null, getIntent().getBooleanExtra("needRecoveryValue", false), getIntent().getBooleanExtra("needMarketValue", false));
        }
    }
    /**
     * Closes and forgets the popup only when it is showing. A popup closed through its close
     * button stays referenced, but the isShowing checks let a new one be built.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
    /**
     * Closes the page on resume in two cases. The first is a WeChat payment that succeeded: it
     * logs a "paySuccess" analytics event, clears the flag so it fires once, and returns result
     * code 10086. The second is a true "gwxback" preference.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MyApp.isWxRewardSuccess()) {
            MobclickAgent.onEvent(this,"paySuccess");
            MyApp.setWxRewardSuccess(false);
            setResult(10086);
            finish();
        }

        if(PrefsUtil.getDefaultPrefs(this).getBoolean("gwxback",false)){
            finish();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages from the presenter: 1 delivers the coupon choice and 4 delivers the discount
        // price for a coupon. Other codes only reach the base handler.
        switch (msg.what) {
            case 1:
                // Message 1 carries the chosen coupon. A coupon with a number is priced through
                // loadCouponPrice. No coupon, or a failed state, resets the display to the full
                // amount and stores -1 under "account_gu".
                Bundle couponBundle = msg.getData();
                ChoseCouponBean couponsDetails = couponBundle.getParcelable("couponsDetails");
                boolean isRefresh = couponBundle.getBoolean("isRefresh");
                if (couponsDetails.isState()) {
                    if (couponsDetails.getObj() != null) {
                        String no = couponsDetails.getObj().getNo();
                        ((PublishGujiaPresenter2) getPresenter()).loadCouponPrice(no, "", getIntent().getBooleanExtra("needRecoveryValue", false), getIntent().getBooleanExtra("needMarketValue", false));
                    } else {
                        discountText.setText("" + totalAmount/100);
                        paidText.setText("" + totalAmount/100);
                        couponText.setText("暂无");
                        PrefsUtil.getDefaultEditor(this).putInt("account_gu",-1).commit();
                    }
                } else {
                    PrefsUtil.getDefaultEditor(this).putInt("account_gu",-1).commit();
                    discountText.setText("" + totalAmount/100);
                    paidText.setText("" + totalAmount/100);
                    couponText.setText("暂无");
                }
                break;
            // Applies the discount price for the chosen coupon. A nonzero discountPrice shows the
            // Alipay and WeChat frames. A zero discountPrice shows only the fl_zhifu frame and
            // sets payAmount to 0. discountNo is stored only on success.
            case 4:
                DiscountMallBean discountMall = (DiscountMallBean) msg.obj;
                if (discountMall.isState()) {
                    int discountPrice = discountMall.getObj().getDiscountPrice();
                    // discountPrice is multiplied by 100 to match totalAmount in cents. With total
                    // 3600 and discountPrice 10, remainPrice is 2600 and the coupon line shows
                    // ￥26.
                    int remainPrice=(totalAmount - discountPrice*100);
                    discountText.setText("￥" + totalAmount/100);
                    if(discountPrice!=0){
                        couponText.setText("￥" + (remainPrice)/100);
                        paidText.setText(""+ discountPrice);
                        payModeText.setVisibility(View.VISIBLE);
                        zhifubaoFrame.setVisibility(View.VISIBLE);
                        weixinFrame.setVisibility(View.VISIBLE);
                        payFrame.setVisibility(View.GONE);
                        payAmount = remainPrice;
                    }else {
                        couponText.setText("￥-" + (remainPrice)/100);
                        paidText.setText("￥" + discountPrice);
                        payModeText.setVisibility(View.GONE);
                        zhifubaoFrame.setVisibility(View.GONE);
                        weixinFrame.setVisibility(View.GONE);
                        payFrame.setVisibility(View.VISIBLE);
                        payAmount = discountPrice;
                    }
                    // The discountNo stored here is sent with later payment requests.
                    discountNo = discountMall.getObj().getNo();
                } else {
                    showErrorToast(discountMall.getMsg());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Request code 123 is the payment result screen started by handlePayResult. RESULT_OK from it
     * ends this page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the coupon picker. The value "no" means no coupon, and the display
        // returns to the full amount. Any other value is priced through loadCouponPrice.
        if(requestCode==3&&resultCode==RESULT_OK){
            Bundle bundle = data.getExtras();
            String couponNo = bundle.getString("str_no");
            // "no" also restores the Alipay and WeChat frames and hides fl_zhifu, undoing a
            // zero-price layout from handleMessage case 4. payAmount is left as it was.
            if (couponNo.equals("no")) {
                discountText.setText("" + totalAmount/100);
                paidText.setText("" + totalAmount/100);
                couponText.setText("暂未使用");
                payModeText.setVisibility(View.VISIBLE);
                zhifubaoFrame.setVisibility(View.VISIBLE);
                weixinFrame.setVisibility(View.VISIBLE);
                payFrame.setVisibility(View.GONE);
            } else {
                ((PublishGujiaPresenter2) getPresenter()).loadCouponPrice(couponNo, "", getIntent().getBooleanExtra("needRecoveryValue", false), getIntent().getBooleanExtra("needMarketValue", false));
            }
        }
        if(requestCode==123&&resultCode==RESULT_OK){
            finish();
        }
    }

    /**
     * Opens the popup for an existing order unless one is already showing. It binds the shared
     * text fields plus the Alipay and WeChat rows, requests the order info for orderNo and then
     * shows the popup. The rows only set payType and toggle their tick, and "continue" pays
     * through retryPay.
     */
    private void showContinuePayPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(R.layout.view_select_paygoong, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(contentView);
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            mallNameText = (TextView) contentView.findViewById(R.id.text_mallname);
            couponText = (TextView) contentView.findViewById(R.id.text_conponname);
            discountText = (TextView) contentView.findViewById(R.id.text_youhui);
            paidText = (TextView) contentView.findViewById(R.id.text_shifu);
            originNameText = (TextView) contentView.findViewById(R.id.yuan_name);
            closeText = (TextView) contentView.findViewById(R.id.text_close1);
            cancelText = (TextView) contentView.findViewById(R.id.text_quxiao);
            continueText = (TextView) contentView.findViewById(R.id.text_goon);
            zhifubaoLayout = (RelativeLayout) contentView.findViewById(R.id.rel_zfb);
            weixinLayout = (RelativeLayout) contentView.findViewById(R.id.rel_wx);
            zhifubaoSelect = (TextView) contentView.findViewById(R.id.text_zdbselect);
            weixinSelect = (TextView) contentView.findViewById(R.id.text_wxselect);
            // wxContainer holds both payment rows. handleOrderInfo hides it when a coupon covers
            // the total.
            wxContainer= (LinearLayout) contentView.findViewById(R.id.zhb_wx);
            zhifubaoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zhifubaoSelect.setVisibility(View.VISIBLE);
                    weixinSelect.setVisibility(View.GONE);
                    payType = 1;
                }
            });

            weixinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zhifubaoSelect.setVisibility(View.GONE);
                    weixinSelect.setVisibility(View.VISIBLE);
                    payType = 2;
                }
            });
            // orderNumber comes from handleOrderInfo, so a cancel tapped before that info arrives
            // sends null.
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PublishGujiaPresenter2) getPresenter()).cancelOrder(orderNumber);
                }
            });
            continueText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryPay();
                }
            });
            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });
            ((PublishGujiaPresenter2) getPresenter()).getOrderInfo(orderNo);
            // The window is dimmed and the order info requested before showing; handleOrderInfo
            // then fills in the visible popup.
            popupWindow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Reports a payment result on the UI thread. Success shows a toast and finishes the page, and
     * failure shows the server message and keeps the page open.
     */
    public void handlePaySuccess(final ComResultObjBean<WechatInfoBean> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(result.isState()){
                    showToast("支付成功!");
                    finish();
                }else {
                    showToast(result.getMsg());
                }
            }
        });
    }
}
