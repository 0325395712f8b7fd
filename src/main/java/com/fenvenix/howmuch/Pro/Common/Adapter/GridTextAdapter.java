/*
 * Shows a grid of text labels, each a TextItem with a name, a selected flag and a numeric state.
 * refreshItems replaces all rows, selectItem keeps at most one row selected, and selectState marks
 * one row 1 and every other row 2. convert draws the selected drawable or a gray rounded rectangle
 * behind the label and hides the label for state 2, while getItemView fixes each row at 45dp high.
 */
package com.fenvenix.howmuch.Pro.Common.Adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class GridTextAdapter extends BaseQuickAdapter<GridTextAdapter.TextItem, BaseViewHolder> {


    /**
     * 自定义的文字item
     */
    public static class TextItem {

        private String name;
        private boolean selected;
        private int type;
        private int state;
        public boolean isSelected() {
            return selected;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


    public GridTextAdapter() {
        // Starts with an empty list until refreshItems supplies rows.
        super(R.layout.item_gridtext, new ArrayList<TextItem>());
    }

    /**
     * 加载数据
     */
    public void refreshItems(List<TextItem> items) {
        // Rows keep the selected flag and state they arrive with, so nothing is selected until
        // selectItem runs unless the caller set it.
        setNewData(items);
    }


    @Override
    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        // Only the height is fixed, at 45dp converted to pixels; the width comes from the layout.
        int itemHeight = DensityUtil.dp2px(mContext, 45);
        View view = super.getItemView(layoutResId, parent);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = itemHeight;
        view.getWidth();
        view.setLayoutParams(layoutParams);

        return view;
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void convert(BaseViewHolder holder, TextItem item) {
        try {
            if (item.isSelected()) {
                holder.setBackgroundRes(R.id.text_name, R.drawable.icon_filter_selecte);
            } else {
                // A new drawable on each bind: a rectangle with 5dp corners filled #f3f3f3, used
                // for the unselected look.
                GradientDrawable bgInfo = new GradientDrawable();
                bgInfo.setShape(GradientDrawable.RECTANGLE);
                bgInfo.setGradientType(GradientDrawable.RECTANGLE);
                bgInfo.setCornerRadius(DensityUtil.dp2px(mContext, 5));
                bgInfo.setColor(Color.parseColor("#f3f3f3"));
                TextView view = holder.getView(R.id.text_name);
                view.setBackground(bgInfo);
            }
            // Only state 2, which selectState gives the items it did not pick, hides text_name;
            // 1 and the default 0 of freshly loaded items show it.
            if (item.getState() != 2) {
                holder.setVisible(R.id.text_name,true);
            } else {
                holder.setVisible(R.id.text_name,false);
            }
            holder.setText(R.id.text_name,item.getName());
           } catch (NullPointerException e) {

            e.printStackTrace();
        }
    }

    /**
     * 选中指定位置的项
     */
    public void selectItem(int index) {

        // Clears every flag first so at most one row stays selected; the full refresh redraws any
        // row that lost the highlight.
        for (int i = 0; i < getData().size(); i++) {
            getItem(i).setSelected(false);
        }
        notifyDataSetChanged();
        GridTextAdapter.TextItem imageItem = getItem(index);
        // When getItem returns null, all rows end up unselected.
        if (imageItem != null) {
            imageItem.setSelected(true);
            notifyItemChanged(index);
        }
    }

    /**
     * 将指定位置的状态设为1，其余设为2
     */
    public void selectState(int index) {

        // Example with three rows: selectState(1) leaves states [2, 1, 2], so convert hides the
        // labels of rows 0 and 2.
        for (int i = 0; i < getData().size(); i++) {
            getItem(i).setState(2);
        }
        notifyDataSetChanged();
        GridTextAdapter.TextItem imageItem = getItem(index);
        // When getItem returns null, every row is left at state 2 and all labels are hidden.
        if (imageItem != null) {
            imageItem.setState(1);
            notifyItemChanged(index);
        }
    }


}
