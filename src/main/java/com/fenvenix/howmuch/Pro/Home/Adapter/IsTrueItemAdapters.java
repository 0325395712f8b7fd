package com.fenvenix.howmuch.Pro.Home.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.i;
import com.fenvenix.howmuch.Bean.Home.HomeLastBean;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists brand records for a two-column grid. Each card shows the logo, both names and the fake
 * rate as a whole percent. Positions 0 to 2 get red rate text and the rest black. -0x10000 and
 * -0x1000000 are the ARGB ints for opaque red and opaque black.
 */
public class IsTrueItemAdapters extends RecyclerView.Adapter {
    private List<HomeLastBean.FrmsObj> Items;
    private Context context;
    private int ItemWidth;
    /**
     * Holds the _id of each item, in the same order as Items. It is empty when no items are set.
     */
    private List<Integer> ids;
    /**
     * One width per item, kept parallel to Items.
     */
    private List<Integer> Widths;


    //返回recyclerView的Item数量
    @Override
    public int getItemCount() {
        // Items is never null, because the constructor and setItems both fall back to an empty
        // list.
        return Items.size();
    }

    /**
     * 创建recyclerView的Item
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * 绑定上面创建的Item所对应的数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MyViewHolder) holder, position);
    }


    /**
     * 装填品牌数据集，并记录各条目的宽度和id
     */
    public void setItems(List<HomeLastBean.FrmsObj> items) {
        // 为每个条目计算宽度
        Widths = computeWidths(items);
        // ids is rebuilt from scratch on every call, so it never carries entries from an earlier
        // data set.
        ids = new ArrayList<>();
        // Null or empty input leaves the adapter with its own empty list, not the caller's, so
        // getItemCount() returns 0 instead of failing.
        if (items == null || items.size() <= 0) {
            Items = new ArrayList<>();
        } else {
            // The caller's list is kept by reference. Later changes to it appear only after
            // another notify call.
            Items = items;
            for (HomeLastBean.FrmsObj brandBean : items) {
                ids.add(brandBean.get_id());
            }
        }
        // A full refresh is used because the whole data set may change, and with it the rank
        // labels and colors.
        notifyDataSetChanged();
    }

    // 构造器，形参为Context
    public IsTrueItemAdapters(Context context) {
        this.context = context;
        Items = new ArrayList<>();
        Widths = new ArrayList<>();
        // Two columns after subtracting four 10dp gaps, with integer division dropping any odd
        // pixel. For example, on a 1080px screen at 3x density, 10dp is 30px, so the width is
        // (1080 - 120) / 2 = 480px.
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
        // Null or empty input gives an empty list, so setItems can call this before its own null
        // check.
        if (brandBeen != null && brandBeen.size() > 0) {
            for (HomeLastBean.FrmsObj brandBean : brandBeen) {
                // Every item gets the same width as ItemWidth. The value does not depend on the
                // item.
                int twoInViewMax = ((ScreenUtil.getScreenWidth(context)) - sep * (2 + 2)) / 2;
                wids.add(twoInViewMax);
            }
        }
        return wids;
    }

    /**
     * Holds the views of one idtrue_item card.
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
            placeholderTwoText = itemView.findViewById(R.id.text_ph_two);
        }
    }


    public MyViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since the RecyclerView adds the view itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.idtrue_item, parent, false));
    }

    public void bindHolder(MyViewHolder holder, final int position) {
        // position is always below Items.size(), because RecyclerView only binds positions under
        // getItemCount().
        HomeLastBean.FrmsObj brandBean = Items.get(position);
        // 加载品牌LOGO
        loadBrandLogo(brandBean, holder.logoImage);
        // 设置品牌的英文名字
        holder.brandETextView.setText(brandBean.getBrandE());
        // 设置品牌的中文名字
        holder.brandNameTextView.setText(brandBean.getBrandName());
        // 设置假货率的文本，
        // Math.round()的作用是四舍五入取整，以百分比形式显示。
        int s = Math.round(brandBean.getFakeRate());
        // For example, a rate of 12.5 shows as "13%" and 12.4 as "12%".
        holder.fakeRateText.setText( s + "%");
        //如果位置是0
        if (position == 0) {
            //显示占位1
            holder.placeholderOneText.setVisibility(View.VISIBLE);
            // Position 0 shows only the first placeholder. Every other position shows only the
            // second one, labeled with its 1-based rank, so position 4 reads "NO.5". Both views
            // are set in each branch because holders are recycled, and a holder once bound at
            // position 0 would otherwise keep the first placeholder.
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
        // with no matching case leaves the image view as it was. The English name must not be
        // null, since a switch on a null String throws NullPointerException.
        switch (brandName) {
            //A. Lange & Sohne
            case "A. Lange & Sohne":
                i.b(context).a(R.mipmap.langesohne).a(logoImage);
                break;
            // Adidas
            case "ADIDAS":
                i.b(context).a(R.mipmap.adidas).a(logoImage);
                break;
            // Armani
            case "Armani":
                i.b(context).a(R.mipmap.armani).a(logoImage);
                break;
            // Audemars Piguet
            case "Audemars Piguet":
                i.b(context).a(R.mipmap.audemarspiguet).a(logoImage);
                break;
            // BALENCIAGA
            case "BALENCIAGA":
                i.b(context).a(R.mipmap.balenciaga).a(logoImage);
                break;
            // BALLY
            case "BALLY":
                i.b(context).a(R.mipmap.bally).a(logoImage);
                break;
            // Blancpain
            case "Blancpain":
                i.b(context).a(R.mipmap.blancpain).a(logoImage);
                break;
            // Bottega Veneta
            case "Bottega Veneta":
                i.b(context).a(R.mipmap.bottegaveneta).a(logoImage);
                break;
            // Breguet
            case "Breguet":
                i.b(context).a(R.mipmap.breguet).a(logoImage);
                break;
            // Breitling
            case "Breitling":
                i.b(context).a(R.mipmap.breitling).a(logoImage);
                break;
            // BURBERRY
            case "BURBERRY":
                i.b(context).a(R.mipmap.burberry).a(logoImage);
                break;
            // Bvlgari
            case "Bvlgari":
                i.b(context).a(R.mipmap.bvlgari).a(logoImage);
                break;
            // Cartier
            case "Cartier":
                i.b(context).a(R.mipmap.cartier).a(logoImage);
                break;
            // CELINE
            case "CELINE":
                i.b(context).a(R.mipmap.celine).a(logoImage);
                break;
            // CHANEL
            case "CHANEL":
                i.b(context).a(R.mipmap.chanel).a(logoImage);
                break;
            // CHAUMET
            case "CHAUMET":
                i.b(context).a(R.mipmap.chaumet).a(logoImage);
                break;
            // CHLOE
            case "CHLOE":
                i.b(context).a(R.mipmap.chloe).a(logoImage);
                break;
            // Chopard
            case "Chopard":
                i.b(context).a(R.mipmap.chopard).a(logoImage);
                break;
            // Christian Louboutin
            case "Christian Louboutin":
                i.b(context).a(R.mipmap.christianlouboutin).a(logoImage);
                break;
            // COACH
            case "COACH":
                i.b(context).a(R.mipmap.coach).a(logoImage);
                break;
            // COCCINELLE
            case "COCCINELLE":
                i.b(context).a(R.mipmap.coccinelle).a(logoImage);
                break;
            // DIOR
            case "DIOR":
                i.b(context).a(R.mipmap.dior).a(logoImage);
                break;
            // Dolce&Gabbana
            case "Dolce&Gabbana":
                i.b(context).a(R.mipmap.dolcegabbana).a(logoImage);
                break;
            // FENDI
            case "FENDI":
                i.b(context).a(R.mipmap.fendi).a(logoImage);
                break;
            // Ferragamo
            case "Ferragamo":
                i.b(context).a(R.mipmap.ferragamo).a(logoImage);
                break;
            // FURLA
            case "FURLA":
                i.b(context).a(R.mipmap.furla).a(logoImage);
                break;
            // Givenchy
            case "Givenchy":
                i.b(context).a(R.mipmap.givenchy).a(logoImage);
                break;
            // Glashütte
            case "Glashütte":
                i.b(context).a(R.mipmap.glashutte).a(logoImage);
                break;
            // GM
            case "GM":
                i.b(context).a(R.mipmap.gm).a(logoImage);
                break;
            // GUCCI
            case "GUCCI":
                i.b(context).a(R.mipmap.cucci).a(logoImage);
                break;
            // Hermès
            case "Hermès":
                i.b(context).a(R.mipmap.hermes).a(logoImage);
                break;
            // HOGAN
            case "HOGAN":
                i.b(context).a(R.mipmap.hogan).a(logoImage);
                break;
            // HUBLOT
            case "HUBLOT":
                i.b(context).a(R.mipmap.hublot).a(logoImage);
                break;
            // IWC
            case "IWC":
                i.b(context).a(R.mipmap.iwc).a(logoImage);
                break;
            // Jaeger-LeCoultre
            case "Jaeger-LeCoultre":
                i.b(context).a(R.mipmap.jaegerlecoultre).a(logoImage);
                break;
            // JIMMY CHOO
            case "JIMMY CHOO":
                i.b(context).a(R.mipmap.jimmychoo).a(logoImage);
                break;
            // LOEWE
            case "LOEWE":
                i.b(context).a(R.mipmap.loewe).a(logoImage);
                break;
            // LONGINES
            case "LONGINES":
                i.b(context).a(R.mipmap.longines).a(logoImage);
                break;
            // LV
            case "LV":
                i.b(context).a(R.mipmap.lv).a(logoImage);
                break;
            // MCM
            case "MCM":
                i.b(context).a(R.mipmap.mcm).a(logoImage);
                break;
            // McQueen
            case "McQueen":
                i.b(context).a(R.mipmap.mcqueen).a(logoImage);
                break;
            // MICHAEL KORS
            case "MICHAEL KORS":
                i.b(context).a(R.mipmap.michaelkors).a(logoImage);
                break;
            // Mido
            case "Mido":
                i.b(context).a(R.mipmap.mido).a(logoImage);
                break;
            // MIU MIU
            case "MIU MIU":
                i.b(context).a(R.mipmap.miumiu).a(logoImage);
                break;
            // Moncler
            case "Moncler":
                i.b(context).a(R.mipmap.moncler).a(logoImage);
                break;
            // Montblanc International
            case "Montblanc International":
                i.b(context).a(R.mipmap.montblancinternational).a(logoImage);
                break;
            // OMEGA
            case "OMEGA":
                i.b(context).a(R.mipmap.omega).a(logoImage);
                break;
            // Panerai
            case "Panerai":
                i.b(context).a(R.mipmap.panerai).a(logoImage);
                break;
            // Patek Philippe
            case "Patek Philippe":
                i.b(context).a(R.mipmap.patekphilippe).a(logoImage);
                break;
            // Piaget
            case "Piaget":
                i.b(context).a(R.mipmap.piaget).a(logoImage);
                break;

            // PRADA
            case "PRADA":
                i.b(context).a(R.mipmap.prada).a(logoImage);
                break;
            // RADO
            case "RADO":
                i.b(context).a(R.mipmap.rado).a(logoImage);
                break;
            // Ray-Ban
            case "Ray-Ban":
                i.b(context).a(R.mipmap.rayban).a(logoImage);
                break;
            // Roger Vivier
            case "Roger Vivier":
                i.b(context).a(R.mipmap.rogervivier).a(logoImage);
                break;
            // Rolex
            case "Rolex":
                i.b(context).a(R.mipmap.rolex).a(logoImage);
                break;
            // SEIKO
            case "SEIKO":
                i.b(context).a(R.mipmap.seiko).a(logoImage);
                break;
            // SergioRossi
            case "SergioRossi":
                i.b(context).a(R.mipmap.sergiorossi).a(logoImage);
                break;
            // TAG Heuer
            case "TAG Heuer":
                i.b(context).a(R.mipmap.tagheuer).a(logoImage);
                break;
            // Tiffany
            case "Tiffany":
                i.b(context).a(R.mipmap.tiffany).a(logoImage);
                break;
            // Titoni
            case "Titoni":
                i.b(context).a(R.mipmap.titoni).a(logoImage);
                break;
            // TOD'S
            case "TOD'S":
                i.b(context).a(R.mipmap.tods).a(logoImage);
                break;
            // Tory Burch
            case "Tory Burch":
                i.b(context).a(R.mipmap.toryburch).a(logoImage);
                break;
            // Tudor
            case "Tudor":
                i.b(context).a(R.mipmap.tudor).a(logoImage);
                break;
            // UGG
            case "UGG":
                i.b(context).a(R.mipmap.ugg).a(logoImage);
                break;
            // Vacheron Constantin
            case "Vacheron Constantin":
                i.b(context).a(R.mipmap.vacheronconstantin).a(logoImage);
                break;
            // Valentino
            case "Valentino":
                i.b(context).a(R.mipmap.valentino).a(logoImage);
                break;
            // Van Cleef & Arpels
            case "Van Cleef & Arpels":
                i.b(context).a(R.mipmap.vancleefarpels).a(logoImage);
                break;
            // Versace
            case "Versace":
                i.b(context).a(R.mipmap.versace).a(logoImage);
                break;
            // YSL
            case "YSL":
                i.b(context).a(R.mipmap.ysl).a(logoImage);
                break;
            // ZEGNA
            case "ZEGNA":
                i.b(context).a(R.mipmap.zegna).a(logoImage);
                break;
            // Zenith
            case "Zenith":
                i.b(context).a(R.mipmap.zenith).a(logoImage);
                break;
        }
    }

}
