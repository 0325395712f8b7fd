/*
 * Lists the user's published items as cards, and tapping a card opens DetailActivity for that
 * item. Each card shows a cover at a fixed height, the creation time, style badges, a caption
 * joining class name and title with '#' marks, and a review-state label. The cover height is
 * computed once in the constructor and applied on every bind. A cover is loaded again only when
 * the URL remembered in the cover container's tag differs from the bean's. setItems accepts any
 * list, including null, and both getItemCount and addItems tolerate a null list.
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

import com.fenvenix.howmuch.Bean.ItemDetailBean;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class MyPublishAdapter extends RecyclerView.Adapter<MyPublishAdapter.MyViewHolder> {

    private Context context;
    private List<ItemDetailBean> items;//列表数据
    /**
     * Half the screen width minus 15 dp, in pixels: on a 1080 px wide screen where dp2px returns
     * 45, the height is 540 - 45 = 495.
     */
    private int imageHeight;


    public MyPublishAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        imageHeight = ScreenUtil.getScreenWidth(context) / 2 - DensityUtil.dp2px(context,15.0F);
    }

    public void setItems(List<ItemDetailBean> list) {
        // Unlike addItems, there is no empty check here: null is stored as it is and shows zero
        // rows.
        this.items = list;
        notifyDataSetChanged();
    }

    public void addItems(List<ItemDetailBean> list) {
        if (null != list && list.size() > 0) {
            // Recreates the list when setItems stored null, so appending after a null set still
            // works.
            if (items == null) items = new ArrayList<>();
            int size = items.size();
            for (ItemDetailBean data : list) {
                items.add(data);
            }
            notifyItemRangeInserted(size, list.size());
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout root's own layout_ attributes from the XML
        // are not applied.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mypublish, null));
    }

    public void bindHolder(MyViewHolder holder, int position) {
        // Final so that the click listener created below captures this row's bean rather than
        // whatever the recycled view showed before.
        final ItemDetailBean item = items.get(position);
        //内容区域 点击事件
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The detail screen is keyed by the item id under the "aId" extra.
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("aId", item.get_id());
                context.startActivity(intent);
            }
        });
        //创建时间
        holder.createTimeView.setText(item.getTime());

        //调整封面图片高度
        holder.coverImage.getLayoutParams().height = imageHeight;

        //绘制封面图片
        if (holder.coverContainer.getTag()==null){
         // First bind of this holder: load the cover and remember its URL in the container's tag.
         GlideUtil.loadImage(context,item.getCover()).into(holder.coverImage);
         holder.coverContainer.setTag(item.getCover());
        }else if (!((String)holder.coverContainer.getTag()).equals(item.getCover())){
            // The holder was recycled from a row with a different cover. When the URL matches, the
            // reload is skipped entirely.
            GlideUtil.loadImage(context,item.getCover()).into(holder.coverImage);
            holder.coverContainer.setTag(item.getCover());
        }
        //绘制 鉴、股标签
        switch (item.getStyle()) {
            // Style acts as two flags: 1 shows the first badge, 2 the second, 3 both and 0
            // neither. Any other value leaves the badges as the recycled view had them.
            case 0:
                holder.secondStyleBadge.setVisibility(View.GONE);
                holder.firstStyleBadge.setVisibility(View.GONE);
                break;
            case 1:
                holder.secondStyleBadge.setVisibility(View.GONE);
                holder.firstStyleBadge.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.secondStyleBadge.setVisibility(View.VISIBLE);
                holder.firstStyleBadge.setVisibility(View.GONE);
                break;
            case 3:
                holder.secondStyleBadge.setVisibility(View.VISIBLE);
                holder.firstStyleBadge.setVisibility(View.VISIBLE);
                break;
        }
        //标签 与 标题内容
        String newTitle = UrlBuilder.create()
                .append("#")
                .append(item.getClassName())
                .append("#")
                .append(item.getTitle())
                .build();
        // The caption is built from "#", the class name, "#" and the title, in that order.
        holder.descripView.setText(newTitle);

        //0 待审核   -1 审核未通过   1 审核通过
        switch (item.getInfoState()) {
            // -2 is a further state beyond the three noted above, and it gets its own label text
            // and background.
            case -2:
                holder.stateInfoView.setVisibility(View.VISIBLE);
                holder.stateInfoView.setBackgroundColor(0xAAB4B4B4);
                holder.stateInfoView.setText("无法给出结果");
                break;
            case -1:
                holder.stateInfoView.setVisibility(View.VISIBLE);
                holder.stateInfoView.setBackgroundColor(0x88FF8080);
                holder.stateInfoView.setText("审核未通过");
                break;
            case 0:
                holder.stateInfoView.setVisibility(View.VISIBLE);
                holder.stateInfoView.setBackgroundColor(0xAAD2D2D2);
                holder.stateInfoView.setText("待审核");
                break;
            case 1:
                // Approved items show a label only when isExhaust is true; otherwise the label is
                // hidden. A state outside -2..1 leaves the label as the recycled view had it.
                if (item.isExhaust()) {
                    holder.stateInfoView.setVisibility(View.VISIBLE);
                    holder.stateInfoView.setBackgroundColor(0xAA000000);
                    holder.stateInfoView.setText("需付费方可鉴定");
                } else {
                    holder.stateInfoView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Holds the card's views, including the cover container whose tag remembers the last cover URL
     * loaded into this holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;//封面图片
        public TextView createTimeView;//创建时间
        public TextView stateInfoView;//状态标签
        public TextView descripView;//文章描述
        public View container;//容器区域,用于列表点击跳转
        public View coverContainer;
        public ImageView firstStyleBadge;
        public ImageView secondStyleBadge;

        public MyViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.cover);
            createTimeView = (TextView) itemView.findViewById(R.id.createtime);
            stateInfoView = (TextView) itemView.findViewById(R.id.stateinfo);
            descripView = (TextView) itemView.findViewById(R.id.descrip);
            container = itemView.findViewById(R.id.container);
            coverContainer = itemView.findViewById(R.id.cover_container);
            firstStyleBadge = (ImageView) itemView.findViewById(R.id.panel_jian);
            secondStyleBadge = (ImageView) itemView.findViewById(R.id.panel_gu);

        }
    }
}
