/*
 * Shows one photo slot per ClassifyRulesBean rule, with the taken photo if present or else the
 * rule's cover, center-cropped and rounded. A slot gets a required tag if its rule is required,
 * delete controls if it holds a photo, and a plus marker if it is the last slot. A tap on the slot
 * posts what 1 to the handler and a tap on the delete area posts what 2, each with the whole items
 * list as obj and the slot index under "pos". delete and removeItem change the data afterwards,
 * and checkAllUpdated reports whether every required slot has a photo.
 */
package com.fenvenix.howmuch.AddNew.adpter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesBean;
import com.fenvenix.howmuch.Common.Views.GlideRoundTransform;
import com.fenvenix.howmuch.R;

import java.util.List;

public class ImgUpAdapter extends RecyclerView.Adapter {
    private Context context;
    private Handler handler;
    /**
     * Null until setItems receives a non-empty list; held by reference, so delete edits the
     * caller's rule objects in place.
     */
    private List<ClassifyRulesBean> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImgUpAdapter.MyHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ImgUpAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler=handler;
    }

    /**
     * An empty list is ignored, keeping the previous items and skipping the refresh; a null
     * argument throws on size().
     */
    public void setItems(List<ClassifyRulesBean> items) {
        if (items.size()>0){
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public ImgUpAdapter.MyHolder createHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.img_up_adapter, parent, false));
    }

    public void bindHolder(final ImgUpAdapter.MyHolder holder, final int position) {
        // The photo the camera took for the slot, else the rule's example cover.
        String url = items.get(position).getTakephoto() != null ? items.get(position).getTakephoto() : items.get(position).getCover();
        // CenterCrop runs before GlideRoundTransform, so the rounding, with 12 as its constructor
        // argument, is applied to the already cropped bitmap.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, 12)})
                .into(holder.imageView);

        // Each visibility check sets both states because holders are recycled and would otherwise
        // keep a previous slot's tags and buttons.
        if (items.get(position).isRequired()){
            holder.titleView.setVisibility(View.VISIBLE);
        }else {
            holder.titleView.setVisibility(View.GONE);
        }
        // A non-null takephoto marks a filled slot, the same test checkAllUpdated uses.
        if (items.get(position).getTakephoto() != null){
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.ljLayout.setVisibility(View.VISIBLE);
        }else {
            holder.deleteView.setVisibility(View.GONE);
            holder.ljLayout.setVisibility(View.GONE);
        }
        holder.descView.setText(items.get(position).getName());
        // Only the last slot shows the plus marker; with 5 items, position 4 shows it and
        // positions 0 to 3 hide it.
        if (position ==items.size()-1){
            holder.plusView.setVisibility(View.VISIBLE);
        }else {
            holder.plusView.setVisibility(View.GONE);
        }
        holder.totalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what 1 marks a tap on the slot; obj is the live items list rather than a copy,
                // so the receiver sees and can change the adapter's data.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = items;
                Bundle bundle = new Bundle();
                bundle.putInt("pos", position);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
        // ljLayout is visible only when the slot holds a photo, so what 2 is sent only for filled
        // slots.
        holder.ljLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 2;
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
     * True when no required rule lacks a photo, so an empty list or one without required rules
     * gives true; throws if setItems has not yet stored a list.
     */
    public boolean checkAllUpdated() {
        boolean allUpdated = true;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isRequired()) {
                if (items.get(i).getTakephoto() == null) {
                    allUpdated = false;
                }
            }
        }
        return allUpdated;
    }

    /**
     * Restores the cover and name at pos from originalRules and clears the photo, so the slot
     * shows its example again; originalRules must be index-aligned with items and hold at least
     * pos+1 entries.
     */
    public void delete(int pos,List<ClassifyRulesBean> originalRules) {
        items.get(pos).setCover(originalRules.get(pos).getCover());
        items.get(pos).setName(originalRules.get(pos).getName());
        items.get(pos).setTakephoto(null);
        notifyDataSetChanged();
    }

    /**
     * Removes from the list passed in, not from items, so this adapter's rows change only when
     * rules is the same list object as items.
     */
    public void removeItem(int pos,List<ClassifyRulesBean> rules) {
        rules.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, so edits by the caller change what this adapter shows after
     * the next refresh.
     */
    public List<ClassifyRulesBean> getItems() {
        return items;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView deleteView;
        private TextView titleView;
        private TextView descView;
        private ImageView plusView;
        private LinearLayout totalLayout;
        private LinearLayout ljLayout;
        public MyHolder(View View) {
            super(View);
            imageView = (ImageView) View.findViewById(R.id.iv_img);
            deleteView = (ImageView) View.findViewById(R.id.iv_delete);
            titleView = (TextView) View.findViewById(R.id.text_bt);
            descView = (TextView) View.findViewById(R.id.tv_descrip);
            plusView = (ImageView) View.findViewById(R.id.img_jiahao);
            totalLayout = (LinearLayout) View.findViewById(R.id.lin_zong);
            ljLayout = (LinearLayout) View.findViewById(R.id.lin_lj);
        }
    }
}
