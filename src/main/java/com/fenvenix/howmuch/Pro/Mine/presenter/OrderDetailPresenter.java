package com.fenvenix.howmuch.Pro.Mine.presenter;

import c.ab;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Mine.EvaluationOrderBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.OrderDetailActivity;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;

import java.io.IOException;

/**
 * Presenter for OrderDetailActivity. It loads one order by its number, sends state changes for it,
 * and passes the parsed results to the view.
 */
public class OrderDetailPresenter extends BasePresenter<OrderDetailActivity, OrderApi> {

    public OrderDetailPresenter(OrderDetailActivity view, OrderApi orderApi) {
        super(view, orderApi);
    }

    /**
     * A failed call or an unsuccessful response only hides loading. showDetail is called only
     * after the body has been parsed.
     */
    public void loadDetail(String orderNo) {
        getModel().loadOrderByNo(orderNo, new c.f() {
            @Override
            public void a(c.e call, IOException e) {
                // getView() may return null by the time a callback runs, so every view call is
                // guarded.
                if (getView() != null)
                    getView().hideLoading();
            }

            @Override
            public void a(c.e call, ab response) throws IOException {
                if (getView() != null) {
                    if (response.c()) {
                        // The TypeToken keeps the generic ComResultObjBean<EvaluationOrderBean>
                        // type, which erasure would otherwise hide from Gson.
                        ComResultObjBean<EvaluationOrderBean> evaluations =
                                GsonUtil.getGson().fromJson(response.f().f(), new TypeToken<ComResultObjBean<EvaluationOrderBean>>() {
                                }.getType());
                        // The view is checked again after parsing, since it can go away while the
                        // body is read.
                        if (getView() != null)
                            getView().showDetail(evaluations);
                    } else {
                        if (getView() != null)
                            getView().hideLoading();
                    }
                }
            }
        });
    }

    public void updateOrderState(int uid, boolean isExpOp, String orderNO, String state) {
        // Every field is sent as text. For example, uid 42 and isExpOp true become "42" and
        // "true".
        c.p.a_2 formBuilder = new c.p.a_2();
        formBuilder.a("uid", String.valueOf(uid));
        formBuilder.a("orderNO", orderNO);
        formBuilder.a("isExpOp", String.valueOf(isExpOp));
        formBuilder.a("orderState", state);
        getModel().submitForm(formBuilder.a(), new RequestCallback() {

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                if (getView() != null)
                    getView().hideProgress();
            }

            @Override
            public void onRequestEnd() {
                super.onRequestEnd();
                if (getView() != null)
                    getView().hideProgress();
            }

            @Override
            public void onSuccess(c.e call, ab response) throws IOException {
                ComResultObjBean<String> results = GsonUtil.getGson()
                        .fromJson(response.f().f(), new TypeToken<ComResultObjBean<String>>() {
                        }.getType());
                if (getView() != null)
                    getView().onOperationResult(results);
            }
        });
    }
}
