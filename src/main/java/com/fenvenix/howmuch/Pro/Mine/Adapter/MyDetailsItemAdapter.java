/*
 * Lists the goods of one order's details in order_all_item rows, setting each row's name, original
 * price and a cover image that Glide loads. The goods list is fixed at construction, and the rows
 * do not respond to clicks.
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
import com.fenvenix.howmuch.Bean.Mine.MyOrderDetalisBean;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.R;

import java.util.List;

public class MyDetailsItemAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Holds the caller's list directly; its size sets the row count on each getItemCount call.
     */
    private List<MyOrderDetalisBean.Items.GoodsItems> goodsItems;
    private int itemWidth;

    public MyDetailsItemAdapter(Context context, List<MyOrderDetalisBean.Items.GoodsItems> goodsItems) {
        this.context = context;
        this.goodsItems = goodsItems;
        this.itemWidth = ScreenUtil.getScreenWidth(context) / 2 - DensityUtil.dip2px(context, 15.0F);
    }

    public MyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_all_item, null);
        return new MyViewHolder(view);
    }

    public void bindItem(final MyViewHolder holder, final int position) {

        // No bounds check here: position must be below goodsItems.size(), which holds while the
        // list matches the count last reported.
        holder.nameText.setText(goodsItems.get(position).getName());
        // The concatenation makes the price text, whatever its numeric type, so setText never
        // reads it as a resource id.
        holder.priceText.setText("" + goodsItems.get(position).getOriginalPrice());
        // Glide loads the cover in the background; a new request into the same reused ImageView
        // replaces the earlier one, so a recycled row never shows another row's image. SOURCE
        // caches the downloaded original on disk, and centerCrop fills the view, cropping the
        // overflow.
        Glide.with(context).load(goodsItems.get(position).getCoverUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(holder.coverImage);

    }

    @Override
    public int getItemCount() {
        // A null goods list gives zero rows.
        if (goodsItems == null) {
            return 0;
        } else {
            return goodsItems.size();
        }
    }

    /**
     * Looks up the row's child views once per inflated layout so binds only assign values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView nameText;
        private TextView priceText;
        private TextView numberText;

        public MyViewHolder(View view) {
            super(view);

            this.coverImage = (ImageView) view.findViewById(R.id.img_head);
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
