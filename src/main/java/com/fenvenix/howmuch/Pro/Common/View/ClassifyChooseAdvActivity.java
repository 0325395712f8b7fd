/*
 * First-level category picker: loads a list of categories through a pull-to-refresh list and
 * returns the tapped one to the caller. Opening the screen triggers autoRefresh, which runs
 * onRefresh, and the presenter answers through onClassesLoaded or onRefreshFailed on the UI
 * thread. When the caller passes -2 as "_id", a tap opens Classify2ChooseAdvActivity for the
 * tapped category instead. That screen's result, with code 100, is forwarded unchanged by
 * onActivityResult.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.BigClassifyApp;
import com.fenvenix.howmuch.Common.Views.MyListLayout;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.Adapter.ClassifyChooseAdvAdapter;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;
import com.fenvenix.howmuch.Pro.Common.presenter.ClassifyChooseAdvPresenter;
import com.fenvenix.howmuch.R;

public class ClassifyChooseAdvActivity extends MvpAcitivity
        implements BaseQuickAdapter.OnItemClickListener, MyListLayout.RefreshListener {

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView() {
        TitleBarHelper.create(this).setTitle("选择分类").showBack(true).setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // classId is only compared with -2; any other value, including the default -1, makes a tap
        // return the category directly.
        classId = getIntent().getIntExtra("_id", -1);
        typeId = getIntent().getIntExtra("typeId", 1);
        listLayout = (MyListLayout) findViewById(R.id.myList);
        listLayout.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ClassifyChooseAdvAdapter();
        adapter.setEmptyView(AppUtil.getEmptyView(this));
        listLayout.setAdapter(adapter);
        listLayout.setRefreshListener(this);
        adapter.setOnItemClickListener(this);
        // Starts the first load through onRefresh, so typeId has to be read before this call.
        listLayout.autoRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    private int typeId;
    private int classId;
    private ClassifyChooseAdvAdapter adapter;
    private MyListLayout listLayout;


    protected ClassifyChooseAdvPresenter newPresenter() {
        return new ClassifyChooseAdvPresenter(this, new CommonApi());
    }

    /**
     * Always requests with 0 as the first argument; only typeId comes from the intent.
     */
    @Override
    public void onRefresh(MyListLayout myListLayout) {
        ((ClassifyChooseAdvPresenter) getPresenter()).loadChooseAdv(0, typeId);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // -2 means a second-level category has to be picked as well
        if (classId == -2) {
            Intent intent = new Intent(this, Classify2ChooseAdvActivity.class);
            // Passes the tapped category's id as the parent id; the second screen closes at once
            // if that id is -1.
            intent.putExtra("_id", adapter.getData().get(i).get_id());
            intent.putExtra("typeId", typeId);
            intent.putExtra("title", adapter.getData().get(i).getName());
            // Request code 100 is the value onActivityResult matches.
            startActivityForResult(intent, 100);
        } else {
            Intent intent = new Intent();
            intent.putExtra("name", adapter.getData().get(i).getName());
            intent.putExtra("_id", adapter.getData().get(i).get_id());
            setResult(100, intent);
            finish();
        }
    }


    /**
     * Stops the refresh indicator without replacing the current data.
     */
    public void onRefreshFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listLayout.refreshComplete(false);
            }
        });
    }

    /**
     * On success, the adapter data is replaced, and the empty view set in initView shows when the
     * list is empty; a failed state shows the server message and keeps the old rows.
     */
    public void onClassesLoaded(final ComResultObjBean<BigClassifyApp> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    adapter.setNewData(result.getObj().getClasses());
                    listLayout.refreshComplete(true);
                } else {
                    showToast(result.getMsg());
                    listLayout.refreshComplete(false);
                }
            }
        });
    }

    /**
     * Both codes must be 100, so backing out of the second-level screen keeps this picker open; a
     * pick is passed back with its name and _id extras and both screens close.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100) {
            setResult(100, data);
            finish();
        }
    }
}
