package com.fenvenix.howmuch.update.choicemoney.mvp;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

import java.util.List;

import okhttp3.Callback;
import okhttp3.Request;

/**
 * Requests of the service options screen: the category's charge settings and the price of a choice.
 */
public class SubmitMoneyModel extends BaseRequest {

    /**
     * chargeSettingsUrl/{classId}
     */
    public void loadChargeSettings(int classId, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.chargeSettingsUrl).append("/").appendInt(classId).build()), callback);
    }

    /**
     * chargePriceUrl/{classId}/{chargeType}?ids=1,3
     */
    public void loadPrice(int classId, String chargeType, List<Integer> ids, Callback callback) {
        StringBuilder idList = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            idList.append(i == 0 ? "" : ",").append(ids.get(i));
        }
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.chargePriceUrl).append("/").appendInt(classId).append("/").append(chargeType)
                .append("?ids=").append(idList.toString()).build()), callback);
    }
}
