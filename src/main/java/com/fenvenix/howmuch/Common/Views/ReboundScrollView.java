package com.fenvenix.howmuch.Common.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A ScrollView whose content can be pulled past the top or the bottom and springs back when let
 * go. A pull that went far enough is reported once the content is back in place; a swipe to the
 * left is reported as well.
 */
public class ReboundScrollView extends ScrollView {

    public interface OnReboundEndListener {
        /** The content was pulled down past the top far enough and has sprung back. */
        void onReboundTopComplete();

        /** The content was pulled up past the bottom far enough and has sprung back. */
        void onReboundBottomComplete();

        /** A swipe to the left. */
        void onLeftCompetr();
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_TOP = 1;
    private static final int PULL_BOTTOM = 2;

    private OnReboundEndListener listener;
    private final int touchSlop;
    private final float triggerDistance;
    private final float swipeDistance;
    private float downX;
    private float downY;
    private float lastY;
    private int pulling = PULL_NONE;
    private boolean rebounding;

    public ReboundScrollView(Context context) {
        this(context, null);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        triggerDistance = 50 * density;
        swipeDistance = 100 * density;
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setOnReboundEndListener(OnReboundEndListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content == null || rebounding) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                pulling = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - lastY;
                lastY = ev.getY();
                if (pulling == PULL_NONE) {
                    float totalY = ev.getY() - downY;
                    if (Math.abs(totalY) > touchSlop && Math.abs(totalY) > Math.abs(ev.getX() - downX)) {
                        if (totalY > 0 && !canScrollVertically(-1)) {
                            pulling = PULL_TOP;
                        } else if (totalY < 0 && !canScrollVertically(1)) {
                            pulling = PULL_BOTTOM;
                        }
                        if (pulling != PULL_NONE) {
                            // The rows and the scroll stop following the finger while pulled.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                    }
                }
                if (pulling != PULL_NONE) {
                    // The content moves by half the finger's move.
                    float offset = content.getTranslationY() + deltaY / 2;
                    offset = pulling == PULL_TOP ? Math.max(0, offset) : Math.min(0, offset);
                    content.setTranslationY(offset);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != PULL_NONE) {
                    rebound(content, pulling, Math.abs(content.getTranslationY()) >= triggerDistance);
                    pulling = PULL_NONE;
                    return true;
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                    float dx = ev.getX() - downX;
                    if (dx < -swipeDistance && Math.abs(dx) > 2 * Math.abs(ev.getY() - downY)) {
                        listener.onLeftCompetr();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void rebound(View content, final int pulled, final boolean reached) {
        rebounding = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(content, "translationY", content.getTranslationY(), 0);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rebounding = false;
                if (reached && listener != null) {
                    if (pulled == PULL_TOP) {
                        listener.onReboundTopComplete();
                    } else {
                        listener.onReboundBottomComplete();
                    }
                }
            }
        });
        animator.start();
    }
}
