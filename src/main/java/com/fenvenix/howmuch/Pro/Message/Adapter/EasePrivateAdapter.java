package com.fenvenix.howmuch.Pro.Message.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.util.DateUtils;
import com.fenvenix.howmuch.Common.Utils.ChatHelper;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This adapter lists chat conversations. A tap opens the chat, and a long press offers to delete
 * it.
 */
public class EasePrivateAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<EMConversation> conversations;

    public AlertDialog dialog;

    /**
     * The given list is used as is and replaces the current one, followed by a full refresh.
     */
    public void setConversations(List<EMConversation> conversations) {
        this.conversations = conversations;
        notifyDataSetChanged();
    }

    public EasePrivateAdapter(Context context) {
        this.context = context;
        conversations = new ArrayList<>();
    }

    public MyHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_ease,parent,false);
        return new MyHolder(view);
    }

    public void bindHolder(final MyHolder holder, final int position) {
        // The conversation and position are captured here at bind time. The click handlers and the
        // delete dialog use these captured values.
        final EMConversation conversation = conversations.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatHelper.getInstance().startChat(conversation.conversationId(),context);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteDialog(conversation,position);
                return true;
            }
        });

        String conversationId = conversation.conversationId();
        setUserName(conversationId,holder.nameView);
        loadAvatar(conversationId,holder.avatarView);

        // The badge is hidden when the count is zero so a recycled row does not keep an earlier
        // count.
        if (conversation.getUnreadMsgCount() > 0) {
            holder.unreadView.setVisibility(View.VISIBLE);
            holder.unreadView.setText(String.valueOf(conversation.getUnreadMsgCount()));
        } else
            holder.unreadView.setVisibility(View.GONE);

        // An empty conversation has no last message, so the digest and time are only filled when
        // at least one message exists.
        if(conversation.getAllMsgCount() != 0){
            EMMessage lastMessage = conversation.getLastMessage();
            String content = EaseCommonUtils.getMessageDigest(lastMessage, context);
            holder.descripView.setText(EaseSmileUtils.getSmiledText(context, content), TextView.BufferType.SPANNABLE);

            boolean notifyByText = false;
            if (notifyByText) {
                holder.descripView.setText(null);
            }

            holder.timeView.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
        }
    }

    /**
     * Nicknames are read from the "EaseUserName" prefs file, keyed by conversation id. If no
     * nickname is stored, the raw id is shown instead.
     */
    private void setUserName(String conversationId,TextView nameView){
        String nick = PrefsUtil.getPrefs(context,"EaseUserName").getString(conversationId,null);
        if(nick != null)
            nameView.setText(nick);
        else
            nameView.setText(conversationId);
    }

    /**
     * Avatar URLs come from the "EaseUserHeadUrl" prefs file. Both branches apply
     * GlideCircleTransform, so the remote image and the default head look alike.
     */
    private void loadAvatar(String conversationId,ImageView avatarView){
        String avatarStr = PrefsUtil.getPrefs(context,"EaseUserHeadUrl").getString(conversationId,null);
        if(avatarStr != null)
            Glide.with(context).load(avatarStr)
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarView);
        else
            Glide.with(context).load(R.drawable.circlehead)
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(avatarView);
    }

    private void showDeleteDialog(final EMConversation conversation, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否删除该聊天？");

        // The negative button carries the confirm label and the positive button carries cancel.
        // Confirming clears the conversation's messages and then removes its row by the captured
        // position.
        builder.setNegativeButton("确认删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                conversation.clearAllMessages();
                conversations.remove(position);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The last created dialog is kept in a public field.
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView unreadView,nameView;
        public TextView descripView;
        public TextView timeView;

        public MyHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.headimg);
            unreadView = (TextView) itemView.findViewById(R.id.unread_msg_number);
            nameView = (TextView) itemView.findViewById(R.id.name);
            descripView = (TextView) itemView.findViewById(R.id.descrip);
            timeView = (TextView) itemView.findViewById(R.id.time);
        }
    }

    /**
     * Creation and binding are delegated to inflateHolder and bindHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MyHolder) holder, position);
    }
}
