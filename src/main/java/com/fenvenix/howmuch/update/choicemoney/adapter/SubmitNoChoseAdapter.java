/*
 * Lists the non-top charge options as rows with a note, a hint, a price and a chosen or unchosen
 * icon, and reports taps through a Handler. A tap sends message 222 carrying the row's position.
 * setItems replaces the list and redraws every row, which is how new chosen states reach the
 * screen. Items marked top are not drawn here, but their rows still send tap messages.
 */
package com.fenvenix.howmuch.update.choicemoney.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.update.choicemoney.bean.SubmitMoneyBean;

import java.util.List;

public class SubmitNoChoseAdapter extends RecyclerView
        .Adapter<SubmitNoChoseAdapter.MyHolder> {

    private Context context;
    private List<SubmitMoneyBean.Items> items;
    private Handler handler;

    public SubmitNoChoseAdapter(Context context, List<SubmitMoneyBean.Items> items,Handler handler) {
        super();
        this.context = context;
        this.items = items;
        this.handler = handler;
    }
    /**
     * Swaps in a new list and rebinds all rows, so each click listener is rebuilt with a current
     * position.
     */
    public void setItems(List<SubmitMoneyBean.Items> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView descView;
        private TextView moneyView;
        private ImageView checkIcon;
        private LinearLayout contentLayout;
        private View lastDivider;
        private RelativeLayout relativeContent;
        public MyHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.text_name);
            descView = (TextView) view.findViewById(R.id.text_show);
            moneyView = (TextView) view.findViewById(R.id.text_addmoney);
            checkIcon = (ImageView) view.findViewById(R.id.img_chose);
            contentLayout = (LinearLayout) view.findViewById(R.id.lin_content);
            relativeContent = (RelativeLayout) view.findViewById(R.id.rel_content);
            lastDivider = view.findViewById(R.id.view_last);
        }
    }
    public MyHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.submit_no_adapter,parent,false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }
    @SuppressLint("WrongConstant")
    public void bindHolder(final MyHolder holder, @SuppressLint("RecyclerView") final int position){
        SubmitMoneyBean.Items item = items.get(position);
      // Cleared first so that an early return below leaves no listener from the row this recycled
      // holder showed before.
      holder.contentLayout.setOnClickListener(null);
      if(item == null){
          return;
      }
      // Only non-top items fill the views; a top item keeps whatever text and icon the recycled
      // holder last held, then still gets a click listener below.
      if(!item.isTop()){
          if(item.getServiceItems() == null){
              return;
          }
          // Name and description come from the first service item's note and hint, with fixed
          // fallback texts when either is null.
          if(item.getServiceItems().get(0).getNote() != null){
              holder.nameView.setText(item.getServiceItems().get(0).getNote());
          }else{
              holder.nameView.setText("空的加急鉴定");
          }
          if(item.getServiceItems().get(0).getHint() != null){
              holder.descView.setText(item.getServiceItems().get(0).getHint());
          }else{
              holder.descView.setText("空的描述");
          }

          holder.moneyView.setText(""+item.getMoney());

          if(item.isChosen()){
              holder.checkIcon.setImageResource(R.mipmap.ic_chose_y);
          }else{
              holder.checkIcon.setImageResource(R.mipmap.ic_chose_nn);
          }

          // The divider is hidden only under the last row; both branches set visibility because a
          // reused holder may carry either state.
          if(position == items.size()-1){
              holder.lastDivider.setVisibility(View.GONE);
          }else{
              holder.lastDivider.setVisibility(View.VISIBLE);
          }
      }
      holder.contentLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // what = 222 tells the handler which list was tapped; obj is the boxed position
              // captured when the row was bound.
              Message message = new Message();
              message.what = 222;
              message.obj = position;
              handler.sendMessage(message);
          }
      });
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(MyHolder holder, @SuppressLint("RecyclerView") int position) {
        bindHolder(holder,position);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
