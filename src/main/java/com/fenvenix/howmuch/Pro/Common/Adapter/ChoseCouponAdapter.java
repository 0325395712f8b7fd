/*
 * RecyclerView adapter for choosing a coupon. Rows are bound from CouponsDetails, marked when
 * their number equals selectedNo, and styled by coupon type. The adapter never changes the
 * selection itself. A row tap sends message 4 to the constructor's handler, with the coupon number
 * in a Bundle under "No". The selected number changes only when setCoupons or appendCoupons passes
 * a new one.
 */
package com.fenvenix.howmuch.Pro.Common.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChoseCouponAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Coupon number whose row shows the selection mark; every setCoupons or appendCoupons call
     * replaces it, even when their list is empty.
     */
    private String selectedNo;
    private static  int selectedPosition = -1;
    private static HashMap<Integer, String> noByPosition = new HashMap<>();
    private int position = 0;

    private Boolean hasSelection = false;
    private HashMap<String, Boolean> checkedNos = new HashMap<>();
    /**
     * Receives the click messages, so it must be non-null by the time a row is tapped.
     */
    private Handler handler;
    //数据集合
    private List<ChoseCouponBean.CouponsDetails> coupons;

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is needed because the adapter is declared with the raw ViewHolder type; every
        // holder comes from createHolder, so it is a MyHolder.
        bindHolder((MyHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChoseCouponAdapter(Context context, Handler handler) {
        this.context = context;
        this.coupons = new ArrayList<>();
        this.handler = handler;
    }

    /**
     * 赋予recyclerview的coupons
     */
    public void setCoupons(List<ChoseCouponBean.CouponsDetails> coups,String selectedNo) {
        this.selectedNo = selectedNo;
        // The list is kept by reference, not copied, so appendCoupons later adds into the caller's
        // list. A null or empty list keeps the old rows but still takes the new selectedNo.
        if ((coups != null) && (coups.size() > 0)) {
            this.coupons = coups;
            this.notifyDataSetChanged();
        }

    }

    public void appendCoupons(List<ChoseCouponBean.CouponsDetails> coupons,String selectedNo ){
        this.selectedNo = selectedNo;
        if ((coupons != null) && (coupons.size() > 0)) {
            int count = this.coupons.size();
            for (int i=0;i<coupons.size();i++){
                ChoseCouponBean.CouponsDetails coupon = coupons.get(i);
                 this.coupons.add(coupon);
            }
            // Only the new range is announced: with 10 rows present and 5 appended, items 10
            // through 14 are inserted.
            this.notifyItemRangeInserted(count, coupons.size());
        }
    }


    public MyHolder createHolder(ViewGroup parent, int viewType) {
        checkedNos.clear();
        View view = LayoutInflater.from(context).inflate(R.layout.item_chose_coupon, parent,false);
        return new MyHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    public void bindHolder(MyHolder holder, int position) {
        final ChoseCouponBean.CouponsDetails couponDetails = coupons.get(position);


         // Equality is tested on the coupon's number, so selectedNo may be null but getNo() must
         // not be.
         if (couponDetails.getNo().equals(selectedNo)){
             holder.selectView.setVisibility(View.VISIBLE);
         }

        //按券类型设置背景
        if (couponDetails.getCouponTypeStr().equals("增值券")) {
            holder.backgroundLayout.setBackgroundResource(R.mipmap.zengzhi);
            holder.contentView.setTextColor(context.getResources().getColor(R.color.black));

        } else if (couponDetails.getCouponTypeStr().equals("满减券")) {
            holder.backgroundLayout.setBackgroundResource(R.mipmap.manjian);
            holder.contentView.setTextColor(context.getResources().getColor(R.color.white));

        } else if (couponDetails.getCouponTypeStr().equals("折扣券")) {
            holder.backgroundLayout.setBackgroundResource(R.mipmap.zhekou);
            holder.contentView.setTextColor(context.getResources().getColor(R.color.black));
        } else if (couponDetails.getCouponTypeStr().equals("免费券")) {
            holder.backgroundLayout.setBackgroundResource(R.mipmap.mianfei);

            holder.contentView.setTextColor(context.getResources().getColor(R.color.black));
        } else if (couponDetails.getCouponTypeStr().equals("直减券") || couponDetails.getCouponTypeStr().equals("立减券")) {
            holder.backgroundLayout.setBackgroundResource(R.mipmap.lijian);
            // These two types restore the text color captured from the layout in MyHolder.
            holder.contentView.setTextColor(holder.defaultContentColor);
        }

        //时间控制
        if (couponDetails.getCalDate()) {
            // Shows the first ten characters of the start and end dates joined by 至, so both
            // strings need at least ten characters or substring throws.
            holder.couponTimeView.setText(couponDetails.getsDate().substring(0, 10) + "至" + couponDetails.geteDate().substring(0, 10));
        }else {
            holder.couponTimeView.setText("永久有效");
        }

        //名称控制
        holder.contentView.setText(couponDetails.getName());

        /**
         * 监听点击事件
         */

        holder.chooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 把所选券的No通过message发送给handler
                 */
                Message msg = new Message();
                msg.what = 4;
                Bundle bundle = new Bundle();
                // Reads the coupon at the position captured when this row was bound.
                bundle.putString("No", coupons.get(position).getNo());
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

        });
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }


    /**
     * 获取控件Viewholder
     */

    public class MyHolder extends RecyclerView.ViewHolder {
        private LinearLayout backgroundLayout;
        private TextView selectView;
        private FrameLayout chooseLayout;
        private TextView contentView;
        private TextView couponTimeView;
        private ColorStateList defaultContentColor;


        public MyHolder(View itemView) {
            super(itemView);
            this.chooseLayout = (FrameLayout) itemView.findViewById(R.id.rel_chose);
            this.couponTimeView = (TextView) itemView.findViewById(R.id.text_coupon_time);
            this.backgroundLayout = (LinearLayout) itemView.findViewById(R.id.fl_bg);
            this.contentView = (TextView) itemView.findViewById(R.id.text_content);
            // Captured before any bind changes the color, so rows can later fall back to the
            // layout's own text colors.
            this.defaultContentColor = this.contentView.getTextColors();
            this.selectView = (TextView) itemView.findViewById(R.id.text_select);

        }
    }

}
