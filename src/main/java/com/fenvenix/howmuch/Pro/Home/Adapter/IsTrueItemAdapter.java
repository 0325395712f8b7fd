/*
 * Shows brands ranked by fake rate in a RecyclerView list. Each row gets a bundled logo chosen by
 * its getBrandE string, both brand names, the rate rounded to a whole percent and a rank marker.
 * setData replaces the rows, and a null or empty list clears them; it also rebuilds two parallel
 * lists holding one column width and one id per row. bindHolder fills a row from its position, so
 * list order decides each row's rank label and rate colour. loadBrandLogo maps a brand string to a
 * mipmap and clears the image for anything it does not recognise.
 */
package com.fenvenix.howmuch.Pro.Home.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Bean.Home.JDFakeRateBean;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class IsTrueItemAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order, so a row's index is its rank minus one. Never null, since the
     * constructor and every setData path assign a list.
     */
    private List<JDFakeRateBean.DetailObj.FrmsObj> items;
    private Context context;
    /**
     * One pixel width per row, rebuilt by setData through computeWidths; every entry is the same
     * column width.
     */
    private List<Integer> widths;
    /**
     * One Integer per row, built from each row's get_id in setData and replaced with a new list on
     * every call, including a null or empty one.
     */
    private List<Integer> ids;
    /**
     * Half the screen width after four 10 dp gaps. Only the constructor sets it.
     */
    private int itemWidth;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public void setData(List<JDFakeRateBean.DetailObj.FrmsObj> dataList) {
        // Widths are computed before the null check because computeWidths handles a null or empty
        // list itself and returns an empty list.
        widths = computeWidths(dataList);
        // A fresh list on each call means ids never carries entries from an earlier data set.
        this.ids = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            // The caller's list is kept as is rather than copied.
            this.items = dataList;
            for (JDFakeRateBean.DetailObj.FrmsObj obj : dataList) {
                ids.add(Integer.valueOf(obj.get_id()));
            }
        } else {
            // Null or empty input clears the rows; the notify below then redraws an empty list.
            this.items = new ArrayList<>();
        }
        // Every row is redrawn, which the position-based ranks and colours depend on.
        notifyDataSetChanged();
    }

    public IsTrueItemAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.widths = new ArrayList<>();
        // On a 1080 px screen where 10 dp converts to 30 px this is (1080 - 120) / 2 = 480.
        itemWidth = (ScreenUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 10.0F) * 4) / 2;
        ids = new ArrayList<>();
    }

    /**
     * Returns one entry per row, each the same column width from the screen width, so three rows
     * give [480, 480, 480] on the screen above. Null or empty input gives an empty list.
     */
    private List<Integer> computeWidths(List<JDFakeRateBean.DetailObj.FrmsObj> dataList) {
        List<Integer> widths = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (JDFakeRateBean.DetailObj.FrmsObj obj : dataList) {
                // This local itemWidth hides the field of the same name and is recomputed for
                // every row with the same formula.
                int itemWidth = (ScreenUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 10.0F) * 4) / 2;
                widths.add(itemWidth);
            }

        }
        return widths;
    }

    /**
     * Every row uses the idtrue_item layout whatever the viewType, which is why the cast in
     * onBindViewHolder always holds.
     */
    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.idtrue_item, parent, false));
    }

    public void bindHolder(MyViewHolder holder, int position) {
        // Every text and the logo come from this row's data, while the rank label and the rate
        // colour come from position alone.
        JDFakeRateBean.DetailObj.FrmsObj data = items.get(position);

        // The logo request finishes asynchronously, while the texts below are set at once.
        loadBrandLogo(data, holder.logo);

        // A null brand string leaves the TextView empty, since TextView shows null text as empty.
        holder.brandE.setText(data.getBrandE());
        holder.brandName.setText(data.getBrandName());

        // Math.round rounds halves up: a fake rate of 12.5 shows as 13% and 12.4 as 12%.
        int num = Math.round(data.getFakeRate());

        holder.rate.setText(num + "%");

        // Position 0 shows rankTop and hides rankNo; other positions hide rankTop
        // and show rankNo.
        if (position == 0) {
            holder.rankTop.setVisibility(View.VISIBLE);
            holder.rankNo.setVisibility(View.GONE);
        } else {
            holder.rankTop.setVisibility(View.GONE);
            holder.rankNo.setVisibility(View.VISIBLE);
            // Ranks are one-based, so position 4 reads 'NO.5'.
            holder.rankNo.setText("NO." + (position + 1));
        }

        // Positions 0 to 2 get red rates and all later rows black. Both branches set a colour so a
        // recycled row never keeps the previous row's colour.
        if (position>2){
            holder.rate.setTextColor(Color.BLACK);
        }else {
            holder.rate.setTextColor(Color.RED);
        }

    }

    /**
     * Each recognised name loads a drawable bundled with the app. The resource id is passed as an
     * Integer so Glide treats it as a resource rather than a path or URL.
     */
    private void loadBrandLogo(JDFakeRateBean.DetailObj.FrmsObj data, ImageView mImageLogo) {
        // Switching on a String matches with equals: case, spaces and accents ("Glashütte",
        // "Hermès") must match exactly. A null brand name or a name with no case clears the
        // logo.
        switch (String.valueOf(data.getBrandE())) {
            // This key has no umlaut, so 'Söhne' written with one falls to default.
            case "A. Lange & Sohne":
                Glide.with(context).load(Integer.valueOf(R.mipmap.langesohne)).into(mImageLogo);
                break;
            case "ADIDAS":
                Glide.with(context).load(Integer.valueOf(R.mipmap.adidas)).into(mImageLogo);
                break;
            case "Armani":
                Glide.with(context).load(Integer.valueOf(R.mipmap.armani)).into(mImageLogo);
                break;
            case "Audemars Piguet":
                Glide.with(context).load(Integer.valueOf(R.mipmap.audemarspiguet)).into(mImageLogo);
                break;
            case "BALENCIAGA":
                Glide.with(context).load(Integer.valueOf(R.mipmap.balenciaga)).into(mImageLogo);
                break;
            case "BALLY":
                Glide.with(context).load(Integer.valueOf(R.mipmap.bally)).into(mImageLogo);
                break;
            case "Blancpain":
                Glide.with(context).load(Integer.valueOf(R.mipmap.blancpain)).into(mImageLogo);
                break;
            case "Bottega Veneta":
                Glide.with(context).load(Integer.valueOf(R.mipmap.bottegaveneta)).into(mImageLogo);
                break;
            case "Breguet":
                Glide.with(context).load(Integer.valueOf(R.mipmap.breguet)).into(mImageLogo);
                break;
            case "Breitling":
                Glide.with(context).load(Integer.valueOf(R.mipmap.breitling)).into(mImageLogo);
                break;
            case "BURBERRY":
                Glide.with(context).load(Integer.valueOf(R.mipmap.burberry)).into(mImageLogo);
                break;
            case "Bvlgari":
                Glide.with(context).load(Integer.valueOf(R.mipmap.bvlgari)).into(mImageLogo);
                break;
            case "Cartier":
                Glide.with(context).load(Integer.valueOf(R.mipmap.cartier)).into(mImageLogo);
                break;
            case "CELINE":
                Glide.with(context).load(Integer.valueOf(R.mipmap.celine)).into(mImageLogo);
                break;
            case "CHANEL":
                Glide.with(context).load(Integer.valueOf(R.mipmap.chanel)).into(mImageLogo);
                break;
            case "CHAUMET":
                Glide.with(context).load(Integer.valueOf(R.mipmap.chaumet)).into(mImageLogo);
                break;
            case "CHLOE":
                Glide.with(context).load(Integer.valueOf(R.mipmap.chloe)).into(mImageLogo);
                break;
            case "Chopard":
                Glide.with(context).load(Integer.valueOf(R.mipmap.chopard)).into(mImageLogo);
                break;
            case "Christian Louboutin":
                Glide.with(context).load(Integer.valueOf(R.mipmap.christianlouboutin)).into(mImageLogo);
                break;
            case "COACH":
                Glide.with(context).load(Integer.valueOf(R.mipmap.coach)).into(mImageLogo);
                break;
            case "COCCINELLE":
                Glide.with(context).load(Integer.valueOf(R.mipmap.coccinelle)).into(mImageLogo);
                break;
            case "DIOR":
                Glide.with(context).load(Integer.valueOf(R.mipmap.dior)).into(mImageLogo);
                break;
            // This key has no spaces around the ampersand, while 'A. Lange & Sohne' and 'Van Cleef
            // & Arpels' have them; each must arrive spelled exactly that way.
            case "Dolce&Gabbana":
                Glide.with(context).load(Integer.valueOf(R.mipmap.dolcegabbana)).into(mImageLogo);
                break;
            case "FENDI":
                Glide.with(context).load(Integer.valueOf(R.mipmap.fendi)).into(mImageLogo);
                break;
            case "Ferragamo":
                Glide.with(context).load(Integer.valueOf(R.mipmap.ferragamo)).into(mImageLogo);
                break;
            case "FURLA":
                Glide.with(context).load(Integer.valueOf(R.mipmap.furla)).into(mImageLogo);
                break;
            case "Givenchy":
                Glide.with(context).load(Integer.valueOf(R.mipmap.givenchy)).into(mImageLogo);
                break;
            case "Glashütte":
                Glide.with(context).load(Integer.valueOf(R.mipmap.glashutte)).into(mImageLogo);
                break;
            // Short keys such as 'GM', 'LV' and 'YSL' match only as written; any longer spelling
            // of the same brand clears the logo.
            case "GM":
                Glide.with(context).load(Integer.valueOf(R.mipmap.gm)).into(mImageLogo);
                break;
            // The GUCCI key loads the mipmap named cucci.
            case "GUCCI":
                Glide.with(context).load(Integer.valueOf(R.mipmap.cucci)).into(mImageLogo);
                break;
            case "Hermès":
                Glide.with(context).load(Integer.valueOf(R.mipmap.hermes)).into(mImageLogo);
                break;
            case "HOGAN":
                Glide.with(context).load(Integer.valueOf(R.mipmap.hogan)).into(mImageLogo);
                break;
            case "HUBLOT":
                Glide.with(context).load(Integer.valueOf(R.mipmap.hublot)).into(mImageLogo);
                break;
            case "IWC":
                Glide.with(context).load(Integer.valueOf(R.mipmap.iwc)).into(mImageLogo);
                break;
            case "Jaeger-LeCoultre":
                Glide.with(context).load(Integer.valueOf(R.mipmap.jaegerlecoultre)).into(mImageLogo);
                break;
            case "JIMMY CHOO":
                Glide.with(context).load(Integer.valueOf(R.mipmap.jimmychoo)).into(mImageLogo);
                break;
            case "LOEWE":
                Glide.with(context).load(Integer.valueOf(R.mipmap.loewe)).into(mImageLogo);
                break;
            case "LONGINES":
                Glide.with(context).load(Integer.valueOf(R.mipmap.longines)).into(mImageLogo);
                break;
            case "LV":
                Glide.with(context).load(Integer.valueOf(R.mipmap.lv)).into(mImageLogo);
                break;
            case "MCM":
                Glide.with(context).load(Integer.valueOf(R.mipmap.mcm)).into(mImageLogo);
                break;
            case "McQueen":
                Glide.with(context).load(Integer.valueOf(R.mipmap.mcqueen)).into(mImageLogo);
                break;
            case "MICHAEL KORS":
                Glide.with(context).load(Integer.valueOf(R.mipmap.michaelkors)).into(mImageLogo);
                break;
            case "Mido":
                Glide.with(context).load(Integer.valueOf(R.mipmap.mido)).into(mImageLogo);
                break;
            case "MIU MIU":
                Glide.with(context).load(Integer.valueOf(R.mipmap.miumiu)).into(mImageLogo);
                break;
            case "Moncler":
                Glide.with(context).load(Integer.valueOf(R.mipmap.moncler)).into(mImageLogo);
                break;
            case "Montblanc International":
                Glide.with(context).load(Integer.valueOf(R.mipmap.montblancinternational)).into(mImageLogo);
                break;
            case "OMEGA":
                Glide.with(context).load(Integer.valueOf(R.mipmap.omega)).into(mImageLogo);
                break;
            case "Panerai":
                Glide.with(context).load(Integer.valueOf(R.mipmap.panerai)).into(mImageLogo);
                break;
            case "Patek Philippe":
                Glide.with(context).load(Integer.valueOf(R.mipmap.patekphilippe)).into(mImageLogo);
                break;
            case "Piaget":
                Glide.with(context).load(Integer.valueOf(R.mipmap.piaget)).into(mImageLogo);
                break;
            case "PRADA":
                Glide.with(context).load(Integer.valueOf(R.mipmap.prada)).into(mImageLogo);
                break;
            case "RADO":
                Glide.with(context).load(Integer.valueOf(R.mipmap.rado)).into(mImageLogo);
                break;
            case "Ray-Ban":
                Glide.with(context).load(Integer.valueOf(R.mipmap.rayban)).into(mImageLogo);
                break;
            case "Roger Vivier":
                Glide.with(context).load(Integer.valueOf(R.mipmap.rogervivier)).into(mImageLogo);
                break;
            case "Rolex":
                Glide.with(context).load(Integer.valueOf(R.mipmap.rolex)).into(mImageLogo);
                break;
            case "SEIKO":
                Glide.with(context).load(Integer.valueOf(R.mipmap.seiko)).into(mImageLogo);
                break;
            // This key has no space, so 'Sergio Rossi' does not match.
            case "SergioRossi":
                Glide.with(context).load(Integer.valueOf(R.mipmap.sergiorossi)).into(mImageLogo);
                break;
            case "TAG Heuer":
                Glide.with(context).load(Integer.valueOf(R.mipmap.tagheuer)).into(mImageLogo);
                break;
            case "Tiffany":
                Glide.with(context).load(Integer.valueOf(R.mipmap.tiffany)).into(mImageLogo);
                break;
            case "Titoni":
                Glide.with(context).load(Integer.valueOf(R.mipmap.titoni)).into(mImageLogo);
                break;
            case "TOD'S":
                Glide.with(context).load(Integer.valueOf(R.mipmap.tods)).into(mImageLogo);
                break;
            case "Tory Burch":
                Glide.with(context).load(Integer.valueOf(R.mipmap.toryburch)).into(mImageLogo);
                break;
            case "Tudor":
                Glide.with(context).load(Integer.valueOf(R.mipmap.tudor)).into(mImageLogo);
                break;
            case "UGG":
                Glide.with(context).load(Integer.valueOf(R.mipmap.ugg)).into(mImageLogo);
                break;
            case "Vacheron Constantin":
                Glide.with(context).load(Integer.valueOf(R.mipmap.vacheronconstantin)).into(mImageLogo);
                break;
            case "Valentino":
                Glide.with(context).load(Integer.valueOf(R.mipmap.valentino)).into(mImageLogo);
                break;
            case "Van Cleef & Arpels":
                Glide.with(context).load(Integer.valueOf(R.mipmap.vancleefarpels)).into(mImageLogo);
                break;
            case "Versace":
                Glide.with(context).load(Integer.valueOf(R.mipmap.versace)).into(mImageLogo);
                break;
            case "YSL":
                Glide.with(context).load(Integer.valueOf(R.mipmap.ysl)).into(mImageLogo);
                break;
            case "ZEGNA":
                Glide.with(context).load(Integer.valueOf(R.mipmap.zegna)).into(mImageLogo);
                break;
            case "Zenith":
                Glide.with(context).load(Integer.valueOf(R.mipmap.zenith)).into(mImageLogo);
                break;
            default:
                // In a recycled row, clearing cancels any pending load into this view and empties
                // it, so an unmatched brand never shows the logo of the row that used the view
                // before.
                Glide.clear(mImageLogo);
                break;
        }


    }

    @Override
    public int getItemCount() {
        // Counts items, which is never null, so this returns 0 before any data is set.
        return items.size();
    }

    /**
     * Finds the logo, both brand names, the rate and the two rank views once per inflated row, so
     * bindHolder only sets their content, colour and visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView logo;
        private TextView brandE;
        private TextView brandName;
        public TextView rate;
        private TextView rankTop, rankNo;

        public MyViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.img_icon);
            brandE = (TextView) itemView.findViewById(R.id.text_brandE);
            brandName = (TextView) itemView.findViewById(R.id.brandName);
            rate = (TextView) itemView.findViewById(R.id.text_jhl);
            rankTop = (TextView) itemView.findViewById(R.id.text_ph_one);
            rankNo = (TextView) itemView.findViewById(R.id.text_ph_two);
        }
    }


}
