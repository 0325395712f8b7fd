package com.fenvenix.howmuch.config;

/**
 * Addresses of the server's lists, settings, pages and images read by the newer screens.
 * The host is the setting in AppConfig.
 */
public class AppConstants {
    private static final String host = AppConfig.apiHost;

    public static final String CLASSIFY_URL = ApiUrls.classifyAdvUrl;
    public static final String BRAND_LIST = ApiUrls.classifyAdvUrl;

    public static final String CHARGE_SETTING_URL = ApiUrls.priceSettingUrl;
    public static final String URGENT_PRICE_URL = ApiUrls.priceSettingUrl;

    public static final String serviceListUrl = host + "/api/config/services";
    public static final String IMG_INFO = serviceListUrl;
    public static final String IMG_INFO_URL = serviceListUrl;

    public static final String bannerUrl = host + "/api/config/banner";
    public static final String BANNER_URL = bannerUrl;
    public static final String BANNER_IMG_URL = bannerUrl;

    public static final String UPLOAD_CHAT_MESSAGE_URL = ApiUrls.CHAT_MESSAGE_URL;

    public static final String GOOD_FOOD_URL = host + "/h5/goodfood.html";
    public static final String INVITE_URL = ApiUrls.inviteViewUrl;

    public static final String HOME_BG_URL = host + "/static/home_bg.png";
    public static final String topBannerUrl = host + "/static/top_banner.png";
    public static final String FENZHUAN_IMG_URL = host + "/static/fenzhuan.png";
    public static final String URL_PAY_GUIDE_IMAGE = host + "/static/pay_guide.png";
    public static final String CHOICE_GIF_URL = host + "/static/choice.gif";

    public static final String KEFU_GIF_URL = host + "/static/kefu.gif";
    public static final String KEFU_GIF = KEFU_GIF_URL;
    public static final String gifUrl = KEFU_GIF_URL;
    public static final String CUSTOMER_SERVICE_GIF = KEFU_GIF_URL;

    public static final String KEFU_ICON_URL = host + "/static/kefu.png";
    public static final String KEFU_IMG = KEFU_ICON_URL;
    public static final String kefuImageUrl = KEFU_ICON_URL;

    public static final String PAY_SUCCESS_IMAGE = host + "/static/pay_success.png";
    public static final String PAY_SUCCESS_IMAGE_URL = PAY_SUCCESS_IMAGE;
    public static final String PAY_SUCCESS_IMG = PAY_SUCCESS_IMAGE;

    public static final String PAY_FAIL_IMAGE = host + "/static/pay_fail.png";
    public static final String PAY_FAIL_IMAGE_URL = PAY_FAIL_IMAGE;
    public static final String PAY_FAILURE_IMAGE_URL = PAY_FAIL_IMAGE;
    public static final String PAY_FAIL_IMG = PAY_FAIL_IMAGE;

    public static final String PAY_CANCEL_IMAGE = host + "/static/pay_cancel.png";
    public static final String PAY_CANCEL_IMG = PAY_CANCEL_IMAGE;
    public static final String CANCEL_PAY_IMAGE = PAY_CANCEL_IMAGE;
    public static final String CANCEL_PAY_IMG = PAY_CANCEL_IMAGE;
}
