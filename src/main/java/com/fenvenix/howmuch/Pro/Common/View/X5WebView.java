/*
 * Wraps the X5 WebView so that navigation stays inside the view, applies a fixed set of web
 * settings and reports each scroll as top, up or down to one registered listener. Only the
 * (Context, AttributeSet) constructor, the one used for XML inflation, installs the client and
 * settings; the Context-only constructor just sets a background color. onScrollChanged calls the
 * listener on every scroll change, so setOnScrollChangeListener must be called first.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 方法封装类
 */
public class X5WebView extends WebView {
    /**
     * Intercepts every navigation, loads the URL in this same view and returns true, so no other
     * handler opens it.
     */
    private WebViewClient urlLoadingClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }
    };

    public X5WebView(Context context) {
        super(context);
        setBackgroundColor(85621);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The client is installed first, then the settings, and the view is made clickable last.
        setWebViewClient(urlLoadingClient);
        initSettings();
        getView().setClickable(true);
    }

    // 配置X5内核的WebSettings
    private void initSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Script, file access, multiple windows, DOM storage and geolocation are all switched on
        // in this method.
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // The app cache is enabled with no size limit, while the cache mode is LOAD_NO_CACHE.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        float webContent = getContentHeight() * getScale();// webview的高度
        float webNow = getHeight() + getWebScrollY();// 当前webview的高度

        // The top case wins over direction: any change with scroll Y of 0 reports onScrolledToTop;
        // otherwise t > oldt reports down, and anything else, including t == oldt, reports up.
        if (getWebScrollY() == 0) {//webview的最顶端
            scrollListener.onScrolledToTop(l, t, oldl, oldt);
        } else if (t > oldt) {//webview在向下滑动

            scrollListener.onScrolledDown(l, t, oldl, oldt);
        } else {//在向上滑动
            scrollListener.onScrolledUp(l, t, oldl, oldt);
        }

    }

    public void setOnScrollChangeListener(OnScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Holds a single listener; each call to the setter replaces the previous one.
     */
    private OnScrollChangeListener scrollListener;

    public interface OnScrollChangeListener {

        void onScrolledToTop(int l, int t, int oldl, int oldt);

        void onScrolledUp(int l, int t, int oldl, int oldt);

        void onScrolledDown(int l, int t, int oldl, int oldt);
    }
}
