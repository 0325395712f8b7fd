package com.fenvenix.howmuch.Pro.Common.View;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tu.webview.ActivityResult;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RestoreWebView extends WebView {
    private boolean restored;
    private ActivityResult pendingResult;

    /**
     * Instantiates a new instance.
     *
     * @param context the context
     */
    public RestoreWebView(final Context context) {
        super(context);
        configureSettings();
    }

    /**
     * Constructs a new instance.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public RestoreWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        configureSettings();
    }

    /**
     * Constructs a new instance.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public RestoreWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        configureSettings();
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        super.onRestoreInstanceState(state);
        restored = true;
    }

    /**
     * Keeps the result of an activity if the view state was restored.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    public void saveActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (restored) {
            pendingResult = new ActivityResult(requestCode, resultCode, data);
        }
        restored = false;
    }

    /**
     * Callback invoked upon touch.
     *
     * @param event the motion event
     * @return True if event consumed, False otherwise
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        }
        return super.onTouchEvent(event);
    }

    private void configureSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE && this.isInEditMode()) {
            return;
        }

        final WebSettings settings = getSettings();

        // Don't save passwords
        settings.setSavePassword(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
            settings.setBlockNetworkImage(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            settings.setDatabaseEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
        }

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setAllowContentAccess(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            settings.setAllowFileAccess(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
        }

        settings.setUseWideViewPort(true);    //设置此属性，可任意比例缩放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            settings.setLoadWithOverviewMode(true);
        }
        settings.setSupportZoom(false); //设置是否支持缩放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            settings.setGeolocationEnabled(true);
        }

        settings.setSupportMultipleWindows(true);

        settings.setSaveFormData(true);

        allowLocalSchemes(this);

        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient());

    }

    public void allowLocalSchemes(WebView webView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection TryWithIdenticalCatches
            try {
                //Get the mWebViewCore field (WebViewCore object)
                Field mWebViewCoreField = webView.getClass().getDeclaredField("mWebViewCore");
                mWebViewCoreField.setAccessible(true);
                Object mWebViewCoreObject = mWebViewCoreField.get(webView);

                //Get the nativeRegisterURLSchemeAsLocal method
                Method mNativeRegisterURLSchemeAsLocal = mWebViewCoreObject.getClass().getDeclaredMethod("nativeRegisterURLSchemeAsLocal", String.class);
                mNativeRegisterURLSchemeAsLocal.setAccessible(true);

                //Register http and https as local schemes on the mWebViewCore object
                mNativeRegisterURLSchemeAsLocal.invoke(mWebViewCoreObject, "http");
                mNativeRegisterURLSchemeAsLocal.invoke(mWebViewCoreObject, "https");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //On Jelly Bean or newer keep universal access from file URLs off
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
    }
}
