package com.fenvenix.howmuch.AddNew.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.AddNew.customview.SharedElementHelper;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.BigClassifyApp;
import com.fenvenix.howmuch.Bean.Home.ClassifyApp;
import com.fenvenix.howmuch.Common.Views.NavView;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseFragment;
import com.fenvenix.howmuch.Pro.Common.Adapter.ClassifyGridAdapter;
import com.fenvenix.howmuch.Pro.Common.Adapter.ClassifyAppAdapter;
import com.fenvenix.howmuch.Pro.Common.View.ImgUpActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConstants;
import com.fenvenix.howmuch.config.Messages;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class SerchPzListFragment extends BaseFragment implements View.OnClickListener {

    private String title;
    private int categoryId;
    public NavView navView;
    public ListView listView;
    public ClassifyAppAdapter adapter;
    public EditText searchEditText;
    public static SerchPzListFragment newInstance(int categoryId, String tit) {
        SerchPzListFragment fragment = new SerchPzListFragment();
        Bundle args = new Bundle();
        args.putInt("id", categoryId);
        args.putString("tit",tit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class2choose_fragment;
    }

    @Override
    protected void initViews(View view) {
        Bundle args = getArguments();
        categoryId = args.getInt("id");
        title = args.getString("tit");
        navView = (NavView) view.findViewById(R.id.nv);
        listView = (ListView) view.findViewById(R.id.lv);
        searchEditText = (EditText) view.findViewById(R.id.et_search);
        navView.setTextView((TextView) view.findViewById(R.id.tv));
        adapter = new ClassifyAppAdapter(getActivity());
        listView.setAdapter(adapter);
        navView.setListener(new NavView.onTouchCharacterListener() {
            @Override
            public void touchCharacterListener(String word) {
                int position = adapter.findLetterPosition(word);
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ClassifyApp item = adapter.getApp(i - listView.getHeaderViewsCount());
                goToUpload(item.get_id(),item.getName());
            }
        });
        view.findViewById(R.id.btn).setOnClickListener(this);
        loadClassifies();
    }
    private void loadClassifies() {
        showLoading();
        String url = UrlBuilder.create().append(AppConstants.CLASSIFY_URL).append("/").appendInt(categoryId).append("/").appendInt(1).build();
        ApiClient.enqueue(new Request.Builder().url(url), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(getView() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        showToast(Messages.networkError);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                final ComResultObjBean<BigClassifyApp> result = GsonUtil.getGson().fromJson(json, new TypeToken<ComResultObjBean<BigClassifyApp>>() {
                }.getType());

                if(getView() == null) return;

                onClassifiesLoaded(result);
            }
        });
    }

    public void onClassifiesLoaded(final ComResultObjBean<BigClassifyApp> result) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (result.isState()) {
                    addHeaderGrid(result.getObj().getTopic());
                    adapter.setApps(result.getObj().getClasses());
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }
    private void addHeaderGrid(ArrayList<ClassifyApp> data) {
        if(data != null) {
            GridView grid = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.item_classify2_grid, null);
            grid.setNumColumns(4);
            int height;
            int length = data.size() / 4;
            if (data.size() % 4 > 0) {
                length++;
            }
            height = length;

            int width = ScreenUtil.getScreenWidth(getActivity());
            grid.setLayoutParams(new AbsListView.LayoutParams(width, (width/4 + DensityUtil.dip2px(getActivity(),20)) * height));
            final ClassifyGridAdapter gridAdapter = new ClassifyGridAdapter(data,getActivity());
            grid.setAdapter(gridAdapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    ClassifyApp item = gridAdapter.getApp(i);
                    goToUpload(item.get_id(),item.getName());
                }
            });
            listView.addHeaderView(grid);
        }
    }
    @android.annotation.SuppressLint("RestrictedApi")
    public void goToUpload(int sid,String className) {
        Pair<View, String>[] pairs = SharedElementHelper.createPairs(getActivity(), true);
        Intent intent = new Intent(getActivity(), ImgUpActivity.class);
        intent.putExtra("bid",categoryId);
        intent.putExtra("sid", sid);
        intent.putExtra("class_name",className);
        intent.putExtra("name",title);
        intent.putExtra("qd", "");
        intent.putExtra("edit_des", "请鉴定老师看看真假");
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pairs);
        getActivity().startActivityForResult(intent,100,options.toBundle());
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(10000 == resultCode) {//关闭页面
            getActivity().finish();
        }
    }
    public void setOnDataLoadListener(OnDataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    interface OnDataLoadListener {

    }
    private OnDataLoadListener dataLoadListener;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn:
                String keyword=searchEditText.getText().toString();
                int position = adapter.findPosition(keyword);
                if (position != -1) {
                    listView.setSelection(position);
                }
                break;
        }
    }
}
