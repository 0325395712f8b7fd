/*
 * WebView subclass that configures its own settings in every constructor and notes when the
 * framework restores its saved state. initSettings turns on JavaScript, storage, caching, file and
 * content access and wide-viewport layout. It turns off zoom and password saving, and on Lollipop
 * and later mixed content. It then calls registerLocalSchemes and installs default chrome and view
 * clients. Each touch-down also replays the current scroll position through onScrollChanged.
 */
package com.tu.webview;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 *
 * 用于恢复视图状态
 */
public class RestoreWebView extends WebView {

    /**
     * Becomes true once onRestoreInstanceState has run and is never reset.
     */
    private boolean restored;

    public RestoreWebView(Context context) {
        super(context);
        initSettings();
    }

    public RestoreWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public RestoreWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        restored = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //强制更新状态
                onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
                break;
        }
        return super.onTouchEvent(event);
    }

    private void initSettings() {
        // In a layout editor preview the settings are left alone; isInEditMode exists from Cupcake
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE && isInEditMode()) {
            return;
        }

        WebSettings webSettings = this.getSettings();

        webSettings.setSavePassword(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);//自动加载图片
        } else {
            webSettings.setLoadsImagesAutomatically(false);
            webSettings.setBlockNetworkImage(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages loaded over HTTPS cannot load HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webSettings.setJavaScriptEnabled(true);
        // Lets scripts open new windows; with setSupportMultipleWindows(true) below, such requests
        // go to the WebChromeClient's onCreateWindow.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            webSettings.setDatabaseEnabled(true);//开启数据库
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setAllowContentAccess(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            webSettings.setAllowFileAccess(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);//不允许通过file（即文件）url加载的 Javascript 读取其他的本地文件,Android 4.1前默认允许，4.1+默认禁止
        }
        // Honours the page's viewport meta tag instead of a fixed layout width.
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            webSettings.setLoadWithOverviewMode(true);//缩放至屏幕宽度，可以看到所有内容
        }
        webSettings.setSupportZoom(false);//是否可以进行缩放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);//设置缩放工具是否可用
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            webSettings.setGeolocationEnabled(true);//支持定位
        }

        //多窗口模式
        webSettings.setSupportMultipleWindows(true);

        webSettings.setSaveFormData(true);

        registerLocalSchemes(this);
        setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps followed links inside this view instead of handing them to
        // another app.
        setWebViewClient(new WebViewClient());
    }

    public void registerLocalSchemes(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //修改Assets文件目录下 HTML JS Ajax本地请求权限
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            //利用反射机制去修改用户的设置
            try {
                // Before Jelly Bean the private mWebViewCore field is read, and its
                // nativeRegisterURLSchemeAsLocal method is called for "http" and "https". If the
                // field or method is absent, the exception is printed and nothing changes.
                Field field = webView.getClass().getDeclaredField("mWebViewCore");
                field.setAccessible(true);
                Object webviewCore = field.get(webView);
                Method method = webviewCore.getClass().getDeclaredMethod("nativeRegisterURLSchemeAsLocal",
                        String.class);
                method.setAccessible(true);
                method.invoke(webviewCore, "http");
                method.invoke(webviewCore, "https");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
