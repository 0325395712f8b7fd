/*
 * Shows a list of appraisal items, each with a cover image, creation time, a "#class#title"
 * description, a price, a reward count and a verdict icon, plus an optional accept label. Tapping
 * a row opens DetailNewActivity with that item's id. setItems replaces the whole list and redraws
 * it, while addItems appends a page and notifies only the new range. bindItem compares the cover
 * URL against a tag on the cover container, so a recycled holder reloads its image only when the
 * URL changes. All cover images share one height, computed once in the constructor.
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

import com.fenvenix.howmuch.Bean.Mine.CertifiedBean;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.Pro.Home.View.DetailNewActivity;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 鉴定
 */

public class MyZdApprItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CertifiedBean.ItemsBean> items;
    /**
     * Computed once as half the screen width minus 15dp. For example, on a 1080px-wide screen
     * where dp2px returns 45 for 15dp, every cover gets a height of 540 - 45 = 495px.
     */
    private int imageHeight;
    /**
     * bindItem touches acceptView only when this is true. Otherwise the label keeps whatever
     * visibility the layout gives it.
     */
    private boolean showAccept = false;

    public MyZdApprItemAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        imageHeight = ScreenUtil.getScreenWidth(context) / 2 - DensityUtil.dp2px(context, 15.0F);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches the view itself.
     */
    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_myappraisal, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The null check is needed because setItems stores whatever reference it is given,
        // including null.
        return items == null ? 0 : items.size();
    }

    /**
     * Keeps the caller's list reference rather than a copy, and redraws every row. Passing null
     * yields an item count of 0.
     */
    public void setItems(List<CertifiedBean.ItemsBean> items) {
        this.items = items;

        this.notifyDataSetChanged();
    }

    /**
     * Null or empty pages are ignored. Otherwise items are appended to the current list, which is
     * created first if setItems left it null. The range notification starts at the old size, so
     * with 10 existing items and 5 new ones, positions 10 to 14 are inserted.
     */
    public void addItems(List<CertifiedBean.ItemsBean> items) {
        if (items != null && items.size() > 0) {
            if (this.items == null) this.items = new ArrayList<>();
            int position = this.items.size();
            for (CertifiedBean.ItemsBean bean : items) {
                this.items.add(bean);
            }
            this.notifyItemRangeInserted(position, items.size());
        }
    }

    /**
     * The click listener is re-created on every bind so that it captures this position's item. A
     * recycled holder therefore never opens the detail page of an item it showed earlier.
     */
    public void bindItem(MyViewHolder holder, int position) {
        final CertifiedBean.ItemsBean item = items.get(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailNewActivity.class);
                intent.putExtra("aId", item.get_id());
                context.startActivity(intent);
            }
        });
        holder.createTime.setText(item.getTime());
        // set cover image
        holder.coverImage.getLayoutParams().height = imageHeight;
        // The container's tag remembers the cover URL last loaded into this holder. An image load
        // starts only on the first bind or when the URL differs, which avoids reloading the same
        // image when a row is rebound.
        if (holder.coverContainer.getTag() == null) {
            holder.coverContainer.setTag(item.getCover());
            GlideUtil.loadImage(context, item.getCover()).into(holder.coverImage);
        } else {
            if (!holder.coverContainer.getTag().equals(item.getCover())) {
                holder.coverContainer.setTag(item.getCover());
                GlideUtil.loadImage(context, item.getCover()).into(holder.coverImage);
            }
        }
        // set description
        holder.description.setText(UrlBuilder.create().append("#").append(item.getClassName()).append("#").append(item.getTitle()).build());
        // set price
        holder.price.setText(UrlBuilder.create().appendFloat(item.getPrice()).build());
        // set reward count
        holder.rewardCount.setText(String.valueOf(item.getReward()));
        // set jian icon
        String truth = item.getTruth();
        // The icon is made visible first because a recycled holder may still be GONE from an
        // earlier row. An infoState of -2 takes precedence over truth. Truth is matched as the
        // exact strings "true" and "false", so a null or any other value hides the icon.
        holder.authIcon.setVisibility(View.VISIBLE);
        if (item.getInfoState() == -2)
            holder.authIcon.setImageResource(R.mipmap.jianding_cannot);
        else if ("true".equals(truth))
            holder.authIcon.setImageResource(R.mipmap.jianding_right);
        else if ("false".equals(truth))
            holder.authIcon.setImageResource(R.mipmap.jianding_wrong);
        else holder.authIcon.setVisibility(View.GONE);
        // set accept ui
        if (showAccept) {
            // The label reads "未采纳" when isHaveJudge is true and "采纳" otherwise.
            holder.acceptView.setVisibility(View.VISIBLE);
            if (item.isHaveJudge())
                holder.acceptView.setText("未采纳");
            else holder.acceptView.setText("采纳");
        }
    }

    /**
     * Looks up each child view once per inflated row. The fields are public so that bindItem can
     * fill them directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView acceptView;
        public TextView createTime;
        public ImageView coverImage;
        public View coverContainer;
        public ImageView authIcon;
        public TextView description;
        public TextView price;
        public TextView rewardCount;
        public View container;

        public MyViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.cover);
            authIcon = (ImageView) itemView.findViewById(R.id.jian);
            createTime = (TextView) itemView.findViewById(R.id.createtime);
            price = (TextView) itemView.findViewById(R.id.price);
            description = (TextView) itemView.findViewById(R.id.descrip);
            acceptView = (TextView) itemView.findViewById(R.id.accept);
            rewardCount = (TextView) itemView.findViewById(R.id.zan);
            container = itemView.findViewById(R.id.container);
            coverContainer = itemView.findViewById(R.id.cover_container);
        }
    }
}
