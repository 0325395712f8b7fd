/*
 * Lists price offers for a valuation, each row showing the bidder's avatar, nickname, offer price
 * and formatted offer time. The caller supplies offers through setData, which also chooses whether
 * only a preview is shown with a more link; whether bidding has ended is fixed at construction.
 * Row taps are not handled here but posted to the Handler given by the caller: the action button
 * sends what 123 with the offer as obj, and the more link sends an empty what 222.
 */
package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.fenvenix.howmuch.Bean.Common.SeePriceBean;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GujiaListSeePriceAdapter extends RecyclerView.Adapter<GujiaListSeePriceAdapter.MyViewHolder> {

    private Context context;
    private Handler handler;
    private List<SeePriceBean> priceList;
    /**
     * Fixed for the adapter's life; when true, rows use the ended-bidding color and hide the
     * action button.
     */
    private boolean isBiddingOverTime;
    private boolean isLimited;//是否只显示前5条
    /**
     * Half the screen width minus DensityUtil.dp2px of 15, computed once in the constructor.
     */
    private int itemWidth;

    public GujiaListSeePriceAdapter(Context mContext, boolean isBiddingOverTime, Handler handler) {
        this.context = mContext;
        this.handler = handler;
        // Starts as an empty list so getItemCount works before setData when not limited.
        priceList = new ArrayList<>();
        this.isBiddingOverTime = isBiddingOverTime;
        itemWidth = ScreenUtil.getScreenWidth(mContext) / 2 - DensityUtil.dp2px(mContext, 15.0F);
    }

    @Override
    public GujiaListSeePriceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GujiaListSeePriceAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_see_price, null));
    }

    /**
     * Replaces the held list reference rather than copying it, then redraws every row.
     */
    public void setData(List<SeePriceBean> priceList, boolean isLimited) {
        this.priceList = priceList;
        this.isLimited = isLimited;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(GujiaListSeePriceAdapter.MyViewHolder holder, int position) {
        final SeePriceBean seePrice = priceList.get(position);

        // Offer time must match yyyy-MM-dd HH:mm:ss; on a parse failure the stack trace is printed
        // and null is passed to AppUtil.formatDate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(seePrice.getOfferTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.hintView.setText(AppUtil.formatDate(date));
        holder.nameView.setText(seePrice.getOfferUserInfo().getNickName());
        holder.priceView.setText("" + seePrice.getOfferPrice());
        Glide.with(context).load(seePrice.getOfferUserInfo().getHeadImg()).error(R.mipmap.classify_holder).centerCrop().transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(holder.avatarView);
        // Ended bidding shows the prices in one color and removes the action; open bidding uses
        // another color and wires the action to the handler.
        if (isBiddingOverTime) {
            holder.pricePanelView.setTextColor(Color.parseColor("#feb7bc"));
            holder.priceView.setTextColor(Color.parseColor("#feb7bc"));
            holder.actionView.setVisibility(View.GONE);
        } else {
            holder.pricePanelView.setTextColor(Color.parseColor("#e60012"));
            holder.priceView.setTextColor(Color.parseColor("#e60012"));
            holder.actionView.setVisibility(View.VISIBLE);
            // A new listener is set on every bind so that a recycled row posts the offer it
            // currently shows.
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message message = new Message();
                    message.obj = seePrice;
                    message.what = 123;
                    handler.sendMessage(message);
                }
            });
        }

        // In limited mode every row shows the more link, not just the last one.
        if (isLimited) {
            holder.moreView.setVisibility(View.VISIBLE);
            holder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.sendEmptyMessage(222);
                }
            });
        } else {
            holder.moreView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Limited mode always reports five rows whatever the list holds, so setData must then pass
        // at least five offers or binding reads past the end of the list.
        return isLimited ? 5 : priceList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView timeView;
        public TextView hintView;
        public TextView nameView;
        public TextView priceView;
        public TextView actionView;
        public TextView pricePanelView;
        public TextView moreView;

        public MyViewHolder(View itemView) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.cover);
            timeView = (TextView) itemView.findViewById(R.id.createtime);
            hintView = (TextView) itemView.findViewById(R.id.tv_hint);
            nameView = (TextView) itemView.findViewById(R.id.name);
            priceView = (TextView) itemView.findViewById(R.id.hsPrice);
            actionView = (TextView) itemView.findViewById(R.id.tab2);
            pricePanelView = (TextView) itemView.findViewById(R.id.hsPricePanel);
            moreView = (TextView) itemView.findViewById(R.id.text_more);
        }
    }
}
