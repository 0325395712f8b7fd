/*
 * Shows collected posts in a RecyclerView as cards with a cover, the sharer's avatar and nickname,
 * share time, creation date and tag-and-title text, plus two panels whose visibility follows the
 * post's style. Tapping a card opens DetailActivity with the post id. setItems stores the given
 * list as is, and addItems appends a page to it with a range-insert notification. The cover
 * container's tag remembers the last cover URL loaded into a recycled holder, so an unchanged
 * cover is not reloaded.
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

import com.fenvenix.howmuch.Bean.ItemDetailBean;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionJianguAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ItemDetailBean> items;
    private int coverHeight;

    public MyCollectionJianguAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // Half the screen width minus DensityUtil.dip2px(context, 15). With a screen 1080 wide and
        // 45 returned by dip2px, each cover is 495 tall.
        coverHeight = ScreenUtil.getScreenWidth(context) / 2 - DensityUtil.dip2px(context, 15.0F);
    }

    /**
     * Stores the caller's list object itself, so addItems later appends into that same list.
     * getItemCount treats null as empty.
     */
    public void setItems(List<ItemDetailBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<ItemDetailBean> items) {
        if (items != null && items.size()>0){
            // Insertion starts at the old size: 4 rows plus 6 new ones report positions 4 to 9.
            // Null or empty input is ignored.
            int startPos = this.items.size();
            for (ItemDetailBean bean:items){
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
        bindHolder((MyViewHolder)holder,position);
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mycollection,null));
    }

    public void bindHolder(MyViewHolder holder, int position) {
        final ItemDetailBean item = items.get(position);
        // The listener is replaced per bind, so the card opens the item it currently shows.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("aId",item.get_id());
                context.startActivity(intent);
            }
        });

        // Keeps the first ten characters of the creation time string; a shorter string makes
        // substring throw.
        holder.createTimeView.setText(item.getCreateTime().substring(0,10));
        holder.coverView.getLayoutParams().height = coverHeight;
        //设置封面
        if (holder.coverContainerView.getTag() == null) {
            // Reloads only when the tag is empty or holds a different URL. Rebinding a holder to
            // the cover it already shows skips the load, while a new cover is loaded and stored as
            // the tag. The tag is cast to String, so it must only ever hold cover URLs.
            GlideUtil.loadImage(context,item.getCover()).into(holder.coverView);
            holder.coverContainerView.setTag(item.getCover());
        }else if (!((String)holder.coverContainerView.getTag()).equals(item.getCover())){
            GlideUtil.loadImage(context,item.getCover()).into(holder.coverView);
            holder.coverContainerView.setTag(item.getCover());

        }
        // The avatar is loaded on every bind and passed through GlideCircleTransform.
        GlideUtil.loadImage(context,item.getUserInfo().getHeadImg())
                .transform(new GlideCircleTransform(context))
                .into(holder.headView);
        holder.dateView.setText(UrlBuilder.create().append("于").append(item.getTime()).append("分享").build());
        holder.nameView.setText(item.getUserInfo().getNickName());
        holder.descripView.setText(UrlBuilder.create().append("#").append(item.getClassName()).append("#")
                .append(item.getTitle()).build());
        // Style selects the panels: 0 hides both, 1 shows only jianPanelView, 2 shows only
        // guPanelView, and 3 shows both. Other values leave the visibilities as they were.
        switch (item.getStyle()){
            case 0:
                holder.guPanelView.setVisibility(View.GONE);
                holder.jianPanelView.setVisibility(View.GONE);
                break;
            case 1:
                holder.guPanelView.setVisibility(View.GONE);
                holder.jianPanelView.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.guPanelView.setVisibility(View.VISIBLE);
                holder.jianPanelView.setVisibility(View.GONE);
                break;
            case 3:
                holder.guPanelView.setVisibility(View.VISIBLE);
                holder.jianPanelView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return items == null? 0 : items.size();
    }

    /**
     * Child views are looked up once by id. containerView receives the click, and
     * coverContainerView carries the cover tag.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        public ImageView coverView;//封面
        public ImageView guPanelView;//我要估面板
        public ImageView jianPanelView;//我要鉴面板
        public ImageView headView;
        public TextView dateView;//分享时间
        public TextView nameView;//název
        public TextView createTimeView;//创建时间
        public View coverContainerView;//封面容器
        public TextView descripView;//描述
        public View containerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.cover);
            guPanelView = (ImageView) itemView.findViewById(R.id.panel_gu);
            jianPanelView = (ImageView) itemView.findViewById(R.id.panel_jian);
            headView = (ImageView) itemView.findViewById(R.id.head);
            dateView = (TextView) itemView.findViewById(R.id.date);
            nameView = (TextView) itemView.findViewById(R.id.name);
            createTimeView = (TextView) itemView.findViewById(R.id.createtime);
            descripView = (TextView) itemView.findViewById(R.id.descrip);
            containerView = itemView.findViewById(R.id.container);
            coverContainerView = itemView.findViewById(R.id.cover_container);
        }
    }
}
