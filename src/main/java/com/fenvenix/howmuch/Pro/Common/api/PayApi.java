package com.fenvenix.howmuch.Pro.Common.api;

import c.aa;
import c.f;
import c.z;

import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.api.request.BaseRequest;
import com.fenvenix.howmuch.config.ApiUrls;

/**
 * 支付流程网络接口。
 */
public class PayApi extends BaseRequest {
    /**
     * 创建支付订单
     */
    public void payOrder(final aa post, final String PayMethod, int payModel, final f callback) {

        // "Alipay" maps to payModel=1 and "Wechat" to 2, matched case-sensitively. payModel 3 is
        // checked on its own.
        if ("Alipay".equals(PayMethod)) {
            ApiClient.executeAuthorized(
                    new z.a_2().a(ApiUrls.createPayOrderUrl + "?payModel=1"), post, callback);
        }
        if ("Wechat".equals(PayMethod)) {
            ApiClient.executeAuthorized(
                    new z.a_2().a(ApiUrls.createPayOrderUrl + "?payModel=2"), post, callback);
        }
        if (payModel == 3) {
            ApiClient.executeAuthorized(new z.a_2().a(ApiUrls.createPayOrderUrl + "?payModel=3"), post, callback);
        }
    }

    /**
     * 优惠券服务列表
     */
    public void fetchListWithPage(int pageSize, String serviceType, String goodsType, int page, String chanId, final f
            callback) {
        // chanId is sent as the PNo query value after the path.
        ApiClient.enqueueAuthorized(new z.a_2().a(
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
     * 优惠券支付查询
     */
    public void fetchServiceList(String goodsType, int pageSize, f callback) {
        // The path is fixed apart from goodsType and pageSize. pageSize 20 with goodsType "G"
        // gives "/0/PayServiceTypeJian/G/PayGoodsTypeConsignment/20/", trailing slash included.
        ApiClient.enqueueAuthorized(new z.a_2().a(
                UrlBuilder.create()
                        .append(ApiUrls.couponToPayUrl)
                        .append("/").appendInt(0)
                        .append("/").append("PayServiceTypeJian")
                        .append("/").append(goodsType)
                        .append("/").append("PayGoodsTypeConsignment")
                        .append("/").appendInt(pageSize)
                        .append("/")
                        .build()), callback);

    }

    /**
     * typeOfItem becomes the single path segment after priceSettingUrl.
     */
    @Override
    public void fetchByName(String typeOfItem, final f callback) {
        ApiClient.enqueueAuthorized(new z.a_2().a(
                UrlBuilder.create().append(ApiUrls.priceSettingUrl).append("/").append(typeOfItem).build()), callback);
    }
}
