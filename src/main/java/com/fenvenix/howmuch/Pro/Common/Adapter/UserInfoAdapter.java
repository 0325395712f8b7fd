/*
 * Shows ItemDetailBean cards in a RecyclerView laid out two columns wide, each with a cover whose
 * height follows the cover's aspect ratio. items and heights are parallel lists: setItems rebuilds
 * both, addItems appends to both, and binding reads the height at the same position. heights is
 * created only by setItems, so setItems must run before addItems or any bind. Clicks on a card go
 * to an optional OnItemClickListener together with the adapter position.
 */
package com.fenvenix.howmuch.Pro.Common.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvenix.howmuch.Bean.ItemDetailBean;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class UserInfoAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ItemDetailBean> items;
    private List<Integer> heights;
    private int itemWidth;
    private OnItemClickListener itemClickListener;

    public List<ItemDetailBean> getItems() {
        return items;
    }

    public void setItems(List<ItemDetailBean> items) {
        // Heights are computed from the argument, so a null or empty list yields an empty heights
        // list that matches the empty items list.
        this.heights = computeHeights(items);
        if (items != null && items.size() > 0) {
            // The given list is kept by reference, and addItems later appends to that same list.
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void addItems(List<ItemDetailBean> items) {
        if (items != null && items.size() > 0) {
            int count = this.items.size();
            for (ItemDetailBean item: items) {
                this.items.add(item);
                heights.add(computeHeight(item));
            }
            // Only the appended range is announced, so rows already on screen are not rebound.
            notifyItemRangeInserted(count, items.size());
        }
    }

    public UserInfoAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // The column width for two columns with four 10 dp gaps; for example, (1080 − 4 × 30) / 2
        // = 480 px at a density of 3.
        itemWidth = (ScreenUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 10.0F) * 4) / 2;
    }

    private List<Integer> computeHeights(List<ItemDetailBean> items) {
        List<Integer> heights = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (ItemDetailBean item : items) {
                heights.add(computeHeight(item));
            }
        }
        return heights;
    }

    public MyViewHolder createMyViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_userinfo, null));
    }

    public void bindMyViewHolder(MyViewHolder holder, int position) {
        ItemDetailBean item = items.get(position);

        // Setting the height before the image loads gives the cell its final size up front; the
        // layout params object is changed in place.
        holder.coverImage.getLayoutParams().height = heights.get(position);

        String path = item.getCover();
        // The container's tag remembers the last path loaded into this holder, so rebinding the
        // same cover skips a reload. A recycled holder showing another path loads the new cover
        // and updates the tag.
        Object oldPath = holder.coverContainer.getTag();
        if (oldPath != null) {
            if (!path.equals((String) oldPath)) {
                Glide.with(context).load(path)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new GlideUtil.ScaleTypeTarget(holder.coverImage));
                holder.coverContainer.setTag(path); // 设置路径
            }
        } else {
            Glide.with(context).load(path)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new GlideUtil.ScaleTypeTarget(holder.coverImage));
            holder.coverContainer.setTag(path); // 设置路径
        }

        String title = UrlBuilder.create()
                .append("#")
                .append(item.getClassName())
                .append("#")
                .append(item.getTitle())
                .build();
        // The title reads "#class#title" and is set as SPANNABLE so its spans can be changed after
        // it is set.
        holder.titleText.setText(title, TextView.BufferType.SPANNABLE);

        holder.descripText.setText(item.getSummary());

        // Complete items hide the mark; otherwise isTruth chooses between the right-half and
        // wrong-half images.
        if (item.isComplete()) {
            holder.jianMark.setVisibility(View.GONE);
        } else {
            if (item.isTruth()) {
                holder.jianMark.setVisibility(View.VISIBLE);
                holder.jianMark.setImageResource(R.mipmap.jianding_right_half);
            } else {
                holder.jianMark.setVisibility(View.VISIBLE);
                holder.jianMark.setImageResource(R.mipmap.jianding_wrong_half);
            }
        }

        // Style 1 shows only the jian panel, 2 only the gu panel, 3 both and 0 neither. Any other
        // value leaves the panels as the recycled view had them.
        switch (item.getStyle()) {
            case 0:
                holder.panelGuImage.setVisibility(View.GONE);
                holder.panelJianImage.setVisibility(View.GONE);
                break;
            case 1:
                holder.panelGuImage.setVisibility(View.GONE);
                holder.panelJianImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.panelGuImage.setVisibility(View.VISIBLE);
                holder.panelJianImage.setVisibility(View.GONE);
                break;
            case 3:
                holder.panelGuImage.setVisibility(View.VISIBLE);
                holder.panelJianImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMyViewHolder((MyViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int computeHeight(ItemDetailBean item) {
        // Scales the column width by the cover's height-to-width ratio in doubles before
        // truncating to an int; for example, a width of 480 and a 600 × 800 cover give 480 × 800 /
        // 600 = 640 px.
        return (int) (itemWidth * 1d * (item.getCoverInfo().getH() * 1d / item.getCoverInfo().getW()));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView coverImage;
        public TextView titleText;
        public TextView descripText;
        public View lineView;
        public View coverContainer;
        public ImageView panelJianImage;
        public ImageView panelGuImage;
        public ImageView jianMark;

        public MyViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.cover);
            titleText = (TextView) itemView.findViewById(R.id.title);
            descripText = (TextView) itemView.findViewById(R.id.descrip);
            lineView = itemView.findViewById(R.id.line);
            coverContainer = itemView.findViewById(R.id.cover_container);
            panelGuImage = (ImageView) itemView.findViewById(R.id.panel_gu);
            panelJianImage = (ImageView) itemView.findViewById(R.id.panel_jian);
            jianMark = (ImageView) itemView.findViewById(R.id.jian);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition() returns RecyclerView.NO_POSITION when the holder is no
                // longer bound to a row.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
