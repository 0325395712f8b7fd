/*
 * Lists payment lines as name and amount pairs in a RecyclerView, taking both values from two
 * parallel lists at the same index. The RecyclerView overrides call createHolder and bindHolder
 * directly, and the row count comes from the name list alone.
 */
package com.fenvenix.howmuch.update.choicemoney.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvenix.howmuch.R;

import java.util.ArrayList;

public class PayChoseAdapter extends RecyclerView
        .Adapter<PayChoseAdapter.MyHolder> {

    private Context context;
    /**
     * Row labels; their size sets the row count, so amounts must hold at least as many entries,
     * index for index.
     */
    private ArrayList<String> names;

    private ArrayList<Integer> amounts;

    private Handler handler;

    public PayChoseAdapter(Context context, ArrayList<String> names,
                           ArrayList<Integer> amounts,Handler handler) {
        super();
        this.context = context;
        this.names = names;

        this.amounts = amounts;
        this.handler = handler;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView amountView;

        public MyHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.text_name);
            amountView = (TextView) view.findViewById(R.id.text_addmoney);
        }
    }
    public MyHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pay_submit_adapter,parent,false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }
    /**
     * Fills one row from both lists at the same position; with three names and two amounts,
     * binding position 2 throws on amounts.get(2).
     */
    @SuppressLint("WrongConstant")
    public void bindHolder(MyHolder holder, @SuppressLint("RecyclerView") final int position){
        holder.nameView.setText(names.get(position));
        // The Integer becomes its decimal text, for example 15 becomes "15"; the empty-string
        // prefix does not change it.
        holder.amountView.setText(""+String.valueOf(amounts.get(position)));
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
        return names == null ? 0 : names.size();
    }
}
