/*
 * Lets the user pick a brand within a category and then opens ImgReleaseActivity for it. initViews
 * reads the category id and name from the intent extras, wires the search button and the list, and
 * calls loadBrands. loadBrands fetches the brand list asynchronously with OkHttp, and showBrands
 * moves the result onto the UI thread. There it adds an optional two-column hot-brands grid as a
 * list header and fills the adapter. Taps in the grid and taps in the list both go through
 * openReleaseWithApp, which differ only in the tracking event they log.
 */
package com.fenvenix.howmuch.AddNew250.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.fenvenix.howmuch.Pro.Common.Adapter.ClassifyAppAdapter;
import com.fenvenix.howmuch.Pro.Common.Adapter.ClassifyGridAdapter;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.BigClassifyApp;
import com.fenvenix.howmuch.Bean.Home.ClassifyApp;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConstants;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ChosePpActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.chose_pp_activity;
    }

    public ListView listView;
    private int classId;
    private TextView searchButton;
    public EditText searchEdit;

    private String categoryName;

    @Override
    protected void initViews() {
        initTitleBar();

        // getExtras() must be non-null, because the activity has to be started with extras; the id
        // defaults to 1 when the extra is absent.
        classId = this.getIntent().getExtras().getInt("id", 1);
        categoryName = this.getIntent().getExtras().getString("name");
        listView = (ListView) findViewById(R.id.lv);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.btn);
        //搜索按钮
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String key = searchEdit.getText().toString();
                // The adapter is assigned further down in initViews, but a click can only arrive
                // after initViews has returned; a result of -1 means no match, and the list is
                // then left where it is.
                int position = adapter.findPosition(key);
                if (position != -1) {
                    // The header count skips the hot-brands header, which takes list position 0 once
                    // addHeaderView has run.
                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
            }
        });
        //适配器
        adapter = new ClassifyAppAdapter(this);
        listView.setAdapter(adapter);

        //item点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            //position减去表头的一个
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position counts header views, so it is shifted back to an adapter
                // index; when no hot-brands header was added, the header count is 0 and the index
                // is unchanged.
                ClassifyApp data = adapter.getApp(i - listView.getHeaderViewsCount());
                openReleaseWithApp(data, 2);
            }
        });

        loadBrands();
        //统计
        EventTracker.track("选择品牌_Android", "", this, true);
    }

    /**
     * Closes the tracking event that initViews opened with true.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //统计
        EventTracker.track("选择品牌_Android", "", this, false);
    }

    //请求品牌
    private void loadBrands(){
        showLoading();
        // The URL has the form BRAND_LIST/classId/1, so a classId of 5 gives BRAND_LIST/5/1.
        Request.Builder req = new Request.Builder().url(UrlBuilder.create().append(AppConstants.BRAND_LIST)
                .append("/").appendInt(classId).append("/").appendInt(1)
                .build());
        //获取数据
        ApiClient.enqueue(req, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        showToast("网络请求失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on OkHttp's worker thread, so the body is read and parsed here, off
                // the UI thread, and only showBrands touches views.
                String json = response.body().string();
                ComResultObjBean<BigClassifyApp> result = GsonUtil.getGson().fromJson(json, new TypeToken<ComResultObjBean<BigClassifyApp>>(){}.getType());
                showBrands(result);
            }
        });

    }

    //显示品牌
    public void showBrands(final ComResultObjBean<BigClassifyApp> result){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // When the server reports failure, no header or data is set and its message is
                // shown as a toast.
                if(result.isState()){
                    //热门
                    addHotBrandsHeader(result.getObj().getTopic());

                    // The header is added before the data is set, so the grid appears above the
                    // first list row.
                    adapter.setApps(result.getObj().getClasses());
                }else{
                    showToast(result.getMsg());
                }
            }
        });
    }

    //适配器
    public ClassifyAppAdapter adapter;
    //添加商标
    private void addHotBrandsHeader(ArrayList<ClassifyApp> topic) {
        if(topic != null){
            //创建View
            View view = LayoutInflater.from(this).inflate(R.layout.item_classify2_grid, null);
            final GridView gridView = (GridView) view;
            //设置两列排列
            gridView.setNumColumns(2);

            //计算高度
            int rows;
            // The number of rows is the topic count divided by two, rounded up; 5 hot brands give
            // 5/2 + 1 = 3 rows, so the grid is 3 × 50dp tall.
            int remainder = topic.size() % 2;
            if(remainder > 0){
                rows = topic.size() / 2 + 1;
            }else{
                rows = topic.size() / 2;
            }
            //获取宽度
            int with = ScreenUtil.getScreenWidth(this);
            // The grid is a ListView header and does not scroll by itself, so it is given an
            // explicit full-width height that fits all of its rows; the params must be
            // AbsListView.LayoutParams because its parent is a ListView.
            gridView.setLayoutParams(
                    new AbsListView.LayoutParams(
                            with,
                            DensityUtil.dp2px(this, 50.0F) * rows));

            //获取数据
            final ClassifyGridAdapter classifyAdapter = new ClassifyGridAdapter(topic, this);

            gridView.setAdapter(classifyAdapter);

            //itemClick
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    //获取数据
                    ClassifyApp data = classifyAdapter.getApp(i);
                    openReleaseWithApp(data, 1);
                }
            });
            //加入listView
            listView.addHeaderView(gridView);
        }
    }

    //发布图文
    @SuppressLint("RestrictedApi")
    public void openReleaseWithApp(ClassifyApp data, int mode){
        // Mode 1 marks a pick from the hot grid and mode 2 a pick from the list; any other mode
        // skips tracking but still opens the release screen.
        if(mode == 1){
            //统计
            EventTracker.track("选择品牌_热门_"+data.getName() + "_Android", "", this, true);
        }else if(mode == 2){
            //统计
            EventTracker.track("选择品牌_列表_"+data.getName() + "_Android", "", this, true);
        }

        Pair<View, String>[] pairs = SharedElementHelper.createPairs(this, true);
        Intent intent = new Intent(this, ImgReleaseActivity.class);
        intent.putExtra("img", data.getIcon());
        intent.putExtra("bid", classId);
        intent.putExtra("class_ename", data.geteName());
        intent.putExtra("sid", data.get_id());
        intent.putExtra("class_name", data.getName());
        intent.putExtra("name", categoryName);
        // The "qd" extra is always sent as an empty string from this screen.
        intent.putExtra("qd", "");

        //发布图文值
        intent.putExtra("edit_des", "请鉴定老师看看真假");
        // Request code 100 starts a shared-element transition built from the pairs above;
        // onActivityResult looks only at the result code, not at this request code.
        startActivityForResult(intent, 100, ActivityOptionsCompat.
                makeSceneTransitionAnimation(this, pairs).toBundle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the release screen returns result code 10000, this picker finishes as well instead
        // of staying on the back stack.
        if (10000 == resultCode) {
            finish();
        }
    }

    //titleBar
    private void initTitleBar() {
        TitleBarHelper.with(this)
                .setTitle("选择品牌")
                .setBackVisible(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }
}
