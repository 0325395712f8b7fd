/*
 * Shows one web page full-screen in an X5 WebView and lets script on that page drive parts of the
 * native screen. initViews reads the "url" extra, builds either the title bar or, when "isGallery"
 * is set, a gallery header with back and search, configures the WebView, and then loads the page
 * with a "uid" header from MyApp. Link taps never navigate in place: the WebViewClient opens each
 * one in a new instance of this activity, or in UserInfoActivity for the jump-to-user scheme. Page
 * script calls the JsBridge to change the right title-bar button, start login, preview images,
 * open publishing or share; the share fields it stores are read later by showShareDialog.
 */
package com.fenvenix.howmuch.Pro.Discovery.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.githang.statusbar.StatusBarCompat;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Common.View.ImagePreviewActivity;
import com.fenvenix.howmuch.Pro.Common.View.PublishGujiaActivity;
import com.fenvenix.howmuch.Pro.Common.View.SearchBrowserActivity;
import com.fenvenix.howmuch.Pro.Common.View.UserInfoActivity;
import com.fenvenix.howmuch.Pro.Common.View.X5WebView;
import com.fenvenix.howmuch.Pro.Login.View.LoginActivity;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click, long-click and touch listener: onClick serves only the gallery header
 * views, while onTouch and onLongClick are attached to the WebView.
 */
public class MyScoreBrowserActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    public X5WebView webView;
    public WebSettings webSettings;
    /**
     * Used only to post the delayed hiding of the progress bar once a page finishes loading.
     */
    public Handler progressHandler = new Handler();
    public ProgressBar progressBar;
    public TitleBarHelper.TitleBarBuilder titleBar;
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            int separatorIndex = url.indexOf("|");
            if (separatorIndex != -1) {
                String scheme = url.substring(0, separatorIndex);
                if ("zds://jumptouser".equals(scheme)) {
                    Intent intent = new Intent(MyScoreBrowserActivity.this, UserInfoActivity.class);
                    // The text after the "|" is parsed as an int, so the page has to put a plain
                    // number there.
                    int uid = Integer.valueOf(url.substring(separatorIndex + 1));
                    intent.putExtra("uid", uid);
                    startActivity(intent);
                } else {
                    //打开新的Activity
                    Intent intent = new Intent(MyScoreBrowserActivity.this, MyScoreBrowserActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            } else {
                //打开新的Activity
                Intent intent = new Intent(MyScoreBrowserActivity.this, MyScoreBrowserActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
            // Returning true keeps this WebView from loading the URL itself, so the current page
            // stays and each followed link becomes a new activity on the back stack.
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Adds the logged-in user's id to the request's header map before handing the request
            // to the default handling.
            request.getRequestHeaders().put("uid", String.valueOf(MyApp.get_id()));
            return super.shouldInterceptRequest(view, request);
        }
    };
    /**
     * Filled by JsBridge.Share and read only when the user taps the share button, so they stay
     * null until the page has called Share.
     */
    public String shareTitle;
    public String shareText;
    public String shareUrl;
    public String shareImageUrl;
    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is set full and hidden 200 ms later so the finish can be seen; any
            // lower value makes the bar visible again if an earlier load had hidden it.
            if (newProgress == 100) {
                //加载完成后延迟隐藏进度条
                progressBar.setProgress(100);
                progressHandler.postDelayed(new Runnable() {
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
            // Progress below 10 is raised to 10, so a fresh load shows a visible sliver at once; a
            // reported 3 is drawn as 10, and the raised value is also what the parent class
            // receives.
            if (newProgress < 10) {
                newProgress = 10;
            }
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // In gallery mode titleBar is never created, so the page title is dropped rather than
            // set on a null builder.
            if (!getIntent().getBooleanExtra("isGallery", false)) {
                titleBar.setTitle(title);
            }
        }
    };

    @Override
    public void initAfterCreate() {
        super.initAfterCreate();
        // Colours the status bar the same dark grey that initTitleBar gives the title bar.
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#1A1A1A"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discovery_browser;
    }

    @Override
    protected void initViews() {
        String url = getIntent().getStringExtra("url");
        // The title bar and WebView are set up before the load, and progressBar is looked up
        // before loadUrl because the chrome client's progress callbacks use it.
        initTitleBar();
        initWebView();
        //请求时附带uid
        Map<String, String> map = new HashMap<String, String>();
        // This header only covers the first load; later requests get the uid through
        // shouldInterceptRequest.
        map.put("uid", String.valueOf(MyApp.get_id()));
        progressBar = (ProgressBar) findViewById(R.id.seekbar);
        webView.loadUrl(url, map);
    }

    private void initTitleBar() {
        // Gallery mode shows the back and search header and hides the normal title bar, leaving
        // titleBar null for the rest of the activity's life.
        if (getIntent().getBooleanExtra("isGallery", false)) {
            findViewById(R.id.container).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_back).setOnClickListener(this);
            findViewById(R.id.et_search).setOnClickListener(this);
            findViewById(R.id.titlebar).setVisibility(View.GONE);
        } else {
            //设置titlebar
            titleBar = TitleBarHelper.create(this);
            // The left arrow steps back through web history first and closes the activity only
            // when there is no earlier page.
            titleBar.setLeftVisible(true).setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView.canGoBack()) {
                        webView.goBack();//返回上一页面
                    } else {
                        finish();
                    }
                }
            }).setLeftImage(R.drawable.zuojiantou).setBackgroundColor(Color.parseColor("#1A1A1A")).setDividerVisible(false)
                    .setTitleColor(Color.parseColor("#FFFFFF")).setLeftTextColor(Color.parseColor("#FFFFFF")).setRightTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Object exposed to page script; every method marked with the JavascriptInterface annotation
     * can be called from JavaScript, and those that change views post the work through
     * runOnUiThread.
     */
    private class JsBridge {
        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void postMessage(String url, String token, String longitude) {

        }

        @android.webkit.JavascriptInterface
        public void JsToLogin() {
            // Opens the login screen flagged with insideLogin so it knows it was started from
            // inside the app.
            Intent intent = new Intent(MyScoreBrowserActivity.this, LoginActivity.class);
            intent.putExtra("insideLogin", true);
            startActivity(intent);
        }

        //网站调用客户端分享内容
        @android.webkit.JavascriptInterface
        public void Share(String title, String text, String url, String imageUrl) {
            // The fields are stored before the UI work is posted, so they are in place by the time
            // the share button can be tapped.
            shareTitle = title;
            shareText = text;
            shareUrl = url;
            shareImageUrl = imageUrl;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Title-bar changes are skipped in gallery mode because that mode has no title
                    // bar.
                    if (!getIntent().getBooleanExtra("isGallery", false))
                        titleBar.setRightImageVisible(false)
                                .setRightImageVisible(true).setRightImageClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showShareDialog();
                            }
                        });
                }
            });
        }

        //网站调用客户端方法设置无右按钮
        @android.webkit.JavascriptInterface
        public void SetNoButton() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides both the image and the text button on the right, for pages that want
                    // no action there.
                    if (!getIntent().getBooleanExtra("isGallery", false))
                        titleBar.setRightImageVisible(false).setRightTextVisible(false);
                }
            });
        }

        //网站调用客户端返回上一页面
        @android.webkit.JavascriptInterface
        public void PostSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Goes back one page in the WebView's history instead of closing the activity.
                    webView.goBack();
                }
            });
        }

        //网站调用客户端方法设置为提交按钮
        @android.webkit.JavascriptInterface
        public void NeedPost() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The "提交" button does not submit anything itself; it runs the page's own
                    // Post() function through a javascript: URL.
                    if (!getIntent().getBooleanExtra("isGallery", false))
                        titleBar.setRightImageVisible(false).setRightTextVisible(true).setRightText("提交").setRightTextClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                webView.loadUrl("javascript:Post()");
                            }
                        });
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void ImageViewHandle(String[] list, int position) {
            // The script array is copied into an ArrayList because that is the type the intent
            // extra takes; position is the index of the image to show first.
            ArrayList<String> imageUrlList = new ArrayList<>();
            for (String imageUrl : list) {
                imageUrlList.add(imageUrl);
            }
            Intent intent = new Intent(MyScoreBrowserActivity.this, ImagePreviewActivity.class);
            intent.putStringArrayListExtra("list", imageUrlList);
            intent.putExtra("position", position);
            startActivity(intent);

        }

        //网站调用客户端打开回收发布界面
        @android.webkit.JavascriptInterface
        public void startRecoveryWithCid(String categoryName, int categoryId, boolean isbn) {
            // The analytics event is logged before the login check, so it is counted whether or
            // not the user is logged in.
            MobclickAgent.onEvent(MyScoreBrowserActivity.this, "webproduct_recovery");
            if (MyApp.isLogined()) {
                Intent intent = new Intent(MyScoreBrowserActivity.this, PublishGujiaActivity.class);
                intent.putExtra("clsId", categoryId);
                intent.putExtra("clsName", categoryName);
                intent.putExtra("PublishType", "Recovery");
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.activity_out);
            } else {
                // Users who are not logged in are sent to login instead of the publish screen.
                AppUtil.gotoLogin(MyScoreBrowserActivity.this);
            }
        }

        /**
         * 分享到微信好友
         *
         * @param message
         * @param title
         * @param url
         * @param iconUrl
         */
        @android.webkit.JavascriptInterface
        public void shareToWxFriends(String message, String title, String url, String iconUrl) {
            // Shares straight to WeChat friends without a picker; url serves as both the title
            // link and the page link, and message becomes the body text.
            shareToPlatform(Wechat.NAME, title, url, message, url, iconUrl);
        }

        /**
         * 分享到朋友圈
         *
         * @param message
         * @param title
         * @param url
         * @param iconUrl
         */
        @android.webkit.JavascriptInterface
        public void shareToWxFriendsCycle(String message, String title, String url, String iconUrl) {
            // Same as the friends share, but sent to WeChat Moments.
            shareToPlatform(WechatMoments.NAME, title, url, message, url, iconUrl);
        }
    }

    private void initWebView() {
        webView = (X5WebView) findViewById(R.id.webview);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // An exception from the scroll listener or the X5 extension setup is only printed, so the
        // rest of the WebView setup still runs.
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
            if (webView != null) {
                webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // JavaScript is on for the bridge, caching is off so every load fetches from the network,
        // and wide viewport with overview mode fits the page to the screen width.
        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // Appends ";HowMuchApp" to the default user agent so the server can tell requests from
        // this app apart from a normal browser.
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + ";HowMuchApp");
        // Mixed HTTP and HTTPS content is allowed in compatibility mode on API levels above
        // LOLLIPOP.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP)
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // Page script reaches the bridge as the global object "AndroidWebView".
        webView.addJavascriptInterface(new JsBridge(this), "AndroidWebView");

        //返回键先回退网页
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While there is history, the back key is consumed on both key-down and key-up but
                // goBack runs only on key-up, so one press steps back exactly one page; with no
                // history it returns false and the activity handles back.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        webView.goBack();
                    return true;
                }
                return false;
            }
        });
        webView.setOnTouchListener(this);
        webView.setOnLongClickListener(this);
    }


    /**
     * Shares directly to the named platform without the picker dialog, as a web page, and reports
     * success or failure with a toast.
     */
    private void shareToPlatform(String platformNAME, String title, String titleUrl, String text, String url, String imageUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl);// 标题的超链接
        sp.setText(text);
        sp.setUrl(url);
        sp.setImageUrl(imageUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // Any platform name can be passed here; the local variable holds whichever platform was
        // looked up, not only WeChat.
        Platform wechat = ShareSDK.getPlatform(platformNAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                //失败的回调，platform:平台对象，action:表示当前的动作，throwable:异常信息
                showToast("分享失败！");
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                //分享成功的回调
                showToast("分享成功！");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                //取消分享的回调
            }
        });
        wechat.share(sp);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title-bar arrow: step back in the page history first, and close the
        // activity only when no history is left.
        if (webView.canGoBack()) {
            webView.goBack();//返回上一页面
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two gallery-mode header views register this listener: back closes the activity
        // and the search box opens the search screen with a fade.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.et_search:
                Intent intent = new Intent(MyScoreBrowserActivity.this, SearchBrowserActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent before it is stopped, cleared and destroyed; any
        // throwable from destroy is ignored so super.onDestroy still runs.
        if (webView != null) {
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
            } catch (Throwable ex) {
            }
        }
        super.onDestroy();
    }

    private void showShareDialog() {
        // Opens the share picker with WeChat Favorites hidden; the real content is filled in by
        // the callback only after the user picks a platform.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //需要隐藏的平台
        oks.addHiddenPlatform(WechatFavorite.NAME);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Uses whatever the page last passed to Share, so a later Share call replaces what
                // the dialog will send.
                paramsToShare.setTitle(shareTitle);
                paramsToShare.setText(shareText);
                paramsToShare.setImageUrl(shareImageUrl);
                paramsToShare.setSite(getString(R.string.app_name));
                paramsToShare.setSiteUrl(shareUrl);
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                String name = platform.getName();
                // Only QQ and QZone get a title link, Sina Weibo gets no link, and WeChat and
                // Moments get the page URL.
                if (QQ.NAME.equals(name) || QZone.NAME.equals(name)) {
                    paramsToShare.setTitleUrl(shareUrl);// 标题的超链接，仅QQ和QQ空间设置
                } else if (SinaWeibo.NAME.equals(name)) {
                    // 新浪微博不设置链接
                } else if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
                    paramsToShare.setUrl(shareUrl);
                }
            }
        });
        oks.show(MyScoreBrowserActivity.this);
    }


    /**
     * Last touch position on the WebView, updated by onTouch.
     */
    private int touchX;
    private int touchY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only records the coordinates and returns false, so the WebView still gets the event for
        // scrolling and long presses.
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        // Only image hits are handled; for those, the extra holds the image's URL or data URI.
        WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
        if (hitTestResult != null) {
            switch (hitTestResult.getType()) {
                case WebView.HitTestResult.IMAGE_TYPE:
                    //data:image/png;base64,...
                    String imageUrl = hitTestResult.getExtra();
                    // Only a data URI whose part before the first ";" is exactly "data:image/png"
                    // is saved; the Base64 text is everything after the first ",", and any other
                    // image URL is ignored.
                    if (imageUrl != null && imageUrl.indexOf(";") != -1) {
                        String typeStr = imageUrl.substring(0, imageUrl.indexOf(";"));
                        int indexBase64 = imageUrl.indexOf(",");
                        if ("data:image/png".equals(typeStr)) {
                            String base64Str = imageUrl.substring(indexBase64 + 1);
                            Bitmap bitmap = decodeBase64ToBitmap(base64Str);
                            AppUtil.saveBitmap(MyScoreBrowserActivity.this,bitmap, AppUtil.ScanType.MEDIA);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Returns false so the long press is not consumed and the WebView's own long-press
        // handling still runs.
        return false;
    }

    /**
     * Returns null when the Base64 text is invalid, since the exception is caught and printed, and
     * also when the bytes are not an image BitmapFactory can read.
     */
    public Bitmap decodeBase64ToBitmap(String base64String) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
