/*
 * Lists appraisal requests in a RecyclerView and shows title, cover, appraiser with VIP icon,
 * result, time and an urgent badge for each WaitJudgeBean. The rank given at construction decides
 * once whether every row also shows accept, correct, reject and add-picture buttons. Their clicks
 * pass through JudgeClickListener to the OnItemClickListener together with the row's holder.
 * Tapping the row elsewhere opens ImagePreviewActivity with the request's images. setWaitJudges
 * replaces the list, and addWaitJudges appends a page.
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
import com.fenvenix.howmuch.Pro.Base.View.OnItemClickListener;
import com.fenvenix.howmuch.Pro.Common.View.ImagePreviewActivity;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的鉴定适配器
 */
public class WaitJudgeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<WaitJudgeBean> waitJudges;
    /**
     * Fixed at construction and true only for rank 99 or above: a rank of 99 shows the action
     * buttons, while 98 hides them.
     */
    private boolean showActions;

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public WaitJudgeAdapter(Context context,int rank){
        this.context = context;
        waitJudges = new ArrayList<>();
        if(rank>=99){
            showActions = true;
        }else {
            showActions = false;
        }
    }

    /**
     * Unlike the append path, null becomes an empty list and an empty list is accepted as is, so
     * this call can clear the view. A non-null list is adopted as the backing list without
     * copying.
     */
    public void setWaitJudges(List<WaitJudgeBean> waitJudges) {
        if(waitJudges==null){
            this.waitJudges = new ArrayList<>();
        }else {
            this.waitJudges = waitJudges;
        }
        notifyDataSetChanged();
    }

    public void addWaitJudges(List<WaitJudgeBean> waitJudges){
        if(waitJudges!=null && waitJudges.size()>0){
            // Notifies only the new range, starting at the old size and covering as many items as
            // were added.
            int startPos = this.waitJudges.size();
            for(WaitJudgeBean bean:waitJudges){
                this.waitJudges.add(bean);
            }
            notifyItemRangeInserted(startPos, waitJudges.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public MyHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_waitjudge, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MyHolder) holder, position);
    }

    public void bindViewHolder(MyHolder holder, int position) {
        final WaitJudgeBean bean = waitJudges.get(position);
        // Completed requests never show the urgent badge. INVISIBLE keeps the badge's space in the
        // row, so the layout does not shift between urgent and non-urgent rows.
        if(bean.isComplete()){
            holder.urgentBadge.setVisibility(View.INVISIBLE);
        }else {
            if(bean.isUrgent()){
                holder.urgentBadge.setVisibility(View.VISIBLE);
            }else {
                holder.urgentBadge.setVisibility(View.INVISIBLE);
            }
        }
        // Appends '#', the second name, '#' and the title, in that order.
        holder.titleText.setText(UrlBuilder.create().append("#").append(bean.getSecondName()).append("#").append(bean.getTitle()).build());
        // getWaitJudgeInfo must be non-null here and in the lines below, and so must its
        // getJudgeTempUserInfo.
        if(bean.getWaitJudgeInfo().getPrice()!=null){
            holder.priceText.setText(UrlBuilder.create().append("估价 :  ").append(bean.getWaitJudgeInfo().getPrice()).build());
        }else {
            holder.priceText.setText("估价 :  未要求估价");
        }
        // Whatever price text was set above, the price view is hidden for every row.
        holder.priceText.setVisibility(View.GONE);
        if(bean.getWaitJudgeInfo().getTruth()!=null){
            // Truth is a string. Exactly "true" counts as passed, any other non-null value as
            // failed, and null as no appraisal requested.
            if("true".equals(bean.getWaitJudgeInfo().getTruth())){
                holder.judgeResultText.setText(UrlBuilder.create().append("鉴定结果:  ").append("已通过").build());
            }else {
                holder.judgeResultText.setText(UrlBuilder.create().append("鉴定结果:  ").append("未通过").build());
            }
        }else {
            holder.judgeResultText.setText("鉴定结果:  未要求鉴定");
        }
        holder.judgeTimeText.setText(UrlBuilder.create().append("鉴定时间:  ").append(bean.getWaitJudgeInfo().getCreateTimeStr() ).build());
        holder.nameText.setText(UrlBuilder.create().append("鉴定人:  ").append(bean.getWaitJudgeInfo().getJudgeTempUserInfo().getNickName()).append(" ").build());
        GlideUtil.loadImage(context,bean.getCover()).centerCrop().into(holder.coverImage);
        holder.vipLevelImage.setImageResource(AppUtil.getVipIcon(bean.getWaitJudgeInfo().getJudgeTempUserInfo().getRank())) ;

        // A new JudgeClickListener is built on each bind so that it carries this holder. The
        // accept button is tagged with the request id, while the other three buttons carry the
        // whole bean.
        if(showActions){
            holder.judgeContainer.setVisibility(View.VISIBLE);
            JudgeClickListener judgeClickListener = new JudgeClickListener(holder);
            holder.acceptButton.setTag(bean.get_id());
            holder.correctButton.setTag(bean);
            holder.rejectButton.setTag(bean);
            holder.addPicButton.setTag(bean);
            holder.acceptButton.setOnClickListener(judgeClickListener);
            holder.correctButton.setOnClickListener(judgeClickListener);
            holder.rejectButton.setOnClickListener(judgeClickListener);
            holder.addPicButton.setOnClickListener(judgeClickListener);
        }else{
            holder.judgeContainer.setVisibility(View.GONE);
        }
        // The preview opens only when the images list is non-null, and the list is passed under
        // the "list" extra. With null images the tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImagePreviewActivity.class);
                if(bean.getImages()!=null){
                    intent.putStringArrayListExtra("list", bean.getImages());
                    context.startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return waitJudges==null?0:waitJudges.size();
    }

    /**
     * Forwards action-button clicks together with the holder it was built for, so the listener can
     * find the row. Clicks are dropped when no listener is set.
     */
    private class JudgeClickListener implements View.OnClickListener{
        private RecyclerView.ViewHolder holder;

        public JudgeClickListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v,holder);
            }
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        public TextView titleText;
        public ImageView coverImage;
        public TextView nameText;
        public TextView judgeResultText;
        public TextView judgeTimeText;
        public TextView priceText;
        public ImageView vipLevelImage;
        public View judgeContainer;
        public View correctButton;
        public View acceptButton;
        public View rejectButton;
        public View addPicButton;
        public TextView urgentBadge;

        public MyHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title);
            coverImage = (ImageView) itemView.findViewById(R.id.cover);
            nameText = (TextView) itemView.findViewById(R.id.name);
            judgeResultText = (TextView) itemView.findViewById(R.id.judge_result);
            judgeTimeText = (TextView) itemView.findViewById(R.id.judge_time);
            priceText = (TextView) itemView.findViewById(R.id.price);
            vipLevelImage = (ImageView) itemView.findViewById(R.id.vip_level);
            judgeContainer = itemView.findViewById(R.id.judge_container);
            correctButton = itemView.findViewById(R.id.correct);
            acceptButton = itemView.findViewById(R.id.accept);
            rejectButton = itemView.findViewById(R.id.reject);
            addPicButton = itemView.findViewById(R.id.addPic);
            urgentBadge = (TextView) itemView.findViewById(R.id.text_ji);
        }
    }
}
