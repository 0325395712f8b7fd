/*
 * Shows one shopping order, loaded by the order number passed in the launching intent, and lets
 * the user act on it. bindViews starts the load through the BusinessPresenter. onOrderDetailLoaded
 * fills the views, starts a once-per-second payment-deadline countdown through the activity
 * handler, and builds one button for each action the server supplies. Tapping a button resolves
 * its tag to a private method by reflection; that method posts a handler message, which opens the
 * payment popup, the cancel-reason popup or a confirmation dialog. The payment and cancel popups
 * share the popupWindow field and dim the window while open, and the order is reloaded after a
 * successful status change or a RESULT_OK return from the payment result screen.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.fenvenix.howmuch.Bean.ChangePwdBean;
import com.fenvenix.howmuch.Bean.Mine.MyOrderDetalisBean;
import com.fenvenix.howmuch.Bean.Mine.MyOrderWxDetalisBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.AlipayResult;
import com.fenvenix.howmuch.Pro.Mine.Adapter.MyDetailsItemAdapter;
import com.fenvenix.howmuch.Pro.Mine.model.OrderModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.BusinessPresenter;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.wxapi.WXPayEntryActivity;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;

public class OrderDetailsActivity extends MvpAcitivity implements View.OnClickListener{

    private TextView titleText;
    private TextView statusFlagText;
    private TextView statusTieText;
    private TextView statusTimeText;
    private TextView receiverNameText;
    private TextView receiverNumberText;
    private TextView receiverAddressText;
    private XRecyclerView itemsRecycler;
    private TextView totalText;
    private TextView postageText;
    private TextView couponText;
    private TextView discountCouponText;
    private TextView orderNumberText;
    private TextView submitTimeText;
    private TextView payMethodDetailText;
    private TextView payAmountDetailText;
    private TextView payTimeText;
    private TextView countdownText;

    private LinearLayout itemContainer;
    private RelativeLayout trackLayout;
    private ImageView statusImage;

    private ConstraintLayout container;
    /**
     * Shared by the payment and cancel popups. Each show method builds a new popup only when this
     * is null or not showing, so a second request made while one is open is ignored.
     */
    public PopupWindow popupWindow;//支付及取消订单弹框
    private TextView mallNameText;
    private TextView couponNameText;
    private TextView discountText;
    private TextView payAmountText;
    private FrameLayout zhifuLayout;
    private TextView payMethodText;
    private TextView yuanNameText;
    private TextView closeText;
    private FrameLayout alipayLayout;
    private FrameLayout wechatLayout;
    private LinearLayout reasonOneLayout;
    private LinearLayout reasonTwoLayout;
    private LinearLayout reasonThreeLayout;
    private LinearLayout reasonFourLayout;
    private LinearLayout reasonFiveLayout;
    private ImageView reasonOneCheck;
    private ImageView reasonTwoCheck;
    private ImageView reasonThreeCheck;
    private ImageView reasonFourCheck;
    private ImageView reasonFiveCheck;
    private TextView cancelCloseText;
    private TextView commitText;
    /**
     * Text of the chosen cancel reason. The reason-row branches of onClick set it, and the commit
     * button sends it as the explanation along with the user-cancel state.
     */
    private String cancelReason;
    /**
     * Payment deadline in epoch milliseconds, parsed from the order's pay-over time. Each timer
     * tick in handleMessage subtracts the current time from it.
     */
    public long deadlineMillis;

    /**
     * What-code of the countdown message. Its value 3 stays clear of the 123 to 128 action codes
     * handled in the same switch.
     */
    public final int timerWhat = 3;
    /**
     * Order number read from the intent extra "no". It is used for every detail load, shown as the
     * order number and passed on to the tracking screen.
     */
    private String orderNo = null;
    /**
     * Order from the latest successful load. sendAction attaches it to action messages; action
     * buttons only exist after a successful load, and that load sets this field first.
     */
    private MyOrderDetalisBean.Items orderItem;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newOrderPresenter. The rest of the class casts getPresenter() back to
        // BusinessPresenter, so an override must still return that type.
        return newOrderPresenter();
    }

    protected BusinessPresenter newOrderPresenter() {
        return new BusinessPresenter(this,new OrderModel());
    }
    @Override
    protected int getLayoutId() {
        return R.layout.order_details_activity;
    }
    @Override
    protected void initData() {
        // The title bar is set up before bindViews, which both binds the views and fires the first
        // detail request.
        initTitleBar();
        bindViews();

    }
    private void bindViews() {
        // The launching intent must carry extras with the order number under "no"; with no extras,
        // getExtras() returns null and this line throws.
        orderNo = getIntent().getExtras().getString("no");
        container = (ConstraintLayout)findViewById(R.id.container);
        titleText = (TextView)findViewById(R.id.text_title);
        statusFlagText = (TextView)findViewById(R.id.text_dtflag);
        statusTieText = (TextView)findViewById(R.id.text_dttie);
        statusTimeText = (TextView)findViewById(R.id.text_time);
        receiverNameText = (TextView)findViewById(R.id.text_name);
        receiverNumberText = (TextView)findViewById(R.id.text_number);
        receiverAddressText = (TextView)findViewById(R.id.text_address);
        // The right-hand text view doubles as the payment countdown label. It is shown here and
        // hidden again by handleMessage once the deadline has passed.
        countdownText = (TextView)findViewById(R.id.text_right);
        countdownText.setVisibility(View.VISIBLE);

        itemsRecycler = (XRecyclerView)findViewById(R.id.xrecyclerview);
        totalText = (TextView)findViewById(R.id.text_heji);
        postageText = (TextView)findViewById(R.id.text_yunfei);
        couponText = (TextView)findViewById(R.id.text_yhq);
        discountCouponText = (TextView)findViewById(R.id.text_hdyhq);
        orderNumberText = (TextView)findViewById(R.id.text_dtbianh);
        submitTimeText = (TextView)findViewById(R.id.text_tjtime);
        payMethodDetailText = (TextView)findViewById(R.id.text_zffangs);
        payAmountDetailText = (TextView)findViewById(R.id.text_zfmoney);
        payTimeText = (TextView)findViewById(R.id.text_paytime);

        itemContainer = (LinearLayout) findViewById(R.id.lin_item);
        statusImage = (ImageView)findViewById(R.id.img_head);

        trackLayout = (RelativeLayout)findViewById(R.id.rel_chuku);
        // The logistics row opens OrderTrackActivity for the same order number.
        // onOrderDetailLoaded makes the row visible only when the order has express info.
        trackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailsActivity.this,OrderTrackActivity.class);
                intent.putExtra("no",orderNo);
                startActivity(intent);
            }
        });

        requestOrderDetail();

    }


    /**
     * Called on first bind, after a successful status change and after the payment result screen
     * returns RESULT_OK.
     */
    private void requestOrderDetail(){
        ((BusinessPresenter) getPresenter()).loadOrderDetail(MyApp.get_id(), orderNo);
    }

    private void initTitleBar() {
        TitleBarHelper.with(this)
                .setTitle("订单详情")
                .showLeftButton(true)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    public void onOrderDetailLoaded(final MyOrderDetalisBean bean) {
        // The work moves to the UI thread because it touches views. An unsuccessful response only
        // shows the server message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(bean.isState()){
                    itemsRecycler.setPullRefreshEnabled(false);
                    itemsRecycler.setLoadingMoreEnabled(false);
                    itemsRecycler.setLayoutManager(new LinearLayoutManager(OrderDetailsActivity.this));
                    itemsRecycler.setHolderText("暂无内容");
                    // Kept so that sendAction can attach this order to the messages posted by the
                    // action buttons built below.
                    orderItem = bean.getObj();

                    MyDetailsItemAdapter itemAdapter = new MyDetailsItemAdapter(OrderDetailsActivity.this,
                            orderItem.getGoodsItems());
                    itemsRecycler.setAdapter(itemAdapter);
                    //订单支付截止时间
                    String payOverTime = orderItem.getPayOverTime();
                    Calendar calendar = Calendar.getInstance();
                    try {
                        // The deadline must be in "yyyy-MM-dd HH:mm:ss" format. If parsing fails,
                        // the calendar keeps the current time, so the first tick computes zero
                        // seconds left and hides the countdown label at once.
                        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(payOverTime));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    deadlineMillis = calendar.getTimeInMillis();
                    // Starts the countdown; each timer tick re-posts itself after 1000 ms while
                    // time remains.
                    getHandler().sendEmptyMessage(timerWhat);

                    setOrderStateText(titleText,bean.getObj().getOrderState());
                    if(bean.getObj().getExpressInfo() != null){
                        // Only the first entry of the express list is shown, so when express info
                        // is present its list must be non-empty.
                        statusTieText.setText(bean.getObj().getExpressInfo().getList().get(0).getStatus());
                        statusTimeText.setText(bean.getObj().getExpressInfo().getList().get(0).getTime());
                        trackLayout.setVisibility(View.VISIBLE);//物流信息card
                    }else {
                        statusTieText.setText("暂无信息");
                        // Without express info, the status time and the tracking row are both
                        // hidden.
                        statusTimeText.setVisibility(View.GONE);
                        trackLayout.setVisibility(View.GONE);
                    }
                    receiverNameText.setText(bean.getObj().getReceiptAddressMini().getLinkName());
                    receiverNumberText.setText(bean.getObj().getReceiptAddressMini().getMobile());
                    receiverAddressText.setText(bean.getObj().getReceiptAddressMini().getAddressString());
                    totalText.setText("￥"+(bean.getObj().getConvertOriginalPrice()+bean.getObj().getConvertPostage()));
                    postageText.setText("￥"+bean.getObj().getConvertPostage());
                    orderNumberText.setText(orderNo);
                    submitTimeText.setText(bean.getObj().getCreateTime());
                    // Only these two platform values set the payment method text; any other value
                    // leaves the text unchanged. getPlatform() must not return null here.
                    if(bean.getObj().getPlatform().equals("ShoppingOrderPlatformZFB")){
                        payMethodDetailText.setText("支付宝支付");
                    }else if(bean.getObj().getPlatform().equals("ShoppingOrderPlatformWX")){
                        payMethodDetailText.setText("微信支付");
                    }
                    payAmountDetailText.setText("￥"+bean.getObj().getConvertActualPrice());
                    payTimeText.setText(bean.getObj().getPayTime());

                    // Removes the action buttons of a previous load, recognised by their String
                    // tags, so a reload does not append a second set. The loop runs backwards so
                    // that removing a child does not shift the children still to be checked.
                    for (int c = itemContainer.getChildCount() - 1; c >= 0; c--) {
                        if (itemContainer.getChildAt(c).getTag() instanceof String) {
                            itemContainer.removeViewAt(c);
                        }
                    }
                    if(bean.getObj().getBtns().size()>0){
                        for (int i=0;i<bean.getObj().getBtns().size();i++)
                        {
                            TextView textView = new TextView(OrderDetailsActivity.this);
                            textView.setText(bean.getObj().getBtns().get(i).getTitle());
                            textView.setBackgroundResource(R.drawable.shape_chakan);
                            // The tag joins the func name and the button's position with a dash,
                            // for example "pay-0". onClick splits it apart again to find the
                            // method to call.
                            textView.setTag(bean.getObj().getBtns().get(i).getFunc()+"-"+i);
                            textView.setPadding(20,15,20,15);
                            // All buttons share the activity as their listener and are told apart
                            // only by their tags.
                            textView.setOnClickListener(OrderDetailsActivity.this);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(30,0,0,0);
                            textView.setLayoutParams(layoutParams);
                            itemContainer.addView(textView);
                        }
                    }
                }else{
                    showErrorMessage(bean.getMsg());
                }
            }
        });
    }

    public void onRefreshFinished() {
        // Posted through the handler so the list's refresh and load-more indicators stop on the UI
        // thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                itemsRecycler.refreshComplete();
                itemsRecycler.loadMoreComplete();
            }
        });
    }

    /**
     * The status icon is reset on every call. A state with no case below and the pre-order state
     * blank the title text.
     */
    private void setOrderStateText(TextView text,String state){
        statusImage.setImageResource(R.drawable.tishi);
        // A switch on a String needs a non-null value; a null state throws NullPointerException
        // here.
        switch (state){
            case "ShoppingOrderStatePreOrder":
                text.setText("");
                break;
            case "ShoppingOrderStatePayOverTimeClose":
                text.setText("支付已超时关闭");
                break;
            case "ShoppingOrderStateClose":
                text.setText("交易已关闭");
                break;
            case "ShoppingOrderStateFail":
                text.setText("交易失败");
                break;
            case "ShoppingOrderStateRefundForPayFinishRefuse":
                text.setText("商家拒绝退款");
                break;
            case "ShoppingOrderStateRefundForPayFinishSucess":
                text.setText("已退款");
                break;
            case "ShoppingOrderStateRefundForPayFinish":
                text.setText("正在退款");
                break;
            case "GoodsOrderStateReturnGoodsMallRefuse":
                text.setText("商家拒绝退货申请");
                break;
            case "ShoppingOrderStateGoodsRefund":
                text.setText("正在退款");
                break;
            case "GoodsOrderStateReturnGoodsFillInComplete":
                text.setText("已申请退货");
                break;
            case "GoodsOrderStateReturnGoodsMallConfrm":
                text.setText("正在退货");
                break;
            case "GoodsOrderStateReturnGoods":
                text.setText("进行退货申请中");
                break;
            case "GoodsOrderStateSignin":
                text.setText("已签收");
                break;
            case "ShoppingOrderStateUserCancel":
                text.setText("已取消订单");
                break;
            case "GoodsOrderStateCreate":
                text.setText("等待付款");
                break;
            case "GoodsOrderStatePay":
                text.setText("等待发货");
                break;
            case "GoodsOrderStateDelivery":
                text.setText("正送往平台鉴定");
                break;
            case "GoodsOrderStatePlatformSignin":
                text.setText("平台正在为您鉴定");
                break;
            case "GoodsOrderStatePlatformVerificationTrueAndDelivery":
                text.setText("平台已发货");
                break;
            case "GoodsOrderStatePlatformVerificationfalseAndReturnGoods":
                text.setText("平台已退货");
                break;
            case "GoodsOrderStatePlatformVerificationfalseAndRefund":
                text.setText("平台已退款");
                break;
            case "GoodsOrderStateMallCashWithdrawal":
                text.setText("正在提现");
                break;
            case "GoodsOrderStateMallCashWithdrawalDone":
                text.setText("已提现");
                break;
            default:
                text.setText("");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_one:
                // Each reason row clears all five check icons and then marks only its own. As a
                // result, one reason at most appears selected, and cancelReason holds the last row
                // tapped.
                clearReasonChecks();
                reasonOneCheck.setImageResource(R.mipmap.icon_choosebtn_normal);
                cancelReason = "不想买了";
                break;
            case R.id.lin_two:
                clearReasonChecks();
                reasonTwoCheck.setImageResource(R.mipmap.icon_choosebtn_normal);
                cancelReason = "配送信息有误";
                break;
            case R.id.lin_three:
                clearReasonChecks();
                reasonThreeCheck.setImageResource(R.mipmap.icon_choosebtn_normal);
                cancelReason = "忘记使用优惠券";
                break;
            case R.id.lin_four:
                clearReasonChecks();
                reasonFourCheck.setImageResource(R.mipmap.icon_choosebtn_normal);
                cancelReason = "商品买错了";
                break;
            case R.id.lin_five:
                clearReasonChecks();
                reasonFiveCheck.setImageResource(R.mipmap.icon_choosebtn_normal);
                cancelReason = "重复下单/误下单";
                break;
        }
        // Order buttons carry "methodName-index" tags; the named method is invoked reflectively
        String tag = (String) v.getTag();
        if(tag != null){
            // For a tag such as "cancel-2", the first part, "cancel", names the private method to
            // call and the second part is the button's position.
            String[] arr = tag.split("-");
            String funcName = arr[0];
            int btnPosition = Integer.parseInt(arr[1]);
            try {
                // The lookup requires a (String, int) signature, and setAccessible is needed
                // because the action methods are private. A func name with no matching method
                // raises NoSuchMethodException, which is caught and only printed, so the button
                // then does nothing.
                Method method = this.getClass().getDeclaredMethod(funcName, String.class,int.class);
                method.setAccessible(true);
                String result = (String)method.invoke(this,"haha",1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showDialog(final MyOrderDetalisBean.Items bean){
        if(popupWindow == null || !popupWindow.isShowing()){
            // Each opening inflates a fresh payment layout, so the view fields bound below always
            // point into the current popup.
            View view = LayoutInflater.from(this).inflate(R.layout.view_select_payorder, null);
            // The popup is focusable, so it takes input. With outside touch enabled and a
            // background drawable set, a tap outside the popup dismisses it.
            popupWindow = new PopupWindow(view, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(view);
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            mallNameText = (TextView)view.findViewById(R.id.text_mallname);
            couponNameText = (TextView)view.findViewById(R.id.text_conponname);
            discountText = (TextView)view.findViewById(R.id.text_youhui);
            payAmountText = (TextView)view.findViewById(R.id.text_shifu);
            zhifuLayout = (FrameLayout)view.findViewById(R.id.fl_zhifu);
            payMethodText = (TextView)view.findViewById(R.id.text_fangshi);
            yuanNameText = (TextView)view.findViewById(R.id.yuan_name);

            // Shows the amount the order actually costs to pay.
            payAmountText.setText("￥"+bean.getConvertActualPrice());

            closeText = (TextView) view.findViewById(R.id.text_sphjm);
            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            view.findViewById(R.id.tv_hint).setVisibility(View.GONE);
            alipayLayout = (FrameLayout) view.findViewById(R.id.zhifubao);
            wechatLayout = (FrameLayout) view.findViewById(R.id.weixin);
            // Each payment row asks the presenter to create a payment order for this order number
            // on its own platform. onAlipayOrderReady or onWxOrderReady dismisses the popup when
            // the reply succeeds.
            alipayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((BusinessPresenter)getPresenter()).createPayOrder(bean.getNo(),"ShoppingOrderPlatformZFB");
                }
            });
            wechatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BusinessPresenter)getPresenter()).createPayOrder(bean.getNo(),"ShoppingOrderPlatformWX");
                }
            });

            // Dims the activity window to 0.7 alpha while the popup shows. The dismiss listener
            // below restores it to 1, so every way of closing the popup undims the window.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            //当弹出Popupwindow时，背景变半透明
            params.alpha = 0.7f;
            getWindow().setAttributes(params);
            //设置Popupwindow关闭监听，当Popupwindow关闭，背景恢复1f
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
            // Anchored at the bottom of the root layout.
            popupWindow.showAtLocation(container,Gravity.BOTTOM,0,0);
        }
    }


    public void onAlipayOrderReady(final MyOrderDetalisBean bean) {
        // Posted through the handler so the reply is handled on the UI thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(bean.isState()){
                    // Dismissing the popup also restores the window alpha through its dismiss
                    // listener.
                    popupWindow.dismiss();
                    final String attachInfo = bean.getObj().getAttachInfo();
                    // nextInt(1500) gives 0 to 1499; modulo 1001 folds that into 0 to 1000, and
                    // adding 500 gives a delay of 500 to 1500 ms. For example, 1200 becomes 199
                    // and then 699 ms.
                    final int delayedTime = new Random().nextInt(1500)%(1500-500+1)+500;
                    // The sleep runs on a new thread so the UI thread is not blocked; startAlipay
                    // is then called from that background thread.
                    new Thread(){
                        public void run() {
                            try {
                                sleep(delayedTime);
                                ((BusinessPresenter)getPresenter()).startAlipay(attachInfo);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        };
                    }.start();
                }else{
                    showErrorMessage(bean.getMsg());
                }
            }
        });
    }

    public void onWxOrderReady(final MyOrderWxDetalisBean bean) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(bean.isState()){
                    popupWindow.dismiss();
                    // Sets the app-wide payment message before the hand-off to WeChat.
                    MyApp.setPayMsg("商品支付");

                    MyOrderWxDetalisBean.Items.AttachInfo attachInfo = bean.getObj().getAttachInfo();

                    // Copies the server-supplied prepay fields one to one into the WeChat Open SDK
                    // request. The request is final so that the delay thread can send it.
                    final PayReq request = new PayReq();
                    request.appId = attachInfo.getAppId();
                    request.partnerId = attachInfo.getPartnerId();
                    request.prepayId= attachInfo.getPrepayId();
                    request.packageValue = attachInfo.getPackageX();
                    request.nonceStr = attachInfo.getNonceStr();
                    request.timeStamp = attachInfo.getTimeStamp();
                    request.sign = attachInfo.getPaySign();
                    // Uses the same 500 to 1500 ms random delay as the Alipay path.
                    final int delayedTime = new Random().nextInt(1500)%(1500-500+1)+500;
                    new Thread(){
                        public void run() {
                            try {
                                sleep(delayedTime);
                                MyApp.getMsgApi().sendReq(request);//微信支付
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        };
                    }.start();
                }else{
                    showErrorMessage(bean.getMsg());
                }
            }
        });
    }
    public void onAlipayResult(final Map<String, String> params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the result status "9000" is passed on as resultId 0; any other status,
                // including a missing one, gives -1.
                AlipayResult alipayResult = new AlipayResult(params);
                String resultStatus = alipayResult.getResultStatus();
                Intent intent = new Intent(OrderDetailsActivity.this, WXPayEntryActivity.class);
                if (TextUtils.equals(resultStatus, "9000")) {
                    intent.putExtra("resultId",0);
                } else {
                    intent.putExtra("resultId",-1);
                }
                MyApp.setPayMsg("商品支付");
                // Request code 124 ties the return to onActivityResult; it is separate from the
                // message code 124 used in handleMessage.
                startActivityForResult(intent,124);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the order only on RESULT_OK for request 124, so the state, buttons and countdown
        // then reflect the payment.
        if(requestCode == 124 && resultCode == RESULT_OK){
            requestOrderDetail();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Action messages carry the order as obj. Timer messages are sent empty, so their obj is
        // null and the cast still succeeds.
        MyOrderDetalisBean.Items obj = (MyOrderDetalisBean.Items)(msg.obj);
        switch(msg.what){
            case 123:
                showDialog(obj);//提交支付窗口
                break;
            case 124:
                showReceiptDialog(obj);//确认收货
                break;
            case 125:
                showReturnDialog(obj);//申请退货
                break;
            case 126:
                showCancelDialog(obj);//取消订单
                break;
            case 128:
                showToast("填写退货单 暂不清楚");
                break;
            case 127:
                showRefundDialog(obj);//申请退款
                break;
            case timerWhat:
                // Seconds left, truncated toward zero. With 125,400 ms left this gives 125, which
                // splits into 2 minutes and 5 seconds, and the label is built from "剩余 ", 2, "分"
                // and 5.
                int totalSeconds = (int)((deadlineMillis - System.currentTimeMillis())/1000);
                int remainingMinutes = totalSeconds/60;
                int remainingSeconds = totalSeconds%60;
                String labelText = "";
                // When less than a minute remains, only the seconds are appended; for example, 45
                // seconds gives "剩余 " followed by 45.
                if(remainingMinutes > 0)
                    labelText =UrlBuilder.create()
                            .append("剩余 ")
                            .appendInt(remainingMinutes)
                            .append("分")
                            .appendInt(remainingSeconds)
                            .build();
                else{
                    labelText = UrlBuilder.create()
                            .append("剩余 ")
                            .appendInt(remainingSeconds)
                            .build();
                }
                countdownText.setText(labelText);
                // Re-posts itself every 1000 ms while time remains. At zero or below, the label is
                // hidden and the chain stops.
                if(totalSeconds > 0)
                    getHandler().sendEmptyMessageDelayed(timerWhat, 1000);
                else{
                    countdownText.setVisibility(View.GONE);
                }
                break;
        }
    }
    private void showRefundDialog(final MyOrderDetalisBean.Items obj) {
            // Confirming through the 确定 button asks the presenter to move the order to the refund
            // state, with "说明：申请退款" as the explanation. The loading indicator shown then is hidden
            // again in onOrderStatusChanged.
            new AlertDialog.Builder(this)
                    .setMessage("是否确认申请退款")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showLoading();
                            ((BusinessPresenter) getPresenter()).updateOrderState(MyApp.get_id(),
                                    obj.getNo(),false, "", "说明：申请退款","ShoppingOrderStateRefundForPayFinish");
                        }
                    })
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        private void showReturnDialog(final MyOrderDetalisBean.Items obj) {
            // Confirming asks the presenter to move this order to the return-goods state, with
            // "说明：申请退货" as the explanation.
            new AlertDialog.Builder(this)
                    .setMessage("是否确认退货")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((BusinessPresenter) getPresenter()).updateOrderState(MyApp.get_id(),
                                    obj.getNo(),false, "", "说明：申请退货","GoodsOrderStateReturnGoods");
                        }
                    })
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        private void showReceiptDialog(final MyOrderDetalisBean.Items obj) {
            // Confirming asks the presenter to mark the order as signed for. The loading indicator
            // stays on until onOrderStatusChanged runs.
            new AlertDialog.Builder(this)
                    .setMessage("是否确认收货")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showLoading();
                            ((BusinessPresenter) getPresenter()).updateOrderState(MyApp.get_id(),
                                    obj.getNo(),false, " ", "说明：确认收货","GoodsOrderStateSignin");
                        }
                    })
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

    public void showCancelDialog(final MyOrderDetalisBean.Items bean){

        if(popupWindow == null || !popupWindow.isShowing()){
            // Drops any reason picked in an earlier cancel popup.
            cancelReason = null;
            View view = LayoutInflater.from(this).inflate(R.layout.view_select_qxorder, null);
            popupWindow = new PopupWindow(view, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(view);
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            reasonOneLayout = (LinearLayout)view.findViewById(R.id.lin_one);
            reasonTwoLayout = (LinearLayout)view.findViewById(R.id.lin_two);
            reasonThreeLayout = (LinearLayout)view.findViewById(R.id.lin_three);
            reasonFourLayout = (LinearLayout)view.findViewById(R.id.lin_four);
            reasonFiveLayout = (LinearLayout)view.findViewById(R.id.lin_five);
            // The reason rows use the activity's onClick, where the id switch records the choice.
            // The check icons bound just below are ready before any row can be tapped.
            reasonOneLayout.setOnClickListener(this);
            reasonTwoLayout.setOnClickListener(this);
            reasonThreeLayout.setOnClickListener(this);
            reasonFourLayout.setOnClickListener(this);
            reasonFiveLayout.setOnClickListener(this);

            reasonOneCheck = (ImageView) view.findViewById(R.id.img_one);
            reasonTwoCheck = (ImageView) view.findViewById(R.id.img_two);
            reasonThreeCheck = (ImageView) view.findViewById(R.id.img_three);
            reasonFourCheck = (ImageView) view.findViewById(R.id.img_four);
            reasonFiveCheck = (ImageView) view.findViewById(R.id.img_five);

            cancelCloseText = (TextView) view.findViewById(R.id.text_sphjm);
            commitText = (TextView) view.findViewById(R.id.text_commit);
            cancelCloseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            commitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancelReason is cleared when the popup opens; until a row is tapped commit only prompts.
                    if (cancelReason == null) {
                        showToast("请选择取消原因");
                        return;
                    }
                    // Dismissing first restores the window alpha. The request then carries the
                    // chosen reason and the user-cancel state.
                    popupWindow.dismiss();
                    showLoading();
                    ((BusinessPresenter) getPresenter()).updateOrderState(MyApp.get_id(),
                            bean.getNo(), false, "",cancelReason,"ShoppingOrderStateUserCancel");
                }
            });

            WindowManager.LayoutParams params = getWindow().getAttributes();
            //当弹出Popupwindow时，背景变半透明
            params.alpha = 0.7f;
            getWindow().setAttributes(params);
            //设置Popupwindow关闭监听，当Popupwindow关闭，背景恢复1f
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
            popupWindow.showAtLocation(container,Gravity.BOTTOM,0,0);
        }
    }

    public void onOrderStatusChanged(final ChangePwdBean bean){
        // Moves to the UI thread and hides the loading indicator on both paths. On success, it
        // reloads the order so the title, buttons and countdown match the new state.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(bean.isState()){
                    hideLoading();
                   requestOrderDetail();
                }else{
                    hideLoading();
                    showErrorMessage(bean.getMsg());
                }
            }
        });
    }

    private void clearReasonChecks(){
        // Resets all five reason icons to the unselected image; onClick calls this before marking
        // the chosen row.
        reasonOneCheck.setImageResource(R.mipmap.yuanhuan);
        reasonTwoCheck.setImageResource(R.mipmap.yuanhuan);
        reasonThreeCheck.setImageResource(R.mipmap.yuanhuan);
        reasonFourCheck.setImageResource(R.mipmap.yuanhuan);
        reasonFiveCheck.setImageResource(R.mipmap.yuanhuan);
    }

    // The buttons' funcs, reached by onClick through reflection; each hands the shown order to the handler.
    private String pay(String from, int index) {
        return sendAction(123);
    }

    private String confirm(String from, int index) {
        return sendAction(124);
    }

    private String returnGoods(String from, int index) {
        return sendAction(125);
    }

    private String cancel(String from, int index) {
        return sendAction(126);
    }

    private String refund(String from, int index) {
        return sendAction(127);
    }

    private String sendAction(int what) {
        // Posts the current order with the given what-code; the handler maps 123 to the payment
        // popup, 124 to receipt, 125 to return, 126 to cancel and 127 to refund. The method
        // returns null, which satisfies the String cast in onClick.
        getHandler().sendMessage(getHandler().obtainMessage(what, orderItem));
        return null;
    }
}
