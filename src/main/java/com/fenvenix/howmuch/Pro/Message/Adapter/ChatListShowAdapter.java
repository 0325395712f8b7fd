/*
 * Shows chat conversations in a RecyclerView, one row per ChatListBean, with avatar, name, last
 * message and a count badge. The list is filled by setItems or extended by appendItems. Each bind
 * wires its row: a tap starts IsHxLoginActivity with the row's IM id and agent username, while a
 * long press asks for confirmation, deletes the conversation through ChatClient and posts message
 * 333 to the Handler given at construction. The adapter never removes the row itself, so
 * refreshing after a deletion is left to that Handler's owner.
 */
package com.fenvenix.howmuch.Pro.Message.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.ChatClient;
import com.fenvenix.howmuch.Bean.Message.ChatListBean;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.Pro.KeFu.view.IsHxLoginActivity;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class ChatListShowAdapter extends RecyclerView.Adapter<ChatListShowAdapter.MyHolder>{


    public Context context;
    public List<ChatListBean> items;
    /**
     * Receives what=333 after each confirmed deletion.
     */
    private Handler handler;

    public ChatListShowAdapter(Context context,  Handler handler){
        this.context=context;
        items=new ArrayList<>();
        this.handler=handler;
    }

    /**
     * Keeps the caller's list by reference, so later appendItems calls add into that same list
     * object.
     */
    public void setItems(List<ChatListBean> items){
        this.items=items;
        notifyDataSetChanged();
    }

    /**
     * A null or empty argument is ignored and nothing is notified.
     */
    public void appendItems(List<ChatListBean> items){
        if(items!=null&&items.size()>0){
            int position=this.items.size();
            for(ChatListBean bean:items){
                this.items.add(bean);
            }
            // position holds the size before appending, so the range starts at the old end: 5 existing
            // plus 3 new notifies (5, 3).
            notifyItemRangeInserted(position, items.size());
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_lists,parent,
                false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final ChatListBean bean=items.get(position);
        if(!TextUtils.isEmpty(bean.getKfHeadUrl())) {
            if(!bean.getKfHeadUrl().startsWith("http")){
                Glide.with(context).load("http:"+bean.getKfHeadUrl()).into(holder.avatarView);
            }else {
                Glide.with(context).load(bean.getKfHeadUrl()).into(holder.avatarView);
            }
        }else{
            Glide.with(context).load(R.mipmap.app_icon).transform(
                    new GlideCircleTransform(context)).into(holder.avatarView);
        }
        // A count of 3 shows "3"; zero or a negative count hides the badge with GONE, so it takes
        // no space in the row.
        if(bean.getNumber()>0) {
            holder.numberView.setText("" + bean.getNumber());
            holder.numberView.setVisibility(View.VISIBLE);
        }else{
            holder.numberView.setVisibility(View.GONE);
        }
        holder.nameView.setText(bean.getKfName());
        holder.lastMsgView.setText(bean.getLastMsg());
        // Listeners are set again on every bind, so recycled rows always act on the bean at their
        // current position.
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(context);

                builder.setMessage("是否确认删除会话记录");

                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The conversation is deleted as soon as the user confirms, before the
                        // Handler is told.
                        ChatClient.getInstance().chatManager().deleteConversation(bean.getImId(),false);
                        Message message=new Message();
                        message.what=333;
                        handler.sendMessage(message);
                    }
                });
                // Cancel needs no action because the dialog closes itself.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();

                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hxID=bean.getImId();
                String kfID=bean.getAgentUsername();
                Intent intent = new Intent();
                // Apart from the two ids, every extra is the same for all rows.
                intent.putExtra("img_selected", 0);
                intent.putExtra("message_to", 2);
                intent.putExtra("ordernumber", "-100");
                intent.putExtra("hxID", hxID);
                intent.putExtra("kfID", kfID);
                intent.setClass(context, IsHxLoginActivity.class);
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        // Guards against a list that was replaced with null through setItems.
        if(items!=null){
            return items.size();
        }else{
            return 0;
        }
    }

    /**
     * Looks up the row's child views once when the row is inflated from item_chat_lists, so
     * binding only sets values on them.
     */
    public class MyHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public TextView lastMsgView;
        public ImageView avatarView;
        public LinearLayout itemLayout;
        public TextView numberView;
        public MyHolder(View itemView) {
            super(itemView);
            nameView= (TextView) itemView.findViewById(R.id.text_name);
            lastMsgView= (TextView) itemView.findViewById(R.id.text_lastmsg);
            avatarView= (ImageView) itemView.findViewById(R.id.img_img);
            itemLayout= (LinearLayout) itemView.findViewById(R.id.lin_item);
            numberView= (TextView) itemView.findViewById(R.id.text_nubmer);
        }
    }


}
