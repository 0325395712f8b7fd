package com.fenvenix.howmuch.Pro.Home.model;

import android.net.Uri;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.RequestTask;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.config.ApiUrls;
import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;

public class HomeRequest extends BaseRequest{

    public void loadDiscountPrice(String couponNo , int uid , Callback callback){
        // Only couponNo and uid vary, and the URL ends with '/':
        // couponToPayUrl/0/PayServiceTypeJian/{couponNo}/PayGoodsTypeConsignment/{uid}/.
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.couponToPayUrl).append("/").appendInt(0).append("/").append("PayServiceTypeJian").append("/").append(couponNo).append("/").append("PayGoodsTypeConsignment").append("/").appendInt(uid).append("/").build()), callback);
    }

    /**
     * 请求默认优惠券
     * @param flag
     * @param serviceType
     * @param goodsType
     * @param uid 用户id
     * @param orderNo 订单号，作为 PNo 参数
     * @param callback
     */
    public void loadDefaultCoupon(int flag , String serviceType , String goodsType , int uid , String orderNo , Callback callback){
        // The order number goes in the PNo query parameter, not the path. serviceType and
        // goodsType are appended as given.
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.defaultCouponPayUrl).append("/").appendInt(flag).append("/").append(serviceType).append("/").append(goodsType).append("/").appendInt(uid).append("?PNo=").append(orderNo).build()), callback);
    }

    public void loadDetail(int id , int uId , Callback callback){
        ApiClient.executeAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.DETAIL).append("/").appendInt(id).append("/").appendInt(uId).build()) , null , callback);
    }
    /**
     * 请求第 1 页，每页 3 条
     * @param id
     * @param uId
     * @param callback
     */
    public void loadReplies(int id , int uId , Callback callback){
        // Always asks REPLY_PAGE for page 1 with size 3. This is the same endpoint
        // ReplyRequest.loadReplies pages through 7 at a time.
        ApiClient.executeAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.REPLY_PAGE).append("/").appendInt(id).append("/").appendInt(uId).append("/").appendInt(1).append("/").appendInt(3).build()) , null , callback);
    }

    public void toggleCollect(int id , int uId , Callback callback){
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.APPRAISAL_COLLECT).append("/").appendInt(id).append("/").appendInt(uId).build()), callback);
    }

    public void receive(int id , int uId , Callback callback){
        ApiClient.executeAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.APPRAISAL_RECEIVE).append("/").appendInt(id).append("/").appendInt(uId).build()) , null , callback);
    }

    /**
     * 通过异步任务发起请求
     * @param uid 用户id
     * @param targetUid 被关注的用户id
     * @param callback
     */
    public void toggleConcern(int uid , int targetUid , Callback callback){
        // Runs through RequestTask rather than ApiClient and sends no body.
        new RequestTask(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.userInfoConcernUrl).append("/").appendInt(uid).append("/").appendInt(targetUid).build()) , null , callback , true).execute();
    }

    /**
     * 举报回复，reason 不为空时作为 reason 参数
     * @param targetId
     * @param uId
     * @param reason
     * @param callback
     */
    public void reportReply(int targetId , int uId , String reason , Callback callback){
        // Only null drops the reason parameter; an empty string still sends "?reason=".
        if (reason == null){
            ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.REPORT).append("/").appendInt(targetId).append("/Reply/").appendInt(uId).build()), callback);
        }else {
            ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.REPORT).append("/").appendInt(targetId).append("/Reply/").appendInt(uId).append("?reason=").append(Uri.encode(reason)).build()), callback);
        }
    }

    public void reportAppraisal(int id , int uid , Callback callback){
        ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.REPORT).append("/").appendInt(id).append("/Appraisal/").appendInt(uid).build()) , callback);
    }

    /**
     * @param orderNo
     * @param uId 用户Id
     * @param callback
     */
    public void cancelOrder(String orderNo , int uId , Callback callback){
        // orderNo becomes a path segment and is appended as given.
        ApiClient.executeAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.cancelServiceOrderUrl).append("/").append(orderNo).append("/").appendInt(uId).build()) , null , callback);
    }

    /**
     * @param orderNo
     * @param uId 用户Id
     * @param callback
     */
    public void loadOrderInfo(String orderNo , int uId , Callback callback){
        // Path order is uId then orderNo, the reverse of the parameter order.
        ApiClient.executeAuthorized(new Request.Builder().url(UrlBuilder.create().append(ApiUrls.orderDetailServiceUrl).append("/").appendInt(uId).append("/").append(orderNo).build()) , null , callback);
    }

    //-------支付相关---------

    public void submitPayment(RequestBody body , String payWay , int payModel , Callback callback){
        // payModel 3 sends only the payModel=3 request, whatever payWay is. Any other payWay with
        // another payModel sends nothing and never calls callback.
        if ("Alipay".equals(payWay) && payModel != 3){
            ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.PAY_SUBMIT + "?payModel=1"), body , callback);
        }
        if ("Wechat".equals(payWay) && payModel != 3){
            ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.PAY_SUBMIT + "?payModel=2"), body , callback);
        }
        if (payModel == 3){
            ApiClient.executeAuthorized(new Request.Builder().url(ApiUrls.PAY_SUBMIT + "?payModel=3"), body , callback);
        }
    }
}
