/*
 * Shows judged items in a RecyclerView. Each row gets a title, a price line, the judgement result,
 * the judge time, the judge's nickname and rank icon, a cover image and a status icon, and tapping
 * a row opens an image preview of the item's pictures. setItems replaces the whole list and
 * addItems appends a page, each followed by the matching RecyclerView notification.
 * onCreateViewHolder and onBindViewHolder forward to createHolder and bindHolder, which treat
 * every holder as a MyHolder.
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

import com.fenvenix.howmuch.Bean.Mine.WaitJudgeBean;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Common.View.ImagePreviewActivity;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class JudgeResultAdapter extends RecyclerView.Adapter{

    /**
     * Backing list, non-null after construction and after setItems. After setItems it is the
     * caller's own list object, so addItems appends into that same list.
     */
    private List<WaitJudgeBean> items;
    private Context context;

    public JudgeResultAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Replaces the data and redraws every row. Null becomes an empty list, so getItemCount and
     * addItems can rely on a non-null list.
     */
    public void setItems(List<WaitJudgeBean> items) {
        if (items == null){
            this.items = new ArrayList<>();
        }else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    public void addItems(List<WaitJudgeBean> items) {
        if (items != null && items.size()>0) {
            // The old size is the first new position: with 10 rows and a batch of 5, rows 10 to 14
            // are reported as inserted. A null or empty batch changes nothing and sends no
            // notification.
            int startPos = this.items.size();
            for (WaitJudgeBean bean: items){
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
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_waitjudge,parent,false));
    }

    /**
     * Sets every text and image on each bind, because holders are recycled and a field left alone
     * would keep the previous row's value. Expects getWaitJudgeInfo() and its
     * getJudgeTempUserInfo() to be non-null.
     */
    public void bindHolder(MyHolder holder, int position) {
        final WaitJudgeBean item = items.get(position);

        // The title reads as #secondName#title.
        holder.titleView.setText(UrlBuilder.create().append("#").append(item.getSecondName()).append("#").append(item.getTitle()).build());
        // A null price shows a fixed placeholder text instead of a value.
        if (item.getWaitJudgeInfo().getPrice() != null){
            holder.priceView.setText(UrlBuilder.create().append("估价 :  ").append(item.getWaitJudgeInfo().getPrice()).build());
        }else {
            holder.priceView.setText("估价 :  未要求估价");
        }
        if (item.getWaitJudgeInfo().getTruth() != null){
            // Truth is a string: only the exact value "true" gives the first label, any other
            // non-null value gives the second, and null gives the placeholder.
            if ("true".equals(item.getWaitJudgeInfo().getTruth())) {
                holder.judgeResultView.setText(UrlBuilder.create().append("鉴定结果:  ").append("真").build());
            }else {
                holder.judgeResultView.setText(UrlBuilder.create().append("鉴定结果:  ").append("假").build());
            }
        }else {
            holder.judgeResultView.setText("鉴定结果:  未要求鉴定");
        }

        holder.judgeTimeView.setText(UrlBuilder.create().append("鉴定时间:  ").append(item.getWaitJudgeInfo().getCreateTimeStr()).build());
        holder.nameView.setText(UrlBuilder.create().append("鉴定人:  ").append(item.getWaitJudgeInfo().getJudgeTempUserInfo().getNickName()).append(" ").build());
        GlideUtil.loadImage(context,item.getCover()).centerCrop().into(holder.coverView);
        holder.vipLevelView.setImageResource(AppUtil.getVipIcon(item.getWaitJudgeInfo().getJudgeTempUserInfo().getRank()));

        // Forced visible on each bind before the drawable is chosen from isJudge().
        holder.judgeIconView.setVisibility(View.VISIBLE);
        if (item.getWaitJudgeInfo().isJudge()){
            holder.judgeIconView.setImageResource(R.mipmap.judge_wrong);
        }else {
            holder.judgeIconView.setImageResource(R.mipmap.judge_right);
        }

        // The listener is replaced on each bind and captures this row's item. When getImages() is
        // null, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImagePreviewActivity.class);
                if (item.getImages()!= null){
                    intent.putStringArrayListExtra("list",item.getImages());
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items == null? 0 : items.size();
    }

    /**
     * Looks up each child view once by id, so bindHolder does no view lookups per bind.
     */
    public class MyHolder extends RecyclerView.ViewHolder{

        public ImageView coverView;//封面
        public TextView titleView;//标题
        public TextView nameView;//鉴定人昵称
        public ImageView vipLevelView;//Vip标识
        public TextView judgeResultView;//鉴定结果
        public TextView judgeTimeView;//鉴定时间
        public TextView priceView;//用户求助价格
        public ImageView judgeIconView;//是否已鉴定标识
        public View judgeContainer;//真假鉴定容器
        public View correctView;//是否鉴定正确
        public View acceptView;//是否采纳

        public MyHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            coverView = (ImageView) itemView.findViewById(R.id.cover);
            nameView = (TextView) itemView.findViewById(R.id.name);
            judgeResultView = (TextView) itemView.findViewById(R.id.judge_result);
            judgeTimeView = (TextView) itemView.findViewById(R.id.judge_time);
            priceView = (TextView) itemView.findViewById(R.id.price);
            vipLevelView = (ImageView) itemView.findViewById(R.id.vip_level);
            judgeIconView = (ImageView) itemView.findViewById(R.id.judge_icon);
            judgeContainer = itemView.findViewById(R.id.judge_container);
            correctView = itemView.findViewById(R.id.correct);
            acceptView = itemView.findViewById(R.id.accept);
        }
    }

}
