package com.fenvenix.howmuch.Pro.Discovery.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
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
 * web 前端使用 javascript 与 java 交互,java 中暴露的方法必须加上 @JavascriptInterface 注解
 */
public class DiscoveryBrowserActivity
        extends BaseActivity
        implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    /**
     * The page fills these through JsBridge.Share, and they are read only when showShareDialog
     * builds its content, so the dialog uses whatever the page sent last.
     */
    public String shareUrl;
    public String shareTitle;
    public String shareText;
    public String shareImage;
    public X5WebView webView;
    /**
     * Null in gallery mode, because setupTitleBar creates it only on the non-gallery branch.
     */
    public TitleBarHelper.TitleBarBuilder titleBar;
    public WebSettings webSettings;
    /**
     * Used only to hide the progress bar 200 ms after a load reaches 100.
     */
    public Handler progressHandler = new Handler();
    public ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discovery_browser;
    }

    @Override
    protected void initViews() {
        String url = getIntent().getStringExtra("url");

        setupTitleBar();

        // webView 初始化
        initWebView();
        progressBar = (ProgressBar) findViewById(R.id.seekbar);

        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(MyApp.get_id()));
        // progressBar is looked up before this load starts because onProgressChanged dereferences
        // it. The header map applies to this first request; later requests pass through
        // shouldInterceptRequest, which adds the same uid key.
        webView.loadUrl(url, map);
    }

    // 设置标题
    private void setupTitleBar() {
        // Gallery mode shows the search header with its own back and search handlers, registered
        // with this activity's onClick, and hides the standard title bar.
        if (getIntent().getBooleanExtra("isGallery", false)) {
            findViewById(R.id.container).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_back).setOnClickListener(this);
            findViewById(R.id.et_search).setOnClickListener(this);
            findViewById(R.id.titlebar).setVisibility(View.GONE);
        } else {
            // 自定义标题栏
            titleBar = TitleBarHelper.create(this).setBackVisible(true)
                    .setBackClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The back arrow steps back through page history first and closes the
                            // activity only when there is no history left.
                            if (webView.canGoBack()) webView.goBack();
                            else finish();
                        }
                    });
        }

    }

    private void initWebView() {
        webView = (X5WebView) findViewById(R.id.webview);
        // 隐藏滚动条
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示

        // The scroll callbacks are empty, and the X5 extension call can throw; any exception here
        // is printed and the rest of the setup still runs.
        try {
            webView.setOnScrollChangeListener(new X5WebView.OnScrollChangeListener() {
                @Override
                public void onScrolledToTop(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                }

                @Override
                public void onScrolledUp(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                }

                @Override
                public void onScrolledDown(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                }
            });
            if (webView != null) {
                webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 获取到的 WebSettings
        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // Pages are always fetched from the network rather than from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置编码
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        //布局方式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        //在 user-agent 后追加 App 标记
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";HowMuchApp");

        // Mixed-content mode is set only above Lollipop, that is API 22 and up, using the
        // framework constant on the X5 settings.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        // Both clients are field initializers, so they already exist by the time this method runs.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // 添加 js 交互：参数 1：交互的类的实例对象；参数 2：交互关键字，web 页面调用 js 方法的时候需要使用到这个关键字。
        webView.addJavascriptInterface(new JsBridge(this), "AndroidWebView");
        // Back is handled only while the page has history. Both DOWN and UP return true so the
        // activity does not also react, but goBack runs only once, on UP. With no history the
        // listener returns false and onBackPressed decides.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        webView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });
        webView.setOnTouchListener(this);
        webView.setOnLongClickListener(this);
    }

    // 系统后退键
    @Override
    public void onBackPressed() {
        // The system back button follows the same rule: page history first, then the normal
        // finish.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * js 交互类
     * 只有加了 @JavascriptInterface 标记的方法才可以在 js 中调用
     */
    private class JsBridge {
        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }


        @JavascriptInterface
        public void postMessage(String data, String n, String callback) {


        }

        /**
         * 打开登录界面
         */
        @JavascriptInterface
        public void JsToLogin() {
            // 携带一个标志
            Intent intent = new Intent(DiscoveryBrowserActivity.this, LoginActivity.class);
            // This opens LoginActivity directly with insideLogin set to true, unlike
            // startRecoveryWithCid, which goes through AppUtil.gotoLogin.
            intent.putExtra("insideLogin", true);
            startActivity(intent);
        }

        /**
         * 展示 分享 对话框
         *
         * @param title 标题
         * @param text  文案
         * @param url   分享的链接
         * @param image 分享的图片链接
         */
        @JavascriptInterface
        public void Share(String title, String text, String url, String image) {
            // The values are stored from the bridge thread and read later on click. This call only
            // reveals the share icon; it does not open the dialog.
            shareTitle = title;
            shareText = text;
            shareUrl = url;
            shareImage = image;

            // Bridge methods are called on a thread other than the UI thread, so every view change
            // is posted through runOnUiThread. The change is skipped in gallery mode because
            // titleBar is null there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!getIntent().getBooleanExtra("isGallery",false)){
                        // 设置 titleBar
                        titleBar.setRightIconVisible(false)
                                .setRightIconVisible(true)
                                .setRightClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showShareDialog();
                                    }
                                });
                    }
                }
            });

        }

        /**
         * 该界面不需要按钮时就将其隐藏
         */
        @JavascriptInterface
        public void SetNoButton() {
            // Hides both the right icon and the right text, clearing whatever Share or NeedPost
            // set up.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!getIntent().getBooleanExtra("isGallery",false)){
                        // 设置 titleBar
                        titleBar.setRightIconVisible(false)
                                .setRightTextVisible(false);
                    }
                }
            });
        }

        /**
         * 添加成功
         */
        @JavascriptInterface
        public void PostSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                     // After the page reports a successful post, the WebView returns to the
                     // previous history entry.
                     webView.goBack();
                }
            });
        }

        /**
         * 填写完成，需要提交事件
         */
        @JavascriptInterface
        public void NeedPost() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!getIntent().getBooleanExtra("isGallery",false)){
                        // Replaces the right icon with a text button; tapping it runs the page's
                        // own Post() function through a javascript: URL.
                        titleBar.setRightIconVisible(false).setRightTextVisible(true).setRightText("提交").setRightLayoutClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                webView.loadUrl("javascript:Post()");
                            }
                        });
                    }
                }
            });
        }

        @JavascriptInterface
        public void ImageViewHandle(String[] images, int index) {
            // The array is copied into an ArrayList because putStringArrayListExtra takes that
            // type. index becomes the starting position, so three urls with index 1 open on the
            // second image.
            ArrayList<String> list = new ArrayList<>();
            for (String url : images) {
                list.add(url);
            }
            // 跳转图片预览界面
            Intent intent = new Intent(DiscoveryBrowserActivity.this, ImagePreviewActivity.class);
            intent.putStringArrayListExtra("list", list);
            intent.putExtra("position", index);
            startActivity(intent);
        }


        /**
         * 打开回收发布界面，未登录时去登录
         *
         * @param name 分类名
         * @param cid  分类id
         */
        @JavascriptInterface
        public void startRecoveryWithCid(String name, int cid, boolean isVideo) {
            // The analytics event is logged on every call, whether or not the user is logged in.
            // When logged in, the publish screen gets the category id, the name and PublishType
            // Recovery, and slides in from the bottom.
            MobclickAgent.onEvent(DiscoveryBrowserActivity.this, "webproduct_recovery");
            if (MyApp.isLogined()) {
                    Intent intent = new Intent(DiscoveryBrowserActivity.this, PublishGujiaActivity.class);
                    intent.putExtra("clsId", cid);
                    intent.putExtra("clsName", name);
                    intent.putExtra("PublishType", "Recovery");
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.activity_out);
            } else {
                AppUtil.gotoLogin(DiscoveryBrowserActivity.this);
            }
        }

    }

    // 拦截 url
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            int separatorIndex = url.indexOf("|");
            if (separatorIndex != -1) {
                String scheme = url.substring(0, separatorIndex);
                if ("zds://jumptouser".equals(scheme)) {
                    Intent intent = new Intent(DiscoveryBrowserActivity.this, UserInfoActivity.class);
                    intent.putExtra("uid", Integer.valueOf(url.substring(separatorIndex + 1)));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DiscoveryBrowserActivity.this, DiscoveryBrowserActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(DiscoveryBrowserActivity.this, DiscoveryBrowserActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // 携带自定义 header
            Map<String, String> requestHeaders = request.getRequestHeaders();
            // Puts uid into the header map the request returns, then leaves the loading itself to
            // the default handling.
            requestHeaders.put("uid", String.valueOf(MyApp.get_id()));
            return super.shouldInterceptRequest(view, request);
        }

    };

    /**
     * 处理加载进度与网页标题
     */
    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int progress) {
            /**
             * 返回加载进度
             */
            if (progress == 100) {
                // At 100 the bar is filled and then hidden 200 ms later through progressHandler.
                // Any lower value makes it visible again, so a new load brings it back.
                progressBar.setProgress(100);
                progressHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }

                }, 200);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
            }
            // Values below 10 are raised to 10, so a load that has just started still shows a
            // sliver; 3, for example, is drawn as 10. The raised value is also what super
            // receives.
            if (progress < 10) {
                progress = 10;
            }
            progressBar.setProgress(progress);
            super.onProgressChanged(webView, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            /**
             * 返回 web 的标题，为我们的标题做匹配显示
             */
            if(!getIntent().getBooleanExtra("isGallery",false)){
                // The page's title becomes the native title; gallery mode has no title bar to set.
                titleBar.setTitleText(title);
            }
        }

    };


    @Override
    public void onClick(View v) {
        // Only the gallery header's back and search views register this listener. Search opens
        // with a fade instead of the default transition.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.et_search:
                startActivity(new Intent(this,SearchBrowserActivity.class));
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {


            // 在调用 destory 之前从父控件移除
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
            } catch (Throwable e) {
            }
        }
        super.onDestroy();
    }

    private void showShareDialog() {
        // Built on each tap from the current share fields. SSO is turned off during authorization,
        // and the WeChat favorites entry is hidden.
        OnekeyShare oks = new OnekeyShare();
        // 关闭 sso 授权
        oks.disableSSOWhenAuthorize();
        // 去掉收藏按钮
        oks.addHiddenPlatform(WechatFavorite.NAME);
        // 按平台自定义分享内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 通用
                paramsToShare.setTitle(shareTitle);
                paramsToShare.setText(shareText);
                paramsToShare.setImageUrl(shareImage);
                paramsToShare.setSite(getString(R.string.app_name));
                paramsToShare.setSiteUrl(shareUrl);
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);

                // Each platform gets the link in its own field: QQ and QZone as the title link,
                // WeChat and Moments as the url, and Weibo none. Any other platform gets only the
                // common fields set above.
                String name = platform.getName();
                if (QQ.NAME.equals(name) || QZone.NAME.equals(name)) {
                    paramsToShare.setTitleUrl(shareUrl);
                } else if (SinaWeibo.NAME.equals(name)) {
                    // 微博不设置链接
                } else if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
                    paramsToShare.setUrl(shareUrl);
                }
            }
        });
        oks.show(this);
    }

    private int touchX;
    private int touchY;

    /**
     * 获取触摸点在 webView 中的 x,y 坐标
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Keeps the last touch point in view coordinates. Returning false lets the WebView still
        // handle the touch.
        touchX = (int) motionEvent.getX();
        touchY = (int) motionEvent.getY();
        return false;
    }

    @Override
    public boolean onLongClick(View view) {
        // Only IMAGE_TYPE hits are handled; for those, getExtra holds the image source.
        WebView.HitTestResult result = ((WebView) view).getHitTestResult();
        if (result != null) {
            int type = result.getType();
            switch (type) {
                case WebView.HitTestResult.IMAGE_TYPE:
                    // 获取base64文本
                    String base64Text = result.getExtra();
                    // For a source such as data:image/png;base64,<payload>, the header is the text
                    // before the first ';' and the payload is the text after the first ','. Only a
                    // header equal to data:image/png is decoded and saved, so JPEG data URIs and
                    // ordinary http image URLs do nothing. Returning false leaves the long press
                    // unconsumed.
                    if (base64Text != null && base64Text.indexOf(";") != -1) {
                        String header = base64Text.substring(0, base64Text.indexOf(";"));
                        String base64 = base64Text.substring(base64Text.indexOf(",") + 1);

                        if (header.equals("data:image/png")) {
                            // 保存图片
                            AppUtil.saveBitmap(this,decodeBase64Image(base64), AppUtil.ScanType.MEDIA);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 解码图片
     *
     * @param base64Text base64 字符串
     * @return 图片
     */
    public Bitmap decodeBase64Image(String base64Text) {
        // Returns null when the text is not valid Base64, since that exception is caught and
        // printed, or when BitmapFactory cannot decode the bytes.
        Bitmap bitmap = null;
        try {
            byte[] decode = Base64.decode(base64Text, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            // 图片解析错误
            e.printStackTrace();
        }
        return bitmap;
    }

}
