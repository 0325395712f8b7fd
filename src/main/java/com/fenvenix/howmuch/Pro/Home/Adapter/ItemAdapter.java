/*
 * Shows a list of items in two equal columns, each row holding a cover image whose height follows
 * the cover's own aspect ratio, plus author, title, summary, praise count and status badges.
 * setBeans replaces the list and addBeans appends to it. Three lists stay index-aligned: beans,
 * heights and ids. Each row's cover height is computed once, when its bean enters the adapter, and
 * onBindViewHolder reads it back by position. ids lets addBeans drop any item already shown.
 * Clicks on a whole row go to an optional OnItemClickListener with the row's adapter position.
 */
package com.fenvenix.howmuch.Pro.Home.Adapter;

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
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.Common.util.PraiseHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ItemDetailBean> beans;
    /**
     * Cover heights in pixels, one per bean at the same index, so onBindViewHolder can read
     * heights.get(position) without recomputing.
     */
    private List<Integer> heights;
    /**
     * Width in pixels of one column, fixed in the constructor from the screen width at that
     * moment.
     */
    private int itemWidth;
    private OnItemClickListener listener;
    /**
     * The _id of every bean added so far, used by addBeans to skip items already in the list.
     */
    private List<Integer> ids;

    public List<ItemDetailBean> getBeans() {
        return beans;
    }

    public void setBeans(List<ItemDetailBean> beans) {
        // Heights are computed from the argument before the null check, so null or empty input
        // gives an empty list, in step with the empty beans list set below.
        heights = computeHeights(beans);
        // ids is rebuilt from scratch so ids from the previous list do not cause addBeans to
        // reject items again.
        ids = new ArrayList<>();
        if (beans != null && beans.size() > 0) {
            this.beans = beans;
            for (ItemDetailBean bean : beans) {
                ids.add(bean.get_id());
            }
        } else {
            this.beans = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void addBeans(List<ItemDetailBean> newBeans) {
        if (newBeans != null && newBeans.size() > 0) {
            // The old size is the index that the first appended item will take, and it is the
            // start of the inserted range reported below.
            int position = beans.size();
            for (ItemDetailBean itemDetailBean : newBeans) {
                // Each accepted id is added to ids at once, so duplicates inside newBeans are
                // caught too. With existing ids [1,2] and new ids [2,3,3], only one bean 3 is
                // appended and the call becomes notifyItemRangeInserted(2, 1).
                if (ids.contains(itemDetailBean.get_id())) {
                    continue;
                }
                ids.add(itemDetailBean.get_id());
                beans.add(itemDetailBean);
                heights.add(computeCoverHeight(itemDetailBean));
            }
            // The count is the number of beans actually appended, which is 0 when every new bean
            // was a duplicate.
            notifyItemRangeInserted(position, beans.size() - position);
        }

    }

    public ItemAdapter(Context context) {
        this.context = context;
        beans = new ArrayList<>();
        heights = new ArrayList<>();
        int width = ScreenUtil.getScreenWidth(context);
        // Four 10dp gaps are taken off before halving. On a 1080px-wide screen at density 3, 10dp
        // is 30px, so (1080 - 120) / 2 = 480px per column.
        itemWidth = (width - (DensityUtil.dip2px(context, 10) * 4)) / 2;
        ids = new ArrayList<>();
    }

    private List<Integer> computeHeights(List<ItemDetailBean> beans) {
        ArrayList<Integer> heights = new ArrayList<>();
        if (beans != null && beans.size() > 0) {
            for (ItemDetailBean bean : beans) {
                heights.add(computeCoverHeight(bean));
            }
        }
        return heights;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself while the
        // parent's layout params still apply.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_rv, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder itemHolder = (MyViewHolder) holder;
        final ItemDetailBean bean = beans.get(position);
        // The cover's height is set before the image loads, so the row has its final size at once
        // and does not jump when the bitmap arrives.
        itemHolder.cover.getLayoutParams().height = heights.get(position);
        // The avatar is cropped to a circle, and the default circlehead image is shown if loading
        // fails.
        GlideUtil.loadImage(context, bean.getUserInfo().getHeadImg()).error(R.mipmap.circlehead).transform(new GlideCircleTransform(context)).into(itemHolder.headImg);
        String cover = bean.getCover();
        // the container's tag remembers the loaded cover so the same image is not reloaded
        Object tag = itemHolder.coverContainer.getTag();
        if (tag != null) {
            if (!cover.equals((String) tag)) {
                Glide.with(context)
                        .load(cover)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new GlideUtil.ScaleTypeTarget(itemHolder.cover));
                itemHolder.coverContainer.setTag(cover);
            }
        } else {
            // A null tag means this holder has never loaded a cover, so the load is unconditional.
            Glide.with(context)
                    .load(cover)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new GlideUtil.ScaleTypeTarget(itemHolder.cover));
            itemHolder.coverContainer.setTag(cover);
        }


        itemHolder.nickName.setText(bean.getUserInfo().getNickName());
        itemHolder.time.setText(UrlBuilder.create().append("于").append(bean.getTime()).append("创建").build());
        // BufferType.SPANNABLE makes the TextView keep a Spannable, so spans can be applied to the
        // "#class#title" text afterwards.
        itemHolder.title.setText(UrlBuilder.create()
                .append("#")
                .append(bean.getClassName())
                .append("#")
                .append(bean.getTitle())
                .build(),TextView.BufferType.SPANNABLE);

        itemHolder.summary.setText(bean.getSummary());

        // Both branches set the image because recycled holders still show the previous row's
        // praise state.
        if (bean.isPraised()) {
            itemHolder.dianzan.setImageResource(R.mipmap.zan_red);
        } else {
            itemHolder.dianzan.setImageResource(R.mipmap.zan_gray);
        }
        itemHolder.praises.setText(String.valueOf(bean.getPraises()));


        if (bean.isRepair()) {
            itemHolder.panelBu.setVisibility(View.VISIBLE);
        } else {
            itemHolder.panelBu.setVisibility(View.GONE);
        }

        // context must be a BaseActivity or this cast throws. The callback only writes the new
        // state and count back into the bean, so the next bind of this position shows them. The
        // adapter itself sends no notify from it.
        PraiseHelper.getInstance().bindPraiseClick(itemHolder.zanContainer, (BaseActivity) context, bean.get_id(), new PraiseHelper.PraiseCallback() {
            @Override
            public void onPraiseResult(boolean result, int praises) {
                bean.setPraised(result);
                bean.setPraises(praises);
            }
        });

        ImageView icon = itemHolder.jian ;
        setStyleIcon(icon,bean);
        // Style selects the badges: 0 shows neither, 1 shows only panelJian, 2 shows only panelGu,
        // 3 shows both. Any other value leaves both panels as the previous bind of this holder set
        // them.
        switch (bean.getStyle()) {
            case 0:
                itemHolder.panelGu.setVisibility(View.GONE);
                itemHolder.panelJian.setVisibility(View.GONE);
                break;
            case 1:
                itemHolder.panelGu.setVisibility(View.GONE);
                itemHolder.panelJian.setVisibility(View.VISIBLE);
                break;
            case 2:
                itemHolder.panelGu.setVisibility(View.VISIBLE);
                itemHolder.panelJian.setVisibility(View.GONE);
                break;
            case 3:
                itemHolder.panelGu.setVisibility(View.VISIBLE);
                itemHolder.panelJian.setVisibility(View.VISIBLE);
                break;
            default:

                break;
        }
    }

    /**
     * Sets the result icon from the style and completion flags. It is shown only when the bean is
     * complete. Styles 1 and 3 pick the right or wrong image by isTruth. Any style outside 0 to 3
     * leaves the icon untouched.
     */
    private void setStyleIcon(ImageView icon, ItemDetailBean bean) {
        switch (bean.getStyle()) {
            case 0:
                icon.setVisibility(View.GONE);
                break;
            case 1:
                if (bean.isComplete()) {
                    if (bean.isTruth()) {
                        icon.setVisibility(View.VISIBLE);
                        icon.setImageResource(R.mipmap.jianding_right_half);
                    } else {
                        icon.setVisibility(View.VISIBLE);
                        icon.setImageResource(R.mipmap.jianding_wrong_half);
                    }
                } else {
                    icon.setVisibility(View.GONE);
                }
                break;
            // For style 2, isTruth is not consulted, and a complete item always gets the
            // jiangu_right_half image.
            case 2:
                if (bean.isComplete()) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.mipmap.jiangu_right_half);
                } else {
                    icon.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (bean.isComplete()) {
                    if (bean.isTruth()) {
                        icon.setVisibility(View.VISIBLE);
                        icon.setImageResource(R.mipmap.jianding_right_half);
                    } else {
                        icon.setVisibility(View.VISIBLE);
                        icon.setImageResource(R.mipmap.jianding_wrong_half);
                    }
                } else {
                    icon.setVisibility(View.GONE);
                }
                break;
        }
    }
    @Override
    public int getItemCount() {
        return beans.size();
    }


    /**
     * Scales the column width by the cover's height/width ratio, truncating to int. A 600-wide,
     * 800-high cover in a 480px column gives 480 * 1.333... = 640px. A width of 0 makes the double
     * division infinite or NaN, which the cast turns into Integer.MAX_VALUE, or 0 when the height
     * is also 0.
     */
    public int computeCoverHeight(ItemDetailBean itemDetailBean) {
        double ratio = 1.0 * itemDetailBean.getCoverInfo().getH() / itemDetailBean.getCoverInfo().getW();
        int height = (int) (ratio * itemWidth);
        return height;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView cover, headImg;
        public TextView nickName, time, title, summary;
        public View line;
        public View coverContainer;
        public ImageView panelGu, panelJian, panelBu, jian,dianzan;
        public View zanContainer ;
        public TextView praises ;

        public MyViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            headImg = (ImageView) itemView.findViewById(R.id.headImg);
            nickName = (TextView) itemView.findViewById(R.id.nickName);
            time = (TextView) itemView.findViewById(R.id.time);
            title = (TextView) itemView.findViewById(R.id.title);
            summary = (TextView) itemView.findViewById(R.id.descrip);
            line = itemView.findViewById(R.id.line);
            coverContainer = itemView.findViewById(R.id.cover_container);
            panelGu = (ImageView) itemView.findViewById(R.id.panel_gu);
            panelJian = (ImageView) itemView.findViewById(R.id.panel_jian);
            panelBu = (ImageView) itemView.findViewById(R.id.panel_bu);
            jian = (ImageView)itemView.findViewById(R.id.jian);

            dianzan = (ImageView) itemView.findViewById(R.id.dianzan);
            zanContainer = itemView.findViewById(R.id.zan_container);
            praises = (TextView) itemView.findViewById(R.id.praises);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the row was just
            // removed or layout is pending, and it is passed on unchanged.
            if (ItemAdapter.this.listener != null) {
                ItemAdapter.this.listener.onItemClick(v, getAdapterPosition());
            }

        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
