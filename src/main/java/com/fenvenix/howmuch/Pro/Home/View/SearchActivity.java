/*
 * Searches items and shows the results in a two-column staggered grid with pull-to-refresh and
 * load-more. The same SearchPresenter.searchItems call, fed with the current input text, runs when
 * the screen opens, on refresh, on load more and on a search tap. Results come back through
 * showResult, which either replaces or appends the adapter's beans. The search button's text
 * doubles as its mode: "搜索" searches, anything else closes the screen.
 */
package com.fenvenix.howmuch.Pro.Home.View;

import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Home.SimpleListBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.KeyboardUtils;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.Adapter.ItemAdapter;
import com.fenvenix.howmuch.Pro.Home.model.SearchRequest;
import com.fenvenix.howmuch.Pro.Home.presenter.SearchPresenter;
import com.fenvenix.howmuch.R;

public class SearchActivity extends MvpAcitivity  implements View.OnClickListener {
    public EditText searchInput;
    public TextView searchButton;
    public XRecyclerView recyclerView;
    public ItemAdapter adapter;
    @Override
    protected int getLayoutId() {
        return  R.layout.activity_search;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void setupWindow() {
        super.setupWindow();
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
    }

    @Override
    protected void initView() {
        searchButton = (TextView) findViewById(R.id.search_tv);
        searchButton.setOnClickListener(this);

        searchInput = (EditText) findViewById(R.id.et_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // A non-empty query sets the button to search and an empty one sets it to cancel;
            // onClick reads this text to decide what to do.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if((s.toString().length())>0){
                    searchButton.setText("搜索");
                }else{
                    searchButton.setText("取消");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initList();
        searchInput.requestFocus();
    }
    private void initList(){

        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);

        // 5dp padding on the left, top and right, with none at the bottom.
        int padding = DensityUtil.dp2px(this, 5.0F);
        recyclerView.setPadding(padding,padding,padding,0);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        layoutManager. setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // set LayoutManager to RecyclerView
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ItemAdapter(this);
        recyclerView.setAdapter(adapter);

        recyclerView.setRefresh(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Refresh and load-more pass the same "0" and "Release" arguments and differ only in
            // the final flag.
            @Override
            public void onRefresh() {
                ((SearchPresenter)getPresenter()).searchItems(String.valueOf(0),"Release",searchInput.getText().toString(),true);
            }

            @Override
            public void onLoadMore() {
                ((SearchPresenter)getPresenter()).searchItems(String.valueOf(0),"Release",searchInput.getText().toString(),false);
            }
        });
        ((SearchPresenter)getPresenter()).searchItems(String.valueOf(0),"Release",searchInput.getText().toString(),true);

        adapter.setListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intent = new Intent(SearchActivity.this,DetailActivity.class);
                intent.putExtra("aId",adapter.getBeans().get(position-1).get_id());
                startActivity(intent);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_tv:
                if("搜索".equals(searchButton.getText().toString())){
                    if(KeyboardUtils.isSoftInputShown(this)){
                        KeyboardUtils.hideSoftInput(this);
                    }
                    ((SearchPresenter)getPresenter()).searchItems(String.valueOf(0),"Release",searchInput.getText().toString(),true);
                }else{
                    finish();
                    overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                }
                break;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    protected SearchPresenter newPresenter(){
        return new SearchPresenter(this,new SearchRequest());
    }

    /**
     * The result is posted to the UI thread, so this method can be called from any thread. On
     * success, a refresh replaces the beans and a load-more appends them, and each ends its own
     * indicator. On failure both indicators are ended, so neither spinner is left running.
     */
    public void showResult(boolean refresh,SimpleListBean simpleListBean){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(simpleListBean.isState()){

                    if(refresh){
                        adapter.setBeans(simpleListBean.getItems());
                        recyclerView.refreshComplete();
                    }else{//loadMore
                        adapter.addBeans(simpleListBean.getItems());
                        recyclerView.loadMoreComplete();
                    }
                    return;
                }
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });

    }


}
