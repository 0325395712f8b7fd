/*
 * Shows the "all orders" list in a pull-to-refresh XRecyclerView and lets each row start payment,
 * cancellation, receipt confirmation, return or refund. Row buttons in MyAllAdapter send Messages
 * through the fragment's handler, and handleMessage routes them by what code to a popup or
 * AlertDialog, whose chosen action goes to MyOrderPresenter. The public onOrdersLoaded,
 * onAlipayDetailsLoaded, onWxDetailsLoaded and onOrderStatusChanged methods are where replies come
 * back, and each posts its work to the handler before touching views. A single popupWindow field
 * is shared by the payment and cancel popups, so only one can be open at a time. A successful
 * state change or payment result reloads the list with a refresh.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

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
 * The fragment acts as its own View.OnClickListener only for the five cancel-reason rows of the
 * cancel popup; onClick ignores every other id.
 */
public class MyAllDTFragment extends MvpFragment implements View.OnClickListener {


    /**
     * Page tracking is bracketed: the same page name is reported with true here and with false in
     * onPause, so each visible period yields one start and stop pair.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventTracker.trackPage("我的订单_全部_Android", "", getActivity(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventTracker.trackPage("我的订单_全部_Android", "", getActivity(), false);
    }

    /**
     * 创建 presenter
     */
    @Override
    protected BasePresenter createPresenter() {
        // Every later getPresenter() call casts to MyOrderPresenter, so whatever
        // createOrderPresenter returns must be that type or a subclass.
        return createOrderPresenter();
    }

    /**
     * Being protected, this lets a subclass supply a different MyOrderPresenter; the fragment
     * itself is handed in as the presenter's view.
     */
    protected MyOrderPresenter createOrderPresenter() {
        return new MyOrderPresenter(this, new MyOrderModel());
    }

    /**
     * 获取 layout
     */
    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }

    /**
     * popupWindow is replaced by a new instance each time showDialog or showCancelDialog builds a
     * popup, and its isShowing() state is what keeps a second popup from opening.
     */
    public XRecyclerView recyclerView;
    public PopupWindow popupWindow;              //弹出显示框
    public MyAllAdapter adapter;
    private FrameLayout container;

    @Override
    protected void initView(View view) {
        initRecyclerView(view);

    }

    //初始化recyclerview
    private void initRecyclerView(View view) {
        // container is the anchor passed to showAtLocation for both popups, so it must be found
        // before any row can be tapped.
        container = (FrameLayout) view.findViewById(R.id.container);
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);

        // Both pull-to-refresh and load-more are enabled; the loading listener set below is what
        // acts on them.
        recyclerView.setPullRefreshEnabled(true);

        recyclerView.setLoadingMoreEnabled(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setHolderText("暂无内容");

        // The adapter receives this fragment's handler, which is how row taps reach handleMessage
        // with codes 123 to 128 and the row's Items in msg.obj.
        adapter = new MyAllAdapter(getActivity(), 1, getHandler());
        recyclerView.setAdapter(adapter);

        // Pull-down passes true, so the result replaces the adapter contents; scrolling to the end
        // passes false, so onOrdersLoaded appends instead. Both go through loadOrders, which asks
        // the presenter for the order list.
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

        // The first load runs only after the adapter and listener are attached, so the reply has a
        // list to fill.
        loadOrders(true);
    }

    /**
     * 请求网络数据
     */
    private void loadOrders(boolean isRefresh) {
        ((MyOrderPresenter) getPresenter()).getOrderList(isRefresh, "GoodsOrderStateCreate", true);
    }

    /**
     * 订单列表加载结果
     *
     * @param order
     */
    public void onOrdersLoaded(final MyOrderAllBean order, final boolean isRefresh) {
        // The reply is posted to the handler, so the adapter and refresh widget are changed on the
        // handler's thread whatever thread calls this.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // On success, the isRefresh flag picks setItems (replace) or addItems (append) and
                // ends only the matching indicator.
                if (order.isState()) {
                    if (isRefresh) {
                        adapter.setItems(order.getItems());
                        //设置刷新完成
                        recyclerView.refreshComplete();
                    } else {
                        adapter.addItems(order.getItems());
                        //设置刷新完成
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    // On failure both indicators are ended, since either a refresh or a load-more
                    // may be the one still spinning.
                    showMessage(order.getMsg());
                    //设置刷新完成
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
        });

    }

    /**
     * 结束刷新状态
     */
    public void finishRefresh() {
        // Ends both indicators without touching the adapter; like the other callbacks, it goes
        // through the handler.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                //设置刷新完成
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * 显示付款的dialog
     */
    private FrameLayout alipayLayout;
    /**
     * These views are looked up again on every showDialog call that builds a popup, so they belong
     * to the popup currently on screen.
     */
    private FrameLayout wechatLayout;
    private TextView mallNameText;       //商城名
    private TextView discountText;       //订单优惠
    private TextView payAmountText;      //支付金额
    private TextView couponNameText;     //优惠券名称
    private FrameLayout payLayout;       //支付选择
    private TextView payMethodText;      //支付方式
    private TextView yuanNameText;       // 元的单位
    private TextView payDismissText;     //关闭选择付款

    /**
     * Builds the payment popup for one order row; the item is captured by the two payment
     * listeners, so each tap pays that row's order number.
     */
    public void showDialog(final MyOrderAllBean.Items item) {
        // If a popup, payment or cancel, is already showing, the call does nothing.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_select_payorder, null);
            //设置PopupWindow
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The focusable flag in the constructor, the outside-touch flag and the empty
            // BitmapDrawable background set below together let a tap outside the popup or the back
            // key dismiss it, which then runs the dismiss listener.
            popupWindow.setContentView(view);
            //动画效果
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            //设置PopupWindow消失方式
            popupWindow.setOutsideTouchable(true);//点击任意区域，popuwindow消失
            //频闭指定点击事件
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            //对view中元素进行赋值
            mallNameText = (TextView) view.findViewById(R.id.text_mallname);
            couponNameText = (TextView) view.findViewById(R.id.text_conponname);
            discountText = (TextView) view.findViewById(R.id.text_youhui);
            payAmountText = (TextView) view.findViewById(R.id.text_shifu);
            payLayout = (FrameLayout) view.findViewById(R.id.fl_zhifu);

            // 选择支付方式
            payMethodText = (TextView) view.findViewById(R.id.text_fangshi);
            yuanNameText = (TextView) view.findViewById(R.id.yuan_name);


            // Only the amount to pay is filled in, prefixed with the yuan sign, from the row's
            // getConvertActualPrice.
            payAmountText.setText("￥"+item.getConvertActualPrice());

            payDismissText = (TextView) view.findViewById(R.id.text_sphjm);
            payDismissText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            // The hint view in the shared payment layout is hidden on this screen.
            view.findViewById(R.id.tv_hint).setVisibility(View.GONE);

            alipayLayout = (FrameLayout) view.findViewById(R.id.zhifubao);
            wechatLayout = (FrameLayout) view.findViewById(R.id.weixin);

            // Both payment rows send the same order number and differ only in the platform string;
            // the popup stays open until a successful reply dismisses it in onAlipayDetailsLoaded
            // or onWxDetailsLoaded.
            alipayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //请求服务器支付宝回调
                    ((MyOrderPresenter) getPresenter()).payOrder(item.getNo(), "ShoppingOrderPlatformZFB");

                }
            });

            wechatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //请求服务器微信支付回调
                    ((MyOrderPresenter) getPresenter()).payOrder(item.getNo(), "ShoppingOrderPlatformWX");

                }
            });

            // 设置PopupWindow的背景
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            // Dimming the activity window to 70% opacity gives the popup a backdrop; the dismiss
            // listener below must restore it to 1, or the screen would stay dim.
            params.alpha = 0.7f;
            getActivity().getWindow().setAttributes(params);

            // Each new popup registers its own listener, so the alpha is restored whichever way it
            // closes: the close text, an outside tap, the back key or a successful payment reply.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    //恢复背景透明度
                    WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                    params.alpha = 1f;
                    getActivity().getWindow().setAttributes(params);
                }
            });
            // Shown at the bottom edge of container with no offset, at the MATCH_PARENT width and
            // WRAP_CONTENT height given to the constructor.
            popupWindow.showAtLocation(container, Gravity.BOTTOM, 0, 0);

        }
    }

    /**
     * 请求支付宝网络回调  打开支付宝
     *
     * @param order
     */
    public void onAlipayDetailsLoaded(final MyOrderDetalisBean order) {
        // Relies on popupWindow having been created by showDialog, since the success branch
        // dismisses it without a null check.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (order.isState()) {
                    popupWindow.dismiss();
                    // The delay computed on the next line spans 500 to 1500 ms: nextInt(1500)
                    // gives 0..1499, % 1001 folds that to 0..1000, and +500 shifts it. For
                    // example, 1200 becomes 199 and then a 699 ms wait.
                    final String attachInfo = order.getObj().getAttachInfo();
                    //随机延时
                    final int aleatoryTime = new Random().nextInt(1500) % 1001 + 500;
                    // The sleep runs on a new thread so it never blocks the main thread, and
                    // startAlipay is therefore called off the main thread. If the sleep is
                    // interrupted, no payment is started.
                    new Thread() {
                        // The thread uses only attachInfo and aleatoryTime, both final locals set
                        // before it starts.
                        @Override
                        public void run() {
                            try {
                                // An interrupted sleep only prints the stack trace, so no Alipay
                                // payment starts and the already dismissed popup is not shown
                                // again.
                                Thread.sleep(aleatoryTime);
                                ((MyOrderPresenter) getPresenter()).startAlipay(attachInfo);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    // A failed reply leaves the payment popup open, so the user can pick the same
                    // or the other method again.
                    showMessage(order.getMsg());
                }
            }
        });
    }

    /**
     * 请求微信网络回调
     *
     * @param order
     */
    public void onWxDetailsLoaded(final MyOrderWxDetalisBean order) {

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Same shape as the Alipay path: dismiss the popup, then send the request after a
                // random 500 to 1500 ms delay on a background thread.
                if (order.isState()) {
                    popupWindow.dismiss();
                    // Both payment paths store the same pay message through MyApp.setPayMsg before
                    // leaving this screen.
                    MyApp.setPayMsg("商品支付");

                    final MyOrderWxDetalisBean.Items.AttachInfo attachInfo = order.getObj().getAttachInfo();
                    // Each WeChat SDK PayReq field is copied one for one from the reply's
                    // attachInfo, including the signature; the fragment computes none of them.
                    final PayReq req = new PayReq();
                    req.appId = attachInfo.getAppId();
                    req.partnerId = attachInfo.getPartnerId();
                    req.prepayId = attachInfo.getPrepayId();
                    req.packageValue = attachInfo.getPackageX();
                    req.nonceStr = attachInfo.getNonceStr();
                    req.timeStamp = attachInfo.getTimeStamp();
                    req.sign = attachInfo.getPaySign();

                    //随机延时
                    final int aleatoryTime = new Random().nextInt(1500) % 1001 + 500;
                    // The delay is computed as in onAlipayDetailsLoaded; if the sleep is
                    // interrupted, sendReq is skipped and no WeChat payment starts.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(aleatoryTime);
                                MyApp.getMsgApi().sendReq(req);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    showMessage(order.getMsg());
                }
            }
        });

    }

    //处理支付宝支付结果
    public void handleAlipayResult(final Map<String, String> result) {

        // runOnUiThread lets this be called from any thread while the Intent and activity start
        // happen on the UI thread; getActivity() is read outside the runnable, so the fragment
        // must still be attached when this is called.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlipayResult alipayResult = new AlipayResult(result);
                String resultStatus = alipayResult.getResultStatus();
                Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);
                //resultStatus 9000  支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Only resultStatus "9000" maps to resultId 0; every other status, including a
                    // null one, maps to -1, because TextUtils.equals treats null as unequal here.
                    intent.putExtra("resultId", 0);
                } else {
                    intent.putExtra("resultId", -1);
                }
                MyApp.setPayMsg("商品支付");
                // Request code 124 ties this result screen to onActivityResult; it is separate
                // from the msg.what value 124 in handleMessage, which means confirm receipt.
                startActivityForResult(intent, 124);
                // Replaces the default activity transition with a fade in and fade out.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 124:
                // Only RESULT_OK reloads the list with a refresh; any other result code, or
                // another request code, leaves the list as it is.
                if (resultCode == getActivity().RESULT_OK) {
                    loadOrders(true);
                }
                break;
        }
    }

    /**
     * 处理列表项的操作消息
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The cast runs before the switch, so every message sent to this handler must carry a
        // MyOrderAllBean.Items or null in obj, even for what codes the switch ignores.
        MyOrderAllBean.Items overBean = (MyOrderAllBean.Items) msg.obj;
        switch (msg.what) {


            // 123 opens payment, 124 confirm receipt, 125 return, 126 cancel and 127 refund, while
            // 128 only shows a toast; other codes do nothing.
            case 123:
                showDialog(overBean);
                break;
            case 124:
                showReceiveDialog(overBean);
                break;
            case 125:
                showReturnDialog(overBean);
                break;
            case 126:
                showCancelDialog(overBean);
                break;
            case 127:
                showRefundDialog(this, overBean);
                break;
            case 128:
                showToast("填写退货单 暂不清楚");
                break;
        }
    }


    /**
     * 申请退款 (the 待发货 tab's rows ask through it as well)
     */
    static void showRefundDialog(final MvpFragment fragment, final MyOrderAllBean.Items overBean) {
        // Being static, it works on the fragment passed in rather than on this one: that fragment
        // supplies the context, the loading indicator and a presenter that must be a
        // MyOrderPresenter.
        new AlertDialog.Builder(fragment.getContext())
                .setMessage("是否确认申请退款")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // In all three confirmation dialogs, the confirming "确定" label sits on the
                        // negative button and "取消" on the positive one. In this fragment,
                        // onOrderStatusChanged hides the loading indicator on either outcome.
                        fragment.showLoading();
                        ((MyOrderPresenter) fragment.getPresenter()).changeOrderState(MyApp.get_id(), overBean.getNo(), false, "", "说明：申请退款","ShoppingOrderStateRefundForPayFinish");
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * 退货 接口
     */
    private void showReturnDialog(final MyOrderAllBean.Items overBean) {
        // Each confirmation dialog passes the row's order number with a fixed note and a target
        // state string to changeOrderState; nothing changes locally until onOrderStatusChanged
        // reloads the list.
        new AlertDialog.Builder(getContext())
                .setMessage("是否确认退货")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((MyOrderPresenter) getPresenter()).changeOrderState(MyApp.get_id(), overBean.getNo(), false, "", "说明：申请退货", "GoodsOrderStateReturnGoods");
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * 收货 接口
     */
    private void showReceiveDialog(final MyOrderAllBean.Items overBean) {
        new AlertDialog.Builder(getContext())
                .setMessage("是否确认收货")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The loading indicator started here stays up until onOrderStatusChanged
                        // hides it.
                        showLoading();
                        ((MyOrderPresenter) getPresenter()).changeOrderState(MyApp.get_id(), overBean.getNo(), false, " ","说明：确认收货","GoodsOrderStateSignin");
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }


    /**
     * 显示取消订单的dialog
     */
    private LinearLayout optionOneLayout;
    /**
     * Five parallel rows and icons for the cancel reasons are rebound on each showCancelDialog
     * call that builds a popup; onClick and resetOptionImages need them bound, which holds only
     * once a cancel popup has been built.
     */
    private LinearLayout optionTwoLayout;
    private LinearLayout optionThreeLayout;
    private LinearLayout optionFourLayout;
    private LinearLayout optionFiveLayout;
    private ImageView optionOneImage;
    private ImageView optionTwoImage;
    private ImageView optionThreeImage;
    private ImageView optionFourImage;
    private ImageView optionFiveImage;
    private TextView cancelDismissText;

    private TextView commitText;


    /**
     * Builds the cancel popup with the same setup, dimming and single-popup guard as showDialog.
     */
    public void showCancelDialog(final MyOrderAllBean.Items item) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_select_qxorder, null);
            //设置PopupWindow
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(view);
            //动画效果
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            //设置PopupWindow消失方式
            popupWindow.setOutsideTouchable(true);//点击任意区域，popuwindow消失
            //频闭指定点击事件
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 获取view中的元素
            cancelReason = null;
            // cancelReason has just been cleared, so a reason picked in an earlier cancel popup
            // cannot be submitted for this order.
            optionOneLayout = (LinearLayout) view.findViewById(R.id.lin_one);
            optionTwoLayout = (LinearLayout) view.findViewById(R.id.lin_two);
            optionThreeLayout = (LinearLayout) view.findViewById(R.id.lin_three);
            optionFourLayout = (LinearLayout) view.findViewById(R.id.lin_four);
            optionFiveLayout = (LinearLayout) view.findViewById(R.id.lin_five);

            optionOneLayout.setOnClickListener(this);
            optionTwoLayout.setOnClickListener(this);
            optionThreeLayout.setOnClickListener(this);
            optionFourLayout.setOnClickListener(this);
            optionFiveLayout.setOnClickListener(this);

            optionOneImage = (ImageView) view.findViewById(R.id.img_one);
            optionTwoImage = (ImageView) view.findViewById(R.id.img_two);
            optionThreeImage = (ImageView) view.findViewById(R.id.img_three);
            optionFourImage = (ImageView) view.findViewById(R.id.img_four);
            optionFiveImage = (ImageView) view.findViewById(R.id.img_five);

            cancelDismissText = (TextView) view.findViewById(R.id.text_sphjm);
            commitText = (TextView) view.findViewById(R.id.text_commit);

            cancelDismissText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            commitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Committing needs a reason; with none picked, it only shows a toast and keeps
                    // the popup open.
                    if (cancelReason == null) {
                        showToast("请选择取消原因");
                        return;
                    }
                    // Dismissing first restores the window alpha through the dismiss listener
                    // before the loading indicator appears.
                    popupWindow.dismiss();
                    showLoading();
                    ((MyOrderPresenter) getPresenter()).changeOrderState(MyApp.get_id(), item.getNo(), false, "", cancelReason,"ShoppingOrderStateUserCancel");
                }
            });

            // 设置PopupWindow的背景
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.alpha = 0.7f;
            getActivity().getWindow().setAttributes(params);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                    //恢复背景透明度
                    WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                    params.alpha = 1f;
                    getActivity().getWindow().setAttributes(params);

                }
            });
            popupWindow.showAtLocation(container, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 获取结果回调
     */
    public void onOrderStatusChanged(final ChangePwdBean result) {
        // Both outcomes hide the loading indicator; success reloads with a refresh so the row
        // shows its new state, while failure keeps the list and shows the returned message.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    hideLoading();
                    loadOrders(true);
                } else {
                    hideLoading();
                    showMessage(result.getMsg());
                }

            }
        });
    }

    /**
     * 取消订单的原因
     */
    private String cancelReason;

    /**
     * Only one reason can be active: every branch clears all five icons, marks the tapped one and
     * overwrites cancelReason, so the last tap wins. For example, tapping lin_two and then
     * lin_four leaves "商品买错了".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_one:
                resetOptionImages();
                optionOneImage.setImageResource(R.mipmap.icon_choosebtn_normal);
                cancelReason = "不想买了";
                break;
            case R.id.lin_two:
                resetOptionImages();
                optionTwoImage.setImageResource(R.mipmap.icon_choosebtn_normal);
                cancelReason = "配送信息有误";
                break;
            case R.id.lin_three:
                resetOptionImages();
                optionThreeImage.setImageResource(R.mipmap.icon_choosebtn_normal);
                cancelReason = "忘记使用优惠券";
                break;

            case R.id.lin_four:
                resetOptionImages();
                optionFourImage.setImageResource(R.mipmap.icon_choosebtn_normal);
                cancelReason = "商品买错了";
                break;

            case R.id.lin_five:
                resetOptionImages();
                optionFiveImage.setImageResource(R.mipmap.icon_choosebtn_normal);
                cancelReason = "重复下单/误下单";
                break;
        }
    }

    /**
     * 重置所有图标
     */
    private void resetOptionImages() {
        // Sets all five icons back to R.mipmap.yuanhuan, which is what an unpicked option shows,
        // so that onClick can then mark exactly one.
        optionOneImage.setImageResource(R.mipmap.yuanhuan);
        optionTwoImage.setImageResource(R.mipmap.yuanhuan);
        optionThreeImage.setImageResource(R.mipmap.yuanhuan);
        optionFourImage.setImageResource(R.mipmap.yuanhuan);
        optionFiveImage.setImageResource(R.mipmap.yuanhuan);
    }


}
