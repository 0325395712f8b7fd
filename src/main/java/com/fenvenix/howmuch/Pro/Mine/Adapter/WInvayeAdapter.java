/*
 * Shows coupons in a RecyclerView and styles each row by its coupon type string, with a matching
 * background image and text color, plus a validity period and the coupon name. setCoupons replaces
 * the backing list, and addCoupons appends to it for paging. Binding and getItemCount both read
 * that one list.
 */
package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Mine.MyCoupon;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class WInvayeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MyCoupon.CouponsDetails> coupons;

    public WInvayeAdapter(Context context) {
        this.context = context;
        coupons = new ArrayList<>();
    }

    /**
     * A null or empty list leaves the current rows unchanged. Otherwise the caller's list becomes
     * the backing list, and later appends modify that same object.
     */
    public void setCoupons(List<MyCoupon.CouponsDetails> coupons) {
        if(coupons!=null&&coupons.size()>0){
            this.coupons = coupons;
            notifyDataSetChanged();
        }
    }

    public void addCoupons(List<MyCoupon.CouponsDetails> coupons){
        if(coupons!=null&&coupons.size()>0){
            int startPos = this.coupons.size();
            for(MyCoupon.CouponsDetails bean:coupons){
                this.coupons.add(bean);
            }
            // Only the appended range is announced, starting at the size the list had before the
            // loop.
            notifyItemRangeInserted(startPos, coupons.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public MyHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_winvate, parent, false);
        return new MyHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MyHolder) holder, position);
    }

    @SuppressLint("ResourceAsColor")
    public void bindViewHolder(MyHolder holder, int position) {
        MyCoupon.CouponsDetails coupon = coupons.get(position);
        // getCouponTypeStr must be non-null or equals throws. A type that matches none of the
        // branches keeps whatever background and text color the recycled holder last had.
        if(coupon.getCouponTypeStr().equals("增值券")){
            holder.backgroundLayout.setBackgroundResource(R.mipmap.zengzhi);
            holder.contentText.setTextColor(context.getResources().getColor(R.color.black));
        }else if(coupon.getCouponTypeStr().equals("满减券")){
            holder.backgroundLayout.setBackgroundResource(R.mipmap.manjian);
            holder.contentText.setTextColor(context.getResources().getColor(R.color.white));
        }else if(coupon.getCouponTypeStr().equals("折扣券")){
            holder.backgroundLayout.setBackgroundResource(R.mipmap.zhekou);
            holder.contentText.setTextColor(context.getResources().getColor(R.color.black));
        }else if(coupon.getCouponTypeStr().equals("免费券")){
            holder.backgroundLayout.setBackgroundResource(R.mipmap.mianfei);
            holder.contentText.setTextColor(context.getResources().getColor(R.color.black));
        }else if(coupon.getCouponTypeStr().equals("直减券")||coupon.getCouponTypeStr().equals("立减券")){
            holder.backgroundLayout.setBackgroundResource(R.mipmap.lijian);
            holder.contentText.setTextColor(holder.defaultContentColors);
        }
        // When dates apply, the first ten characters of each date string are joined by 至, so a
        // value of the form yyyy-MM-dd HH:mm:ss contributes just yyyy-MM-dd. A string shorter than
        // ten characters throws. Otherwise the coupon is labeled as permanently valid.
        if (coupon.getCalDate()) {
            holder.couponTimeText.setText(coupon.getsDate().substring(0,10)+"至"+coupon.geteDate().substring(0,10));
        } else {
            holder.couponTimeText.setText("永久有效");
        }
        holder.contentText.setText(coupon.getName());
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView couponTimeText;
        private FrameLayout backgroundLayout;
        private TextView contentText;
        /**
         * Text colors as inflated from the layout, read once before any bind changes them, so the
         * 直减券 branch can put them back.
         */
        private ColorStateList defaultContentColors;

        public MyHolder(View itemView) {
            super(itemView);
            couponTimeText = (TextView) itemView.findViewById(R.id.text_coupon_time);
            backgroundLayout = (FrameLayout) itemView.findViewById(R.id.fl_bg);
            contentText = (TextView)itemView.findViewById(R.id.text_content);
            defaultContentColors = contentText.getTextColors();
        }
    }
}
