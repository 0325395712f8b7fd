/*
 * Shows the categories of one type, read from the server, as a scrollable list headed by a
 * four-column grid of topic entries. A letter index bar and a text search jump within the list.
 * initViews reads the type id from the arguments, wires the index bar, item clicks and the search
 * button, then calls loadData. loadData's OkHttp callback parses the reply off the UI thread and,
 * if the fragment still has a view, hands it to showData. showData switches to the UI thread to
 * fill the grid header and the list adapter.
 */
package com.fenvenix.howmuch.AddNew.Fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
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
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConstants;
import com.fenvenix.howmuch.config.Messages;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class Fragment_1 extends BaseFragment implements View.OnClickListener{
    public NavView navView;
    public ListView listView;
    public ClassifyAppAdapter adapter;
    public EditText searchEdit;
    private OnDataLoadListener dataLoadListener;
    private int typeId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_class2choose;
    }

    @Override
    protected void initViews(View v) {
        // The type id is stored under an empty-string key and becomes the first number in the
        // request path.
        typeId = getArguments().getInt("");
        navView = (NavView) v.findViewById(R.id.nv);
        listView = (ListView) v.findViewById(R.id.lv);
        searchEdit = (EditText) v.findViewById(R.id.et_search);
        navView.setTextView((TextView) v.findViewById(R.id.tv));
        adapter = new ClassifyAppAdapter(getActivity());
        listView.setAdapter(adapter);
        navView.setListener(new NavView.onTouchCharacterListener() {
            @Override
            public void touchCharacterListener(String s) {
                // findLetterPosition returns -1 when no entry matches the touched letter, and the
                // list then stays where it is.
                int positon = adapter.findLetterPosition(s);
                if (positon != -1) {
                    listView.setSelection(positon);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                showMessage("dianl ");
            }
        });
        v.findViewById(R.id.btn).setOnClickListener(this);
        loadData();

    }
    private void loadData(){
        showLoading();
        // Builds CLASSIFY_URL/typeId/1; for example, typeId 5 gives CLASSIFY_URL followed by
        // "/5/1".
        Request.Builder request = new Request.Builder()
                .url(UrlBuilder
                        .create().append(AppConstants.CLASSIFY_URL)
                        .append("/")
                        .appendInt(typeId).append("/").appendInt(1)
                        .build());
        ApiClient.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage(Messages.networkError);
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ComResultObjBean<BigClassifyApp> categories;
                // A read or parse failure shows the server error, hides loading and returns before
                // showData, so no header or list data is added.
                try {
                    categories = GsonUtil.getGson().
                            fromJson(response.body().string(), new TypeToken<ComResultObjBean<BigClassifyApp>>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage(Messages.serverError);
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                    return;
                }
                // When the fragment's view is gone by the time the reply arrives, the result is
                // dropped.
                if(getView()==null) return;
                showData(categories);
            }
        });
    }
    public void showData(final ComResultObjBean<BigClassifyApp> result){
        // The callback thread cannot touch views, so the update runs on the activity's UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if(result.isState()){
                    // Topics go into the grid header and classes into the list adapter.
                    addClassGrid(result.getObj().getTopic());
                    adapter.setApps(result.getObj().getClasses());
                }else{
                    showMessage(result.getMsg());
                }
            }
        });
    }

    private void addClassGrid(ArrayList<ClassifyApp> categories) {
        // With a null topic list no header is added.
        if (categories == null) return;
        GridView grid=(GridView) LayoutInflater.from(getActivity()).inflate(R.layout.item_classify2_grid, null);
        grid.setNumColumns(4);
        // Rows are the topic count divided by 4, rounded up: 10 topics give 2 full rows plus 1 for
        // the remainder of 2, so 3 rows.
        int rows=categories.size()/4;
        int yuNum=categories.size()%4;
        if(yuNum>0) {
            rows=rows+1;
        }
        int point20= DensityUtil.dp2px(getActivity(),20.0F);
        int screenWidth= ScreenUtil.getScreenWidth(getActivity());
        // Each row is a quarter of the screen width plus 20dp. On a 1080px-wide screen at density
        // 3 this gives (270 + 60) * 3 rows = 990px.
        int height=(screenWidth/4+point20)*rows;
        grid.setLayoutParams(new AbsListView.LayoutParams(screenWidth,height));
        grid.setAdapter(new ClassifyGridAdapter(categories, getActivity()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        // As a list header the grid scrolls together with the list; each call adds one more
        // header.
        listView.addHeaderView(grid);
    }
    public void setOnDataLoadListener(OnDataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn:
                String str=searchEdit.getText().toString();
                // findPosition returns -1 when the typed text matches nothing, and the list is not
                // moved.
                int haspz=adapter.findPosition(str);
                if(haspz!=-1) {
                    listView.setSelection(haspz);
                }
                break;
        }
    }

    interface OnDataLoadListener {
    }
}
