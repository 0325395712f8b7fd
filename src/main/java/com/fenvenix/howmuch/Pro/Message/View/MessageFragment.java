/*
 * Shows a web page in a WebView with a title bar, a progress bar and a refresh button. initView
 * binds these views, configures the WebView, and then loads a fixed page URL with a "uid" header
 * holding the current user id. A link to any URL other than that page opens
 * DiscoveryBrowserActivity instead of loading in place. The chrome client drives the progress bar,
 * and a load error reveals the refresh button, which reloads the page and hides itself. pageUrl is
 * set in loadUrl and read by the link check, so loadUrl must run before any navigation.
 */
package com.fenvenix.howmuch.Pro.Message.View;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseFragment;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryBrowserActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class MessageFragment extends BaseFragment implements View.OnClickListener {
    public WebView webView;
    public WebSettings webSettings;
    public String pageUrl;
    public Button refreshButton;
    private ProgressBar progressBar;

    public MessageFragment() {
    }

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // SSL errors cancel the load instead of proceeding, so a page with a certificate
            // problem does not show.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after starting the activity keeps the WebView from loading the URL
            // itself. A null URL or one equal to pageUrl falls back to default handling. For
            // example, pageUrl with "#top" appended is not equal, so it opens in a new screen.
            boolean handled;
            if (url != null) {
                if (!pageUrl.equals(url)) {
                    Intent intent = new Intent(getActivity(), DiscoveryBrowserActivity.class);
                    intent.putExtra("title", "专题");
                    intent.putExtra("url", url);
                    startActivity(intent);
                    handled = true;
                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                handled = super.shouldOverrideUrlLoading(view, url);
            }
            return handled;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The uid is put into the incoming request's header map. The default
            // shouldInterceptRequest returns null, which leaves the WebView to perform the request
            // itself.
            request.getRequestHeaders().put("uid", String.valueOf(MyApp.get_id()));
            return super.shouldInterceptRequest(view, request);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This older errorCode callback only reveals the refresh button; the progress bar is
            // left as it is.
            refreshButton.setVisibility(View.VISIBLE);
        }
    };
    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Above 50 the bar is set to 100 and a hide is scheduled for 200 ms later. At 70, for
            // example, the bar goes to 100, is set back to 70 by the final setProgress, and then
            // disappears. Each such update schedules another hide.
            if (newProgress > 50) {
                progressBar.setProgress(100);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 200);
            } else {
                // At 50 or below, a bar hidden by an earlier load is shown again.
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            // Values under 10 are raised to 10 (3 becomes 10), and the raised value is also what
            // super receives.
            if (newProgress < 10) {
                newProgress = 10;
            }
            progressBar.setProgress(newProgress);

            super.onProgressChanged(view, newProgress);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.frag_discovery;
    }

    @Override
    protected void initView(View root) {
        initTitleBar(root);
        bindViews(root);
        initWebView(root);
        loadUrl();
    }

    private void loadUrl() {
        // Stored in the field because shouldOverrideUrlLoading compares every link against it.
        pageUrl = AppConfig.host("http://pages.example") + "/product/index.html";
        Map<String, String> headers = new HashMap<>();
        headers.put("uid", String.valueOf(MyApp.get_id()));
        // The uid header rides on this top-level load; shouldInterceptRequest adds it to later
        // requests.
        webView.loadUrl(pageUrl, headers);
    }

    private void bindViews(View root) {
        refreshButton = (Button) root.findViewById(R.id.refresh);
        progressBar = (ProgressBar) root.findViewById(R.id.seekbar);
        refreshButton.setOnClickListener(this);
    }

    private void initTitleBar(View root) {
        TitleBarHelper.forView(root.findViewById(R.id.titlebar)).setTitle("图库");
    }

    private void initWebView(View root) {
        webView = (WebView) root.findViewById(R.id.webview);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
         webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        //设置出现缩放工具 是否使用内置缩放机制
        webSettings.setBuiltInZoomControls(true);
        //隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置默认的编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置自适应屏幕，两者合用
        //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        //缩放至屏幕的大小
        webSettings.setUseWideViewPort(true);
        //开启Dom缓存存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        //内容单列排版
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // Appends ";HowMuchApp" to the default user agent instead of replacing it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";HowMuchApp");
        // Only on API levels above LOLLIPOP, that is 22 and up, are mixed HTTP/HTTPS resources
        // blocked outright.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While the WebView has history, Back is consumed. goBack runs only on
                // ACTION_DOWN, so the matching ACTION_UP does not step back a second time.
                // Returning false otherwise leaves Back to the host activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) webView.goBack();
                    return true;
                } else {
                    return false;
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                // Reloads the same URL with the uid header and hides the button until the next
                // load error shows it again.
                loadUrl();
                refreshButton.setVisibility(View.GONE);
                break;
        }
    }
}
