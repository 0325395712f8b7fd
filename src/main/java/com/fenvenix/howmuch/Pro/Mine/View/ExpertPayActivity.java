/*
 * Drives one screen that either pays for an evaluation order or withdraws money, chosen by the
 * boolean "isTixian" intent extra read in initViews. The activity asks ExpertPayPresenter to load
 * data or start actions, and the presenter reports back through the public on... callbacks; each
 * one moves onto the UI thread with runOnUiThread before touching views. In pay mode the submit
 * button asks the presenter for payment of the order, and WeChat payment is started from returned
 * prepay fields through the shared IWXAPI. In withdraw mode the submit button opens a bottom popup
 * where a coupon can be picked through ChoseCouponTXActivity and the withdrawal confirmed. The
 * static couponNo carries the chosen coupon between these steps and is reset each time initViews
 * runs.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Bean.Common.DiscountMallBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Bean.Mine.EvaluationOrderBean;
import com.fenvenix.howmuch.Bean.Mine.EvaluationOrderBean1;
import com.fenvenix.howmuch.Bean.Mine.UserInfoBankCard;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.ChoseCouponTXActivity;
import com.fenvenix.howmuch.Pro.Home.AlipayResult;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.ExpertPayPresenter;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.wxapi.WXPayEntryActivity;

import java.util.Map;

public class ExpertPayActivity extends MvpAcitivity implements View.OnClickListener {

    public TextView submitView, priceView, realPriceView;
    private TextView mallNameView, couponNameView, couponImgView, closeView, confirmView, withdrawMoneyView;
    public TextView hintView;
    public PopupWindow withdrawPopup;
    /**
     * Order number from the "orderNo" extra; it is passed to every order-related presenter call
     * and to the coupon picker.
     */
    public String orderNo;
    /**
     * Withdraw amount text from the "price" extra, set in withdraw mode and again when the popup
     * closes; case 1 of onHandleMessage shows it when no coupon is available.
     */
    private String priceValue;
    /**
     * Chooses the mode for the whole screen: title, labels, what initViews loads and what the
     * submit button does.
     */
    public boolean isWithdraw;
    /**
     * Static, so it is shared by every instance of this activity; that is why initViews clears it
     * before anything else can read it.
     */
    private static String couponNo;
    public TextView platformPricePanel, platformPriceView;
    public View platformPriceContainer;
    /**
     * Taken from MyApp in initViews; startWechatPay sends its payment request through it.
     */
    public IWXAPI wxApi;



    /**
     * Returns whatever buildPresenter builds, so a subclass that overrides buildPresenter changes
     * the presenter used by every cast to ExpertPayPresenter here.
     */
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected ExpertPayPresenter buildPresenter() {
        return new ExpertPayPresenter(this, new OrderApi());

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expert_pay;
    }

    @Override
    protected void initViews() {
        // isWithdraw must be read before showTitleBar and the branch below, because both depend on
        // it.
        isWithdraw = getIntent().getBooleanExtra("isTixian", false);
        orderNo = getIntent().getStringExtra("orderNo");
        couponNo = null;
        wxApi = MyApp.getMsgApi();
        showTitleBar();
        submitView = (TextView) findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        hintView = (TextView) findViewById(R.id.tv_hint);
        realPriceView = (TextView) findViewById(R.id.realPrice);
        priceView = (TextView) findViewById(R.id.price);
        platformPriceView = (TextView) findViewById(R.id.platformPrice);
        platformPricePanel = (TextView) findViewById(R.id.platformPricePanel);
        platformPriceContainer = findViewById(R.id.platformPriceContainer);
        // Withdraw mode reuses the platform-fee row to show the bound account. Both price views
        // show the "price" extra until a coupon changes the amount.
        if (isWithdraw) {
            priceView.setTextColor(0xFF1A1A1A);
            priceValue = getIntent().getStringExtra("price");
            platformPricePanel.setText("支付宝账号");
            hintView.setText("提现金额");
            submitView.setText("确认提现");
            realPriceView.setText("￥" + priceValue);
            priceView.setText("￥" + priceValue);
            ((ExpertPayPresenter) getPresenter()).loadBankCard(MyApp.get_id());//获取用户绑定的支付宝信息
        } else {
            ((ExpertPayPresenter) getPresenter()).loadOrder(orderNo);//获取订单数据
        }
    }

    private void showTitleBar() {
        String title = isWithdraw ? "用户提现" : "商家付款";
        TitleBarHelper.create(this).setBackVisible(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setTitle(title);
    }


    /**
     * Success returns result code 2 to the caller and closes the screen; failure only shows the
     * server's message.
     */
    public void onWithdrawResult(final ComResultObjBean<String> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (result.isState()) {
                    showToast("提现成功");
                    setResult(2);
                    finish();
                } else showToast(result.getMsg());
            }
        });

    }

    /**
     * Fills the three price rows from the loaded order. This callback does not hide the loading
     * indicator, unlike the others.
     */
    public void onOrderPriceLoaded(final ComResultObjBean<EvaluationOrderBean> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    priceView.setText("￥" + result.getObj().getConvertPrice());//真正付款
                    realPriceView.setText("￥" + result.getObj().getConvertOriginalPrice());//订单金额
                    platformPriceView.setText("￥" + result.getObj().getConvertSellServiceCharge());//平台服务费
                } else showToast(result.getMsg());
            }
        });
    }

    /**
     * On success the prepay fields inside the attach info go straight to startWechatPay.
     */
    public void onPayInfoLoaded(final ComResultObjBean<EvaluationOrderBean1> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (result.isState()) {
                    startWechatPay(result.getObj().getAttachInfo());
                } else showToast(result.getMsg());
            }
        });
    }

    /**
     * On success the attach info goes back to the presenter through handleAttachInfo instead of
     * being handled here.
     */
    public void onAlipayOrderLoaded(final ComResultObjBean<EvaluationOrderBean> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (result.isState()) {
                    ((ExpertPayPresenter) getPresenter()).handleAttachInfo(result.getObj().getAttachInfo());
                } else showToast(result.getMsg());
            }
        });
    }

    /**
     * On success the account number is written into platformPriceView, and the popup's confirm
     * button later treats an empty view as "not bound". On failure a dialog offers binding or
     * leaving the screen.
     */
    public void onBankCardLoaded(final ComResultObjBean<UserInfoBankCard> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (result.isState()) {
                    platformPriceView.setText(result.getObj().getBankNO() );
                } else {
                    new AlertDialog.Builder(ExpertPayActivity.this)
                            .setTitle("提示")
                            .setMessage("您尚未绑定支付宝，暂时无法体现，请前往绑定")
                            .setNegativeButton("去绑定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Request code 1 is matched in onActivityResult, which reloads
                                    // the account when the bind screen returns 2.
                                    startActivityForResult(new Intent(ExpertPayActivity.this, BindZhifubaoActivity.class), 1);
                                }
                            }).setPositiveButton("取消提现", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();

                }
            }
        });
    }

    /**
     * Like onLoadError and onFetchError, this only hides the loading indicator and shows no
     * message.
     */
    public void onNetworkError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    public void onLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });


    }

    public void onFetchError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    public void onOrderLoadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


            }
        });
    }

    /**
     * Copies each prepay field one to one into a PayReq and sends it. The "支付" label is stored in
     * MyApp before the request goes out.
     */
    public void startWechatPay(WechatInfoBean.AttachInfoBean info) {
        MyApp.setPayMsg("支付");
        PayReq request = new PayReq();
        request.appId = info.getAppId();
        request.partnerId = info.getPartnerId();
        request.prepayId = info.getPrepayId();
        request.packageValue = info.getPackageX();
        request.nonceStr = info.getNonceStr();
        request.timeStamp = info.getTimeStamp();
        request.sign = info.getPaySign();
        wxApi.sendReq(request);
    }

    /**
     * TextUtils.equals also accepts null, so a missing status gives resultId -1 the same way any
     * status other than "9000" does. Both outcomes open WXPayEntryActivity with a fade transition.
     */
    public void handleAlipayResult(final Map<String, String> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlipayResult alipay = new AlipayResult(result);
                String code = alipay.getResultStatus();
                Intent intent = new Intent(ExpertPayActivity.this, WXPayEntryActivity.class);
                if (TextUtils.equals(code, "9000"))
                    intent.putExtra("resultId", 0);
                else intent.putExtra("resultId", -1);
                MyApp.setPayMsg("支付");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /**
     * The MyApp flag is checked on every resume and cleared before finishing, so it closes only
     * one screen. The caller gets result code 10086.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MyApp.isWxRewardSuccess()) {
            MyApp.setWxRewardSuccess(false);
            setResult(10086);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the bind dialog in onBankCardLoaded; request code 3 comes from
        // the coupon picker in the popup.
        if (requestCode == 1 && resultCode == 2) {//关闭绑定页面，刷新，联网获取最新绑定的支付宝信息
            showLoading();
            ((ExpertPayPresenter) getPresenter()).loadBankCard(MyApp.get_id());//获取最新的支付宝信息
        }
        //处理优惠券
        if (requestCode == 3 && resultCode == RESULT_OK) {
            try {

                // The "no" value means no coupon was chosen. This local variable shadows the
                // static couponNo, so the static field is named explicitly where it is cleared. Any exception while
                // reading the extras is printed and ignored, and the display stays as it was.
                String couponNo = data.getExtras().getString("str_no");
                if (couponNo.equals("no")) {
                    couponNameView.setText("暂未使用");
                    ExpertPayActivity.couponNo = null;
                    // Restores the popup's withdraw amount to the plain "price" extra.
                    withdrawMoneyView.setText(getIntent().getStringExtra("price"));
                } else {
                    ((ExpertPayPresenter) getPresenter()).useCoupon(couponNo, orderNo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Case 1 carries a ChoseCouponBean. When it holds a coupon, that coupon is applied to the
     * order at once; when its state is false, the popup shows the plain price and no coupon. Case
     * 4 carries a DiscountMallBean under "dmbObject".
     */
    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 1:
                ChoseCouponBean couponResult = (ChoseCouponBean) msg.obj;
                if (couponResult.isState()) {
                    if (couponResult.getObj() != null) {
                        ((ExpertPayPresenter) getPresenter()).useCoupon(couponResult.getObj().getNo(), orderNo);
                    }
                } else {
                    mallNameView.setText("￥" + priceValue);
                    couponNameView.setText("暂无");
                }
                break;
            case 4:
                DiscountMallBean discountMall = msg.getData().getParcelable("dmbObject");
                // The original price is shown first, so it stays visible even when the discount
                // lookup fails below.
                mallNameView.setText("￥" + getIntent().getStringExtra("price"));
                if (discountMall.isState()) {
                    float orgPrice = Float.parseFloat(getIntent().getStringExtra("price"));
                    int disPrice = discountMall.getObj().getDiscountPrice();
                    // Example: price "100.5" and discount price 102 give 1.5, so the popup shows
                    // "+￥1.5" and a withdraw amount of "102". A difference of exactly zero leaves
                    // the coupon row and couponNo unchanged.
                    float youhuijin = disPrice - orgPrice;
                    if (youhuijin != 0) {
                        couponNameView.setText("+￥" + youhuijin);
                        withdrawMoneyView.setText(disPrice+"");
                        couponNo = discountMall.getObj().getNo();
                    }
                } else {
                    // Returning here skips the break; the failure message is the only visible
                    // change besides the price text.
                    showTip(discountMall.getMsg());
                    return;
                }
                break;
        }
    }

    /**
     * Undoes the 0.7 window dimming applied in showWithdrawPopup and resets priceValue to the
     * "price" extra.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            priceValue = getIntent().getStringExtra("price");
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    };

    /**
     * Builds a new popup only when none is showing. It binds the popup's views into fields that
     * onActivityResult and onHandleMessage update later, so those fields are only set once the
     * popup has been opened. The popup is focusable, takes full width and wraps its height.
     */
    public void showWithdrawPopup() {
        if (withdrawPopup == null || !withdrawPopup.isShowing()) {
            View contentView = LayoutInflater.from(ExpertPayActivity.this).inflate(R.layout.view_select_tixian, null);
            withdrawPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            withdrawPopup.setContentView(contentView);
            withdrawPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            withdrawPopup.setOutsideTouchable(true);
            // The BitmapDrawable background is set together with setOutsideTouchable, so that a
            // touch outside the popup can dismiss it.
            withdrawPopup.setBackgroundDrawable(new BitmapDrawable());
            //优惠券参数设置
            mallNameView = (TextView) contentView.findViewById(R.id.text_mallname);
            closeView = (TextView) contentView.findViewById(R.id.text_close);
            couponNameView = (TextView) contentView.findViewById(R.id.text_youhui_name);
            couponImgView = (TextView) contentView.findViewById(R.id.text_youhui_img);
            withdrawMoneyView = (TextView) contentView.findViewById(R.id.text_tixian_money);
            confirmView = (TextView) contentView.findViewById(R.id.text_isok);
            mallNameView.setText("￥" + getIntent().getStringExtra("price"));
            withdrawMoneyView.setText(getIntent().getStringExtra("price"));
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWithdrawPopup();
                }
            });
            contentView.findViewById(R.id.rel_chose_coupon1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it_youhui = new Intent(ExpertPayActivity.this, ChoseCouponTXActivity.class);
                    it_youhui.putExtra("orderStr", orderNo);
                    it_youhui.putExtra("couponNo", couponNo);
                    // Request code 3 is handled in onActivityResult. There a "no" answer clears
                    // the coupon, and any other value is applied through useCoupon.
                    startActivityForResult(it_youhui, 3);
                }
            });
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // platformPriceView only has text after onBankCardLoaded succeeded, so an
                    // empty view blocks the withdrawal.
                    if (isTextEmpty(platformPriceView)) {
                        showToast("支付宝尚未绑定，无法提现");
                    }else{
                        // Here the negative button is the one that confirms and calls withdraw;
                        // the positive button cancels and closes the popup.
                        new AlertDialog.Builder(ExpertPayActivity.this)
                                .setTitle("提现")
                                .setMessage("确认提现？")
                                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((ExpertPayPresenter) getPresenter()).withdraw(MyApp.get_id(),false,orderNo,"EvaluationOrderStateWithdrawMoney");
                                    }
                                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dismissWithdrawPopup();
                            }
                        }).show();
                    }
                }
            });
            // The dimming stays until dismissListener sets alpha back to 1. Coupons for the order
            // are requested before the popup is shown.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);

            withdrawPopup.setOnDismissListener(dismissListener);
            ((ExpertPayPresenter) getPresenter()).loadCoupons(true, MyApp.get_id(),orderNo);
            withdrawPopup.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Setting the field to null makes the next showWithdrawPopup build a fresh popup.
     */
    private void dismissWithdrawPopup() {
        if (withdrawPopup != null && withdrawPopup.isShowing()) {
            withdrawPopup.dismiss();
            withdrawPopup = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In pay mode, payment is requested with the "EvaluationOrderPlatformZFB" type, and
            // any open popup is closed.
            case R.id.submit:
                if (isWithdraw) {
                    showWithdrawPopup();
                } else {
                    ((ExpertPayPresenter) getPresenter()).requestPay(orderNo, "EvaluationOrderPlatformZFB");
                    dismissWithdrawPopup();
                }
                break;
        }
    }


}
