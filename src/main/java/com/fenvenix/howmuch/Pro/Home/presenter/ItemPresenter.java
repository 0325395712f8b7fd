/*
 * Loads item lists and sends praise for a comment, reporting the results to ItemFragment.
 * loadItems passes MyApp.get_id() as the user, along with the classify, sort, keywords and
 * isRefreshAll, to CommentRequest.loadComments. On success the same isRefreshAll comes back with
 * the parsed ComResultItemsBean<List<ItemDetailBean>>, so the view knows which kind of load
 * answered. A network failure reports onRequestError with a network message, and an unsuccessful
 * response reports it with a server message. praise carries the row position through the request
 * to onPraiseResult.
 */
package com.fenvenix.howmuch.Pro.Home.presenter;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.Home.PraiseBean;
import com.fenvenix.howmuch.Bean.ItemDetailBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.ItemFragment;
import com.fenvenix.howmuch.Pro.Home.model.CommentRequest;

import java.io.IOException;
import java.util.List;

public class ItemPresenter extends BasePresenter<ItemFragment,CommentRequest> {
    public ItemPresenter(ItemFragment baseview, CommentRequest basemodel) {
        super(baseview, basemodel);
    }

    public void loadItems(String classifyID, String sort, String keywords, boolean isRefreshAll){
        getModel().loadComments(MyApp.get_id(), classifyID, sort, keywords,
                isRefreshAll, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Both the error callback and the message are skipped once the view is null.
                if (getView() != null) {
                    getView().onRequestError();
                    showNetworkError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getView() != null) {
                    // Only an isSuccessful() response is parsed; otherwise loading is hidden and
                    // onRequestError is reported.
                    if (response.isSuccessful()) {
                        // The TypeToken keeps the nested generic List<ItemDetailBean>, so Gson
                        // builds ItemDetailBean elements and not plain maps.
                        ComResultItemsBean<List<ItemDetailBean>> bean = GsonUtil.getGson().fromJson(response.body().string(),
                                new TypeToken<ComResultItemsBean<List<ItemDetailBean>>>() {
                                }.getType());
                        if (getView() != null){
                            getView().onItemsLoaded(isRefreshAll, bean);
                        }
                    } else {
                        // The unread body is closed first, then the server error is shown and
                        // reported.
                        response.close();
                        showServerError();
                        getView().onRequestError();
                    }
                }
            }
        });
    }

    public void praise(int position, Integer commentID, int uid){
        getModel().praise(commentID, uid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response without isSuccessful() is dropped with no feedback to the view.
                if (response.isSuccessful()){
                    PraiseBean bean = GsonUtil.getGson().fromJson(response.body().string(), PraiseBean.class);
                    if (getView() != null){
                        // The position passes through unchanged, so praising the third row
                        // (position 2) ends in onPraiseResult(2, bean).
                        getView().onPraiseResult(position,bean);
                    }
                } else {
                    response.close();
                }
            }
        });
    }
}
