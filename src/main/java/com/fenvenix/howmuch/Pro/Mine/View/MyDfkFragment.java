/*
 * Lists the signed-in user's unpaid orders in a pull-to-refresh, load-more list and lets them pay
 * for or cancel each one. The adapter is given this fragment's handler, and handleMessage turns
 * each message code into a bottom popup (choose a payment method, or choose a cancel reason) or a
 * confirm dialog that asks MyOrderPresenter to change the order state. Presenter callbacks such as
 * showOrders, handleAlipayDetail, handleWxPayDetail and onOrderStatusChanged post their work onto
 * the handler before they touch views. A successful payment request dismisses the popup and then,
 * after a random 500–1500 ms delay on a background thread, starts Alipay or WeChat Pay. An Alipay
 * result opens WXPayEntryActivity, and an OK return from it reloads the list. Both popups share
 * one PopupWindow field, so only one of them can be open at a time.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.fenvenix.howmuch.Bean.ChangePwdBean;
import com.fenvenix.howmuch.Bean.Mine.MyOrderAllBean;
import com.fenvenix.howmuch.Bean.Mine.MyOrderDetalisBean;
import com.fenvenix.howmuch.Bean.Mine.MyOrderWxDetalisBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.AlipayResult;
import com.fenvenix.howmuch.Pro.Mine.Adapter.MyAllAdapter;
import com.fenvenix.howmuch.Pro.Mine.model.MyOrderModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.MyOrderPresenter;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.wxapi.WXPayEntryActivity;

import java.util.Map;
import java.util.Random;

/**
 * Describe:我的订单代付款的界面
 */

public class MyDfkFragment extends MvpFragment implements View.OnClickListener {
    /**
     * Built in initView with the fragment's handler, so order rows can post the message codes that
     * handleMessage switches on.
     */
    public MyAllAdapter adapter;
    public XRecyclerView recyclerView;
    /**
     * Shared by the payment popup and the cancel popup. Each show method builds a new window only
     * when this is null or not showing, and the Alipay and WeChat callbacks dismiss whatever
     * window it holds.
     */
    public PopupWindow popupWindow;
    /**
     * Anchor view for showAtLocation in both popups, so it must be looked up in initView before
     * any popup opens.
     */
    private FrameLayout container;

    //初始化选择付款方式的控件
    private TextView mallNameText;
    /**
     * Of the payment popup's views, only this one is given text here: the item's converted actual
     * price with a yuan sign in front.
     */
    private TextView discountText;
    private TextView payText;
    private TextView couponNameText;
    private FrameLayout payLayout;
    private FrameLayout alipayLayout;
    private FrameLayout wechatLayout;
    private TextView payMethodText;
    private TextView yuanNameText;
    private TextView hintCloseText;
    //初始化取消订单的控件
    private LinearLayout reasonOneLayout;
    private LinearLayout reasonTwoLayout;
    private LinearLayout reasonThreeLayout;
    private LinearLayout reasonFourLayout;
    private LinearLayout reasonFiveLayout;
    private ImageView reasonOneImage;
    private ImageView reasonTwoImage;
    private ImageView reasonThreeImage;
    private ImageView reasonFourImage;
    private ImageView reasonFiveImage;
    private TextView closeText;
    private TextView commitText;
    /**
     * Null until a reason row is tapped. It is cleared each time the cancel dialog opens, so a new
     * dialog starts with no pick, matching its unselected icons.
     */
    private String selectedReason;

    @Override
    protected BasePresenter initPresenter() {
        // Returns the MyOrderPresenter built by createPresenter, which is what lets every
        // getPresenter() call in this class be cast to MyOrderPresenter.
        return createPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking with true; onPause ends it with false under the same page name, so
        // the two names must stay equal.
        EventTracker.trackPage("我的订单_待付款_Android", "", getActivity(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page tracking that onResume opened.
        EventTracker.trackPage("我的订单_待付款_Android", "", getActivity(), false);
    }

    protected MyOrderPresenter createPresenter() {
        return new MyOrderPresenter(this, new MyOrderModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }

    @Override
    protected void setupView(View view) {
        initView(view);
    }


    /**
     * Describe:初始化控件
     */
    protected void initView(View view) {
        container = (FrameLayout) view.findViewById(R.id.container);

        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        // Both gestures are enabled. Pull-down calls loadOrders(true) and scroll-to-end calls
        // loadOrders(false), and showOrders later stops whichever indicator matches the flag.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHolderText("暂无内容");
        //2表示是代付款
        adapter = new MyAllAdapter(getActivity(), 2, getHandler());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadOrders(true);
            }

            @Override
            public void onLoadMore() {
                loadOrders(false);
            }
        });
        // The first load is sent as a refresh, so showOrders replaces the adapter items instead of
        // appending to them.
        loadOrders(true);
    }

    /**
     * isRefresh is passed as the refresh flag: true for the first load and pull-to-refresh, false for
     * load-more.
     */
    private void loadOrders(boolean isRefresh) {
        //GoodsOrderStateCreate 代表未付款
        ((MyOrderPresenter) getPresenter()).getOrderList(isRefresh, "GoodsOrderStateCreate", false);
    }

    /**
     * Describe:展示页面的数据
     */
    public void showOrders(final MyOrderAllBean orderBean, final boolean isRefresh) {
        // The update is posted to the fragment's handler, so the adapter and list changes run on
        // that handler's thread whatever thread the presenter calls from.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (orderBean.isState()) {
                    if (isRefresh) {
                        // A refresh replaces all items and stops the pull indicator. A load-more
                        // appends the page and stops the load-more indicator.
                        adapter.setItems(orderBean.getItems());
                        recyclerView.refreshComplete();
                    } else {
                        adapter.addItems(orderBean.getItems());
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    // On failure the server message is shown and both indicators are stopped,
                    // because this branch does not check which of the two was running.
                    showMessage(orderBean.getMsg());
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Describe:收起下拉刷新和上拉加载的控件
     */
    public void finishRefresh() {
        // Stops both indicators without changing the items, so the list never stays stuck in a
        // loading state when no data comes back.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * Describe:展示选择付款方式的弹框
     */
    public void showDialog(final MyOrderAllBean.Items item) {
        // If either popup is already showing, this call does nothing, so a second tap cannot stack
        // another window. Otherwise a new content view and PopupWindow are built every time.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View contentView;
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_select_payorder, null);
            // Full width, wrap-content height, focusable. Together with setOutsideTouchable and a
            // non-null background, taps outside the popup dismiss it.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(contentView);
            //设置动画
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            //初始化控件
            mallNameText = (TextView) contentView.findViewById(R.id.text_mallname);
            couponNameText = (TextView) contentView.findViewById(R.id.text_conponname);
            discountText = (TextView) contentView.findViewById(R.id.text_youhui);
            payText = (TextView) contentView.findViewById(R.id.text_shifu);
            payLayout = (FrameLayout) contentView.findViewById(R.id.fl_zhifu);
            payMethodText = (TextView) contentView.findViewById(R.id.text_fangshi);
            yuanNameText = (TextView) contentView.findViewById(R.id.yuan_name);
            discountText.setText("￥" + item.getConvertActualPrice());
            hintCloseText = (TextView) contentView.findViewById(R.id.text_sphjm);
            // The close text only dismisses the popup. The dismiss listener then restores the
            // window brightness.
            hintCloseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            //隐藏信息提示的控件
            contentView.findViewById(R.id.tv_hint).setVisibility(View.GONE);

            alipayLayout = (FrameLayout) contentView.findViewById(R.id.zhifubao);
            wechatLayout = (FrameLayout) contentView.findViewById(R.id.weixin);
            // Each payment row asks the presenter for payment details for this order number, with
            // a platform code: ZFB for Alipay, WX for WeChat. The answers come back in
            // handleAlipayDetail and handleWxPayDetail.
            alipayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MyOrderPresenter) getPresenter()).payOrder(item.getNo(), "ShoppingOrderPlatformZFB");
                }
            });
            wechatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MyOrderPresenter) getPresenter()).payOrder(item.getNo(), "ShoppingOrderPlatformWX");

                }
            });

            // Dims the activity window to 70% alpha while the popup is open. The dismiss listener
            // sets it back to 1 on every close path: outside tap, close text, or dismissal after a
            // payment request.
            WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
            attributes.alpha = 0.7f;
            getActivity().getWindow().setAttributes(attributes);
            // 关闭时恢复背景亮度
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                    attributes.alpha = 1f;
                    getActivity().getWindow().setAttributes(attributes);
                }
            });

            // 在底部显示
            popupWindow.showAtLocation(container,
                    Gravity.BOTTOM, 0, 0);

        }
    }

    /**
     * Describe:处理支付宝支付的回调
     */
    public void handleAlipayDetail(final MyOrderDetalisBean detailBean) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Only a successful response closes the popup and starts payment. The attach info
                // string from the server is handed unchanged to the presenter's startAlipay.
                if (detailBean.isState()) {
                    popupWindow.dismiss();
                    final String attachInfo = detailBean.getObj().getAttachInfo();
                    //500-1500ms的随机数
                    int delay = new Random().nextInt(1500) % (1500 - 500 + 1) + 500;
                    // The sleep runs on a new thread, so the UI thread is not blocked. startAlipay
                    // is therefore called from this background thread, and handleAlipayResult
                    // switches back to the UI thread itself.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(delay);
                                ((MyOrderPresenter) getPresenter()).startAlipay(attachInfo);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    // On failure the popup stays open with the server message shown, so the user
                    // can pick a payment method again.
                    showMessage(detailBean.getMsg());
                }
            }
        });
    }

    /**
     * Describe:处理微信支付的回调
     */
    public void handleWxPayDetail(final MyOrderWxDetalisBean detailBean) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (detailBean.isState()) {
                    popupWindow.dismiss();
                    // The same label is stored in MyApp on the Alipay path inside
                    // handleAlipayResult, before the result screen opens.
                    MyApp.setPayMsg("商品支付");
                    MyOrderWxDetalisBean.Items.AttachInfo attachInfo = detailBean.getObj().getAttachInfo();
                    // The WeChat PayReq is filled field by field from the server's attach info.
                    // packageValue comes from getPackageX and sign from getPaySign.
                    final PayReq request = new PayReq();
                    request.appId = attachInfo.getAppId();
                    request.partnerId = attachInfo.getPartnerId();
                    request.prepayId = attachInfo.getPrepayId();
                    request.packageValue = attachInfo.getPackageX();
                    request.nonceStr = attachInfo.getNonceStr();
                    request.timeStamp = attachInfo.getTimeStamp();
                    request.sign = attachInfo.getPaySign();
                    //500-1500ms的随机数
                    int delay = new Random().nextInt(1500) % (1500 - 500 + 1) + 500;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(delay);
                                // The request is sent to the WeChat API object held by MyApp from
                                // the background thread, after the delay.
                                MyApp.getMsgApi().sendReq(request);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    showMessage(detailBean.getMsg());
                }
            }
        });

    }

    /**
     * Describe:处理支付宝支付的结果
     */

    public void handleAlipayResult(final Map<String, String> result) {
        // Runs on the UI thread because it starts an activity and changes the transition, and the
        // caller's thread is not fixed here.
        getActivity().runOnUiThread(new Runnable() {

            @Override

            public void run() {
                AlipayResult alipayResult = new AlipayResult(result);

                String resultStatus = alipayResult.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功

                Intent intent = new Intent(getActivity(),WXPayEntryActivity.class);
                // resultStatus "9000" is passed on as resultId 0. Any other status, including
                // null, becomes -1 for WXPayEntryActivity to read.
                if (TextUtils.equals(resultStatus, "9000")) {
                    intent.putExtra("resultId",0);


                } else {
                    intent.putExtra("resultId",-1);
                }
                MyApp.setPayMsg("商品支付");
                // Request code 124 is what onActivityResult matches to reload the list. It is a
                // separate number space from message code 124 in handleMessage.
                startActivityForResult(intent,124);
                getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }

        });

    }

    /**
     * Describe:支付结果页面的返回
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the payment result screen reloads the first page of unpaid
        // orders; any other result leaves the list as it is.
        if (requestCode == 124) {
            if (resultCode == Activity.RESULT_OK) {
                loadOrders(true);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The cast runs before the switch, so every message handled here must carry a
        // MyOrderAllBean.Items in obj, including codes that don't use it.
        final MyOrderAllBean.Items items = (MyOrderAllBean.Items) msg.obj;
        switch (msg.what) {
            case 123:
                //去付款
                showDialog(items);
                break;
            case 124:
                //确认收货
                showReceiveConfirm(items);
                break;
            case 125:
                //退货申请
                showReturnConfirm(items);
                break;
            case 126:
                //取消订单
                showCancelDialog(items);
                break;
            case 127:
                //退款申请
                showRefundConfirm(items);
                break;
            case 128:
                //填写退货单
                showToast("填写退货单 暂不清楚");
                break;
        }
    }

    private void showRefundConfirm(final MyOrderAllBean.Items item) {
        // The "确定" button sits in the negative slot and sends ShoppingOrderStateRefundForPayFinish
        // for this order, with a fixed note. onOrderStatusChanged later hides the loading view and
        // reloads.
        new AlertDialog.Builder(getContext()).setMessage("是否确认申请退款").setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                ((MyOrderPresenter) getPresenter()).changeOrderState(MyApp.get_id(), item.getNo(), false, "", "说明：申请退款", "ShoppingOrderStateRefundForPayFinish");
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void showReturnConfirm(final MyOrderAllBean.Items item) {
        // Same flow as the refund dialog but with state GoodsOrderStateReturnGoods, and no loading
        // view is shown before the request.
        new AlertDialog.Builder(getContext()).setMessage("是否确认退货").setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MyOrderPresenter) getPresenter()).changeOrderState(MyApp.get_id(), item.getNo(), false, "", "说明：申请退货", "GoodsOrderStateReturnGoods");
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void showReceiveConfirm(final MyOrderAllBean.Items item) {
        // Confirming sends GoodsOrderStateSignin for this order, with a single space as the fourth
        // argument and a fixed note. The loading view shown here is hidden in
        // onOrderStatusChanged.
        new AlertDialog.Builder(getContext()).setMessage("是否确认收货").setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                ((MyOrderPresenter) getPresenter()).changeOrderState(MyApp.get_id(), item.getNo(), false, " ", "说明：确认收货", "GoodsOrderStateSignin");
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Describe:取消订单选择理由的弹框
     */
    public void showCancelDialog(final MyOrderAllBean.Items item) {
        // Same guard as showDialog on the shared popupWindow field: nothing happens while either
        // popup is showing.
        if (popupWindow == null || !popupWindow.isShowing()) {
            //加载带理由的弹框
            View contentView;
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_select_qxorder, null);
            selectedReason = null;
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(contentView);
            //设置动画
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            //初始化控件
            reasonOneLayout = (LinearLayout) contentView.findViewById(R.id.lin_one);
            reasonTwoLayout = (LinearLayout) contentView.findViewById(R.id.lin_two);
            reasonThreeLayout = (LinearLayout) contentView.findViewById(R.id.lin_three);
            reasonFourLayout = (LinearLayout) contentView.findViewById(R.id.lin_four);
            reasonFiveLayout = (LinearLayout) contentView.findViewById(R.id.lin_five);
            // All five rows go to this fragment's onClick, which keeps exactly one reason marked
            // and records its text in selectedReason.
            reasonOneLayout.setOnClickListener(this);
            reasonTwoLayout.setOnClickListener(this);
            reasonThreeLayout.setOnClickListener(this);
            reasonFourLayout.setOnClickListener(this);
            reasonFiveLayout.setOnClickListener(this);
            reasonOneImage = (ImageView) contentView.findViewById(R.id.img_one);
            reasonTwoImage = (ImageView) contentView.findViewById(R.id.img_two);
            reasonThreeImage = (ImageView) contentView.findViewById(R.id.img_three);
            reasonFourImage = (ImageView) contentView.findViewById(R.id.img_four);
            reasonFiveImage = (ImageView) contentView.findViewById(R.id.img_five);
            closeText = (TextView) contentView.findViewById(R.id.text_sphjm);
            commitText = (TextView) contentView.findViewById(R.id.text_commit);
            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            commitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the reason picked in this dialog; until a row is tapped it only prompts.
                    if (selectedReason == null) {
                        showToast("请选择取消原因");
                        return;
                    }
                    // The popup is dismissed before the request so the background brightness is
                    // restored. showLoading is paired with hideLoading in onOrderStatusChanged.
                    popupWindow.dismiss();
                    showLoading();
                    ((MyOrderPresenter) getPresenter()).changeOrderState(MyApp.get_id(), item.getNo(), false, "", selectedReason, "ShoppingOrderStateUserCancel");
                }
            });

            WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
            attributes.alpha = 0.7f;
            getActivity().getWindow().setAttributes(attributes);
            // 关闭时恢复背景亮度
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                    attributes.alpha = 1f;
                    getActivity().getWindow().setAttributes(attributes);
                }
            });

            // 在底部显示
            popupWindow.showAtLocation(container,
                    Gravity.BOTTOM, 0, 0);

        }
    }

    /**
     * Describe:处理订单状态修改的回调
     */
    public void onOrderStatusChanged(final ChangePwdBean bean) {
        // Both branches hide the loading view. Success reloads the first page of unpaid orders
        // with the same arguments loadOrders(true) uses, so a cancelled or changed order drops out
        // of the list.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bean.isState()) {
                    hideLoading();
                    ((MyOrderPresenter) getPresenter()).getOrderList(true, "GoodsOrderStateCreate", false);
                } else {
                    hideLoading();
                    showMessage(bean.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the five cancel-reason rows use this listener. Each tap resets all icons, marks the
        // tapped row and stores its reason text. For example, tapping lin_three then lin_one
        // leaves only img_one marked and selectedReason set to "不想买了".
        switch (v.getId()) {
            case R.id.lin_one:
                resetReasonImages();
                reasonOneImage.setImageResource(R.mipmap.icon_choosebtn_normal);
                selectedReason = "不想买了";
                break;
            case R.id.lin_two:
                resetReasonImages();
                reasonTwoImage.setImageResource(R.mipmap.icon_choosebtn_normal);
                selectedReason = "配送信息有误";
                break;
            case R.id.lin_three:
                resetReasonImages();
                reasonThreeImage.setImageResource(R.mipmap.icon_choosebtn_normal);
                selectedReason = "忘记使用优惠券";
                break;
            case R.id.lin_four:
                resetReasonImages();
                reasonFourImage.setImageResource(R.mipmap.icon_choosebtn_normal);
                selectedReason = "商品买错了";
                break;
            case R.id.lin_five:
                resetReasonImages();
                reasonFiveImage.setImageResource(R.mipmap.icon_choosebtn_normal);
                selectedReason = "重复下单/误下单";
                break;
        }
    }

    /**
     * Uses the image fields assigned in showCancelDialog, so it can only run after that dialog has
     * been built.
     */
    private void resetReasonImages() {
        reasonOneImage.setImageResource(R.mipmap.yuanhuan);
        reasonTwoImage.setImageResource(R.mipmap.yuanhuan);
        reasonThreeImage.setImageResource(R.mipmap.yuanhuan);
        reasonFourImage.setImageResource(R.mipmap.yuanhuan);
        reasonFiveImage.setImageResource(R.mipmap.yuanhuan);
    }
}
