/*
 * Makes a RecyclerView measure itself as tall as its content rather than being capped by the
 * height its parent offers.
 */
package com.fenvenix.howmuch.Common.Utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 测量时高度不受父布局限制，按全部内容展开
 */

public class FixedHeightRecyclerView extends RecyclerView {


    public FixedHeightRecyclerView(Context context) {
        super(context);
    }

    public FixedHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The incoming heightSpec is ignored. Integer.MAX_VALUE >> 2 fits within the size bits of
        // a MeasureSpec, which keeps its top two bits for the mode. AT_MOST then lets the list
        // take just the height its items need.
        int expandedHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandedHeightSpec);
    }


}
