/*
 * Lists collected articles in a RecyclerView with a title, collection time and cover. Tapping a
 * row opens DiscoveryBrowserActivity with the article's site URL. setItems replaces the list and
 * turns null into an empty list; addItems appends a page with a range-insert notification.
 */
package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Mine.ArticleCollecBean;
import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryBrowserActivity;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class MyCollecArticleAdapter extends RecyclerView.Adapter {

    private List<ArticleCollecBean.ItemsBean> items;
    private Context context;

    public MyCollecArticleAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * The fresh empty list is kept only for null input. Otherwise the caller's list object itself
     * is stored, so later addItems calls add into it.
     */
    public void setItems(List<ArticleCollecBean.ItemsBean> items) {
        this.items = new ArrayList<>();
        if (items != null){
            this.items = items;
        }
        notifyDataSetChanged();
    }

    public void addItems(List<ArticleCollecBean.ItemsBean> items) {
        if (items != null && items.size()>0){
            // The old size marks the first new row: 6 rows plus 3 new ones report positions 6 to
            // 8. Null or empty batches change nothing.
            int startPos = this.items.size();
            for (ArticleCollecBean.ItemsBean bean:items){
                this.items.add(bean);
            }
            notifyItemRangeInserted(startPos, items.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MyHolder) holder,position);
    }

    public MyHolder createHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_collec_article,parent,false));
    }

    /**
     * Sets the title, time and cover on every bind, so nothing from a recycled row's previous item
     * remains.
     */
    public void bindHolder(MyHolder holder, final int position) {
        final ArticleCollecBean.ItemsBean item = items.get(position);
        // Replaced on each bind. The listener captures this row's item, so a recycled row opens
        // the article it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,DiscoveryBrowserActivity.class);
                intent.putExtra("url",item.getSiteUrl());
                context.startActivity(intent);
            }
        });

        holder.titleView.setText(item.getTitle());
        holder.timeView.setText(item.getTime());
        // With a null cover URL no load is issued and coverView is cleared in this bind.
        if (item.getCoverUrl()!=null){
            GlideUtil.loadImage(context,item.getCoverUrl()).centerCrop().into(holder.coverView);
        } else {
            holder.coverView.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return items==null?0:items.size();
    }

    /**
     * Caches the three child views, found by id when the holder is created.
     */
    public class MyHolder extends RecyclerView.ViewHolder{

        public ImageView coverView;//封面
        public TextView timeView;//收藏时间
        public TextView titleView;//标题

        public MyHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.time);
            titleView = (TextView) itemView.findViewById(R.id.title);
            coverView = (ImageView) itemView.findViewById(R.id.cover);
        }
    }

}
