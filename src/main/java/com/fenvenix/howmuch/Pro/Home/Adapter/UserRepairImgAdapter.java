package com.fenvenix.howmuch.Pro.Home.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Bean.Common.PositionBean;
import com.fenvenix.howmuch.Pro.Home.View.AllListImgActivity;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos the owner added on request, in one row; the flagged cell (the ninth of more) shows the "more" mark.
 * Tapping one opens all of them.
 */
public class UserRepairImgAdapter extends RecyclerView.Adapter<UserRepairImgAdapter.RepairHolder> {
    private List<PositionBean> positions;
    private Activity activity;

    public UserRepairImgAdapter(List<PositionBean> positions, Activity activity) {
        this.positions = positions;
        this.activity = activity;
    }

    @Override
    public RepairHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RepairHolder(LayoutInflater.from(activity).inflate(R.layout.detail_new_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RepairHolder holder, final int position) {
        Glide.with(activity).load(positions.get(position).getNum()).centerCrop().into(holder.imageView);
        holder.solidIcon.setVisibility(positions.get(position).getFlag() == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<>();
                for (PositionBean p : positions) {
                    list.add(p.getNum());
                }
                Intent intent = new Intent(activity, AllListImgActivity.class);
                intent.putStringArrayListExtra("list", list);
                intent.putExtra("flag", "PathTypeAppraisal");
                intent.putExtra("position", position);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return Math.min(positions.size(), 9);
    }

    class RepairHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView imageView;
        ImageView solidIcon;

        RepairHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.lin_item);
            imageView = (ImageView) view.findViewById(R.id.img_sp);
            solidIcon = (ImageView) view.findViewById(R.id.img_soild);
        }
    }
}
