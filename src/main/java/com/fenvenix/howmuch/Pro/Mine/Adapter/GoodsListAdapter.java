package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Mine.MyOrderAllBean;
import com.fenvenix.howmuch.Pro.Mine.View.OrderDetailsActivity;
import com.fenvenix.howmuch.R;

import java.util.List;

/**
 * The goods rows of one order in the order lists (a ListView inside the order row). Every row opens that
 * order's details.
 */
public class GoodsListAdapter extends BaseAdapter {
    private Context context;
    private List<MyOrderAllBean.Items.GoodsItems> goodsItems;
    private String orderNo;

    public GoodsListAdapter(Context context, List<MyOrderAllBean.Items.GoodsItems> goodsItems, String orderNo) {
        this.context = context;
        this.goodsItems = goodsItems;
        this.orderNo = orderNo;
    }

    @Override
    public int getCount() {
        return goodsItems == null ? 0 : goodsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.order_all_item, parent, false);
        ((TextView) view.findViewById(R.id.text_content)).setText(goodsItems.get(position).getName());
        ((TextView) view.findViewById(R.id.text_sphjm)).setText("" + goodsItems.get(position).getOriginalPrice());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("no", orderNo);
                context.startActivity(intent);
            }
        });
        return view;
    }
}
