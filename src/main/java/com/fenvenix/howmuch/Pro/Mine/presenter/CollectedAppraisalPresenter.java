/*
 * Loads the current user's collected appraisals, with the id taken from MyApp.get_id(), and shows
 * them in MyCollecJianguFragment. The work runs through a RequestCallback: onSuccess parses the
 * body into CollectedAppraisalBean, and the two failure hooks keep their inherited handling before
 * ending the fragment's loading state.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;
import okhttp3.Call;

import com.fenvenix.howmuch.Bean.Mine.CollectedAppraisalBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.MyCollecJianguFragment;
import com.fenvenix.howmuch.Pro.Mine.api.ReleaseListApi;

import java.io.IOException;

public class CollectedAppraisalPresenter extends BasePresenter<MyCollecJianguFragment, ReleaseListApi> {
    public CollectedAppraisalPresenter(MyCollecJianguFragment view, ReleaseListApi model) {
        super(view, model);
    }

    /**
     * finishLoading runs in both onRequestFailed and onResponseFailed. Each override calls super first.
     */
    public void loadCollectedAppraisal(final boolean isRefresh) {
        // isRefresh is sent with the request and also captured, so onAppraisalsLoaded gets the
        // same flag back.
        getModel().loadCollectedAppraisals(MyApp.get_id(), isRefresh, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null) {
                    getView().finishLoading();
                }
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null) {
                    getView().finishLoading();
                }
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // Parsing happens before the view check, so the body is read even when the
                // fragment has already gone.
                CollectedAppraisalBean collectedAppraisalBean =
                        GsonUtil.getGson().fromJson(response.body().string(), CollectedAppraisalBean.class);
                if (getView() != null) {
                    getView().onAppraisalsLoaded(collectedAppraisalBean, isRefresh);
                }
            }
        });
    }
}
