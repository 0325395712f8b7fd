/*
 * Lists expired coupons. Each row gets a background chosen by the coupon's type label, black name
 * text, and either a date range or a permanent-validity text. setItems replaces the list only when
 * given a non-empty one. addItems appends to the current list and notifies just the inserted
 * range.
 */
package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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

/**
 * @Descrip: 已失效的优惠券列表
 */
public class OldInvayeAdapter extends RecyclerView.Adapter<OldInvayeAdapter.MyHolder> {
	private Context context;
	private List<MyCoupon.CouponsDetails> items;

	@Override
	@SuppressLint("ResourceAsColor")
	public void onBindViewHolder(MyHolder holder, int position) {
		bindHolder(holder, position);
	}

	@Override
	public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public OldInvayeAdapter(Context context) {
		this.context = context;
		items = new ArrayList<>();
	}
	/**
	 * Null or empty input is ignored and the old rows stay. A non-empty list is stored by
	 * reference, so later addItems calls grow the caller's list.
	 */
	public void setItems(List<MyCoupon.CouponsDetails> list) {
		if (list != null && list.size() > 0) {
			items = list;
			notifyDataSetChanged();
		}
	}
	public void addItems(List<MyCoupon.CouponsDetails> list) {
		if (list != null && list.size() > 0) {
			// The insert range starts at the old size: 8 existing rows plus 4 new ones reports
			// positions 8 to 11.
			int size = items.size();
			for (MyCoupon.CouponsDetails data : list) {
				items.add(data);
			}
			notifyItemRangeInserted(size, list.size());
		}
	}
	@Override public int getItemCount() {
		return items.size();
	}

	public MyHolder createHolder(ViewGroup parent, int viewType) {
		return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_winvate, parent,false));
	}

	@SuppressLint("ResourceAsColor")
	public void bindHolder(MyHolder holder, int position) {
		MyCoupon.CouponsDetails itemBean = items.get(position);
		///设置背景
		if (itemBean.getCouponTypeStr().equals("增值券")) {
			// The type is matched on its exact label string. Each known label picks its
			// expired-style background, and every branch sets the name text to black.
			holder.backgroundFrame.setBackgroundResource(R.mipmap.zengzhi_guoqi);
			holder.contentView.setTextColor(context.getResources().getColor(R.color.black));
		} else if (itemBean.getCouponTypeStr().equals("满减券")) {
			holder.backgroundFrame.setBackgroundResource(R.mipmap.manjian_guoqi);
			holder.contentView.setTextColor(context.getResources().getColor(R.color.black));

		} else if (itemBean.getCouponTypeStr().equals("折扣券")) {
			holder.backgroundFrame.setBackgroundResource(R.mipmap.zhekou_guoqi);
			holder.contentView.setTextColor(context.getResources().getColor(R.color.black));

		} else if (itemBean.getCouponTypeStr().equals("免费券")) {
			holder.backgroundFrame.setBackgroundResource(R.mipmap.mianfei_guoqi);
			holder.contentView.setTextColor(context.getResources().getColor(R.color.black));

		}else if (itemBean.getCouponTypeStr().equals("直减券")||itemBean.getCouponTypeStr().equals("立减券")){
			// Two labels share one background. A label that matches none of the branches leaves
			// the background and text color as the recycled view last had them.
			holder.backgroundFrame.setBackgroundResource(R.mipmap.lijian_guoqi);
			holder.contentView.setTextColor(context.getResources().getColor(R.color.black));
		}

		//判断是否有有效期
		if (itemBean.getCalDate()) {
			// A true getCalDate means a bounded period, and the first 10 characters of each date
			// are shown, so "YYYY-MM-DD hh:mm" becomes "YYYY-MM-DD". Each date needs at least 10
			// characters, or substring throws StringIndexOutOfBoundsException.
			holder.timeView.setText(itemBean.getsDate().substring(0, 10) + "至" + itemBean.geteDate().substring(0, 10));
		} else {
			holder.timeView.setText("永久有效");
		}
		//名称
		holder.contentView.setText(itemBean.getName());
	}

	/**
	 * Caches the background frame, the date text and the name text of one coupon row.
	 */
	public class MyHolder extends RecyclerView.ViewHolder {

		private FrameLayout backgroundFrame;
		private TextView timeView, contentView;

		public MyHolder(View itemView) {
			super(itemView);
			timeView = (TextView) itemView.findViewById(R.id.text_coupon_time);
			backgroundFrame = (FrameLayout)itemView.findViewById(R.id.fl_bg);
			contentView = ((TextView)itemView.findViewById(R.id.text_content));
		}
	}
}
