/*
 * Builds request URLs from ApiUrls constants and hands each request to ApiClient together with an
 * optional body and the caller's callback. Some URLs are plain string concatenation and others are
 * assembled with UrlBuilder, with arguments placed as path segments or query values. Several
 * methods choose their endpoint by testing a string flag ("Appraisal"/"Evaluation") or a payment
 * method with separate equals checks, so a null or unmatched string sends nothing. No method reads
 * instance state, so calls need no particular order.
 */
package com.fenvenix.howmuch.Pro.Common.api;

import okhttp3.RequestBody;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

import java.util.List;

/**
 * 公共基础网络接口。
 */
public class CommonApi extends BaseRequest {
    /**
     * These fields are not read by the methods below.
     */
    private int page = 1, pageSize = 10;

    /**
     * 上传文件
     * @param resultPaths 文件路径
     */
    public void uploadFiles(final List<String> resultPaths,final ApiClient.UploadCallback callback){
        //新建线程上传文件
        new Thread(){
            // run executes on a thread started by each uploadFiles call, so uploadFiles returns to
            // its caller once that thread is started, before the upload itself.
            @Override
            public void run(){
                // The upload URL is fixed. resultPaths and callback pass through unchanged, and
                // they are final so the anonymous Thread can capture them.
                ApiClient.uploadFiles(ApiUrls.uploadUrl, resultPaths, callback);
            }
        }.start();
    }
    /**
     * 评估发布请求
     */
    public void releaseEvaluation(final RequestBody requestBody, final Callback responseCallback) {
        // The body and callback are forwarded as given. This method only supplies the
        // evaluation-release URL.
        ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.evaluationReleaseUrl), requestBody, responseCallback);

    }

    /**
     * 搜索当前省市
     */
    public void loadCities(String parentId, final Callback callback) {
        // parentId becomes one path segment: "abc" gives citysUrl + "/abc".
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.citysUrl)
                .append("/").append(parentId).build()), callback);


    }

    /**
     * 创建支付订单
     */
    public void payOrder(final RequestBody post, final String PayMethod, int payModel, final Callback callback) {

        // PayMethod picks the query value: "Alipay" gives payModel=1. The three tests are
        // independent, so one call can send zero, one or two requests. For example, "Alipay" with
        // payModel 3 posts to both ?payModel=1 and ?payModel=3.
        if ("Alipay".equals(PayMethod)) {
            ApiClient.executeAuthorized(
                    new Request.Builder().url(ApiUrls.createPayOrderUrl + "?payModel=1"), post, callback);
        }
        // "Wechat" maps to payModel=2. The int payModel argument plays no part in this branch or
        // the one above.
        if ("Wechat".equals(PayMethod)) {
            ApiClient.executeAuthorized(
                    new Request.Builder().url(ApiUrls.createPayOrderUrl + "?payModel=2"), post, callback);
        }
        // Only here is the payModel argument read, and only the value 3 sends a request. A null or
        // unknown PayMethod with any other payModel sends nothing, and this method never invokes
        // the callback.
        if (payModel == 3) {
            ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.createPayOrderUrl + "?payModel=3"), post, callback);
        }
    }

    /**
     * 提交鉴定/评估
     *
     * @param flag 类型
     *             常量Appraisal 鉴定
     *             常量Evaluation 评估
     */
    public void requestRepair(final String flag, final RequestBody post, final Callback responseCallback) {
        // flag picks the endpoint: "Appraisal" posts to expertRepairAdvUrl, "Evaluation" posts to
        // expertEvaluationRepairUrl, and any other value, null included, sends nothing. Unlike
        // most URLs here, these finish with buildEncoded(true) rather than build().
        if ("Appraisal".equals(flag)) {
            ApiClient.executeAuthorized(new Request.Builder().url(UrlBuilder.create().
                    append(ApiUrls.expertRepairAdvUrl).buildEncoded(true)), post, responseCallback);
        }
        if ("Evaluation".equals(flag)) {
            ApiClient.executeAuthorized(new Request.Builder().url(UrlBuilder.create().
                    append(ApiUrls.expertEvaluationRepairUrl).buildEncoded(true)), post, responseCallback);
        }
    }


    /**
     * 鉴定详情
     *
     * @param flag 类型
     *             常量Appraisal 鉴定
     *             常量Evaluation 评估
     * @param id   数据id
     * @param uid  用户id
     */
    public void loadRepairRequest(final String flag, int id, int uid, final Callback responseCallback) {
        // Both branches append the same query string, so id 5 and uid 7 give "?id=5&uid=7" after
        // the chosen base URL. No body is passed, because enqueueAuthorized takes only the builder
        // and the callback.
        if ("Appraisal".equals(flag)) {
            ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.getRepairMsgAdvUrl)
                    .append("?id=").appendInt(id)
                    .append("&uid=").appendInt(uid)
                    .build()), responseCallback);
        }
        if ("Evaluation".equals(flag)) {
            ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.evaluationRepairMsgUrl)
                    .append("?id=").appendInt(id)
                    .append("&uid=").appendInt(uid)
                    .build()), responseCallback);
        }


    }

    /**
     * 鉴定评估工单
     *
     * @param flag 类型
     *             常量Appraisal 鉴定
     *             常量Evaluation 评估
     */
    public void submitRepair(final String flag, final RequestBody post, final Callback responseCallback) {

        // As in requestRepair, an unknown or null flag sends no request.
        if ("Appraisal".equals(flag)) {
            // Unlike requestRepair, these base URLs are used as they are, without going through
            // UrlBuilder.
            ApiClient.executeAuthorized(
                    new Request.Builder().url(ApiUrls.userRepairUrl), post, responseCallback);
        }
        if ("Evaluation".equals(flag)) {
            ApiClient.executeAuthorized(
                    new Request.Builder().url(ApiUrls.userEvaluationRepairUrl), post, responseCallback);
        }
    }

    /**
     * 提交快速通道订单
     */
    public void submitRecoveryOrder(final FormBody post, final Callback responseCallback) {
        // Only a FormBody is accepted here, and it is sent unchanged to fastToOrderUrl.
        ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.fastToOrderUrl), post, responseCallback);

    }

    /**
     * 鉴定发布请求
     */
    public void releaseAppraisal(final RequestBody post, final Callback responseCallback) {
        // Same shape as releaseEvaluation, with appraisalReleaseUrl in place of
        // evaluationReleaseUrl.
        ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.appraisalReleaseUrl), post, responseCallback);

    }


    /**
     * 验证免费次数接口
     */
    public void loadFreeTimes(final int uid, final Callback callback) {
        // The uid is a path segment: uid 12 gives surplusFreeTimesUrl + "/12".
        ApiClient.enqueueAuthorized(new Request.Builder()
                .url(UrlBuilder.create().append(ApiUrls.surplusFreeTimesUrl)
                        .append("/").appendInt(uid)
                        .build()), callback);

    }

    /**
     * 优惠券支付查询
     */
    public void loadCouponPrice(int flag, String serviceType, String couponNo, String goodsType, int uid, String chanId, final Callback callback) {
        // Path order is flag, serviceType, couponNo, goodsType, uid. For example 10,
        // "A", "B", "C", 1 gives "/10/A/B/C/1". chanId is not sent.
        ApiClient.enqueueAuthorized(new Request.Builder().url(
                UrlBuilder.create()
                        .append(ApiUrls.couponToPayUrl)
                        .append("/").appendInt(flag)
                        .append("/").append(serviceType)
                        .append("/").append(couponNo)
                        .append("/").append(goodsType)
                        .append("/").appendInt(uid)
                        .build()), callback);

    }

    /**
     * 默认优惠券
     */
    public void loadDefaultCoupon(int flag, String serviceType, String goodsType, int uid, String orderNo, final Callback callback) {
        // Path order is flag, serviceType, goodsType, uid. orderNo is not sent.
        ApiClient.enqueueAuthorized(new Request.Builder().url(
                UrlBuilder
                        .create()
                        .append(ApiUrls.defaultCouponPayUrl)
                        .append("/")
                        .appendInt(flag)
                        .append("/").append(serviceType)
                        .append("/").append(goodsType)
                        .append("/").appendInt(uid)
                        .build()), callback);

    }

    /**
     * 选择优惠券的
     */
    public void loadOrderDefaultCoupon(int flag, String serviceType, String goodsType, int uid, String orderNo, final Callback
            callback) {
        // The path is the same as in loadDefaultCoupon, and orderNo follows as the PNo query value.
        ApiClient.enqueueAuthorized(new Request.Builder().url(
                UrlBuilder.create()
                        .append(ApiUrls.defaultCouponPayUrl)
                        .append("/")
                        .appendInt(flag)
                        .append("/").append(serviceType)
                        .append("/").append(goodsType)
                        .append("/").appendInt(uid)
                        .append("?PNo=").append(orderNo)
                        .build()), callback);
    }

    /**
     * 取消订单
     */
    public void cancelServiceOrder(String orderNo, int uid, final Callback responseCallback) {
        // The path puts orderNo before uid, the reverse of loadServiceOrderInfo. No body is passed.
        ApiClient.executeAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.cancelServiceOrderUrl).append("/").append(orderNo)
                .append("/").appendInt(uid)
                .build()), null, responseCallback);
    }

    /**
     * 订单详情
     */
    public void loadServiceOrderInfo(String orderNo, int uid, final Callback callback) {
        // The path puts uid before orderNo: uid 3 and orderNo "X" give "/3/X".
        ApiClient.executeAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.orderDetailServiceUrl).append("/").appendInt(uid)
                .append("/").append(orderNo)
                .build()), null, callback);
    }
}
