/*
 * Feeds a RecyclerView with brand entries, each row showing a logo, an English and a Chinese name,
 * a rounded percentage and a rank label. setItems swaps in a new list and asks for a full redraw.
 * The framework then calls getItemCount, onCreateViewHolder and onBindViewHolder, which hand off
 * to inflateHolder and bindHolder. bindHolder reads the entry at the given position, styles the
 * row by its rank, and lets loadBrandLogo pick a bundled image by the entry's English name. Next
 * to the entry list, setItems also rebuilds a per-entry width list and an id list, and the
 * constructor works out a single column width from the screen width.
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
import com.fenvenix.howmuch.Bean.Home.HomeLastBean;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The raw RecyclerView.Adapter type is used, so the framework hands over plain ViewHolder objects
 * and the class casts them to MyViewHolder itself.
 */
public class IsTrueItemAdapters extends RecyclerView.Adapter {
    /**
     * Never null: the constructor starts it empty and setItems replaces null or empty input with a
     * new empty list, so getItemCount can call size() without a check.
     */
    private List<HomeLastBean.FrmsObj> Items;
    private Context context;
    /**
     * Column width in pixels for a two-column layout: the screen width minus four 10dp gaps,
     * halved. The constructor comment has a worked example.
     */
    private int ItemWidth;
    /**
     * Ids of the current entries in list order, rebuilt by each setItems call and empty whenever
     * the entry list is empty.
     */
    private List<Integer> ids;
    /**
     * One width per current entry, each equal to the constructor's column width, rebuilt by
     * setItems through computeWidths.
     */
    private List<Integer> Widths;


    //返回recyclerView的Item数量
    @Override
    public int getItemCount() {
        return Items.size();
    }

    /**
     * 创建recyclerView的Item
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed along, but the adapter never overrides getItemViewType, so every row
        // uses the same layout.
        return inflateHolder(parent, viewType);
    }

    /**
     * 绑定上面创建的Item所对应的数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateHolder is the only place holders are created, and it
        // always returns a MyViewHolder.
        bindHolder((MyViewHolder) holder, position);
    }


    /**
     * 装填品牌数据集，并记录各条目的宽度和id
     */
    public void setItems(List<HomeLastBean.FrmsObj> items) {
        // 为每个条目计算宽度
        Widths = computeWidths(items);
        // Widths is built before the null check because computeWidths itself returns an empty list
        // for null or empty input. This keeps it in step with ids, which is also empty in that
        // case.
        ids = new ArrayList<>();
        // Null and empty input both leave an empty list, so the adapter shows no rows instead of
        // failing later in getItemCount or bindHolder.
        if (items == null || items.size() <= 0) {
            Items = new ArrayList<>();
        } else {
            // The caller's list object is kept rather than copied. Later edits the caller makes to
            // it change this adapter's data too, and they need a notify call before the rows
            // redraw.
            Items = items;
            for (HomeLastBean.FrmsObj brandBean : items) {
                // One id per entry in the same order, so ids.get(i) belongs to Items.get(i).
                ids.add(brandBean.get_id());
            }
        }
        // A full refresh is used because the whole list may have changed. RecyclerView rebinds
        // every visible row.
        notifyDataSetChanged();
    }

    // 构造器，形参为Context
    public IsTrueItemAdapters(Context context) {
        // The context is kept for inflating rows, starting Glide loads and reading the screen
        // width again in computeWidths.
        this.context = context;
        Items = new ArrayList<>();
        Widths = new ArrayList<>();
        // Worked example: with a 1080px-wide screen and dp2px(context, 10) returning 30, this is
        // (1080 - 30 * 4) / 2 = 480. Integer division drops any odd leftover pixel.
        ItemWidth = ((ScreenUtil.getScreenWidth(context)) - DensityUtil.dp2px(context , 10) * (2 + 2)) / 2;
        ids = new ArrayList<>();
    }

    /**
     * 为每个条目计算相同的两列布局宽度。
     */
    private List<Integer> computeWidths(List<HomeLastBean.FrmsObj> brandBeen) {
        // 新建集合，用于存放计算出的列表项宽度
        List<Integer> wids = new ArrayList<>();
        // 列表项间的间距dp值
        int sep = DensityUtil.dp2px(context, 10);
        // Null or empty input yields an empty list. Otherwise exactly one width is added per
        // entry, so the result's size always matches the input's size.
        if (brandBeen != null && brandBeen.size() > 0) {
            for (HomeLastBean.FrmsObj brandBean : brandBeen) {
                // This uses the same formula as the constructor's ItemWidth, so every entry gets
                // the same width. The entry itself is not read.
                int twoInViewMax = ((ScreenUtil.getScreenWidth(context)) - sep * (2 + 2)) / 2;
                wids.add(twoInViewMax);
            }
        }
        return wids;
    }

    /**
     * Holds the views of one row so that bindHolder can set them on each bind without looking them
     * up again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoImage;
        private TextView brandNameTextView;
        private TextView brandETextView;
        public TextView fakeRateText;
        private TextView placeholderOneText;//占位一
        private TextView placeholderTwoText;//占位二

        public MyViewHolder(View itemView) {
            super(itemView);
            // 拿到LOGO图标图片
            logoImage = itemView.findViewById(R.id.img_icon);
            // 品牌英文名字
            brandETextView = itemView.findViewById(R.id.text_brandE);
            // 品牌中文名字
            brandNameTextView = itemView.findViewById(R.id.brandName);
            // 假货率
            fakeRateText = itemView.findViewById(R.id.text_jhl);
            //佔位图标
            placeholderOneText = itemView.findViewById(R.id.text_ph_one);
            // Both placeholder views are looked up once here. bindHolder then decides on every
            // bind which of the two is visible.
            placeholderTwoText = itemView.findViewById(R.id.text_ph_two);
        }
    }


    public MyViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets matching layout parameters, and attachToRoot is
        // false because RecyclerView adds the row to itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.idtrue_item, parent, false));
    }

    /**
     * Positions 0 to 2 get a red rate text and positions 3 and up get black. The ints -0x1000000
     * and -0x10000 are the ARGB values 0xFF000000 and 0xFFFF0000. Every rank-dependent property is
     * set in both branches, so a recycled holder never keeps the look of a row it showed before.
     */
    public void bindHolder(MyViewHolder holder, final int position) {
        // position comes from RecyclerView and lies between 0 and getItemCount() - 1, so it
        // indexes Items directly without a bounds check.
        HomeLastBean.FrmsObj brandBean = Items.get(position);
        // 加载品牌LOGO
        loadBrandLogo(brandBean, holder.logoImage);
        // 设置品牌的英文名字
        holder.brandETextView.setText(brandBean.getBrandE());
        // 设置品牌的中文名字
        holder.brandNameTextView.setText(brandBean.getBrandName());
        // 设置假货率的文本，
        // Math.round()的作用是四舍五入取整，以百分比形式显示。
        int percent = Math.round(brandBean.getFakeRate());
        // Example: a rate of 12.5 rounds to 13 and shows as "13%", while 12.4 shows as "12%".
        holder.fakeRateText.setText( percent + "%");
        //如果位置是0
        if (position == 0) {
            //显示占位1
            holder.placeholderOneText.setVisibility(View.VISIBLE);
            // Both placeholders are set in each branch because holders are reused. A holder bound
            // first at position 0 and later at position 5 would otherwise keep the first
            // placeholder visible. In the other branch, position 4 shows the second placeholder as
            // "NO.5".
            holder.placeholderTwoText.setVisibility(View.GONE);
        } else {//如果位置大于0
            // 设置占位图一的文本不显示
            holder.placeholderOneText.setVisibility(View.GONE);
            // 设置占位图二的文本显示
            holder.placeholderTwoText.setVisibility(View.VISIBLE);
            // 设置该位置的Item的文本
            holder.placeholderTwoText.setText("NO." + (position + 1));
        }
        // 判断位置大于2
        if (position > 2) {
            //设置假货率文本的颜色为#000000-黑色
            holder.fakeRateText.setTextColor(-0x1000000);
        } else {//如果位置不大于2
            //假货率文本的颜色设置为#ff0000-红色
            holder.fakeRateText.setTextColor(-0x10000);
        }
    }

    // 根据品牌英文名字，判断加载品牌的图片
    private void loadBrandLogo(HomeLastBean.FrmsObj brandBean, ImageView logoImage) {
        // 从品牌实体类中拿到该品牌的对应的英文名称
        String brandName = brandBean.getBrandE();
        // Matching is exact and case-sensitive, accents included ("Hermès", "Glashütte"). A name
        // with no matching case clears the image view. The English name must not be
        // null, since a switch on a null String throws NullPointerException.
        switch (brandName) {
            //A. Lange & Sohne
            case "A. Lange & Sohne":
                // Each matched case hands Glide a bundled resource id to load into the row's image
                // view and then breaks, so exactly one load is started per bind.
                Glide.with(context).load(R.mipmap.langesohne).into(logoImage);
                break;
            // Adidas
            case "ADIDAS":
                Glide.with(context).load(R.mipmap.adidas).into(logoImage);
                break;
            // Armani
            case "Armani":
                Glide.with(context).load(R.mipmap.armani).into(logoImage);
                break;
            // Audemars Piguet
            case "Audemars Piguet":
                Glide.with(context).load(R.mipmap.audemarspiguet).into(logoImage);
                break;
            // BALENCIAGA
            case "BALENCIAGA":
                Glide.with(context).load(R.mipmap.balenciaga).into(logoImage);
                break;
            // BALLY
            case "BALLY":
                Glide.with(context).load(R.mipmap.bally).into(logoImage);
                break;
            // Blancpain
            case "Blancpain":
                Glide.with(context).load(R.mipmap.blancpain).into(logoImage);
                break;
            // Bottega Veneta
            case "Bottega Veneta":
                Glide.with(context).load(R.mipmap.bottegaveneta).into(logoImage);
                break;
            // Breguet
            case "Breguet":
                Glide.with(context).load(R.mipmap.breguet).into(logoImage);
                break;
            // Breitling
            case "Breitling":
                Glide.with(context).load(R.mipmap.breitling).into(logoImage);
                break;
            // BURBERRY
            case "BURBERRY":
                Glide.with(context).load(R.mipmap.burberry).into(logoImage);
                break;
            // Bvlgari
            case "Bvlgari":
                Glide.with(context).load(R.mipmap.bvlgari).into(logoImage);
                break;
            // Cartier
            case "Cartier":
                Glide.with(context).load(R.mipmap.cartier).into(logoImage);
                break;
            // CELINE
            case "CELINE":
                Glide.with(context).load(R.mipmap.celine).into(logoImage);
                break;
            // CHANEL
            case "CHANEL":
                Glide.with(context).load(R.mipmap.chanel).into(logoImage);
                break;
            // CHAUMET
            case "CHAUMET":
                Glide.with(context).load(R.mipmap.chaumet).into(logoImage);
                break;
            // CHLOE
            case "CHLOE":
                Glide.with(context).load(R.mipmap.chloe).into(logoImage);
                break;
            // Chopard
            case "Chopard":
                Glide.with(context).load(R.mipmap.chopard).into(logoImage);
                break;
            // Christian Louboutin
            case "Christian Louboutin":
                Glide.with(context).load(R.mipmap.christianlouboutin).into(logoImage);
                break;
            // COACH
            case "COACH":
                Glide.with(context).load(R.mipmap.coach).into(logoImage);
                break;
            // COCCINELLE
            case "COCCINELLE":
                Glide.with(context).load(R.mipmap.coccinelle).into(logoImage);
                break;
            // DIOR
            case "DIOR":
                Glide.with(context).load(R.mipmap.dior).into(logoImage);
                break;
            // Dolce&Gabbana
            case "Dolce&Gabbana":
                Glide.with(context).load(R.mipmap.dolcegabbana).into(logoImage);
                break;
            // FENDI
            case "FENDI":
                Glide.with(context).load(R.mipmap.fendi).into(logoImage);
                break;
            // Ferragamo
            case "Ferragamo":
                Glide.with(context).load(R.mipmap.ferragamo).into(logoImage);
                break;
            // FURLA
            case "FURLA":
                Glide.with(context).load(R.mipmap.furla).into(logoImage);
                break;
            // Givenchy
            case "Givenchy":
                Glide.with(context).load(R.mipmap.givenchy).into(logoImage);
                break;
            // Glashütte
            case "Glashütte":
                Glide.with(context).load(R.mipmap.glashutte).into(logoImage);
                break;
            // GM
            case "GM":
                Glide.with(context).load(R.mipmap.gm).into(logoImage);
                break;
            // GUCCI
            case "GUCCI":
                Glide.with(context).load(R.mipmap.cucci).into(logoImage);
                break;
            // Hermès
            case "Hermès":
                Glide.with(context).load(R.mipmap.hermes).into(logoImage);
                break;
            // HOGAN
            case "HOGAN":
                Glide.with(context).load(R.mipmap.hogan).into(logoImage);
                break;
            // HUBLOT
            case "HUBLOT":
                Glide.with(context).load(R.mipmap.hublot).into(logoImage);
                break;
            // IWC
            case "IWC":
                Glide.with(context).load(R.mipmap.iwc).into(logoImage);
                break;
            // Jaeger-LeCoultre
            case "Jaeger-LeCoultre":
                Glide.with(context).load(R.mipmap.jaegerlecoultre).into(logoImage);
                break;
            // JIMMY CHOO
            case "JIMMY CHOO":
                Glide.with(context).load(R.mipmap.jimmychoo).into(logoImage);
                break;
            // LOEWE
            case "LOEWE":
                Glide.with(context).load(R.mipmap.loewe).into(logoImage);
                break;
            // LONGINES
            case "LONGINES":
                Glide.with(context).load(R.mipmap.longines).into(logoImage);
                break;
            // LV
            case "LV":
                Glide.with(context).load(R.mipmap.lv).into(logoImage);
                break;
            // MCM
            case "MCM":
                Glide.with(context).load(R.mipmap.mcm).into(logoImage);
                break;
            // McQueen
            case "McQueen":
                Glide.with(context).load(R.mipmap.mcqueen).into(logoImage);
                break;
            // MICHAEL KORS
            case "MICHAEL KORS":
                Glide.with(context).load(R.mipmap.michaelkors).into(logoImage);
                break;
            // Mido
            case "Mido":
                Glide.with(context).load(R.mipmap.mido).into(logoImage);
                break;
            // MIU MIU
            case "MIU MIU":
                Glide.with(context).load(R.mipmap.miumiu).into(logoImage);
                break;
            // Moncler
            case "Moncler":
                Glide.with(context).load(R.mipmap.moncler).into(logoImage);
                break;
            // Montblanc International
            case "Montblanc International":
                Glide.with(context).load(R.mipmap.montblancinternational).into(logoImage);
                break;
            // OMEGA
            case "OMEGA":
                Glide.with(context).load(R.mipmap.omega).into(logoImage);
                break;
            // Panerai
            case "Panerai":
                Glide.with(context).load(R.mipmap.panerai).into(logoImage);
                break;
            // Patek Philippe
            case "Patek Philippe":
                Glide.with(context).load(R.mipmap.patekphilippe).into(logoImage);
                break;
            // Piaget
            case "Piaget":
                Glide.with(context).load(R.mipmap.piaget).into(logoImage);
                break;

            // PRADA
            case "PRADA":
                Glide.with(context).load(R.mipmap.prada).into(logoImage);
                break;
            // RADO
            case "RADO":
                Glide.with(context).load(R.mipmap.rado).into(logoImage);
                break;
            // Ray-Ban
            case "Ray-Ban":
                Glide.with(context).load(R.mipmap.rayban).into(logoImage);
                break;
            // Roger Vivier
            case "Roger Vivier":
                Glide.with(context).load(R.mipmap.rogervivier).into(logoImage);
                break;
            // Rolex
            case "Rolex":
                Glide.with(context).load(R.mipmap.rolex).into(logoImage);
                break;
            // SEIKO
            case "SEIKO":
                Glide.with(context).load(R.mipmap.seiko).into(logoImage);
                break;
            // SergioRossi
            case "SergioRossi":
                Glide.with(context).load(R.mipmap.sergiorossi).into(logoImage);
                break;
            // TAG Heuer
            case "TAG Heuer":
                Glide.with(context).load(R.mipmap.tagheuer).into(logoImage);
                break;
            // Tiffany
            case "Tiffany":
                Glide.with(context).load(R.mipmap.tiffany).into(logoImage);
                break;
            // Titoni
            case "Titoni":
                Glide.with(context).load(R.mipmap.titoni).into(logoImage);
                break;
            // TOD'S
            case "TOD'S":
                Glide.with(context).load(R.mipmap.tods).into(logoImage);
                break;
            // Tory Burch
            case "Tory Burch":
                Glide.with(context).load(R.mipmap.toryburch).into(logoImage);
                break;
            // Tudor
            case "Tudor":
                Glide.with(context).load(R.mipmap.tudor).into(logoImage);
                break;
            // UGG
            case "UGG":
                Glide.with(context).load(R.mipmap.ugg).into(logoImage);
                break;
            // Vacheron Constantin
            case "Vacheron Constantin":
                Glide.with(context).load(R.mipmap.vacheronconstantin).into(logoImage);
                break;
            // Valentino
            case "Valentino":
                Glide.with(context).load(R.mipmap.valentino).into(logoImage);
                break;
            // Van Cleef & Arpels
            case "Van Cleef & Arpels":
                Glide.with(context).load(R.mipmap.vancleefarpels).into(logoImage);
                break;
            // Versace
            case "Versace":
                Glide.with(context).load(R.mipmap.versace).into(logoImage);
                break;
            // YSL
            case "YSL":
                Glide.with(context).load(R.mipmap.ysl).into(logoImage);
                break;
            // ZEGNA
            case "ZEGNA":
                Glide.with(context).load(R.mipmap.zegna).into(logoImage);
                break;
            // Zenith
            case "Zenith":
                Glide.with(context).load(R.mipmap.zenith).into(logoImage);
                break;
            // Recycled holders need this branch. Without a load here, a row whose name matches no
            // case would keep the logo of whichever entry the holder showed before.
            default:
                Glide.with(context).load((String) null).into(logoImage);
                break;
        }
    }

}
