/*
 * Runs the payment screen for an appraisal order. It reads the item, price and charge type from
 * the launching intent, asks the presenter for a default coupon and then for the discounted price,
 * and lets the user pick Alipay or WeChat. Replies arrive as handler messages, decoded by code in
 * handleMessage, which update the price views and the shared payType, couponNo and payNo fields.
 * The commit button starts one of three presenter payment calls chosen by payType, and order
 * replies then launch the Alipay or WeChat SDK after a short random delay on a background thread.
 * Results come back through message 6, onWechatPayResult or flags read in onResume, and are shown
 * in a dialog that cannot be cancelled; once payNo is set, back and the title bar ask the user to
 * confirm cancelling.
 */
package com.fenvenix.howmuch.update.choicemoney;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Bean.Common.DiscountMallBean;
import com.fenvenix.howmuch.Bean.Common.UrgentPriceBean;
import com.fenvenix.howmuch.Bean.Home.AlipayInfoBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Common.Views.GlideRoundTransform;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.ChoseCouponJDActivity;
import com.fenvenix.howmuch.Pro.Home.AlipayResult;
import com.fenvenix.howmuch.Pro.Mine.model.MinePayModel;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConstants;
import com.fenvenix.howmuch.update.choicemoney.adapter.PayChoseAdapter;
import com.fenvenix.howmuch.update.choicemoney.presenter.ChoiceMoneyPresenter;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

/**
 * 鉴定付款页面
 */


public class ChoiceMoneyActivity extends MvpAcitivity {

    //几个头部视图
    private LinearLayout linTitle;
    private ImageView imgHead;
    private TextView textExpertName;
    private TextView textMoney;

    /**
     * Read from the "isMycome" extra; it picks which branch runs in the payment result code in
     * handleMessage and onResume.
     */
    private boolean isMyCome = false;

    //支付方式选择
    private TextView textZfbSelect;
    private TextView textWxSelect;
    private TextView textZfbSelectK;
    private TextView textWxSelectK;
    private RelativeLayout relZfb;
    private RelativeLayout relWx;
    private RecyclerView recyclerView;
    private ArrayList<String> selectedNames;

    //鉴定价格
    private TextView textOldMoney;
    private TextView textNewMoney;
    private TextView textTit;
    private TextView textContent;

    /**
     * Taken from MyApp in initData; message 5 sends the WeChat PayReq through it.
     */
    public IWXAPI wxApi;
    //支付结果
    private Dialog payResultDialog;
    private TextView textResult;
    private TextView textDialogClose;
    private LinearLayout linResult;
    private LinearLayout linYesFhb;
    private View cviewFinish;
    private TextView textName;

    private TextView textSummary;
    private TextView textCancelPay;
    private TextView textFb;
    private ImageView imgShow;
    private LinearLayout linOldShow;
    private ImageView imgTopBg;
    private TextView textPl;
    private TextView textPp;
    private TextView textCouponName;
    private TextView textNewMoneyShow;
    private TextView textPayee;
    private TextView textDiscount;
    private TextView textCommit;
    private LinearLayout linZfWx;
    private RelativeLayout relChoiceYh;

    TitleBarHelper.TitleBarBuilder titleBar;
    /**
     * Holds the last discounted price in hundredths, set when a discount reply arrives, e.g. 79.5
     * becomes 7950.
     */
    private int discountFen = 10;

    private ArrayList<Integer> selectedValues;
    private ArrayList<Integer> noSmList;

    //订单号
    private String orderNo;
    private String payNo;

    //classid
    private int classId;
    //类名
    private String className;

    //类图标
    private String classIcon;
    private String referId;
    //评价的价格
    private int price;
    //类的名字
    private String classEN;
    private String secondName;
    //优惠券的编号
    private String couponNo;

    private String chargeType;//充值类型
    private String serviceType;//服务类型
    private String appraisalType;
    /**
     * Passed as the "types" extra to the coupon chooser, so it names the kind of service the
     * coupons must apply to.
     */
    private String serviceTypeAppoint = "PayServiceTypeUserAppointJian";
    //1:支付宝  2：微信  3：全抵用
    private int payType = 1;

    /**
     * Must run after selectedNames and selectedValues are read from the intent, because the adapter takes them
     * when it is built. The adapter also gets the activity's handler.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyelerview_chose);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        PayChoseAdapter adapter = new PayChoseAdapter(this, selectedNames, selectedValues, getHandler());
        recyclerView.setAdapter(adapter);
    }

    //当前价格
    private String priceStr;

    @Override
    protected int getLayoutId() {
        return R.layout.choice_money_activity;
    }

    @Override
    protected BasePresenter getPresenter() {
        // The base class takes the presenter from here, so getMvpPresenter() can be cast to
        // ChoiceMoneyPresenter everywhere in this activity.
        return createPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The false flag here pairs with the true flag passed to the same event name in initData,
        // closing the page-view event opened there.
        EventTracker.track("支付页_Android", "", this, false);

    }

    @Override
    protected void initData() {
        EventTracker.track("支付页_Android", "", this, true);
        MobclickAgent.onEvent(this, "支付页");
        // A missing "price" extra leaves price at 0, which is then shown as both the original and
        // the current price until the server replies.
        price = getIntent().getIntExtra("price", 0);
        classId = getIntent().getIntExtra("clsid", 0);
        isMyCome = getIntent().getBooleanExtra("isMycome", false);
        classIcon = getIntent().getStringExtra("classIcon");
        className = getIntent().getStringExtra("className");
        classEN = getIntent().getStringExtra("classEN");
        secondName = getIntent().getStringExtra("secondName");
        referId = getIntent().getStringExtra("referID");
        // The pay API object is shared app-wide through MyApp and not built here.
        wxApi = MyApp.getMsgApi();
        noSmList = getIntent().getIntegerArrayListExtra("nosm");
        selectedNames = getIntent().getStringArrayListExtra("strlist");
        selectedValues = getIntent().getIntegerArrayListExtra("intlist");
        linTitle = (LinearLayout) findViewById(R.id.lin_tit);
        initTitleBar();
        // Called only after the name and value lists above are read, since the adapter takes them
        // when it is built.
        initRecyclerView();//初始化Recyclerview
        imgHead = (ImageView) findViewById(R.id.img_head);
        textExpertName = (TextView) findViewById(R.id.text_expert_name);
        textMoney = (TextView) findViewById(R.id.text_money);

        // Glide applies the two transforms in order, centre-crop first and then rounded corners
        // with a radius of 4.
        Glide.with(this).load(classIcon).error(R.mipmap.ic_moren).transform(new BitmapTransformation[]{new CenterCrop(this), new GlideRoundTransform(this, 4)}).into(imgHead);
        textExpertName.setText(className);
        textMoney.setText(price + "");

        relZfb = (RelativeLayout) findViewById(R.id.rel_zfb);
        relWx = (RelativeLayout) findViewById(R.id.rel_wx);
        textZfbSelect = (TextView) findViewById(R.id.text_zdbselect);
        textWxSelect = (TextView) findViewById(R.id.text_wxselect);
        textZfbSelectK = (TextView) findViewById(R.id.text_zdbselectk);
        textWxSelectK = (TextView) findViewById(R.id.text_wxselectk);

        imgTopBg = (ImageView) findViewById(R.id.img_topbg);
        textPl = (TextView) findViewById(R.id.text_pl);
        textPp = (TextView) findViewById(R.id.text_pp);

        textPl.setText(className);
        textPp.setText(classEN + "/" + secondName);
        Glide.with(this).load(getIntent().getStringExtra("topimg")).into(imgTopBg);
        //支付宝按钮
        relZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two marks for each row swap: the chosen row shows its filled mark and hides
                // its empty one, and the other row does the opposite.
                textZfbSelect.setVisibility(View.VISIBLE);
                textWxSelect.setVisibility(View.INVISIBLE);
                textZfbSelectK.setVisibility(View.GONE);
                textWxSelectK.setVisibility(View.VISIBLE);
                payType = 1;
            }
        });
        //微信支付按钮
        relWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textZfbSelect.setVisibility(View.INVISIBLE);
                textWxSelect.setVisibility(View.VISIBLE);
                textZfbSelectK.setVisibility(View.VISIBLE);
                textWxSelectK.setVisibility(View.GONE);
                payType = 2;
            }
        });

        //费用的显示
        textOldMoney = (TextView) findViewById(R.id.text_oldmoney);
        textNewMoney = (TextView) findViewById(R.id.text_newmoney);
        textTit = (TextView) findViewById(R.id.text_tit);
        textContent = (TextView) findViewById(R.id.text_content);
        textTit.setText("付款");
        //优惠券选择
        textCouponName = (TextView) findViewById(R.id.text_name_yhq);
        textNewMoneyShow = (TextView) findViewById(R.id.img_newmony);
        textPayee = (TextView) findViewById(R.id.text_shifu);
        textDiscount = (TextView) findViewById(R.id.text_yfje);
        textCommit = (TextView) findViewById(R.id.text_commit);
        linZfWx = (LinearLayout) findViewById(R.id.lin_zfwx);

        relChoiceYh = (RelativeLayout) findViewById(R.id.rel_choiceyh);
        // Commit starts enabled; the click below disables it and onResume turns it on again.
        textCommit.setEnabled(true);
        textCommit.setClickable(true);

        relChoiceYh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(ChoiceMoneyActivity.this,"点击鉴定优惠券选择");
                EventTracker.track("鉴定优惠券选择_点击_Android", "", ChoiceMoneyActivity.this, true);
                // The chooser gets the class, service type, charge type and the "nosm" list, and
                // its reply comes back through onActivityResult with request code 3.
                Intent intent = new Intent(ChoiceMoneyActivity.this, ChoseCouponJDActivity.class);
                intent.putExtra("types", serviceTypeAppoint);
                intent.putExtra("orderStr", "");
                intent.putExtra("flag",1);
                intent.putExtra("needMarketValue", getIntent().getBooleanExtra("needRecoveryValue", false));
                intent.putExtra("needRecoveryValue", getIntent().getBooleanExtra("needMarketValue", false));
                intent.putExtra("classid", classId);
                intent.putExtra("serviceType", serviceType);
                intent.putExtra("chargeType", chargeType);
                intent.putIntegerArrayListExtra("list", noSmList);
                // Request code 3 is the only code that onActivityResult acts on.
                startActivityForResult(intent, 3);

            }
        });

        textCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.track("确认支付_鉴定_点击_Android", "", ChoiceMoneyActivity.this, true);
                showLoading();
                // Disabling the button blocks a second order while the first is being created;
                // onResume enables it again.
                textCommit.setEnabled(false);
                textCommit.setClickable(false);
                //付款操作

                if (payType == 1) {
                    ((ChoiceMoneyPresenter) getMvpPresenter()).payByAlipay(referId, MyApp.get_id(), 0, orderNo, couponNo, 1, appraisalType, 0, null, classId, chargeType, noSmList);
                } else if (payType == 2) {
                    ((ChoiceMoneyPresenter) getMvpPresenter()).payByWechat(referId, MyApp.get_id(), 0, orderNo, couponNo, 2, appraisalType, 0, null, classId, chargeType, noSmList);
                }
                // payType 3 is only set when a discount reply gives a price of zero or less, so
                // this call pays with the coupon alone and opens neither payment SDK.
                if (payType == 3) {
                    ((ChoiceMoneyPresenter) getMvpPresenter()).payByDeduction(referId, MyApp.get_id(), 0, orderNo, couponNo, 3, appraisalType, 0, null, classId, chargeType, noSmList);
                }

            }
        });

        // priceStr starts as the intent price and is replaced by the server price if message 123
        // arrives; the no-coupon views read it.
        priceStr = price + "";

        textOldMoney.setText("原价：" + price);
        textNewMoney.setText(price + "");

        // chargeType is read after the listeners are attached; that works because the listeners
        // read the field only when clicked.
        chargeType = getIntent().getStringExtra("chargeType");
        // If chargeType is missing or matches neither known value, serviceType and appraisalType
        // stay null and are passed on as null.
        if (chargeType != null) {
            if (chargeType.equals("ChargeSettingTypeClassUrgentAppraisal")) {
                serviceType = "PayServiceTypeUrgentValueAdded";
                appraisalType = "ClassUrgentAppraisal";//加急
            } else if (chargeType.equals("ChargeSettingTypeClassNormalAppraisal")) {
                serviceType = "PayServiceTypeNormalValueAdded";//普通
                appraisalType = "ClassNormalAppraisal";
            }
        }
        // The loading view is hidden when the default coupon reply arrives as message 111.
        showLoading();
        //初始化默认的优惠券
        ((ChoiceMoneyPresenter) getMvpPresenter()).getDefaultCoupon(0, serviceType, null, null, null, MyApp.get_id(), 0, classId, chargeType, noSmList);
    }

    /**
     * The header shows the amount left to pay, as the coupon views now give it.
     */
    private void refreshPriceViews() {
        // Strips the currency sign so the header shows a bare number, e.g. "￥79.0" becomes "79.0";
        // after a discount reply the text already has no sign.
        textMoney.setText(textNewMoneyShow.getText().toString().replace("￥", ""));
    }

    private void initTitleBar() {
        titleBar = TitleBarHelper.create(this);
        titleBar.setRightTextVisible(false);
        // The back button is shown at first; once payNo is set, message 6 and onResume may hide it
        // so leaving must go through the cancel dialog.
        titleBar.setTitle("付款").setRightIconVisible(false).setBackVisible(true);
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before any order exists, back simply closes the page.
                finish();
            }
        });
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        Random random = new Random();
        //发起支付前的随机延迟（毫秒）
        final int delay = random.nextInt(1500) % (1500 - 500 + 1) + 500;
        switch (message.what) {
            case 111:
                hideLoading();
                // The default coupon comes back here. With a coupon, the discounted price is
                // requested and arrives as message 2. Without one, or if state is false, the full
                // price stays on screen.
                ChoseCouponBean chose = (ChoseCouponBean) message.obj;
                if (chose.isState() && chose.getObj() != null) {
                    String no = chose.getObj().getNo();
                    ((ChoiceMoneyPresenter) getMvpPresenter()).getDiscountPrice(0, serviceType, null, null, no, MyApp.get_id(), 0, classId, chargeType, noSmList);
                } else {
                    textCouponName.setText("未使用优惠");
                    textNewMoneyShow.setText("￥" + priceStr);
                    textPayee.setText("￥" + priceStr);
                    textDiscount.setText("已优惠 ￥0.00");
                    refreshPriceViews();
                }
                break;
            case 123:
                // When state is false the old price views and priceStr are kept.
                UrgentPriceBean urgent = (UrgentPriceBean) message.obj;
                if (urgent.isState()) {
                    priceStr = urgent.getPirce() + "";
                    textOldMoney.setText("原价：" + urgent.getOrginPrice());
                    textNewMoney.setText(urgent.getPirce() + "");
                }
                break;
            case 2:
                DiscountMallBean bean = (DiscountMallBean) message.obj;
                // A failed reply shows the server message and leaves couponNo and the price views
                // as they were.
                if (bean.isState()) {
                    float newPrice = bean.getObj().getDiscountPrice();
                    float oldPrice = bean.getObj().getOrginPrice();
                    // The coupon value is the gap between the two prices, e.g. original 99.0 and
                    // discounted 79.0 give 20.0, shown as "-￥20.0" and "已优惠 ￥20.0".
                    float couponPrice = oldPrice - newPrice;
                    couponNo = bean.getObj().getNo();
                    // A price above zero keeps a paid method and shows the Alipay/WeChat rows;
                    // zero or below switches to payType 3 and hides them.
                    if (newPrice > 0) {
                        restorePayType();
                        linZfWx.setVisibility(View.VISIBLE);
                    } else {
                        payType = 3;
                        linZfWx.setVisibility(View.GONE);
                    }

                    textCouponName.setText("-￥" + couponPrice);
                    textNewMoneyShow.setText(newPrice + "");
                    textPayee.setText("￥" + newPrice);
                    textDiscount.setText("已优惠 ￥" + couponPrice);
                    // Math.round gives the nearest whole hundredth, so a float such as 79.99
                    // becomes 7999 and not 7998.
                    discountFen = Math.round(newPrice * 100);
                } else {
                    showTip(bean.getMsg());
                }
                // Runs on both branches, so the header copies whatever the coupon views hold after
                // this reply.
                refreshPriceViews();
                break;
            case 4:
                hideLoading();
                ComResultObjBean<AlipayInfoBean> resultObjAli = (ComResultObjBean<AlipayInfoBean>) message.obj;
                // The attach info is the order string handed to the presenter's startAlipay; payNo
                // is stored first so the cancel options can use it.
                final String alipayAttach = resultObjAli.getObj().getAttachInfo();
                payNo = resultObjAli.getObj().getNo();
                // The sleep runs on a new thread so the UI thread is not blocked during the delay;
                // the delay was fixed when this message came in.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delay);
                            ((ChoiceMoneyPresenter) getMvpPresenter()).startAlipay(alipayAttach);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case 5://微信支付
                hideLoading();
                // Stores a shared pay message in MyApp before the WeChat app is opened.
                MyApp.setPayMsg("加急");
                ComResultObjBean<WechatInfoBean> resultObj = (ComResultObjBean<WechatInfoBean>) message.obj;
                payNo = resultObj.getObj().getNo();
                WechatInfoBean.AttachInfoBean info = resultObj.getObj().getAttachInfo();
                // Each PayReq field is copied one for one from the server's attach info, so the
                // request is built from the server's values as they stand.
                final PayReq payReq = new PayReq();
                payReq.appId = info.getAppId();
                payReq.partnerId = info.getPartnerId();
                payReq.prepayId = info.getPrepayId();
                payReq.packageValue = info.getPackageX();
                payReq.nonceStr = info.getNonceStr();
                payReq.timeStamp = info.getTimeStamp();
                payReq.sign = info.getPaySign();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delay);
                            // The request is sent from the background thread after the same random
                            // delay as the Alipay path.
                            wxApi.sendReq(payReq);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case 6://支付回调结果显示
                // payNo is non-null only after an order reply (message 4 or 5), so the cancel
                // option is offered only for an order that exists.
                if (payNo != null) {
                    titleBar.setBackVisible(false);
                    titleBar.setRightTextVisible(true);
                    titleBar.setRightText("取消付款");
                    titleBar.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventTracker.track("取消付款_鉴定付款_点击_Android", "", ChoiceMoneyActivity.this, true);
                            showCancelPayDialog();
                        }
                    });

                }
                // The message object is the result map, wrapped so its status code can be read.
                AlipayResult ali = new AlipayResult((Map<String, String>) message.obj);
                String result = ali.getResultStatus();
                if (isMyCome) {

                    Intent intent = new Intent();
                    // Only status "9000" counts as success; any other status, or none, shows the
                    // failure dialog.
                    if (TextUtils.equals(result, "9000")) {
                        EventTracker.track("支付成功_鉴定点击_Android", "", this, true);
                        showPayResultDialog(0);
                    } else {
                        EventTracker.track("支付失败_鉴定点击_Android", "", this, true);

                        showPayResultDialog(-1);
                    }
                    // errCode 11 is written to the default preferences whatever the outcome.
                    PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                } else {
                    if (TextUtils.equals(result, "9000")) {
                        EventTracker.track("支付成功_鉴定点击_Android", "", this, true);

                        showPayResultDialog(0);
                    } else {
                        showPayResultDialog(-1);
                    }
                    PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                }
                break;
            default:
                break;
        }
    }

    protected ChoiceMoneyPresenter createPresenter() {
        // A new MinePayModel is made for each presenter.
        return new ChoiceMoneyPresenter(this, new MinePayModel());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and a chooser closed without RESULT_OK, leave the coupon state as
        // it was.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            //编号
            String chosenCouponNo = data.getExtras().getString("str_no", "no");
            if (chosenCouponNo.equals("no")) {
                // With no coupon the full price is due, so couponNo is cleared and the paid method
                // rows come back.
                couponNo = null;
                restorePayType();
                linZfWx.setVisibility(View.VISIBLE);
                textCouponName.setText("未使用优惠券");
                textNewMoneyShow.setText(priceStr);
                textPayee.setText("￥" + priceStr);
                textDiscount.setText("已优惠 ￥0.00");
            } else {
                ((ChoiceMoneyPresenter) getMvpPresenter()).getDiscountPrice(0, serviceType, null, null, chosenCouponNo, MyApp.get_id(), 0, classId, chargeType, noSmList);
            }
        }
    }

    /**
     * Only undoes payType 3: the Alipay mark being visible means Alipay was the last row tapped,
     * otherwise WeChat.
     */
    private void restorePayType() {
        if (payType == 3) {
            // e.g. if the user had tapped WeChat before a coupon took the price to zero,
            // textWxSelect is visible, so payType goes back to 2.
            payType = textZfbSelect.getVisibility() == View.VISIBLE ? 1 : 2;
        }
    }

    //微信支付结果
    public void onWechatPayResult(final ComResultObjBean<WechatInfoBean> result) {
        // The UI work is posted to the main thread, since this method may be called off it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    MobclickAgent.onEvent(ChoiceMoneyActivity.this, "鉴定支付成功");
                    // Pages opened with isMycome get their result as an activity result code and
                    // close; other pages stay open and show the result dialog.
                    if (getIntent().getExtras().getBoolean("isMycome", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("errCode", 0);
                        // Success returns code 10086 with errCode 0; failure below returns 10087
                        // with errCode -1.
                        setResult(10086, intent);
                        PrefsUtil.getDefaultEditor(ChoiceMoneyActivity.this).putInt("errCode", 11).commit();
                        finish();
                    } else {
                        showPayResultDialog(0);
                    }
                } else {

                    // The server message is shown as a toast before the failure path goes on.
                    showToast(result.getMsg());
                    if (getIntent().getExtras().getBoolean("isMycome", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("errCode", -1);
                        setResult(10087, intent);
                        PrefsUtil.getDefaultEditor(ChoiceMoneyActivity.this).putInt("errCode", 11).commit();
                        finish();
                    } else {
                        showPayResultDialog(-1);
                    }

                }
            }
        });


    }


    /**
     * Type 0 shows the success image; any other value shows the failure image.
     */
    public void showPayResultDialog(final int type) {
        // A new dialog is built on each call and overwrites the shared dialog and view fields, so
        // later dismiss calls act on the newest dialog.
        payResultDialog = new Dialog(this);
        payResultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog, null);
        payResultDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        payResultDialog.setContentView(view);//自定义布局
        //布局控件
        cviewFinish = view.findViewById(R.id.cview_finfish);
        textResult = (TextView) view.findViewById(R.id.text_result);
        textDialogClose = (TextView) view.findViewById(R.id.text_sphjm);
        linResult = (LinearLayout) view.findViewById(R.id.lin_result);
        linYesFhb = (LinearLayout) view.findViewById(R.id.lin_yesfhb);
        textName = (TextView) view.findViewById(R.id.text_name);
        textSummary = (TextView) view.findViewById(R.id.text_summary);
        textCancelPay = (TextView) view.findViewById(R.id.text_payquxiao);
        textFb = (TextView) view.findViewById(R.id.text_fb);
        imgShow = (ImageView) view.findViewById(R.id.img_show);
        linOldShow = (LinearLayout) view.findViewById(R.id.lin_oldshow);

        //显示
        if (type == 0) {
            Glide.with(this).load(AppConstants.PAY_SUCCESS_IMAGE).into(imgShow);
            linOldShow.setVisibility(View.GONE);
            imgShow.setVisibility(View.VISIBLE);
            payResultDialog.show();
        } else {
            Glide.with(this).load(AppConstants.PAY_FAIL_IMAGE).into(imgShow);
            linOldShow.setVisibility(View.GONE);
            imgShow.setVisibility(View.VISIBLE);
            payResultDialog.show();
        }

        imgShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the image copies the "WX" preference string to the clipboard.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(PrefsUtil.getDefaultPrefs(ChoiceMoneyActivity.this).getString("WX", null));
                // After a success, the tap also returns code 10000 and closes the page; after a
                // failure only the dialog closes.
                if (type == 0) {
                    Intent intent = new Intent();
                    setResult(10000, intent);
                    payResultDialog.dismiss();
                    finish();
                }

                payResultDialog.dismiss();
            }
        });

        textDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payResultDialog.dismiss();
            }
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(); //对话框显示的位置  宽高设置
        Window window = payResultDialog.getWindow();
        // Copying the window's own attributes first keeps its other settings, so only width and
        // height change.
        params.copyFrom(window.getAttributes());

        params.width = WindowManager.LayoutParams.FILL_PARENT;
        // The height is a fixed pixel count, not a dp value, so its size on screen varies with
        // screen density.
        params.height = 1090;

        window.setAttributes(params);

        // Back and outside touches no longer close the dialog; only the close text or the image
        // does.
        payResultDialog.setCancelable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enables commit again after a return from a payment app, undoing the disable done by the
        // commit click.
        textCommit.setEnabled(true);
        textCommit.setClickable(true);

        if (getIntent().getExtras().getBoolean("isMycome", false)) {
            if (payNo != null) {
                titleBar.setBackVisible(false);

            }
            // The flag is cleared before the dialog is shown, so one WeChat success shows the
            // success dialog only once.
            if (MyApp.isWxRewardSuccess()) {
                MyApp.setWxRewardSuccess(false);
                MobclickAgent.onEvent(this, "鉴定支付成功");
                PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                showPayResultDialog(0);
            }
            // The "wxback" preference marks a return from WeChat without a success; it is cleared
            // here so the failure dialog is shown only once.
            if (PrefsUtil.getDefaultPrefs(this).getBoolean("wxback", false)) {
                titleBar.setRightTextVisible(true);
                titleBar.setRightText("取消付款");
                titleBar.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventTracker.track("取消付款_鉴定付款_点击_Android", "", ChoiceMoneyActivity.this, true);
                        showCancelPayDialog();
                    }
                });
                MyApp.setWxRewardSuccess(false);
                PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                PrefsUtil.getDefaultEditor(this).putBoolean("wxback", false).commit();
                showPayResultDialog(-1);
            }

        } else {
            // Here the cancel option is offered on every resume once an order exists, not only
            // after a WeChat return.
            if (payNo != null) {
                titleBar.setBackVisible(false);
                titleBar.setRightTextVisible(true);
                titleBar.setRightText("取消付款");
                titleBar.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventTracker.track("取消付款_鉴定付款_点击_Android", "", ChoiceMoneyActivity.this, true);
                        showCancelPayDialog();
                    }
                });

            }
            if (MyApp.isWxRewardSuccess()) {
                MyApp.setWxRewardSuccess(false);
                MobclickAgent.onEvent(this, "鉴定支付成功");
                PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                showPayResultDialog(0);
            }
            if (PrefsUtil.getDefaultPrefs(this).getBoolean("wxback", false)) {
                MyApp.setWxRewardSuccess(false);
                showPayResultDialog(-1);
                PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                PrefsUtil.getDefaultEditor(this).putBoolean("wxback", false).commit();
            }
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With an order in progress, back asks to confirm cancelling instead of leaving the
            // page.
            if (payNo != null) {
                showCancelPayDialog();
                EventTracker.track("付款页面_按键取消_点击_Android", "", this, true);
            } else {
                finish();
            }
        }

        // Returning true for back stops the framework's own back handling, which would close the
        // page without the check above. Other keys keep their default action.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    //支付没结果点击取消
    public void showCancelPayDialog() {
        // Built like the result dialog but with the cancel image, and it also replaces the shared
        // dialog and view fields.
        payResultDialog = new Dialog(this);
        payResultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog, null);
        payResultDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        payResultDialog.setContentView(view);//自定义布局
        //布局控件
        cviewFinish = view.findViewById(R.id.cview_finfish);
        textResult = (TextView) view.findViewById(R.id.text_result);
        textDialogClose = (TextView) view.findViewById(R.id.text_sphjm);
        linResult = (LinearLayout) view.findViewById(R.id.lin_result);
        linYesFhb = (LinearLayout) view.findViewById(R.id.lin_yesfhb);
        textName = (TextView) view.findViewById(R.id.text_name);
        textSummary = (TextView) view.findViewById(R.id.text_summary);
        textCancelPay = (TextView) view.findViewById(R.id.text_payquxiao);
        textFb = (TextView) view.findViewById(R.id.text_fb);
        imgShow = (ImageView) view.findViewById(R.id.img_show);
        linOldShow = (LinearLayout) view.findViewById(R.id.lin_oldshow);


        //显示
        Glide.with(this).load(AppConstants.PAY_CANCEL_IMAGE).into(imgShow);
        linOldShow.setVisibility(View.GONE);
        imgShow.setVisibility(View.VISIBLE);
        payResultDialog.show();

        //点击微信号 复制微信号并退出本界面
        imgShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EventTracker.track("取消付款_鉴定付款_点击_Android", "", ChoiceMoneyActivity.this, true);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(PrefsUtil.getDefaultPrefs(ChoiceMoneyActivity.this).getString("WX", null));
                payResultDialog.dismiss();

                // Confirming cancel always returns code 10000 and closes the page, as the success
                // path of the result dialog does.
                Intent intent = new Intent();
                setResult(10000, intent);
                finish();
            }
        });

        textDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing keeps the user on the payment page with the order still open.
                payResultDialog.dismiss();
            }
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(); //对话框显示的位置  宽高设置
        Window window = payResultDialog.getWindow();
        params.copyFrom(window.getAttributes());

        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = 1090;

        window.setAttributes(params);

        payResultDialog.setCancelable(false);
    }
}
