/*
 * Shows the goods of an order being created as a RecyclerView list: the caller passes a list to
 * setGoodsItems, which replaces the held reference and refreshes all rows, and each bound row
 * loads the item's cover through Glide and fills in its name and original total price.
 */
package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvenix.howmuch.Bean.Mine.OrderCreaterBean;
import com.fenvenix.howmuch.R;

import java.util.List;

public class CreateOrderAdapter extends RecyclerView.Adapter<CreateOrderAdapter.MyViewHolder> {

    private  Context context;
    /**
     * Stays null until setGoodsItems is called; getItemCount treats that as an empty list, so no
     * bind runs against it.
     */
    private List<OrderCreaterBean.OrderBeam.GoodsItems> goodsItems;

    public CreateOrderAdapter(Context context){
        this.context = context;
    }

    public void setGoodsItems(List<OrderCreaterBean.OrderBeam.GoodsItems> goodsItems){
        this.goodsItems = goodsItems;
        notifyDataSetChanged();
    }

    @Override
    public CreateOrderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout's root LayoutParams are not resolved against
        // a parent.
        return new CreateOrderAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.create_order_adapter,null));
    }

    @Override
    public void onBindViewHolder(CreateOrderAdapter.MyViewHolder holder, int position) {
        // The cover is cached on disk in all forms, and circlehead is shown both while loading and
        // on failure.
        Glide.with(context).load(goodsItems.get(position).getCoverUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.circlehead).error(R.mipmap.circlehead).centerCrop().into(holder.imageView);
        holder.nameView.setText(goodsItems.get(position).getName());
        // String concatenation turns the numeric price into text, so setText gets a CharSequence
        // rather than reading the number as a resource id.
        holder.priceView.setText(""+goodsItems.get(position).getOriginalTotalPrice());
    }

    @Override
    public int getItemCount() {
        return goodsItems == null ? 0 : goodsItems.size();
    }

    public  class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView nameView;
        private TextView priceView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView  = (ImageView) itemView.findViewById(R.id.img_head);
            nameView = (TextView) itemView.findViewById(R.id.text_content);
            priceView = (TextView) itemView.findViewById(R.id.text_sphjm);

        }
    }
}
