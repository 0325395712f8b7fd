package com.fenvenix.howmuch.AddNew.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvenix.howmuch.AddNew.bean.ImgInfoBean;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The service items of the platform service (item 0 of the choice list) as a grid of texts.
 */
public class TextGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<ImgInfoBean.Items.ServiceItem> items = new ArrayList<>();

    public TextGridAdapter(Context context, ImgInfoBean info) {
        this.context = context;
        if (info.getItems() != null && info.getItems().size() > 0 && info.getItems().get(0).getServiceItems() != null) {
            items.addAll(info.getItems().get(0).getServiceItems());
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridtext, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text_name)).setText(items.get(position).getText());
        return convertView;
    }
}
