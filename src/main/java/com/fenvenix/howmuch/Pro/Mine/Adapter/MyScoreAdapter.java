/*
 * Shows a points history: each row has the entry's remark, its creation time and a signed points
 * amount whose text color depends on whether the entry is income. setItems replaces the whole list
 * and always refreshes. Null or empty input becomes an empty list, so the screen can be cleared.
 * There is no append method.
 */
package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Mine.MyScoreBean;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class MyScoreAdapter extends RecyclerView.Adapter<MyScoreAdapter.MyHolder> {
	private Context context;
	private List<MyScoreBean.MyScoreItemBean> items;

	@Override
	public MyScoreAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(MyScoreAdapter.MyHolder holder, int position) {
		bindHolder(holder, position);
	}

	public MyScoreAdapter(Context context) {
		this.context = context;
		items = new ArrayList<>();
	}

	public void setItems(List<MyScoreBean.MyScoreItemBean> list) {
		if (list != null && list.size() > 0) {
			items = list;
		} else {
			items = new ArrayList<>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public MyHolder createHolder(ViewGroup parent, int viewType) {
		return new MyScoreAdapter.MyHolder(LayoutInflater.from(context).inflate(R.layout.item_myscore_details, parent, false));
	}

	public void bindHolder(MyScoreAdapter.MyHolder holder, int position) {
		MyScoreBean.MyScoreItemBean itemBean = items.get(position);
		holder.nameView.setText(itemBean.getRemark());
		holder.timeView.setText(itemBean.getCreateTime());
		// The sign comes only from isIncome, not from the value: a point value of 20 reads "+20积分"
		// for income and "-20积分" otherwise.
		if (itemBean.isIncome()) {
			holder.scoreView.setText("+" + itemBean.getPoint() + "积分");
			holder.scoreView.setTextColor(Color.parseColor("#BFB59E"));
		} else {
			holder.scoreView.setText("-" + itemBean.getPoint() + "积分");
			holder.scoreView.setTextColor(Color.parseColor("#B4B4B4"));
		}
	}

	/**
	 * Caches the three text views of one history row.
	 */
	public class MyHolder extends RecyclerView.ViewHolder {

		private TextView nameView, timeView, scoreView;

		public MyHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.text_socre_name);
			timeView = (TextView) itemView.findViewById(R.id.text_socre_time);
			scoreView = (TextView) itemView.findViewById(R.id.text_score);
		}
	}
}
