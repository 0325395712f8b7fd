/*
 * Shows a list of followed users in a RecyclerView. Each row gets a circular avatar, a nickname, a
 * motto and an optional VIP badge with crown. When the adapter is built with show set to true,
 * each row also gets a follow toggle. setItems replaces the list and addItems appends to it, and
 * both skip null or empty input. Row taps and toggle taps both go to the single onClick, which
 * hands the tapped view to the registered OnItemClickListener. The row position is kept in that
 * view's tag and is the only row data the listener receives.
 */
package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Mine.ConcernUserBean;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.Pro.Base.View.OnItemClickListener;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descrip: 关注 列表
 */
public class MyConcernItemAdapter extends RecyclerView.Adapter<MyConcernItemAdapter.MyHolder> implements View.OnClickListener {

    private Context context;
    private List<ConcernUserBean> items;
    /**
     * Fixed at construction; bindHolder reads it to decide whether the follow toggle is shown and
     * given a click listener.
     */
    private boolean showConcern;

    private OnItemClickListener clickListener;

    public List<ConcernUserBean> getItems() {
        return items;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public MyConcernItemAdapter(Context context,boolean show) {
        this.context = context;
        items = new ArrayList<>();
        showConcern = show;
    }

    /**
     * A null or empty list is ignored, so the previous rows stay. Otherwise the caller's list
     * object itself becomes the backing list, so later addItems calls append into it.
     */
    public void setItems(List<ConcernUserBean> list) {
        if (list!=null&&list.size()>0){
            items = list;
            notifyDataSetChanged();
        }
    }

    public void addItems(List<ConcernUserBean> list) {
        if (list != null && list.size() > 0) {
            // The old size is where the inserted range starts: with 10 rows and 5 new ones,
            // positions 10 to 14 are reported.
            int size = items.size();
            for (ConcernUserBean data : list) {
                items.add(data);
            }
            notifyItemRangeInserted(size, list.size());
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        if (null != clickListener) {
            // The second argument is always null here; the listener must read the row position
            // from the tapped view's Integer tag set in bindHolder.
            clickListener.onItemClick(v, null);
        }
    }

    public MyHolder createHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_myconcern, parent, false));
    }

    public void bindHolder(MyHolder holder, int position) {
        ConcernUserBean item = items.get(position);
        // The position is stored at bind time so that onClick, shared by all rows, can tell which
        // row was tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.nameView.setText(item.getNickName());
        GlideUtil.loadImage(context, item.getHeadImg()).transform(new GlideCircleTransform(context)).into(holder.headImage);

        holder.mottoView.setText(item.getMotto());
        //是否显示皇冠
        int resId = AppUtil.getVipIcon(item.getRank());
        // AppUtil.getVipIcon returning 0 means no icon, so the badge and crown are hidden
        // together. Both branches set visibility because a recycled holder keeps the previous
        // row's state.
        if (resId==0){
            holder.vipLevelImage.setVisibility(View.GONE);
            holder.crownView.setVisibility(View.GONE);
        }else {
            holder.vipLevelImage.setVisibility(View.VISIBLE);
            holder.crownView.setVisibility(View.VISIBLE);
            holder.vipLevelImage.setImageResource(resId);
        }

        if (showConcern) {
            // The toggle carries its own position tag and the same listener, so a toggle tap and a
            // row tap reach onClick in the same way.
            holder.concernView.setVisibility(View.VISIBLE);
            holder.concernView.setTag(position);
            holder.concernView.setOnClickListener(this);
        } else {
            holder.concernView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the row's views once per inflated layout so each bind can reuse them without
     * searching the view tree.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView headImage;
        public ImageView vipLevelImage;
        public TextView nameView;//会员名称
        public TextView concernView;//关注、取消关注
        public TextView mottoView;//会员签名
        public View headContainer;
        public View crownView;

        public MyHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.headimg);
            vipLevelImage = (ImageView) itemView.findViewById(R.id.vip_level);
            nameView = (TextView) itemView.findViewById(R.id.name);
            concernView = (TextView) itemView.findViewById(R.id.concern);
            mottoView = (TextView) itemView.findViewById(R.id.motto);
            headContainer = itemView.findViewById(R.id.headimg_container);
            crownView = itemView.findViewById(R.id.huangguan);

        }
    }
}
