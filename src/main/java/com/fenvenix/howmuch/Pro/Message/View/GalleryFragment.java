/*
 * Shows the gallery web page (ApiUrls.productIndexUrl) in an X5WebView under the title "图库", with
 * the current user's uid sent as a request header. initViews binds the refresh button and progress
 * bar, then configures the web view, then loads the page. The shared webViewClient opens any link
 * that leaves the index page in DiscoveryBrowserActivity and shows the refresh button when a load
 * fails. The shared webChromeClient drives the progress bar. Two taps on this fragment's tab
 * within 200 ms reload the page.
 */
package com.fenvenix.howmuch.Pro.Message.View;

import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;
import com.fenvenix.howmuch.Common.Views.MainNavigateTabBar;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseFragment;
import com.fenvenix.howmuch.Pro.Common.View.X5WebView;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryBrowserActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.ApiUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:产品Fragment
 */
public class GalleryFragment extends BaseFragment implements View.OnClickListener,MainNavigateTabBar.MainNavigateBarItemClickListenr {

    public Button refreshButton;
    public X5WebView webView;
    private ProgressBar progressBar;
    public WebSettings webSettings;
    /**
     * The index page address. shouldOverrideUrlLoading compares every navigation against it by
     * exact string match, so only this exact URL stays inside the fragment.
     */
    public String url= ApiUrls.productIndexUrl;
    /**
     * Time of the previous tab tap, in milliseconds. It starts at 0, so the first tap after
     * creation never reloads.
     */
    private long lastClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_discovery;
    }

    @Override
    protected void initViews(View rootView) {
        setupTitleBar(rootView);//设置标题栏
        // Must run before loading, because the client callbacks write to refreshButton and
        // progressBar as soon as the page starts loading.
        bindRefreshViews(rootView);//绑定刷新页面相关视图
        setupWebView(rootView);//设置WebView各种属性
        loadPageWithUid();//加载页面
    }

    /**
     * 设置各种属性
     * @param rootView
     */
    private void setupWebView(View rootView) {
        webView=(X5WebView) rootView.findViewById(R.id.webview);
        //界面消失滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Any exception from the listener setup or from the extension call is printed and skipped,
        // so the settings below are still applied.
        try {
            webView.setOnScrollChangeListener(new X5WebView.OnScrollChangeListener() {
                @Override
                public void onScrolledToTop(int currentT, int oldT, int currentB, int oldB) {

                }

                @Override
                public void onScrolledUp(int range, int currentT, int oldT, int currentB) {

                }

                @Override
                public void onScrolledDown(int range, int currentT, int oldT, int currentB) {

                }
            });
            if (webView != null) {
                webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webSettings=webView.getSettings();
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
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Keeps the default user agent and appends ";HowMuchApp" to it, for example "<default
        // agent>;HowMuchApp".
        String userAgent=webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgent+";HowMuchApp");
        // The strict greater-than applies the mixed content setting only on API levels above 21.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //设置网页加载进度条
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only while the page has history, so the host can handle back on
                // the first page. Both the down and up events return true, but only ACTION_DOWN
                // calls goBack, so one press steps back exactly once.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {//表示按返回键
                        //设置返回
                        if (event.getAction() == KeyEvent.ACTION_DOWN) webView.goBack();//后退
                        return true;    //已处理
                    }
                }
                return false;
            }
        });

    }

    private void bindRefreshViews(View rootView) {
        refreshButton=(Button) rootView.findViewById(R.id.refresh);
        progressBar=(ProgressBar) rootView.findViewById(R.id.seekbar);
        refreshButton.setOnClickListener(this);
    }

    /**
     * uid加入headers
     */
    private void loadPageWithUid() {
        // The uid header is attached only to this first load. Later requests get it through
        // shouldInterceptRequest.
        Map<String,String>map=new HashMap<>();
        map.put("uid", String.valueOf(MyApp.get_id()));
        webView.loadUrl(url,map);
    }

    /**
     * 设置顶部标题栏
     * @param view
     */
    private void setupTitleBar(View view){
        TitleBarHelper.create(view.findViewById(R.id.titlebar)).setTitle("图库");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.refresh://刷新
                webView.reload();//刷新
                // The button is hidden on every reload. onReceivedError shows it again if the
                // reload fails.
                refreshButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void click() {
        long currentTime= System.currentTimeMillis();
        // Taps at 1000 and 1150 ms differ by 150, so the page reloads and an analytics event is
        // sent. Taps at 1000 and 1300 ms do nothing. lastClickTime is updated on every tap, so
        // three quick taps reload twice.
        if(currentTime-lastClickTime<200){
            webView.reload();//刷新
            MobclickAgent.onEvent(getActivity(), "productClick");
        }
        lastClickTime=currentTime;
    }
    public WebViewClient webViewClient=new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //如果是在产品首页继续加载URL
            if(url!=null&&!GalleryFragment.this.url.equals(url)){
                // Any non-null URL other than the index, including one that differs only by a
                // query or a trailing slash, is handed to DiscoveryBrowserActivity with
                // isGallery=true. Returning true stops the web view from navigating there itself.
                // When the fragment has no activity, the web view falls back to default handling.
                MobclickAgent.onEvent(getActivity(), "productDetailClick");
                //跳转新的页面
                if(getActivity()==null)return super.shouldOverrideUrlLoading(view, url);
                Intent intent=new Intent(getActivity(), DiscoveryBrowserActivity.class);
                intent.putExtra("isGallery",true);
                intent.putExtra("url",url);
                startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Writes the current uid into the request's header map and then lets the default
            // handling proceed.
            request.getRequestHeaders().put("uid", String.valueOf(MyApp.get_id()));
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            // Any load error makes the refresh button visible. Clicking it reloads and hides the
            // button again.
            refreshButton.setVisibility(View.VISIBLE);
        }
    };
    public WebChromeClient webChromeClient=new WebChromeClient(){

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Progress above 50 counts as finished: the bar is set to 100 and hidden 200 ms later.
            // Lower progress makes a hidden bar visible again.
            if(newProgress>50){
                progressBar.setProgress(100);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                },200);
            }else{
                if(progressBar.getVisibility()==View.GONE){
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            // Raises low values to 10 before the final setProgress and the super call. For
            // example, 5 shows 10 and 30 shows 30. For 80, the 100 set above is replaced by 80
            // before the delayed hide.
            if(newProgress<10)newProgress=10;
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
        }
    };

    @Override
    public void onResume() {
        // Sends the analytics event each time the fragment resumes, before the base class runs.
        MobclickAgent.onEvent(getActivity(), "productClick");
        super.onResume();
    }
}
