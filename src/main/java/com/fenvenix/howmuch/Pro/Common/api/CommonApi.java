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
     * These fields are not read by the methods below, which take page and pageSize as arguments.
     */
    private int page = 1, pageSize = 10;

    /**
     * 上传文件
     * @param resultPaths 文件路径
     */
    public void uploadFiles(final List<String> resultPaths,final ApiClient.UploadCallback callback){
        //新建线程上传文件
        new Thread(){
            @Override
            public void run(){
                // Runs on a new thread started for each call, so uploadFiles returns before the
                // upload ends and several uploads can overlap.
                ApiClient.uploadFiles(ApiUrls.uploadUrl, resultPaths, callback);
            }
        }.start();
    }
    /**
     * 评估发布请求
     */
    public void fetchProfile(final RequestBody requestBody, final Callback responseCallback) {
        ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.evaluationReleaseUrl), requestBody, responseCallback);

    }

    /**
     * 搜索当前省市
     */
    public void fetchByKey(String keys, final Callback callback) {
        // keys becomes one path segment: "abc" gives citysUrl + "/abc".
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.citysUrl)
                .append("/").append(keys).build()), callback);


    }

    /**
     * 创建支付订单
     */
    public void payOrder(final RequestBody post, final String PayMethod, int payModel, final Callback callback) {

        // PayMethod picks the payModel query value: "Alipay" gives 1 and "Wechat" gives 2. The
        // match is case-sensitive, and null matches neither. The payModel argument is only tested
        // against 3.
        if ("Alipay".equals(PayMethod)) {
            ApiClient.executeAuthorized(
                    new Request.Builder().url(ApiUrls.createPayOrderUrl + "?payModel=1"), post, callback);
        }
        if ("Wechat".equals(PayMethod)) {
            ApiClient.executeAuthorized(
                    new Request.Builder().url(ApiUrls.createPayOrderUrl + "?payModel=2"), post, callback);
        }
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
    public void submitReview(final String flag, final RequestBody post, final Callback responseCallback) {
        // Only "Appraisal" and "Evaluation" send a request. Any other flag, or null, sends
        // nothing, and the callback is never called.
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
    public void fetchReviewDetail(final String flag, int id, int uid, final Callback responseCallback) {
        // id and uid go in the query string: id 5 and uid 7 give "?id=5&uid=7".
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
    public void fetchReviewList(final String flag, final RequestBody post, final Callback responseCallback) {

        // As in submitReview, an unknown or null flag sends no request.
        if ("Appraisal".equals(flag)) {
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
    public void postForm(final FormBody post, final Callback responseCallback) {
        ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.fastToOrderUrl), post, responseCallback);

    }

    /**
     * 鉴定发布请求
     */
    public void fetchDefaults(final RequestBody post, final Callback responseCallback) {
        ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.appraisalReleaseUrl), post, responseCallback);

    }


    /**
     * 验证免费次数接口
     */
    public void fetchById(final int id, final Callback callback) {
        // The id is a path segment: id 12 gives surplusFreeTimesUrl + "/12".
        ApiClient.enqueueAuthorized(new Request.Builder()
                .url(UrlBuilder.create().append(ApiUrls.surplusFreeTimesUrl)
                        .append("/").appendInt(id)
                        .build()), callback);

    }

    /**
     * 优惠券支付查询
     */
    public void fetchRecords(int pageSize, String serviceType, String goodsType, String evaluationRepair, int page, String chanId, final Callback callback) {
        // Path order is pageSize, serviceType, goodsType, evaluationRepair, page. For example 10,
        // "A", "B", "C", 1 gives "/10/A/B/C/1". chanId is not sent.
        ApiClient.enqueueAuthorized(new Request.Builder().url(
                UrlBuilder.create()
                        .append(ApiUrls.couponToPayUrl)
                        .append("/").appendInt(pageSize)
                        .append("/").append(serviceType)
                        .append("/").append(goodsType)
                        .append("/").append(evaluationRepair)
                        .append("/").appendInt(page)
                        .build()), callback);

    }

    /**
     * 默认优惠券
     */
    public void fetchListByType(int pageSize, String serviceType, String goodsType, int page, String chanId, final Callback callback) {
        // Path order is pageSize, serviceType, goodsType, page. chanId is not sent.
        ApiClient.enqueueAuthorized(new Request.Builder().url(
                UrlBuilder
                        .create()
                        .append(ApiUrls.defaultCouponPayUrl)
                        .append("/")
                        .appendInt(pageSize)
                        .append("/").append(serviceType)
                        .append("/").append(goodsType)
                        .append("/").appendInt(page)
                        .build()), callback);

    }

    /**
     * 选择优惠券的
     */
    public void fetchListWithPage(int pageSize, String serviceType, String goodsType, int page, String chanId, final Callback
            callback) {
        // The path is the same as in fetchListByType, and chanId follows as the PNo query value.
        ApiClient.enqueueAuthorized(new Request.Builder().url(
                UrlBuilder.create()
                        .append(ApiUrls.defaultCouponPayUrl)
                        .append("/")
                        .appendInt(pageSize)
                        .append("/").append(serviceType)
                        .append("/").append(goodsType)
                        .append("/").appendInt(page)
                        .append("?PNo=").append(chanId)
                        .build()), callback);
    }

    /**
     * 取消订单
     */
    public void fetchByNameAndId(String type, int id, final Callback responseCallback) {
        // The path puts type before id, the reverse of fetchByIdAndName. No body is passed.
        ApiClient.executeAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.cancelServiceOrderUrl).append("/").append(type)
                .append("/").appendInt(id)
                .build()), null, responseCallback);
    }

    /**
     * 订单详情
     */
    public void fetchByIdAndName(String type, int id, final Callback callback) {
        // The path puts id before type: id 3 and type "X" give "/3/X".
        ApiClient.executeAuthorized(new Request.Builder().url(UrlBuilder.create()
                .append(ApiUrls.orderDetailServiceUrl).append("/").appendInt(id)
                .append("/").append(type)
                .build()), null, callback);
    }
}
