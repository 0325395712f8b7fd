package com.fenvenix.howmuch.Common.Views.XRecyclerView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with pull-to-refresh and load-more. The adapter given to setAdapter is wrapped:
 * row 0 is always the refresh header (zero high while idle), then the views from addHeaderView,
 * then the adapter's rows, then the load-more footer. So the adapter's first row sits at position
 * 1 plus the number of added header views.
 * When the adapter is empty and a holder text is set, one row with that text is shown instead.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    // View types of the rows this list adds; far from the small numbers adapters use.
    private static final int TYPE_REFRESH_HEADER = 300000;
    private static final int TYPE_FOOTER = 300001;
    private static final int TYPE_HOLDER = 300002;
    private static final int TYPE_HEADER_BASE = 300100;

    // The header grows by half the finger's move.
    private static final float DRAG_RATE = 2f;

    private final List<View> headerViews = new ArrayList<>();
    private final RefreshHeader refreshHeader;
    private final LinearLayout footerView;
    private final LinearLayout holderView;
    private final TextView holderTextView;
    private String holderText;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean loadingMore;
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private float lastY = -1;
    private float downY;
    private boolean draggedUp;
    private final int touchSlop;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeader = new RefreshHeader(context);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(10);
        footerView.setPadding(0, pad, 0, pad);
        ProgressBar footerProgress = new ProgressBar(context);
        footerView.addView(footerProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        TextView footerText = new TextView(context);
        footerText.setText("正在加载...");
        footerText.setTextColor(Color.parseColor("#757575"));
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footerText.setPadding(dp(8), 0, 0, 0);
        footerView.addView(footerText);
        footerView.setVisibility(GONE);

        holderView = new LinearLayout(context);
        holderView.setGravity(Gravity.CENTER);
        holderTextView = new TextView(context);
        holderTextView.setTextColor(Color.parseColor("#757575"));
        holderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        holderTextView.setPadding(0, dp(60), 0, dp(60));
        holderView.addView(holderTextView);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (!enabled) {
            refreshHeader.reset();
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
            footerView.setVisibility(GONE);
        }
    }

    /**
     * true shows the refresh header as refreshing and asks the listener, if one is set, to
     * refresh; false ends a refresh that is showing.
     */
    public void setRefresh(boolean refresh) {
        if (refresh) {
            if (pullRefreshEnabled && !refreshHeader.isRefreshing()) {
                refreshHeader.startRefreshing();
                if (loadingListener != null) {
                    loadingListener.onRefresh();
                }
            }
        } else if (refreshHeader.isRefreshing()) {
            refreshHeader.reset();
        }
    }

    public void refreshComplete() {
        refreshHeader.refreshComplete();
    }

    public void loadMoreComplete() {
        loadingMore = false;
        footerView.setVisibility(GONE);
    }

    /** Text shown in place of the rows while the adapter has none. */
    public void setHolderText(String text) {
        holderText = text;
        holderTextView.setText(text);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** Turns off the fade of changed rows, so a row updated in place does not flash. */
    public void closeDefaultAnimator() {
        ItemAnimator animator = getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        if (animator != null) {
            animator.setChangeDuration(0);
        }
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    private boolean isOnTop() {
        View row = (View) refreshHeader.getParent();
        return row != null && row.getParent() == this && row.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
            downY = lastY;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                downY = lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && isOnTop() && !refreshHeader.isRefreshing()) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0) {
                        // The header takes the move; the rows stay put.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                draggedUp = ev.getRawY() < downY - touchSlop;
                lastY = -1;
                if (pullRefreshEnabled && isOnTop() && refreshHeader.releaseAction()) {
                    if (loadingListener != null) {
                        loadingListener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled
                || loadingMore || refreshHeader.isRefreshing() || wrapAdapter == null
                || wrapAdapter.adapter.getItemCount() == 0) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() == 0) {
            return;
        }
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisible = last[0];
            for (int position : last) {
                lastVisible = Math.max(lastVisible, position);
            }
        } else {
            return;
        }
        // The footer is the last row; reaching the row before it is the end of the list. A list
        // that fits on the screen loads more only when pushed up.
        if (lastVisible >= wrapAdapter.getItemCount() - 2 && (canScrollVertically(-1) || draggedUp)) {
            loadingMore = true;
            footerView.setVisibility(VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    private boolean isHolderShown() {
        return holderText != null && wrapAdapter != null && wrapAdapter.adapter.getItemCount() == 0;
    }

    /** Pull-to-refresh header: its height follows the pull; text and spinner tell the state. */
    private class RefreshHeader extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;
        static final int STATE_DONE = 3;

        private final int contentHeight;
        private final TextView text;
        private final ProgressBar progress;
        private int state = STATE_NORMAL;
        private ValueAnimator animator;

        RefreshHeader(Context context) {
            super(context);
            contentHeight = dp(60);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            progress = new ProgressBar(context);
            addView(progress, new LinearLayout.LayoutParams(dp(20), dp(20)));
            text = new TextView(context);
            text.setTextColor(Color.parseColor("#757575"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setPadding(dp(8), 0, 0, 0);
            addView(text);
            setState(STATE_NORMAL);
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        boolean isRefreshing() {
            return state == STATE_REFRESHING;
        }

        void setState(int newState) {
            state = newState;
            progress.setVisibility(newState == STATE_REFRESHING ? VISIBLE : GONE);
            switch (newState) {
                case STATE_RELEASE_TO_REFRESH:
                    text.setText("释放立即刷新");
                    break;
                case STATE_REFRESHING:
                    text.setText("正在刷新...");
                    break;
                case STATE_DONE:
                    text.setText("刷新完成");
                    break;
                default:
                    text.setText("下拉刷新");
                    break;
            }
        }

        int getVisibleHeight() {
            ViewGroup.LayoutParams lp = getLayoutParams();
            return lp == null ? 0 : lp.height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp == null) {
                return;
            }
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        void onMove(float delta) {
            if (state == STATE_REFRESHING || (getVisibleHeight() == 0 && delta <= 0)) {
                return;
            }
            stopAnimation();
            setVisibleHeight(getVisibleHeight() + (int) delta);
            if (state != STATE_DONE) {
                setState(getVisibleHeight() > contentHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }

        /** On release: true when the pull went far enough to start a refresh. */
        boolean releaseAction() {
            if (getVisibleHeight() == 0 || state == STATE_REFRESHING) {
                return false;
            }
            boolean start = state == STATE_RELEASE_TO_REFRESH;
            if (start) {
                setState(STATE_REFRESHING);
                animateTo(contentHeight);
            } else {
                animateTo(0);
            }
            return start;
        }

        void startRefreshing() {
            setState(STATE_REFRESHING);
            animateTo(contentHeight);
        }

        void refreshComplete() {
            if (state != STATE_REFRESHING) {
                return;
            }
            setState(STATE_DONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state == STATE_DONE) {
                        reset();
                    }
                }
            }, 200);
        }

        void reset() {
            setState(STATE_NORMAL);
            animateTo(0);
        }

        private void stopAnimation() {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }

        private void animateTo(int height) {
            stopAnimation();
            animator = ValueAnimator.ofInt(getVisibleHeight(), height);
            animator.setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setVisibleHeight((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    private static class FixedHolder extends ViewHolder {
        final int viewType;

        FixedHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
        }
    }

    /** Puts the refresh header, the added headers, the holder row and the footer around adapter. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter adapter;
        private boolean holderShown;

        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (holderShown != isHolderShown()) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeInserted(positionStart + offset(), itemCount);
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (holderShown != isHolderShown()) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeRemoved(positionStart + offset(), itemCount);
                }
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + offset() + i, toPosition + offset() + i);
                }
            }
        };

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(observer);
        }

        void release() {
            adapter.unregisterAdapterDataObserver(observer);
        }

        /** Wrapped position of the adapter's first row. */
        int offset() {
            return 1 + headerViews.size();
        }

        @Override
        public int getItemCount() {
            holderShown = isHolderShown();
            return offset() + adapter.getItemCount() + (holderShown ? 1 : 0) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                return TYPE_HEADER_BASE + position - 1;
            }
            int inner = position - offset();
            if (inner < adapter.getItemCount()) {
                return adapter.getItemViewType(inner);
            }
            if (holderShown && inner == adapter.getItemCount()) {
                return TYPE_HOLDER;
            }
            return TYPE_FOOTER;
        }

        private boolean isOwnType(int viewType) {
            return viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER || viewType == TYPE_HOLDER
                    || (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (!isOwnType(viewType)) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            // The row is a frame the view is moved into when bound, so one view can serve
            // whichever row holder shows it.
            FrameLayout frame = new FrameLayout(parent.getContext());
            // Rows of this list span every column of a grid.
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setFullSpan(true);
                frame.setLayoutParams(lp);
            } else {
                frame.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new FixedHolder(frame, viewType);
        }

        private View fixedView(int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return refreshHeader;
            } else if (viewType == TYPE_FOOTER) {
                return footerView;
            } else if (viewType == TYPE_HOLDER) {
                return holderView;
            }
            return headerViews.get(viewType - TYPE_HEADER_BASE);
        }

        private void bindFixed(FixedHolder holder) {
            View view = fixedView(holder.viewType);
            FrameLayout frame = (FrameLayout) holder.itemView;
            if (view.getParent() == frame) {
                return;
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frame.removeAllViews();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lp.height));
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof FixedHolder) {
                bindFixed((FixedHolder) holder);
            } else {
                adapter.onBindViewHolder(holder, position - offset());
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (holder instanceof FixedHolder) {
                bindFixed((FixedHolder) holder);
            } else {
                adapter.onBindViewHolder(holder, position - offset(), payloads);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                adapter.onViewRecycled(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean onFailedToRecycleView(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                return adapter.onFailedToRecycleView(holder);
            }
            return false;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
