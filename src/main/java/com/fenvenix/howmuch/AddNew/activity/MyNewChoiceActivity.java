/*
 * Shows a screen where the user picks one of two service options and then hands the choice to
 * ChoiceZFActivity. The pt side is backed by item 0 of the loaded ImgInfoBean and the sx side by
 * item 1. initView reads the intent extras, wires the click listeners, starts two banner requests
 * through ApiClient and asks ChoicePresenter for the option data. That data comes back through
 * showImgInfo or message 111, which fill the views and preselect sx. The banner callbacks only
 * post messages to messageHandler, which updates the banner images; payType, ptUnselected and
 * sxUnselected are shared by the option taps, the next button and the customer-service button.
 * Payment results come back under request code 12 and are either returned to the caller or shown
 * in a dialog, depending on isMyCome.
 */
package com.fenvenix.howmuch.AddNew.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.fenvenix.howmuch.AddNew.activity.presenter.ChoicePresenter;
import com.fenvenix.howmuch.AddNew.activity.presenter.ChoiceViewHelper;
import com.fenvenix.howmuch.AddNew.adpter.ImageGridAdapter;
import com.fenvenix.howmuch.AddNew.adpter.TextGridAdapter;
import com.fenvenix.howmuch.AddNew.bean.ImgInfoBean;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.MyBannerImgBean;
import com.fenvenix.howmuch.Bean.Common.UrgentPriceBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.PrefsWriter;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Discovery.View.MyScoreBrowserActivity;
import com.fenvenix.howmuch.Pro.KeFu.KeFuManager;
import com.fenvenix.howmuch.Pro.KeFu.view.IsHxLoginActivity;
import com.fenvenix.howmuch.Pro.Mine.View.ChoiceZFActivity;
import com.fenvenix.howmuch.Pro.Mine.model.ChoiceModel;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConstants;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 选择服务页
 */
public class MyNewChoiceActivity extends MvpAcitivity implements OnClickListener {

    /**
     * Values read from the launching intent in initView and passed on to ChoiceZFActivity or
     * MyScoreBrowserActivity; tjName may be null, and then both the opening and closing tracking
     * events are skipped.
     */
    private String referId, orderNo, orderType, coverUrl, tjName;
    /**
     * Read from the "aId" extra, 0 when absent, and forwarded to MyScoreBrowserActivity when a
     * banner with a redirect is tapped.
     */
    private int activityId;
    /**
     * isMyCome picks which title layout shows, whether back finishes at once or asks first, the
     * "isjd" extra, and whether payment results are returned to the caller or shown in a dialog.
     */
    private boolean shouldPay, isMyCome;
    /**
     * Set from MyApp.getMsgApi() in initView and used by message 5 to send the payment request.
     */
    public IWXAPI wxApi;
    private TextView ptText, sxText, copyText, backText;
    private LinearLayout ptLayout, sxLayout;
    private ImageView showImage, ptImage, sxImage, gifImage, kefuImage;
    private GridView textGrid, sxGrid;
    private ImageView oneImage, twoImage;
    /**
     * True means the option is not chosen. After data loads exactly one
     * is false, and payType follows it: 0 when pt is chosen, 1 when sx is chosen.
     */
    private boolean ptUnselected = true, sxUnselected = true;
    /**
     * Starts at 1 to match sx, which the data load preselects; 0 sends "ChargeSettingTypeFree"
     * onward and 1 sends "ChargeSettingTypeUrgent".
     */
    private int payType = 1;
    private TextView wxText;
    private LinearLayout kefuLayout;
    private TextGridAdapter textAdapter;
    private ImageGridAdapter imageAdapter;
    /**
     * Filled only when the option data loads with a true state; until then they are null, so the
     * customer-service button returns without opening the chat and next passes a null "topimg".
     */
    private String freeTopImg, urgentTopImg, freeKfInfo,
            urgentKfInfo, ptImageUrl, ptNormalImageUrl, sxImageUrl,
            sxNormalImageUrl;
    private TextView nextText;

    private LinearLayout titleLayout, titleBarLayout;


    private TextView resultText, dismissText;
    private LinearLayout resultLayout, yesFhbLayout;
    /**
     * Holds whichever dialog showResultDialog or showCancelDialog built last; the button listeners
     * dismiss the dialog held here at the moment of the tap.
     */
    private Dialog dialog;
    private TextView nameText, summaryText;
    private View dialogContent;
    private TextView payCancelText, fbText;
    private LinearLayout oldShowLayout;
    /**
     * Set in onDestroy and read by the banner runnable in message 4, so an image that arrives
     * after teardown is not loaded into this activity.
     */
    private boolean destroyed;


    /**
     * initView casts getPresenter() to ChoicePresenter, so newPresenter must keep returning that
     * type or the cast throws ClassCastException.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Views are found and intent fields read before any listener or request is set up, because the
     * next button, customer service, the dialogs and the loaded data all read these fields; the
     * option data request goes out last.
     */
    @Override
    protected void initView() {


        // Stored for message 5, which calls sendReq on it from a background thread.
        wxApi = MyApp.getMsgApi();

        tjName = getIntent().getStringExtra("tjname");
        if (tjName != null) {
            EventTracker.track("选择服务" + tjName + "_Android", "", this, true);
        }

        initTitleBar();
        showLoading();


        kefuImage = (ImageView) findViewById(R.id.img_kefu);
        wxText = (TextView) findViewById(R.id.text_wx);
        titleBarLayout = (LinearLayout) findViewById(R.id.lin_tit);
        titleLayout = (LinearLayout) findViewById(R.id.lin_title);

        nextText = (TextView) findViewById(R.id.text_next);
        kefuLayout = (LinearLayout) findViewById(R.id.lin_kf);

        gifImage = (ImageView) findViewById(R.id.img_gif);

        sxImage = (ImageView) findViewById(R.id.img_sx);
        sxGrid = (GridView) findViewById(R.id.gridview_sx);
        sxText = (TextView) findViewById(R.id.text_ptsx);

        ptImage = (ImageView) findViewById(R.id.img_pt);
        textGrid = (GridView) findViewById(R.id.gridview_text);

        ptLayout = (LinearLayout) findViewById(R.id.lin_pt);
        sxLayout = (LinearLayout) findViewById(R.id.lin_sx);

        oneImage = (ImageView) findViewById(R.id.img_one);
        twoImage = (ImageView) findViewById(R.id.img_two);

        copyText = (TextView) findViewById(R.id.text_copy);

        ptText = (TextView) findViewById(R.id.text_ptx);
        backText = (TextView) findViewById(R.id.text_back);

        referId = getIntent().getStringExtra("referID");

        shouldPay = getIntent().getBooleanExtra("shouldPay", false);

        orderNo = getIntent().getStringExtra("orderNO");

        orderType = getIntent().getStringExtra("type");

        isMyCome = getIntent().getBooleanExtra("isMycome", false);

        coverUrl = getIntent().getStringExtra("cover");

        activityId = getIntent().getIntExtra("aId", 0);

        // Only the two option rows and the copy text use this activity's own onClick; the other
        // buttons get their own listeners below.
        copyText.setOnClickListener(this);
        ptLayout.setOnClickListener(this);
        sxLayout.setOnClickListener(this);

        // The same "WX" preference is copied to the clipboard by text_copy and by the image in
        // both dialogs.
        String mWx = PrefsUtil.getDefaultPrefs(this).getString("WX", null);
        wxText.setText("如有鉴定疑问 请添加客服微信：" + mWx);
        //我的-选择服务--返回按钮
        if (isMyCome) {
            // When isMyCome is true the lin_tit bar is shown and the back key finishes at once;
            // otherwise lin_title is shown and both backText and the back key open the cancel
            // dialog instead of leaving.
            titleLayout.setVisibility(View.GONE);
            titleBarLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleBarLayout.setVisibility(View.GONE);

            //后退-选择服务
            backText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    EventTracker.track("取消付款_选择服务_点击_Android", "", MyNewChoiceActivity.this, true);
                    showCancelDialog();
                }
            });
        }

        //加载动图
        Glide.with(this).load(AppConstants.CHOICE_GIF_URL).into(new GlideDrawableImageViewTarget(gifImage));
        //加载动图
        Glide.with(this).load(AppConstants.KEFU_GIF_URL).into(new GlideDrawableImageViewTarget(kefuImage));

        //下一步-选择服务
        nextText.setOnClickListener(new OnClickListener() {

            // Both branches start ChoiceZFActivity with request code 12 so its payment result
            // reaches onActivityResult; they differ only in the tracking event, the "isJD" setting
            // and which top image is sent.
            @Override
            public void onClick(View arg0) {

                if (payType == 0) {
                    //统计
                    EventTracker.track("平台鉴定_点击_Android", "", MyNewChoiceActivity.this, true);
                    Intent mIntent = new Intent(MyNewChoiceActivity.this, ChoiceZFActivity.class);
                    mIntent.putExtra("referID", referId);
                    mIntent.putExtra("type", orderType);
                    mIntent.putExtra("orderNO", orderNo);
                    mIntent.putExtra("shouldPay", shouldPay);
                    mIntent.putExtra("isMycome", isMyCome);
                    mIntent.putExtra("isJD", "ChargeSettingTypeFree");
                    mIntent.putExtra("tjname", tjName);
                    // "isjd" is 0 when isMyCome is true and 1 otherwise; the same rule is used in
                    // the other branch.
                    if (isMyCome) {
                        //我的-选择服务
                        mIntent.putExtra("isjd", 0);
                    } else {
                        //鉴定-选择服务
                        mIntent.putExtra("isjd", 1);
                    }
                    mIntent.putExtra("topimg", freeTopImg);


                    startActivityForResult(mIntent, 12);

                } else if (payType == 1) {
                    //统计
                    EventTracker.track("首席鉴定_点击_Android", "", MyNewChoiceActivity.this, true);
                    Intent mIntent = new Intent(MyNewChoiceActivity.this, ChoiceZFActivity.class);
                    mIntent.putExtra("referID", referId);
                    mIntent.putExtra("type", orderType);
                    mIntent.putExtra("orderNO", orderNo);
                    mIntent.putExtra("shouldPay", shouldPay);
                    mIntent.putExtra("isMycome", isMyCome);
                    mIntent.putExtra("isJD", "ChargeSettingTypeUrgent");
                    mIntent.putExtra("tjname", tjName);
                    mIntent.putExtra("topimg", urgentTopImg);
                    if (isMyCome) {
                        //我的-选择服务
                        mIntent.putExtra("isjd", 0);
                    } else {
                        //鉴定-选择服务
                        mIntent.putExtra("isjd", 1);
                    }


                    startActivityForResult(mIntent, 12);
                } else {
                    showToast("请选择鉴定方式");
                }

            }
        });

        //客服-选择服务
        kefuLayout.setOnClickListener(new OnClickListener() {
            // Picks the chat target from the kefu string of the selected option, which holds two
            // comma-separated ids; for example "h7,k3" gives hxId "h7" and kfId "k3".
            @Override
            public void onClick(View arg0) {

                if (isMyCome) {
                    EventTracker.track("客服_选择服务_我的_Android", "", MyNewChoiceActivity.this, true);
                } else {
                    EventTracker.track("客服_选择服务_选择服务_Android", "", MyNewChoiceActivity.this, true);
                }
                KeFuManager.init(MyNewChoiceActivity.this);
                Intent mIntent = new Intent();
                String hxId = null;
                String kfId = null;

                // Both kefu strings must have loaded before either is read; if the data has not
                // arrived, hxId stays null and the method returns below without opening the chat.
                if (null != freeKfInfo && null != urgentKfInfo) {
                    if (payType == 0) {
                        String[] s = freeKfInfo.split(",");
                        hxId = s[0];
                        kfId = s[1];
                    } else if (payType == 1) {
                        String[] s = urgentKfInfo.split(",");
                        hxId = s[0];
                        kfId = s[1];
                    }
                }

                if (hxId == null) {
                    return;
                }

                // The hx id is handed to KeFuManager after its init above; the kf id is both
                // stored under "kfID" in preferences and passed as an extra to IsHxLoginActivity.
                KeFuManager.getInstance().setHxId(hxId);

                PrefsWriter.get(MyNewChoiceActivity.this).put("kfID", kfId);

                mIntent.putExtra("img_selected", 0);

                mIntent.putExtra("message_to", 2);

                mIntent.putExtra("ordernumber", "0");

                mIntent.putExtra("hxID", hxId);

                mIntent.putExtra("kfID", kfId);

                mIntent.setClass(MyNewChoiceActivity.this, IsHxLoginActivity.class);
                startActivity(mIntent);
            }
        });


        // The two banner requests run at the same time and may answer in either order; message 4
        // tells them apart by the image type in each response.
        loadBanner("Banner");
        loadBanner("Coupon");

        ((ChoicePresenter) getPresenter()).loadData();

    }

    /**
     * Fetches one banner from BANNER_URL/name?uid=<user id>, for example BANNER_URL/Coupon?uid=42
     * for name "Coupon" and user 42. Its callbacks touch no views and only post to messageHandler:
     * what 4 with the parsed bean and the name in the bundle, or what 2 on a network or parse
     * failure.
     */
    private void loadBanner(final String name) {
        String url = UrlBuilder.create()
                .append(AppConstants.BANNER_URL)
                .append("/").append(name)
                .append("?uid=").appendInt(MyApp.get_id()).build();
        ApiClient.enqueue(new Request.Builder().url(url), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                messageHandler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Reading the body or parsing it can throw; the catch turns any such exception
                    // into message 2, the same as a network failure.
                    MyBannerImgBean bean = GsonUtil.getGson().fromJson(response.body().string(), MyBannerImgBean.class);
                    Message message = new Message();
                    message.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    message.setData(bundle);
                    message.obj = bean;
                    messageHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(2);
                }
            }
        });
    }


    /**
     * Every message is first passed to the superclass; only 111 is handled here, with the same
     * steps as showImgInfo.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 111:
                dismissLoading();
                ImgInfoBean info = (ImgInfoBean) msg.obj;
                // When state is false only the server message is toasted; the URL fields stay null
                // and no option is marked selected.
                if (info.isState()) {
                    freeKfInfo = info.getItems().get(0).getExtra().getKefu();
                    urgentKfInfo = info.getItems().get(1).getExtra().getKefu();

                    // ptImageUrl takes item 0's selected image and ptNormalImageUrl its normal
                    // image. onClick loads the first when pt becomes chosen and the second when pt
                    // is deselected; sx follows the same pairing.
                    ptImageUrl = info.getItems().get(0).getExtra().getSelectedImg();
                    ptNormalImageUrl = info.getItems().get(0).getExtra().getNormalImg();

                    sxImageUrl = info.getItems().get(1).getExtra().getSelectedImg();
                    sxNormalImageUrl = info.getItems().get(1).getExtra().getNormalImg();

                    textAdapter = new TextGridAdapter(MyNewChoiceActivity.this, info);
                    textGrid.setAdapter(textAdapter);
                    Glide.with(MyNewChoiceActivity.this).load(info.getItems().get(0).getExtra().getNormalImg()).into(ptImage);

                    imageAdapter = new ImageGridAdapter(MyNewChoiceActivity.this, info);
                    sxGrid.setAdapter(imageAdapter);
                    Glide.with(MyNewChoiceActivity.this).load(info.getItems().get(1).getExtra().getSelectedImg()).into(sxImage);

                    freeTopImg = info.getItems().get(0).getExtra().getTopImage();
                    urgentTopImg = info.getItems().get(1).getExtra().getTopImage();

                    // Marks sx selected to match payType's starting value of 1; pt keeps its
                    // normal image and ptUnselected stays true, so the first pt tap swaps the two.
                    ChoiceViewHelper.selectSx(sxLayout, sxText, sxImage, sxGrid);
                    sxUnselected = false;
                } else {
                    showToast(info.getMessage());
                }
                break;
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it runs messages on
     * that thread's looper; loadBanner's callbacks post here to reach the views.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Random random = new Random();
            // Gives a delay from 500 to 1500 ms: nextInt(1500) yields 0 to 1499, % 1001 folds it
            // into 0 to 1000, and +500 shifts it; for example 1200 becomes 199 and then 699 ms.
            // Only message 5 uses it.
            final int delayMs = random.nextInt(1500) % (1000 + 1) + 500;
            switch (msg.what) {
                case 111:
                    dismissLoading();
                    ImgInfoBean info = (ImgInfoBean) msg.obj;
                    if (info.isState()) {
                        freeKfInfo = info.getItems().get(0).getExtra().getKefu();
                        urgentKfInfo = info.getItems().get(1).getExtra().getKefu();

                        ptImageUrl = info.getItems().get(0).getExtra().getSelectedImg();
                        ptNormalImageUrl = info.getItems().get(0).getExtra().getNormalImg();

                        sxImageUrl = info.getItems().get(1).getExtra().getSelectedImg();
                        sxNormalImageUrl = info.getItems().get(1).getExtra().getNormalImg();

                        textAdapter = new TextGridAdapter(MyNewChoiceActivity.this, info);
                        textGrid.setAdapter(textAdapter);
                        Glide.with(MyNewChoiceActivity.this).load(info.getItems().get(0).getExtra().getNormalImg()).into(ptImage);

                        imageAdapter = new ImageGridAdapter(MyNewChoiceActivity.this, info);
                        sxGrid.setAdapter(imageAdapter);
                        Glide.with(MyNewChoiceActivity.this).load(info.getItems().get(1).getExtra().getSelectedImg()).into(sxImage);

                        freeTopImg = info.getItems().get(0).getExtra().getTopImage();
                        urgentTopImg = info.getItems().get(1).getExtra().getTopImage();

                        ChoiceViewHelper.selectSx(sxLayout, sxText, sxImage, sxGrid);
                        sxUnselected = false;
                    } else {
                        showToast(info.getMessage());
                    }
                    break;
                case 123:
                    UrgentPriceBean miUrgentPriceBean = (UrgentPriceBean) msg
                            .obj;
                    if (miUrgentPriceBean.isState()) {

                    }
                    break;
                case 321:
                    UrgentPriceBean mUrgentPriceBean = (UrgentPriceBean) msg
                            .obj;
                    if (mUrgentPriceBean.isState()) {

                    }
                    // Unlike 123, this case also dismisses the loading indicator.
                    dismissLoading();
                    break;

                // Sent by loadBanner when either request fails; it hides both banner images, not
                // only the one that was asked for.
                case 2:
                    /**
                     * 接口异常
                     */
                    oneImage.setVisibility(View.GONE);
                    twoImage.setVisibility(View.GONE);

                    break;
                // The image type in the response decides which image is loaded and which gets a
                // click listener; the request name from the bundle is used only when state is
                // false, to hide the image that was asked for.
                case 4:
                    /**
                     * 显示广告图片
                     */
                    final MyBannerImgBean bean = (MyBannerImgBean) msg.obj;
                    Bundle bd = msg.getData();
                    final String requestName = bd.getString("name");
                    // With a true state but null items nothing changes: no image is loaded and no
                    // listener is set.
                    if (bean.getState()) {
                        if (bean.getItems() != null) {
                            final String type = bean.getItems().getImageType();

                            // The load is posted as a new runnable that checks destroyed first, so
                            // a response arriving while the activity is torn down loads nothing.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (destroyed) {
                                        return;
                                    }
                                    if (type.equals("Banner")) {
                                        //横幅
                                        Glide.with(MyNewChoiceActivity.this).load(bean.getItems().getShareActivityImage()).fitCenter().into(oneImage);
                                    } else if (type.equals("Coupon")) {
                                        //优惠券
                                        Glide.with(MyNewChoiceActivity.this).load(bean.getItems().getShareActivityImage()).fitCenter().into(twoImage);
                                    }
                                }
                            });

                            // With redirect set, tapping the image opens MyScoreBrowserActivity
                            // under request code 14, whose "flag" result is handled in
                            // onActivityResult; without redirect no listener is added.
                            if (bean.getItems().getRedirect()) {
                                //需要跳转
                                if ("Banner".equals(type)) oneImage.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        String url = bean.getItems().getRedirectUrl();
                                        Intent mIntent = new Intent(MyNewChoiceActivity.this,
                                                MyScoreBrowserActivity.class);
                                        mIntent.putExtra("url", url);
                                        mIntent.putExtra("cover", coverUrl);
                                        mIntent.putExtra("aId", activityId);
                                        startActivityForResult(mIntent, 14);
                                    }
                                });
                                if ("Coupon".equals(type)) twoImage.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        String url = bean.getItems().getRedirectUrl();
                                        Intent mIntent = new Intent(MyNewChoiceActivity.this,
                                                MyScoreBrowserActivity.class);
                                        mIntent.putExtra("url", url);
                                        mIntent.putExtra("cover", coverUrl);
                                        mIntent.putExtra("aId", activityId);
                                        startActivityForResult(mIntent, 14);
                                    }
                                });
                            }
                        }
                    } else {
                        // requestName is the request name echoed back through the bundle.
                        if (requestName.equals("Banner")) {
                            oneImage.setVisibility(View.GONE);
                        } else if (requestName.equals("Coupon")) {
                            twoImage.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Builds a payment request from the attach info of the
                // ComResultObjBean<WechatInfoBean> in msg.obj, copying each field as received.
                case 5://微信支付
                    final PayReq req = new PayReq();
                    ComResultObjBean<WechatInfoBean> wxPayResult = (ComResultObjBean<WechatInfoBean>) msg.obj;
                    WechatInfoBean.AttachInfoBean wxInfo = wxPayResult.getObj().getAttachInfo();
                    req.appId = wxInfo.getAppId();
                    req.partnerId = wxInfo.getPartnerId();
                    req.prepayId = wxInfo.getPrepayId();
                    req.packageValue = wxInfo.getPackageX();
                    req.nonceStr = wxInfo.getNonceStr();
                    req.timeStamp = wxInfo.getTimeStamp();//时间戳
                    req.sign = wxInfo.getPaySign();
                    // A new thread sleeps for delayMs and then calls wxApi.sendReq; if it is
                    // interrupted while sleeping, the stack trace is printed and the request is
                    // not sent.
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(delayMs);
                                wxApi.sendReq(req);//微信支付
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                    break;


            }
        }
    };

    /**
     * Tapping the row that is already selected only records tracking; tapping the other row loads
     * its selected image, marks it selected, resets the former row to its normal image and flag,
     * and sets payType.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_pt://选择平台
                if (isMyCome) {
                    EventTracker.track("我的_选择服务_选择平台鉴定_Android", "", MyNewChoiceActivity.this, true);
                } else {
                    EventTracker.track("鉴定_选择服务_选择平台鉴定_Android", "", MyNewChoiceActivity.this, true);
                }
                if ("鉴定详情".equals(tjName)) {
                    EventTracker.track("鉴定详情_选择服务_选择平台鉴定_Android", "", MyNewChoiceActivity.this, true);
                }
                // Trace from the loaded state (sx chosen, payType 1): a pt tap loads ptImageUrl,
                // selects pt, sets ptUnselected false, loads sxNormalImageUrl into sxImage,
                // deselects sx, sets sxUnselected true and payType 0.
                if (ptUnselected) {//未选择
                    Glide.with(this).load(ptImageUrl).into(ptImage);

                    ChoiceViewHelper.selectPt(ptLayout, ptText, ptImage, textGrid);
                    ptUnselected = false;
                    if (!sxUnselected) {
                        Glide.with(this).load(sxNormalImageUrl).into(sxImage);
                        ChoiceViewHelper.deselectSx(sxLayout, sxText, sxImage, sxGrid);
                        sxUnselected = true;

                    }
                    // Set inside the ptUnselected check, so payType changes only when the
                    // selection actually moves to pt.
                    payType = 0;
                }
                break;
            case R.id.lin_sx://选择首席
                if (isMyCome) {
                    EventTracker.track("我的_选择服务_选择首席鉴定_Android", "", MyNewChoiceActivity.this, true);
                } else {
                    EventTracker.track("鉴定_选择服务_选择首席鉴定_Android", "", MyNewChoiceActivity.this, true);
                }
                if ("鉴定详情".equals(tjName)) {
                    EventTracker.track("鉴定详情_选择服务_选择首席鉴定_Android", "", MyNewChoiceActivity.this, true);
                }
                // Mirror of the pt branch: only when sx is not yet chosen are the images and flags
                // swapped and payType set to 1.
                if (sxUnselected) {
                    Glide.with(this).load(sxImageUrl).into(sxImage);
                    ChoiceViewHelper.selectSx(sxLayout, sxText, sxImage, sxGrid);
                    sxUnselected = false;
                    if (!ptUnselected) {
                        Glide.with(this).load(ptNormalImageUrl).into(ptImage);
                        ChoiceViewHelper.deselectPt(ptLayout, ptText, ptImage, textGrid);
                        ptUnselected = true;
                    }
                    payType = 1;
                }
                break;
            // Copies the "WX" preference, the same value shown in wxText.
            case R.id.text_copy://复制微信号
                ClipboardManager mCopyManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                mCopyManager.setText(PrefsUtil.getDefaultPrefs(MyNewChoiceActivity.this).getString(
                        "WX", null));
                Toast.makeText(this, "微信号已复制到剪贴板。", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for back, replacing the default finish with the branch below. Other keys
        // keep their default action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMyCome) {
                finish();
            } else {
                EventTracker.track("取消付款_选择服务_点击_Android", "", this, true);
                showCancelDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mychoice_new_activity;
    }

    /**
     * Handles request code 12 from ChoiceZFActivity with the payment outcome, and 14 from
     * MyScoreBrowserActivity with a "flag" that may open ChoiceZFActivity again under code 12.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            Intent mIntent = new Intent();

            if (resultCode == 10086) {//支付成功
                // When isMyCome is true the outcome is passed back as 10086 with ERR_OK or 10087
                // with ERR_COMM and the activity finishes; otherwise it stays and a result dialog
                // opens, 0 for success and 1 for failure. Other result codes do nothing.
                if (isMyCome) {
                    mIntent.putExtra("errCode", BaseResp.ErrCode.ERR_OK);
                    setResult(10086, mIntent);
                    finish();
                } else {
                    //鉴定-到微信
                    showResultDialog(0);
                }
            }
            if (resultCode == 10087) {//支付失败
                if (isMyCome) {
                    mIntent.putExtra("errCode", BaseResp.ErrCode.ERR_COMM);
                    setResult(10087, mIntent);
                    finish();
                } else {
                    //鉴定-到微信
                    showResultDialog(1);
                }
            }


        }

        if (requestCode == 14) {
            if (resultCode == RESULT_OK) {

                // flag must be present when the result is RESULT_OK; "0" picks the Free setting
                // and top image, "1" the Urgent ones, and "2" starts nothing.
                final String flag = data.getStringExtra("flag");

                Intent mIntent = new Intent(MyNewChoiceActivity.this, ChoiceZFActivity.class);
                mIntent.putExtra("referID", referId);
                mIntent.putExtra("type", orderType);
                mIntent.putExtra("orderNO", orderNo);
                mIntent.putExtra("shouldPay", shouldPay);
                mIntent.putExtra("isMycome", isMyCome);

                if (flag.equals("0")) {
                    mIntent.putExtra("isJD", "ChargeSettingTypeFree");
                    mIntent.putExtra("topimg", freeTopImg);

                } else if (flag.equals("1")) {
                    mIntent.putExtra("isJD", "ChargeSettingTypeUrgent");
                    mIntent.putExtra("topimg", urgentTopImg);
                }
                if (!flag.equals("2")) {
                    startActivityForResult(mIntent, 12);
                }
            }
        }


    }

    /**
     * Builds a dialog from view_dialog, shows the success image when result is 0 and the failure
     * image for any other value, hides lin_oldshow, and shows the dialog before its listeners are
     * attached.
     */
    public void showResultDialog(int result) {
        dialog = new Dialog(MyNewChoiceActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = (LayoutInflater.from(MyNewChoiceActivity.this)).inflate(R.layout.view_dialog, null);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(v);

        dialogContent = v.findViewById(R.id.cview_finfish);
        //结果标题
        resultText = (TextView) v.findViewById(R.id.text_result);
        //放弃按钮
        dismissText = (TextView) v.findViewById(R.id.text_sphjm);
        //支付结果
        resultLayout = (LinearLayout) v.findViewById(R.id.lin_result);
        yesFhbLayout = (LinearLayout) v.findViewById(R.id.lin_yesfhb);
        //物品名称
        nameText = (TextView) v.findViewById(R.id.text_name);
        //物品结果
        summaryText = (TextView) v.findViewById(R.id.text_summary);
        //取消付款
        payCancelText = (TextView) v.findViewById(R.id.text_payquxiao);
        fbText = (TextView) v.findViewById(R.id.text_fb);
        //提示图片
        showImage = (ImageView) v.findViewById(R.id.img_show);
        oldShowLayout = (LinearLayout) v.findViewById(R.id.lin_oldshow);

        if (result == 0) {
            Glide.with(this).load(AppConstants.PAY_SUCCESS_IMG).into(showImage);
            oldShowLayout.setVisibility(View.GONE);
            showImage.setVisibility(View.VISIBLE);
            dialog.show();

        } else {
            Glide.with(this).load(AppConstants.PAY_FAIL_IMG).into(showImage);
            oldShowLayout.setVisibility(View.GONE);
            showImage.setVisibility(View.VISIBLE);
            dialog.show();
        }


        // Tapping the image copies the "WX" preference, dismisses the dialog and ends the activity
        // with result code 10000.
        showImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardManager mCopyManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                mCopyManager.setText(PrefsUtil.getDefaultPrefs(MyNewChoiceActivity.this).getString(
                        "WX", null));
                dialog.dismiss();
                Intent mIntent = new Intent();
                // setResult comes before finish so the caller receives 10000.
                setResult(10000, mIntent);
                finish();//结束当前activity

            }
        });

        dismissText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The current window attributes are copied first so only width and height change; width
        // fills the parent and height is a fixed 1090 pixels.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        params.height = 1090;
        window.setAttributes(params);
        // Not cancelable, so back and outside taps leave it open; it closes only through showImage
        // or dismissText.
        dialog.setCancelable(false);

    }

    /**
     * Builds the presenter with this activity and a new ChoiceModel.
     */
    protected ChoicePresenter newPresenter() {
        return new ChoicePresenter(this, new ChoiceModel());
    }

    /**
     * Posts the update as a runnable on getUiHandler() instead of running it in the caller; on a
     * true state it fills the kefu strings, image URLs, both grid adapters and top images, then
     * preselects sx.
     */
    public void showImgInfo(final ImgInfoBean info) {
        getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // Items 0 and 1 must both exist when state is true; index 0 feeds the pt side and
                // the Free path, index 1 the sx side and the Urgent path.
                if (info.isState()) {
                    freeKfInfo = info.getItems().get(0).getExtra().getKefu();
                    urgentKfInfo = info.getItems().get(1).getExtra().getKefu();

                    ptImageUrl = info.getItems().get(0).getExtra().getSelectedImg();
                    ptNormalImageUrl = info.getItems().get(0).getExtra().getNormalImg();

                    sxImageUrl = info.getItems().get(1).getExtra().getSelectedImg();
                    sxNormalImageUrl = info.getItems().get(1).getExtra().getNormalImg();

                    textAdapter = new TextGridAdapter(MyNewChoiceActivity.this, info);
                    textGrid.setAdapter(textAdapter);
                    // pt starts with its normal image and sx with its selected image, matching the
                    // selection made below.
                    Glide.with(MyNewChoiceActivity.this).load(info.getItems().get(0).getExtra().getNormalImg()).into(ptImage);

                    imageAdapter = new ImageGridAdapter(MyNewChoiceActivity.this, info);
                    sxGrid.setAdapter(imageAdapter);
                    Glide.with(MyNewChoiceActivity.this).load(info.getItems().get(1).getExtra().getSelectedImg()).into(sxImage);

                    freeTopImg = info.getItems().get(0).getExtra().getTopImage();
                    urgentTopImg = info.getItems().get(1).getExtra().getTopImage();

                    ChoiceViewHelper.selectSx(sxLayout, sxText, sxImage, sxGrid);
                    sxUnselected = false;
                } else {
                    showToast(info.getMessage());
                }
            }
        });
    }

    /**
     * Same layout and sizing as showResultDialog but with the cancel image; opened by backText and
     * the back key when isMyCome is false.
     */
    public void showCancelDialog() {
        dialog = new Dialog(MyNewChoiceActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = (LayoutInflater.from(MyNewChoiceActivity.this)).inflate(R.layout.view_dialog, null);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(v);

        dialogContent = v.findViewById(R.id.cview_finfish);
        //结果标题
        resultText = (TextView) v.findViewById(R.id.text_result);
        //放弃按钮
        dismissText = (TextView) v.findViewById(R.id.text_sphjm);
        //支付结果
        resultLayout = (LinearLayout) v.findViewById(R.id.lin_result);
        yesFhbLayout = (LinearLayout) v.findViewById(R.id.lin_yesfhb);
        //物品名称
        nameText = (TextView) v.findViewById(R.id.text_name);
        //物品结果
        summaryText = (TextView) v.findViewById(R.id.text_summary);
        //取消付款
        payCancelText = (TextView) v.findViewById(R.id.text_payquxiao);
        fbText = (TextView) v.findViewById(R.id.text_fb);
        //提示图片
        showImage = (ImageView) v.findViewById(R.id.img_show);
        oldShowLayout = (LinearLayout) v.findViewById(R.id.lin_oldshow);


        Glide.with(this).load(AppConstants.PAY_CANCEL_IMG).into(showImage);
        oldShowLayout.setVisibility(View.GONE);
        showImage.setVisibility(View.VISIBLE);
        dialog.show();


        // Besides copying, this tap records a tracking event before ending the activity with
        // 10000; dismissText only closes the dialog and keeps the user on this screen.
        showImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.track("取消付款_选择服务_复制微信_Android", "", MyNewChoiceActivity.this, true);
                ClipboardManager mCopyManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                mCopyManager.setText(PrefsUtil.getDefaultPrefs(MyNewChoiceActivity.this).getString(
                        "WX", null));
                dialog.dismiss();
                Intent mIntent = new Intent();
                setResult(10000, mIntent);
                finish();//结束当前activity

            }
        });

        dismissText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        params.height = 1090;
        window.setAttributes(params);
        dialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A banner runnable that runs after this point sees destroyed and returns without loading.
        destroyed = true;
        // Mirrors the opening event in initView with the last argument false, under the same
        // tjName condition.
        if (tjName != null) {
            EventTracker.track("选择服务" + tjName + "_Android", "", this, false);
        }
    }


    /**
     * The title bar's back control finishes at once, with no cancel dialog and no result set.
     */
    private void initTitleBar() {
        TitleBarHelper.create(this)
                .setTitle("选择服务")
                .setBackVisible(true)
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }


}
