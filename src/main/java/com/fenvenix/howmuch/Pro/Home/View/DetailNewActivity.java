/*
 * Shows one appraisal post and handles paying for it. initData reads the intent, binds the page
 * views and asks the presenter for the detail. Replies come back in two ways: through
 * handleMessage, keyed by msg.what (1 detail, 4 start appraisal, 5 and 44 payment orders, 8 and
 * 9/93 charge price, 88 priced order), or through the on...Result callbacks, which move to the UI
 * thread. The pay button opens one of four bottom popups chosen by order style; each popup rebinds
 * the shared view fields, payType and payPopup. Each continue button builds an Alipay or WeChat
 * order from priceBean or from payAmount, and every payment outcome ends in showResultDialog.
 */
package com.fenvenix.howmuch.Pro.Home.View;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.PositionBean;
import com.fenvenix.howmuch.Bean.Common.UrgentPriceBean;
import com.fenvenix.howmuch.Bean.Common.ZdPriceBean;
import com.fenvenix.howmuch.Bean.Home.AlipayInfoBean;
import com.fenvenix.howmuch.Bean.Home.AppraisalDetailBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Bean.Mine.OrderInfoBean;
import com.fenvenix.howmuch.Bean.Mine.QxOrderBean;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.Common.Views.LoadingDialog;
import com.fenvenix.howmuch.Common.Views.ReboundScrollView;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.ExpertAddpicActivity;
import com.fenvenix.howmuch.Pro.Common.View.UserAddpicActivity;
import com.fenvenix.howmuch.Pro.Home.AlipayResult;
import com.fenvenix.howmuch.Pro.Home.Adapter.JDTrackAdapter;
import com.fenvenix.howmuch.Pro.Home.Adapter.RecyclerViewAdapter;
import com.fenvenix.howmuch.Pro.Home.Adapter.UserRepairImgAdapter;
import com.fenvenix.howmuch.Pro.Home.model.AppraisalModel;
import com.fenvenix.howmuch.Pro.Home.presenter.AppraisalPresenter;
import com.fenvenix.howmuch.config.AppConstants;
import com.fenvenix.howmuch.update.choicemoney.SubmitMoneyActivity;
import com.fenvenix.howmuch.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The activity is its own click listener only for the four action buttons wired in bindViews;
 * popup and dialog widgets use anonymous listeners instead.
 */
public class DetailNewActivity extends MvpAcitivity implements View.OnClickListener {
    /**
     * Set to true by each message 1 and never reset in this class; it is public so code outside
     * can read it.
     */
    public boolean dataLoaded = false;
    /**
     * Holds the latest detail from message 1 and stays null until then; case 4, the pay button and
     * the repair buttons all read it.
     */
    private AppraisalDetailBean appraisalDetail;
    /**
     * These views fall into two groups. Some are page views bound once in bindViews; the rest are
     * popup or dialog views rebound each time a popup or the result dialog is built, so they
     * always point into the most recently inflated one.
     */
    private TextView resultText, dialogCloseText, resultName, resultSummary, replyNoteText, cancelText, goOnText, payButton, couponText, payCancelText, feedbackText,
            notifyRepairButton, mallNameText, discountText, actualPayText, priceLabel, popupCloseText, payMethodText, startAppraisalButton, vipText, summaryText, speakContent, speakName, speakEmptyText, specNameText, timeText, addPicButton;
    public RecyclerView imageRecycler, trackRecycler;
    private LinearLayout resultLayout, shareLayout, oldShowLayout, payMethodLayout, topLayout, buttonLayout, repairLayout;
    /**
     * Set only by message 88 and never cleared here, so once any price reply has arrived, later
     * popups' continue buttons read that last value.
     */
    private ZdPriceBean priceBean;
    private ImageView showImage, speakHead, rankIcon, passIcon, vipIcon, userHead;
    private View divider, finishView;
    private RecyclerViewAdapter imageAdapter;
    private RecyclerView repairRecycler;
    private UserRepairImgAdapter repairAdapter;
    private RelativeLayout couponLayout, alipayLayout, wechatLayout;
    /**
     * Static, so it is shared by all instances of this activity. Each message 1 replaces it with
     * the detail's order number, and the pay button uses it to choose between a popup and
     * SubmitMoneyActivity.
     */
    public static String orderNo;
    /**
     * orderNumber is static. It is set only by onCouponResult and read only by the cancel button of
     * the normal pay popup.
     */
    private static String orderNumber;
    private Dialog resultDialog;
    private ReboundScrollView scrollView;
    private JDTrackAdapter trackAdapter;
    private TextView alipaySelect, wechatSelect;
    /**
     * 1 sends an Alipay order, 2 a WeChat order and 3 the coupon-covered order. Each popup method
     * resets it to 1, and the payment rows in the popup switch it between 1 and 2.
     */
    private int payType = 1;
    /** The coupon that covers the whole price with payType 3, sent with the payModel 3 order. */
    private String coveringCouponNo;
    /**
     * Amount in cents. It stays 3600 until message 8 or onCouponResult changes it, and messages 9
     * and 93 put it back to 3600.
     */
    private int payAmount = 3600;
    /**
     * Created only when the user confirms starting an appraisal.
     */
    public LoadingDialog loadingDialog;
    /**
     * Shared by all four popup methods. While it is non-null and showing, those methods skip
     * building another popup.
     */
    public PopupWindow payPopup;
    /**
     * Read from the "aId" extra, with -1 when the extra is missing; every presenter call and every
     * launched screen gets this id.
     */
    public int appraisalId;
    private int secondId;
    public IWXAPI wxApi;
    /**
     * Static and 0 until message 8 sets it; onCouponResult reads it both as the full price and as
     * the reference for the covering-coupon test.
     */
    private static int priceCents;
    private String classEn, className, classIcon;
    /**
     * Read from the "intlist" extra and forwarded unchanged only to the class order calls in
     * showPayPopup.
     */
    private ArrayList<Integer> serviceIds;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to buildPresenter, which is protected, so a subclass can supply a different
        // presenter through it.
        return buildPresenter();
    }

    protected AppraisalPresenter buildPresenter() {
        return new AppraisalPresenter(this, new AppraisalModel());
    }

    @Override
    protected void initData() {
        // Loading is shown before any view is bound; the first detail request is sent at the end
        // of this method.
        showLoading();
        // Message 5 uses this API object to send the WeChat pay request.
        wxApi = MyApp.getMsgApi();
        // The three class extras are used only when forwarding them to SubmitMoneyActivity from
        // the pay button.
        classEn = getIntent().getStringExtra("classEN");
        className = getIntent().getStringExtra("className");
        classIcon = getIntent().getStringExtra("classIcon");
        serviceIds = getIntent().getIntegerArrayListExtra("intlist");
        // Views and recyclers must be bound before loadDetail, because message 1 writes into them
        // and sets adapters on imageRecycler, repairRecycler and trackAdapter.
        bindViews();
        initTitleBar();
        initImageList();
        initRepairList();
        initTrackList();
        // The id is read before the request that needs it; with a missing extra the request goes
        // out with -1.
        appraisalId = getIntent().getIntExtra("aId", -1);
        ((AppraisalPresenter) getPresenter()).loadDetail(appraisalId, MyApp.get_id());
        // Page tracking starts here with true and is closed in onDestroy with false.
        EventTracker.trackPage("鉴定详情_Android", "", this, true);
    }

    private void bindViews() {
        speakHead = (ImageView) findViewById(R.id.img_sfhead);
        rankIcon = (ImageView) findViewById(R.id.img_dj);
        speakName = (TextView) findViewById(R.id.text_sfname);
        speakContent = (TextView) findViewById(R.id.text_content);
        replyNoteText = (TextView) findViewById(R.id.text_jdfh);
        passIcon = (ImageView) findViewById(R.id.img_ispass);
        summaryText = (TextView) findViewById(R.id.text_userContent);
        userHead = (ImageView) findViewById(R.id.img_userHead);
        specNameText = (TextView) findViewById(R.id.text_spname);
        timeText = (TextView) findViewById(R.id.text_ftime);
        buttonLayout = (LinearLayout) findViewById(R.id.lin_btn);
        payButton = (TextView) findViewById(R.id.text_fkjd);
        notifyRepairButton = (TextView) findViewById(R.id.text_yqbt);
        startAppraisalButton = (TextView) findViewById(R.id.text_myljd);
        addPicButton = (TextView) findViewById(R.id.text_bt);
        vipText = (TextView) findViewById(R.id.text_vip);
        vipIcon = (ImageView) findViewById(R.id.img_hz);
        topLayout = (LinearLayout) findViewById(R.id.lin_topjd);
        speakEmptyText = (TextView) findViewById(R.id.text_hang);
        payButton.setOnClickListener(this);
        notifyRepairButton.setOnClickListener(this);
        startAppraisalButton.setOnClickListener(this);
        addPicButton.setOnClickListener(this);
        scrollView = (ReboundScrollView) findViewById(R.id.scroll_top);
        // Pulling past the top shows loading and reloads the detail, the left gesture closes the
        // screen, and the bottom gesture does nothing.
        scrollView.setOnReboundEndListener(new ReboundScrollView.OnReboundEndListener() {
            @Override
            public void onReboundTopComplete() {
                showLoading();
                ((AppraisalPresenter) getPresenter()).loadDetail(appraisalId, MyApp.get_id());
            }

            @Override
            public void onReboundBottomComplete() {

            }

            @Override
            public void onLeftCompetr() {
                finish();
            }
        });
    }

    /**
     * Nested scrolling is turned off so the list moves with the outer ReboundScrollView. The
     * adapter starts empty, and message 1 fills it only for the poster or a high-rank user.
     */
    private void initTrackList() {
        trackRecycler = (RecyclerView) findViewById(R.id.xrecyclerview);
        trackRecycler.setNestedScrollingEnabled(false);
        trackRecycler.setLayoutManager(new LinearLayoutManager(this));
        trackAdapter = new JDTrackAdapter(this);
        trackRecycler.setAdapter(trackAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activiti_new_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventTracker.trackPage("鉴定详情_Android", "", this, false);
    }

    @Override
    public void handleMessage(Message msg) {
        // The base class handles the message first; the switch below adds this screen's cases, and
        // any other code is ignored here.
        super.handleMessage(msg);
        Random random = new Random();
        // nextInt(1500) gives 0 to 1499, modulo 1001 folds that into 0 to 1000, and adding 500
        // gives 500 to 1500 ms. For example, 1200 % 1001 = 199, so the delay is 699 ms. Both
        // payment cases wait this long before sending.
        final int delay = random.nextInt(1500) % 1001 + 500;
        switch (msg.what) {
            case 1:
                // Any open pay popup is closed on every detail load, including the pull-to-refresh
                // reload and the reload in onResume.
                dismissPayPopup();
                dataLoaded = true;
                appraisalDetail = (AppraisalDetailBean) msg.obj;
                if (appraisalDetail != null) {
                    // The static order number is replaced on every load, even by a null value from
                    // the detail.
                    orderNo = appraisalDetail.getOrderNo();
                    if (appraisalDetail.getSpeak() != null) {
                        speakEmptyText.setVisibility(View.GONE);
                        topLayout.setVisibility(View.VISIBLE);
                        Glide.with(DetailNewActivity.this).load(appraisalDetail.getSpeak().getHeadImg())
                                .transform(new GlideCircleTransform(this)).into(speakHead);
                        speakName.setText(appraisalDetail.getSpeak().getNickName());
                        speakContent.setText(appraisalDetail.getSpeak().getContents());
                        String truth = appraisalDetail.getSpeak().getTruth();
                        // An info state of -2 overrides the truth value. Otherwise "true" and
                        // "false" pick their icons, and any other value leaves whatever icon was
                        // there before.
                        if (appraisalDetail.getInfoState() == -2) {
                            passIcon.setImageResource(R.mipmap.ic_nonopass);
                        } else {
                            if ("true".equals(truth)) {
                                passIcon.setImageResource(R.mipmap.ic_yespass);
                            } else if ("false".equals(truth)) {
                                passIcon.setImageResource(R.mipmap.ic_nopass);
                            }
                        }
                        // The review note appears only when both the reviewer object and its
                        // nickname are non-null.
                        if (appraisalDetail.getReviewExpUserInfo() != null) {
                            if (appraisalDetail.getReviewExpUserInfo().getNickName() != null) {
                                replyNoteText.setVisibility(View.VISIBLE);
                                replyNoteText.setText("此结果由平台鉴定师" + appraisalDetail.getReviewExpUserInfo().getNickName() + "进行复核");
                            } else {
                                replyNoteText.setVisibility(View.GONE);
                            }
                        } else {
                            replyNoteText.setVisibility(View.GONE);
                        }
                        // A rank of 99 or more shows the VIP icon alone. Lower ranks show the rank
                        // icon and "V" plus the number; for example, rank 7 shows "V7".
                        if (appraisalDetail.getSpeak().getRank() > 98) {
                            vipText.setVisibility(View.GONE);
                            rankIcon.setVisibility(View.GONE);
                            vipIcon.setVisibility(View.VISIBLE);
                            vipIcon.setImageResource(R.mipmap.vip);
                        } else {
                            vipIcon.setVisibility(View.GONE);
                            vipText.setVisibility(View.VISIBLE);
                            rankIcon.setVisibility(View.VISIBLE);
                            rankIcon.setImageResource(R.mipmap.ic_lanzan);
                            vipText.setText("V" + appraisalDetail.getSpeak().getRank());
                        }
                    } else {
                        speakEmptyText.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.GONE);
                    }
                    summaryText.setText(appraisalDetail.getSummary());
                    // getUserInfo must be non-null here; only the head image URL is checked for
                    // null.
                    if (appraisalDetail.getUserInfo().getHeadImg() != null) {
                        Glide.with(this).load(appraisalDetail.getUserInfo().getHeadImg())
                                .transform(new GlideCircleTransform(this)).into(userHead);
                    }
                    specNameText.setText(appraisalDetail.getClassName());
                    // Only the first ten characters of the creation time are shown, so the value
                    // must be at least ten characters long or substring throws.
                    timeText.setText("于" + appraisalDetail.getCreateTime().substring(0, 10) + "发布");
                    // A new adapter is created on every load rather than updating the old one, so
                    // a reload fully replaces the image grid.
                    List<PositionBean> positionBeens = buildPositions(appraisalDetail.getImages());
                    imageAdapter = new RecyclerViewAdapter(positionBeens, this);
                    imageRecycler.setAdapter(imageAdapter);
                    // The repair row is hidden only when the list is null; an empty list still
                    // shows the row with no items.
                    if (appraisalDetail.getRepairImgs() != null) {
                        repairLayout.setVisibility(View.VISIBLE);
                        List<PositionBean> repairPositions = buildRepairPositions(appraisalDetail.getRepairImgs());
                        repairAdapter = new UserRepairImgAdapter(repairPositions, this);
                        repairRecycler.setAdapter(repairAdapter);
                    } else {
                        repairLayout.setVisibility(View.GONE);
                    }
                    // Track records are shown only when the poster's id matches the logged-in id
                    // or the stored "rank" in "UserInfo" is at least 99 (default 0). Otherwise the
                    // adapter keeps whatever records it already had.
                    if (appraisalDetail.getUserInfo().get_id() == MyApp.get_id() || PrefsUtil.getPrefs(this, "UserInfo").getInt("rank", 0) >= 99) {
                        trackAdapter.setRecords(appraisalDetail.getAppraisalRecords());
                    }
                    // A completed post hides the whole button bar. Otherwise each button is
                    // decided separately, and the pay button needs both a user-repair state and an
                    // unpaid order.
                    if (appraisalDetail.isComplete()) {
                        buttonLayout.setVisibility(View.GONE);
                    } else {
                        buttonLayout.setVisibility(View.VISIBLE);
                        if (appraisalDetail.getStateInfo().isExpertRepair()) {
                            notifyRepairButton.setVisibility(View.VISIBLE);
                        } else {
                            notifyRepairButton.setVisibility(View.GONE);
                        }
                        if (appraisalDetail.getStateInfo().isUserRepair()) {
                            addPicButton.setVisibility(View.VISIBLE);
                            if (appraisalDetail.isPay()) {
                                payButton.setVisibility(View.GONE);
                            } else {
                                payButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            payButton.setVisibility(View.GONE);
                            addPicButton.setVisibility(View.GONE);
                        }
                        // The appraisal state is compared as the string "true", so null or any
                        // other text hides the start button.
                        if ("true".equals(appraisalDetail.getStateInfo().getAppraisal())) {
                            startAppraisalButton.setVisibility(View.VISIBLE);
                        } else {
                            startAppraisalButton.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 4:
                // Reply to startAppraisal. msg.obj must be an Integer, because the cast unboxes
                // it. The screen opens with request code 1, and onActivityResult looks only at the
                // result code.
                if (appraisalDetail != null) {
                    Intent intent = new Intent(DetailNewActivity.this, ApprasalActivity.class);
                    intent.putExtra("style", appraisalDetail.getStyle());
                    intent.putExtra("lastTime", (int) msg.obj);
                    intent.putExtra("aId", appraisalId);
                    intent.putExtra("Appraisal", appraisalDetail);
                    startActivityForResult(intent, 1);
                }
                break;
            case 5:
                //调用微信支付
                ComResultObjBean<WechatInfoBean> infoBean = (ComResultObjBean<WechatInfoBean>) msg.obj;
                // The result object and its attach info must be non-null; each field is copied one
                // to one into the pay request.
                WechatInfoBean.AttachInfoBean attachInfo = infoBean.getObj().getAttachInfo();
                final PayReq payReq = new PayReq();
                payReq.appId = attachInfo.getAppId();
                payReq.partnerId = attachInfo.getPartnerId();
                payReq.prepayId = attachInfo.getPrepayId();
                payReq.packageValue = attachInfo.getPackageX();
                payReq.nonceStr = attachInfo.getNonceStr();
                payReq.timeStamp = attachInfo.getTimeStamp();
                payReq.sign = attachInfo.getPaySign();
                // The wait runs on a new thread so the main thread is not blocked; if that thread
                // is interrupted, the request is not sent.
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
            case 44:
                // A payModel 3 order is completed by the server: there is nothing to pay.
                if (payType == 3) {
                    showResultDialog(0);
                    break;
                }
                // Holds the Alipay order string. payByAlipay runs on a background thread after the
                // delay, and its result returns through onAlipayResult, which moves back to the UI
                // thread.
                ComResultObjBean<AlipayInfoBean> alipayBean = (ComResultObjBean<AlipayInfoBean>) msg.obj;
                final String payInfo = alipayBean.getObj().getAttachInfo();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delay);
                            ((AppraisalPresenter) getPresenter()).payByAlipay(payInfo);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case 8:
                // Reply to loadChargePrice from showNormalPayPopup; a null bean changes nothing.
                UrgentPriceBean urgentPriceBean = (UrgentPriceBean) msg.obj;
                if (urgentPriceBean != null) {
                    // The price is converted to cents and rounded to the nearest cent. For
                    // example, 36.0 becomes 3600. priceCents feeds the coupon arithmetic in
                    // onCouponResult, so the order's coupon is asked for only once it is set, and
                    // payAmount is the amount sent by showNormalPayPopup.
                    priceCents = Math.round(urgentPriceBean.getPirce() * 100);
                    payAmount = Math.round(urgentPriceBean.getPirce() * 100);
                    ((AppraisalPresenter) getPresenter()).loadOrderCoupon(orderNo);
                }
                break;
            // Case 93 has no break: it hides loading and then runs case 9, so both codes reset
            // payAmount to 3600.
            case 93:
                hideLoading();
            case 9:
                payAmount = 3600;
                break;
            case 88:
                //优惠卷订单优惠结果
                priceBean = (ZdPriceBean) msg.obj;
                // The amount arrives in cents and is shown as a double in yuan; for example, 3600
                // becomes 36.0 and shows as "￥36.0", and 3650 becomes 36.5.
                Double dobbleprice = Long.valueOf(priceBean.getObj().getAmount()).doubleValue();
                Double prducepr = dobbleprice / 100;
                // When the flag is set, or when the state is true, the no-coupon text and the full
                // amount are shown. When both are false, only the message is toasted and the
                // actual-pay text keeps its old value.
                if (priceBean.isFlag()) {
                    couponText.setText("暂未使用优惠券");
                    discountText.setText("￥" + prducepr);
                    actualPayText.setText(prducepr + "");
                } else {
                    discountText.setText("￥" + prducepr);
                    if (priceBean.isState()) {
                        couponText.setText("暂未使用优惠券");
                        actualPayText.setText(prducepr + "");
                    } else {
                        showToast(priceBean.getMsg());
                    }
                }
                break;
        }
    }

    /**
     * Gives each image a layout tag by the total count. Counts from 1 to 9 have fixed patterns,
     * and larger counts tag every image "three". For example, 5 images give four, four, three,
     * three, three, and 7 give five followed by six threes. An empty list returns an empty list,
     * and data must not be null.
     */
    private List<PositionBean> buildPositions(List<String> data) {
        List<String> layoutTypes = new ArrayList<>();
        List<PositionBean> list = new ArrayList<>();
        final int num = data.size();
        switch (num) {
            case 1:
                for (int i = 0; i < num; i++) {
                    layoutTypes.add("five");
                }
                break;
            case 2:
                for (int i = 0; i < num; i++) {
                    layoutTypes.add("four");
                }
                break;
            case 3:
                for (int i = 0; i < num; i++) {
                    layoutTypes.add("three");
                }
                break;
            case 4:
                for (int i = 0; i < num; i++) {
                    layoutTypes.add("four");
                }
                break;
            case 5:
                for (int i = 0; i < num; i++) {
                    if (i == 0 || i == 1) {
                        layoutTypes.add("four");
                    } else {
                        layoutTypes.add("three");
                    }
                }
                break;
            case 6:
                for (int i = 0; i < num; i++) {
                    layoutTypes.add("three");
                }
                break;
            case 7:
                for (int i = 0; i < num; i++) {
                    if (i == 0) {
                        layoutTypes.add("five");
                    } else {
                        layoutTypes.add("three");
                    }
                }
                break;
            case 8:
                for (int i = 0; i < num; i++) {
                    if (i == 0 || i == 1) {
                        layoutTypes.add("four");
                    } else {
                        layoutTypes.add("three");
                    }
                }
                break;
            case 9:
                for (int i = 0; i < num; i++) {
                    layoutTypes.add("three");
                }
                break;
            default:
                for (int i = 0; i < data.size(); i++) {
                    layoutTypes.add("three");
                }
                break;
        }
        // With more than nine images, only index 8 (the ninth) gets flag 1 and all others get 0,
        // but every image is still added; for example, 12 images give 12 beans. With nine or
        // fewer, every flag is 0.
        for (int i = 0; i < data.size(); i++) {
            if (data.size() > 9) {
                if (i == 8) {
                    list.add(new PositionBean(layoutTypes.get(i), data.get(i), 1));
                } else {
                    list.add(new PositionBean(layoutTypes.get(i), data.get(i), 0));
                }
            } else {
                list.add(new PositionBean(layoutTypes.get(i), data.get(i), 0));
            }
        }
        return list;
    }

    /**
     * Applies the same flag rule as buildPositions but with an empty layout tag, so the repair
     * adapter gets one bean per image.
     */
    private List<PositionBean> buildRepairPositions(List<String> data) {
        List<PositionBean> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (data.size() > 9) {
                if (i == 8) {
                    list.add(new PositionBean("", data.get(i), 1));
                } else {
                    list.add(new PositionBean("", data.get(i), 0));
                }
            } else {
                list.add(new PositionBean("", data.get(i), 0));
            }
        }
        return list;
    }

    private void initTitleBar() {
        // The back button checks the "iscommit" preference. When it is true, the user is asked to
        // confirm cancelling; when it is false, the screen simply finishes.
        TitleBarHelper.with(this).setTitle("芝麻详情").setRightVisible(false).setBackVisible(true).setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefsUtil.getDefaultPrefs(DetailNewActivity.this).getBoolean("iscommit", false)) {
                    new AlertDialog.Builder(DetailNewActivity.this).setTitle("取消鉴定")
                            .setMessage("退出后取消本次鉴定")
                            .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((AppraisalPresenter) getPresenter()).cancelAppraisal(appraisalId);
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

    private void initImageList() {
        imageRecycler = (RecyclerView) findViewById(R.id.recyclerview);
        // A six-column vertical grid; message 1 supplies the adapter and the per-image layout
        // tags.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false);
        imageRecycler.setLayoutManager(layoutManager);
    }

    private void initRepairList() {
        repairRecycler = (RecyclerView) findViewById(R.id.recy_details);
        repairLayout = (LinearLayout) findViewById(R.id.lin_repfh);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Repair images scroll horizontally in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        repairRecycler.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A non-empty order number opens a popup chosen by order style. The two class styles
            // share showPayPopup, and any other style, including Urgent and NormalAppraisal, goes
            // to showNormalPayPopup. A null or empty order number opens SubmitMoneyActivity
            // instead, but only once a detail has loaded.
            case R.id.text_fkjd:
                if (orderNo != null && orderNo.length() > 0) {
                    // The order style must be non-null, because equals is called on it directly.
                    if (appraisalDetail.getOrderStyle().equals("AppointAppraisal")) {
                        showAppointPayPopup();
                    } else if (appraisalDetail.getOrderStyle().equals("UserAppointAppraisal")) {
                        showUserPayPopup(appraisalDetail);
                    } else if (appraisalDetail.getOrderStyle().equals("ClassUrgentAppraisal")) {
                        showPayPopup(appraisalDetail);
                    } else if (appraisalDetail.getOrderStyle().equals("ClassNormalAppraisal")) {
                        showPayPopup(appraisalDetail);
                    } else {
                        showNormalPayPopup(appraisalDetail);
                    }
                } else {
                    if (appraisalDetail != null) {
                        // Opened with request code 11. Some keys are put twice with the same
                        // value; the second put overwrites the first, so each key ends up with one
                        // value.
                        Intent intent = new Intent(DetailNewActivity.this, SubmitMoneyActivity.class);
                        intent.putExtra("referID", String.valueOf(appraisalId));
                        intent.putExtra("type", "Detail");
                        intent.putExtra("cver", appraisalDetail.getCover());
                        intent.putExtra("shouldPay", appraisalDetail.isExhaust());
                        // Forwards the order number from this screen's own intent, not the static
                        // orderNo, which is empty on this path.
                        intent.putExtra("orderNO", getIntent().getStringExtra("orderNO"));
                        intent.putExtra("shouldPay", appraisalDetail.isExhaust());
                        intent.putExtra("cver", appraisalDetail.getCover());
                        intent.putExtra("cover", appraisalDetail.getCover());
                        intent.putExtra("clsid", appraisalDetail.getSecondID());
                        intent.putExtra("isMycome", true);
                        intent.putExtra("aId", appraisalId);
                        intent.putExtra("tjname", "鉴定详情");
                        intent.putExtra("clsid", appraisalDetail.getSecondID());
                        intent.putExtra("classIcon", classIcon);
                        intent.putExtra("classEN", classEn);
                        intent.putExtra("className", className);
                        intent.putExtra("secondName", appraisalDetail.getSecondName());
                        startActivityForResult(intent, 11);
                    }
                }
                break;
            case R.id.text_yqbt:
                // If another expert already asked for more images, the user confirms first; both
                // paths open ExpertAddpicActivity with the same three extras.
                if (appraisalDetail.isNotifyRepair()) {
                    new AlertDialog.Builder(this).setTitle("提示")
                            .setMessage("该鉴定贴已被其它专家通知补图，是否继续通知补图？")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(DetailNewActivity.this, ExpertAddpicActivity.class);
                                    intent.putExtra("classID", appraisalDetail.getClassID());
                                    intent.putExtra("secondId", appraisalDetail.getSecondID());
                                    intent.putExtra("aid", appraisalId);
                                    startActivity(intent);
                                }
                            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    Intent intent = new Intent(DetailNewActivity.this, ExpertAddpicActivity.class);
                    intent.putExtra("classID", appraisalDetail.getClassID());
                    intent.putExtra("secondId", appraisalDetail.getSecondID());
                    intent.putExtra("aid", appraisalId);
                    startActivity(intent);
                }
                break;
            case R.id.text_myljd:
                //我来鉴定
                if (!MyApp.isLogined()) {
                    AppUtil.gotoLogin(this);
                } else {
                    new AlertDialog.Builder(DetailNewActivity.this)
                            .setMessage("点击确认后将开始计时，5分钟内未出结果将视为放弃！")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // commit() writes synchronously, so the flag is stored before
                                    // startAppraisal is called.
                                    PrefsUtil.getDefaultEditor(DetailNewActivity.this).putBoolean("iscommit", true).commit();
                                    loadingDialog = new LoadingDialog(DetailNewActivity.this);
                                    loadingDialog.show();
                                    ((AppraisalPresenter) getPresenter()).startAppraisal(appraisalId, MyApp.get_id());
                                }
                            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
            case R.id.text_bt:
                // The add-picture screen is opened without a result; onResume reloads the detail
                // when the user returns.
                Intent intent = new Intent(DetailNewActivity.this, UserAddpicActivity.class);
                intent.putExtra("aid", appraisalId);
                startActivity(intent);
                break;
        }
    }

    //订单支付功能:支付宝或者微信支付
    private void showPayPopup(AppraisalDetailBean appraisalDetail) {
        // payType is reset to 1 even when a popup is already showing. A new popup is built only
        // when none is showing, and here the coupon row and the divider are hidden and the price
        // label is blank.
        payType = 1;
        if (payPopup == null || !payPopup.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_select_paygoon, null);
            payPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            payPopup.setContentView(view);
            payPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            payPopup.setOutsideTouchable(true);
            // A background drawable is set so touches outside the popup and the back key can
            // dismiss it.
            payPopup.setBackgroundDrawable(new BitmapDrawable());
            mallNameText = (TextView) view.findViewById(R.id.text_mallname);
            couponText = (TextView) view.findViewById(R.id.text_conponname);
            couponLayout = (RelativeLayout) view.findViewById(R.id.rel_chose_coupon);
            divider = view.findViewById(R.id.view_xian);
            divider.setVisibility(View.GONE);
            couponLayout.setVisibility(View.GONE);
            discountText = (TextView) view.findViewById(R.id.text_youhui);
            actualPayText = (TextView) view.findViewById(R.id.text_shifu);
            priceLabel = (TextView) view.findViewById(R.id.yuan_name);
            popupCloseText = (TextView) view.findViewById(R.id.text_sphjm);
            cancelText = (TextView) view.findViewById(R.id.text_quxiao);
            goOnText = (TextView) view.findViewById(R.id.text_goon);
            alipayLayout = (RelativeLayout) view.findViewById(R.id.rel_zfb);
            wechatLayout = (RelativeLayout) view.findViewById(R.id.rel_wx);
            alipaySelect = (TextView) view.findViewById(R.id.text_zdbselect);
            wechatSelect = (TextView) view.findViewById(R.id.text_wxselect);
            payMethodLayout = (LinearLayout) view.findViewById(R.id.zhb_wx);
            payMethodText = (TextView) view.findViewById(R.id.text_fangshi);
            priceLabel.setText("");
            alipayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alipaySelect.setVisibility(View.VISIBLE);
                    wechatSelect.setVisibility(View.GONE);
                    payType = 1;
                }
            });
            wechatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alipaySelect.setVisibility(View.GONE);
                    wechatSelect.setVisibility(View.VISIBLE);
                    payType = 2;
                }
            });
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels the static order number from the latest detail, and does nothing if
                    // it is null.
                    if (orderNo != null) {
                        ((AppraisalPresenter) getPresenter()).cancelOrder(orderNo);
                    }

                }
            });
            goOnText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // priceBean is set only by message 88. Until that message arrives, continue
                    // does nothing and the popup stays open.
                    if (priceBean == null) {
                        return;
                    }
                    payPopup.dismiss();
                    showLoading();
                    // Loading is shown before the class order request; both the Alipay and WeChat
                    // calls take the referral id, the name and serviceIds from priceBean and this
                    // screen.
                    if (payType == 1) {
                        ((AppraisalPresenter) getPresenter()).createClassAlipayOrder("" + priceBean.getObj().getReferID(), MyApp.get_id(), 0, orderNo, "", 1, priceBean.getObj().getReferName(), 0, null, 0, null, serviceIds);
                    } else if (payType == 2) {
                        ((AppraisalPresenter) getPresenter()).createClassWechatOrder("" + priceBean.getObj().getReferID(), MyApp.get_id(), 0, orderNo, "", 2, priceBean.getObj().getReferName(), 0, null, 0, null, serviceIds);
                    }
                }
            });
            popupCloseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payPopup.dismiss();
                }
            });
            // The activity window is dimmed to 0.7 alpha while the popup is open. The dismiss
            // listener restores 1.0, so every dismissal path (close, continue, an outside touch or
            // dismissPayPopup) brings the page back to full brightness.
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.alpha = 0.7f;
            this.getWindow().setAttributes(params);
            payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = DetailNewActivity.this.getWindow().getAttributes();
                    params.alpha = 1.0f;
                    DetailNewActivity.this.getWindow().setAttributes(params);
                }
            });
            // The reply to this price request is message 88, and continue does nothing until that
            // reply arrives.
            secondId = appraisalDetail.getSecondID();
            ((AppraisalPresenter) getPresenter()).loadPayPrice(MyApp.get_id(), orderNo, true);
            // The popup is anchored to the bottom of the container view.
            payPopup.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
        }
    }

    //微信返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both result codes require non-null data with an "errCode" extra. Code 10086 only shows
        // the dialog; 10087 reloads the detail first. The request code is not checked.
        if (resultCode == 10086) {
            Bundle bundle = data.getExtras();
            int errCode = bundle.getInt("errCode");
            showResultDialog(errCode);
        }
        if (resultCode == 10087) {
            //刷新页面
            ((AppraisalPresenter) getPresenter()).loadDetail(appraisalId, MyApp.get_id());
            Bundle bundle = data.getExtras();
            int errCode = bundle.getInt("errCode");
            showResultDialog(errCode);
        }
        // The base class gets the result after this screen has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //显示支付结果弹窗
    public void showResultDialog(int errCode) {
        // Each call builds a new dialog and replaces resultDialog; an earlier dialog is not
        // dismissed here.
        resultDialog = new Dialog(this);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog, null);
        resultDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        resultDialog.setContentView(view);
        finishView = view.findViewById(R.id.cview_finfish);
        resultText = (TextView) view.findViewById(R.id.text_result);
        dialogCloseText = (TextView) view.findViewById(R.id.text_sphjm);
        resultLayout = (LinearLayout) view.findViewById(R.id.lin_result);
        shareLayout = (LinearLayout) view.findViewById(R.id.lin_yesfhb);
        resultName = (TextView) view.findViewById(R.id.text_name);
        resultSummary = (TextView) view.findViewById(R.id.text_summary);
        payCancelText = (TextView) view.findViewById(R.id.text_payquxiao);
        feedbackText = (TextView) view.findViewById(R.id.text_fb);
        showImage = (ImageView) view.findViewById(R.id.img_show);
        oldShowLayout = (LinearLayout) view.findViewById(R.id.lin_oldshow);
        // Only errCode 0 shows the success image. Every other value, such as -2 from
        // onAlipayResult or a stored code from onResume, shows the failure image, and the old
        // layout is hidden in both cases.
        if (errCode == 0) {
            Glide.with(this).load(AppConstants.PAY_SUCCESS_IMAGE).into(showImage);
            oldShowLayout.setVisibility(View.GONE);
            showImage.setVisibility(View.VISIBLE);
            resultDialog.show();
        } else {
            Glide.with(this).load(AppConstants.PAY_FAIL_IMAGE).into(showImage);
            oldShowLayout.setVisibility(View.GONE);
            showImage.setVisibility(View.VISIBLE);
            resultDialog.show();
        }
        dialogCloseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });
        // Tapping the image copies the stored "WX" preference string (null if it was never set) to
        // the clipboard and closes the dialog.
        showImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) DetailNewActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(PrefsUtil.getDefaultPrefs(DetailNewActivity.this).getString("WX", null));
                resultDialog.dismiss();
            }
        });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = resultDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;  //宽高可设置具体大小
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Not cancelable: back and outside touches do nothing, so only the close text or the image
        // can dismiss it.
        resultDialog.setCancelable(false);
    }

    //订单支付功能:指定专家鉴定
    //支付宝支付，微信支付
    private void showAppointPayPopup() {
        // Unlike showPayPopup, this popup keeps the coupon row visible, hides the cancel button
        // and asks for the price with false.
        payType = 1;
        if (payPopup == null || !payPopup.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_select_paygoon, null);
            payPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            payPopup.setContentView(view);
            payPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            payPopup.setOutsideTouchable(true);
            payPopup.setBackgroundDrawable(new BitmapDrawable());
            mallNameText = (TextView) view.findViewById(R.id.text_mallname);
            couponText = (TextView) view.findViewById(R.id.text_conponname);
            discountText = (TextView) view.findViewById(R.id.text_youhui);
            actualPayText = (TextView) view.findViewById(R.id.text_shifu);
            priceLabel = (TextView) view.findViewById(R.id.yuan_name);
            popupCloseText = (TextView) view.findViewById(R.id.text_sphjm);
            cancelText = (TextView) view.findViewById(R.id.text_quxiao);
            goOnText = (TextView) view.findViewById(R.id.text_goon);
            alipayLayout = (RelativeLayout) view.findViewById(R.id.rel_zfb);
            wechatLayout = (RelativeLayout) view.findViewById(R.id.rel_wx);
            alipaySelect = (TextView) view.findViewById(R.id.text_zdbselect);
            wechatSelect = (TextView) view.findViewById(R.id.text_wxselect);
            payMethodLayout = (LinearLayout) view.findViewById(R.id.zhb_wx);
            payMethodText = (TextView) view.findViewById(R.id.text_fangshi);
            priceLabel.setText("指定鉴定费：");
            alipayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alipaySelect.setVisibility(View.VISIBLE);
                    wechatSelect.setVisibility(View.GONE);
                    payType = 1;
                }
            });
            wechatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alipaySelect.setVisibility(View.GONE);
                    wechatSelect.setVisibility(View.VISIBLE);
                    payType = 2;
                }
            });
            cancelText.setVisibility(View.GONE);
            goOnText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The amount and the recipient come from priceBean, so continue waits for
                    // message 88.
                    if (priceBean == null) {
                        return;
                    }
                    payPopup.dismiss();
                    // Sends priceBean's amount and recipient with the kind "AppointAppraisal".
                    // Unlike showPayPopup and showUserPayPopup, no loading is shown before the
                    // order call.
                    if (payType == 1) {
                        ((AppraisalPresenter) getPresenter()).createAlipayOrder("" + priceBean.getObj().getReferID(), MyApp.get_id(), priceBean.getObj().getAmount(), orderNo, "", 1, "11", priceBean.getObj().getToUser(), "AppointAppraisal");
                    } else if (payType == 2) {
                        ((AppraisalPresenter) getPresenter()).createWechatOrder("" + priceBean.getObj().getReferID(), MyApp.get_id(), priceBean.getObj().getAmount(), orderNo, "", 2, "11", priceBean.getObj().getToUser(), "AppointAppraisal");
                    }
                }
            });
            popupCloseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payPopup.dismiss();
                }
            });
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.alpha = 0.7f;
            this.getWindow().setAttributes(params);
            payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = DetailNewActivity.this.getWindow().getAttributes();
                    params.alpha = 1.0f;
                    DetailNewActivity.this.getWindow().setAttributes(params);
                }
            });
            ((AppraisalPresenter) getPresenter()).loadPayPrice(MyApp.get_id(), orderNo, false);
            payPopup.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
        }
    }

    //订单支付功能:首页加急和平台免费
    private void showNormalPayPopup(final AppraisalDetailBean appraisalDetail) {
        // The charge type follows the order style; any style other than Urgent or NormalAppraisal
        // sends null. The price request goes out before the showing check, so every tap
        // re-requests the price, which triggers message 8 and a new coupon lookup.
        payType = 1;
        String type = null;
        if (appraisalDetail.getOrderStyle().equals("Urgent")) {
            type = "ChargeSettingTypeUrgent";
        } else if (appraisalDetail.getOrderStyle().equals("NormalAppraisal")) {
            type = "ChargeSettingTypeFree";
        }
        ((AppraisalPresenter) getPresenter()).loadChargePrice(type);
        if (payPopup == null || !payPopup.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_select_paygoon, null);
            payPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            payPopup.setContentView(view);
            payPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            payPopup.setOutsideTouchable(true);
            payPopup.setBackgroundDrawable(new BitmapDrawable());
            mallNameText = (TextView) view.findViewById(R.id.text_mallname);
            couponText = (TextView) view.findViewById(R.id.text_conponname);
            discountText = (TextView) view.findViewById(R.id.text_youhui);
            actualPayText = (TextView) view.findViewById(R.id.text_shifu);
            priceLabel = (TextView) view.findViewById(R.id.yuan_name);
            popupCloseText = (TextView) view.findViewById(R.id.text_sphjm);
            cancelText = (TextView) view.findViewById(R.id.text_quxiao);
            goOnText = (TextView) view.findViewById(R.id.text_goon);
            alipayLayout = (RelativeLayout) view.findViewById(R.id.rel_zfb);
            wechatLayout = (RelativeLayout) view.findViewById(R.id.rel_wx);
            alipaySelect = (TextView) view.findViewById(R.id.text_zdbselect);
            wechatSelect = (TextView) view.findViewById(R.id.text_wxselect);
            payMethodLayout = (LinearLayout) view.findViewById(R.id.zhb_wx);
            payMethodText = (TextView) view.findViewById(R.id.text_fangshi);
            // Only the two known styles set a label; any other style keeps the layout's default
            // text.
            if (appraisalDetail.getOrderStyle().equals("Urgent")) {
                priceLabel.setText("首席鉴定费:");
            } else if (appraisalDetail.getOrderStyle().equals("NormalAppraisal")) {
                priceLabel.setText("平台鉴定费:");
            }
            alipayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alipaySelect.setVisibility(View.VISIBLE);
                    wechatSelect.setVisibility(View.GONE);
                    payType = 1;
                }
            });
            wechatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alipaySelect.setVisibility(View.GONE);
                    wechatSelect.setVisibility(View.VISIBLE);
                    payType = 2;
                }
            });
            // Cancels orderNumber, which is set only by a successful onCouponResult; until then,
            // tapping cancel does nothing.
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderNumber != null) {
                        ((AppraisalPresenter) getPresenter()).cancelOrder(orderNumber);
                    }
                }
            });
            goOnText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This continue button has no readiness check. It sends whatever payAmount and
                    // payType hold at the moment, which is 3600 cents and Alipay if no price or
                    // coupon reply has arrived.
                    payPopup.dismiss();
                    // The amount sent is payAmount in cents, which may already be reduced by a
                    // coupon in onCouponResult; type 3 (the coupon covers it all) sends payModel 3.
                    if (payType == 1) {
                        ((AppraisalPresenter) getPresenter()).createAlipayOrder("" + appraisalDetail.get_id(), MyApp.get_id(), payAmount, appraisalDetail.getOrderNo(), "", 1, appraisalDetail.getOrderStyle(), 0, "Appraisal");
                    } else if (payType == 2) {
                        ((AppraisalPresenter) getPresenter()).createWechatOrder("" + appraisalDetail.get_id(), MyApp.get_id(), payAmount, appraisalDetail.getOrderNo(), "", 2, appraisalDetail.getOrderStyle(), 0, "Appraisal");
                    } else if (payType == 3) {
                        ((AppraisalPresenter) getPresenter()).createAlipayOrder("" + appraisalDetail.get_id(), MyApp.get_id(), payAmount, appraisalDetail.getOrderNo(), coveringCouponNo, 3, appraisalDetail.getOrderStyle(), 0, "Appraisal");
                    }
                }
            });
            popupCloseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payPopup.dismiss();
                }
            });
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.alpha = 0.7f;
            this.getWindow().setAttributes(params);
            payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = DetailNewActivity.this.getWindow().getAttributes();
                    params.alpha = 1.0f;
                    DetailNewActivity.this.getWindow().setAttributes(params);
                }
            });
            payPopup.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The presenter may call this off the main thread, so the work is posted to the UI thread. On
     * success the screen clears "iscommit" and finishes. On success or failure, it dismisses the
     * popup and hides loading.
     */
    public void onCancelOrderResult(final QxOrderBean order) {
        DetailNewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (order.isState()) {
                    showToast("取消鉴定成功！");
                    PrefsUtil.getDefaultEditor(DetailNewActivity.this).putBoolean("iscommit", false).commit();
                    finish();
                }
                dismissPayPopup();
                hideLoading();
            }
        });
    }

    /**
     * The reference is nulled only when the popup is showing. A popup already dismissed keeps its
     * reference, but isShowing is false, so the popup methods still build a new one.
     */
    private void dismissPayPopup() {
        if (payPopup != null && payPopup.isShowing()) {
            payPopup.dismiss();
            payPopup = null;
        }
    }

    /**
     * Wraps the raw result map. Only the status "9000" maps to 0; every other status, including
     * null, maps to -2, which showResultDialog treats as failure.
     */
    public void onAlipayResult(final Map<String, String> result) {
        DetailNewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlipayResult ar = new AlipayResult(result);
                // 验证是否支付成功
                String resultStatus = ar.getResultStatus();
                Intent intent = new Intent(DetailNewActivity.this, WXPayEntryActivity.class);
                if (TextUtils.equals(resultStatus, "9000")) {
                    showResultDialog(0);
                } else {
                    showResultDialog(-2);
                }
            }
        });
    }

    /**
     * Reply to loadOrderCoupon from message 8. It writes into the popup views bound by the last
     * popup method, so a popup must have been built by then.
     */
    public void onCouponResult(final OrderInfoBean info) {
        DetailNewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Integer division drops the cents; for example, a priceCents of 3650 shows as
                // "￥36".
                discountText.setText("￥" + priceCents / 100);
                if (info.isState()) {
                    int num = priceCents - info.getObj().getAmount();
                    // The server's amount replaces payAmount. For example, with priceCents 3600
                    // and an amount of 2600, num is 1000, the coupon text reads "-￥10" and the
                    // actual pay text reads "26".
                    payAmount = info.getObj().getAmount();
                    // orderNumber is kept in a static field. The cancel button in showNormalPayPopup
                    // cancels this number, not orderNo.
                    orderNumber = info.getObj().getNo();

                    if (info.getObj().getCouponNo() != null && info.getObj().getCouponNo().length() > 0) {
                        // num is the discount, so it equals priceCents only when the amount left
                        // to pay is 0. For example, 3600 - 0 = 3600. In that case the coupon
                        // covers everything, the Alipay/WeChat choice is hidden, and payType
                        // becomes 3: continue sends the order with payModel 3.
                        if (num == priceCents) {
                            payMethodLayout.setVisibility(View.GONE);
                            payType = 3;
                            coveringCouponNo = info.getObj().getCouponNo();
                        }
                        couponText.setText("-￥" + num / 100);
                        actualPayText.setText(info.getObj().getAmount() / 100 + "");
                    } else {
                        // Without a coupon number the full price is shown, but payAmount still
                        // holds the server amount set above.
                        couponText.setText("暂未使用优惠券");
                        actualPayText.setText(priceCents / 100 + "");
                    }
                } else {
                    // On failure only the message is toasted; payAmount, payType and orderNumber
                    // keep their earlier values.
                    showToast(info.getMsg());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("详情页");
        com.umeng.analytics.MobclickAgent.onResume(this);
        // A stored WeChat result is shown once, only when "iscome" is false and "wxback" is true.
        // errCode defaults to 1, which gives the failure image, and it is then overwritten with 11
        // and "wxback" is cleared, so the next resume does not show it again. The detail is then
        // reloaded on every resume, and through message 1 that closes any open pay popup.
        if (!PrefsUtil.getDefaultPrefs(this).getBoolean("iscome", false)) {
            if (PrefsUtil.getDefaultPrefs(this).getBoolean("wxback", false)) {
                MyApp.setWxRewardSuccess(false);
                showResultDialog(PrefsUtil.getDefaultPrefs(this).getInt("errCode", 1));
                PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
                PrefsUtil.getDefaultEditor(this).putBoolean("wxback", false).commit();
            }
        }
        ((AppraisalPresenter) getPresenter()).loadDetail(appraisalId, MyApp.get_id());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page tracked by onPageStart in onResume, so each visible period is counted
        // once.
        com.umeng.analytics.MobclickAgent.onPageEnd("详情页");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    //订单支付功能:指定鉴定师鉴定
    //微信，支付宝支付
    private void showUserPayPopup(final AppraisalDetailBean appraisalDetail) {
        // Works like showPayPopup, but orders use the fixed kind "UserAppointAppraisal" for both
        // kind arguments, along with priceBean's amount and recipient.
        payType = 1;
        if (payPopup == null || !payPopup.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_select_paygoon, null);
            payPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            payPopup.setContentView(view);
            payPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            payPopup.setOutsideTouchable(true);
            payPopup.setBackgroundDrawable(new BitmapDrawable());
            mallNameText = (TextView) view.findViewById(R.id.text_mallname);
            couponText = (TextView) view.findViewById(R.id.text_conponname);
            couponLayout = (RelativeLayout) view.findViewById(R.id.rel_chose_coupon);
            divider = view.findViewById(R.id.view_xian);
            divider.setVisibility(View.GONE);
            couponLayout.setVisibility(View.GONE);
            discountText = (TextView) view.findViewById(R.id.text_youhui);
            actualPayText = (TextView) view.findViewById(R.id.text_shifu);
            priceLabel = (TextView) view.findViewById(R.id.yuan_name);
            popupCloseText = (TextView) view.findViewById(R.id.text_sphjm);
            cancelText = (TextView) view.findViewById(R.id.text_quxiao);
            goOnText = (TextView) view.findViewById(R.id.text_goon);
            alipayLayout = (RelativeLayout) view.findViewById(R.id.rel_zfb);
            wechatLayout = (RelativeLayout) view.findViewById(R.id.rel_wx);
            alipaySelect = (TextView) view.findViewById(R.id.text_zdbselect);
            wechatSelect = (TextView) view.findViewById(R.id.text_wxselect);
            payMethodLayout = (LinearLayout) view.findViewById(R.id.zhb_wx);
            payMethodText = (TextView) view.findViewById(R.id.text_fangshi);
            priceLabel.setText("指定鉴定费:");
            alipayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alipaySelect.setVisibility(View.VISIBLE);
                    wechatSelect.setVisibility(View.GONE);
                    payType = 1;
                }
            });
            wechatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alipaySelect.setVisibility(View.GONE);
                    wechatSelect.setVisibility(View.VISIBLE);
                    payType = 2;
                }
            });
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderNo != null) {
                        ((AppraisalPresenter) getPresenter()).cancelOrder(orderNo);
                    }

                }
            });
            // As in the other popups, continue reads priceBean, so it waits for message 88.
            goOnText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (priceBean == null) {
                        return;
                    }
                    // The popup closes and loading is shown before the order request, so the reply
                    // arrives with no popup open.
                    payPopup.dismiss();
                    showLoading();
                    if (payType == 1) {
                        ((AppraisalPresenter) getPresenter()).createAlipayOrder("" + priceBean.getObj().getReferID(), MyApp.get_id(), priceBean.getObj().getAmount(), orderNo, "", 1, "UserAppointAppraisal", priceBean.getObj().getToUser(), "UserAppointAppraisal");
                    } else if (payType == 2) {
                        ((AppraisalPresenter) getPresenter()).createWechatOrder("" + priceBean.getObj().getReferID(), MyApp.get_id(), priceBean.getObj().getAmount(), orderNo, "", 2, "UserAppointAppraisal", priceBean.getObj().getToUser(), "UserAppointAppraisal");
                    }
                }
            });
            popupCloseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payPopup.dismiss();
                }
            });
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.alpha = 0.7f;
            this.getWindow().setAttributes(params);
            payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = DetailNewActivity.this.getWindow().getAttributes();
                    params.alpha = 1.0f;
                    DetailNewActivity.this.getWindow().setAttributes(params);
                }
            });
            // The price is requested with true, as in showPayPopup; the reply is message 88, which
            // fills priceBean and the discount and actual-pay texts.
            secondId = appraisalDetail.getSecondID();
            ((AppraisalPresenter) getPresenter()).loadPayPrice(MyApp.get_id(), orderNo, true);
            payPopup.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
        }
    }
}
