/*
 * Spaces RecyclerView items by giving each inner side half of a fixed gap, so two neighbours end
 * up one full gap apart. The outer left of the first item and the outer right of the last item get
 * no offset. The gap is given in dp and converted to pixels once, at construction.
 */
package com.fenvenix.howmuch.update.choiceexpert;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public HorizontalItemDecoration(int space, Context mContext) {
        super();
        spacing = dpToPx(space, mContext);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        if (position == 0) {
            //第一个控件向左偏移为零
            outRect.left = 0;
            //向右偏移半个固定间距，若同时是最后一个控件则为零
            outRect.right = position == itemCount - 1 ? 0 : spacing / 2;
        } else if (position == itemCount - 1) {
            //最后一个控件向左偏移半个固定间距
            outRect.left = spacing / 2;
            //向右偏移量改为零
            outRect.right = 0;
        } else {
            //正常控件，向左偏移半个固定间距，向右偏移半个固定间距
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
    }

    public int dpToPx(float dp, Context mContext) {
        // Rounds to the nearest pixel. For example, 20 dp at density 3.0 gives 60.5, which the
        // cast turns into 60, so each middle item gets 30 px on both sides.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
