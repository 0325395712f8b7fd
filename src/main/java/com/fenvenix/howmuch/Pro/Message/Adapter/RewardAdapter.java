/*
 * Shows each string of a list as the price text of one row. Context and items are public fields
 * with no constructor or setter, so both must be assigned before the RecyclerView first asks for
 * the count or creates a row.
 */
package com.fenvenix.howmuch.Pro.Message.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvenix.howmuch.R;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<String> items;

    public MyHolder createHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_msg_reward, parent, false));
    }

    public void bindHolder(MyHolder holder, int position) {
        // The row shows the string at its position as is.
        holder.priceView.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        // The items list is read directly, so it must already be assigned.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MyHolder.
        bindHolder((MyHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        public TextView priceView;
        public MyHolder(View itemView) {
            super(itemView);

            priceView = (TextView) itemView.findViewById(R.id.price);
        }
    }
}
