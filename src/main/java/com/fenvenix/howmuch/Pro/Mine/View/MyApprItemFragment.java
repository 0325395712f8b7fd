/*
 * Shows a pull-to-refresh, load-more list of appraisal items in a two-column staggered grid, fed
 * by MyApprPresenter over a ListingApi. initView builds the list, requests the first refresh and
 * starts the loading animation, then routes pull-down to requestData(true) and scroll-to-end to
 * requestData(false). Results come back through onCertifiedLoaded and onLoadFailed, which post
 * their work to the fragment's handler before touching views, or as messages to onHandleMessage.
 * Both paths replace the items on refresh, append them on load-more, and end the spinners and the
 * animation.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.os.Message;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvenix.howmuch.Bean.Mine.CertifiedBean;
import com.fenvenix.howmuch.Common.Views.LoadingView;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.Adapter.MyApprItemAdapter;
import com.fenvenix.howmuch.Pro.Mine.api.ListingApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.MyApprPresenter;
import com.fenvenix.howmuch.R;

import java.util.List;

/**
 * Paged two-column appraisal list. Call the setters before the view is built: initView reads
 * reviewed, and every request reads urgent and certified.
 */
public class MyApprItemFragment extends MvpFragment {

    public XRecyclerView recyclerView;
    public LoadingView loadingView;
    private MyApprItemAdapter adapter;

    /**
     * These are the codes onHandleMessage matches: 1 replaces the items, 2 appends them, and 3
     * only ends the spinners. They can stand as case labels because they are final ints with
     * constant initializers.
     */
    public final int refreshMsg = 1;
    public final int loadMoreMsg = 2;
    public final int completeMsg = 3;


    /**
     * Passed only to loadCertifiedList, where it picks the certified list over the unattuned one;
     * an urgent fragment never uses it.
     */
    private boolean certified = true;
    private boolean reviewed = false;//已复核
    private boolean urgent = false;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public void setCertified(boolean certified) {
        this.certified = certified;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }

    /**
     * Kept apart from createPresenter so that a subclass can supply another presenter. requestData
     * casts getPresenter() to MyApprPresenter, so an override must still return one, and the
     * declared return type enforces this.
     */
    protected MyApprPresenter newPresenter() {
        return new MyApprPresenter(this, new ListingApi());
    }

    @Override
    protected void initViews(View view) {
        initView(view);
    }


    protected void initView(View view) {
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // 5 dp is converted to pixels so the gap scales with screen density. It is applied on the
        // left, top and right sides only, with no bottom margin.
        int padding = DensityUtil.dp2px(getContext(), 5.0F);
        params.setMargins(padding, padding, padding, 0);
        recyclerView.setHolderText("暂无内容");
        recyclerView.setLayoutParams(params);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);

        // This branch runs only when reviewed is true, so the two-argument constructor always
        // receives true. Every other fragment uses the one-argument form.
        if (reviewed) {
            adapter = new MyApprItemAdapter(getActivity(), reviewed);
        } else {
            adapter = new MyApprItemAdapter(getActivity());
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The first refresh is requested before the listener is attached. The animation started
        // next is closed by a refresh result, by any onCertifiedLoaded outcome, by completeMsg or
        // by onLoadFailed.
        requestData(true);
        loadingView.openAnimation();
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestData(true);
            }

            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
    }


    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            case refreshMsg:
                // For codes 1 and 2, msg.obj must hold a List, or the cast throws inside the
                // handler.
                adapter.setItems((List) msg.obj);
                recyclerView.refreshComplete();
                loadingView.closeAnimation();
                break;
            case loadMoreMsg:
                adapter.addItems((List) msg.obj);
                recyclerView.loadMoreComplete();
                break;
            // Carries no data and ends both spinners, since it does not say which kind of request
            // was running.
            case completeMsg:
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                loadingView.closeAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * bean.isState() decides success. On success, refresh replaces the adapter items and load-more
     * appends them. On failure, the bean's message is shown as a toast and everything stops,
     * leaving the current items in place.
     */
    public void onCertifiedLoaded(final CertifiedBean bean, final boolean refresh) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bean.isState()) {
                    if (refresh) {
                        adapter.setItems(bean.getItems());
                        recyclerView.refreshComplete();
                        loadingView.closeAnimation();
                    } else {
                        adapter.addItems(bean.getItems());
                        recyclerView.loadMoreComplete();
                        loadingView.closeAnimation();
                    }
                } else {
                    showToast(bean.getMsg());
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    loadingView.closeAnimation();
                }
            }
        });

    }

    /**
     * Ends both spinners and the animation without touching the adapter, so the list keeps what it
     * showed before the request.
     */
    public void onLoadFailed() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                loadingView.closeAnimation();
            }
        });
    }


    /**
     * urgent selects loadUrgentList and drops certified; otherwise both flags go to
     * loadCertifiedList.
     */
    public void requestData(boolean refresh) {
        if (urgent) {
            ((MyApprPresenter) getPresenter()).loadUrgentList(refresh);
        } else {
            ((MyApprPresenter) getPresenter()).loadCertifiedList(refresh, certified);
        }
    }
}
