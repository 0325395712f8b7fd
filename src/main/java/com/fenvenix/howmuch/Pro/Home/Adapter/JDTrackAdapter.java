/*
 * Shows appraisal records as a timeline list, each row with a title, a time, a check icon and
 * connecting lines. setRecords replaces the list. bindHolder styles each row by its place: the
 * first row is marked as the current step, and the last row hides its lower separator line. Row
 * text is taken straight from the record at that position.
 */
package com.fenvenix.howmuch.Pro.Home.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Bean.Home.AppraisalDetailBean;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class JDTrackAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts empty and is never set to null, since setRecords only accepts non-empty lists.
     */
    private List<AppraisalDetailBean.AppraisalRecords> records;

    public JDTrackAdapter(Context context) {
        this.context = context;
        records = new ArrayList<>();
    }

    public void setRecords(List<AppraisalDetailBean.AppraisalRecords> records) {
        // Null or empty input is ignored: the old records stay and no refresh is sent, so this
        // method cannot clear the list.
        if (records != null && records.size() > 0) {
            this.records = records;
            notifyDataSetChanged();
        }
    }
    @Override
    public int getItemCount() {
        return records.size();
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
    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateHolder is the only source of holders and always returns a
        // MyHolder.
        bindHolder((MyHolder) holder, position);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private TextView titleText;
        private ImageView checkIcon;
        private TextView chosenText;
        private TextView separatorLine;
        private TextView topLine;

        public MyHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.text_title);
            timeText = (TextView) itemView.findViewById(R.id.text_time);
            checkIcon = (ImageView) itemView.findViewById(R.id.img_nochose);
            chosenText = (TextView) itemView.findViewById(R.id.text_chosing);
            separatorLine = (TextView) itemView.findViewById(R.id.text_sline);
            topLine = (TextView) itemView.findViewById(R.id.text_topline);
        }
    }

    public MyHolder inflateHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.jd_track_item, parent, false));
    }

    @SuppressLint("ResourceAsColor")
    public void bindHolder(MyHolder holder, int position) {

        // The first row is the highlighted one: checked icon, dark title, and no top line because
        // nothing comes before it. Other rows get the unchecked icon, a grey title and a visible
        // top line. Both branches set all three so a recycled holder does not keep the first row's
        // look.
        if (position == 0) {
            Glide.with(context).load(R.mipmap.ic_chose_yes).centerCrop().into(holder.checkIcon);
            holder.titleText.setTextColor(Color.parseColor("#1A1A1A"));
            holder.topLine.setVisibility(View.INVISIBLE);
        } else {
            Glide.with(context).load(R.mipmap.ic_chose_no).centerCrop().into(holder.checkIcon);
            holder.titleText.setTextColor(Color.parseColor("#A0A0A0"));
            holder.topLine.setVisibility(View.VISIBLE);
        }
        //最后一个item灰线隐藏
        if ((records.size() - 1) == position) {
            // INVISIBLE keeps the line's space, so rows keep the same height. With a single
            // record, row 0 hides both its top line and this separator.
            holder.separatorLine.setVisibility(View.INVISIBLE);
        } else {
            holder.separatorLine.setVisibility(View.VISIBLE);
        }

        holder.titleText.setText(records.get(position).getRecordName());
        holder.timeText.setText(records.get(position).getRecordDates());

    }
}
