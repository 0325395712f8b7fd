/*
 * Lists one order's goods, each row showing the goods name and original price in the
 * order_all_item layout. The goods list and the order number are both fixed at construction. A
 * click on any row opens OrderDetailsActivity with that same order number, whichever goods was
 * tapped.
 */
package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Mine.MyOrderAllBean;
import com.fenvenix.howmuch.Pro.Mine.View.OrderDetailsActivity;
import com.fenvenix.howmuch.R;

import java.util.List;

public class MyAllItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MyOrderAllBean.Items.GoodsItems> goodsItems;
    private String orderNo;

    public MyAllItemAdapter(Context context, List<MyOrderAllBean.Items.GoodsItems> goodsItems, String orderNo) {
        this.context = context;
        // Holds the caller's list directly; getItemCount reads its size on each call, so changes
        // show once the caller notifies the adapter.
        this.goodsItems = goodsItems;
        this.orderNo = orderNo;
    }

    public MyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_all_item, null);
        return new MyViewHolder(view);
    }

    public void bindItem(final MyViewHolder holder, final int position) {

            // A position past the list's end leaves the name and price as the recycled holder last
            // had them instead of throwing; the click listener is still set.
            if (position < goodsItems.size()) {
            holder.nameText.setText(goodsItems.get(position).getName());
            // The string concatenation turns the price into text; a bare int passed to setText
            // would be taken as a string resource id.
            holder.priceText.setText("" + goodsItems.get(position).getOriginalPrice());
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("no",orderNo);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null goods list shows no rows.
        if (goodsItems == null) {
            return 0;
        } else {
            return goodsItems.size();
        }
    }

    /**
     * Caches the row's child views so that binds don't search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ImageView headImage;
        private TextView nameText;
        private TextView priceText;
        private TextView numberText;

        public MyViewHolder(View view) {
            super(view);
            this.container = (LinearLayout) view.findViewById(R.id.lin_item);
            this.headImage = (ImageView) view.findViewById(R.id.img_head);
            this.nameText = (TextView) view.findViewById(R.id.text_content);
            this.priceText = (TextView) view.findViewById(R.id.text_sphjm);
            this.numberText = (TextView) view.findViewById(R.id.text_nubmer);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
