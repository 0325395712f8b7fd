/*
 * Resizes a ViewPager so its height follows the aspect ratio of the page on screen, and keeps a
 * "current/total" indicator text in step. Heights are worked out once, at construction, from the
 * size strings and the screen width. Scrolling then blends the heights of the two neighbouring
 * pages, and selecting a page updates the indicator.
 */
package com.fenvenix.howmuch.Pro.Home.View.Listener;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.Common.util.UrlBuilder;

import java.util.List;

/**
 * 滚动监听器
 */

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public ViewPager pager;
    public Context context;
    public List<String> pageSizes;
    /**
     * Pixel height per page, in the same order and of the same length as pageSizes. computeHeights
     * fills it.
     */
    public int[] heights;
    private int currentPage = 0;
    public TextView indicator;

    public PageChangeListener(List<String> pageSizes, ViewPager pager, Context context, TextView indicator) {
        this.pageSizes = pageSizes;
        this.pager = pager;
        this.context = context;
        this.indicator = indicator;
        // Must run after pageSizes and context are set, since it reads both, and before any scroll
        // callback reads heights.
        computeHeights();
        indicator.setText(UrlBuilder.create().appendInt((currentPage + 1)).append("/").appendInt(pageSizes.size()).build());
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // The height is only adjusted once the pager has a second child view.
        if (pager.getChildAt(1) != null) {
            ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
            // On the last page there is no next height, so the current layout height is kept and
            // set again.
            if (i < pageSizes.size() - 1) {
                // Blends from this page's height to the next one by the offset. With heights 810
                // and 1080 and an offset of 0.5, 810 - 0.5 * (810 - 1080) gives 945.
                layoutParams.height = (int) (heights[i] - Math.abs(v) * (heights[i] - heights[i + 1]));
            }
            pager.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onPageSelected(int i) {
        currentPage = i;
        indicator.setText(UrlBuilder.create().appendInt((currentPage + 1)).append("/").appendInt(pageSizes.size()).build());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 按屏幕宽度计算每页的 ViewPager 高度
     */
    private void computeHeights() {
        heights = new int[pageSizes.size()];
        int screenWidth = ScreenUtil.getScreenWidth(context);
        for (int i = 0; i < pageSizes.size(); i++) {
            String size = pageSizes.get(i);
            int sepIndex = size.lastIndexOf(";");
            int xIndex = size.lastIndexOf("x");
            // Width is the text between the last ';' and the last 'x', and with no ';' it starts
            // at index 0. Non-numeric parts make Integer.valueOf throw NumberFormatException.
            int width = Integer.valueOf(size.substring(sepIndex + 1, xIndex));
            int height = Integer.valueOf(size.substring(xIndex + 1, size.length()));
            // Scales the page height to the screen width: for "a;800x600" on a 1080-pixel-wide
            // screen, 600 / 800 * 1080 gives 810.
            heights[i] = (int) (Float.valueOf(height) / width * screenWidth);
        }
    }
}
