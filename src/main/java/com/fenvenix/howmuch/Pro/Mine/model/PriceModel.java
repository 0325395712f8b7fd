package com.fenvenix.howmuch.Pro.Mine.model;

import okhttp3.Callback;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

/**
 * Requests of the quotes page: the recyclers' offers for a valuation, and accepting one.
 */
public class PriceModel extends BaseRequest {

    /**
     * 报价列表 evaluationOffersUrl/{uid}/{evalId}
     */
    public void loadPriceList(int uid, int evalId, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.evaluationOffersUrl).append("/")
                .appendInt(uid).append("/")
                .appendInt(evalId).build()), callback);
    }

    /**
     * 接受报价 acceptOfferUrl/{uid}/{evalId}/{offerId}
     */
    public void acceptPrice(int uid, int evalId, int offerId, Callback callback) {
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.acceptOfferUrl).append("/")
                .appendInt(uid).append("/")
                .appendInt(evalId).append("/")
                .appendInt(offerId).build()), callback);
    }
}
