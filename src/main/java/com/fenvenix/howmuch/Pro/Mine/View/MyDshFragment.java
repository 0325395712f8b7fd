/*
 * Shows the current user's orders that are awaiting receipt ("待收货") as a pull-to-refresh,
 * load-more list, and lets the user act on one order from the list. Loads and order actions go
 * through a MyOrderPresenter, which reports back through onOrdersLoaded, onLoadComplete and
 * onOrderStatusChanged; each of these posts its UI work to the fragment's handler. Messages on
 * that handler carry an order item and pick the action: a payment popup, confirm dialogs for
 * receipt, return or refund, or a bottom popup for choosing a cancel reason. The payment popup and
 * the cancel popup share one popupWindow field, so only one of them can be open at a time.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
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

import com.fenvenix.howmuch.Bean.ChangePwdBean;
import com.fenvenix.howmuch.Bean.Mine.MyOrderAllBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.Adapter.MyAllAdapter;
import com.fenvenix.howmuch.Pro.Mine.model.MyOrderModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.MyOrderPresenter;
import com.fenvenix.howmuch.R;

/**
 * The fragment is also the click listener for the five cancel-reason rows that showCancelPopup
 * builds.
 */
public class MyDshFragment extends MvpFragment implements View.OnClickListener {
    /**
     * 弹出控件
     */
    public PopupWindow popupWindow;
    private FrameLayout container;
    private TextView mallNameText;
    private TextView discountText;
    private TextView payAmountText;
    private TextView couponNameText;
    private FrameLayout payLayout;
    private FrameLayout alipayLayout;
    private FrameLayout wechatLayout;
    private TextView payMethodText;
    private TextView yuanNameText;
    private TextView closeText;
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
    private TextView closeCancelText;
    private TextView commitText;
    /**
     * 下拉列表
     */
    public XRecyclerView recyclerView;
    /**
     * 我的所有订单适配器
     */
    public MyAllAdapter adapter;
    /**
     * Text of the cancel reason picked in the open cancel popup; it is null until a row is tapped,
     * and commit refuses to send while it is null.
     */
    private String selectedReason;

    /**
     * 待收货fragment
     */
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createOrderPresenter so a subclass can supply another presenter; loadData
        // and every dialog cast getPresenter() to MyOrderPresenter, so whatever is returned must
        // be one.
        return createOrderPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tracked with true here and with false in onPause, which brackets the time the fragment
        // is resumed.
        EventTracker.track("我的订单_待收货_Android", "", getActivity(), true);
    }

    @Override
    public void onPause() {
        super.onPause();

        EventTracker.track("我的订单_待收货_Android", "", getActivity(), false);
    }

    /**
     * Binds a new presenter to this fragment and to a fresh model; it is created once per fragment
     * through createPresenter.
     */
    protected MyOrderPresenter createOrderPresenter() {
        return new MyOrderPresenter(this, new MyOrderModel());
    }

    @Override
    protected void initView(View view) {
        initViews(view);
    }

    /**
     * The layout returned by getLayoutId must contain the container and xrecyclerview ids, and
     * container is later used as the anchor for both popups.
     */
    protected void initViews(View view) {
        container = (FrameLayout) view.findViewById(R.id.container);
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        //设置XRecyclerView属性
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHolderText("暂无内容");
        // The adapter gets this fragment's handler, so the messages that handleMessage dispatches
        // can come from list rows.
        adapter = new MyAllAdapter(getActivity(), 4, getHandler());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        // Requests page one as soon as the views exist, without waiting for a pull gesture.
        loadData(true);
    }

    /**
     * 加载数据
     *
     * @param isRefresh 是否刷新
     */
    private void loadData(boolean isRefresh) {
        ((MyOrderPresenter) getPresenter())
                .getOrderList(isRefresh, "GoodsOrderStateDelivery", false);
    }

    /**
     * 加载订单成功
     *
     * @param bean      订单列表
     * @param isRefresh true刷新操作，false加载更多
     */
    public void onOrdersLoaded(final MyOrderAllBean bean, final boolean isRefresh) {
        // Presenter callbacks are posted through the handler, so the adapter and list are only
        // touched on that handler's thread, whichever thread the presenter calls from.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A refresh replaces the adapter's items and a load-more appends to them; each
                // stops only its own spinner.
                if (bean.isState()) {
                    if (isRefresh) {
                        adapter.setItems(bean.getItems());
                        recyclerView.refreshComplete();
                    } else {
                        adapter.addItems(bean.getItems());
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    // On failure the page's message is shown and both spinners are stopped,
                    // because the list is left unchanged either way.
                    showMessage(bean.getMsg());
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }

            }
        });
    }

    /**
     * Stops both the refresh and load-more indicators without touching the items, for loads that
     * end without a page to show.
     */
    public void onLoadComplete() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * 切换支付方式
     *
     * @param items {@link MyOrderAllBean.Items}
     */
    public void showDialog(MyOrderAllBean.Items items) {
        // A request that arrives while either popup is open is ignored, because the cancel popup
        // stores itself in this same field.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View conentView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.view_select_payorder, null);
            popupWindow = new PopupWindow(conentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(conentView);
            //给窗口设置动画效果
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            popupWindow.setOutsideTouchable(true);
            // Outside taps dismiss the popup; the background drawable is set alongside because
            // PopupWindow uses its background to detect outside touches on older platform
            // versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            mallNameText = (TextView) conentView.findViewById(R.id.text_mallname);
            couponNameText = (TextView) conentView.findViewById(R.id.text_conponname);
            discountText = (TextView) conentView.findViewById(R.id.text_youhui);
            payAmountText = (TextView) conentView.findViewById(R.id.text_shifu);
            payLayout = (FrameLayout) conentView.findViewById(R.id.fl_zhifu);
            payMethodText = (TextView) conentView.findViewById(R.id.text_fangshi);
            yuanNameText = (TextView) conentView.findViewById(R.id.yuan_name);

            // The only value filled into this popup is the discount text, set to "￥" plus the
            // item's converted actual price; the other text views are looked up but left as
            // inflated.
            discountText.setText("￥" + items.getConvertActualPrice());

            closeText = (TextView) conentView.findViewById(R.id.text_sphjm);
            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            conentView.findViewById(R.id.tv_hint).setVisibility(View.GONE);

            alipayLayout = (FrameLayout) conentView.findViewById(R.id.zhifubao);
            wechatLayout = (FrameLayout) conentView.findViewById(R.id.weixin);

            alipayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            wechatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // Dims the activity window to 70% while the popup is open; the dismiss listener
            // restores alpha to 1, so every way of closing the popup undoes the dimming.
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.alpha = 0.7f;
            getActivity().getWindow().setAttributes(params);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                    params.alpha = 1f;
                    getActivity().getWindow().setAttributes(params);
                }
            });

            // Shown at the bottom of the container view, and it spans the full width because of
            // MATCH_PARENT.
            popupWindow.showAtLocation(container, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 124 with RESULT_OK reloads page one; any other result leaves the list
        // as it is.
        if (requestCode == 124) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    loadData(true);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.obj is cast before the switch, so every message that reaches here, including codes
        // with no case, must carry an Items or null in obj.
        MyOrderAllBean.Items item = (MyOrderAllBean.Items) msg.obj;
        switch (msg.what) {
            // Codes 123 to 127 each open one action for the item, and 128 only shows a toast; any
            // other code is ignored.
            case 123:
                showDialog(item);
                break;
            case 124:
                showReceiveDialog(item);
                break;
            case 125:
                showReturnGoodsDialog(item);
                break;
            case 126:
                showCancelPopup(item);
                break;
            case 127:
                showApplyRefundDialog(item);
                break;
            case 128:
                showToast("填写退货单 暂不清楚");
                break;
            default:
                break;
        }
    }

    /**
     * 申请退款
     */
    private void showApplyRefundDialog(final MyOrderAllBean.Items item) {
        // In each of these confirm dialogs the action is on the negative button labelled "确定" and
        // dismissal is on the positive button labelled "取消", so the buttons appear where the
        // platform places negative and positive buttons.
        AlertDialog.Builder alerDialog = new AlertDialog.Builder(getContext());
        alerDialog.setMessage("是否确认申请退款");
        alerDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Loading is hidden in onOrderStatusChanged, whether or not the update succeeds.
                showLoading();
                ((MyOrderPresenter) getPresenter())
                        .changeOrderState(MyApp.get_id(), item.getNo(), false, "", "说明：申请退款",
                                "ShoppingOrderStateRefundForPayFinish");
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * 退货
     */
    private void showReturnGoodsDialog(final MyOrderAllBean.Items item) {
        // Confirming sends the return-goods state for this order number, and the result reaches
        // onOrderStatusChanged.
        AlertDialog.Builder alerDialog = new AlertDialog.Builder(getContext());
        alerDialog.setMessage("是否确认退货");
        alerDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ((MyOrderPresenter) getPresenter())
                        .changeOrderState(MyApp.get_id(), item.getNo(), false, "", "说明：申请退货", "GoodsOrderStateReturnGoods");
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * 收货
     */
    private void showReceiveDialog(final MyOrderAllBean.Items item) {
        // Confirming marks this order as signed for; loading is shown first and hidden again in
        // onOrderStatusChanged.
        AlertDialog.Builder alerDialog = new AlertDialog.Builder(getContext());
        alerDialog.setMessage("是否确认收货");
        alerDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showLoading();
                ((MyOrderPresenter) getPresenter())
                        .changeOrderState(MyApp.get_id(), item.getNo(), false, " ", "说明：确认收货", "GoodsOrderStateSignin");
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * 取消订单
     *
     * @param item 详情
     */
    public void showCancelPopup(final MyOrderAllBean.Items item) {
        // Same guard as showDialog: it returns while any popup held in popupWindow is still
        // showing.
        if (popupWindow == null || !popupWindow.isShowing()) {
            // Clears the reason left over from an earlier popup, so commit stays blocked until a
            // row in this popup is tapped.
            selectedReason = null;
            View conentView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.view_select_qxorder, null);
            popupWindow = new PopupWindow(conentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(conentView);
            //给窗口设置动画效果
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            reasonOneLayout = (LinearLayout) conentView.findViewById(R.id.lin_one);
            reasonTwoLayout = (LinearLayout) conentView.findViewById(R.id.lin_two);
            reasonThreeLayout = (LinearLayout) conentView.findViewById(R.id.lin_three);
            reasonFourLayout = (LinearLayout) conentView.findViewById(R.id.lin_four);
            reasonFiveLayout = (LinearLayout) conentView.findViewById(R.id.lin_five);
            // Row taps go to this fragment's onClick, which records the chosen reason and updates
            // the row images.
            reasonOneLayout.setOnClickListener(this);
            reasonTwoLayout.setOnClickListener(this);
            reasonThreeLayout.setOnClickListener(this);
            reasonFourLayout.setOnClickListener(this);
            reasonFiveLayout.setOnClickListener(this);

            reasonOneImage = (ImageView) conentView.findViewById(R.id.img_one);
            reasonTwoImage = (ImageView) conentView.findViewById(R.id.img_two);
            reasonThreeImage = (ImageView) conentView.findViewById(R.id.img_three);
            reasonFourImage = (ImageView) conentView.findViewById(R.id.img_four);
            reasonFiveImage = (ImageView) conentView.findViewById(R.id.img_five);

            closeCancelText = (TextView) conentView.findViewById(R.id.text_sphjm);
            commitText = (TextView) conentView.findViewById(R.id.text_commit);
            closeCancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // Commit sends the reason picked in this popup. The field is reset when the popup
            // opens, and commit does nothing but prompt until a row is tapped.
            commitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedReason == null) {
                        showToast("请选择取消原因");
                        return;
                    }
                    // Dismissing first also runs the dismiss listener, so the window is undimmed
                    // before the loading view appears.
                    popupWindow.dismiss();
                    showLoading();
                    ((MyOrderPresenter) getPresenter())
                            .changeOrderState(MyApp.get_id(), item.getNo(), false, "", selectedReason,
                                    "ShoppingOrderStateUserCancel");
                }
            });

            // Same dimming as the payment popup, undone by the dismiss listener below.
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.alpha = 0.7f;
            getActivity().getWindow().setAttributes(params);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                    params.alpha = 1f;
                    getActivity().getWindow().setAttributes(params);
                }
            });

            popupWindow.showAtLocation(container, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * On success, hides loading and reloads the first page. On failure, hides loading and shows the message.
     */
    public void onOrderStatusChanged(final ChangePwdBean bean) {
        // Runs on the handler thread like the load callbacks, and hides loading in both branches,
        // so the loading shown by the dialogs is always cleared.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The reload uses the same arguments as loadData(true), so the list is rebuilt
                // from page one for the same order state after a change.
                if (bean.isState()) {
                    hideLoading();
                    ((MyOrderPresenter) getPresenter())
                            .getOrderList(true, "GoodsOrderStateDelivery", false);
                } else {
                    hideLoading();
                    showMessage(bean.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each reason row first resets all five images and then marks only its own, so exactly one
        // row looks selected and selectedReason holds the text of the last row tapped; for
        // example, tapping lin_three and then lin_one leaves "不想买了" and only image one marked. Ids
        // outside these five cases do nothing.
        switch (view.getId()) {
            case R.id.lin_one:
                resetReasonSelection();
                reasonOneImage.setImageResource(R.mipmap.icon_choosebtn_normal);
                selectedReason = "不想买了";
                break;
            case R.id.lin_two:
                resetReasonSelection();
                reasonTwoImage.setImageResource(R.mipmap.icon_choosebtn_normal);
                selectedReason = "配送信息有误";
                break;
            case R.id.lin_three:
                resetReasonSelection();
                reasonThreeImage.setImageResource(R.mipmap.icon_choosebtn_normal);
                selectedReason = "忘记使用优惠券";
                break;
            case R.id.lin_four:
                resetReasonSelection();
                reasonFourImage.setImageResource(R.mipmap.icon_choosebtn_normal);
                selectedReason = "商品买错了";
                break;
            case R.id.lin_five:
                resetReasonSelection();
                reasonFiveImage.setImageResource(R.mipmap.icon_choosebtn_normal);
                selectedReason = "重复下单/误下单";
                break;
        }
    }

    /**
     * Needs the reason images assigned by showCancelPopup; before that popup has been built they
     * are null.
     */
    private void resetReasonSelection() {
        reasonOneImage.setImageResource(R.mipmap.yuanhuan);
        reasonTwoImage.setImageResource(R.mipmap.yuanhuan);
        reasonThreeImage.setImageResource(R.mipmap.yuanhuan);
        reasonFourImage.setImageResource(R.mipmap.yuanhuan);
        reasonFiveImage.setImageResource(R.mipmap.yuanhuan);
    }

    @Override
    protected int getLayoutId() {
        // This layout must provide the container and xrecyclerview ids that initViews looks up.
        return R.layout.app_xrecyclerview;
    }
}
