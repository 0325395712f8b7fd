/*
 * Wraps order-related server calls: evaluation lists, addresses, the bank card, order lists by
 * state, order detail, order state changes, continued payment and coupon pricing. Each method
 * builds a URL from an ApiUrls base with UrlBuilder and hands it to ApiClient. executeAuthorized
 * calls pass a body, either null or one the caller builds, and enqueueAuthorized calls pass none.
 * The class has no fields, and paging values come from the caller, so the calls do not depend on
 * one another.
 */
package com.fenvenix.howmuch.Pro.Mine.api;

import okhttp3.RequestBody;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.GujiaListFragment;
import com.fenvenix.howmuch.config.ApiUrls;

/**
 * No fields: each call takes its page and ids from the caller.
 */
public class OrderApi extends BaseRequest {

    /**
     * load evaluation list
     */
    public void loadEvaluationList(int uid, int position, int pageIndex,
                                   BasePresenter<GujiaListFragment, OrderApi>.RequestCallback responseCallback) {

        // Positions 0 and 1 go to the self evaluation list; position 2 and up go to the express
        // list.
        if (position < 2) {
            // This default is kept for a negative position, which matches neither branch below and
            // so is sent as complete.
            boolean isComplete = true;
            // Position 1 asks for complete items.
            if (position == 1) {
                isComplete = true;
            } else if (position == 0) {
                // Position 0 asks for items that are not complete.
                isComplete = false;
            }
            // Path is selfEvaluationsUrl/uid/isComplete/page/10, with the page size fixed at 10.
            ApiClient.enqueueAuthorized(new Request.Builder() // self evaluation list
                            .url(UrlBuilder.create()
                                    .append(ApiUrls.selfEvaluationsUrl).append("/")
                                    .appendInt(uid).append("/")
                                    .appendBoolean(isComplete).append("/")
                                    .appendInt(pageIndex).append("/")
                                    .appendInt(10)
                                    .build()),
                    responseCallback);
        } else {
            // Position 2 sends false; position 3 or more sends true. Position 3, page 1 gives
            // expEvaluationsUrl/uid/true/1/10.
            boolean isComplete = position == 2 ? false : true;
            // Same path shape as the self list, with expEvaluationsUrl as the base.
            ApiClient.enqueueAuthorized(new Request.Builder() // express evaluation list
                            .url(UrlBuilder.create()
                                    .append(ApiUrls.expEvaluationsUrl).append("/")
                                    .appendInt(uid).append("/")
                                    .appendBoolean(isComplete).append("/")
                                    .appendInt(pageIndex).append("/")
                                    .appendInt(10)
                                    .build()),
                    responseCallback);
        }
    }

    /**
     * save address
     */
    public void saveAddress(RequestBody postBody, Callback responseCallback) {
        // Posts the caller's body to the fixed save-address URL.
        ApiClient.executeAuthorized(new Request.Builder()
                        .url(ApiUrls.saveAddressUrl),
                postBody,
                responseCallback);
    }


    /**
     * load address list
     */
    public void loadAddressList(int uid, Callback responseCallback) {
        // The uid is the only segment after the base URL.
        ApiClient.enqueueAuthorized(new Request.Builder() // address list
                        .url(UrlBuilder.create()
                                .append(ApiUrls.addressWithUidUrl).append("/")
                                .appendInt(uid)
                                .build()),
                responseCallback);
    }

    /**
     * set default address
     */
    public void setDefaultAddress(int uid, int addressId, Callback responseCallback) {
        // Path is uid then addressId, in the same order as the parameters.
        ApiClient.enqueueAuthorized(new Request.Builder() // set default address
                        .url(UrlBuilder.create()
                                .append(ApiUrls.setAddressDefaultUrl).append("/")
                                .appendInt(uid).append("/")
                                .appendInt(addressId)
                                .build()),
                responseCallback);
    }

    /**
     * load bank card
     */
    public void loadBankCard(int uid, Callback responseCallback) {
        // Path is userAliPayCardUrl/uid.
        ApiClient.enqueueAuthorized(new Request.Builder() // bank card
                        .url(UrlBuilder.create()
                                .append(ApiUrls.userAliPayCardUrl).append("/")
                                .appendInt(uid)
                                .build()),
                responseCallback);
    }

    /**
     * save bank card
     */
    public void saveBankCard(RequestBody postBody, Callback responseCallback) {
        // Posts the caller's body to the fixed save-card URL.
        ApiClient.executeAuthorized(new Request.Builder() // save bank card
                        .url(ApiUrls.saveCardUrl),
                postBody,
                responseCallback);
    }

    /**
     * delete address
     */
    public void deleteAddress(String addressId, Callback responseCallback) {
        // addressId is a String and is appended as given, unlike the int ids in the other methods.
        ApiClient.enqueueAuthorized(new Request.Builder()
                        .url(UrlBuilder.create()
                                .append(ApiUrls.delAddressUrl).append("/")
                                .append(addressId)
                                .build()),
                responseCallback);
    }

    /**
     * delete evaluation
     */
    public void deleteEvaluation(int uid, int evaluationId, Callback responseCallback) {
        // evaluationId goes before uid in the path even though uid is the first parameter.
        ApiClient.enqueueAuthorized(new Request.Builder()
                        .url(UrlBuilder.create()
                                .append(ApiUrls.delEvaluationUrl).append("/")
                                .appendInt(evaluationId).append("/")
                                .appendInt(uid)
                                .build()),
                responseCallback);
    }

    /**
     * receive evaluation
     */
    public void receiveEvaluation(int evaluationId, int uid, Callback responseCallback) {
        // Path is evaluationId/uid, sent with a null body.
        ApiClient.executeAuthorized(new Request.Builder() // evaluation receive
                        .url(UrlBuilder.create()
                                .append(ApiUrls.evaluationReceiveUrl).append("/")
                                .appendInt(evaluationId).append("/")
                                .appendInt(uid)
                                .build()),
                null,
                responseCallback);
    }

    /**
     * 获取订单列表
     */
    public void loadStateOrders(int uid, int state, int pageIndex, int pageSize, Callback responseCallback) {
        // For a state outside 0 to 7, no case matches, so queryState is still null when it is
        // appended to the path.
        String queryState = null;
        // States 0 to 4 name the user order list filters. States 5 to 7 choose the expert list
        // below, so state 6 sends WaitConfirm to expOrderListUrl.
        switch (state) {
            case 0:
                // State 0 and state 5 both send this name.
                queryState = "EvaluationOrderQueryStateWaitEval";
                break;
            case 1:
                // State 1 and state 6 both send this name.
                queryState = "EvaluationOrderQueryStateWaitConfirm";
                break;
            case 2:
                // Only state 2 sends this name.
                queryState = "EvaluationOrderQueryStateWaitCash";
                break;
            case 3:
                // Only state 3 sends this name.
                queryState = "EvaluationOrderQueryStateHasCash";
                break;
            case 4:
                // State 4 and state 7 both send this name.
                queryState = "EvaluationOrderQueryStateReject";
                break;

            // Cases 5 to 7 reuse the names from states 0, 1 and 4; only the list URL chosen below
            // differs.
            case 5:
                // Expert list, same filter as state 0.
                queryState = "EvaluationOrderQueryStateWaitEval";
                break;
            case 6:
                // Expert list, same filter as state 1.
                queryState = "EvaluationOrderQueryStateWaitConfirm";
                break;
            case 7:
                // Expert list, same filter as state 4.
                queryState = "EvaluationOrderQueryStateReject";
                break;
        }
        // states above 4 query the expert order list
        String urlType = state > 4 ? ApiUrls.expOrderListUrl : ApiUrls.userOrderListUrl;
        // Path is list URL/uid/state name/page/page size.
        ApiClient.enqueueAuthorized(new Request.Builder() // evaluation order list
                        .url(UrlBuilder.create()
                                .append(urlType).append("/")
                                .appendInt(uid).append("/")
                                .append(queryState).append("/")
                                .appendInt(pageIndex).append("/")
                                .appendInt(pageSize)
                                .build()),
                responseCallback);
    }

    /**
     * load order detail by no
     */
    public void loadOrderByNo(String orderNo, Callback responseCallback) {
        // Path is orderDetailUrl/orderNo, with orderNo appended as given.
        ApiClient.enqueueAuthorized(new Request.Builder() // order detail
                        .url(UrlBuilder.create()
                                .append(ApiUrls.orderDetailUrl).append("/")
                                .append(orderNo)
                                .build()),
                responseCallback);
    }

    /**
     * submit order state
     */
    public void submitOrderState(FormBody form, Callback responseCallback) {
        // Posts the caller's form to the fixed operate-order-state URL; the form fields decide the
        // new state.
        ApiClient.executeAuthorized(new Request.Builder() // operate order state
                        .url(ApiUrls.operateOrderStateUrl),
                form,
                responseCallback);
    }

    /**
     * continue pay
     */
    public void continuePay(String orderNo, String payWay, Callback responseCallback) {
        // orderNo and payWay become two path segments in that order.
        ApiClient.enqueueAuthorized(new Request.Builder() // continue pay
                        .url(UrlBuilder.create()
                                .append(ApiUrls.continuePayUrl).append("/")
                                .append(orderNo).append("/")
                                .append(payWay)
                                .build()),
                responseCallback);
    }

    /**
     * load default coupon
     */
    public void loadDefaultCoupon(int flag, String serviceType, int uid, String pNo, Callback responseCallback) {
        // After uid the path ends and pNo goes in a PNo query parameter, e.g.
        // .../{flag}/{serviceType}/PayGoodsTypeRecovery/{uid}?PNo={pNo}.
        ApiClient.enqueueAuthorized(new Request.Builder() // default coupon pay
                        .url(UrlBuilder.create()
                                .append(ApiUrls.defaultCouponPayUrl).append("/")
                                .appendInt(flag).append("/")
                                .append(serviceType).append("/")
                                .append("PayGoodsTypeRecovery").append("/")
                                .appendInt(uid).append("?PNo=")
                                .append(pNo)
                                .build()),
                responseCallback);
    }

    /**
     * load discount price
     */
    public void loadDiscountPrice(String couponNo, int uid, String pNo, Callback responseCallback) {
        // The leading 1 and both type names are fixed.
        ApiClient.enqueueAuthorized(new Request.Builder() // coupon to pay
                        .url(UrlBuilder.create()
                                .append(ApiUrls.couponToPayUrl).append("/")
                                .appendInt(1).append("/")
                                .append("PayServiceTypeJian").append("/")
                                .append(couponNo).append("/")
                                .append("PayGoodsTypeRecovery").append("/")
                                .appendInt(uid).append("?PNo=")
                                .append(pNo)
                                .build()),
                responseCallback);
    }


}
