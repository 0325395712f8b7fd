/*
 * Lists comment replies newest first, and each row shows the author avatar, name, VIP badge, date,
 * praise count and text. When a reply targets another user, the text gets a leading "回复 name:"
 * prefix. setReplies replaces the list, addReply puts one reply on top and addReplies appends a
 * page at the bottom. Each of them refreshes the whole list. Taps on the row, the report label and
 * the avatar all go to one optional OnReplyClickListener, which tells them apart by the view it
 * receives and that view's tag.
 */
package com.fenvenix.howmuch.Pro.Home.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Home.UserReplyBean;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.Common.util.PraiseHelper;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class PinglunAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context ;
    /**
     * The list starts empty, so addReply and addReplies work before any setReplies call.
     */
    private List<UserReplyBean> replies = new ArrayList<>();
    private OnReplyClickListener listener;

    public PinglunAdapter(Context context) {
        this.context = context ;
    }

    /**
     * Index 0 puts a newly posted reply at the top of the list.
     */
    public void addReply(UserReplyBean bean){
        if (replies == null) {
            replies = new ArrayList<>();
            replies.add(bean);
        }else {
            replies.add(0,bean);
        }
        notifyDataSetChanged();
    }
    public void setReplies(List<UserReplyBean> replies) {
        // Null or empty input is ignored and the current list is kept, so this method cannot clear
        // the list.
        if (replies == null || replies.size() <= 0)
            return;
        // The caller's list object itself is kept, so later addReply and addReplies calls add to
        // that same list.
        this.replies = replies;
        notifyDataSetChanged();
    }

    /**
     * New replies go to the end in their given order, and a non-null empty list still triggers a
     * full refresh.
     */
    public void addReplies(List<UserReplyBean> replies){
        if (replies != null) {
            for (UserReplyBean bean : replies) {
                this.replies.add(bean);
            }
            notifyDataSetChanged();
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PinglunHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_pinglun,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            UserReplyBean bean = replies.get(position);

            // One listener per bind is shared by the row container, the report label and the
            // avatar container. The first two are tagged with the bean and the avatar container
            // with the user id, so the receiver must check which view it got before casting the
            // tag. The private-message view is made INVISIBLE rather than GONE, so it keeps its
            // space.
            ReplyClickListener clickListener = new ReplyClickListener(holder);
            ((PinglunHolder) holder).container.setTag(bean);
            ((PinglunHolder) holder).container.setOnClickListener(clickListener);
            ((PinglunHolder) holder).reportView.setTag(bean);
            ((PinglunHolder) holder).reportView.setOnClickListener(clickListener);
            ((PinglunHolder) holder).privateMsg.setVisibility(View.INVISIBLE);
            ((PinglunHolder) holder).headImgContainer.setTag(bean.getUid());
            ((PinglunHolder) holder).headImgContainer.setOnClickListener(clickListener);
            // Both comment lists (PinglunListActivity, PinglunActivity) use this adapter. No callback
            // is passed, so the bean's praise fields are not updated here.
            PraiseHelper.getInstance().bindReplyPraiseClick(((PinglunHolder)holder).zanContainer, (Activity)context, bean.get_id(), null);
            ((PinglunHolder) holder).nameView.setText(bean.getNickName());
            if (bean.getAtUser() != null) {
                // beginLen is the length of the "回复 name:" prefix, which is built the same way as
                // the start of the full text below, so the two must change together. For a
                // nickname "Tom" it is 3 + 3 + 1 = 7.
                int beginLen = UrlBuilder.create()
                        .append("回复 ")
                        .append(bean.getAtUser().getNickName())
                        .append(":").build().length();
                AppUtil.setEmojiTextRes(((PinglunHolder) holder).contentView, beginLen, UrlBuilder.create()
                        .append("回复 ")
                        .append(bean.getAtUser().getNickName())
                        .append(":")
                        .append(bean.getContents())
                        .build(), context);
            } else {
                AppUtil.setEmojiText(((PinglunHolder) holder).contentView,bean.getContents(),context);
            }

            ((PinglunHolder) holder).dateView.setText(bean.getDate());

            ((PinglunHolder) holder).praisesView.setText(String.valueOf(bean.getPraises()));

            if (bean.isPraised()) {
                ((PinglunHolder) holder).praiseIcon.setImageResource(R.mipmap.zan_red);
            } else {
                ((PinglunHolder) holder).praiseIcon.setImageResource(R.mipmap.zan_gray);
            }
        // A resource id of 0 means no VIP badge for this rank, so the view is hidden instead of
        // showing a stale image from a recycled row.
        int resid = AppUtil.getVipIcon(bean.getRank());
        if (resid == 0) {
            ((PinglunHolder) holder).vipLevel.setVisibility(View.GONE);
        } else {
            ((PinglunHolder) holder).vipLevel.setVisibility(View.VISIBLE);
            ((PinglunHolder) holder).vipLevel.setImageResource(resid);
        }
            GlideUtil.loadImage(context,bean.getHeadImg()).error(R.mipmap.circlehead).transform(new GlideCircleTransform(context)).into(((PinglunHolder) holder).headImg);

    }

    @Override
    public int getItemCount() {
        // The null guard keeps the count at 0 if the list was never set.
        return replies==null?0:replies.size();
    }

    public void setListener(OnReplyClickListener listener) {
        this.listener = listener;
    }

    /**
     * The holder is kept rather than a position, so the receiver can read the holder's current
     * position at click time, after inserts at the top have shifted rows.
     */
    private class ReplyClickListener implements View.OnClickListener {
        private RecyclerView.ViewHolder holder ;
        public ReplyClickListener(RecyclerView.ViewHolder holder) {
            this.holder = holder ;
        }

        @Override
        public void onClick(View v) {
            if (PinglunAdapter.this.listener != null) {
                listener.onItemClick(v, holder);
            }
        }
    }

    public class PinglunHolder extends RecyclerView.ViewHolder {
        public ImageView headImg, praiseIcon, vipLevel;
        public TextView dateView, nameView, contentView, praisesView, reportView;
        public View line, container, headImgContainer, zanContainer, privateMsg;
        public PinglunHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.name);
            reportView = (TextView)itemView.findViewById(R.id.jubao);
            contentView = (TextView)itemView.findViewById(R.id.descrip);
            praisesView = (TextView)itemView.findViewById(R.id.praises);
            dateView = (TextView)itemView.findViewById(R.id.date);
            vipLevel = (ImageView)itemView.findViewById(R.id.vip_level);
            headImg = (ImageView)itemView.findViewById(R.id.headimg);
            praiseIcon = (ImageView)itemView.findViewById(R.id.dianzan);
            line = itemView.findViewById(R.id.line);
            container = itemView.findViewById(R.id.container);
            headImgContainer = itemView.findViewById(R.id.headimg_container);
            zanContainer = itemView.findViewById(R.id.zan_container);
            privateMsg = itemView.findViewById(R.id.sixin);
        }
    }

    public interface OnReplyClickListener {
        void onItemClick(View v, RecyclerView.ViewHolder holder);
    }
}
