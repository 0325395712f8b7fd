/*
 * Lists money records in a RecyclerView. Each row shows the week and day of the record, an icon
 * picked by the sign of the amount, the amount itself and its summary. setItems replaces the list
 * and addItems appends a page with a range-insert notification. Creation and binding are forwarded
 * to createHolder and bindHolder.
 */
package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Mine.MoneyBean;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class MoneyAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Never null, because the constructor and setItems always assign a list. That is why
     * getItemCount reads size() without a check.
     */
    private List<MoneyBean.ItemsBean> items;

    public MoneyAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MyHolder)holder,position);
    }

    public MyHolder createHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_money,parent,false));
    }

    public void bindHolder(MyHolder holder, int position) {
        MoneyBean.ItemsBean item = items.get(position);
        holder.dayView.setText(item.getTime().getWeek());
        holder.timeView.setText(item.getTime().getDay());
        // Amounts above zero take the first icon; zero and negative amounts take the second. For
        // example, 5.0 gives money_zhuan, while -5.0 or 0 gives money_shang.
        final float money = item.getAmount();
        if (money>0){
            holder.typeView.setImageResource(R.mipmap.money_zhuan);
        }else {
            holder.typeView.setImageResource(R.mipmap.money_shang);
        }
        holder.moneyView.setText(UrlBuilder.create().appendFloat(money).build());
        holder.descripView.setText(item.getSummary());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Both null and empty input become a new empty list, so a later addItems appends to a list
     * this adapter created rather than to an empty list passed in.
     */
    public void setItems(List<MoneyBean.ItemsBean> items) {
        if (items != null && items.size()>0){
            this.items = items;
        }else {
            this.items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void addItems(List<MoneyBean.ItemsBean> items) {
        if (items != null && items.size()>0){
            // Insertion starts at the old size: 3 rows plus 2 new ones report positions 3 and 4.
            // Null or empty input is ignored and sends no notification.
            int starts = this.items.size();
            for (MoneyBean.ItemsBean bean:items){
                this.items.add(bean);
            }
            notifyItemRangeInserted(starts, items.size());
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder{

        public TextView moneyView;//金额
        public TextView descripView;//描述
        public TextView dayView;//天
        public TextView timeView;//时间
        public ImageView typeView;//类型

        public MyHolder(View itemView) {
            super(itemView);
            moneyView = (TextView) itemView.findViewById(R.id.money);
            descripView = (TextView) itemView.findViewById(R.id.descrip);
            dayView = (TextView) itemView.findViewById(R.id.day);
            timeView = (TextView) itemView.findViewById(R.id.time);
            typeView = (ImageView) itemView.findViewById(R.id.type);
        }
    }
}
