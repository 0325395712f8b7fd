/*
 * Lists the user's shipping addresses, and doubles as an address picker. The list loads through
 * the presenter on every refresh, starting with autoRefresh in initAdapter; results arrive in
 * onListLoaded or onRefreshFail. Adding and editing open AddAddressActivity with request code 1,
 * and a result code of 2 coming back triggers another refresh. When the activity is started with
 * the "chooseAddress" extra, tapping a row returns that AddressBean with result 2.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Mine.AddressBean;
import com.fenvenix.howmuch.Common.Views.MyListLayout;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.Adapter.AddressListAdapter;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.AddressListPresenter;
import com.fenvenix.howmuch.R;

import java.util.List;

/**
 * 收货地址列表
 */
public class AddressListActivity extends MvpAcitivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, MyListLayout.RefreshListener {
    public MyListLayout listLayout;
    public AddressListAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected AddressListPresenter newPresenter() {
        return new AddressListPresenter(this, new OrderApi());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        initTitleBar();
        initAdapter();
    }

    private void initAdapter() {
        listLayout = (MyListLayout) findViewById(R.id.myList);
        listLayout.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressListAdapter();
        listLayout.setAdapter(adapter);
        listLayout.setRefreshListener(this);
        // The empty view appears when a load returns no items.
        adapter.setEmptyView(AppUtil.getEmptyView(this));
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        // autoRefresh starts the first load through onRefresh, so the refresh listener must be set
        // before this call.
        listLayout.autoRefresh();
    }

    private void initTitleBar() {
        TitleBarHelper.create(this)
                .setBackVisible(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setTitleText("收货地址")
                .setRightText("添加")
                .setRightLayoutClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(AddressListActivity.this, AddAddressActivity.class), 1);
                    }
                });
    }

    @Override
    public void onRefresh(MyListLayout view) {
        ((AddressListPresenter) getPresenter()).loadAddresses(MyApp.get_id());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AddressBean bean = (AddressBean) adapter.getData().get(position);
        // Without the chooseAddress extra, tapping a row does nothing. In picker mode, the bean
        // goes back under the "address" key with result code 2.
        if (getIntent().getBooleanExtra("chooseAddress", false)) {
            Intent intent = new Intent();
            intent.putExtra("address", bean);
            setResult(2, intent);
            finish();
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final AddressBean bean = (AddressBean) adapter.getData().get(position);
        // Both the default-address control and its hint label set the default address; the list
        // reloads only after onSetDefaultResult reports success.
        if (view.getId() == R.id.defaultAddress || view.getId() == R.id.defaultAddressHint)
            ((AddressListPresenter) getPresenter()).setDefaultAddress(MyApp.get_id(), bean.get_id());
        if (view.getId() == R.id.tv_edit) {
            Intent intent = new Intent(this, AddAddressActivity.class);
            intent.putExtra("Address", bean);
            // AddAddressActivity needs both extras to enter edit mode; the id is passed as a
            // string.
            intent.putExtra("id", String.valueOf(bean.get_id()));
            startActivityForResult(intent, 1);
        }
    }

    /**
     * refreshComplete receives true on success and false when the server refuses, and setNewData
     * replaces the whole list rather than appending to it.
     */
    public void onListLoaded(final ComResultItemsBean<List<AddressBean>> resultList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultList.isState()) {
                    listLayout.refreshComplete(true);
                    adapter.setNewData(resultList.getItems());
                } else {
                    listLayout.refreshComplete(false);
                    showToast(resultList.getMsg());
                }
            }
        });
    }

    /**
     * Ends the refresh indicator when the request itself fails, without showing any message.
     */
    public void onRefreshFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listLayout.refreshComplete(false);
            }
        });
    }

    /**
     * After the default address is set the whole list is fetched again, not edited in place.
     */
    public void onSetDefaultResult(final ComResultObjBean<Boolean> resultObjBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultObjBean.isState()) {
                    ((AddressListPresenter) getPresenter()).loadAddresses(MyApp.get_id());
                } else showToast(resultObjBean.getMsg());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers both the add and the edit launches. AddAddressActivity sets 2 only after a save
        // or a delete, so pressing back there causes no reload.
        if (requestCode == 1 && resultCode == 2)
            listLayout.autoRefresh();
    }
}
