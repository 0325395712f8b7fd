/*
 * Loads a category list once from the server and shows it as a three-column grid, then forwards a
 * chosen category to an outside listener. initViews shows the loading view, configures the list
 * and starts the request. The OkHttp callback parses the reply off the UI thread and hands it to
 * the fragment's handler as message 1, where the adapter is built. The adapter receives the same
 * handler, and message 123 carries a chosen ClassifyApp plus its position into
 * OnChoseListener.onChose.
 */
package com.fenvenix.howmuch.AddNew.Fragment;

import android.os.Message;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.AddNew.adpter.ChoseAdapter;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.BigClassifyApp;
import com.fenvenix.howmuch.Bean.Home.ClassifyApp;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseFragment;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConstants;
import com.fenvenix.howmuch.config.Messages;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ChoseZlFragment extends BaseFragment {
    public XRecyclerView recyclerView;
    public ChoseAdapter adapter;
    /**
     * Set through setListener; it must be set before a message 123 is handled, since it is called
     * without a null check.
     */
    private OnChoseListener listener;
    @Override
    protected int getLayoutId() {
        return R.layout.chose_zl_fragment;
    }

    @Override
    protected void initViews(View v) {
        showLoading();
        initRecyclerView(v);
        requestCategories();
    }

    private void initRecyclerView(View v) {
        recyclerView = (XRecyclerView)v.findViewById(R.id.xrecyclerview);
        // Refresh and load-more are off; the only fetch is the one started from initViews.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        // Three columns, scrolling vertically; items of different heights are packed per column.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.closeDefaultAnimator();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case 1:
                // On success the whole response bean goes to ChoseAdapter; on a false state only
                // the server message is shown. The loading view is hidden in both cases.
                ComResultObjBean cBean=(ComResultObjBean) msg.obj;
                if(cBean.isState()){
                    adapter=new ChoseAdapter(getActivity(),getHandler(),cBean);
                    recyclerView.setAdapter(adapter);
                }else {
                    showMessage(cBean.getMsg());
                }
                hideLoading();
                break;
            case 123:
                ClassifyApp myCatrgorty=(ClassifyApp)msg.obj;
                // The chosen position travels in the message's data bundle under "pos", and the
                // category travels in obj.
                int pos=msg.getData().getInt("pos");
                listener.onChose(pos,myCatrgorty.get_id());
            break;
        }
    }

    private void requestCategories() {
        // Requests CLASSIFY_URL followed by "/0/1"; the two path numbers are appended as ints.
        final Request.Builder request = new Request.Builder()
                .url(UrlBuilder.create()
                        .append(AppConstants.CLASSIFY_URL)
                        .append("/")
                        .appendInt(0)
                        .append("/")
                        .appendInt(1).build());
        ApiClient.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showMessage(Messages.networkError);
                // The callback runs off the UI thread, so hiding the loading view is posted to the
                // handler.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any failure while reading or parsing the body, including a JSON shape that does
                // not fit, lands in the catch and ends the loading state instead of sending
                // message 1.
                try {
                    ComResultObjBean<BigClassifyApp> cnBean=GsonUtil.getGson()
                            .fromJson(response.body().string(),
                                    new TypeToken<ComResultObjBean<BigClassifyApp>>(){}.getType());
                    Message message = new Message();
                    message.what = 1;
                    message.obj = cnBean;
                    getHandler().sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage(Messages.serverError);
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }
            }


        });

    }

    /**
     * Registers the receiver of category choices, replacing any earlier one.
     */
    public void setListener(OnChoseListener listener) {
        this.listener = listener;
    }



    public interface OnChoseListener{
        void onChose(int pos, int categoryId);

    }




}
