/*
 * Shows the items of one classification in a two-column staggered grid with pull-to-refresh and
 * load-more. Both gestures call ItemPresenter.loadItems with the classification id, the fixed
 * value "Release", the keyword and a refresh flag. The presenter answers through onItemsLoaded,
 * onRequestError or onPraiseResult, which post their UI work to the handler. Tapping an item opens
 * DetailActivity for a result. The item's position serves as the request code, so a praise change
 * made there can be written back into the same row.
 */
package com.fenvenix.howmuch.Pro.Home.View;

import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.Home.PraiseBean;
import com.fenvenix.howmuch.Bean.ItemDetailBean;
import com.fenvenix.howmuch.Common.Views.MyListLayout;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.Adapter.HomeNewItemAdapter;
import com.fenvenix.howmuch.Pro.Home.model.CommentRequest;
import com.fenvenix.howmuch.Pro.Home.presenter.ItemPresenter;
import com.fenvenix.howmuch.R;

import java.util.List;

public class ItemFragment extends MvpFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, MyListLayout.RefreshListener {
    private MyListLayout listLayout;
    private HomeNewItemAdapter adapter;
    /**
     * This is read from the fragment arguments under the key "classfyId".
     */
    public String classifyId;
    /**
     * keyword is never set in this class, so it stays null unless outside code assigns it before a
     * load.
     */
    public String keyword;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_list;
    }

    protected ItemPresenter newPresenter() {
        return new ItemPresenter(this, new CommentRequest());
    }

    @Override
    protected void initViews(View view) {
        // getArguments() must be non-null here. Whoever creates the fragment has to supply a
        // bundle.
        classifyId = getArguments().getString("classfyId");
        bindViews(view);
    }

    private void bindViews(View view) {
        listLayout = (MyListLayout) view.findViewById(R.id.myList);
        adapter = new HomeNewItemAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        // The grid uses two vertical columns of varying height.
        listLayout.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        listLayout.setAdapter(adapter);
        listLayout.setEnableRefresh(true);
        listLayout.setRefreshListener(this);
        adapter.setEmptyView(AppUtil.getEmptyView(getContext()));
        adapter.setEnableLoadMore(true);
        // Load-more is tied to the list layout's main view, which scrolls the adapter.
        adapter.setOnLoadMoreListener(this, listLayout.getView_main());
        // The first load happens here: autoRefresh leads into onRefresh, which asks the presenter
        // for a fresh page.
        listLayout.autoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the request code carries the position of the opened item
        if(resultCode==2){
            List<ItemDetailBean> beans = adapter.getData();
            // requestCode is used as a list index. If the adapter data changes while
            // DetailActivity is open, the wrong row is updated.
            beans.get(requestCode).setPraises(data.getIntExtra("praises",0));
            beans.get(requestCode).setPraised(data.getBooleanExtra("praised",false));
            adapter.notifyItemChanged(requestCode);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.zan_container:
                ((ItemPresenter) getPresenter()).praise(position, (int) view.getTag(), MyApp.get_id());
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.putExtra("aId", this.adapter.getData().get(position).get_id());
        // Passing position as the request code is what lets onActivityResult find the row again.
        startActivityForResult(intent,position);
    }

    @Override
    public void onLoadMoreRequested() {
        ((ItemPresenter) getPresenter())
                .loadItems(classifyId, "Release", keyword, false);
    }

    @Override
    public void onRefresh(MyListLayout listLayout) {
        ((ItemPresenter) getPresenter())
                .loadItems(classifyId, "Release", keyword, true);
    }

    public void onRequestError() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                listLayout.refreshComplete(false);
                adapter.loadMoreFail();
            }
        });
    }

    public void onItemsLoaded(final boolean refresh, final ComResultItemsBean<List<ItemDetailBean>> result) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    // On refresh, a null item list keeps the old data and reports a failed
                    // refresh. A non-null list replaces the data, even when it is empty.
                    if (refresh) {
                        if (result.getItems() != null) {
                            adapter.setNewData(result.getItems());
                            listLayout.refreshComplete(true);
                        } else {
                            listLayout.refreshComplete(false);
                        }
                    } else {
                        // When loading more, a null or empty page ends paging through loadMoreEnd.
                        // For example, a page of 0 items stops further load-more requests.
                        if (result.getItems() != null && result.getItems().size() > 0) {
                            adapter.addData(result.getItems());
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                } else {
                    // A failed state ends whichever gesture is active, because both the refresh
                    // and load-more indicators are stopped.
                    listLayout.refreshComplete(false);
                    adapter.loadMoreFail();
                }
            }
        });
    }

    public void onPraiseResult(final int position,final PraiseBean bean) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A failed praise is ignored, and the row keeps its old count.
                if (bean.isState()) {
                    adapter.updatePraise(position,bean);
                }
            }
        });
    }
}
