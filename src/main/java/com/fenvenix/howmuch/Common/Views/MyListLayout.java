package com.fenvenix.howmuch.Common.Views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list with pull-to-refresh: a refresh header above a RecyclerView (getView_main). The adapter
 * is set on the RecyclerView as given; loading more is left to the adapter.
 */
public class MyListLayout extends LinearLayout {

    public interface RefreshListener {
        void onRefresh(MyListLayout view);
    }

    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;

    private final RecyclerView view_main;
    private final LinearLayout header;
    private final TextView headerText;
    private final ProgressBar headerProgress;
    private final int headerContentHeight;
    private final int touchSlop;
    private int state = STATE_NORMAL;
    private boolean enableRefresh = true;
    private RefreshListener refreshListener;
    private float downY;
    private float lastY;
    private boolean dragging;
    private ValueAnimator animator;

    public MyListLayout(Context context) {
        this(context, null);
    }

    public MyListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerContentHeight = dp(60);

        header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        header.addView(headerProgress, new LayoutParams(dp(20), dp(20)));
        headerText = new TextView(context);
        headerText.setTextColor(Color.parseColor("#757575"));
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        headerText.setPadding(dp(8), 0, 0, 0);
        header.addView(headerText);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        view_main = new RecyclerView(context);
        addView(view_main, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setState(STATE_NORMAL);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public RecyclerView getView_main() {
        return view_main;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        view_main.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        view_main.setAdapter(adapter);
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        if (!enable && state != STATE_REFRESHING) {
            animateTo(0);
        }
    }

    /** Shows the header as refreshing and asks the listener to refresh. */
    public void autoRefresh() {
        if (state == STATE_REFRESHING) {
            return;
        }
        setState(STATE_REFRESHING);
        animateTo(headerContentHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /** Ends a refresh, telling for a moment whether it worked, then hides the header. */
    public void refreshComplete(boolean success) {
        setState(STATE_DONE);
        headerText.setText(success ? "刷新成功" : "刷新失败");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_DONE) {
                    setState(STATE_NORMAL);
                    animateTo(0);
                }
            }
        }, 300);
    }

    private void setState(int newState) {
        state = newState;
        headerProgress.setVisibility(newState == STATE_REFRESHING ? VISIBLE : GONE);
        switch (newState) {
            case STATE_RELEASE_TO_REFRESH:
                headerText.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                headerText.setText("正在刷新...");
                break;
            case STATE_NORMAL:
                headerText.setText("下拉刷新");
                break;
            default:
                break;
        }
    }

    private int getHeaderHeight() {
        return header.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = Math.max(0, height);
        header.setLayoutParams(lp);
    }

    private void animateTo(int height) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getHeaderHeight(), height);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private boolean canPull() {
        return enableRefresh && state != STATE_REFRESHING && !view_main.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A downward move at the top of the list pulls the header instead of the rows.
                if (canPull() && ev.getY() - downY > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no row took the touch, e.g. an empty list.
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                return enableRefresh;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (canPull() && ev.getY() - downY > touchSlop) {
                        dragging = true;
                        lastY = ev.getY();
                    }
                    return true;
                }
                float delta = ev.getY() - lastY;
                lastY = ev.getY();
                if (animator != null) {
                    animator.cancel();
                }
                // The header grows by half the finger's move.
                setHeaderHeight(getHeaderHeight() + (int) (delta / 2));
                if (state != STATE_DONE) {
                    setState(getHeaderHeight() > headerContentHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return super.onTouchEvent(ev);
                }
                dragging = false;
                if (state == STATE_RELEASE_TO_REFRESH) {
                    autoRefresh();
                } else {
                    animateTo(0);
                }
                return true;
            default:
                return true;
        }
    }
}
