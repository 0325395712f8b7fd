/*
 * Shows ClassifyApp entries as square icon cells with a name below, sized for a four-column grid
 * from the screen width. The list passed in is held by reference and never changed here. getView
 * inflates and sizes a cell once, keeps its views in a tag holder, and rebinds the icon and name
 * each time the cell is reused.
 */
package com.fenvenix.howmuch.Pro.Common.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Bean.Home.ClassifyApp;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.R;

import java.util.List;

public class ClassifyGridAdapter extends BaseAdapter {

    private List<ClassifyApp> apps;
    private Context context;
    public int itemSize;

    public ClassifyGridAdapter(List<ClassifyApp> l,Context context) {
        apps=l;
        this.context=context;
        // A quarter of the screen width in pixels; for example, 1080 px gives 270.
        itemSize=ScreenUtil.getScreenWidth(context)/4;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return getApp(position);
    }

    public ClassifyApp getApp(int i){
        return apps.get(i);
    }

    @Override
    public long getItemId(int positon) {
        return positon;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        GridViewHolder holder;
        if (view == null) {
            holder = new GridViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_classify2_grid_item, null);
            holder.iconView=(ImageView)view.findViewById(R.id.iv);
            holder.nameView=(TextView)view.findViewById(R.id.tv);
            // The cell height adds 20 dp to the square so the name fits under the icon; for
            // example, 270 + 60 = 330 px at a density of 3.
            view.setLayoutParams(new ViewGroup.LayoutParams(itemSize,itemSize+ DensityUtil.dip2px(context,20.0F)));
            view.setTag(holder);

        }
        // The holder is read back from the tag on both paths, so new and recycled cells bind the
        // same way.
        holder = (GridViewHolder) view.getTag();
        ClassifyApp bean=apps.get(i);
        String icon=bean.getIcon();
        // Null or empty icons fall back to the placeholder, so a recycled cell never keeps another
        // app's icon.
        if(icon!=null&&(!"".equals(icon))){
            Glide.with(context).load(icon).into(holder.iconView);
        }else{
            Glide.with(context).load(R.mipmap.classify_holder).into(holder.iconView);
        }
        holder.nameView.setText(apps.get(i).getName());
        return view;
    }

    private class GridViewHolder{
        private ImageView iconView;
        private TextView nameView;
    }
}
