/*
 * Shows a paged list of certified items in a two-column staggered grid with pull-to-refresh,
 * load-more and a side popup that filters by a big and a small class. initViews wires the views,
 * builds the adapter and asks the presenter for the first page. The presenter answers through
 * showData, showFilteredData or stopLoading, and each of these posts its UI work to the fragment's
 * handler. Filter choices arrive in handleMessage as a bundle of class ids and names. The names
 * are stored in fields that showFilteredData later reads to switch between the plain filter button
 * and the summary bar.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Mine.CertifiedBean;
import com.fenvenix.howmuch.Common.Views.LoadingView;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.FilterPopupWindow;
import com.fenvenix.howmuch.Pro.Mine.Adapter.MyApprItemAdapter;
import com.fenvenix.howmuch.Pro.Mine.model.MyApprModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.MyApprPresenter;
import com.fenvenix.howmuch.R;

import java.util.List;

public class MyApprCYJGItemFragment extends MvpFragment {

    public XRecyclerView recyclerView;
    /**
     * refreshCode, loadMoreCode and finishCode are the message what values that handleMessage
     * switches on; being constant final ints they can serve as case labels.
     */
    public final int refreshCode = 1; //刷新数据
    public final int loadMoreCode = 2; //加载更多
    public final int finishCode = 3; //请求结束
    private MyApprItemAdapter adapter;
    public LoadingView loadingView;
    private LinearLayout searchLayout; //筛选根布局
    private FilterPopupWindow filterPopup; //筛选对话框
    private LinearLayout zongLayout; //总布局
    private RelativeLayout searchVesselLayout; //筛选框细节布局
    private TextView oneTitle; //一级类型名称
    private TextView twoTitle; //二级类目名称
    private TextView threeTitle; //搜索关键字
    /**
     * Stays null until a filter message sets it, and showFilteredData only touches the filter
     * views when it is non-null.
     */
    private String bigClassName; //大类
    private String smallClassName; //小类
    private ImageView resetImage; //重置小图标
    /**
     * Decides the filter button's starting visibility in initViews and is sent with every plain
     * request to the presenter's loadData.
     */
    private boolean searchHidden = true; //隐藏筛选框
    private boolean showJudgeStatus = false; //是否显示采纳状态
    private boolean firstLoad = false; //是否首次加载

    public void setShowJudgeStatus(boolean showJudgeStatus) {
        this.showJudgeStatus = showJudgeStatus;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegating to newPresenter lets a subclass supply its own presenter; every cast to
        // MyApprPresenter in this class relies on the returned object being one.
        return newPresenter();
    }

    protected MyApprPresenter newPresenter() {
        return new MyApprPresenter(this, new MyApprModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_djd;
    }

    @Override
    protected void initView(View view) {
        initViews(view);
    }

    /**
     * 初始化
     */
    protected void initViews(View view) {
        // The popup is handed this fragment's handler, so any message it sends to that handler
        // reaches handleMessage.
        filterPopup = new FilterPopupWindow(getActivity(), getHandler(), 1);
        zongLayout = (LinearLayout) view.findViewById(R.id.lin_zong);
        searchVesselLayout = (RelativeLayout) view.findViewById(R.id.lin_serach_ves);
        searchLayout = (LinearLayout) view.findViewById(R.id.lin_serach);
        if (searchHidden)
            searchLayout.setVisibility(View.GONE);
        else
            searchLayout.setVisibility(View.VISIBLE);
        // The filter button and the summary bar below share the same click behaviour: show the
        // popup against the right edge of the root layout and dim the background.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopup.showAtLocation(zongLayout, Gravity.RIGHT, 0, 0);
                filterPopup.setDimBackground(true);
                // The dismiss listener is set again on every open and undims the background, so
                // the dimming does not outlast the popup.
                filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        filterPopup.setDimBackground(false);
                    }
                });
            }
        });
        searchVesselLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopup.showAtLocation(zongLayout, Gravity.RIGHT, 0, 0);
                filterPopup.setDimBackground(true);
                filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        filterPopup.setDimBackground(false);
                    }
                });
            }
        });
        oneTitle = (TextView) view.findViewById(R.id.text_onetit);
        twoTitle = (TextView) view.findViewById(R.id.text_twotit);
        threeTitle = (TextView) view.findViewById(R.id.text_threetit);
        resetImage = (ImageView) view.findViewById(R.id.img_reset);
        // Reset reloads with both class ids 0 and isReset true; showFilteredData then hides the
        // summary bar and shows the filter button again, provided a filter was chosen before.
        resetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.openAnimation();
                ((MyApprPresenter) getPresenter()).loadFilteredData(true, 0, 0, firstLoad, true);
            }
        });
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        //调整布局之间距
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // Converts 5dp to pixels for the current screen so the spacing looks the same at any
        // density; the bottom margin is left at 0.
        int margin = DensityUtil.dp2px(getContext(), 5f);
        params.setMargins(margin, margin, margin, 0);
        recyclerView.setHolderText("暂无内容");
        recyclerView.setLayoutParams(params);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // showJudgeStatus is read only here, so setShowJudgeStatus must be called before the view is created or
        // the one-argument adapter is used.
        if (showJudgeStatus)
            adapter = new MyApprItemAdapter(getActivity(), showJudgeStatus);
        else
            adapter = new MyApprItemAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Always a two-column staggered grid.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The first request is a refresh, so its result replaces the adapter's items and does not
        // append to them.
        requestData(true);
        loadingView.openAnimation();
        // Pull-to-refresh asks for a new first page that replaces the list, and load-more asks for
        // the next page, which is appended.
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
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case refreshCode:
                // msg.obj must be a List the adapter can hold; a refresh replaces the items and
                // also closes the loading overlay, while load-more only ends the footer indicator.
                adapter.setItems((List) msg.obj);
                recyclerView.refreshComplete();
                loadingView.closeAnimation();
                break;
            case loadMoreCode:
                adapter.addItems((List) msg.obj);
                recyclerView.loadMoreComplete();
                break;
            case finishCode:
                // The sender does not say which gesture was running, so both indicators are ended;
                // calling complete on one that is not running is harmless here.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                loadingView.closeAnimation();
                break;
            case 111:
                Bundle bundle = msg.getData();
                // Missing ids default to 0, the same values the reset icon sends.
                int clsBID = bundle.getInt("clsBID", 0);
                int clsSID = bundle.getInt("clsSID", 0);
                bigClassName = bundle.getString("clsBStr");
                smallClassName = bundle.getString("clsSStr");
                // Absent from the bundle, isReset reads as false, so the summary bar is shown with
                // the stored names.
                boolean isReset = bundle.getBoolean("isReset");
                ((MyApprPresenter) getPresenter()).loadFilteredData(true, clsBID, clsSID, firstLoad, isReset);
                break;
        }
    }

    /**
     * 展示数据
     *
     * @param bean
     * @param isRefresh
     */
    public void showData(final CertifiedBean bean, final boolean isRefresh) {
        // On success isRefresh chooses between replacing and appending items. On failure the
        // server message is shown and all indicators stop, since the caller gives no hint which
        // one was active.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bean.isState()) {
                    if (isRefresh) {
                        adapter.setItems(bean.getItems());
                        recyclerView.refreshComplete();
                        loadingView.closeAnimation();
                    } else {
                        adapter.addItems(bean.getItems());
                        recyclerView.loadMoreComplete();
                        loadingView.closeAnimation();
                    }
                } else {
                    showMessage(bean.getMsg());
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    loadingView.closeAnimation();
                }
            }
        });
    }

    /**
     * Same cleanup as the failure branch of showData but without a message, for requests that end
     * without a usable result.
     */
    public void stopLoading() {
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
     * 请求数据
     */
    public void requestData(final boolean isRefresh) {
        ((MyApprPresenter) getPresenter()).loadData(isRefresh, searchHidden);
    }

    /**
     * 显示过滤后的数据
     *
     * @param bean
     * @param isRefresh
     * @param isReset
     */
    public void showFilteredData(final CertifiedBean bean, final boolean isRefresh, final boolean isReset) {
        // Also posted to the handler, like showData, and it adds the filter-bar update before the
        // list update.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bean.isState()) {
                    loadingView.closeAnimation();
                    // The filter views change only once a filter message has set bigClassName; a
                    // reset pressed before any filter leaves them as they are.
                    if (bigClassName != null) {
                        if (isReset) {
                            searchVesselLayout.setVisibility(View.GONE);
                            searchLayout.setVisibility(View.VISIBLE);
                        } else {
                            // For example, picking big class A and small class B shows the bar
                            // with "A > " and "B" and hides the filter button.
                            searchVesselLayout.setVisibility(View.VISIBLE);
                            searchLayout.setVisibility(View.GONE);
                            oneTitle.setText(bigClassName + " > ");
                            twoTitle.setText(smallClassName);
                            // Only a class filter is applied here, so the keyword title is hidden.
                            threeTitle.setVisibility(View.GONE);
                        }
                    }
                    if (isRefresh) {
                        adapter.setItems(bean.getItems());
                        recyclerView.refreshComplete();
                        loadingView.closeAnimation();
                    } else {
                        adapter.addItems(bean.getItems());
                        recyclerView.loadMoreComplete();
                        loadingView.closeAnimation();
                    }
                } else {
                    // A failure leaves the filter views unchanged, so the bar may still show the
                    // previous selection.
                    showMessage(bean.getMsg());
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    loadingView.closeAnimation();
                }
            }
        });
    }
}
