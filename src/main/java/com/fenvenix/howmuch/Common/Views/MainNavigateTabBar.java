package com.fenvenix.howmuch.Common.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's bottom tab bar: a row of tabs, each an icon over a word. Every tap on a tab is
 * passed to that tab's MainNavigateBarItemClickListenr (the tab fragments use it to catch a double
 * tap); a tap on a tab that is not the current one also selects it and tells the
 * OnTabSelectedListener.
 */
public class MainNavigateTabBar extends LinearLayout {

    /** Told of every tap on its tab. */
    public interface MainNavigateBarItemClickListenr {
        void click();
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#757575");
    private static final int COLOR_SELECTED = Color.parseColor("#D32F2F");

    private final List<Tab> tabs = new ArrayList<>();
    private int currentIndex = -1;
    private OnTabSelectedListener onTabSelectedListener;

    private static class Tab {
        View view;
        ImageView icon;
        TextView text;
        int iconResId;
        int selectedIconResId;
        MainNavigateBarItemClickListenr itemClickListener;
    }

    public MainNavigateTabBar(Context context) {
        this(context, null);
    }

    public MainNavigateTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Adds a tab at the end. An icon id of 0 means no icon; itemClickListener may be null.
     */
    public void addTab(String text, int iconResId, int selectedIconResId,
                       MainNavigateBarItemClickListenr itemClickListener) {
        float density = getResources().getDisplayMetrics().density;
        final Tab tab = new Tab();
        tab.iconResId = iconResId;
        tab.selectedIconResId = selectedIconResId;
        tab.itemClickListener = itemClickListener;

        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        int pad = (int) (4 * density);
        item.setPadding(0, pad, 0, pad);
        tab.icon = new ImageView(getContext());
        item.addView(tab.icon, new LayoutParams((int) (24 * density), (int) (24 * density)));
        tab.text = new TextView(getContext());
        tab.text.setText(text);
        tab.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tab.text.setGravity(Gravity.CENTER);
        item.addView(tab.text);
        tab.view = item;

        final int index = tabs.size();
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab.itemClickListener != null) {
                    tab.itemClickListener.click();
                }
                if (index != currentIndex) {
                    setCurrentSelectedTab(index);
                }
            }
        });
        tabs.add(tab);
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        showState(tab, false);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        onTabSelectedListener = listener;
    }

    /** Selects the tab at index and tells the listener. */
    public void setCurrentSelectedTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        if (currentIndex >= 0) {
            showState(tabs.get(currentIndex), false);
        }
        currentIndex = index;
        showState(tabs.get(index), true);
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(index);
        }
    }

    public int getCurrentSelectedTab() {
        return currentIndex;
    }

    private void showState(Tab tab, boolean selected) {
        int icon = selected && tab.selectedIconResId != 0 ? tab.selectedIconResId : tab.iconResId;
        if (icon != 0) {
            tab.icon.setImageResource(icon);
            tab.icon.setVisibility(VISIBLE);
        } else {
            tab.icon.setVisibility(GONE);
        }
        tab.text.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        tab.view.setSelected(selected);
    }
}
