/*
 * Shows a shopper's orders in a RecyclerView, one row per order with its number, a state label,
 * the goods count, the actual price, a nested ListView of its goods and a row of action buttons
 * built from the order's button list. setItems replaces the held list and addItems appends to it,
 * and each bind rebuilds its row from that list. Each button's tag carries a func name and the row
 * position. onClick reads the tag and calls the private method of that name through reflection,
 * which posts the order to the Handler as a Message. Tapping the row's container opens
 * OrderDetailsActivity for that order number.
 */
package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Mine.MyOrderAllBean;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.ListViewUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.Pro.Mine.View.OrderDetailsActivity;
import com.fenvenix.howmuch.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MyAllAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    /**
     * Starts empty and is swapped wholesale by setItems; addItems appends to whichever list is
     * held at the time.
     */
    private List<MyOrderAllBean.Items> items;
    private int itemWidth;
    private int orderType;
    /**
     * Receives one Message per button tap from sendAction, handled later on this Handler's own
     * thread.
     */
    private Handler handler;


    /**
     * Builds the adapter with no Handler, so handler stays null; button taps reach sendAction,
     * which dereferences it, so rows with buttons need the three-argument constructor.
     */
    public MyAllAdapter(Context context,int orderType) {
        this.context = context;
        this.items = new ArrayList<>();
        this.orderType = orderType;
        this.itemWidth = ScreenUtil.getScreenWidth(context) / 2 - DensityUtil.dip2px(context, 15.0F);
    }

    public MyAllAdapter(Context context,int orderType,Handler handler) {
        this.context = context;
        this.items = new ArrayList<>();
        this.orderType = orderType;
        this.itemWidth = ScreenUtil.getScreenWidth(context) / 2 - DensityUtil.dip2px(context, 15.0F);
        this.handler = handler;
    }

    //重置列表
    public void setItems(List<MyOrderAllBean.Items> items) {
        // Keeps the given list itself, not a copy, so later addItems calls append into the
        // caller's list; a null list shows zero rows through getItemCount.
        this.items = items;
        notifyDataSetChanged();
    }

    //追加
    public void addItems(List<MyOrderAllBean.Items> items) {
        // Null or empty input is ignored, so no empty range is ever announced.
        if (items != null && items.size() > 0) {
            // Read before appending: with 10 rows held and 5 new ones, positions 10 through 14 are
            // announced as inserted, so RecyclerView updates only those rows instead of redrawing
            // all.
            int position = this.items.size();
            for (MyOrderAllBean.Items item : items) {
                this.items.add(item);
            }
            notifyItemRangeInserted(position, items.size());
        }
    }

    public MyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The holder looks up the row's child views once, so later binds only set values.
        View view = LayoutInflater.from(context).inflate(R.layout.item_all, null);
        return new MyViewHolder(view);
    }

    public void bindItem(final MyViewHolder holder, final int position) {
        // Holders are reused for other positions, so buttons left by an earlier bind are cleared
        // first; otherwise each rebind would stack another set.
        holder.btnContainer.removeAllViews();
        holder.orderNoText.setText(items.get(position).getNo());
        setStateText(holder.stateText, items.get(position).getOrderState());
        // The count is the number of goods entries, e.g. three entries show 共3件商品.
        holder.countText.setText("共" +items.get(position).getGoodsItems().size()+"件商品");
        holder.priceText.setText("￥"+items.get(position).getConvertActualPrice());

        //订单按钮，点击时按标签里的方法名反射调用
        if (items.get(position).getBtns().size() > 0) {
            for (int i = 0; i < items.get(position).getBtns().size(); i++) {
                TextView btnText = new TextView(context);
                btnText.setText(items.get(position).getBtns().get(i).getTitle());
                btnText.setBackgroundResource(R.drawable.shape_chakan);
                // Encodes the func name and this row's position joined by a hyphen, e.g. pay-3,
                // which onClick splits apart again.
                btnText.setTag(items.get(position).getBtns().get(i).getFunc()+"-"+position);
                btnText.setPadding(20, 15, 20, 15);
                btnText.setOnClickListener(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins and setPadding take pixels, so each button sits 30px to the right of
                // the one before it.
                params.setMargins(30, 0, 0, 0);
                btnText.setLayoutParams(params);
                holder.btnContainer.addView(btnText);
            }
        }

        //列表
        if (items.size() != 0) {
            MyOrderAllBean.Items order = this.items.get(position);
            // A fresh goods adapter is made on every bind, so the nested list always shows this
            // row's goods and order number.
            GoodsListAdapter adapter = new GoodsListAdapter(context, order.getGoodsItems(),order.getNo());
            holder.goodsList.setAdapter(adapter);
            // Any exception thrown while sizing the nested list is printed, and the bind goes on,
            // so the row still shows its other fields.
            try {
                ListViewUtil.setListViewHeightBasedOnChildren(holder.goodsList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each bind sets a new listener, replacing the one the recycled container had; it reads
        // the order number at tap time, using the position captured here.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String orderNo = items.get(position).getNo();

                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("no",orderNo);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list, e.g. after setItems(null), shows no rows.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    /**
     * Caches the child views of item_all for one inflated row; the ListView inside each row holds
     * that order's goods.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private TextView orderNoText;
        private TextView stateText;
        private ListView goodsList;
        private TextView countText;
        private TextView priceText;
        private LinearLayout btnContainer;


        public MyViewHolder(View view) {
            super(view);
            this.container = (LinearLayout) view.findViewById(R.id.container);
            this.orderNoText = (TextView) view.findViewById(R.id.text_bianhao);
            this.stateText = (TextView) view.findViewById(R.id.text_flag);
            this.goodsList = (ListView) view.findViewById(R.id.xrecyclerview);
            this.countText = (TextView) view.findViewById(R.id.text_mallsl);
            this.priceText = (TextView) view.findViewById(R.id.text_jiage);
            this.btnContainer = (LinearLayout) view.findViewById(R.id.lin_item);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MyViewHolder.
        bindItem((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onClick(View view) {

        // Example: tag pay-3 splits into method name pay and position 3, and then pay(3) is found
        // by name with one int parameter and invoked.
        String toFunc = (String) view.getTag();
        String methodName = toFunc.split("-")[0];
        int position = Integer.parseInt(toFunc.split("-")[1]);


        if (toFunc != null) {
            try {
                // A func with no matching method in this class throws NoSuchMethodException; it is
                // caught and printed, so that button does nothing.
                Method method = this.getClass().getDeclaredMethod(methodName,
                        new Class[]{Integer.TYPE});
                // The target methods are private, so access must be opened before invoke.
                method.setAccessible(true);
                method.invoke(this, new Object[]{position});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //显示订单状态
    private void setStateText(TextView stateText, String state){
        // A null state throws NullPointerException from the String switch. An unlisted state
        // clears the label.
        switch (state) {
            // The pre-order state shows the same blank label as the default case.
            case "ShoppingOrderStatePreOrder":
                stateText.setText("");
                break;

            case "ShoppingOrderStatePayOverTimeClose":
                stateText.setText("支付已超时关闭");
                break;

            case "ShoppingOrderStateClose":
                stateText.setText("交易已关闭");
                break;

            case "ShoppingOrderStateFail":
                stateText.setText("交易失败");
                break;

            case "ShoppingOrderStateRefundForPayFinishRefuse":
                stateText.setText("商家拒绝退款");
                break;

            case "ShoppingOrderStateRefundForPayFinishSucess":
                stateText.setText("已退款");
                break;

            case "ShoppingOrderStateRefundForPayFinish":
                stateText.setText("正在退款");
                break;
            case "GoodsOrderStateReturnGoodsMallRefuse":
                stateText.setText("商家拒绝退货申请");
                break;

            case "ShoppingOrderStateGoodsRefund":
                stateText.setText("正在退款");
                break;

            case "GoodsOrderStateReturnGoodsFillInComplete"://填写退货信息完成，等待退货
                stateText.setText("已申请退货");
                break;

            case "GoodsOrderStateReturnGoodsMallConfrm"://商家同意退货
                stateText.setText("正在退货");
                break;

            case "GoodsOrderStateReturnGoods"://申请退货订单
                stateText.setText("进行退货申请中");
                break;

            case "GoodsOrderStateSignin"://签字订单
                stateText.setText("已签收");
                break;

            case "ShoppingOrderStateUserCancel"://用户取消订单
                stateText.setText("已取消订单");
                break;

            case "GoodsOrderStateCreate":
                stateText.setText("等待付款");
                break;

            case "GoodsOrderStatePay":
                stateText.setText("等待发货");
                break;

            case "GoodsOrderStateDelivery":
                stateText.setText("正送往平台鉴定");
                break;

            case "GoodsOrderStatePlatformSignin":
                stateText.setText("平台正在为您鉴定");
                break;

            case "GoodsOrderStatePlatformVerificationTrueAndDelivery":
                stateText.setText("平台已发货");
                break;

            case "GoodsOrderStatePlatformVerificationfalseAndReturnGoods":
                stateText.setText("平台已退货");
                break;

            // Both platform-verification-false states share one label here, and both
            // cash-withdrawal states below show the same label as GoodsOrderStateSignin.
            case "GoodsOrderStatePlatformVerificationfalseAndRefund":
                stateText.setText("平台已退货");
                break;

            case "GoodsOrderStateMallCashWithdrawal":
                stateText.setText("已签收");
                break;

            case "GoodsOrderStateMallCashWithdrawalDone":
                stateText.setText("已签收");
                break;

            default:
                stateText.setText("");
                break;
        }
    }

    // The buttons' funcs, reached by onClick through reflection; each hands the row's order to the list's handler.
    private void pay(int position) {
        // The action methods differ only in their message code: pay 123, confirm 124, returnGoods
        // 125, cancel 126, refund 127; every message carries the same kind of object, so the
        // Handler tells them apart by code.
        sendAction(123, position);
    }

    private void confirm(int position) {
        sendAction(124, position);
    }

    private void returnGoods(int position) {
        sendAction(125, position);
    }

    private void cancel(int position) {
        sendAction(126, position);
    }

    private void refund(int position) {
        sendAction(127, position);
    }

    private void sendAction(int what, int position) {
        // obtainMessage sets what to the action code and obj to the order at that position, e.g.
        // confirm on row 2 sends what 124 with items.get(2).
        handler.sendMessage(handler.obtainMessage(what, items.get(position)));
    }
}
