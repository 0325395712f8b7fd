package com.fenvenix.howmuch.Pro.Home.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Home.AppraisalDetailBean;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.Pro.Base.View.OnItemClickListener;
import com.fenvenix.howmuch.R;

import java.util.List;

/**
 * The detail page's row of experts: avatar and name; tapping one hands its headimg_container (tagged with the
 * expert's id) to the detail page's click callback.
 */
public class DetailMiddleAdapter extends RecyclerView.Adapter<DetailMiddleAdapter.ExpertHolder> {
    private List<AppraisalDetailBean.UserInfoBean> experts;
    private Context context;
    private OnItemClickListener clickCallback;

    public DetailMiddleAdapter(List<AppraisalDetailBean.UserInfoBean> experts, Context context, OnItemClickListener clickCallback) {
        this.experts = experts;
        this.context = context;
        this.clickCallback = clickCallback;
    }

    @Override
    public ExpertHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExpertHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_middle_expert, parent, false));
    }

    @Override
    public void onBindViewHolder(final ExpertHolder holder, int position) {
        AppraisalDetailBean.UserInfoBean expert = experts.get(position);
        holder.nameView.setText(expert.getNickName());
        GlideUtil.loadImage(context, expert.getHeadImg()).transform(new GlideCircleTransform(context)).into(holder.headImage);
        holder.container.setTag(expert.get_id());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onItemClick(v, holder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return experts.size();
    }

    public class ExpertHolder extends RecyclerView.ViewHolder {
        public View container;
        public ImageView headImage;
        public TextView nameView;

        public ExpertHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.headimg_container);
            headImage = (ImageView) itemView.findViewById(R.id.headimg);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
