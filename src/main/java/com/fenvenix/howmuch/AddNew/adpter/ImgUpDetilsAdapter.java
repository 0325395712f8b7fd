/*
 * Renders a strip of rule slots, each showing the taken photo or else the rule's cover, with the
 * rule name over a tinted band. A plus marker appears on slots flagged both isaddplus and
 * isonther, and slots marked ischose get a framed background. Taps post what 1 to the handler with
 * the live list as obj and the index under "pos". selectItem moves the ischose flag, and delete
 * either drops an isonther slot or clears its photo. The two update methods adopt a new list and
 * record a mode, first removing a trailing entry in some modes.
 */
package com.fenvenix.howmuch.AddNew.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesBean;
import com.fenvenix.howmuch.R;

import java.util.List;

public class ImgUpDetilsAdapter extends RecyclerView.Adapter {
    private Context context;
    private Handler handler;
    /**
     * Holds the last number or position passed to updateItemsWithMode or updateItemsByMode.
     */
    private int mode;
    private List<ClassifyRulesBean> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindHolder((ImgUpDetilsAdapter.MyHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ImgUpDetilsAdapter(Context context, Handler handler, List<ClassifyRulesBean> items) {
        this.context = context;
        this.handler=handler;
        this.items=items;
    }

    /**
     * When number is above 2, tests the entry at pos but removes the last entry; number 3 with
     * entry 1 flagged isonther drops the tail item. pos must index into the list. An empty list is
     * not adopted, while the mode is recorded either way.
     */
    public void updateItemsWithMode(List<ClassifyRulesBean> items, int number, int pos) {
        if (items.size()>0){
            if (number>2&&items.get(pos).isIsonther()) {
                items.remove(items.size()-1);
            }
            this.items = items;
            notifyDataSetChanged();
        }
        this.mode=number;


    }
    /**
     * Only position 3 trims, and only when the last entry itself is isonther; then 6 items become
     * 5. The incoming list is changed in place before it is adopted, and an empty list keeps the
     * old items.
     */
    public void updateItemsByMode(List<ClassifyRulesBean> items, int position){
        if (items.size()>0){
            if (position==3){
                if ( items.get(items.size() - 1).isIsonther()){
                    items.remove(items.size() - 1);
                }
            }
            this.items = items;
            notifyDataSetChanged();
        }
        this.mode=position;
    }


    public ImgUpDetilsAdapter.MyHolder createHolder(final ViewGroup parent, int viewType) {
        return new ImgUpDetilsAdapter.MyHolder(LayoutInflater.from(context).inflate(R.layout.item_imgdetils, parent, false));
    }

    public void bindHolder(final ImgUpDetilsAdapter.MyHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A taken photo takes precedence over the rule's cover; both go through the same center
        // crop and cross-fade.
        if (items.get(position).getTakephoto() != null) {
            Glide.with(context)
                    .load(items.get(position).getTakephoto())
                    .centerCrop()
                    .crossFade()
                    .into(holder.imageView);
        } else {
            Glide.with(context)
                    .load(items.get(position).getCover())
                    .centerCrop()
                    .crossFade()
                    .into(holder.imageView);
        }
        holder.descView.setText(items.get(position).getName());
        // Each value is ARGB with alpha in the top byte, so required rules get a band about 47%
        // opaque (0x77) and others one about 13% opaque (0x22).
        holder.descView.setBackgroundColor(items.get(position).isRequired() ? 0x77d1c0a5 : 0x22000000);
        if (items.get(position).getTakephoto() != null) {
            holder.deleteView.setVisibility(View.GONE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
        if (items.get(position).isIsaddplus() && items.get(position).isIsonther()) {
            holder.plusView.setVisibility(View.VISIBLE);
        } else {
            holder.plusView.setVisibility(View.GONE);
        }
        // Both branches set a background, so a recycled cell drops a previous item's frame.
        if (items.get(position).isIschose()){
            holder.containerLayout.setBackgroundResource(R.drawable.shape_biank);
        }else {
            holder.containerLayout.setBackgroundColor(Color.parseColor("#1A1A1A"));
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 1;
                // obj is the live items list, so the receiver can read or change the adapter's
                // data directly.
                msg.obj = items;
                Bundle bundle = new Bundle();
                bundle.putInt("pos", position);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (items==null){
            return 0;
        }
        return items.size();
    }

    /**
     * Clears ischose on every item and refreshes all rows, then sets it only at pos and refreshes
     * that row, leaving one framed slot; pos must be in range.
     */
    public void selectItem(int pos) {
        for (int i=0;i<items.size();i++){
            items.get(i).setIschose(false);
        }
        notifyDataSetChanged();
        items.get(pos).setIschose(true);
        notifyItemChanged(pos);
    }

    /**
     * Works on the list passed in: an isonther slot is removed outright, shifting later indices
     * down by one. Any other slot keeps its place and only loses its photo, so its cover shows
     * again. The refresh shows this only when itemslocals is the adapter's own list.
     */
    public void delete(int pos,List<ClassifyRulesBean> itemslocals) {
        if (itemslocals.get(pos).isIsonther()){
            itemslocals.remove(pos);
        }else {
            itemslocals.get(pos).setTakephoto(null);
        }
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView deleteView;
        private TextView titleView;
        private TextView descView;
        private ImageView plusView;
        private LinearLayout itemLayout;
        private FrameLayout containerLayout;
        /**
         * Looks up the views of item_imgdetils once per holder, so binding only sets their content
         * and listeners.
         */
        public MyHolder(View View) {
            super(View);
            imageView = (ImageView) View.findViewById(R.id.iv_img);
            deleteView = (ImageView) View.findViewById(R.id.iv_delete);
            titleView = (TextView) View.findViewById(R.id.text_bt);
            descView = (TextView) View.findViewById(R.id.tv_descrip);
            plusView = (ImageView) View.findViewById(R.id.img_jiahao);
            itemLayout = (LinearLayout) View.findViewById(R.id.lin_zong);
            containerLayout = (FrameLayout) View.findViewById(R.id.fl_container);
        }
    }
}
