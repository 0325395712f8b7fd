/*
 * Hosts an in-app browser screen that loads the URL passed in the launching intent's "url" extra
 * with a uid header, and opens each link the WebView client is asked about in a new instance of
 * itself. After every page finishes, it asks the page's script for a search URL prefix and for
 * whether to show the scan/search bar, and switches between a custom top bar and the regular title
 * bar from that answer. Pages call into the app through a bridge registered as "AndroidWebView" to
 * share, set title bar buttons, open native screens, start publish flows or contact support. The
 * scan button launches a QR capture screen, and its result is loaded only when it starts at one of
 * four configured bases. The intent extra "isGallerys" is shared state: the screen sets it when it
 * loads a search or scan result itself, so the next received title is shown blank and the flag is
 * cleared.
 */
package com.fenvenix.howmuch.Pro.Discovery.View;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fenvenix.howmuch.Common.Views.Zbar.zbar.CaptureActivity;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.KeyboardUtils;
import com.fenvenix.howmuch.Common.util.PrefsWriter;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Common.View.DescriptionGJActivity;
import com.fenvenix.howmuch.Pro.Common.View.ImagePreviewActivity;
import com.fenvenix.howmuch.Pro.Common.View.PublishActivity;
import com.fenvenix.howmuch.Pro.Common.View.PublishGujiaActivity;
import com.fenvenix.howmuch.Pro.Common.View.RestoreWebView;
import com.fenvenix.howmuch.Pro.Common.View.UserInfoActivity;
import com.fenvenix.howmuch.Pro.KeFu.KeFuManager;
import com.fenvenix.howmuch.Pro.KeFu.view.IsHxLoginActivity;
import com.fenvenix.howmuch.Pro.Login.View.LoginActivity;
import com.fenvenix.howmuch.Pro.Mine.View.AddressListActivity;
import com.fenvenix.howmuch.Pro.Mine.View.CreatePreOrderActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A new instance of this activity is started for each link click, so back navigation mixes WebView
 * history with the activity stack.
 */
public class SaosBrowserActivity extends Activity {

    /**
     * Built during activity construction on the main thread, so the delayed runnable that hides
     * the progress bar runs on the UI thread.
     */
    public Handler handler = new Handler();
    public TitleBarHelper.TitleBarBuilder titleBarController;
    public ProgressBar progressBar;

    /**
     * The four share fields are written by the bridge's Share call and read later, when a platform
     * is picked in the share menu.
     */
    public String shareTitle;
    public String shareText;
    public String shareImageUrl;
    public String shareUrl;
    /**
     * Boxed and null until the first certificateScanNav answer arrives after a page finishes.
     */
    private Boolean hasScanNav;
    private RelativeLayout topLayout;
    private EditText searchEdit;
    private TextView scanButton;
    private TextView backButton;
    /**
     * The title and URL of the latest page, recorded when a title arrives and reported once more
     * from onDestroy.
     */
    private String pageTitle;
    private String pageUrl;
    /**
     * Holds the raw evaluateJavascript result, which is JSON-encoded, so a string answer keeps its
     * surrounding quotes until the search handler strips them.
     */
    private String prefixUrl;
    private String scannedCode;
    /**
     * Read from the "url" extra and loaded only on a fresh start, not when the WebView state is
     * restored.
     */
    private String initialUrl;


    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(null, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is filled first and hidden 200 ms later, so the full bar shows
            // briefly before it disappears.
            if (newProgress == 100) {
                progressBar.setProgress(100);
                handler.postDelayed(
                        new Runnable() {
                            public void run() {

                                progressBar
                                        .setVisibility(View.GONE);
                            }
                        }, 200);
            } else {
                // Any value below 100 makes the bar visible again, which covers a new load that
                // starts after the bar was hidden.
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
            }
            // Values under 10 are raised to 10, so the bar never looks empty; for example, 3 is
            // shown as 10, and the raised value is also passed to super.
            if (newProgress < 10) {
                newProgress = 10;
            }
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            //设置当前activity页面的标题
            pageTitle = title;
            pageUrl = view.getUrl();
            // Sends the page title with the suffix "-Android" and the flag true; onDestroy sends
            // the same title with false.
            EventTracker.track(title + "-Android", view.getUrl(), SaosBrowserActivity.this, true);

            // One-shot override: after a search or scan load sets "isGallerys", the next title is
            // shown blank and the flag is cleared, so later pages show their titles again.
            if (!getIntent().getBooleanExtra("isGallerys", false)) {
                titleBarController.setTitle(title);
            } else {
                getIntent().putExtra("isGallerys", false);
                titleBarController.setTitle("");
            }

        }
    };

    RestoreWebView webView;
    public WebViewClient webClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 获取点击的链接
            Intent intent;
            if (url.indexOf("|") != -1) {
                String scheme = url.substring(0, url.indexOf("|"));
                if ("zds://jumptouser".equals(scheme)) {
                    String uid = url.substring(url.indexOf("|") + 1, url.length());
                    Intent userIntent = new Intent(SaosBrowserActivity.this, UserInfoActivity.class);
                    userIntent.putExtra("uid", Integer.valueOf(uid));
                    startActivity(userIntent);
                    return true;
                } else {
                    // Any other piped URL is passed whole to a new browser screen.
                    intent = new Intent(SaosBrowserActivity.this, SaosBrowserActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return true;
                }
            }
            // Returning true in every branch keeps this WebView from following the link itself;
            // the link opens in a new browser activity instead.
            intent = new Intent(SaosBrowserActivity.this, SaosBrowserActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Asks the loaded page for its search prefix; the callback gets the JSON form of the
            // result, and it is stored unchanged in prefixUrl.
            webView.evaluateJavascript("javascript:searchPrefixWebUrl()", new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    setPrefixUrl((String) value);
                }

                public void setPrefixUrl(String value) {
                    prefixUrl = value;
                }
            });
            // The page's answer is JSON-quoted, so "\"yes\"" becomes yes after the first and last
            // characters are dropped, which shows the top search bar and hides the title bar; any
            // other answer restores the title bar.
            webView.evaluateJavascript("javascript:certificateScanNav()", new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    handleScanNav((String) value);
                }

                public void handleScanNav(String value) {
                    if (value.substring(1, value.length() - 1).equals("yes")) {
                        hasScanNav = true;
                    } else {
                        hasScanNav = false;
                    }
                    if (hasScanNav) {
                        topLayout.setVisibility(View.VISIBLE);
                        findViewById(R.id.titlebar).setVisibility(View.GONE);
                    } else {
                        topLayout.setVisibility(View.GONE);
                        findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
                        // The back arrow steps back through WebView history first and finishes the
                        // activity only when there is none. It is attached again after each page
                        // that has no scan bar.
                        titleBarController.showBack(true).setBackClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                } else {
                                    finish();
                                }
                            }
                        });
                    }

                }
            });
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            // Puts the current user id, as a string, into the header map of every intercepted
            // request before the default handling runs.
            request.getRequestHeaders().put("uid", String.valueOf(MyApp.get_id()));

            return super.shouldInterceptRequest(view, request);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }
    };


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saoyisao_browser);
        // Sets the status bar to the same light color as the page chrome.
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#fafbfd"), true);
        initialUrl = getIntent().getStringExtra("url");
        // Runs before the webView field is assigned; its listeners read webView only when they
        // fire later, so the order is fine as long as no input arrives before the next line.
        initViews();
        webView = (RestoreWebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.seekbar);
        // 解决localStorage不可用问题
        webView.getSettings().setJavaScriptEnabled(true); // 设置js可用
        webView.getSettings().setDatabaseEnabled(true);// 启用数据库
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);// 启用DomStorage，即localStoraged
        webView.getSettings().setAppCachePath(this.getCacheDir().getPath());
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        //标记是在APP内打开
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + ";HowMuchApp");
        // Exposed to pages as window.AndroidWebView. Bridge methods run on a WebView background
        // thread, which is why the methods that touch views post their work with runOnUiThread.
        webView.addJavascriptInterface(new JsBridge(this), "AndroidWebView");
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only image hits open the save dialog, and the long press is consumed in every
                // case, which stops the default long-press handling on text too.
                final WebView.HitTestResult htr = webView.getHitTestResult();
                if (htr.getType() == WebView.HitTestResult.IMAGE_TYPE || htr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SaosBrowserActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("保存图片到本地");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String data = htr.getExtra();
                            // Only inline data URIs are saved. For
                            // "data:image/png;base64,<payload>" the type before ';' is
                            // data:image/png and the payload after the first ',' is decoded.
                            // Remote image URLs fall through and nothing happens.
                            if (!TextUtils.isEmpty(data) && data.contains(";")) {
                                String imageType = data.substring(0, data.indexOf(";"));
                                int startPos = data.indexOf(",");
                                if ("data:image/png".equals(imageType) || "data:image/jpeg".equals(imageType) || "data:image/jpg".equals(imageType)) {
                                    Bitmap bitmap = decodeBase64Image(data.substring(startPos + 1));
                                    // The bitmap is null when decoding fails, and that null is
                                    // passed on to saveBitmap as it is.
                                    AppUtil.saveBitmap(SaosBrowserActivity.this, bitmap, AppUtil.ScanType.MEDIA);
                                }
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                }


                return true;
            }
        });
        // These headers go only with the first load; later loads in this screen rely on
        // shouldInterceptRequest to add the uid.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("uid", String.valueOf(MyApp.get_id()));
        // After the activity is recreated, the saved history and page are restored instead of
        // loading initialUrl again.
        if (savedInstanceState != null) {
            //恢复webview状态
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(initialUrl, extraHeaders);
        }

    }

    //隐藏输入键盘
    public void hideInputMethod() {
        // Hides the keyboard only when it is showing, so calling this with the keyboard already
        // closed does nothing.
        if (KeyboardUtils.isSoftInputShown(this)) {
            KeyboardUtils.hideSoftInput(this);
        }
    }

    private class JsBridge {
        private Context context;

        public JsBridge(Context context) {
            this.context = context;

        }
        @JavascriptInterface
        public void shareToWxMiniprogram(String title, String description, String path, String imageUrl,String isTest) {
            // Forwards the page's arguments unchanged to the mini-program share.
            shareWxMiniProgram(title, description, path, imageUrl,isTest);
        }

        @JavascriptInterface
        public void postMessage(String name, String value1, String value2) {
        }

        @JavascriptInterface
        public void shopingPurchase(int itemIds) {
            EventTracker.track("电商立即购买_点击_Android", "", SaosBrowserActivity.this, true);
            Intent intent = new Intent(SaosBrowserActivity.this, CreatePreOrderActivity.class);
            intent.putExtra("itemIds", itemIds);
            startActivity(intent);
        }


        @JavascriptInterface
        public void JsToLogin() {
            Intent intent = new Intent(SaosBrowserActivity.this, LoginActivity.class);
            // Marks the login as one started from inside the app.
            intent.putExtra("insideLogin", true);
            startActivity(intent);
        }

        @JavascriptInterface
        public void Share(String title, String text, String url, String imageUrl) {
            // Stores what to share, then shows a share icon on the title bar on the UI thread,
            // unless the launching intent set "isGallery" (a different extra from "isGallerys").
            shareTitle = title;
            shareText = text;
            shareUrl = url;
            shareImageUrl = imageUrl;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!getIntent().getBooleanExtra("isGallery", false)) {
                        titleBarController.showRightIcon(false).showRightIcon(true).setRightIconClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showShareMenu();
                            }
                        });
                    }
                }
            });

        }

        @JavascriptInterface
        public void SetNoButton() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!getIntent().getBooleanExtra("isGallery", false)) {
                        titleBarController.showRightIcon(false).showRightText(false);
                    }
                }
            });

        }

        @JavascriptInterface
        public void PostSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.goBack();
                }
            });
        }

        @JavascriptInterface
        public void NeedPost() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!getIntent().getBooleanExtra("isGallery", false)) {
                        titleBarController.showRightIcon(false).showRightText(true).setRightText("提交").setRightTextClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                webView.loadUrl("javascript:Post()");
                            }
                        });
                    }
                }
            });

        }

        @JavascriptInterface
        public void ImageViewHandle(String[] images, int position) {
            ArrayList<String> list = new ArrayList<String>();
            for (String item : images) {
                list.add(item);
            }
            Intent intent = new Intent(SaosBrowserActivity.this, ImagePreviewActivity.class);
            intent.putStringArrayListExtra("list", list);
            intent.putExtra("flag", "PathTypeWeb");
            intent.putExtra("position", position);
            startActivity(intent);
        }

        @JavascriptInterface
        public void startRecoveryWithCid(String clsName, int clsId, boolean hasScanNav) {
            MobclickAgent.onEvent(SaosBrowserActivity.this, "webproduct_recovery");
            if (MyApp.isLogined()) {
                EventTracker.track("物品描述_回收_点击_Android", "", SaosBrowserActivity.this, true);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String cDateS = sdf.format(new Date(System.currentTimeMillis())); //当前时间
                Intent intent = new Intent(SaosBrowserActivity.this, DescriptionGJActivity.class);
                intent.putExtra("s_id", clsId);
                intent.putExtra("cDateS", cDateS);
                intent.putExtra("class_name", clsName);
                intent.putExtra("PublishType", "Recovery");


                startActivity(intent);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.activity_out);
            } else {
                AppUtil.gotoLogin(SaosBrowserActivity.this);
            }
        }

        @JavascriptInterface
        public void shareToWxFriends(String title, String description, String path, String imageUrl) {
            // The page's path is used as both the title link and the share URL, and the
            // description becomes the share text.
            shareToPlatform(Wechat.NAME, title, path, description, path, imageUrl);
        }

        @JavascriptInterface
        public void shareToWxFriendsCycle(String title, String description, String path, String imageUrl) {
            shareToPlatform(WechatMoments.NAME, title, path, description, path, imageUrl);
        }

        @JavascriptInterface
        public void isHideBack() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleBarController.showBack(false);
                }
            });
        }

        @JavascriptInterface
        public void JumpManageAddress() {
            Intent intent = new Intent(SaosBrowserActivity.this, AddressListActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void closeWeb() {
            SaosBrowserActivity.this.finish();
        }
        @JavascriptInterface
        public void startAppraisal() {
            // 首页点击我要鉴定
            MobclickAgent.onEvent(SaosBrowserActivity.this, "首页点击我要鉴定");
            // Form 2 selects the web-origin analytics event names in startAppraisalPublish.
            startAppraisalPublish(2);
        }

        @JavascriptInterface
        public void startRecovery() {
            // 首页点击闲置回收
            MobclickAgent.onEvent(SaosBrowserActivity.this, "首页点击闲置回收");
            // Form 2 again marks the web origin, here for the recovery publish flow.
            startRecoveryPublish(2);
        }
        @JavascriptInterface
        public void connectKf(String ordernumber, String price, String firsturl, String gourl, String des, String hxID, String kfID) {
            EventTracker.track("客服_商品_Android", "", SaosBrowserActivity.this, true);
            // Sets up the support manager and passes it the IM id before the chat screen opens.
            KeFuManager.init(SaosBrowserActivity.this);
            KeFuManager.getInstance().setHxId(hxID);
            // An empty customer service id is stored as "0", so the saved value is never empty,
            // while the raw value still goes into the intent.
            if (!TextUtils.isEmpty(kfID)) {
                PrefsWriter.getInstance(SaosBrowserActivity.this).put("kfID", kfID);
            } else {
                PrefsWriter.getInstance(SaosBrowserActivity.this).put("kfID", "0");
            }

            EventTracker.track("联系客服_网页_点击_Android", "IM号:" + hxID, SaosBrowserActivity.this, true);
            // The chat screen gets message_to 2, img_selected 0 and the product details passed in
            // from the page.
            Intent intent = new Intent();
            intent.putExtra("img_selected", 0);
            intent.putExtra("message_to", 2);
            intent.putExtra("price", price);
            intent.putExtra("firsturl", firsturl);
            intent.putExtra("gourl", gourl);
            intent.putExtra("des", des);
            intent.putExtra("ordernumber", ordernumber);
            intent.putExtra("hxID", hxID);
            intent.putExtra("kfID", kfID);
            intent.setClass(SaosBrowserActivity.this, IsHxLoginActivity.class);
            SaosBrowserActivity.this.startActivity(intent);

        }

    }

    /**
     * Returns null when the Base64 text is malformed (the exception is caught and printed) or when
     * BitmapFactory cannot recognize the bytes.
     */
    public Bitmap decodeBase64Image(String base64Image) {
        Bitmap bitmap = null;
        try {
            byte[] buff = Base64.decode(base64Image, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void initViews() {
        titleBarController = TitleBarHelper.create(this);
        topLayout = (RelativeLayout) findViewById(R.id.rel_top);
        searchEdit = (EditText) findViewById(R.id.edit_zs);
        scanButton = (TextView) findViewById(R.id.text_saosao);
        backButton = (TextView) findViewById(R.id.text_backs);

        // Reacts only to the keyboard's search action; other editor actions fall through to the
        // default handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    EventTracker.track("证书编号搜索_点击_Android", "", SaosBrowserActivity.this, true);
                    if (!TextUtils.isEmpty(searchEdit.getText())) {
                        // The stored prefix still has its JSON quotes, so they are cut off and the
                        // trimmed input is appended; a prefix answer "\"P\"" and the input " 123 "
                        // give P123. Setting "isGallerys" then blanks the next title.
                        String url = prefixUrl.substring(1, prefixUrl.length() - 1) + searchEdit.getText().toString().trim();
                        webView.loadUrl(url);
                        getIntent().putExtra("isGallerys", true);
                    }
                    hideInputMethod();
                }
                // Returning false lets the editor go on with its default handling after the
                // search.
                return false;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the camera is not granted yet, this tap only asks for permission with
                // request code 1 and starts no scan.
                if (ContextCompat.checkSelfPermission(SaosBrowserActivity.this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SaosBrowserActivity.this, new String[]{Manifest.permission.CAMERA}, 1);

                } else {
                    startScan();
                }
            }
        });
    }

    private void startScan() {
        EventTracker.track("扫描二维码_点击_Android", "", this, true);
        Intent intent = new Intent(this, CaptureActivity.class);
        // Request code 0 is the one onActivityResult checks for scan results.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存webview状态
        webView.saveState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the scan request (code 0) is handled; other results are
        // ignored.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            webView.saveActivityResult(requestCode, resultCode, data);
            /**处理扫描结果**/
            if (RESULT_OK == resultCode) {
                if (data == null) {
                    return;
                }
                if (data != null) {
                    // The capture screen returns the decoded text under "codedContent"; an empty
                    // or missing value shows the invalid-code toast.
                    scannedCode = data.getStringExtra("codedContent");
                    Bitmap bitmap = data.getParcelableExtra("codedBitmap");
                    if (TextUtils.isEmpty(scannedCode)) {
                        Toast.makeText(this, "无效的二维码", Toast.LENGTH_SHORT).show();
                    } else {
                        String target = scannedCode.substring(0, 1).equals("h") ? scannedCode : scannedCode.substring(1, scannedCode.length());
                        // The target is loaded only when it starts at one of the http or https
                        // bases from AppConfig.host; anything else shows the invalid-code toast.
                        if (isTrustedUrl(target, AppConfig.host("http://app-one.example")) || isTrustedUrl(target, AppConfig.host("http://app-two.example"))
                                || isTrustedUrl(target, AppConfig.host("https://app-one.example")) || isTrustedUrl(target, AppConfig.host("https://app-two.example"))) {
                            if (scannedCode.substring(0, 1).equals("h")) {
                                webView.loadUrl(scannedCode);
                            } else {
                                String code = scannedCode.substring(1, scannedCode.length());
                                webView.loadUrl(code);
                            }
                            // Marks this load as started by the screen itself, so the next page
                            // title is shown blank.
                            getIntent().putExtra("isGallerys", true);
                        } else {
                            Toast.makeText(this, "无效的二维码", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        }
    }

    private boolean isTrustedUrl(String url, String base) {
        if (TextUtils.isEmpty(base) || !url.startsWith(base)) {
            return false;
        }
        if (url.length() == base.length() || base.endsWith("/")) {
            return true;
        }
        char c = url.charAt(base.length());
        return c == '/' || c == '?' || c == '#';
    }

    private void showShareMenu() {
        // Builds the one-tap share menu without the WeChat favorites target, and fills the
        // parameters only once a platform is picked.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.addHiddenPlatform(WechatFavorite.NAME);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

                paramsToShare.setTitle(shareTitle);
                paramsToShare.setText(shareText);
                paramsToShare.setImageUrl(shareImageUrl);
                paramsToShare.setSite(getString(R.string.app_name));
                paramsToShare.setSiteUrl(shareUrl);
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                String name = platform.getName();
                // QQ and QZone link through the title URL, the two WeChat targets through the URL,
                // and Weibo gets only the common fields set above.
                if (QQ.NAME.equals(name) || QZone.NAME.equals(name)) {
                    paramsToShare.setTitleUrl(shareUrl);
                } else if (SinaWeibo.NAME.equals(name)) {

                } else if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
                    paramsToShare.setUrl(shareUrl);
                }
            }
        });
        oks.show(this);
    }

    /**
     * The page path must already have a query string, because "&uid=" is appended;
     * "pages/item?id=5" with uid 7 becomes "pages/item?id=5&uid=7" for both the URL and the
     * mini-program path.
     */
    private void shareWxMiniProgram(String title, String description, String page, String image,String isTest) {
        Platform.ShareParams paramsToShare = new Platform.ShareParams();
        paramsToShare.setTitle(title);
        paramsToShare.setText(description);
        paramsToShare.setUrl(page + "&uid=" + MyApp.get_id());
        // The image URL is set only when one was given, so a null image leaves the parameter
        // unset.
        if (image != null) {
            paramsToShare.setImageUrl(image);
        }
        paramsToShare.setWxPath(page + "&uid=" + MyApp.get_id());
        paramsToShare.setWxUserName(AppConfig.WX_MINI_PROGRAM_USER_NAME);
        // 小程序分享
        paramsToShare.setShareType(Platform.SHARE_WXMINIPROGRAM);
        paramsToShare.setWxMiniProgramType(0);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // Success and failure show a toast, and cancelling shows nothing.
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                Toast.makeText(SaosBrowserActivity.this, "分享成功!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

                Toast.makeText(SaosBrowserActivity.this, "分享失败!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        wechat.share(paramsToShare);

    }

    /**
     * Form 1 and form 2 choose which analytics event name is logged; any other value logs none but
     * still runs the login check and the navigation.
     */
    public void startAppraisalPublish(int form) {
        if (MyApp.isLogined()) {
            if (form == 1) {
                MobclickAgent.onEvent(this, "appraisalPost_login");
            } else if (form == 2) {
                MobclickAgent.onEvent(this, "appraisalPostWeb_login");
            }
            EventTracker.track("立即鉴定_点击_Android", "", this, true);
            Intent intent = new Intent(this, PublishActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_bottom, R.anim.activity_out);
        } else {
            if (form == 1) {
                MobclickAgent.onEvent(this, " appraisalPost_unlogin");
            } else if (form == 2) {
                MobclickAgent.onEvent(this, " appraisalPostWeb_unlogin");
            }
            showLoginPrompt();
        }
    }

    /**
     * Same shape as startAppraisalPublish, but opens the estimate publish screen with the type
     * "Recovery".
     */
    public void startRecoveryPublish(int form) {
        if (MyApp.isLogined()) {
            if (form == 1) {
                MobclickAgent.onEvent(this, "recoverPost_login");
            } else if (form == 2) {
                MobclickAgent.onEvent(this, "recoveryPostWeb_login");
            }
            EventTracker.track("回收发布_点击_Android", "", this, true);
            Intent intent = new Intent(this, PublishGujiaActivity.class);
            intent.putExtra("PublishType", "Recovery");
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_bottom, R.anim.activity_out);
        } else {
            if (form == 1) {
                MobclickAgent.onEvent(this, "recoverPost_unlogin");
            } else if (form == 2) {
                MobclickAgent.onEvent(this, "recoveryPostWeb_unlogin");
            }
            showLoginPrompt();
        }
    }

    /**
     * Always sends the user to login and shows no dialog first.
     */
    public void showLoginPrompt() {
        AppUtil.gotoLogin(this);
    }


    // 分享
    private void shareToPlatform(String platformName, String title, String titleUrl, String description, String url, String img) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl);
        sp.setText(description);
        sp.setUrl(url);
        sp.setImageUrl(img);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform platform = ShareSDK.getPlatform(platformName);
        // 设置分享事件回调
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // 分享成功的回调
                Toast.makeText(SaosBrowserActivity.this, "分享成功!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // 分享失败的回调
                Toast.makeText(SaosBrowserActivity.this, "分享失败!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // 分享取消的回调
            }
        });
        // 执行分享
        platform.share(sp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the exit event (flag false) only when a page title was received, matching the
        // enter event from onReceivedTitle.
        if (pageTitle != null) {
            EventTracker.track(pageTitle + "-Android", pageUrl, SaosBrowserActivity.this, false);
        }
    }

}
