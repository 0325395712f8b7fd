/*
 * Shows the outcome of publishing an appraisal request and, when a fee is due, runs the payment
 * flow. initData reads the intent extras, sets titles and hints, and asks the presenter for the
 * price of one charge type. handleMessage then receives numbered results and updates the prices,
 * coupon and pay state. showDialog builds a bottom popup for picking a coupon and a pay method,
 * and its buttons call the presenter with payFen. Amounts are kept in fen in payFen and the static
 * totalPriceFen, and shown in whole yuan by integer division by 100.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Bean.Common.DiscountMallBean;
import com.fenvenix.howmuch.Bean.Common.UrgentPriceBean;
import com.fenvenix.howmuch.Bean.Home.AlipayInfoBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.api.PayApi;
import com.fenvenix.howmuch.Pro.Common.presenter.PublishResultPresenter;
import com.fenvenix.howmuch.Pro.Home.AlipayResult;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.wxapi.WXPayEntryActivity;

import java.util.Map;
import java.util.Random;

public class PublishResultActivity extends MvpAcitivity {

    /**
     * Builder kept so initData can change the title, back button and right text after initTopBar
     * has set them up.
     */
    private TitleBarHelper.TitleBarBuilder topBar;
    private TextView tvHint;
    private View container;
    private TextView tvOriginalPrice;
    private TextView tvPrice;
    private PopupWindow popupWindow;
    /**
     * Amount in fen passed to each pay call. It starts at 3600 (36 yuan) and is replaced by the
     * fetched price (case 4), the fixed fallback (case 5), a coupon price (case 9), or the full
     * price when the coupon is cleared.
     */
    private int payFen = 3600;
    private TextView tvMallName;
    private TextView tvCouponName;
    private TextView tvDiscount;
    private TextView tvPayAmount;
    private FrameLayout flPay;
    private TextView tvPayMode;
    private FrameLayout flAlipay;
    private FrameLayout flWeixin;
    /**
     * Full price in fen, set in case 4. It is static, so it is shared by every instance of this
     * activity and kept after one finishes. Discount math in case 9 and the coupon resets read it.
     */
    private static int totalPriceFen;
    /**
     * Number of the chosen coupon, or null when none is chosen. It is sent with each pay call and
     * to the coupon chooser, and is static like totalPriceFen.
     */
    private static String couponNo;
    private TextView tvYuanName;
    private TextView tvClose;
    private TextView tvOriginalPriceHint;
    private TextView tvPriceHint;
    public IWXAPI wxApi;
    public String referId;
    /**
     * When true, the right button asks for confirmation before leaving, and the hints say the free
     * quota is used up.
     */
    public boolean shouldPay;
    public String orderNo;

    @Override
    protected BasePresenter createPresenter() {
        return createPublishResultPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publishresult;
    }

    @Override
    protected void initData() {
        referId = getIntent().getStringExtra("referID");
        shouldPay = getIntent().getBooleanExtra("shouldPay", false);
        orderNo = getIntent().getStringExtra("orderNO");
        // initTopBar reads shouldPay, so it must run after the extras above are read. The branches
        // below then reuse topBar to change its title and listeners.
        initTopBar();
        // Shared WeChat API from MyApp, used in case 2 to send the pay request.
        wxApi = MyApp.getMsgApi();
        String type = getIntent().getStringExtra("type");
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvOriginalPrice = (TextView) findViewById(R.id.yuanjia);
        tvPrice = (TextView) findViewById(R.id.price);
        tvPriceHint = (TextView) findViewById(R.id.price_hint);
        container = findViewById(R.id.container);
        tvOriginalPriceHint = (TextView) findViewById(R.id.yuanjia_hint);
        TextView tvBottomHint = (TextView) findViewById(R.id.tv_bottom_hint);
        tvBottomHint.setText("工作时间:每周一到周五  10:00~18:00\n客服微信号:support_service\n支付宝账号:support@service.example\n客服电话:010-00000000");

        // The charge type sent to requestUrgentPrice picks which price comes back in case 4. Mall
        // items always use the mall type. Otherwise Detail and already-paid requests use the
        // urgent type, and unpaid new requests use the free type.
        boolean isMall = getIntent().getBooleanExtra("isMall", false);
        if ("Detail".equals(type)) {
            // Detail mode adds a back arrow that closes the screen. The right button keeps the
            // listener from initTopBar.
            topBar.setTitleText("付款").setBackVisible(true).setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            String payFlag = getIntent().getStringExtra("pay");
            if (isMall)
                ((PublishResultPresenter) getPresenter()).requestUrgentPrice("ChargeSettingTypeMall");
            else
                ((PublishResultPresenter) getPresenter()).requestUrgentPrice("ChargeSettingTypeUrgent");

            if (shouldPay) {
                tvHint.setText("本月免费鉴定次数已用完，若仍需鉴定，需支付鉴定费");
                tvPriceHint.setText("工作时间：1小时内出结果");
            } else {
                tvOriginalPriceHint.setVisibility(View.GONE);
                tvHint.setVisibility(View.GONE);
                tvPriceHint.setVisibility(View.VISIBLE);
                tvPriceHint.setText("工作时间：1小时内出结果");
                topBar.setRightText("取消付款");
            }
            // A "pay" extra of exactly "true" overrides the hints set just above with a
            // waiting-for-payment label.
            if (payFlag != null && "true".equals(payFlag)) {
                tvPriceHint.setText("等待付款");
            }
        } else {
            if (shouldPay) {
                topBar.setTitleText("付款");
                if (isMall) {
                    ((PublishResultPresenter) getPresenter()).requestUrgentPrice("ChargeSettingTypeMall");
                    ((TextView)findViewById(R.id.jiaji)).setVisibility(View.GONE);
                } else
                    ((PublishResultPresenter) getPresenter()).requestUrgentPrice("ChargeSettingTypeFree");
                tvHint.setText("很遗憾，您本月免费鉴定次数已用完，若仍需鉴定，需支付鉴定费");
                tvPriceHint.setText("等待付款");
            } else {
                // Replaces the initTopBar listener, so the right button closes the screen at once
                // with no confirmation.
                topBar.setTitleText("发布完成").setBackVisible(false).setRightText("完成").setRightLayoutClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                if (isMall) {
                    ((PublishResultPresenter) getPresenter()).requestUrgentPrice("ChargeSettingTypeMall");
                    ((TextView)findViewById(R.id.jiaji)).setVisibility(View.INVISIBLE);
                } else {
                    ((PublishResultPresenter) getPresenter()).requestUrgentPrice("ChargeSettingTypeUrgent");
                    tvPriceHint.setText("工作时间：1小时内出结果");
                }
                tvHint.setText("发布完成，工作时间：我们将在1小时内出结果");
                // Hides the price hint, so the working-hours text set just above for non-mall
                // requests is not shown.
                tvPriceHint.setVisibility(View.GONE);
                tvOriginalPriceHint.setVisibility(View.GONE);
            }
        }
    }

    private void initTopBar() {
        // The right button reads cancel payment when a fee is due and done otherwise. Its listener
        // checks shouldPay at click time, not at build time.
        String text = shouldPay ? "取消付款" : "完成";
        topBar = TitleBarHelper.create(this).setTitleText("发布结果")
                .setRightTextVisible(true).setRightText(text).setRightLayoutClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shouldPay) {
                            // Only the button labelled 确认 (confirm) closes the screen. The one
                            // labelled 取消 just dismisses the dialog and leaves the payment open.
                            new AlertDialog.Builder(PublishResultActivity.this).setTitle("提示").setMessage("取消支付后，该鉴定将不会被受理！")
                                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Supplies the presenter returned by createPresenter, built with a new PayApi. It is
     * protected, so a subclass may override it.
     */
    protected PublishResultPresenter createPublishResultPresenter() {
        return new PublishResultPresenter(this, new PayApi());
    }

    @Override
    public void handleMessage(Message msg) {
        // Random delay in ms for the pay threads below. nextInt(1500) gives 0..1499, % 1001 folds
        // that into 0..1000, and +500 makes 500..1500. For example, 1200 % 1001 = 199, giving 699
        // ms.
        int time = new Random().nextInt(1500) % (1500 - 500 + 1) + 500;
        super.handleMessage(msg);
        // Each what code carries a different object in msg.obj: 6 coupon list, 1 Alipay order, 2
        // WeChat order, 3 Alipay result map, 9 coupon price, 4 fetched price, 5 fixed fallback.
        // Code 93 only closes the popup and spinner.
        switch (msg.what) {
            case 6:
                ChoseCouponBean bean = (ChoseCouponBean) msg.obj;
                // With a coupon available, its number is priced through requestCouponPrice, whose
                // answer arrives as case 9. With none, the full price is shown and the coupon
                // cleared. tvDiscount and the other popup views are assigned in showDialog, so
                // this case relies on the popup having been built.
                if (bean.isState()) {
                    if (bean.getObj() != null) {
                        String no = bean.getObj().getNo();
                        ((PublishResultPresenter) getPresenter()).requestCouponPrice(no);
                    } else {
                        PrefsUtil.getDefaultEditor(PublishResultActivity.this).putInt("account", -1).apply();
                        couponNo = null;
                        // Integer division drops the fen, so 3650 fen shows as 36.
                        tvDiscount.setText("" + totalPriceFen / 100);
                        tvPayAmount.setText("" + totalPriceFen / 100);
                        tvCouponName.setText("暂无");
                    }
                }
                break;
            case 1:
                dismissPopup();
                dismissLoading();
                ComResultObjBean<AlipayInfoBean> alipayInfo = (ComResultObjBean<AlipayInfoBean>) msg.obj;
                final String attachInfo = alipayInfo.getObj().getAttachInfo();
                // The Alipay task runs on a new thread after the random delay, so the main thread
                // is not blocked. attachInfo is held in a final local so the thread can capture
                // it.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(time);
                            ((PublishResultPresenter) getPresenter()).startAlipayTask(attachInfo);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case 2:
                dismissPopup();
                dismissLoading();
                MyApp.setPayMsg("加急");
                ComResultObjBean<WechatInfoBean> wechatInfo = (ComResultObjBean<WechatInfoBean>) msg.obj;
                WechatInfoBean.AttachInfoBean wechatAttachInfo = wechatInfo.getObj().getAttachInfo();
                // Copies each signed field from the order's attach info into the SDK request
                // unchanged. packageValue comes from getPackageX.
                final PayReq payReq = new PayReq();
                payReq.appId = wechatAttachInfo.getAppId();
                payReq.partnerId = wechatAttachInfo.getPartnerId();
                payReq.prepayId = wechatAttachInfo.getPrepayId();
                payReq.packageValue = wechatAttachInfo.getPackageX();
                payReq.nonceStr = wechatAttachInfo.getNonceStr();
                payReq.timeStamp = wechatAttachInfo.getTimeStamp();
                payReq.sign = wechatAttachInfo.getPaySign();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(time);
                            // sendReq is called on the background thread once the delay has
                            // passed.
                            wxApi.sendReq(payReq);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case 3:
                Map<String, String> map = (Map<String, String>) msg.obj;
                AlipayResult pay = new AlipayResult(map);
                // 对支付结果进行处理
                String status = pay.getResultStatus();
                Intent intent = new Intent(this, WXPayEntryActivity.class);
                // Only status "9000" counts as success (resultId 0); any other status, including
                // null, sends -1. WXPayEntryActivity shows the outcome, and a RESULT_OK from it
                // under request code 10 finishes this activity.
                if (TextUtils.equals(status, "9000")) {
                    intent.putExtra("resultId", 0);
                } else {
                    intent.putExtra("resultId", -1);
                }
                MyApp.setPayMsg("加急");
                startActivityForResult(intent, 10);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case 9:
                DiscountMallBean discountMallBean = (DiscountMallBean) msg.obj;
                // When the request fails, only its message is shown and payFen keeps its previous
                // value.
                if (discountMallBean.isState()) {
                    // DiscountPrice is in whole yuan, while totalPriceFen is in fen.
                    int DiscountPrice = discountMallBean.getObj().getDiscountPrice();
                    tvDiscount.setText("￥" + totalPriceFen / 100);
                    couponNo = discountMallBean.getObj().getNo();
                    // A nonzero price keeps the Alipay and WeChat options. A zero price, meaning
                    // the coupon covers everything, hides them and shows flPay, which pays through
                    // payByOther.
                    if (DiscountPrice != 0) {
                        // Saving in fen, for example 3600 - 20*100 = 1600, which shows as ￥-16.
                        int disNum = totalPriceFen - DiscountPrice * 100;
                        tvCouponName.setText("￥-" + disNum / 100);
                        tvPayAmount.setText("￥" + DiscountPrice);
                        tvPayMode.setVisibility(View.VISIBLE);
                        flAlipay.setVisibility(View.VISIBLE);
                        flWeixin.setVisibility(View.VISIBLE);
                        flPay.setVisibility(View.GONE);
                    } else {
                        int disNum = totalPriceFen - DiscountPrice * 100;
                        tvCouponName.setText("￥-" + disNum / 100);
                        tvPayAmount.setText("￥" + DiscountPrice);
                        tvPayMode.setVisibility(View.GONE);
                        flAlipay.setVisibility(View.GONE);
                        flWeixin.setVisibility(View.GONE);
                        flPay.setVisibility(View.VISIBLE);
                    }
                    // Every later pay call uses this amount; for example, 20 yuan becomes 2000
                    // fen.
                    payFen = DiscountPrice * 100;
                } else showMessage(discountMallBean.getMsg());
                break;
            case 93:
                dismissPopup();
                dismissLoading();
                break;
            case 4:
                UrgentPriceBean urgentPriceBean = (UrgentPriceBean) msg.obj;
                tvPrice.setText("￥" + urgentPriceBean.getPirce());
                tvOriginalPrice.setText("原价：￥" + urgentPriceBean.getOrginPrice());
                // A price of 36.0 becomes 3600 fen. The value is rounded to the nearest fen.
                totalPriceFen = Math.round(urgentPriceBean.getPirce() * 100);
                payFen = totalPriceFen;
                break;
            case 5:
                // Fixed 36/72 yuan fallback. totalPriceFen is left unchanged, so coupon resets
                // still use its earlier value, which is 0 if case 4 never ran.
                tvPrice.setText("￥36.00");
                tvOriginalPrice.setText("原价： ￥72.00");
                payFen = 3600;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reward flag is cleared before finishing, so it is acted on only once. Result code
        // 10086 is handed back to the caller.
        if (MyApp.isWxRewardSuccess()) {
            MyApp.setWxRewardSuccess(false);
            setResult(10086);
            finish();
        }
        // Unlike the flag above, the wxback preference is not reset here, so while it stays true
        // every resume closes this screen.
        Boolean wxBack = PrefsUtil.getDefaultPrefs(this).getBoolean("wxback", false);
        if (wxBack) {
            finish();
        }
    }

    /**
     * Nulling the field after dismissing lets the next showDialog build a fresh popup.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void showDialog(View view) {
        // A new popup is inflated whenever none is showing. The popup view fields and their
        // listeners are re-bound each time, so they always point at the latest popup.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.view_select_paymode, null);
            popupWindow = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(inflate);
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            tvMallName = (TextView) inflate.findViewById(R.id.text_mallname);
            tvCouponName = (TextView) inflate.findViewById(R.id.text_conponname);
            tvDiscount = (TextView) inflate.findViewById(R.id.text_youhui);
            tvPayAmount = (TextView) inflate.findViewById(R.id.text_shifu);
            flPay = (FrameLayout) inflate.findViewById(R.id.fl_zhifu);
            tvPayMode = (TextView) inflate.findViewById(R.id.text_fangshi);
            tvYuanName = (TextView) inflate.findViewById(R.id.yuan_name);
            tvClose = (TextView) inflate.findViewById(R.id.text_close1);
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // Shows the current amount in whole yuan until the coupon answer (case 6 or 9)
            // replaces it.
            tvDiscount.setText("￥" + payFen / 100);

            inflate.findViewById(R.id.tv_hint).setVisibility(View.GONE);
            flAlipay = (FrameLayout) inflate.findViewById(R.id.zhifubao);
            flAlipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PublishResultPresenter) getPresenter()).payByAlipay(referId, MyApp.get_id(), payFen, orderNo, couponNo, 1);
                    // The last argument of each pay call picks the mode: 1 Alipay here, 2 WeChat,
                    // 3 other. The popup closes at once, and the spinner stays until case 1, 2 or
                    // 93 arrives.
                    showLoading();
                    dismissPopup();
                }
            });
            flWeixin = (FrameLayout) inflate.findViewById(R.id.weixin);
            flWeixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PublishResultPresenter) getPresenter()).payByWechat(referId, MyApp.get_id(), payFen, orderNo, couponNo, 2);
                    showLoading();
                    dismissPopup();
                }
            });
            // Used when a coupon covers the full price. It reads orderNO from the intent again
            // rather than the orderNo field, and shows no spinner.
            flPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PublishResultPresenter) getPresenter()).payByOther(referId, MyApp.get_id(), payFen, getIntent().getStringExtra("orderNO"), couponNo, 3);
                }
            });
            inflate.findViewById(R.id.rel_chose_coupon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current coupon number as orderStr. The reply comes back under
                    // request code 8.
                    Intent intent = new Intent(PublishResultActivity.this, ChoseCouponActivity.class);
                    intent.putExtra("orderStr", couponNo);
                    intent.putExtra("flag", 1);
                    intent.putExtra("needMarketValue", getIntent().getBooleanExtra("needRecoveryValue", false));
                    intent.putExtra("needRecoveryValue", getIntent().getBooleanExtra("needMarketValue", false));
                    startActivityForResult(intent, 8);
                }
            });
            // Dims this window to 70% while the popup is open. The dismiss listener restores full
            // opacity whichever way the popup closes, including the close button.
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            ((PublishResultPresenter) getPresenter()).loadConsignmentCoupons(true, MyApp.get_id(),null);
            // The coupon load started just above is answered by case 6, which fills the popup
            // views bound earlier in this method.
            popupWindow.showAtLocation(container, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reply from the coupon chooser. "no" means no coupon, which restores the full price and
        // both online pay options. Any other number is priced through requestCouponPrice and
        // answered as case 9.
        if (requestCode == 8 && resultCode == RESULT_OK) {
            String edMarketCouponNo = data.getExtras().getString("str_no");
            if (edMarketCouponNo.equals("no")) {
                tvDiscount.setText("" + totalPriceFen / 100);
                tvPayAmount.setText("" + totalPriceFen / 100);
                tvCouponName.setText("暂未使用");
                payFen = totalPriceFen;
                couponNo = null;
                tvPayMode.setVisibility(View.VISIBLE);
                flAlipay.setVisibility(View.VISIBLE);
                flWeixin.setVisibility(View.VISIBLE);
                flPay.setVisibility(View.GONE);
            } else
                ((PublishResultPresenter) getPresenter()).requestCouponPrice(edMarketCouponNo);
        }
        // Reply from the result screen started in case 3.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            finish();
        }
    }

    public void onPayResult(final ComResultObjBean<WechatInfoBean> result) {
        // The work is posted to the main thread, so callers may invoke this from any thread.
        // Success closes the screen; failure only shows the message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    showToast("支付成功!");
                    finish();
                } else showToast(result.getMsg());
            }
        });
    }

}
