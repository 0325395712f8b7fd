/*
 * Shows the signed-in user's appraisal list and runs payment for orders that are still unpaid. Row
 * taps come from PublishJiajiAdapter as handler messages (1 pay, 2 add pictures, 123 details).
 * PublishPresenter answers with a price (8, 88, 51) or pay info (4 Alipay, 5 WeChat). Tapping pay
 * opens a bottom popup chosen by order style. Its continue button sends an Alipay or WeChat order
 * through the presenter, and the outcome is shown by showResultDialog. The popup, the order
 * number, payType and the price fields are shared activity state, so only one pay flow is active
 * at a time.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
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
import com.fenvenix.howmuch.AddNew.bean.ImgInfoBean;
import com.fenvenix.howmuch.AddNew.bean.UploadResultBean;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.UrgentPriceBean;
import com.fenvenix.howmuch.Bean.Common.ZdPriceBean;
import com.fenvenix.howmuch.Bean.Home.AlipayInfoBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Bean.Mine.OrderInfoBean;
import com.fenvenix.howmuch.Bean.Mine.PublishJiajiBean;
import com.fenvenix.howmuch.Bean.Mine.QxOrderBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.UserAddpicActivity;
import com.fenvenix.howmuch.Pro.Home.AlipayResult;
import com.fenvenix.howmuch.Pro.Home.View.DetailNewActivity;
import com.fenvenix.howmuch.Pro.KeFu.KeFuManager;
import com.fenvenix.howmuch.Pro.KeFu.view.IsHxLoginActivity;
import com.fenvenix.howmuch.Pro.Mine.Adapter.PublishJiajiAdapter;
import com.fenvenix.howmuch.Pro.Mine.model.PublishModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.PublishPresenter;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConstants;
import com.fenvenix.howmuch.update.choicemoney.SubmitMoneyActivity;
import com.fenvenix.howmuch.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MyPublishNewActivity extends MvpAcitivity {
    /**
     * Charge price of the current order popup, in fen, taken from message 8. For example a price
     * of 25.5 gives 2550. showOrderPopup resets it to 0. It is static, so every instance of this
     * activity shares it.
     */
    private static int priceFen;
    /**
     * Number of the order whose info last reached onOrderInfo with a true state; static like
     * priceFen.
     */
    private static String payOrderNo;
    public XRecyclerView recyclerView;
    public PublishJiajiAdapter adapter;
    /**
     * Taken from MyApp in initRecyclerView; message 5 sends the built PayReq through it.
     */
    public IWXAPI wxApi;
    /**
     * List from the last successful refresh; cases 1 and 2 of handleMessage index it with the row
     * position carried in msg.obj.
     */
    private List<PublishJiajiBean> items;
    private TextView closeText;
    /**
     * The one payment popup. Each show method builds a new one only when none is showing;
     * dismissPayPopup also clears the reference.
     */
    public PopupWindow payPopup;
    /**
     * Price for appointed, user-appointed and class orders, taken from message 88. The show
     * methods set it to null before requesting it, so continue taps do nothing until it arrives.
     */
    private ZdPriceBean zdPrice;
    private TextView resultText;
    private TextView cancelText, goonText;
    private RelativeLayout zfbLayout, wxLayout;
    private TextView zdbSelect, wxSelect;
    /**
     * Order number of the row last tapped for payment (case 1). The cancel and continue buttons of
     * the appointed, user-appointed and class popups read it, and so does loadOrderPrice.
     */
    private String orderNo;
    private LinearLayout wxPayLayout;
    private TextView payModeText;
    private TextView mallNameText;
    private TextView couponText;
    private RelativeLayout couponLayout;
    private TextView discountText;
    private TextView actualPayText;
    private TextView feeLabel;
    /**
     * Last payload of message 8; priceFen is derived from it.
     */
    private UrgentPriceBean urgentPrice;
    /**
     * Amount in fen that the order popup's continue sends. It starts at 10, message 8 replaces it
     * with the charge price, and onOrderInfo then replaces it with the order amount.
     */
    private int payAmountFen = 10;
    /**
     * 1 is Alipay and 2 is WeChat, both set by the popup's pay rows. 3 means a coupon covers the
     * whole price. Each show method resets it to 1, which matches the Alipay mark shown by
     * default. Case 4 of handleMessage also reads it.
     */
    private int payType = 1;
    /** The coupon that covers the whole price with payType 3, sent with the payModel 3 order. */
    private String coveringCouponNo;
    /**
     * Set once the charge price for the current order popup has arrived.
     */
    private boolean priceLoaded;
    /**
     * Order info that arrived before the charge price; it is applied when the price arrives.
     */
    private OrderInfoBean pendingOrderInfo;
    /**
     * Replaced by a new Dialog on each showResultDialog call.
     */
    private Dialog resultDialog;
    private TextView closeDialogText, summaryText, fbText, nameText, payCancelText;
    private LinearLayout resultLayout, shareLayout, oldShowLayout;
    /**
     * Comma-separated pair filled by handleKefuInfo; the title bar's right button splits it into
     * the chat ids.
     */
    private String kefuInfo;
    private ImageView showImage;
    private View finishView;
    private View dividerView;

    /**
     * Delegates to createPublishPresenter so that a subclass can supply another PublishPresenter.
     * The rest of the class casts getPresenter() back to that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createPublishPresenter();
    }

    /**
     * 我的鉴定网络数据控制器
     */
    protected PublishPresenter createPublishPresenter() {
        return new PublishPresenter(this, new PublishModel());
    }

    /**
     * Order matters: initRecyclerView creates the adapter and starts the first list request, and
     * only then is loadInitData asked for. The tracking call with true here is paired with the one
     * with false in onDestroy.
     */
    @Override
    protected void initView() {
        initTitleBar(); // 标题控制
        initRecyclerView();//初始化数据
        ((PublishPresenter) getPresenter()).loadInitData();
        EventTracker.track("我的鉴定_Android", "", this, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mypublich_newactivity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventTracker.track("我的鉴定_Android", "", this, false);
    }

    /**
     * The list is refreshed on every resume, so a status changed on another screen shows up on
     * return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadList(true);
        // When the stored wxback flag is set, the result of a WeChat payment made elsewhere is
        // shown here.
        if (PrefsUtil.getDefaultPrefs(this).getBoolean("wxback", false)) {
            MyApp.setWxRewardSuccess(false);
            // If no errCode was stored, the default of 1 leads to the failure image.
            showResultDialog(PrefsUtil.getDefaultPrefs(this).getInt("errCode", 1));
            // Overwriting errCode and clearing wxback, each committed at once, keeps the dialog
            // from showing again on the next resume.
            PrefsUtil.getDefaultEditor(this).putInt("errCode", 11).commit();
            PrefsUtil.getDefaultEditor(this).putBoolean("wxback", false).commit();
        }
    }

    /**
     * Sets up the list. The adapter is given the activity handler, so its row taps come back
     * through handleMessage. Pull-to-refresh maps to loadList(true) and load-more maps to
     * loadList(false).
     */
    private void initRecyclerView() {
        wxApi = MyApp.getMsgApi();
        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHolderText("暂无内容");
        adapter = new PublishJiajiAdapter(this, getHandler());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(
                new XRecyclerView.LoadingListener() {
                    @Override
                    public void onRefresh() {
                        loadList(true);
                    }

                    @Override
                    public void onLoadMore() {
                        loadList(false);
                    }
                });
        // First request for the list. onResume asks for it again when the activity comes to the
        // front.
        loadList(true);
    }

    /**
     * The flag tells the presenter whether to start from the top. onListLoaded then gets a refresh
     * flag that picks between replacing and appending.
     */
    private void loadList(boolean isRefresh) {
        ((PublishPresenter) getPresenter()).requestPublishList(isRefresh);
    }

    /**
     * Called with the result of loadInitData's customer-service lookup. The work is posted to the
     * activity handler before it touches the loading state or the toast. On success it keeps the
     * value of the second item's kefu data, which needs at least two items. On failure it shows
     * the server message and leaves kefuInfo as it was.
     */
    public void handleKefuInfo(final ImgInfoBean info) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (info.isState()) {
                    kefuInfo = info.getItems().get(1).getKefuData().getValue();
                } else {
                    showToast(info.getMsg());
                }
            }
        });
    }

    /**
     * The left button closes the screen. The right button sets up KeFuManager and opens the chat
     * login screen with the service ids.
     */
    private void initTitleBar() {
        TitleBarHelper.with(this)
                .setTitle("我的鉴定")
                .showLeft(true)
                .setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .showRight(true)
                .setRightText("联系客服")
                .setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.track("客服_选择服务_我的_Android", "", MyPublishNewActivity.this, true);

                        /**
                         * 初始化客服管理
                         */
                        KeFuManager.init(MyPublishNewActivity.this);
                        String hxID;
                        String kfID;

                        // The first comma-separated part is the chat id and the second is the
                        // service id, so the stored value needs at least one comma. Until
                        // handleKefuInfo has stored a value, fixed ids are used.
                        if (kefuInfo != null) {
                            hxID = kefuInfo.split(",")[0];
                            kfID = kefuInfo.split(",")[1];
                        } else {
                            hxID = "YOUR_KEFU_IM_ID";
                            kfID = "support@shop.example";
                        }
                        if (null != hxID) {
                            KeFuManager.getInstance().setHxId(hxID);
                            // The service id is written to preferences as well as passed as an
                            // extra.
                            com.fenvenix.howmuch.Common.util.PrefsWriter.with(MyPublishNewActivity.this).put("kfID", kfID);
                            // Fixed extras for a chat started from this screen: no picture
                            // selected, target 2, and order number "0".
                            Intent intent = new Intent();
                            intent.putExtra("img_selected", 0);
                            intent.putExtra("message_to", 2);
                            intent.putExtra("ordernumber", "0");
                            intent.putExtra("hxID", hxID);
                            intent.putExtra("kfID", kfID);
                            intent.setClass(MyPublishNewActivity.this, IsHxLoginActivity.class);
                            startActivity(intent);
                        }

                    }
                });
    }

    /**
     * Ends both the pull-to-refresh and the load-more indicators, so it works whichever kind of
     * load was running.
     */
    public void finishRefresh() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * Applies a list page on the handler thread.
     */
    public void onListLoaded(final ComResultItemsBean<List<PublishJiajiBean>> result, final boolean refresh) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    if (refresh) {
                        // Only a refresh replaces items, and handleMessage indexes items by row
                        // position. Load-more appends to the adapter alone.
                        items = result.getItems();
                        adapter.setData(result.getItems());
                        recyclerView.refreshComplete();
                    } else {
                        adapter.addData(result.getItems());
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    // On failure both indicators are stopped, because the flag may not match the
                    // indicator the user triggered.
                    showToast(result.getMsg());
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * One switch handles both adapter taps and presenter results, keyed by msg.what.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 支付前随机延迟 500~1500 毫秒
        final int delay = new Random().nextInt(1500) % (1500 - 500 + 1) + 500;
        switch (msg.what) {
            case 1:
                EventTracker.track("鉴定列表待支付_点击_Android", "", this, true);
                // Position of the tapped row; it is also the request code when SubmitMoneyActivity
                // is opened.
                final int pos = (int) msg.obj;
                PublishJiajiBean bean = items.get(pos);
                orderNo = bean.getOrderNo();
                // A row with no order number has never been ordered, so it goes to the
                // amount-choosing screen. onActivityResult checks only resultCode, so the position
                // sent as the request code is not read back.
                if (orderNo == null || orderNo.length() <= 0) {
                    int aid = bean.get_id();
                    Intent intent = new Intent(this, SubmitMoneyActivity.class);
                    intent.putExtra("referID", String.valueOf(aid));
                    intent.putExtra("type", "Detail");
                    intent.putExtra("orderNO", orderNo);
                    intent.putExtra("shouldPay", bean.isExhaust());
                    intent.putExtra("cver", bean.getCover());
                    intent.putExtra("isMycome", true);
                    intent.putExtra("aId", aid);
                    intent.putExtra("tjname", "我的鉴定");
                    intent.putExtra("cover", bean.getCover());
                    intent.putExtra("aId", aid);
                    intent.putExtra("clsid", bean.getSecondID());
                    intent.putExtra("classIcon", bean.getClassIcon());
                    intent.putExtra("classEN", bean.getClassEN());
                    intent.putExtra("className", bean.getClassName());
                    intent.putExtra("secondName", bean.getSecondName());
                    startActivityForResult(intent, pos);
                } else {
                    // The order style picks the popup. ClassUrgentAppraisal and
                    // ClassNormalAppraisal share the class popup. Every other style, Urgent and
                    // NormalAppraisal included, goes to showOrderPopup.
                    if (bean.getOrderStyle().equals("AppointAppraisal")) {
                        showAppointPayPopup();
                    } else if (bean.getOrderStyle().equals("UserAppointAppraisal")) {
                        showUserAppointPayPopup(bean);
                    } else if (bean.getOrderStyle().equals("ClassUrgentAppraisal")) {
                        showClassPayPopup(bean);
                    } else if (bean.getOrderStyle().equals("ClassNormalAppraisal")) {
                        showClassPayPopup(bean);
                    } else {
                        showOrderPopup(bean);
                    }
                }
                break;
            // Opens the add-pictures screen for the tapped row's appraisal id.
            case 2:
                EventTracker.track("鉴定列表补图_点击_Android", "", this, true);
                final int addPosition = (int) msg.obj;
                PublishJiajiBean addBean = items.get(addPosition);
                Intent intent = new Intent(this, UserAddpicActivity.class);
                intent.putExtra("aid", addBean.get_id());
                startActivity(intent);
                break;
            // Alipay pay info for a continue tap.
            case 4:
                // A payModel 3 order is completed by the server: there is nothing to pay.
                if (payType == 3) {
                    showResultDialog(0);
                    break;
                }
                // The attach info is read on this thread, before the worker thread starts.
                final String alipayAttach = ((AlipayInfoBean) ((ComResultObjBean) msg.obj).getObj()).getAttachInfo();
                // The worker sleeps the random delay away from the handler thread, then hides
                // loading and asks the presenter to run the Alipay payment. The outcome comes back
                // through onAlipayResult.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delay);
                            hideLoading();
                            ((PublishPresenter) getPresenter()).payByAlipay(alipayAttach);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // WeChat pay info for a continue tap. Each attach-info field is copied into the
            // matching PayReq field, with packageX going into packageValue and paySign into sign.
            case 5:
                WechatInfoBean.AttachInfoBean attachInfo =
                        ((WechatInfoBean) ((ComResultObjBean) msg.obj).getObj()).getAttachInfo();
                final PayReq payReq = new PayReq();
                payReq.appId = attachInfo.getAppId();
                payReq.partnerId = attachInfo.getPartnerId();
                payReq.prepayId = attachInfo.getPrepayId();
                payReq.packageValue = attachInfo.getPackageX();
                payReq.nonceStr = attachInfo.getNonceStr();
                payReq.timeStamp = attachInfo.getTimeStamp();
                payReq.sign = attachInfo.getPaySign();
                // Same delay pattern as case 4, then the request is handed to the WeChat API.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delay);
                            hideLoading();
                            wxApi.sendReq(payReq);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // Charge price requested by showOrderPopup.
            case 8:
                urgentPrice = (UrgentPriceBean) msg.obj;
                if (urgentPrice != null) {
                    // Yuan to fen, rounded: 25.5 × 100 = 2550. The price also becomes the amount
                    // to pay until onOrderInfo supplies the order amount.
                    priceFen = Math.round(urgentPrice.getPirce() * 100.0f);
                    payAmountFen = priceFen;
                    priceLoaded = true;
                    // If order info was parked by onOrderInfo before the price came, it is cleared
                    // first and then applied, so the second call does not park it again.
                    if (pendingOrderInfo != null) {
                        OrderInfoBean pending = pendingOrderInfo;
                        pendingOrderInfo = null;
                        onOrderInfo(pending);
                    }
                }
                break;
            // Price result; the discount row is filled even when the state is false, and only
            // success resets the coupon and paid rows.
            case 51:
                UploadResultBean obj = (UploadResultBean) msg.obj;
                discountText.setText("￥" + obj.getObj().getPrice());
                if (obj.isState()) {
                    couponText.setText("暂未使用优惠券");
                    actualPayText.setText(obj.getObj().getPayAmount() + "");
                } else {
                    showToast(obj.getMsg());
                }
                break;
            // Closes the screen when this message arrives.
            case 130:
                finish();
                break;
            // Appointed, user-appointed or class price requested by loadAppointPrice. The continue
            // buttons of those popups wait for it.
            case 88:
                zdPrice = (ZdPriceBean) msg.obj;
                // The amount is in fen and is shown in yuan, so 1990 is shown as 19.9.
                Double price = Long.valueOf(zdPrice.getObj().getAmount()).doubleValue() / 100.0;
                // With the flag set, the fee label takes the server summary and the rows are
                // filled whatever the state. Without it, a false state shows the message instead
                // of the coupon and paid rows.
                if (zdPrice.isFlag()) {
                    couponText.setText("暂未使用优惠券");
                    feeLabel.setText(zdPrice.getObj().getSummary() + "");
                    discountText.setText("￥" + price);
                    actualPayText.setText(price + "");
                } else {
                    discountText.setText("￥" + price);
                    if (zdPrice.isState()) {
                        couponText.setText("暂未使用优惠券");
                        actualPayText.setText(price + "");
                    } else {
                        showToast(zdPrice.getMsg());
                    }
                }
                break;
            // Opens the detail screen for a row.
            case 123:
                final PublishJiajiBean detailBean = (PublishJiajiBean) msg.obj;
                Intent detailIntent = new Intent(this, DetailNewActivity.class);
                detailIntent.putExtra("aId", detailBean.get_id());
                detailIntent.putExtra("classEN", detailBean.getClassEN());
                detailIntent.putExtra("className", detailBean.getClassName());
                detailIntent.putExtra("classIcon", detailBean.getClassIcon());
                // The order number is passed only for an unpaid row that has a non-empty one.
                if (!detailBean.isIsPay()) {
                    if (detailBean.getOrderNo() != null && !"".equals(detailBean.getOrderNo())) {
                        detailIntent.putExtra("orderNO", detailBean.getOrderNo());
                    }
                }
                // The cast holds because addValueIds is created as an ArrayList. The list holds
                // the add-value ids from the last class continue tap, or nothing.
                detailIntent.putIntegerArrayListExtra("intlist", (ArrayList<Integer>) addValueIds);
                startActivity(detailIntent);
                break;
        }
    }

    /**
     * Popup for AppointAppraisal orders. Its price comes from message 88, and continue sends the
     * amount and receiving user from zdPrice with type "11".
     */
    private void showAppointPayPopup() {
        payType = 1;
        // payType is reset even when a popup is already showing; the popup itself is built only
        // when none is on screen.
        if (payPopup == null || !payPopup.isShowing()) {
            LayoutInflater mLayoutInflater;
            mLayoutInflater = LayoutInflater.from(this);
            View popupView = mLayoutInflater.inflate(R.layout.view_select_paygoon, null);
            payPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            payPopup.setContentView(popupView);
            payPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            payPopup.setOutsideTouchable(true);
            payPopup.setBackgroundDrawable(new BitmapDrawable());
            mallNameText = (TextView) popupView.findViewById(R.id.text_mallname);
            couponText = (TextView) popupView.findViewById(R.id.text_conponname);
            discountText = (TextView) popupView.findViewById(R.id.text_youhui);
            actualPayText = (TextView) popupView.findViewById(R.id.text_shifu);
            feeLabel = (TextView) popupView.findViewById(R.id.yuan_name);
            closeText = (TextView) popupView.findViewById(R.id.text_sphjm);
            cancelText = (TextView) popupView.findViewById(R.id.text_quxiao);
            goonText = (TextView) popupView.findViewById(R.id.text_goon);
            zfbLayout = (RelativeLayout) popupView.findViewById(R.id.rel_zfb);
            wxLayout = (RelativeLayout) popupView.findViewById(R.id.rel_wx);
            zdbSelect = (TextView) popupView.findViewById(R.id.text_zdbselect);
            wxSelect = (TextView) popupView.findViewById(R.id.text_wxselect);
            wxPayLayout = (LinearLayout) popupView.findViewById(R.id.zhb_wx);
            payModeText = (TextView) popupView.findViewById(R.id.text_fangshi);
            feeLabel.setText("指定鉴定费:");
            // Each pay row moves the check mark and sets payType, which continue reads later.
            zfbLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zdbSelect.setVisibility(View.VISIBLE);
                    wxSelect.setVisibility(View.GONE);
                    payType = 1;
                }
            });
            wxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zdbSelect.setVisibility(View.GONE);
                    wxSelect.setVisibility(View.VISIBLE);
                    payType = 2;
                }
            });
            // Cancels the tapped order. onCancelOrder then refreshes the list and closes the
            // popup.
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderNo != null) {
                        ((PublishPresenter) getPresenter()).cancelOrder(orderNo);
                    }
                }
            });
            // The popup is dismissed before the order is requested. The request uses zdPrice's
            // reference id and amount together with the orderNo of the tapped row.
            goonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // zdPrice is this order's price (message 88); continue waits for it.
                    if (zdPrice == null) {
                        return;
                    }
                    payPopup.dismiss();
                    if (payType == 1) {
                        ((PublishPresenter) getPresenter()).requestAlipayOrder(zdPrice.getObj().getReferID() + "", MyApp.get_id(), zdPrice
                                .getObj().getAmount(), orderNo, "", 1, "11", zdPrice.getObj().getToUser(), "AppointAppraisal");
                    } else if (payType == 2) {
                        ((PublishPresenter) getPresenter()).requestWechatOrder(zdPrice.getObj().getReferID() + "", MyApp.get_id(), zdPrice
                                .getObj().getAmount(), orderNo, "", 2, "11", zdPrice.getObj().getToUser(), "AppointAppraisal");
                    }
                }
            });
            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payPopup.dismiss();
                }
            });
            //背景不透明度
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.7f;
            getWindow().setAttributes(params);
            //pop消失背景不透明度恢复
            payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
            // Cleared before the request so that a price left from an earlier popup cannot be
            // sent. false is passed here, while the user-appointed and class popups pass true.
            zdPrice = null;
            ((PublishPresenter) getPresenter())
                    .loadAppointPrice(MyApp.get_id(), orderNo, false);
            // The popup is anchored to the bottom of the container view.
            payPopup.showAtLocation((View) MyPublishNewActivity.this.findViewById(R.id.container),
                    Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Popup for Urgent, NormalAppraisal and any other style not handled elsewhere. It needs two
     * answers: the charge price (message 8) and the order info (onOrderInfo). These may come in
     * either order, and priceLoaded with pendingOrderInfo brings them together.
     */
    private void showOrderPopup(PublishJiajiBean bean) {
        payType = 1;
        // The price state is reset before the popup guard, so each tap starts with no price loaded
        // and nothing parked.
        priceFen = 0;
        priceLoaded = false;
        pendingOrderInfo = null;
        // Urgent maps to the urgent charge setting and NormalAppraisal to the free one. Any other
        // style sends null.
        String chargeSettingType = null;
        if (bean.getOrderStyle().equals("Urgent")) {
            chargeSettingType = "ChargeSettingTypeUrgent";
        } else if (bean.getOrderStyle().equals("NormalAppraisal")) {
            chargeSettingType = "ChargeSettingTypeFree";
        }
        ((PublishPresenter) getPresenter()).loadChargePrice(chargeSettingType);
        if (payPopup == null || !payPopup.isShowing()) {
            LayoutInflater mLayoutInflater;
            mLayoutInflater = LayoutInflater.from(this);
            View popupView = mLayoutInflater.inflate(R.layout.view_select_paygoon, null);
            payPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            payPopup.setContentView(popupView);
            payPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            payPopup.setOutsideTouchable(true);
            payPopup.setBackgroundDrawable(new BitmapDrawable());
            mallNameText = (TextView) popupView.findViewById(R.id.text_mallname);
            couponText = (TextView) popupView.findViewById(R.id.text_conponname);
            discountText = (TextView) popupView.findViewById(R.id.text_youhui);
            actualPayText = (TextView) popupView.findViewById(R.id.text_shifu);
            feeLabel = (TextView) popupView.findViewById(R.id.yuan_name);
            closeText = (TextView) popupView.findViewById(R.id.text_sphjm);
            cancelText = (TextView) popupView.findViewById(R.id.text_quxiao);
            goonText = (TextView) popupView.findViewById(R.id.text_goon);
            zfbLayout = (RelativeLayout) popupView.findViewById(R.id.rel_zfb);
            wxLayout = (RelativeLayout) popupView.findViewById(R.id.rel_wx);
            zdbSelect = (TextView) popupView.findViewById(R.id.text_zdbselect);
            wxSelect = (TextView) popupView.findViewById(R.id.text_wxselect);
            wxPayLayout = (LinearLayout) popupView.findViewById(R.id.zhb_wx);
            payModeText = (TextView) popupView.findViewById(R.id.text_fangshi);
            // The fee label follows the same style split as the charge type; for other styles the
            // layout's text is left.
            if (bean.getOrderStyle().equals("Urgent")) {
                feeLabel.setText("首席鉴定费:");
            } else if (bean.getOrderStyle().equals("NormalAppraisal")) {
                feeLabel.setText("平台鉴定费:");
            }
            zfbLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zdbSelect.setVisibility(View.VISIBLE);
                    wxSelect.setVisibility(View.GONE);
                    payType = 1;
                }
            });
            wxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zdbSelect.setVisibility(View.GONE);
                    wxSelect.setVisibility(View.VISIBLE);
                    payType = 2;
                }
            });
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel uses the bean's own order number, captured when the popup was built.
                    if (bean.getOrderNo() != null) {
                        ((PublishPresenter) getPresenter()).cancelOrder(bean.getOrderNo());
                    }
                }
            });
            // payAmountFen is the amount last set by message 8 or onOrderInfo. payType 3 sends an
            // Alipay request with the covering coupon and payModel 3, and case 4 then shows
            // success without paying.
            goonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payPopup.dismiss();
                    if (payType == 1) {
                        ((PublishPresenter) getPresenter()).requestAlipayOrder(bean.get_id() + "", MyApp
                                .get_id(), payAmountFen, bean.getOrderNo(), "", 1, bean.getOrderStyle(), 0, "Appraisal");
                    } else if (payType == 2) {
                        ((PublishPresenter) getPresenter()).requestWechatOrder(bean.get_id() + "", MyApp
                                .get_id(), payAmountFen, bean.getOrderNo(), "", 2, bean.getOrderStyle(), 0, "Appraisal");
                    } else if (payType == 3) {
                        ((PublishPresenter) getPresenter()).requestAlipayOrder(bean.get_id() + "", MyApp
                                .get_id(), payAmountFen, bean.getOrderNo(), coveringCouponNo, 3, bean.getOrderStyle(), 0, "Appraisal");
                    }
                }
            });
            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payPopup.dismiss();
                }
            });
            //背景不透明度
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.7f;
            getWindow().setAttributes(params);
            //pop消失背景不透明度恢复
            payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
            ((PublishPresenter) getPresenter())
                    .loadOrderPrice(orderNo);
            payPopup.showAtLocation((View) MyPublishNewActivity.this.findViewById(R.id.container),
                    Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 取消订单结果
     *
     * @param result
     */
    public void onCancelOrder(final QxOrderBean result) {
        MyPublishNewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {//取消成功
                    showToast("订单取消成功！");
                    PrefsUtil.getDefaultEditor(MyPublishNewActivity.this).putBoolean("iscommit", false).commit();
                    loadList(true);
                }
                MyPublishNewActivity.this.dismissPayPopup();
                MyPublishNewActivity.this.hideLoading();
            }
        });
    }

    /**
     * Clearing the reference makes the next show method build a fresh popup with new views.
     */
    private void dismissPayPopup() {
        if (payPopup != null && payPopup.isShowing()) {
            payPopup.dismiss();
            payPopup = null;
        }
    }

    /**
     * Alipay outcome, handled on the UI thread. Status "9000" shows the success dialog (0) and any
     * other status shows the failure dialog (-2).
     */
    public void onAlipayResult(final Map<String, String> resultMap) {
        MyPublishNewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlipayResult alipayResult = new AlipayResult(resultMap);
                /**
                 * 支付结果
                 */
                String resultStatus = alipayResult.getResultStatus();
                Intent intent = new Intent(MyPublishNewActivity.this, WXPayEntryActivity.class);

                if (TextUtils.equals(resultStatus, "9000")) {//支付结果
                    showResultDialog(0);
                } else {
                    showResultDialog(-2);
                }
            }
        });
    }

    /**
     * Builds and shows a new dialog on each call. errCode 0 shows the success image and any other
     * value shows the failure image. The older layout is hidden in both cases.
     */
    public void showResultDialog(int errCode) {
        resultDialog = new Dialog(this);
        //设置dialog顶部无标题
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View popupView = mLayoutInflater.inflate(R.layout.view_dialog, null);

        //设置dialog布局背景颜色为透明色,可去掉圆角
        resultDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //绑定布局文件
        resultDialog.setContentView(popupView);
        finishView = popupView.findViewById(R.id.cview_finfish);
        resultText = (TextView) popupView.findViewById(R.id.text_result);
        closeDialogText = (TextView) popupView.findViewById(R.id.text_sphjm);
        resultLayout = (LinearLayout) popupView.findViewById(R.id.lin_result);
        shareLayout = (LinearLayout) popupView.findViewById(R.id.lin_yesfhb);
        nameText = (TextView) popupView.findViewById(R.id.text_name);
        summaryText = (TextView) popupView.findViewById(R.id.text_summary);
        payCancelText = (TextView) popupView.findViewById(R.id.text_payquxiao);
        fbText = (TextView) popupView.findViewById(R.id.text_fb);
        showImage = (ImageView) popupView.findViewById(R.id.img_show);
        oldShowLayout = (LinearLayout) popupView.findViewById(R.id.lin_oldshow);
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
        // Tapping the image copies the string stored under "WX" to the clipboard and closes the
        // dialog.
        showImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(PrefsUtil.getDefaultPrefs(MyPublishNewActivity.this).getString("WX", null));
                resultDialog.dismiss();
            }
        });
        closeDialogText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });
        // The window attributes are copied and then only the size is changed: full width and a
        // fixed height of 1090 pixels.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = resultDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = 1090;

        window.setAttributes(layoutParams);
        // Back does not close the dialog; only the close text or the image does.
        resultDialog.setCancelable(false);
    }

    /**
     * Order info for the order popup, handled on the UI thread. It fills the discount, coupon and
     * paid rows against priceFen.
     */
    public void onOrderInfo(final OrderInfoBean info) {
        MyPublishNewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Until message 8 has arrived, the info is parked. Case 8 calls this method again
                // with it once the price is known.
                if (!priceLoaded) {
                    // The amount to pay is taken at once, so it stays right if the price never comes.
                    if (info.isState()) {
                        payAmountFen = info.getObj().getAmount();
                    }
                    pendingOrderInfo = info;
                    return;
                }
                // Integer division in fen, so 2550 is shown as "￥25".
                if (priceFen != 0) {
                    discountText.setText("￥" + priceFen / 100 + "");
                }
                if (info.isState()) {
                    // Both values are in fen; the order amount is what is left to pay. For
                    // example, with priceFen 2500 and an order amount of 1000, the discount is
                    // 1500, the coupon row shows "-￥15" and the paid row shows 10.
                    int discount = priceFen - info.getObj().getAmount();
                    payAmountFen = info.getObj().getAmount();
                    payOrderNo = info.getObj().getNo();
                    // Only an order that carries a coupon number gets the coupon and paid rows
                    // from the order amount.
                    if (info.getObj().getCouponNo() != null && info.getObj().getCouponNo().length() > 0) {
                        // This holds only when the order amount is 0, meaning the coupon covers
                        // the full price. The WeChat option is then hidden and payType becomes 3,
                        // which continue sends as payModel 3.
                        if (discount == priceFen) {
                            wxPayLayout.setVisibility(View.GONE);
                            payType = 3;
                            coveringCouponNo = info.getObj().getCouponNo();
                        }
                        couponText.setText("-￥" + discount / 100);
                        actualPayText.setText(info.getObj().getAmount() / 100 + "");
                    } else {
                        // Without a coupon, the paid row shows the full charge price, in whole
                        // yuan.
                        couponText.setText("暂未使用优惠券");
                        actualPayText.setText(priceFen / 100 + "");
                    }
                } else {
                    showToast(info.getMsg());
                }
            }
        });
    }

    /**
     * Decided by resultCode alone. 10086 and 10087 both read errCode from the extras, refresh the
     * list and show the result dialog, so they need a data intent. 10000 only refreshes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 10086) {
            //选择支付结果后更新订单状态
            int errCode = data.getExtras().getInt("errCode");
            loadList(true);
            showResultDialog(errCode);
        }
        if (resultCode == 10087) {
            //选择支付结果后更新订单状态
            int errCode = data.getExtras().getInt("errCode");
            loadList(true);
            showResultDialog(errCode);
        }

        if (resultCode == 10000) {
            loadList(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Second-level class id of the last row that opened a user-appointed or class popup.
     */
    private int secondId;

    /**
     * Popup for UserAppointAppraisal orders. It works like the appointed popup but hides the
     * coupon row and divider, passes true to loadAppointPrice, and shows loading on continue. Case
     * 4 or 5 hides the loading after its delay.
     */
    private void showUserAppointPayPopup(PublishJiajiBean bean) {
        payType = 1;
        if (payPopup == null || !payPopup.isShowing()) {
            LayoutInflater mLayoutInflater;
            mLayoutInflater = LayoutInflater.from(this);
            View popupView = mLayoutInflater.inflate(R.layout.view_select_paygoon, null);
            payPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            payPopup.setContentView(popupView);
            payPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            payPopup.setOutsideTouchable(true);
            payPopup.setBackgroundDrawable(new BitmapDrawable());
            mallNameText = (TextView) popupView.findViewById(R.id.text_mallname);
            couponText = (TextView) popupView.findViewById(R.id.text_conponname);
            couponLayout = (RelativeLayout) popupView.findViewById(R.id.rel_chose_coupon);
            dividerView = popupView.findViewById(R.id.view_xian);
            dividerView.setVisibility(View.GONE);
            couponLayout.setVisibility(View.GONE);
            discountText = (TextView) popupView.findViewById(R.id.text_youhui);
            actualPayText = (TextView) popupView.findViewById(R.id.text_shifu);
            feeLabel = (TextView) popupView.findViewById(R.id.yuan_name);
            closeText = (TextView) popupView.findViewById(R.id.text_sphjm);
            cancelText = (TextView) popupView.findViewById(R.id.text_quxiao);
            goonText = (TextView) popupView.findViewById(R.id.text_goon);
            zfbLayout = (RelativeLayout) popupView.findViewById(R.id.rel_zfb);
            wxLayout = (RelativeLayout) popupView.findViewById(R.id.rel_wx);
            zdbSelect = (TextView) popupView.findViewById(R.id.text_zdbselect);
            wxSelect = (TextView) popupView.findViewById(R.id.text_wxselect);
            wxPayLayout = (LinearLayout) popupView.findViewById(R.id.zhb_wx);
            payModeText = (TextView) popupView.findViewById(R.id.text_fangshi);
            feeLabel.setText("指定鉴定费:");
            zfbLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zdbSelect.setVisibility(View.VISIBLE);
                    wxSelect.setVisibility(View.GONE);
                    payType = 1;
                }
            });
            wxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zdbSelect.setVisibility(View.GONE);
                    wxSelect.setVisibility(View.VISIBLE);
                    payType = 2;
                }
            });
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderNo != null) {
                        ((PublishPresenter) getPresenter()).cancelOrder(orderNo);
                    }
                }
            });
            goonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent until message 88 has filled zdPrice for this popup.
                    if (zdPrice == null) {
                        return;
                    }
                    payPopup.dismiss();
                    // The style is sent as UserAppointAppraisal in both type arguments, with
                    // zdPrice's amount and receiving user.
                    MyPublishNewActivity.this.showLoading();
                    if (payType == 1) {
                        ((PublishPresenter) getPresenter()).requestAlipayOrder(zdPrice.getObj().getReferID() + "", MyApp.get_id(), zdPrice
                                .getObj().getAmount(), orderNo, "", 1, "UserAppointAppraisal", zdPrice.getObj().getToUser(), "UserAppointAppraisal");
                    } else if (payType == 2) {
                        ((PublishPresenter) getPresenter()).requestWechatOrder(zdPrice.getObj().getReferID() + "", MyApp.get_id(), zdPrice
                                .getObj().getAmount(), orderNo, "", 2, "UserAppointAppraisal", zdPrice.getObj().getToUser(), "UserAppointAppraisal");
                    }
                }
            });
            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payPopup.dismiss();
                }
            });
            //背景不透明度
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.7f;
            getWindow().setAttributes(params);
            //pop消失背景不透明度恢复
            payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
            secondId = bean.getSecondID();
            zdPrice = null;
            ((PublishPresenter) getPresenter()).loadAppointPrice(MyApp.get_id(), orderNo, true);
            payPopup.showAtLocation((View) MyPublishNewActivity.this.findViewById(R.id.container),
                    Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Add-value service ids from the last class continue tap; case 123 passes them to the detail
     * screen.
     */
    private List<Integer> addValueIds = new ArrayList<>();

    /**
     * Popup shared by ClassUrgentAppraisal and ClassNormalAppraisal orders. The coupon row is
     * hidden and the fee label is blank. Continue sends a service order whose amount argument is
     * 0, whose style is zdPrice's reference name, and whose add-value ids come from the row.
     */
    private void showClassPayPopup(PublishJiajiBean bean) {
        payType = 1;
        if (payPopup == null || !payPopup.isShowing()) {
            LayoutInflater mLayoutInflater;
            mLayoutInflater = LayoutInflater.from(this);
            View popupView = mLayoutInflater.inflate(R.layout.view_select_paygoon, null);
            payPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            payPopup.setContentView(popupView);
            payPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            payPopup.setOutsideTouchable(true);
            payPopup.setBackgroundDrawable(new BitmapDrawable());
            mallNameText = (TextView) popupView.findViewById(R.id.text_mallname);
            couponText = (TextView) popupView.findViewById(R.id.text_conponname);
            couponLayout = (RelativeLayout) popupView.findViewById(R.id.rel_chose_coupon);
            dividerView = popupView.findViewById(R.id.view_xian);
            dividerView.setVisibility(View.GONE);
            couponLayout.setVisibility(View.GONE);
            discountText = (TextView) popupView.findViewById(R.id.text_youhui);
            actualPayText = (TextView) popupView.findViewById(R.id.text_shifu);
            feeLabel = (TextView) popupView.findViewById(R.id.yuan_name);
            closeText = (TextView) popupView.findViewById(R.id.text_sphjm);
            cancelText = (TextView) popupView.findViewById(R.id.text_quxiao);
            goonText = (TextView) popupView.findViewById(R.id.text_goon);
            zfbLayout = (RelativeLayout) popupView.findViewById(R.id.rel_zfb);
            wxLayout = (RelativeLayout) popupView.findViewById(R.id.rel_wx);
            zdbSelect = (TextView) popupView.findViewById(R.id.text_zdbselect);
            wxSelect = (TextView) popupView.findViewById(R.id.text_wxselect);
            wxPayLayout = (LinearLayout) popupView.findViewById(R.id.zhb_wx);
            payModeText = (TextView) popupView.findViewById(R.id.text_fangshi);
            feeLabel.setText("");
            zfbLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zdbSelect.setVisibility(View.VISIBLE);
                    wxSelect.setVisibility(View.GONE);
                    payType = 1;
                }
            });
            wxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zdbSelect.setVisibility(View.GONE);
                    wxSelect.setVisibility(View.VISIBLE);
                    payType = 2;
                }
            });
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderNo != null) {
                        ((PublishPresenter) getPresenter()).cancelOrder(orderNo);
                    }
                }
            });
            goonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (zdPrice == null) {
                        return;
                    }
                    payPopup.dismiss();
                    MyPublishNewActivity.this.showLoading();
                    // addValueIds is refilled here with this bean's ids on each tap.
                    addValueIds.clear();
                    if (bean.getAddValuesServiceItems() != null) {
                        for (int i = 0; i < bean.getAddValuesServiceItems().size(); i++) {
                            addValueIds.add(bean.getAddValuesServiceItems().get(i).get_id());
                        }
                    }
                    // Alipay goes through requestAlipayServiceOrder and WeChat through
                    // requestWechatServiceOrder. Both receive the same list, so the detail screen
                    // later sees the ids of this order.
                    if (payType == 1) {
                        ((PublishPresenter) getPresenter()).requestAlipayServiceOrder(zdPrice.getObj().getReferID() + "", MyApp.get_id(), 0, orderNo, "", 1, zdPrice.getObj().getReferName()
                                , 0, null, 0, null, addValueIds);
                    } else if (payType == 2) {
                        ((PublishPresenter) getPresenter()).requestWechatServiceOrder(zdPrice.getObj().getReferID() + "", MyApp.get_id(), 0, orderNo, "", 2, zdPrice.getObj().getReferName()
                                , 0, null, 0, null, addValueIds);
                    }
                }
            });
            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payPopup.dismiss();
                }
            });
            //背景不透明度
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.7f;
            getWindow().setAttributes(params);
            //pop消失背景不透明度恢复
            payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
            secondId = bean.getSecondID();
            zdPrice = null;
            ((PublishPresenter) getPresenter()).loadAppointPrice(MyApp.get_id(), orderNo, true);
            payPopup.showAtLocation((View) MyPublishNewActivity.this.findViewById(R.id.container),
                    Gravity.BOTTOM, 0, 0);
        }
    }
}
