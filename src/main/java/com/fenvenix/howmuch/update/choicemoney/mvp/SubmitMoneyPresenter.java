package com.fenvenix.howmuch.update.choicemoney.mvp;

import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.update.choicemoney.SubmitMoneyActivity;
import com.fenvenix.howmuch.update.choicemoney.bean.SubmitMoneyBean;
import com.fenvenix.howmuch.update.choicemoney.bean.SubmitMoneyResult;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Loads the charge settings (message 1) and the price of the chosen charge type and add-ons (message 333)
 * for SubmitMoneyActivity.
 */
public class SubmitMoneyPresenter extends BasePresenter<SubmitMoneyActivity, SubmitMoneyModel> {

    public SubmitMoneyPresenter(SubmitMoneyActivity view, SubmitMoneyModel model) {
        super(view, model);
    }

    public void requestChargeSettings(int classId) {
        getModel().loadChargeSettings(classId, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                SubmitMoneyBean bean = GsonUtil.getGson().fromJson(response.body().string(), SubmitMoneyBean.class);
                send(1, bean);
            }
        });
    }

    private volatile int priceRequests;

    public void requestPrice(int classId, String chargeType, List<Integer> selectedIds) {
        final int request = ++priceRequests;
        getModel().loadPrice(classId, chargeType, selectedIds, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                SubmitMoneyResult result = GsonUtil.getGson().fromJson(response.body().string(), SubmitMoneyResult.class);
                // Only the reply to the latest request is passed on, so the price matches the add-ons.
                if (request == priceRequests) {
                    send(333, result);
                }
            }
        });
    }
}
