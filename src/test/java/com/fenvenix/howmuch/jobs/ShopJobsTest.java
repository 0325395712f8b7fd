package com.fenvenix.howmuch.jobs;

import static com.fenvenix.howmuch.jobs.BrowseJobsTest.assertStarts;
import static com.fenvenix.howmuch.jobs.BrowseJobsTest.call;
import static com.fenvenix.howmuch.jobs.BrowseJobsTest.fetch;
import static com.fenvenix.howmuch.jobs.BrowseJobsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;

import com.fenvenix.howmuch.AddNew.Fragment.GoodFoodFragment;
import com.fenvenix.howmuch.Common.Views.Zbar.zbar.CaptureActivity;
import com.fenvenix.howmuch.Pro.Discovery.View.SaosBrowserActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailNewActivity;
import com.fenvenix.howmuch.Pro.Mine.View.CreatePreOrderActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.ServerTestBase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The good-stuff shop page, its goods browser, the certificate search and the QR scan. */
@Config(shadows = ShopJobsTest.PageScriptWebView.class)
public class ShopJobsTest extends ServerTestBase {

    @Before
    public void loggedIn() {
        BrowseJobsTest.login();
    }

    @Test
    public void shopPageBuysOpensItemsAndTheCertificateIsFoundBySearchAndScan() throws Exception {
        GoodFoodFragment shop = tab(2, GoodFoodFragment.class);
        assertEquals(server.url() + "/h5/goodfood.html", shadowOf(shop.webView).getLastLoadedUrl());
        Activity host = shop.getActivity();
        Object bridge = shadowOf(shop.webView).getJavascriptInterface("AndroidWebView");
        assertEquals(1, assertStarts(host, CreatePreOrderActivity.class, bridge, "shopingPurchase", 1).getIntExtra("itemIds", 0));
        assertEquals(1, assertStarts(host, DetailNewActivity.class, bridge, "appraisalDetail", "1").getIntExtra("aId", 0));
        // Taobao links: to the browser while Taobao isn't installed, to Taobao once it is
        call(bridge, "jumpToTaoBao", "taobao://item.taobao.com/item.htm?id=5566");
        assertEquals("http://item.taobao.com/item.htm?id=5566", nextStarted(host).getDataString());
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        shadowOf(host.getPackageManager()).installPackage(taobao);
        call(bridge, "jumpToTaoBao", "https://item.taobao.com/item.htm?id=5566");
        assertEquals("taobao://item.taobao.com/item.htm?id=5566", nextStarted(host).getDataString());

        shadowOf(shop.webView).getWebViewClient().shouldOverrideUrlLoading(shop.webView, server.url() + "/pages/goods?id=2");
        Intent goods = nextStarted(host);
        assertEquals(SaosBrowserActivity.class.getName(), goods.getComponent().getClassName());
        SaosBrowserActivity saos = Robolectric.buildActivity(SaosBrowserActivity.class, goods).setup().get();
        WebView web = (WebView) saos.findViewById(R.id.webview);
        assertEquals(server.url() + "/pages/goods?id=2", shadowOf(web).getLastLoadedUrl());
        assertEquals(2, assertStarts(saos, CreatePreOrderActivity.class,
                shadowOf(web).getJavascriptInterface("AndroidWebView"), "shopingPurchase", 2).getIntExtra("itemIds", 0));

        // The page finishes loading: it has the certificate bar, whose search looks the number up.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.url() + "/pages/goods?id=2");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, saos.findViewById(R.id.rel_top).getVisibility());
        EditText number = (EditText) saos.findViewById(R.id.edit_zs);
        number.setText("2");
        number.onEditorAction(3);
        assertEquals(server.url() + "/pages/certificate?no=2", shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("劳力士绿水鬼"));

        // The scan: the camera sees the certificate's QR code.
        shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.CAMERA);
        saos.findViewById(R.id.text_saosao).performClick();
        Intent scan = shadowOf(saos).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        String code = server.url() + "/pages/certificate?no=1";
        // Frames come until one is read, as from a camera: zxing misreads a few codes at some sizes and error levels.
        Camera.Size size = capturedCamera(capture).getParameters().getPreviewSize();
        for (int part = 1; part <= 2 && !capture.isFinishing(); part++) {
            for (ErrorCorrectionLevel level : ErrorCorrectionLevel.values()) {
                if (!capture.isFinishing()) {
                    shadowOf(capturedCamera(capture)).invokePreviewCallback(qrFrame(code, size, level, part));
                }
            }
        }
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(code, result.getStringExtra("codedContent"));
        shadowOf(saos).receiveResult(scan, Activity.RESULT_OK, result);
        assertEquals(code, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aCodeOfAnotherHostIsRefused() throws Exception {
        Intent certificate = new Intent().putExtra("url", server.url() + "/pages/certificate");
        SaosBrowserActivity saos = Robolectric.buildActivity(SaosBrowserActivity.class, certificate).setup().get();
        shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.CAMERA);
        saos.findViewById(R.id.text_saosao).performClick();
        shadowOf(saos).receiveResult(shadowOf(saos).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("codedContent", "http://elsewhere.example/pages/certificate?no=1"));
        assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(server.url() + "/pages/certificate", shadowOf((WebView) saos.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private static Camera capturedCamera(CaptureActivity capture) throws Exception {
        java.lang.reflect.Field f = CaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(capture);
    }

    /** A camera preview frame (NV21: the luminance plane, then grey chroma) showing the QR code over 1/part of its height. */
    private static byte[] qrFrame(String text, Camera.Size size, ErrorCorrectionLevel level, int part) throws Exception {
        int side = Math.min(size.width, size.height) / part;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                java.util.Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, level));
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xff);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                frame[y * size.width + x] = matrix.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        return frame;
    }

    /**
     * The page's script engine for evaluateJavascript: runs "javascript:NAME()" against the loaded page's
     * {@code function NAME(){return '…';}} and hands the value back quoted, as a WebView does.
     */
    @Implements(WebView.class)
    public static class PageScriptWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            Matcher call = Pattern.compile("javascript:(\\w+)\\(\\)").matcher(script);
            if (callback == null || !call.matches() || getLastLoadedUrl() == null) {
                return;
            }
            try {
                Matcher fn = Pattern.compile("function " + call.group(1) + "\\(\\)\\{return '([^']*)';\\}").matcher(fetch(getLastLoadedUrl()));
                callback.onReceiveValue(fn.find() ? "\"" + fn.group(1) + "\"" : "null");
            } catch (Exception e) {
                callback.onReceiveValue("null");
            }
        }
    }
}
