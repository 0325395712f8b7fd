package com.fenvenix.howmuch.Pro.Home.Adapter;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.i;
import com.bumptech.glide.load.b.b_2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvenix.howmuch.Bean.ItemDetailBean;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.Common.util.SpanBuilder;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Home.View.DetailNewActivity;
import com.fenvenix.howmuch.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Two-column feed card for ItemDetailBean. It shows the cover scaled to the column width, author
 * head image, "#class#title", praise state and style panels. Tapping the card opens
 * DetailNewActivity for the item's id.
 */
public class HomeNewItemAdapter extends BaseQuickAdapter<com.fenvenix.howmuch.Bean.ItemDetailBean, BaseViewHolder> {

    private int itemWidth;

    List<ItemDetailBean> items;
    /**
     * Item ids in list order, rebuilt from the same list in the override below.
     */
    private List<Integer> ids;

    public HomeNewItemAdapter() {
        super(R.layout.item_new_home_rv, new ArrayList<ItemDetailBean>());
    }

    @Override
    public void a(@Nullable List<ItemDetailBean> data) {
        super.a(data);
        items = data;

        ids = new ArrayList<>();
        // A null list throws NullPointerException in this loop.
        for (ItemDetailBean bean : data) {
            ids.add(bean.get_id());
        }
    }

    @Override
    protected View a(@LayoutRes int layoutResId, ViewGroup parent) {
        // Column width is the screen width minus four gaps of DensityUtil.dp2px(f, 10.0F), halved.
        // For example, a 30 px gap on a 1080 px screen gives (1080 - 120) / 2 = 480. It is
        // recomputed on each holder creation, before any bind reads it.
        itemWidth = (MyApp.SCREEN_WIDTH - DensityUtil.dp2px(f, 10.0F) * 4) / 2;
        View view = super.a(layoutResId, parent);
        return view;
    }

    @Override
    protected void a(BaseViewHolder holder, final com.fenvenix.howmuch.Bean.ItemDetailBean item) {

        holder.a(R.id.zan_container, Integer.valueOf(item.get_id()))
                .a(R.id.zan_container);

        // Must run before the cover height is read just below.
        computeHeightInScreen(item);

        View coverLayout = holder.b(R.id.cover);
        android.view.ViewGroup.LayoutParams layoutParams = coverLayout.getLayoutParams();
        layoutParams.height = item.getHeightInScreen();

        i.b(f)
                .a(item.getUserInfo().getHeadImg())
                .e(R.mipmap.circlehead)
                .a(b_2.ALL)
                .a(new com.bumptech.glide.load.resource.bitmap.d[]{new GlideCircleTransform(f)})
                .a((ImageView) holder.b(R.id.headImg));

        String cover = item.getCover();

        View view = holder.b(R.id.cover_container);
        Object tag = view.getTag();

        int w = item.getCoverInfo().getW();
        int h = item.getCoverInfo().getH();

        DecimalFormat df1 = new DecimalFormat("0.00");
        // The w/h ratio is rounded to two decimals by formatting and parsing. For example, 800 /
        // 1200 gives "0.67", then 0.67.
        float _r = Float.valueOf(df1.format((float) w / h));

        int maxWidth = ScreenUtil.getScreenWidth(f) / 2 - DensityUtil.dp2px(f, 20.0F);

        int _w, _h;
        // Covers wider than maxWidth shrink to maxWidth and keep the ratio: with maxWidth 500 and
        // ratio 0.67, _h = round(746.27) = 746. Narrower covers halve each side and add 20, so
        // 400×600 becomes 220×320.
        if (w > maxWidth) {
            _w = maxWidth;
            _h = Math.round(maxWidth / _r);
        } else {
            _w = w / 2 + 20;
            _h = h / 2 + 20;
        }

        // The tag holds the last cover URL requested for this recycled view, so rebinding the same
        // item skips the request. In this branch the plain cover is used, without the resize
        // query.
        if (tag != null) {
            if (!cover.equals((String) tag)) {
                i.b(f).a(cover).a(b_2.ALL).a(itemWidth, item.getHeightInScreen()).a((ImageView) holder.b(R.id.cover));
                view.setTag(cover);
            }
        } else {
            // Appends a fixed resize to _w×_h at quality 90. The tag then stores the full URL,
            // query included.
            cover += "?x-oss-process=image/auto-orient,1/resize,m_fixed,w_" +
                    _w + ",h_" + _h + "/quality,q_90";
            i.b(f)
                    .a(cover)
                    .a(b_2.ALL)
                    .a(itemWidth, item.getHeightInScreen())
                    .a((ImageView) holder.b(R.id.cover));
            view.setTag(cover);
        }

        TextView title = (TextView) holder.b(R.id.title);
        title.setText(SpanBuilder.create()
                .append("#")
                .append(item.getClassName())
                .append("#")
                .append(item.getTitle()).build(), TextView.BufferType.SPANNABLE);

        holder.a(R.id.nickName, item.getUserInfo().getNickName())
                .a(R.id.time, SpanBuilder.create().append("于").append(item.getTime()).append("创建").build())
                .a(R.id.descrip, SpanBuilder.create().append("").append(item.getSummary()).build())
                .a(R.id.praises, String.valueOf(item.getPraises()));

        holder.b(R.id.dianzan).setSelected(item.isPraised());

        if (item.isRepair()) {
            holder.a(R.id.panel_bu, true);
        } else {
            holder.a(R.id.panel_bu, false);
        }

        if (item.isPraised()) {
            holder.a(R.id.dianzan, R.mipmap.zan_red);
        } else {
            holder.a(R.id.dianzan, R.mipmap.zan_gray);
        }

        // 更新鉴定结果图标
        ImageView jianImg = (ImageView) holder.b(R.id.jian);
        updateJianIcon(jianImg, item);

        // Style 0 shows no panel, 1 shows jian only, 2 shows gu only, and 3 shows both. Any other
        // value leaves both panels as last bound.
        switch (item.getStyle()) {
            case 0:
                holder.a(R.id.panel_gu, false);
                holder.a(R.id.panel_jian, false);
                break;
            case 1:
                holder.a(R.id.panel_gu, false);
                holder.a(R.id.panel_jian, true);
                break;
            case 2:
                holder.a(R.id.panel_gu, true);
                holder.a(R.id.panel_jian, false);
                break;
            case 3:
                holder.a(R.id.panel_gu, true);
                holder.a(R.id.panel_jian, true);
                break;
        }

        ((FrameLayout) holder.b(R.id.frame_content)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理列表点击事件
                Intent intent = new Intent(f, DetailNewActivity.class);
                // The detail screen reads the item id from "aId".
                intent.putExtra("aId", item.get_id());
                f.startActivity(intent);

            }
        });

    }

    /**
     * The icon appears only once the item is complete. Styles 1 and 3 pick right or wrong by
     * isTruth, and style 2 always uses the jiangu icon. Other styles leave the view as last bound.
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

    public void computeHeightInScreen(final ItemDetailBean item) {
        // Height is computed once, while still 0, so later changes to itemWidth don't alter a
        // cached value. It keeps the cover aspect at column width: an 800×1200 cover with
        // itemWidth 480 gives 1200 / 800 × 480 = 720.
        if (item.getHeightInScreen() == 0) {
            item.setHeightInScreen((int) (item.getCoverInfo().getH() * 1.0 / item.getCoverInfo().getW() * itemWidth));
        }
    }


}
