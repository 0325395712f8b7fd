/*
 * Renders the top-level charge options as selectable cards and reports taps through a Handler. For
 * an item flagged top, bindHolder styles the card by its type string, fills description, price and
 * original price, then draws a rounded bordered background whose colors depend on whether the item
 * is selected. Every row, top or not, sends message 111 with its position when tapped. setItems
 * replaces the list and redraws all rows so a new selection shows.
 */
package com.fenvenix.howmuch.update.choicemoney.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.update.choicemoney.bean.SubmitMoneyBean;

import java.util.List;

public class SubmitTopAdapter extends RecyclerView
        .Adapter<SubmitTopAdapter.MyHolder> {

    private Context context;
    private List<SubmitMoneyBean.Items> items;

    private Handler handler;

    public SubmitTopAdapter(Context context, List<SubmitMoneyBean.Items> items,Handler handler) {
        super();
        this.context = context;
        this.items = items;
        this.handler = handler;
    }
    public void setItems(List<SubmitMoneyBean.Items> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView jjView;
        private ImageView iconView;
        private TextView moneyView;
        private TextView originalPriceView;
        private TextView descView;
        private RelativeLayout bgLayout;
        public MyHolder(View view) {
            super(view);
            jjView = (TextView) view.findViewById(R.id.text_jj);
            iconView = (ImageView) view.findViewById(R.id.img_jg);
            moneyView = (TextView) view.findViewById(R.id.text_money);
            originalPriceView = (TextView) view.findViewById(R.id.text_yjg);
            descView = (TextView) view.findViewById(R.id.text_show);
            bgLayout = (RelativeLayout) view.findViewById(R.id.rel_bg);
        }
    }
    public MyHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.submit_top_adapter,parent,false);
        MyHolder holder = new MyHolder(view);

        return holder;
    }
    @SuppressLint("WrongConstant")
    public void bindHolder(final MyHolder holder, @SuppressLint("RecyclerView") final int position){
      SubmitMoneyBean.Items item = items.get(position);

        // Non-top items skip all styling and text and keep what the recycled holder last showed;
        // only the click listener below is set for them.
        if(item.isTop()){
            // The type string picks the style: the urgent type shows the badge, the top icon and
            // the urgent price color, and the normal type hides the badge and uses the other icon
            // with a dark price color. Any other type leaves these views unchanged, and a null
            // type makes equals throw.
            if(item.getType().equals("ChargeSettingTypeClassUrgentAppraisal")){
                holder.jjView.setText("尊享服务");
                holder.jjView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(R.mipmap.ic_submit_top);
                holder.moneyView.setTextColor(Color.parseColor("#e60012"));
            }else if(item.getType().equals("ChargeSettingTypeClassNormalAppraisal")){
                holder.jjView.setVisibility(View.GONE);
                holder.iconView.setImageResource(R.mipmap.ic_submit_h);
                holder.moneyView.setTextColor(Color.parseColor("#1a1a1a"));
            }

            // getDescription() must be non-null for a top item, since its content is read without
            // a check.
            holder.descView.setText(item.getDescription().getContent());
            holder.moneyView.setText(""+item.getMoney());
            holder.originalPriceView.setText(""+item.getOriginalMoney());
            // Selected cards get a tinted fill and a colored 1dp border with 7dp corners, and
            // always switch to the top icon and urgent price color, so a selected normal card
            // matches an urgent one in icon and price color.
            if(item.isSelected()){
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                drawable.setCornerRadius(DensityUtil.dp2px(context,7.0F));
                drawable.setStroke(DensityUtil.dp2px(context,1.0F),Color.parseColor("#e9cbaf"));
                drawable.setColor(Color.parseColor("#fff6e0"));
                holder.bgLayout.setBackground(drawable);
                holder.moneyView.setTextColor(Color.parseColor("#e60012"));
                holder.iconView.setImageResource(R.mipmap.ic_submit_top);
            }else{
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                drawable.setCornerRadius(DensityUtil.dp2px(context,7.0F));
                drawable.setStroke(DensityUtil.dp2px(context,1.0F),Color.parseColor("#dbdbdb"));
                drawable.setColor(Color.parseColor("#ffffff"));
                holder.bgLayout.setBackground(drawable);
                if(item.getType().equals("ChargeSettingTypeClassUrgentAppraisal")){
                    holder.moneyView.setTextColor(Color.parseColor("#e60012"));
                    holder.iconView.setImageResource(R.mipmap.ic_submit_top);
                }else{
                    holder.iconView.setImageResource(R.mipmap.ic_submit_h);
                }
            }
        }

        holder.bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // what = 111 separates this list's taps from the 222 sent by SubmitNoChoseAdapter;
                // obj is the position at bind time, so list changes must be followed by a rebind,
                // as setItems does.
                Message message = new Message();
                message.what = 111;
                message.obj = position;
                handler.sendMessage(message);
            }
        });
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(MyHolder holder, @SuppressLint("RecyclerView") int position) {
        bindHolder(holder,position);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
