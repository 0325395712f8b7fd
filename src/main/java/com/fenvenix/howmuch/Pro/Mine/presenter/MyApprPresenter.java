package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.fenvenix.howmuch.Bean.Mine.CertifiedBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.MyApprItemFragment;
import com.fenvenix.howmuch.Pro.Mine.api.ListingApi;

import java.io.IOException;

/**
 * Loads certified listings for MyApprItemFragment. Both loaders share the same callback handling
 * and differ only in the model call.
 */
public class MyApprPresenter extends BasePresenter<MyApprItemFragment, ListingApi> {
    public MyApprPresenter(MyApprItemFragment view, ListingApi model) {
        super(view, model);
    }

    /**
     * isUrgent goes only to loadListingByType. isRefresh is handed back unchanged to
     * onCertifiedLoaded, so the fragment can tell which kind of load finished.
     */
    public void loadCertifiedList(final boolean isRefresh, boolean isUrgent) {
        getModel().loadListingByType(MyApp.get_id(), isRefresh, isUrgent, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // onNetworkError runs even when no view is attached; only the view callback is
                // skipped.
                onNetworkError();
                if (getView() != null) {
                    getView().onLoadFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() != null) {
                    if (response.isSuccessful()) {
                        // The parsed bean goes to the view as is; no state field is checked here.
                        CertifiedBean certifiedBean = GsonUtil.getGson().fromJson(response.body().string(), CertifiedBean.class);
                        if (getView() != null) {
                            getView().onCertifiedLoaded(certifiedBean, isRefresh);
                        }
                    } else {
                        onServerError();
                        getView().onLoadFailed();
                    }
                }
            }
        });
    }

    /**
     * Same handling as loadCertifiedList, but it calls loadListing and takes no isUrgent.
     */
    public void loadCertified(final boolean isRefresh) {
        getModel().loadListing(MyApp.get_id(), isRefresh, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onNetworkError();
                if (getView() != null) {
                    getView().onLoadFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() != null) {
                    if (response.isSuccessful()) {
                        CertifiedBean certifiedBean = GsonUtil.getGson().fromJson(response.body().string(), CertifiedBean.class);
                        if (getView() != null) {
                            getView().onCertifiedLoaded(certifiedBean, isRefresh);
                        }
                    } else {
                        onServerError();
                        getView().onLoadFailed();
                    }
                }
            }
        });
    }
}
