package com.fenvenix.howmuch.Pro.Discovery.View;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;
import com.fenvenix.howmuch.Bean.Common.StatusBean;
import com.fenvenix.howmuch.Common.Views.MainNavigateTabBar;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.HomeActivity;
import com.fenvenix.howmuch.Pro.Common.View.PublishGujiaActivity;
import com.fenvenix.howmuch.Pro.Common.View.SearchBrowserActivity;
import com.fenvenix.howmuch.Pro.Common.View.X5WebView;
import com.fenvenix.howmuch.Pro.Discovery.model.DiscoveryModel;
import com.fenvenix.howmuch.Pro.Discovery.presenter.DiscoveryPresenter;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.Pro.Home.View.MessageActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.ApiUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * 发现 Fragment
 */
public class DiscoveryFragment extends MvpFragment implements View.OnClickListener, MainNavigateTabBar.MainNavigateBarItemClickListenr {

    /**
     * Public, and also the one URL webViewClient lets load in this view.
     */
    public String startUrl = ApiUrls.indexUrl;
    private ProgressBar progressBar;//进度条
    public X5WebView webView;
    public WebSettings webSettings;
    public Button refreshButton;

    @Override
    protected BasePresenter createPresenter() {
        return createDiscoveryPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_discovery;
    }

    /**
     * 创建DiscoveryPresenter
     */
    protected DiscoveryPresenter createDiscoveryPresenter() {
        // initViews casts getPresenter() to DiscoveryPresenter, so an override must still return
        // one.
        return new DiscoveryPresenter(this, new DiscoveryModel());
    }


    @Override
    protected void initViews(View view) {
        hideTitleBar(view);
        bindViews(view);
        // bindViews must run first, because the clients attached in setupWebView use progressBar
        // and refreshButton. setupWebView must finish before webView is used below.
        setupWebView(view);
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("uid", String.valueOf(MyApp.get_id()));
        webView.loadUrl(startUrl, extraHeaders);
        // An id of -1 skips the unread-count request. The uid header above is still sent, as "-1".
        if (MyApp.get_id() != -1) {
            ((DiscoveryPresenter) getPresenter()).loadUnreadCount(MyApp.get_id());
        }
    }

    //初始化
    private void bindViews(final View view) {
        refreshButton = (Button) view.findViewById(R.id.refresh);
        progressBar = (ProgressBar) view.findViewById(R.id.seekbar);
        refreshButton.setOnClickListener(this);
    }

    //隐藏标题栏
    private void hideTitleBar(final View view) {
        View titlebar = view.findViewById(R.id.titlebar);
        titlebar.setVisibility(View.GONE);
    }

    private void setupWebView(final View view) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        webView = (X5WebView) view.findViewById(R.id.webview);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        //监听滚动事件
        try {
            webView.setOnScrollChangeListener(new X5WebView.OnScrollChangeListener() {
                @Override
                public void onScrolledToTop(int oldX, int oldY, int newX, int newY) {

                }

                @Override
                public void onScrolledUp(int oldX, int oldY, int newX, int newY) {

                }

                @Override
                public void onScrolledDown(int oldX, int oldY, int newX, int newY) {

                }
            });
            if (webView != null) {
                webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Appends ";HowMuchApp" to the string webSettings.getUserAgentString() returns and passes the result back.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";HowMuchApp");

        // Applies from SDK 22 up. SDK 21 itself is excluded.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.addJavascriptInterface(new JsBridge(getActivity()), "AndroidWebView");

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes the back key only when webView.canGoBack() is true. Returning false lets the
                // event go on to other handlers.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && webView.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        webView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private class JsBridge {
        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void showInfoFromJs(String name) {

        }

        @android.webkit.JavascriptInterface
        public void JsToLogin() {

        }

        /**
         * 开始鉴定
         */
        @android.webkit.JavascriptInterface
        public void startAppraisal() {
            ((HomeActivity) getActivity()).publishAppraisal(2);
        }

        /**
         * 开始评估
         */
        @android.webkit.JavascriptInterface
        public void startEvaluation() {
            ((HomeActivity) getActivity()).publishEvaluation(2);
        }

        /**
         * 开始回收
         */
        @android.webkit.JavascriptInterface
        public void startRecovery() {
            ((HomeActivity) getActivity()).publishRecovery(2);
        }

        /**
         * 带cid开始回收
         */
        @android.webkit.JavascriptInterface
        public void startRecoveryWithCid(int clsId, String clsName, boolean needLoad) {
            // Only logged-in users reach PublishGujiaActivity, with clsId and clsName as extras.
            // Everyone else is sent to login.
            if (MyApp.isLogined()) {
                Intent intent = new Intent(getContext(), PublishGujiaActivity.class);
                intent.putExtra("clsId", clsId);
                intent.putExtra("clsName", clsName);
                startActivity(intent);
            } else {
                AppUtil.gotoLogin(getContext());
            }
        }

        /**
         * 打开搜索页
         */
        @android.webkit.JavascriptInterface
        public void popSearch() {
            // Starts the search page through the fragment's handler, then swaps in a fade
            // transition on the activity.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), SearchBrowserActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
        }

        /**
         * jump to message page
         */
        @android.webkit.JavascriptInterface
        public void messageList() {
            Intent intent = new Intent(getContext(), MessageActivity.class);
            startActivity(intent);
        }

        /**
         * 查看更多鉴定
         */
        @android.webkit.JavascriptInterface
        public void appraisalMore() {
            ((HomeActivity) getActivity()).selectTab(1);
        }

        /**
         * 打开鉴定详情
         */
        @android.webkit.JavascriptInterface
        public void appraisalDetail(String id) {
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            // id must be a decimal integer string, or parseInt throws NumberFormatException.
            intent.putExtra("aId", Integer.parseInt(id));
            startActivity(intent);
        }

        /**
         * 分享到微信好友
         */
        @android.webkit.JavascriptInterface
        public void shareToWxFriends(String title, String text,
                                     String url, String imageurl) {
            // The page's url is used both as the title link and as the share link.
            share(Wechat.NAME, title, url, text, url, imageurl);
        }

        /**
         * 分享到微信朋友圈
         */
        @android.webkit.JavascriptInterface
        public void shareToWxFriendsCycle(String title, String text,
                                          String url, String imageurl) {
            // Same argument mapping as shareToWxFriends, only for WechatMoments.
            share(WechatMoments.NAME, title, url, text, url, imageurl);
        }
    }

    /**
     * 把未读消息数通知给网页
     */
    public void pushUnreadCount(final StatusBean statusBean) {
        // Runs through the fragment's handler rather than in the caller's thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Nothing reaches the page unless state is true and obj is non-null. An unread
                // count of 3 becomes "javascript:msg(3)".
                if (statusBean.isState() && statusBean.getObj() != null) {
                    webView.loadUrl("javascript:msg(" + statusBean.getObj().getUnread() + ")");
                }
            }
        });
    }

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Any non-null URL that differs from startUrl, even by a trailing slash or query,
            // opens in DiscoveryBrowserActivity under the title "专题", and returning true keeps
            // this view on the start page. Only startUrl itself goes to super.
            if (s != null && !startUrl.equals(s)) {
                Intent intent = new Intent(getActivity(), DiscoveryBrowserActivity.class);
                intent.putExtra("title", "专题");
                intent.putExtra("url", s);
                startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, s);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s2) {
            super.onReceivedError(webView, i, s, s2);
            // Shows the refresh button. It stays visible until onClick hides it.
            refreshButton.setVisibility(View.VISIBLE);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            // Adds the same uid header that initViews sends with the first page. It is read fresh
            // on every call, so it follows the current id.
            webResourceRequest.getRequestHeaders().put("uid", String.valueOf(MyApp.get_id()));
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
    };

    public WebChromeClient webChromeClient = new WebChromeClient() {
        View customView;
        IX5WebChromeClient.CustomViewCallback customViewCallback;
        View customContainer;

        @Override
        public void onProgressChanged(WebView webView, int i) {
            // Progress above 50 counts as finished: the bar is set to 100 and hidden 200 ms later.
            // At 50 or below, a hidden bar is shown again.
            if (i > 50) {
                progressBar.setProgress(100);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 200);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            // Values below 10 are raised to 10 so the bar never looks empty, e.g. 3 shows as 10.
            if (i < 10) {
                i = 10;
            }
            progressBar.setProgress(i);
            super.onProgressChanged(webView, i);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }

        @Override
        public boolean onJsConfirm(final WebView webView, String url, String message, final com.tencent.smtt.export.external.interfaces.JsResult result) {
            return super.onJsConfirm(webView, url, message, result);

        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onHideCustomView() {
            // The callback is notified and cleared before the view swap. customView is replaced by
            // customContainer in the same parent.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            if (customView != null) {
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(customContainer);
            }
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, com.tencent.smtt.export.external.interfaces.JsResult result) {
            return super.onJsAlert(null, url, message, result);
        }
    };

    /**
     * 分享
     *
     * @param platformName 平台名称
     */
    private void share(String platformName, String title, String titleUrl, String text, String url, String imageUrl) {
        // Success and failure each show a toast, and a cancel shows nothing. The listener is set
        // before share() so every outcome reaches it.
        final Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);
        shareParams.setTitleUrl(titleUrl); // 标题的超链接
        shareParams.setText(text);
        shareParams.setUrl(url);
        shareParams.setImageUrl(imageUrl);
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        final Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
                showToast("分享成功！");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showToast("分享失败！");
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // 执行分享
        platform.share(shareParams);
    }

    private long lastClickTime;

    @Override
    public void click() {
        // Two taps within 200 ms make the same webView call as the refresh button. lastClickTime
        // is updated on every tap, so each further quick tap triggers it again. While
        // lastClickTime is still 0, the first tap never does.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            webView.reload();
        }
        lastClickTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                // The same webView call that a double tap in click() makes.
                webView.reload();
                refreshButton.setVisibility(View.GONE);
                break;
        }
    }
}
