/*
 * Displays a web page inside an X5 web view, taking the title and URL from the launching intent.
 * initViews builds the title bar and configures the web view. It then finds the loading indicator,
 * and only after that loads the URL, since the client's page start and finish callbacks use that
 * indicator. The first request carries the user id as a "uid" header. Back walks the page history
 * before leaving, and onDestroy takes the web view apart before the activity goes.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.fenvenix.howmuch.Common.Views.LoadingView;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.R;

import java.util.HashMap;
import java.util.Map;

public class BrowserActivity extends BaseActivity implements View.OnClickListener {
    public X5WebView webView;
    public WebSettings webSettings;
    public LoadingView loadingView;
    public String title;
    /**
     * An empty chrome client that keeps the default behaviour while still being set on the view.
     */
    public WebChromeClient webChromeClient = new WebChromeClient() {

    };
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Loading each link in this same view and returning true keeps navigation inside the
            // activity. These follow-up loads send no extra headers.
            webView.loadUrl(s);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Page start and finish toggle the loading animation, so loadingView must be assigned
            // before the first load.
            loadingView.openAnimation();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadingView.closeAnimation();
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }


    @Override
    protected void initViews() {
        title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");

        initTitleBar();
        initWebView();
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // The id from MyApp goes as a header on this initial request only.
        extraHeaders.put("uid", String.valueOf(MyApp.get_id()));
        webView.loadUrl(url, extraHeaders);
    }


    private void initTitleBar() {
        TitleBarHelper.create(this)
                .setTitle(title)
                .setShowBack(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    private void initWebView() {
        webView = (X5WebView) findViewById(R.id.webview);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Errors from hooking the scroll listener or reaching the X5 extension are printed and
        // ignored, so the settings below are still applied.
        try {
            webView.setOnScrollChangeListener(new X5WebView.OnScrollChangeListener() {
                @Override
                public void onScrolledToTop(int x, int y, int oldX, int oldY) {

                }

                @Override
                public void onScrolledUp(int x, int y, int oldX, int oldY) {

                }

                @Override
                public void onScrolledDown(int x, int y, int oldX, int oldY) {

                }
            });

            if (webView != null)
                webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // Pages are always fetched from the network, never from the web cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Mixed-content mode is set only above API 21, that is from 22 upward.
        if (Build.VERSION.SDK_INT > 21) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }

    @Override
    public void onBackPressed() {
        // Back first goes to the previous page in the web view's history, and closes the activity
        // only when there is none.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The view is detached from its parent before it is stopped and destroyed. Any error
            // thrown by destroy is swallowed, so super.onDestroy still runs.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable t) {
            }

        }
        super.onDestroy();
    }
}
