/*
 * Shows the user's appraisal posts in a RecyclerView as cover cards with a time, tag-and-title
 * text, price, reward count and a judgement icon. Tapping a card opens DetailActivity with the
 * post id. Both constructors compute one cover height from the screen width, and the second also
 * turns on the accept label. setItems swaps in a list as given, and addItems appends a page,
 * creating the list if it is null. The cover container's view tag remembers the last cover URL
 * loaded into a recycled holder.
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
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class MyApprItemAdapter extends RecyclerView.Adapter {
    
    private Context context;
    private List<CertifiedBean.ItemsBean> items;
    /**
     * Height applied to every cover: half the screen width minus DensityUtil.dip2px(context, 15).
     * With a screen 1080 wide and 45 returned by dip2px, the height is 495.
     */
    private int coverHeight;
    /**
     * When true, bindHolder shows and fills acceptView; when false, it leaves that view untouched.
     */
    private boolean showJudgeStatus = false;

    public MyApprItemAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        coverHeight = ScreenUtil.getScreenWidth(context) / 2 - DensityUtil.dip2px(context, 15.0F);
    }

    public MyApprItemAdapter(Context context, boolean showJudgeStatus) {
        this.context = context;
        items = new ArrayList<>();
        coverHeight = ScreenUtil.getScreenWidth(context) / 2 - DensityUtil.dip2px(context, 15.0F);
        this.showJudgeStatus = showJudgeStatus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MyViewHolder)holder,position);
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_myappraisal,parent,false));
    }

    /**
     * Keeps the given list object itself, null included. With null, getItemCount reports 0 and
     * addItems starts a fresh list.
     */
    public void setItems(List<CertifiedBean.ItemsBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<CertifiedBean.ItemsBean> items) {
        if (items != null && items.size()>0){
            if (this.items == null) this.items = new ArrayList<>();
            // The inserted range begins at the old size: 8 rows plus 4 new ones give positions 8
            // to 11. Null or empty input sends nothing.
            int startPos = this.items.size();
            for (CertifiedBean.ItemsBean bean:items){
                this.items.add(bean);
            }
            notifyItemRangeInserted(startPos, items.size());
        }
    }

    public void bindHolder(MyViewHolder holder, int position) {
        final CertifiedBean.ItemsBean item = items.get(position);
        // The click listener is replaced on each bind, so a recycled card opens the item it now
        // shows.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("aId",item.get_id());
                context.startActivity(intent);
            }
        });

        holder.createTimeView.setText(item.getTime());
        ViewGroup.LayoutParams params = holder.coverView.getLayoutParams();
        // Changes the LayoutParams object in place, setting the cover height to coverHeight before
        // the image load below.
        params.height = coverHeight;

        //设置封面
        if (holder.coverContainerView.getTag() == null) {
            // A load is issued only when the tag differs from this item's cover. A holder showing
            // URL A and rebound to A loads nothing; rebound to B, it stores B and loads it.
            holder.coverContainerView.setTag(item.getCover());
            GlideUtil.loadImage(context,item.getCover()).into(holder.coverView);
        }else if (!holder.coverContainerView.getTag().equals(item.getCover())){
            holder.coverContainerView.setTag(item.getCover());
            GlideUtil.loadImage(context,item.getCover()).into(holder.coverView);

        }

        holder.descripView.setText(UrlBuilder.create().append("#").append(item.getClassName()).append("#").append(item.getTitle()).build());
        holder.priceView.setText(UrlBuilder.create().appendFloat(item.getPrice()).build());
        holder.zanView.setText(String.valueOf(item.getReward()));//赞

        final String truth = item.getTruth();//真假
        holder.jianView.setVisibility(View.VISIBLE);
        // An infoState of -2 overrides truth and shows jianding_cannot. Otherwise the truth string
        // picks the icon, and a value other than "true" or "false" hides it.
        if (item.getInfoState() == -2){
            holder.jianView.setImageResource(R.mipmap.jianding_cannot);
        }else {
            if ("true".equals(truth)){
                holder.jianView.setImageResource(R.mipmap.jianding_right);
            }else if ("false".equals(truth)){
                holder.jianView.setImageResource(R.mipmap.jianding_wrong);
            }else {
                holder.jianView.setVisibility(View.GONE);
            }
        }

        if (showJudgeStatus){
            // Shows the label and sets one of two fixed texts, chosen by isHaveJudge().
            holder.acceptView.setVisibility(View.VISIBLE);
            //是否采纳
            if (item.isHaveJudge()){
                holder.acceptView.setText("未采纳");
            }else {
                holder.acceptView.setText("采纳");
            }
        }

    }

    @Override
    public int getItemCount() {
        return items == null? 0 : items.size();
    }

    /**
     * Holds the card's child views, found once by id when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        public ImageView coverView;//封面
        public ImageView jianView;//真假图标
        public TextView createTimeView;//创建时间
        public View coverContainerView;//封面容器
        public View containerView;//总容器
        public TextView priceView;//价格
        public TextView descripView;//描述
        public TextView acceptView;//是否采纳
        public TextView zanView;//点赞数

        public MyViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.cover);
            jianView = (ImageView) itemView.findViewById(R.id.jian);
            createTimeView = (TextView) itemView.findViewById(R.id.createtime);
            priceView = (TextView) itemView.findViewById(R.id.price);
            descripView = (TextView) itemView.findViewById(R.id.descrip);
            acceptView = (TextView) itemView.findViewById(R.id.accept);
            zanView = (TextView) itemView.findViewById(R.id.zan);
            containerView = itemView.findViewById(R.id.container);
            coverContainerView = itemView.findViewById(R.id.cover_container);
        }
    }
}
