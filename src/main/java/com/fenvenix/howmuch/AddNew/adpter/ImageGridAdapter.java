package com.fenvenix.howmuch.AddNew.adpter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.AddNew.bean.ImgInfoBean;
import com.fenvenix.howmuch.Common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The service items of the chief service (item 1 of the choice list) as a grid of icons with their texts.
 */
public class ImageGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<ImgInfoBean.Items.ServiceItem> items = new ArrayList<>();

    public ImageGridAdapter(Context context, ImgInfoBean info) {
        this.context = context;
        if (info.getItems() != null && info.getItems().size() > 1 && info.getItems().get(1).getServiceItems() != null) {
            items.addAll(info.getItems().get(1).getServiceItems());
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = DensityUtil.dp2px(context, 32);
            cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            cell.addView(new TextView(context));
        }
        ImgInfoBean.Items.ServiceItem item = items.get(position);
        Glide.with(context).load(item.getIcon()).into((ImageView) cell.getChildAt(0));
        ((TextView) cell.getChildAt(1)).setText(item.getText());
        return cell;
    }
}
