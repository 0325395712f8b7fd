/*
 * Binds ItemDetailBean cards for a two-column feed using BaseQuickAdapter. getItemView computes
 * the column width. convert computes each bean's cover height once, stores it on the bean, and
 * uses it to size the cover before loading the image. The first load for a cover view adds an
 * image-processing resize query to the URL and remembers the URL in the container's tag, so later
 * binds skip reloading the same cover. Tapping the praise container is routed through the base
 * adapter's child-click listener, with the item id in the view tag. updatePraise then writes the
 * server's reply into the bean and rebinds that one card.
 */
package com.fenvenix.howmuch.Pro.Home.Adapter;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvenix.howmuch.Bean.Home.PraiseBean;
import com.fenvenix.howmuch.Bean.ItemDetailBean;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Home.View.DetailNewActivity;
import com.fenvenix.howmuch.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeNewItemAdapter extends BaseQuickAdapter<com.fenvenix.howmuch.Bean.ItemDetailBean, BaseViewHolder> {

    private int itemWidth;

    /**
     * items is the list from the last setNewData call, and ids holds each bean's _id in the same
     * order.
     */
    List<ItemDetailBean> items;
    private List<Integer> ids;

    public HomeNewItemAdapter() {
        super(R.layout.item_new_home_rv, new ArrayList<ItemDetailBean>());
    }

    @Override
    public void setNewData(@Nullable List<ItemDetailBean> data) {
        super.setNewData(data);
        items = data;

        ids = new ArrayList<>();
        for (ItemDetailBean bean : data) {
            ids.add(bean.get_id());
        }
    }

    @Override
    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        // Column width is the screen width minus four gaps of DensityUtil.dp2px(mContext, 10.0F), halved.
        // For example, a 30 px gap on a 1080 px screen gives (1080 - 120) / 2 = 480. It is
        // recomputed on each holder creation, before any bind reads it.
        itemWidth = (MyApp.SCREEN_WIDTH - DensityUtil.dp2px(mContext, 10.0F) * 4) / 2;
        View view = super.getItemView(layoutResId, parent);
        return view;
    }

    @Override
    protected void convert(BaseViewHolder holder, final com.fenvenix.howmuch.Bean.ItemDetailBean item) {

        // The tag holds the item's id so that the child-click listener can tell which item the
        // praise tap belongs to.
        holder.setTag(R.id.zan_container, Integer.valueOf(item.get_id()))
                .addOnClickListener(R.id.zan_container);

        // The height is stored on the bean, so later binds of the same item reuse it instead of
        // recomputing it.
        computeHeightInScreen(item);

        View coverLayout = holder.getView(R.id.cover);
        android.view.ViewGroup.LayoutParams layoutParams = coverLayout.getLayoutParams();
        // This changes the existing params object in place, so the cover reserves its final height
        // before the image arrives and the staggered cell does not jump.
        layoutParams.height = item.getHeightInScreen();

        Glide.with(mContext)
                .load(item.getUserInfo().getHeadImg())
                .error(R.mipmap.circlehead)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideCircleTransform(mContext)})
                .into((ImageView) holder.getView(R.id.headImg));

        String cover = item.getCover();

        View view = holder.getView(R.id.cover_container);
        // The container's tag remembers the cover URL last loaded into this recycled view, or is
        // null if nothing has been loaded yet.
        Object tag = view.getTag();

        int w = item.getCoverInfo().getW();
        int h = item.getCoverInfo().getH();

        DecimalFormat df1 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        // The aspect ratio is rounded to two decimals. Locale.US makes the decimal separator a
        // dot, so Float.valueOf can parse it on any device locale. For example, w=1200 and h=800
        // give "1.50", which is 1.5.
        float _r = Float.valueOf(df1.format((float) w / h));

        // The maximum width is half the screen minus 20 dp. On a 1080 px screen where 20 dp is 60
        // px, that is 480.
        int maxWidth = ScreenUtil.getScreenWidth(mContext) / 2 - DensityUtil.dp2px(mContext, 20.0F);

        int _w, _h;
        // A wide source is scaled to maxWidth while keeping its ratio: 1200x800 with r=1.5 gives
        // 480x320. A narrower source is halved and padded by 20: 400x300 gives 220x170.
        if (w > maxWidth) {
            _w = maxWidth;
            _h = Math.round(maxWidth / _r);
        } else {
            _w = w / 2 + 20;
            _h = h / 2 + 20;
        }

        // When a tag is present, the raw cover URL is compared with it. The image reloads, without
        // the resize query, only when they differ.
        if (tag != null) {
            if (!cover.equals((String) tag)) {
                Glide.with(mContext).load(cover).diskCacheStrategy(DiskCacheStrategy.ALL).override(itemWidth, item.getHeightInScreen()).into((ImageView) holder.getView(R.id.cover));
                view.setTag(cover);
            }
        } else {
            // On the first load for this view, a query string is added that asks the image host to
            // rotate the image to its stored orientation, resize it to exactly _w x _h, and use
            // quality 90.
            cover += "?x-oss-process=image/auto-orient,1/resize,m_fixed,w_" +
                    _w + ",h_" + _h + "/quality,q_90";
            Glide.with(mContext)
                    .load(cover)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(itemWidth, item.getHeightInScreen())
                    .into((ImageView) holder.getView(R.id.cover));
            // The tag stores the full URL, including the query, that was just loaded.
            view.setTag(cover);
        }

        TextView title = (TextView) holder.getView(R.id.title);
        // The title is built by appending "#", the class name, "#" and then the title, and is set
        // as SPANNABLE text so spans can be applied to it later.
        title.setText(UrlBuilder.create()
                .append("#")
                .append(item.getClassName())
                .append("#")
                .append(item.getTitle()).build(), TextView.BufferType.SPANNABLE);

        holder.setText(R.id.nickName, item.getUserInfo().getNickName())
                .setText(R.id.time, UrlBuilder.create().append("于").append(item.getTime()).append("创建").build())
                .setText(R.id.descrip, UrlBuilder.create().append("").append(item.getSummary()).build())
                .setText(R.id.praises, String.valueOf(item.getPraises()));

        // The selected state and the image resource chosen below both follow isPraised, so the
        // icon always matches the current praise state.
        holder.getView(R.id.dianzan).setSelected(item.isPraised());

        if (item.isRepair()) {
            holder.setVisible(R.id.panel_bu, true);
        } else {
            holder.setVisible(R.id.panel_bu, false);
        }

        if (item.isPraised()) {
            holder.setImageResource(R.id.dianzan, R.mipmap.zan_red);
        } else {
            holder.setImageResource(R.id.dianzan, R.mipmap.zan_gray);
        }

        // 更新鉴定结果图标
        ImageView jianImg = (ImageView) holder.getView(R.id.jian);
        updateJianIcon(jianImg, item);

        // Style 0 shows neither panel, 1 shows only panel_jian, 2 shows only panel_gu, and 3 shows
        // both. Any other value leaves whatever visibility the recycled holder already had.
        switch (item.getStyle()) {
            case 0:
                holder.setVisible(R.id.panel_gu, false);
                holder.setVisible(R.id.panel_jian, false);
                break;
            case 1:
                holder.setVisible(R.id.panel_gu, false);
                holder.setVisible(R.id.panel_jian, true);
                break;
            case 2:
                holder.setVisible(R.id.panel_gu, true);
                holder.setVisible(R.id.panel_jian, false);
                break;
            case 3:
                holder.setVisible(R.id.panel_gu, true);
                holder.setVisible(R.id.panel_jian, true);
                break;
        }

        ((FrameLayout) holder.getView(R.id.frame_content)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理列表点击事件
                Intent intent = new Intent(mContext, DetailNewActivity.class);
                intent.putExtra("aId", item.get_id());
                mContext.startActivity(intent);

            }
        });

    }

    /**
     * The icon shows only when the item is complete. Styles 1 and 3 choose the right or wrong icon
     * from isTruth, while style 2 always shows its single icon. Other style values leave the view
     * as it was.
     */
    private void updateJianIcon(ImageView view, ItemDetailBean item) {

        switch (item.getStyle()) {
            case 0:
                view.setVisibility(View.GONE);
                break;
            case 1:
                if (item.isComplete()) {
                    if (item.isTruth()) {
                        view.setVisibility(View.VISIBLE);
                        view.setImageResource(R.mipmap.jianding_right_half);
                    } else {
                        view.setVisibility(View.VISIBLE);
                        view.setImageResource(R.mipmap.jianding_wrong_half);
                    }
                } else {
                    view.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (item.isComplete()) {
                    view.setVisibility(View.VISIBLE);
                    view.setImageResource(R.mipmap.jiangu_right_half);
                } else {
                    view.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (item.isComplete()) {
                    if (item.isTruth()) {
                        view.setVisibility(View.VISIBLE);
                        view.setImageResource(R.mipmap.jianding_right_half);
                    } else {
                        view.setVisibility(View.VISIBLE);
                        view.setImageResource(R.mipmap.jianding_wrong_half);
                    }
                } else {
                    view.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Puts the praise reply (count and state) into the item at position and rebinds that card.
     */
    public void updatePraise(int position, PraiseBean bean) {
        ItemDetailBean item = getData().get(position);
        item.setPraises(bean.getPraises());
        item.setPraised(bean.isPraised());
        notifyItemChanged(position);
    }

    /**
     * A stored height of 0 means not yet computed. The height is the source height divided by the
     * source width, times itemWidth: 800 / 1200 * 480 = 320. If itemWidth is still 0 the result is
     * 0, so the next bind tries again.
     */
    public void computeHeightInScreen(final ItemDetailBean item) {
        if (item.getHeightInScreen() == 0) {
            item.setHeightInScreen((int) (item.getCoverInfo().getH() * 1.0 / item.getCoverInfo().getW() * itemWidth));
        }
    }


}
