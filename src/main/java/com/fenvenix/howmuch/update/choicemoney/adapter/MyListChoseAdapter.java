/*
 * Shows a list of add-on service entries as single-text rows in a RecyclerView, each labelled with
 * the name of the entry's first service item. onCreateViewHolder and onBindViewHolder only forward
 * to createHolder and bindHolder, which inflate the row layout and fill its one TextView.
 */
package com.fenvenix.howmuch.update.choicemoney.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Mine.PublishJiajiBean;
import com.fenvenix.howmuch.R;

import java.util.List;

public class MyListChoseAdapter extends RecyclerView
        .Adapter<MyListChoseAdapter.MyHolder> {

    private Context context;
    /**
     * Backing list read by position; a null list gives zero rows instead of failing in
     * getItemCount.
     */
    private List<PublishJiajiBean.AddValuesServiceItems> items;



    public MyListChoseAdapter(Context context, List<PublishJiajiBean.AddValuesServiceItems> items) {
        super();
        this.context = context;
        this.items = items;
    }

    /**
     * Looks up the label view once per inflated row so each later bind can reuse it.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView label;
        public MyHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.text_show);
        }
    }
    public MyHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_list_adapter,parent,false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }
    /**
     * Reads only index 0 of the entry's service items, so every entry needs a non-empty service
     * item list or get(0) throws.
     */
    @SuppressLint("WrongConstant")
    public void bindHolder(MyHolder holder, @SuppressLint("RecyclerView") final int position){
        PublishJiajiBean.AddValuesServiceItems item = items.get(position);
        holder.label.setText(item.getServiceItems().get(0).getName());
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
