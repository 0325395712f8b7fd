package com.fenvenix.howmuch.Pro.Mine.presenter;

import com.google.gson.reflect.TypeToken;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.Common.PriceResultBean;
import com.fenvenix.howmuch.Bean.Common.SeePriceBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.SeePriceActivity;
import com.fenvenix.howmuch.Pro.Mine.model.PriceModel;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 查看报价控制器: loads the offers for a valuation and accepts the one the owner picks.
 */
public class PricePresenter extends BasePresenter<SeePriceActivity, PriceModel> {

    public PricePresenter(SeePriceActivity view, PriceModel model) {
        super(view, model);
    }

    public void loadPriceList(int uid, int evalId) {
        getModel().loadPriceList(uid, evalId, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ComResultItemsBean<List<SeePriceBean>> result = GsonUtil.getGson().fromJson(response.body().string(),
                        new TypeToken<ComResultItemsBean<List<SeePriceBean>>>() {
                        }.getType());
                if (getView() != null) {
                    getView().onPriceListLoaded(result);
                }
            }
        });
    }

    public void acceptPrice(int uid, int evalId, int offerId) {
        getModel().acceptPrice(uid, evalId, offerId, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                PriceResultBean result = GsonUtil.getGson().fromJson(response.body().string(), PriceResultBean.class);
                if (getView() != null) {
                    getView().onRecoveryInfoLoaded(result);
                }
            }
        });
    }
}
