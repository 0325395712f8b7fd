package com.fenvenix.howmuch.AddNew.Fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseFragment;
import com.fenvenix.howmuch.Pro.Common.View.HomeActivity;
import com.fenvenix.howmuch.Pro.Common.View.PublishGujiaActivity;
import com.fenvenix.howmuch.Pro.Common.View.SearchBrowserActivity;
import com.fenvenix.howmuch.Pro.Discovery.View.SaosBrowserActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailNewActivity;
import com.fenvenix.howmuch.Pro.Home.View.MessageActivity;
import com.fenvenix.howmuch.Pro.Mine.View.CreatePreOrderActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConfig;
import com.fenvenix.howmuch.config.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class GoodFoodFragment extends BaseFragment implements View.OnClickListener{
    public Button refreshButton;
    public WebView webView;
    public  String homeUrl =AppConstants.GOOD_FOOD_URL;
    public WebSettings webSettings;
    private String pageTitle;
    private String pageUrl;
    private ProgressBar progressBar;
    @Override
    protected int getLayoutId() {
        return R.layout.gc_frament;
    }

    @Override
    protected void initViews(View view) {
        initTitleBar(view);
        initRefreshViews(view);
        initWebView(view);

        Map<String, String> hearderMap = new HashMap<>();
        hearderMap.put("uid", String.valueOf(MyApp.get_id()));
        webView.loadUrl(homeUrl,hearderMap);
    }
    private void initRefreshViews(View view){
        refreshButton = (Button) view.findViewById(R.id.refresh);
        progressBar= (ProgressBar) view.findViewById(R.id.seekbar);
        refreshButton.setOnClickListener(this);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar(View view) {
        TitleBarHelper.with(view.findViewById(R.id.titlebar)).setTitle("好物");

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageTitle != null) {
            EventTracker.track(pageTitle + "-Android", pageUrl, getActivity(),false);
        }
    }

    private class JsBridge {
        private Context context;
        public JsBridge(Context context) {
            this.context = context;
        }
        @JavascriptInterface
        public void showInfoFromJs(String str) {

        }
        @JavascriptInterface
        public void shareToWxMiniprogram(String title, String des, String path, String imgUrl, String userName) {
            GoodFoodFragment.this.shareMiniProgram(title, des, path, imgUrl, userName);
        }
        @JavascriptInterface
        public void jumpToTaoBao(String url) {
            Boolean isInstalled=AppUtil.isAppInstalled(getActivity(),"com.taobao.taobao");
            try {
                if (isInstalled) {
                    if(url.substring(0,5).equals("https")){
                        url="taobao"+url.substring(5);
                    }else if(url.substring(0,4).equals("http")){
                        url="taobao"+url.substring(4);
                    }
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    if(url.substring(0,6).equals("taobao")){
                        url="http"+url.substring(6);
                        intent.setData(Uri.parse(url));
                    }else{
                        intent.setData(Uri.parse(url));
                    }
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void startAppraisal() {//开始鉴定
            EventTracker.track("发布鉴定_网页_点击_Android", "", getActivity(),true);
            MobclickAgent.onEvent(getActivity(),"首页点击我要鉴定");
            ((HomeActivity)getActivity()).openAppraisal(2);
        }
        @JavascriptInterface
        public void startEvaluation() {
            EventTracker.track("竞价回收_网页_点击_Android", "", getActivity(),true);
            MobclickAgent.onEvent(getActivity(),"首页点击快速估价");
            ((HomeActivity)getActivity()).openEvaluation(2);
        }
        @JavascriptInterface
        public void startRecovery() {
            MobclickAgent.onEvent(getActivity(),"首页点击闲置回收");
            ((HomeActivity)getActivity()).openRecovery(2);
        }
        @JavascriptInterface
        public void startRecoveryWithCid(int clsId, String clsName, boolean isRecover) {//开始回收
            if(MyApp.isLogined()) {
                EventTracker.track( "回收发布_点击_Android" , "", getActivity(),true);
                Intent publishIntent = new Intent(getContext(), PublishGujiaActivity.class);
                publishIntent.putExtra("clsId", clsId);
                publishIntent.putExtra("clsName", clsName);
                startActivity(publishIntent);
            }else {
                AppUtil.gotoLogin(getContext());
            }
        }
        @JavascriptInterface
        public void popSearch() {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
            Intent intent = new Intent(getActivity(), SearchBrowserActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
        }

        @JavascriptInterface
        public void messageList() {
            startActivity(new Intent(getContext(), MessageActivity.class));
        }

        @JavascriptInterface
        public void appraisalMore() {//点击更多鉴定数据
            ((HomeActivity)getActivity()).switchToTab(0);
        }
        @JavascriptInterface
        public void appraisalDetail(String aId) {
            Intent intent=new Intent(getActivity(), DetailNewActivity.class);
            intent.putExtra("aId", Integer.parseInt(aId));
            startActivity(intent);
        }
        @JavascriptInterface
        public void shareToWxFriends(String title,String desc,String url, String imgUrl) {//分享给微信好友
            shareWebPage(Wechat.NAME,title,url,desc,url,imgUrl);
        }

        @JavascriptInterface
        public void shareToWxFriendsCycle(String title,String desc,String url, String imgUrl) {//分享到微信朋友圈
            shareWebPage(WechatMoments.NAME,title,url,desc,url,imgUrl);
        }

        @JavascriptInterface
        public void shopingPurchase(int gId){//立即购买
            Intent intent = new Intent(getActivity(), CreatePreOrderActivity.class);
            intent.putExtra("itemIds", gId);
            startActivity(intent);
        }
        @JavascriptInterface
        public void JsToLogin() {
        }
    }
    /**
     * 初始化WebView
     */
    private void initWebView(View view) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        webView = (WebView) view.findViewById(R.id.webview);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块

        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放

        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(false); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件

        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭webview中缓存
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        String ua = webSettings.getUserAgentString() + ";HowMuchApp";

        webSettings.setUserAgentString(ua);
        webView.addJavascriptInterface(new JsBridge(getActivity()),"AndroidWebView");
        if (Build.VERSION.SDK_INT > 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if ((i == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        webView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });

    }

    private void shareMiniProgram(String title, String des, String path, String imgUrl, String userName) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(des);
        sp.setUrl(path+"$uid="+MyApp.get_id());
        if(imgUrl!=null){
            sp.setImageUrl(imgUrl);
        }
        sp.setWxPath(path+"&uid="+MyApp.get_id());
        sp.setWxUserName(AppConfig.WX_MINI_PROGRAM_USER_NAME);
        sp.setShareType(Platform.SHARE_WXMINIPROGRAM);
        sp.setWxMiniProgramType(0);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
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
        wechat.share(sp);
    }

    private void shareWebPage(String name, String title, String titleUrl,String text, String url,String imgUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl);
        sp.setText(text);
        sp.setUrl(url);
        sp.setImageUrl(imgUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform sharePlatform = ShareSDK.getPlatform(name);//Wechat.NAME WechatMoments
        sharePlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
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
        sharePlatform.share(sp);
    }


    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            if (getActivity() == null) return true;
            try{
                Intent intent = new Intent(getActivity(), SaosBrowserActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url){
            // html加载完成之后，注入JS如果需要的话，方法同android通信
            super.onPageFinished(view, url);
            // 获取剪切板管理器
            try{
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData cd = clipboard.getPrimaryClip();
                if (cd != null) {
                    ClipData.Item item = cd.getItemAt(0);
                    if (item != null) {

                        String val = item.getText().toString();
                        val = val.replace("\r","").replace("\n","");
                        // 转义后再放入JS字符串字面量
                        val = val.replace("\\","\\\\").replace("'","\\'");
                        webView.loadUrl("javascript:isGetPasteString('"+val+"')");

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            refreshButton.setVisibility(View.VISIBLE);
        }
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            request.getRequestHeaders().put("uid",String.valueOf(MyApp.get_id()));
            return super.shouldInterceptRequest(view, request);

        }

    };
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress>50){
                progressBar.setProgress(100);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 200);
            }else if(progressBar.getVisibility() == View.GONE){
                progressBar.setVisibility(View.VISIBLE);
            }

            if(newProgress<10){
                newProgress=10;
            }
            progressBar.setProgress(newProgress);

            super.onProgressChanged(view, newProgress);
        }


        @Override
        public boolean onJsAlert(final WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(null, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            return super.onConsoleMessage(message);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            pageTitle = title;
            pageUrl = view.getUrl();
            EventTracker.track(title + "-Android", view.getUrl(), getActivity(),true);

        }
        View customView;
        CustomViewCallback customViewCallback;
        View placeholderView;
        @Override
        public void onHideCustomView() {
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }

            if (customView != null) {

                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(placeholderView);

            }
        }
    };



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.refresh:
                webView.reload();
                refreshButton.setVisibility(View.GONE);
                break;
        }

    }
}
