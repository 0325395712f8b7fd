/*
 * Loads the users tied to a user in a given state through EvaluationApi and passes them to
 * MyConcernFragment, and forwards a follow toggle to the same model. The state value decides which
 * result envelope the reply is parsed as. Both shapes reach the fragment through onUsersLoaded,
 * together with the isRefresh flag of the request.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Mine.ConcernUserBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.MyConcernFragment;
import com.fenvenix.howmuch.Pro.Mine.api.EvaluationApi;

import java.io.IOException;
import java.util.ArrayList;

public class ConcernPresenter extends BasePresenter<MyConcernFragment, EvaluationApi> {
    public ConcernPresenter(MyConcernFragment view, EvaluationApi model) {
        super(view, model);
    }

    /**
     * state is final because the callback reads it to choose the parser; it is passed unchanged to
     * loadConcernsByType.
     */
    public void loadConcerns(final boolean isRefresh, int userId, final int state) {
        getModel().loadConcernsByType(isRefresh, userId, state, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure only ends the loading state; no error hook is raised on this
                // path.
                if (getView() != null) {
                    getView().finishLoading();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() != null) {
                    if (response.isSuccessful()) {
                        // State 0, 1 or any negative value reads the list from a ComResultObjBean;
                        // 2 and above read it from a ComResultItemsBean. For example, state 2
                        // takes the second branch.
                        if (state < 2) {
                            ComResultObjBean<ArrayList<ConcernUserBean>> concernUserBean = GsonUtil.getGson().fromJson(response.body().string(),
                                    new TypeToken<ComResultObjBean<ArrayList<ConcernUserBean>>>() {
                                    }.getType());
                            if (getView() != null) {
                                getView().onUsersLoaded(isRefresh, concernUserBean);
                            }
                        } else {
                            ComResultItemsBean<ArrayList<ConcernUserBean>> fansuserBean = GsonUtil.getGson().fromJson(response.body().string(),
                                    new TypeToken<ComResultItemsBean<ArrayList<ConcernUserBean>>>() {
                                    }.getType());
                            if (getView() != null) {
                                getView().onUsersLoaded(isRefresh, fansuserBean);
                            }
                        }

                    } else {
                        // Closed first, since the body is not read on this branch.
                        response.close();
                        onServerError();
                        getView().finishLoading();
                    }
                } else {
                    // A detached fragment gets nothing, but the response is still closed.
                    response.close();
                }
            }
        });
    }

    /**
     * The caller's callback is passed straight to toggleConcern; no parsing or view handling
     * happens here.
     */
    public void toggleConcern(int uid, int otherUserId, Callback callback) {
        getModel().toggleConcern(uid, otherUserId, callback);
    }
}
