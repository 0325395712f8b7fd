package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.ItemDetailBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.MyPublishFragment;
import com.fenvenix.howmuch.Pro.Mine.api.ReleaseApi;

import java.io.IOException;
import java.util.List;

/**
 * Loads published items for MyPublishFragment for the id from MyApp.get_id().
 */
public class PublishPresenter extends BasePresenter<MyPublishFragment, ReleaseApi> {
    public PublishPresenter(MyPublishFragment view, ReleaseApi model) {
        super(view, model);
    }

    public void loadPublished(final boolean isRefresh) {
        // loadReleases takes isRefresh before the id, which is the reverse of the other loaders in
        // this package that take both.
        getModel().loadReleases(isRefresh, MyApp.get_id(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onNetworkError();
                if(getView()!=null){
                    getView().finishLoading();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() != null) {
                    if (response.isSuccessful()) {
                        // The TypeToken keeps the List element type, so Gson builds ItemDetailBean
                        // objects. The bean goes to the view with no state check, with isRefresh
                        // passed back unchanged.
                        ComResultItemsBean<List<ItemDetailBean>> itemDetailBean = GsonUtil.getGson()
                                .fromJson(response.body().string(), new TypeToken<ComResultItemsBean<List<ItemDetailBean>>>() {
                                }.getType());
                        if (getView() != null) {
                            getView().onItemsLoaded(itemDetailBean, isRefresh);
                        }
                    } else {
                        onServerError();
                        getView().finishLoading();
                    }
                }
            }
        });
    }
}
