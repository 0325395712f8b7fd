/*
 * Shows a chat conversation as a list in which each message fills either the "mine" view or the
 * "from" view, chosen by whether its sender id matches the current user id given at construction.
 * Older messages are put on top with prependNotifies, and new ones go at the bottom with
 * addNotify. Both change the list passed to the constructor in place and announce each inserted
 * row.
 */
package com.fenvenix.howmuch.Pro.Message.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Message.ChatsBean;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.R;

import java.util.List;

public class SendMessageAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ChatsBean.ChatBean.NotifiesBean> notifies;
    private int currentUid;

    public SendMessageAdapter(Context context, int currentUid, List<ChatsBean.ChatBean.NotifiesBean> notifies) {
        this.context = context;
        this.currentUid = currentUid;
        this.notifies = notifies;
    }

    /**
     * 列表插入头部
     * @param list
     */
    public void prependNotifies(List<ChatsBean.ChatBean.NotifiesBean> list) {
        if (list != null && list.size() > 0) {
            // Walks the batch from last to first, inserting each at the top so that the final
            // order matches the batch. For example, with existing [C] and batch [A, B], inserting
            // B gives [B, C], then inserting A gives [A, B, C].
            for (int index = list.size() - 1; index >= 0; index --) {
                ChatsBean.ChatBean.NotifiesBean notifiesBean = list.get(index);
                notifies.add(0, notifiesBean);
                notifyItemInserted(0);
            }
        }
    }

    /**
     * 添加
     * @param notify
     */
    public void addNotify(ChatsBean.ChatBean.NotifiesBean notify) {
        // The old size is the index the new message lands at.
        int position = notifies.size();
        notifies.add(notify);
        notifyItemInserted(position);
    }

    public ChatsHolder createHolder(ViewGroup parent, int viewType) {
        return new ChatsHolder(LayoutInflater.from(context).inflate(R.layout.item_message_reply, parent, false));
    }

    public void bindHolder(ChatsHolder holder, int position) {
        // Both views get their visibility set on every bind because holders are recycled and may
        // have shown the other sender before.
        ChatsBean.ChatBean.NotifiesBean notifiesBean = notifies.get(position);

        // 时间
        holder.dateView.setText(notifiesBean.getTime());

        // 哪一条
        if (notifiesBean.getFromUid() == currentUid) {
            // 当前
            holder.fromView.setVisibility(View.GONE);
            holder.mineView.setVisibility(View.VISIBLE);
            // 添加内容
            AppUtil.setEmojiText(holder.mineView, notifiesBean.getNotice(), context);
        } else {
            // Messages from anyone else go in the "from" view.
            holder.fromView.setVisibility(View.VISIBLE);
            holder.mineView.setVisibility(View.GONE);
            // 添加内容
            AppUtil.setEmojiText(holder.fromView, notifiesBean.getNotice(), context);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when no list was given.
        return (notifies == null) ? 0 : notifies.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ChatsHolder.
        bindHolder((ChatsHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    /**
     * 聊天内容
     */
    public class ChatsHolder extends RecyclerView.ViewHolder {
        public TextView dateView, mineView, fromView;

        public ChatsHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.date);
            mineView = (TextView) itemView.findViewById(R.id.mine);
            fromView = (TextView) itemView.findViewById(R.id.from);
        }
    }
}
