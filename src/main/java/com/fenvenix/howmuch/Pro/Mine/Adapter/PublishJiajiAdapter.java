/*
 * Lists the user's appraisal orders. Each row shows the cover, title, order number and creation
 * time, an appraisal state derived from a string truth value, and a pay button styled by payment
 * state. Taps on the pay button and on the row go to a Handler when one was passed to the
 * two-argument constructor; otherwise they start an activity directly. setData and addData only
 * forward to setItems and addItems, which ignore null or empty input. The list stored by setItems
 * is the caller's own, so appends go into it.
 */
package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Bean.Mine.PublishJiajiBean;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Common.View.PublishResultActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class PublishJiajiAdapter extends RecyclerView.Adapter<PublishJiajiAdapter.MyHolder> {

    private Context context;
    private List<PublishJiajiBean> items;
    /**
     * Set by "my appraisals": taps are posted to it (1 = pay the row at obj, 123 = open the bean in obj).
     */
    private Handler handler;

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Without a handler, taps in bindHolder start activities directly.
     */
    public PublishJiajiAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * With a handler, taps become messages instead of activity starts.
     */
    public PublishJiajiAdapter(Context context, Handler handler) {
        this(context);
        this.handler = handler;
    }

    public void setData(List<PublishJiajiBean> list) {
        setItems(list);
    }

    public void addData(List<PublishJiajiBean> list) {
        addItems(list);
    }

    public void setItems(List<PublishJiajiBean> list) {
        if (list != null && list.size() > 0) {
            items = list;
            notifyDataSetChanged();
        }
    }

    public void addItems(List<PublishJiajiBean> list) {
        if (list != null && list.size() > 0) {
            // The insert range starts at the old size: 6 rows plus 3 new ones notifies positions 6
            // to 8.
            int size = items.size();
            for (PublishJiajiBean data : list) {
                items.add(data);
            }
            notifyItemRangeInserted(size, list.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MyHolder createHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_publishjiaji, parent, false));
    }


    public void bindHolder(MyHolder holder, int position) {
        final PublishJiajiBean item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.orderIdView.setText(UrlBuilder.create().append("订单编号:").append(item.getOrderNo()).build());
        holder.createTimeView.setText(UrlBuilder.create().append("创建时间:").append(item.getCreateTime()).build());
        String state = "";
        //鉴定结果
        if (item.getTruth() == null || "null".equals(item.getTruth())) {//结果为null 待鉴定
            // Pending means truth is null or the literal string "null". A paid order then reads as
            // in progress, and an unpaid one as waiting.
            if (item.isIsPay()) {
                state = "正在鉴定...";
            } else {
                state = "等待鉴定...";
            }
            // The icon is hidden only while pending; the other two branches show it again because
            // the holder may be recycled.
            holder.judgeIcon.setVisibility(View.GONE);
        } else if ("true".equals(item.getTruth())) {//true 通过鉴定
            holder.judgeIcon.setVisibility(View.VISIBLE);
            holder.judgeIcon.setImageResource(R.mipmap.judge_right);
            state = "鉴定结果:已通过";
        } else {//false 未通过
            // Any truth other than null, "null" or "true" counts as failed.
            holder.judgeIcon.setVisibility(View.VISIBLE);
            holder.judgeIcon.setImageResource(R.mipmap.judge_wrong);
            state = "鉴定结果:未通过";
        }
        holder.stateView.setText(state);
        if (item.isIsPay()) {
            holder.payResultView.setText("已支付");
        } else {
            holder.payResultView.setText("待付款");
        }
        // centerCrop fills the cover frame, and the placeholder shows until the image arrives.
        Glide.with(context)
                .load(item.getCover())
                .centerCrop()
                .placeholder(R.mipmap.classify_holder)
                .into(holder.coverImage);

        //按支付状态设置按钮样式
        if (item.isIsPay()) {
            holder.payResultView.setBackgroundResource(R.drawable.shape_publishjiaji_gray);
            holder.payResultView.setTextColor(context.getResources().getColor(R.color.font_gray));
        } else {
            holder.payResultView.setBackgroundResource(R.drawable.shape_publishjiaji_red);
            holder.payResultView.setTextColor(context.getResources().getColor(R.color.red));
        }
        // The position is copied at bind time, so the unpaid-tap message carries this value, not
        // the live adapter position.
        final int rowPosition = position;
        holder.payResultView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (handler != null) {
                    // Paid rows send what 123 with the bean; unpaid rows send what 1 with the
                    // boxed row position. The local fallback below is then skipped.
                    handler.sendMessage(handler.obtainMessage(item.isIsPay() ? 123 : 1, item.isIsPay() ? item : rowPosition));
                    return;
                }
                // A paid row opens the detail screen. An unpaid row opens PublishResultActivity
                // set up for payment, with the id passed as a string under referID.
                if (item.isIsPay()) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("aId", item.get_id());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, PublishResultActivity.class);
                    intent.putExtra("referID", String.valueOf(item.get_id()));
                    intent.putExtra("type", "Detail");
                    intent.putExtra("pay", "true");
                    // orderNO is added only for a non-null, non-empty order number.
                    if (item.getOrderNo()!=null && !"".equals(item.getOrderNo())){
                        intent.putExtra("orderNO",item.getOrderNo());
                    }
                    context.startActivity(intent);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With a handler, every row tap sends what 123 with the bean, whatever the payment
                // state.
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(123, item));
                    return;
                }
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("aId",item.get_id());
                // The detail screen also gets orderNO, but only for unpaid rows with a non-empty
                // order number.
                if (!item.isIsPay() && item.getOrderNo()!=null && !"".equals(item.getOrderNo())){
                    intent.putExtra("orderNO",item.getOrderNo());
                }
                context.startActivity(intent);

            }
        });
    }


    /**
     * Caches the row's two images and five texts once per inflated layout.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage, judgeIcon;//封面图片
        private TextView titleView, payResultView, createTimeView, orderIdView, stateView; //标题,支付状态,创建时间,订单编号,订单状态

        public MyHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            payResultView = (TextView) itemView.findViewById(R.id.pay_result);
            createTimeView = (TextView) itemView.findViewById(R.id.createtime);
            orderIdView = (TextView) itemView.findViewById(R.id.orderId);
            stateView = (TextView) itemView.findViewById(R.id.state);
            coverImage = (ImageView) itemView.findViewById(R.id.cover);
            judgeIcon = (ImageView) itemView.findViewById(R.id.judge_icon);
        }

    }
}
