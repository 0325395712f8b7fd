/*
 * Serves two screens from one presenter. The constructor that is used fixes the stored view and
 * model, and the private helpers item(), listing() and filtered() cast them back to concrete
 * types. loadData and loadFilteredData use MyApprModel and report to MyApprCYJGItemFragment
 * through showData, showFilteredData or stopLoading. loadCertifiedList and loadUrgentList use
 * ListingApi and report to MyApprItemFragment through onCertifiedLoaded or onLoadFailed. The casts
 * assume each method is called on a presenter built with the matching constructor. In every
 * callback, transport failures raise onNetworkError and non-success statuses raise onServerError
 * before the view is told to stop.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.fenvenix.howmuch.Bean.Mine.CertifiedBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.BaseView;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.MyApprCYJGItemFragment;
import com.fenvenix.howmuch.Pro.Mine.View.MyApprItemFragment;
import com.fenvenix.howmuch.Pro.Mine.api.ListingApi;
import com.fenvenix.howmuch.Pro.Mine.model.MyApprModel;

import java.io.IOException;

/**
 * Loads certified listings for MyApprItemFragment. Both loaders share the same callback handling
 * and differ only in the model call. MyApprCYJGItemFragment gets its list, filtered by class, through MyApprModel.
 */
public class MyApprPresenter extends BasePresenter<BaseView, BaseRequest> {
    /**
     * Pairs the plain item fragment with ListingApi; use loadCertifiedList or loadUrgentList with
     * this one.
     */
    public MyApprPresenter(MyApprItemFragment view, ListingApi model) {
        super(view, model);
    }

    /**
     * Pairs the class-filtered fragment with MyApprModel; use loadData or loadFilteredData with
     * this one.
     */
    public MyApprPresenter(MyApprCYJGItemFragment view, MyApprModel model) {
        super(view, model);
    }

    /**
     * Casts the stored view; it holds a MyApprItemFragment when the first constructor was used.
     */
    private MyApprItemFragment item() {
        return (MyApprItemFragment) getView();
    }

    /**
     * Casts the model back to ListingApi for the item-list loaders.
     */
    private ListingApi listing() {
        return (ListingApi) getModel();
    }

    /**
     * Casts the stored view for the filtered loaders.
     */
    private MyApprCYJGItemFragment filtered() {
        return (MyApprCYJGItemFragment) getView();
    }

    /**
     * The certified list of every class (the filter is hidden: searchHidden, no class asked for).
     */
    public void loadData(final boolean isRefresh, boolean searchHidden) {
        ((MyApprModel) getModel()).loadCertified(MyApp.get_id(), isRefresh, 0, 0, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Raised before the view check, so the error is reported even after the fragment
                // is gone.
                onNetworkError();
                if (getView() != null) {
                    filtered().stopLoading();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A detached fragment gets nothing: the response is closed and the callback
                // returns early.
                if (getView() == null) {
                    response.close();
                    return;
                }
                if (response.isSuccessful()) {
                    // Passing 0, 0 for the classes makes this the same request that
                    // loadFilteredData sends with clsBID=0 and clsSID=0; only the view method
                    // differs.
                    filtered().showData(GsonUtil.getGson().fromJson(response.body().string(), CertifiedBean.class), isRefresh);
                } else {
                    // Closed before the error hook because the body is not read on this branch.
                    response.close();
                    onServerError();
                    filtered().stopLoading();
                }
            }
        });
    }

    /**
     * The certified list of big class clsBID and small class clsSID (0: any class). firstLoad is the fragment's
     * flag and asks nothing of the request; isReset goes back to the fragment with the list.
     */
    public void loadFilteredData(final boolean isRefresh, int clsBID, int clsSID, boolean firstLoad, final boolean isReset) {
        ((MyApprModel) getModel()).loadCertified(MyApp.get_id(), isRefresh, clsBID, clsSID, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onNetworkError();
                if (getView() != null) {
                    filtered().stopLoading();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() == null) {
                    response.close();
                    return;
                }
                if (response.isSuccessful()) {
                    // This is the only difference from loadData's success path: showFilteredData
                    // also receives isReset.
                    filtered().showFilteredData(GsonUtil.getGson().fromJson(response.body().string(), CertifiedBean.class),
                            isRefresh, isReset);
                } else {
                    response.close();
                    onServerError();
                    filtered().stopLoading();
                }
            }
        });
    }

    /**
     * isCertified goes only to loadListingByType. isRefresh is handed back unchanged to
     * onCertifiedLoaded, so the fragment can tell which kind of load finished.
     */
    public void loadCertifiedList(final boolean isRefresh, boolean isCertified) {
        listing().loadListingByType(MyApp.get_id(), isRefresh, isCertified, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onNetworkError();
                if (getView() != null) {
                    // Transport failures and non-success statuses both end in onLoadFailed, so the
                    // fragment has a single failure path.
                    item().onLoadFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() != null) {
                    if (response.isSuccessful()) {
                        CertifiedBean certifiedBean = GsonUtil.getGson().fromJson(response.body().string(), CertifiedBean.class);
                        // Checked again after the body is read and parsed, in case the fragment
                        // detached meanwhile.
                        if (getView() != null) {
                            item().onCertifiedLoaded(certifiedBean, isRefresh);
                        }
                    } else {
                        response.close();
                        onServerError();
                        item().onLoadFailed();
                    }
                } else {
                    // With no view attached, the response is just closed.
                    response.close();
                }
            }
        });
    }

    /**
     * Same handling as loadCertifiedList, but it calls loadUnattunedUrgent and takes no isCertified.
     */
    public void loadUrgentList(final boolean isRefresh) {
        // Uses the same id source and the same view callbacks as loadCertifiedList, so the
        // fragment cannot tell an urgent list from a certified one by the callback alone.
        listing().loadUnattunedUrgent(MyApp.get_id(), isRefresh, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onNetworkError();
                if (getView() != null) {
                    item().onLoadFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() != null) {
                    if (response.isSuccessful()) {
                        CertifiedBean certifiedBean = GsonUtil.getGson().fromJson(response.body().string(), CertifiedBean.class);
                        if (getView() != null) {
                            item().onCertifiedLoaded(certifiedBean, isRefresh);
                        }
                    } else {
                        response.close();
                        onServerError();
                        item().onLoadFailed();
                    }
                } else {
                    response.close();
                }
            }
        });
    }
}
