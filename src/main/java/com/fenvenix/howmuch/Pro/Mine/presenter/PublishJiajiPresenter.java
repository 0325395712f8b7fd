/*
 * Loads the current user's list of PublishJiajiBean entries for PublishJiajiFragment through
 * NotifyApi's loadUrgentList, passing MyApp.get_id() as the user. The first flag goes to the model
 * and comes back to the fragment's showList with the parsed ComResultItemsBean, so one call serves
 * both a first load and later ones. Both failure paths stop the refresh indicator after the base
 * handling.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.Mine.PublishJiajiBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.PublishJiajiFragment;
import com.fenvenix.howmuch.Pro.Mine.api.NotifyApi;

import java.io.IOException;
import java.util.List;

public class PublishJiajiPresenter extends BasePresenter<PublishJiajiFragment, NotifyApi> {

    public PublishJiajiPresenter(PublishJiajiFragment view, NotifyApi notifyApi) {
        super(view, notifyApi);
    }

    /**
     * The presenter keeps no page counter of its own; first is passed to the model unchanged and
     * is final because the anonymous callback reads it later.
     */
    public void loadPublishJiaji(final boolean first) {
        getModel().loadUrgentList(first, MyApp.get_id(), new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                // stopRefreshing runs on a failed call and on an unsuccessful reply, so the refresh
                // indicator is stopped at both points.
                if (getView() != null)
                    getView().stopRefreshing();
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null)
                    getView().stopRefreshing();
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                // The body is read as text and parsed as a ComResultItemsBean holding a List of
                // PublishJiajiBean; the TypeToken keeps the generic type for Gson.
                ComResultItemsBean<List<PublishJiajiBean>> results =
                        GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<ComResultItemsBean<List<PublishJiajiBean>>>() {
                        }.getType());
                if (getView() != null)
                    getView().showList(results, first);
            }
        });
    }
}
