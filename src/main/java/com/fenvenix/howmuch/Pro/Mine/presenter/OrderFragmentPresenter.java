/*
 * Backs a paged order list fragment. loadOrders fetches ten orders per page for a user and an
 * order state, and updateOrderState posts a state change for one order. pageIndex is the only
 * state kept: the last page fetched successfully. A first load asks for page 1, and any later load
 * asks for the page after pageIndex. Results reach OrderFragment through showOrders and
 * onOperationResult, while failures call onRefreshFailed or hideProgress, each only when getView()
 * is not null.
 */
package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Mine.EvaluationOrderBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.OrderFragment;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;

import java.io.IOException;
import java.util.List;

public class OrderFragmentPresenter extends BasePresenter<OrderFragment, OrderApi> {

    /**
     * It starts at 1, so a loadOrders(false, ...) made before any first load requests page 2.
     */
    private int pageIndex = 1;

    public OrderFragmentPresenter(OrderFragment view, OrderApi orderApi) {
        super(view, orderApi);
    }

    public void loadOrders(final boolean firstLoad, final int userId, int state) {
        // The page being fetched is worked out here, and pageIndex only moves to it once the
        // request succeeds.
        final int page;
        // For example, after a first load and one more page, pageIndex is 2 and the next later
        // load asks for page 3. If that request fails, pageIndex stays 2, so a retry asks for page
        // 3 again. A successful first load resets pageIndex to 1.
        if (firstLoad)
            page = 1;
        else
            page = pageIndex + 1;
        // The page size is fixed at 10, and the state argument is passed on to select which orders
        // are listed.
        getModel().loadStateOrders(userId, state, page, 10, new RequestCallback() {
            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null)
                    getView().onRefreshFailed();
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null)
                    getView().onRefreshFailed();
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                ComResultItemsBean<List<EvaluationOrderBean>> evaluations =
                        GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<ComResultItemsBean<List<EvaluationOrderBean>>>() {
                        }.getType());
                // This is set before the view check, so the page counts as loaded even when the
                // fragment is gone.
                pageIndex = page;
                if (getView() != null)
                    getView().showOrders(firstLoad, evaluations);
            }
        });
    }

    /**
     * This sends the same form fields as the detail screen's state change (uid, orderNO, isExpOp
     * and orderState as strings), and on failure it only hides the progress indicator.
     */
    public void updateOrderState(int uid, boolean isExpOp, String orderNO, String state) {
        okhttp3.FormBody.Builder formBuilder = new okhttp3.FormBody.Builder();
        formBuilder.add("uid", String.valueOf(uid));
        formBuilder.add("orderNO", orderNO);
        formBuilder.add("isExpOp", String.valueOf(isExpOp));
        formBuilder.add("orderState", state);
        getModel().submitOrderState(formBuilder.build(), new RequestCallback() {

            @Override
            public void onRequestFailed() {
                super.onRequestFailed();
                if (getView() != null)
                    getView().hideProgress();
            }

            @Override
            public void onResponseFailed() {
                super.onResponseFailed();
                if (getView() != null)
                    getView().hideProgress();
            }

            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                ComResultObjBean<String> results = GsonUtil.getGson()
                        .fromJson(response.body().string(), new TypeToken<ComResultObjBean<String>>() {
                        }.getType());
                if (getView() != null)
                    getView().onOperationResult(results);
            }
        });
    }
}
