/*
 * Binds a list of ItemDetailBean posts into two-column RecyclerView cards. Each card shows a cover
 * image fetched through Glide from a resized-image URL, a '#class#title' line, a summary and a
 * style-dependent badge, and a tap opens DetailNewActivity with the item's id. setData replaces
 * the list and appendData adds to its end. bindHolder runs for every position RecyclerView shows:
 * it recomputes the shared column width, fills in each bean's on-screen height the first time and
 * rebuilds the card. All cards share one click timestamp, so quick taps anywhere in the list are
 * debounced together.
 */
package com.fenvenix.howmuch.Pro.Home.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvenix.howmuch.Bean.ItemDetailBean;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Home.View.DetailNewActivity;
import com.fenvenix.howmuch.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeNewSqAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Holds the list passed to setData itself rather than a copy, so appendData adds into that
     * caller-owned list. It is never null because the constructor and setData only assign non-null
     * lists.
     */
    private List<ItemDetailBean> items;
    /**
     * Column width in pixels. It is rewritten at the start of every bindHolder and read by
     * calcHeight and the Glide override, and it stays 0 until the first bind.
     */
    private int itemWidth;
    /**
     * Uptime of the last accepted tap, shared by every card's listener, so one accepted tap blocks
     * taps on any card for the next second.
     */
    private long lastClickTime = 0;


    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The cast succeeds because createHolder always returns a MyHolder, whatever the view
        // type.
        bindHolder((MyHolder) holder, position);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public HomeNewSqAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setData(List<ItemDetailBean> dataList) {
        // A null or empty list is ignored and the current items stay on screen, so this cannot be
        // used to clear the list.
        if (dataList != null && dataList.size() > 0) {
            this.items = dataList;
            notifyDataSetChanged();
        }
    }

    public void appendData(List<ItemDetailBean> dataList) {
        if (dataList != null && dataList.size() > 0) {
            // The old size is the index where the new rows start. With 10 items and 4 appended,
            // rows 10 to 13 are reported as inserted and the existing rows are not rebound.
            int start = items.size();
            for (ItemDetailBean bean : dataList) {
                items.add(bean);
            }
            notifyItemRangeInserted(start, dataList.size());
        }
    }

    public MyHolder createHolder(final ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_new_home_sq, parent, false));
    }

    /**
     * Scales the cover's height to the column width and keeps its aspect: an 800×1200 cover in a
     * 480 px column gives 1.0 * 1200 / 800 * 480 = 720. A non-zero stored height is kept, so each
     * bean gets the value once, using the itemWidth current at that time.
     */
    public void calcHeight(ItemDetailBean subBean) {
        if (subBean.getHeightInScreen() == 0) {
            int itemHeightToScaleX = (int) (1.0 * subBean.getCoverInfo().getH() / subBean.getCoverInfo().getW()
                    * itemWidth);
            subBean.setHeightInScreen(itemHeightToScaleX);
        }

    }

    @SuppressLint("ResourceAsColor")
    public void bindHolder(final MyHolder holder, final int position) {
        //decide the width and heigh of recycleritem
        itemWidth = (MyApp.SCREEN_WIDTH - DensityUtil.dip2px(context, 10.0F) * 4) / 2;
        // itemWidth is set just above, before calcHeight reads it. On a 1080 px screen where 10 dp
        // converts to 30 px it is (1080 - 120) / 2 = 480.
        calcHeight(items.get(position));

        int w = items.get(position).getCoverInfo().getW();
        int h = items.get(position).getCoverInfo().getH();

        // The US symbols make the formatted text use '.' as the decimal point, which Float.valueOf
        // can parse; a locale that writes ',' would make that parse throw.
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        float ratio = Float.valueOf(df.format((float) w / h));  // aspect ratio rounded to two decimals

        // On a 1080 px screen where 20 dp converts to 60 px this is 540 - 60 = 480.
        int width = ScreenUtil.getScreenWidth(context) / 2 - DensityUtil.dip2px(context, 20.0F);    // imageview width

        int x_width = width;
        int y_heigh;
        // Wide covers are fitted to the display width and their height follows the rounded ratio:
        // w = 1200, h = 900 gives ratio 1.33 and y_heigh = round(480 / 1.33) = 361. Narrower
        // covers ask for half their own size plus 20 px each way, so 400×600 gives 220×320.
        if (w > width) {
            x_width = width; // if the zoom body width is greater than the display width, x_width=the display width
            y_heigh = Math.round(x_width / ratio);
        } else {
            x_width = w / 2 + 20;
            y_heigh = h / 2 + 20;
        }

        holder.getItemView().getTag();


        // The query asks the image server to apply the photo's orientation, resize to exactly
        // x_width × y_heigh and re-encode at quality 90, so the download size follows the branch
        // above.
        String url = items.get(position).getCover()+"?x-oss-process=image/auto-orient,1/resize,m_fixed,w_" + x_width + ",h_" + y_heigh + "/quality,q_90";
        // Loading is skipped when either width is 0, so the division below never uses x_width = 0
        // as divisor.
        if (x_width != 0 && itemWidth != 0) {
            try {
                // The requested height is scaled by itemWidth / x_width so the decoded size keeps
                // the requested ratio, whether the cover is wider or narrower than itemWidth.
                int decodeSampleHeight = (int) Math.round(1.0 * y_heigh * itemWidth / x_width);

                // Glide decodes to the column width and the scaled height, and caches both source
                // and transformed image on disk. For example, 220×320 in a 480 px column gives
                // round(320 * 480 / 220) = 698.
                Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).override(itemWidth, decodeSampleHeight).into(holder.cover);
            } catch (ArithmeticException e) {
                e.printStackTrace();
            }
        }


        // The URL requested in this bind is left on the root view as its tag.
        holder.getItemView().setTag(url);


        //set text
        holder.descrip.setText(UrlBuilder.create().append("").append(items.get(position).getSummary()).build());

        // The title reads '#' + class name + '#' + title, for example '#Bags#Red tote'. The
        // SPANNABLE buffer type lets spans be applied to that text afterwards.
        holder.title.setText(UrlBuilder.create().append("#").append(items.get(position).getClassName()).append("#").append(items.get(position).getTitle()).build(), TextView.BufferType.SPANNABLE);

        setStyleIcon(holder.tagIcon, items.get(position));

        //click listener, jump to DetailNewActivity
        holder.frameContent.setOnClickListener(new View.OnClickListener() {
            // position is the one captured when this holder was bound. appendData only adds at the
            // end and setData rebinds everything, so it still points at the same bean when tapped.
            @Override
            public void onClick(View v) {
                long now = SystemClock.uptimeMillis();
                // Taps less than 1000 ms after the last accepted one are dropped: taps at 5000,
                // 5600 and 6100 ms open the detail screen for the first and third only.
                // uptimeMillis does not jump when the wall clock is changed.
                if (now - lastClickTime > 1000) {
                    lastClickTime = now;
                    Intent intent = new Intent(context, DetailNewActivity.class);
                    intent.putExtra("aId", items.get(position).get_id());
                    context.startActivity(intent);
                }
            }
        });

    }

    /**
     * Styles 1 and 3 share the right/wrong badge chosen by isTruth, and style 2 has a single
     * badge. A badge shows only once isComplete is true, and style 0 or an incomplete item hides
     * it. A style with no case leaves the badge as the previous bind of this recycled view set it.
     */
    private void setStyleIcon(ImageView mImage, ItemDetailBean item) {
        switch (item.getStyle()) {
            case 0:
                mImage.setVisibility(View.GONE);
                break;
            case 1:  //鉴定
                if (item.isComplete()) {
                    if (item.isTruth()) {
                        mImage.setVisibility(View.VISIBLE);
                        mImage.setImageResource(R.mipmap.jianding_right_half);
                    } else {
                        mImage.setVisibility(View.VISIBLE);
                        mImage.setImageResource(R.mipmap.jianding_wrong_half);
                    }
                } else {
                    mImage.setVisibility(View.GONE);
                }
                break;
            case 2: //鉴估
                if (item.isComplete()) {
                    mImage.setVisibility(View.VISIBLE);
                    mImage.setImageResource(R.mipmap.jiangu_right_half);
                } else {
                    mImage.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (item.isComplete()) {
                    if (item.isTruth()) {
                        mImage.setVisibility(View.VISIBLE);
                        mImage.setImageResource(R.mipmap.jianding_right_half);
                    } else {
                        mImage.setVisibility(View.VISIBLE);
                        mImage.setImageResource(R.mipmap.jianding_wrong_half);
                    }
                } else {
                    mImage.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each card's child views once when the view is inflated, so later binds reuse them;
     * rootView is the same object as itemView.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView title;
        private TextView descrip;
        private ImageView tagIcon;
        private FrameLayout frameContent;
        private View rootView;

        public View getItemView() {
            return rootView;
        }

        public MyHolder(final View itemView) {
            super(itemView);
            rootView = itemView;
            cover = (ImageView) itemView.findViewById(R.id.cover);
            title = (TextView) itemView.findViewById(R.id.title);
            descrip = (TextView) itemView.findViewById(R.id.descrip);
            tagIcon = (ImageView) itemView.findViewById(R.id.jian);
            frameContent = (FrameLayout) itemView.findViewById(R.id.frame_content);
        }


    }


}
