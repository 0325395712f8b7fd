/*
 * Shows a list of strings with one text cell per item, using the text_shows view of its item
 * layout. setItems replaces the list reference and rebinds everything, and a null list counts as
 * empty.
 */
package com.fenvenix.howmuch.update.choiceexpert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class MyChoiceExpertItemNewAdapter extends RecyclerView.Adapter<MyChoiceExpertItemNewAdapter.MyViewHolder> {
    private Context context;
    private List<String>  items;
    private int itemWidth;

    public MyChoiceExpertItemNewAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // Half the screen width minus 15 dp, computed once when the adapter is built.
        itemWidth = ScreenUtil.getScreenWidth(context)/2 - DensityUtil.dp2px(context, 15f);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_choice_itemnew_expert, null));
    }

    public void setItems(List<String> items) {
        // The given list is stored directly, not copied, so later changes to it show up only after
        // another notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.textView.setText(items.get(position));
    }


    @Override
    public int getItemCount() {
        // Returning 0 for null means onBindViewHolder is never called against a null list.
        return items == null ? 0 : items.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;




        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_shows);

        }
    }
}
