/*
 * ScrollView variant that decides, during a move gesture, whether to take the touch stream from
 * its children. Once inflation has finished, it stores its first child as the content view. Until
 * then, every event goes to the default ScrollView logic. After that, a move is intercepted only
 * while the view is scrolled away from the top.
 */
package com.fenvenix.howmuch.Common.Views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class MyNestedScrolling extends ScrollView {

    /**
     * Set in onFinishInflate to the first child, or null when there is none; while it is null,
     * onInterceptTouchEvent falls back to ScrollView behaviour.
     */
    private View mContentView;
    private int mTouchSlop;
    private int downX;
    private int downY;

    public MyNestedScrolling(Context context) {
        this(context, null);
    }

    public MyNestedScrolling(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNestedScrolling(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Slop is read from the system configuration in dp-scaled pixels for this context.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * This constructor uses a super constructor that exists from API 21, hence the target
     * annotation.
     */
    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public MyNestedScrolling(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mContentView == null) {
            return super.onInterceptTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates of the touch-down point are stored; the down event itself
                // still goes through ScrollView's interception logic.
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 滚到最顶部时不拦截，否则拦截
                return getScrollY() != 0;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentView = getChildAt(0);
    }


    /**
     * 判断是否滚动到底部
     */
    private boolean isScrollToBottom() {
        if (mContentView.getHeight() <= getHeight() + getScrollY()) {
            return true;
        }
        return false;
    }
}
