/*
 * Lets the user pick a region in up to three levels, province, city and district, by starting
 * itself again for each level. The lastId extra chooses which list the presenter loads, and the
 * cityId extra marks the last level, where a tap returns the whole choice. Each level starts the
 * next with request code 1. When a child finishes with result code 2, the parent passes the same
 * data up and finishes too, so the whole chain closes back to the first caller.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.Common.CityBean;
import com.fenvenix.howmuch.Common.Views.MyListLayout;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Common.Adapter.CityChooseAdapter;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;
import com.fenvenix.howmuch.Pro.Common.presenter.ChooseCityPresenter;
import com.fenvenix.howmuch.R;

import java.util.List;

public class ChooseCityActivity extends MvpAcitivity implements BaseQuickAdapter.OnItemClickListener, MyListLayout.RefreshListener {


    public MyListLayout listLayout;
    public CityChooseAdapter adapter;
    /**
     * Ident of the item picked at the previous level; null on the first, province-level screen.
     */
    public String lastId;


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected ChooseCityPresenter newPresenter() {
        return new ChooseCityPresenter(this, new CommonApi());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void initViews() {
        lastId = getIntent().getStringExtra("lastId");

        initTitleBar();
        initList();
    }

    private void initList() {
        listLayout = (MyListLayout) findViewById(R.id.myList);
        listLayout.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CityChooseAdapter();
        listLayout.setAdapter(adapter);
        listLayout.setRefreshListener(this);
        // autoRefresh triggers onRefresh, which asks the presenter for the list. The answer comes
        // back through showCityList or showLoadError.
        listLayout.autoRefresh();
        adapter.setEmptyView(AppUtil.getEmptyView(this));
        adapter.setOnItemClickListener(this);

    }


    private void initTitleBar() {
        String title = getIntent().getStringExtra("title");
        TitleBarHelper.create(this)
                .setTitle(title == null ? "选择城市" : title)
                .setShowBack(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onRefresh(MyListLayout son) {
        // Without lastId the fixed root id is requested; otherwise the request is for the children
        // of the item picked one level up.
        if (lastId == null)
            ((ChooseCityPresenter) getPresenter()).getCityList("4744");
        else
            ((ChooseCityPresenter) getPresenter()).getCityList(lastId);
    }


    public void showCityList(final ComResultItemsBean<List<CityBean>> result) {
        // Runs on the UI thread so the presenter may call it from another thread. The refresh is
        // ended as a success either way, and the list is replaced only when the result's state is
        // true.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listLayout.refreshComplete(true);
                if (result.isState())
                    adapter.setNewData(result.getItems());
            }
        });
    }

    public void showLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listLayout.refreshComplete(false);
                showToast("获取列表失败，请重试");
            }
        });

    }

    @Override
    public void onItemClick(BaseQuickAdapter base, View view, int position) {
        final CityBean city = (CityBean) base.getData().get(position);
        // Example: tapping a province on the first screen starts a second screen titled with its
        // name plus the province suffix, with lastId set to its ident. Tapping a city there starts
        // a third screen carrying cityId and cityName. Tapping a district on that third screen
        // returns province, city and district with result code 2.
        if (getIntent().getStringExtra("cityId") == null) {
            Intent intent = new Intent(this, ChooseCityActivity.class);
            if (lastId == null) {
                intent.putExtra("title", city.getName() + "省");
                intent.putExtra("province", city.getName());
                intent.putExtra("provinceId", city.getIdent());
            } else {
                intent.putExtra("title", city.getName());
                // Province details are copied forward from this screen's own intent so the last
                // level can return them.
                intent.putExtra("province", getIntent().getStringExtra("province"));
                intent.putExtra("provinceId", getIntent().getStringExtra("provinceId"));
                intent.putExtra("cityId", city.getIdent());
                intent.putExtra("cityName", city.getName());
            }

            intent.putExtra("lastId", city.getIdent());
            startActivityForResult(intent, 1);
        } else {
            Intent retIntent = new Intent();
            retIntent.putExtra("province", getIntent().getStringExtra("province"));
            retIntent.putExtra("provinceId", getIntent().getStringExtra("provinceId"));
            retIntent.putExtra("cityId", getIntent().getStringExtra("cityId"));
            retIntent.putExtra("cityName", getIntent().getStringExtra("cityName"));
            retIntent.putExtra("distictId", city.getIdent());
            retIntent.putExtra("distictName", city.getName());
            setResult(2, retIntent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished choice is passed on. A child closed by Back returns a different code,
        // and this screen stays open.
        if (requestCode == 1 && resultCode == 2) {
            setResult(2, data);
            finish();
        }
    }
}
