/*
 * Shows one tab of a merchant's order list and runs the order actions started from its rows. The
 * "sign" argument picks an order-state code and an all-states flag, and loadOrders sends both,
 * with the user id, to MyOrderPresenter on first view, on resume, on pull-to-refresh, on load-more
 * and after a state change. The adapter reports row actions as Messages to the fragment's handler,
 * and handleMessage maps each what code to a payment popup, a cancel-reason popup or a yes/no
 * dialog whose confirm calls the presenter. Results come back through showOrderList,
 * finishRefreshing and onOrderStatusChanged, which post their UI work to the handler. Both popups
 * are stored in the one popupWindow field, so neither opens while the other is showing.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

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
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.Adapter.MyBusinessAllAdapter;
import com.fenvenix.howmuch.Pro.Mine.model.MyOrderModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.MyOrderPresenter;
import com.fenvenix.howmuch.R;

public class MyBusinessAllFragment extends MvpFragment implements View.OnClickListener {

    /**
     * Tab number taken from the "sign" argument in initView; values 1–6 select a filter.
     */
    private int orderSign = 1;
    /**
     * State code sent with every list request from this tab; it stays null when the sign matches
     * no case.
     */
    private String orderState;
    /**
     * Sent beside orderState; true for tab 1 and for any unmatched sign, false for tabs 2–6.
     */
    private boolean allStates = true;
    public XRecyclerView recyclerView;
    public MyBusinessAllAdapter adapter;
    /**
     * Holds whichever popup opened last, payment or cancel-reason; both show methods test it
     * before building a new one.
     */
    public PopupWindow popupWindow;

    @Override
    protected BasePresenter createPresenter() {
        return createOrderPresenter();
    }

    /**
     * Builds the presenter with a new MyOrderModel. Every use of getPresenter() in this class
     * casts the result to MyOrderPresenter, so createPresenter must keep returning this type.
     */
    protected MyOrderPresenter createOrderPresenter() {
        return new MyOrderPresenter(this, new MyOrderModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page with this tab's filter on each resume, so orders changed on
        // another screen show fresh states when the user returns.
        loadOrders(true,orderState,allStates);
    }

    @Override
    protected void initView(View view) {
        // getInt returns 0 when "sign" is absent. 0, or any value outside 1–6, matches no case,
        // which leaves orderState null and allStates true.
        orderSign = getArguments().getInt("sign");
        switch (orderSign){
            // Tab 1 still sends a code but with allStates true; tabs 2–6 send their code with
            // false, e.g. sign 3 gives GoodsOrderStateDelivery and false.
            case 1:
                orderState = "GoodsOrderStateCreate";
                allStates = true;
                break;
            case 2:
                orderState = "GoodsOrderStatePay";
                allStates = false;
                break;
            case 3:
                orderState = "GoodsOrderStateDelivery";
                allStates = false;
                break;
            case 4:
                orderState = "GoodsOrderStateSignin";
                allStates = false;
                break;
            case 5:
                orderState = "GoodsOrderStateReturnGoods";
                allStates = false;
                break;
            case 6:
                orderState = "GoodsOrderStatePlatformVerificationfalseAndRefund";
                allStates = false;
                break;
        }
        // Runs after the switch so the first load inside initRecyclerView already carries the
        // chosen filter.
        initRecyclerView(view);
    }

    private void initRecyclerView(View view) {
        // container is the anchor both popups pass to showAtLocation, so it must be set here
        // before any row action can open one.
        container = (FrameLayout)view.findViewById(R.id.container);
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHolderText("暂无内容");

        // The adapter gets this fragment's handler, which is how row buttons reach handleMessage.
        adapter = new MyBusinessAllAdapter(getActivity(),1,getHandler());
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes true, so the result replaces the list.
                loadOrders(true,orderState,allStates);
            }

            @Override
            public void onLoadMore() {
                // Load-more passes false, so the result is appended to the current items.
                loadOrders(false,orderState,allStates);
            }
        });
        loadOrders(true,orderState,allStates);

    }

    /**
     * Only forwards to the presenter with the current user id. The isRefresh flag returns with the
     * result in showOrderList and decides replace versus append. The allStates parameter shadows
     * the field, and every caller passes the field.
     */
    private void loadOrders(boolean isRefresh, String state,boolean allStates) {
        ((MyOrderPresenter)getPresenter()).getOrderList(isRefresh,state,allStates,MyApp.get_id());
    }

    /**
     * Posted through getHandler() so the adapter and list are touched on that handler's thread,
     * not the caller's. On success a refresh swaps the whole list and ends the pull spinner, while
     * a load-more appends and ends the footer spinner.
     */
    public void showOrderList(final MyOrderAllBean orderAllBean, final boolean isRefresh) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (orderAllBean.isState()) {
                    if (isRefresh) {
                        adapter.setItems(orderAllBean.getItems());
                        recyclerView.refreshComplete();
                    } else {
                        adapter.addItems(orderAllBean.getItems());
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    // On failure the message is shown and both indicators are stopped, because the
                    // result does not say which of the two was running.
                    showToast(orderAllBean.getMsg());
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
        });

    }

    /**
     * Stops both the refresh and load-more indicators without changing the list, again through the
     * handler.
     */
    public void finishRefreshing() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }

    //==================================支付方式选择框======================================
    private FrameLayout container;
    private TextView mallName;
    private TextView couponName;
    private TextView discountText;
    private TextView payAmountText;
    private FrameLayout payLayout;
    private TextView payMethodText;
    private TextView yuanName;
    private TextView payCloseButton;
    private FrameLayout alipayLayout;
    private FrameLayout wechatLayout;

    /**
     * Opens the bottom payment popup for one order, reached from message 123. The item is captured
     * by the listeners, so each opening binds its own order number.
     */
    public void showDialog(final MyOrderAllBean.Items items) {
        // Skips the whole build while a popup is showing, so repeated taps cannot stack popups or
        // dim the window twice.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_select_payorder, null);
            // The final true makes the popup focusable, so it takes key and touch focus while
            // open.
            popupWindow = new PopupWindow(
                    contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(contentView);
            //设置动画
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            // 设置弹出窗体外部可点击
            popupWindow.setOutsideTouchable(true);
            // A non-null background together with setOutsideTouchable lets a tap outside close the
            // popup, which also runs the dismiss listener below.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            mallName = (TextView) contentView.findViewById(R.id.text_mallname);
            couponName = (TextView) contentView.findViewById(R.id.text_conponname);
            discountText = (TextView) contentView.findViewById(R.id.text_youhui);
            payAmountText = (TextView) contentView.findViewById(R.id.text_shifu);
            payLayout = (FrameLayout) contentView.findViewById(R.id.fl_zhifu);
            payMethodText = (TextView) contentView.findViewById(R.id.text_fangshi);
            yuanName = (TextView) contentView.findViewById(R.id.yuan_name);
            // Shows the order's converted actual price with a ￥ prefix.
            discountText.setText("￥" + items.getConvertActualPrice());
            payCloseButton = (TextView) contentView.findViewById(R.id.text_sphjm);
            payCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            contentView.findViewById(R.id.tv_hint).setVisibility(View.GONE);
            alipayLayout = (FrameLayout) contentView.findViewById(R.id.zhifubao);
            wechatLayout = (FrameLayout) contentView.findViewById(R.id.weixin);
            // Each platform tile calls payOrder with the order number and a fixed platform code:
            // ShoppingOrderPlatformZFB here, ShoppingOrderPlatformWX below. The popup is left open
            // by these taps.
            alipayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MyOrderPresenter)getPresenter()).payOrder(items.getNo(),"ShoppingOrderPlatformZFB");
                }
            });
            wechatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MyOrderPresenter)getPresenter()).payOrder(items.getNo(),"ShoppingOrderPlatformWX");
                }
            });
            // Dims the activity window to 70% opacity while the popup is up. The dismiss listener
            // puts alpha back to 1, and close, outside tap and commit all dismiss, so each path
            // lifts the dim.
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 0.7f;
            getActivity().getWindow().setAttributes(lp);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    getActivity().getWindow().setAttributes(lp);
                }
            });
            // Anchored to the bottom of container with no offset.
            popupWindow.showAtLocation(container, Gravity.BOTTOM, 0, 0);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 124 with RESULT_OK triggers a first-page reload with the tab's filter;
        // other codes and results change nothing.
        switch (requestCode) {
            case 124:
                if (resultCode == getActivity().RESULT_OK) {
                    loadOrders(true,orderState,allStates);
                }
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The cast runs before the switch, so every message that reaches here must carry an order
        // item in obj, whatever its what code.
        MyOrderAllBean.Items items = (MyOrderAllBean.Items) msg.obj;
        // Codes 123 and 126 open popups; the others open confirm dialogs. Unlisted codes are
        // ignored after the cast.
        switch (msg.what){
            case 123://微信或支付宝选择支付
                showDialog(items);
                break;
            case 124:// 确认收货
                showReceiptDialog(items);
                break;
            case 125://  确认退货
                showReturnConfirmDialog(items);
                break;
            case 126://取消订单
                showCancelDialog(items);
                break;
            case 127://申请退款
                showRefundApplyDialog(items);
                break;
            case 131://同意退货
                showAgreeReturnDialog(items);
                break;
            case 132://拒绝退货
                showRejectReturnDialog(items);
                break;
            case 134://退款
                showRefundDialog(items);
                break;
        }
    }

    /**
     * In this and the next five dialogs the negative button, labelled 确定, performs the action and
     * the positive button, labelled 取消, only closes. This one reads the express number from
     * getExpressInfo(), so the item must carry express info, and sends
     * ShoppingOrderStateGoodsRefund with the flag true.
     */
    private void showRefundDialog(final MyOrderAllBean.Items items) {
        new AlertDialog.Builder(getContext())
                .setMessage("是否退款")
                .setNegativeButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        ((MyOrderPresenter)getPresenter()).changeOrderState(MyApp.get_id(),items.getNo(),true,items.getExpressInfo().getNumber(),"说明：退款","ShoppingOrderStateGoodsRefund");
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

    /**
     * Sends GoodsOrderStateReturnGoodsMallRefuse with the flag true and the item's express number,
     * so express info must be present.
     */
    private void showRejectReturnDialog(final MyOrderAllBean.Items items) {
        new AlertDialog.Builder(getContext())
                .setMessage("是否拒绝退货")
                .setNegativeButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        ((MyOrderPresenter)getPresenter()).changeOrderState(MyApp.get_id(),items.getNo(),true,items.getExpressInfo().getNumber(),"说明：拒绝退货","GoodsOrderStateReturnGoodsMallRefuse");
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

    /**
     * Sends GoodsOrderStateReturnGoodsMallConfrm with the flag true and the item's express number.
     */
    private void showAgreeReturnDialog(final MyOrderAllBean.Items items) {
        new AlertDialog.Builder(getContext())
                .setMessage("是否同意退货")
                .setNegativeButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        ((MyOrderPresenter)getPresenter()).changeOrderState(MyApp.get_id(),items.getNo(),true,items.getExpressInfo().getNumber(),"说明：同意退货","GoodsOrderStateReturnGoodsMallConfrm");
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

    /**
     * Needs no express info: the flag is false and the number is an empty string, with target
     * ShoppingOrderStateRefundForPayFinish.
     */
    private void showRefundApplyDialog(final MyOrderAllBean.Items items) {
        new AlertDialog.Builder(getContext())
                .setMessage("是否确认申请退款")
                .setNegativeButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        ((MyOrderPresenter)getPresenter()).changeOrderState(MyApp.get_id(),items.getNo(),false,"","说明：申请退款","ShoppingOrderStateRefundForPayFinish");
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

    /**
     * Sends GoodsOrderStateReturnGoods with the flag false and an empty express number.
     */
    private void showReturnConfirmDialog(final MyOrderAllBean.Items items) {
        new AlertDialog.Builder(getContext())
                .setMessage("是否确认退货")
                .setNegativeButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MyOrderPresenter)getPresenter()).changeOrderState(MyApp.get_id(),items.getNo(),false,"","说明：申请退货","GoodsOrderStateReturnGoods");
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

    /**
     * Sends GoodsOrderStateSignin with the flag false and a single space as the express number.
     */
    private void showReceiptDialog(final MyOrderAllBean.Items items) {
        new AlertDialog.Builder(getContext())
                .setMessage("是否确认收货")
                .setNegativeButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        ((MyOrderPresenter)getPresenter()).changeOrderState(MyApp.get_id(),items.getNo(),false," ","说明：确认收货","GoodsOrderStateSignin");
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

    //==================================取消原因选择框======================================
    private LinearLayout reasonOne;
    private LinearLayout reasonTwo;
    private LinearLayout reasonThree;
    private LinearLayout reasonFour;
    private LinearLayout reasonFive;
    private TextView closeButton;
    private TextView commitButton;
    private ImageView reasonIconOne;
    private ImageView reasonIconTwo;
    private ImageView reasonIconThree;
    private ImageView reasonIconFour;
    private ImageView reasonIconFive;
    /**
     * Stays null until a reason row is tapped. It is cleared each time a new cancel popup opens.
     */
    private String selectedReason;

    /**
     * Opens the bottom cancel-reason popup for one order, reached from message 126. The five rows
     * share this fragment's onClick, which records the choice in selectedReason, and commit sends
     * it with ShoppingOrderStateUserCancel.
     */
    public void showCancelDialog(final MyOrderAllBean.Items items) {
        // Same guard as the payment popup: nothing is built while any popup stored in popupWindow
        // is showing.
        if (popupWindow==null||!popupWindow.isShowing()) {
            // Cleared before the new rows exist, so a reason chosen in an earlier popup cannot be
            // committed for this order.
            selectedReason = null;
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_select_qxorder, null);
            popupWindow = new PopupWindow(
                    contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(contentView);
            //设置动画
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            // 设置弹出窗体外部可点击
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            reasonOne = (LinearLayout) contentView.findViewById(R.id.lin_one);
            reasonTwo = (LinearLayout) contentView.findViewById(R.id.lin_two);
            reasonThree = (LinearLayout) contentView.findViewById(R.id.lin_three);
            reasonFour = (LinearLayout) contentView.findViewById(R.id.lin_four);
            reasonFive = (LinearLayout) contentView.findViewById(R.id.lin_five);
            // All five rows route to onClick below, which tells them apart by view id.
            reasonOne.setOnClickListener(this);
            reasonTwo.setOnClickListener(this);
            reasonThree.setOnClickListener(this);
            reasonFour.setOnClickListener(this);
            reasonFive.setOnClickListener(this);
            reasonIconOne = (ImageView) contentView.findViewById(R.id.img_one);
            reasonIconTwo = (ImageView) contentView.findViewById(R.id.img_two);
            reasonIconThree = (ImageView) contentView.findViewById(R.id.img_three);
            reasonIconFour = (ImageView) contentView.findViewById(R.id.img_four);
            reasonIconFive = (ImageView) contentView.findViewById(R.id.img_five);
            closeButton = (TextView) contentView.findViewById(R.id.text_sphjm);
            commitButton = (TextView) contentView.findViewById(R.id.text_commit);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            // The commit sends whatever selectedReason holds at tap time and does nothing while no
            // reason is chosen. It dismisses first so the dim is lifted before loading shows.
            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedReason == null) {
                        showToast("请选择取消原因");
                        return;
                    }
                    popupWindow.dismiss();
                    showLoading();
                    ((MyOrderPresenter)getPresenter()).changeOrderState(MyApp.get_id(),items.getNo(),false,"",selectedReason,"ShoppingOrderStateUserCancel");
                }
            });
            // Same dim-and-restore pairing as the payment popup: 0.7 now, 1 again in the dismiss
            // listener.
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 0.7f;
            getActivity().getWindow().setAttributes(lp);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    getActivity().getWindow().setAttributes(lp);
                }
            });
            popupWindow.showAtLocation(container, Gravity.BOTTOM, 0, 0);

        }
    }

    /**
     * On success the first page is reloaded with this tab's state, so the changed order moves out
     * of or within the list. On failure loading is hidden and the message is shown.
     */
    public void onOrderStatusChanged(final ChangePwdBean changePwdBean) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (changePwdBean.isState()) {
                    hideLoading();
                    ((MyOrderPresenter)getPresenter()).getOrderList(true,orderState,allStates,MyApp.get_id());
                } else {
                    hideLoading();
                    showToast(changePwdBean.getMsg());
                }
            }
        });

    }

    /**
     * Handles only the five reason rows of the cancel popup; other ids fall through. E.g. tapping
     * lin_three resets all icons, marks img_three and stores the third fixed reason text.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_one:
                // Resetting first keeps exactly one row marked, matching the single value kept in
                // selectedReason.
                resetReasonIcons();
                reasonIconOne.setImageResource(R.mipmap.icon_choosebtn_normal);
                selectedReason = "不想买了";
                break;
            case R.id.lin_two:
                resetReasonIcons();
                reasonIconTwo.setImageResource(R.mipmap.icon_choosebtn_normal);
                selectedReason = "配送信息有误";
                break;
            case R.id.lin_three:
                resetReasonIcons();
                reasonIconThree.setImageResource(R.mipmap.icon_choosebtn_normal);
                selectedReason = "忘记使用优惠券";
                break;
            case R.id.lin_four:
                resetReasonIcons();
                reasonIconFour.setImageResource(R.mipmap.icon_choosebtn_normal);
                selectedReason = "商品买错了";
                break;
            case R.id.lin_five:
                resetReasonIcons();
                reasonIconFive.setImageResource(R.mipmap.icon_choosebtn_normal);
                selectedReason = "重复下单/误下单";
                break;
        }
    }

    /**
     * Sets all five reason icons back to the unselected image. It reads fields that
     * showCancelDialog assigns, so it is only reached once that popup has been built.
     */
    private void resetReasonIcons() {
        reasonIconOne.setImageResource(R.mipmap.yuanhuan);
        reasonIconTwo.setImageResource(R.mipmap.yuanhuan);
        reasonIconThree.setImageResource(R.mipmap.yuanhuan);
        reasonIconFour.setImageResource(R.mipmap.yuanhuan);
        reasonIconFive.setImageResource(R.mipmap.yuanhuan);
    }
}
