/*
 * Loads another user's concern list for ThirdConcernFragment and toggles a concern between two
 * users, both through ReceiptApi. loadConcerns passes firstLoad, both user ids and type to the
 * model and returns the parsed list to the fragment's showList. toggleConcern hands the caller's
 * own okhttp3 Callback straight to the model, so handling of that result stays with the caller.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Mine.ConcernUserBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.ThirdConcernFragment;
import com.fenvenix.howmuch.Pro.Mine.api.ReceiptApi;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Presenter for ThirdConcernFragment.
 */
public class ThirdConcernPresenter extends BasePresenter<ThirdConcernFragment, ReceiptApi> {

    public ThirdConcernPresenter(ThirdConcernFragment view, ReceiptApi receiptApi) {
        super(view, receiptApi);
    }

    public void loadConcerns(final boolean firstLoad, int userId, int otherUserId, int type) {
        getModel().loadOtherConcerns(firstLoad, userId, otherUserId, type, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                // Failure is signalled by sending empty message 93 to the fragment's handler, the
                // same message on both failure paths, instead of calling a view method.
                if (getView() != null)
                    getView().getHandler().sendEmptyMessage(93);
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null)
                    getView().getHandler().sendEmptyMessage(93);
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                // The body is parsed as a ComResultObjBean wrapping an ArrayList of
                // ConcernUserBean, a concrete list type unlike the List used by the other list
                // presenters here.
                ComResultObjBean<ArrayList<ConcernUserBean>> results =
                        GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<ComResultObjBean<ArrayList<ConcernUserBean>>>() {
                        }.getType());
                if (getView() != null)
                    getView().showList(results, firstLoad);
            }
        });
    }

    /**
     * Nothing wraps the callback, so none of the getView() null checks used elsewhere in this
     * class apply to it.
     */
    public void toggleConcern(int userId, int otherUserId, okhttp3.Callback callback) {
        getModel().toggleConcern(userId, otherUserId, callback);
    }
}
