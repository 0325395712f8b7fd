/*
 * Shows a list of strings as equal-width text cells. onBindViewHolder sizes each cell to one third
 * of the screen width after a 90 dp margin is removed. setItems swaps in a new list and rebinds
 * every cell.
 */
package com.fenvenix.howmuch.update.choiceexpert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.Pro.Camera.utils.CameraUtils;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class MyChoiceExpertDetaliItemNewAdapter extends RecyclerView.Adapter<MyChoiceExpertDetaliItemNewAdapter.MyViewHolder> {
    private Context context;
    private List<String>  items;
    private int itemWidth;

    public MyChoiceExpertDetaliItemNewAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // Half the screen width minus 15 dp, computed at construction.
        itemWidth = ScreenUtil.getScreenWidth(context)/2 - DensityUtil.dp2px(context, 15f);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_choice_itemnew_detaliexpert, null));
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        int screenWidth = CameraUtils.getScreenSize(context).x;
        int margin = CameraUtils.dp2px(context,90f);
        // The 200 by 200 starting size is overwritten on the next two lines.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 200);
        // For example, on a 1080 px screen at density 3.0, 90 dp is 270 px, so each cell is (1080
        // - 270) / 3 = 270 px wide. The height is a fixed 70 px.
        params.width = ( screenWidth-   margin)/3;
        params.height = 70;
        holder.textView.setLayoutParams(params);
        holder.textView.setText(items.get(position));
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;




        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_shows);

        }
    }
}
