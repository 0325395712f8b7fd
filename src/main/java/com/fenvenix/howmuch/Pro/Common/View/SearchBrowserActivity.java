/*
 * Shows a search box above an X5 web view. The view first loads the search-history page with a
 * "uid" header, then loads result pages built from a fixed prefix plus the URL-encoded keyword. A
 * search can start from the keyboard's search key, from the button when its label reads "搜索", or
 * from page script calling popSearch through the bridge registered as "AndroidWebView". The button
 * label doubles as state: non-empty input makes it a search button, and empty input makes it a
 * cancel button that leaves the screen with a fade. initView runs initWebView before the first
 * load so that settings, clients and the bridge are already in place.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.ApiUrls;

import java.util.HashMap;
import java.util.Map;

public class SearchBrowserActivity extends BaseActivity implements View.OnClickListener {
    public X5WebView webView;
    private TextView searchButton;
    private EditText searchInput;
    /**
     * The keyword is appended directly after this prefix once Uri.encode has escaped it, so a
     * keyword "a b" becomes "a%20b" at the end of the URL.
     */
    private String searchUrlPrefix = ApiUrls.searchResultUrl;   // 搜索的前部分 url
    private String homeUrl = ApiUrls.searchHistoryUrl;

    public WebSettings webSettings;

    public WebViewClient webViewClient = new WebViewClient() {};
    private class JsBridge {
        private Context context;
        public JsBridge(Context context){
            this.context = context;
        }
        @JavascriptInterface
        public void popSearch(final String keyword){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Setting the text fires the TextWatcher first, so a non-empty keyword
                    // switches the button label to "搜索" before the page loads.
                    searchInput.setText(keyword);
                    webView.loadUrl(searchUrlPrefix + Uri.encode(keyword));
                }
            });
        }
    }

    public WebChromeClient webChromeClient = new WebChromeClient() {};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_searchbrowser;
    }

    @Override
    protected void initView() {
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchInput = (EditText) findViewById(R.id.et_search);
        webView = (X5WebView) findViewById(R.id.webview);

        searchButton.setOnClickListener(this);
        // Only onTextChanged acts: the label is derived from whether the input is empty, and
        // onClick later reads that label to decide between searching and leaving.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    searchButton.setText("搜索");
                } else {
                    searchButton.setText("取消");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){        //键盘搜索键
                    webView.loadUrl(searchUrlPrefix + Uri.encode(searchInput.getText().toString()));
                    hideKeyboard();
                }
                // Returning false leaves the editor's default handling in place, even after a
                // search was started.
                return false;
            }
        });

        initWebView();                                // 初始化 WebView
        // The uid header goes only with this first history request; the result-page loads
        // elsewhere pass no headers.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("uid",String.valueOf(MyApp.get_id()));
        webView.loadUrl(homeUrl,headers);
    }

    private void initWebView(){
        webView = (X5WebView) findViewById(R.id.webview);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webView.setVerticalScrollBarEnabled(false);//垂直不显示小方块
        // Any exception from the scroll listener or the X5 extension is printed and swallowed, so
        // the settings below are still applied.
        try{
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
            if (webView != null){
                webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);   // 拖动条不渐隐
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // No cache is used, so every load, including back navigation, fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置自定义UA
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";HowMuchApp");

        // Mixed content mode is set only on SDK versions above 21, meaning 22 and later.
        if (Build.VERSION.SDK_INT > 21) {
            webSettings .setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // Page script must call window.AndroidWebView.popSearch(keyword) to reach the bridge.
        webView.addJavascriptInterface(new JsBridge(this), "AndroidWebView");

        webView.setOnKeyListener(new View.OnKeyListener() { // Webview 点击返回
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While the page has history, Back is consumed on both key down and key up but
                // navigates only on ACTION_DOWN, so one press goes back one page; with no history
                // it returns false and the activity handles Back.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            webView.goBack(); //goback()表示返回WebView的上一页面
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_search:
                // The two label checks are exclusive because nothing in between changes the label,
                // so one tap either searches or leaves.
                if("搜索".equals(searchButton.getText().toString())){    // 搜索
                    webView.loadUrl(searchUrlPrefix + Uri.encode(searchInput.getText().toString()));
                    hideKeyboard();     // 关闭 键盘
                }
                if("取消".equals(searchButton.getText().toString())){
                    onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A fade animation replaces the default close transition; the cancel button also uses this
        // path.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
