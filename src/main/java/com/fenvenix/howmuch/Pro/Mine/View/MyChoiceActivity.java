/*
 * Shows two appraisal services, a platform service priced by the ChargeSettingTypeFree setting and
 * a chief service priced by ChargeSettingTypeUrgent, and lets the user pick one. On start it reads
 * the order extras from the launching intent and fires four independent OkHttp requests: two for
 * banner images and two for the prices. Each response is parsed on the callback thread and handed
 * to the shared handler as a message, so every view change happens in handleMessage. Choosing a
 * service, or a browser result that names one, opens ChoiceZFActivity with request code 12. This
 * screen then finishes with that screen's result code 10086 or 10087 and leaves every other
 * outcome to the user.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Bean.Common.MyBannerImgBean;
import com.fenvenix.howmuch.Bean.Common.UrgentPriceBean;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.config.AppConstants;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Discovery.View.MyScoreBrowserActivity;
import com.fenvenix.howmuch.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class MyChoiceActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvOldPrice, tvNewPrice, tvOldPriceSx, tvNewPriceSx, tvCopy;
    private LinearLayout ptLayout, sxLayout;
    /**
     * referId, type and orderNo come from the launching intent and are forwarded unchanged to
     * ChoiceZFActivity; cover is only forwarded to the banner browser.
     */
    private String referId, type, orderNo, cover;
    /**
     * Both flags are false when the launching intent lacks them, and both are forwarded as they
     * are.
     */
    private boolean shouldPay, isMycome;
    /**
     * Forwarded to MyScoreBrowserActivity; 0 when the launching intent has no "aId".
     */
    private int aId;
    /**
     * When null, neither the open nor the close tracking event is sent.
     */
    private String tjName;
    private ImageView imgOne, imgTwo;
    @Override
    protected int getLayoutId() {
        return R.layout.mychoice_activity;
    }
    @Override
    public void onClick(View v) {
        // The three clickable views (copy text, platform row, chief row) all share this listener.
        switch (v.getId()) {
            case R.id.text_copy:
                //获取剪贴板管理器
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Reads "WX" from the default preferences; the getString default makes wx null
                // when nothing was stored, and the toast shows either way.
                SharedPreferences SP = PrefsUtil.getDefaultPrefs(this);
                String wx = SP.getString("WX", null);
                clipboard.setText(wx);
                Toast.makeText(this, "微信号已复制到剪贴板。", Toast.LENGTH_LONG).show();
                break;
            case R.id.lin_pt:
                // Tracked with true here; the close event for this screen uses false in onDestroy.
                EventTracker.track("平台鉴定_点击_Android", "", this, true);
                // Both rows send the same extras and differ only in isJD, which names the charge
                // setting whose price the row displays.
                Intent intent = new Intent(MyChoiceActivity.this, ChoiceZFActivity.class);
                intent.putExtra("referID", referId);
                intent.putExtra("type", type);
                intent.putExtra("orderNO", orderNo);
                intent.putExtra("shouldPay", shouldPay);

                intent.putExtra("isMycome", isMycome);
                intent.putExtra("isJD", "ChargeSettingTypeFree");
                intent.putExtra("tjname", tjName);
                // Request code 12 routes the payment screen's result to onActivityResult, which
                // may finish this screen.
                startActivityForResult(intent, 12);

                break;
            case R.id.lin_sx:
                EventTracker.track("首席鉴定_点击_Android", "", this, true);
                Intent intent1 = new Intent(MyChoiceActivity.this, ChoiceZFActivity.class);
                intent1.putExtra("referID", referId);
                intent1.putExtra("type", type);
                intent1.putExtra("orderNO", orderNo);
                intent1.putExtra("shouldPay", shouldPay);
                intent1.putExtra("isMycome", isMycome);
                intent1.putExtra("isJD", "ChargeSettingTypeUrgent");
                intent1.putExtra("tjname", tjName);

                startActivityForResult(intent1, 12);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12 comes from ChoiceZFActivity; 14 comes from MyScoreBrowserActivity, opened by tapping
        // a redirecting banner.
        switch (requestCode) {
            case 12:
                Intent intent = new Intent();
                // 10086 is passed on with errCode 0 and 10087 with errCode -1; any other code,
                // such as a plain back press, keeps this screen open for another choice.
                if (resultCode == 10086) {
                    intent.putExtra("errCode", 0);
                    setResult(10086, intent);
                    finish();
                }
                if (resultCode == 10087) {
                    intent.putExtra("errCode", -1);
                    setResult(10087, intent);
                    finish();
                }

                break;
            case 14:

                // Only RESULT_OK is handled, and its data must carry the "flag" extra.
                if (resultCode == RESULT_OK) {
                    // tjname is not added here, unlike the row clicks.
                    String flag = data.getStringExtra("flag");

                    Intent intent1 = new Intent(MyChoiceActivity.this, ChoiceZFActivity.class);
                    intent1.putExtra("referID", referId);
                    intent1.putExtra("type", type);
                    intent1.putExtra("orderNO", orderNo);
                    intent1.putExtra("shouldPay", shouldPay);
                    intent1.putExtra("isMycome", isMycome);

                    // Example: flag "1" sets isJD to ChargeSettingTypeUrgent and starts the
                    // payment screen with code 12; flag "2" starts nothing.
                    if (flag.equals("0")) {
                        intent1.putExtra("isJD", "ChargeSettingTypeFree");
                    } else if (flag.equals("1")) {
                        intent1.putExtra("isJD", "ChargeSettingTypeUrgent");
                    }
                    if (!flag.equals("2")) {
                        startActivityForResult(intent1, 12);
                    }
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the tracking event opened in initViews under the same name.
        if (tjName != null) {
            EventTracker.track("选择服务" + tjName + "_Android", "", this, false);
        }
    }
    @Override
    protected void initViews() {
        // Read before anything else so the open event can be tracked at once.
        tjName = getIntent().getStringExtra("tjname");
        if (tjName != null) {
            EventTracker.track("选择服务" + tjName + "_Android", "", this, true);
        }
        initTitleBar();
        // The loading view is hidden when the urgent-price request ends, by message 321 or on a
        // failure. It hides whether or not that response's state is true.
        showLoading();
        tvOldPrice = (TextView) findViewById(R.id.text_oldmoney);
        tvNewPrice = (TextView) findViewById(R.id.text_newmoney);
        ptLayout = (LinearLayout) findViewById(R.id.lin_pt);
        sxLayout = (LinearLayout) findViewById(R.id.lin_sx);
        tvOldPriceSx = (TextView) findViewById(R.id.text_oldmoney_sx);
        tvNewPriceSx = (TextView) findViewById(R.id.text_newmoney_sx);
        imgOne = (ImageView) findViewById(R.id.img_one);
        imgTwo = (ImageView) findViewById(R.id.img_two);
        tvCopy = (TextView) findViewById(R.id.text_copy);

        // Extras are read after the views are found; none of them is needed until a click or a
        // response.
        referId = getIntent().getStringExtra("referID");
        shouldPay = getIntent().getBooleanExtra("shouldPay", false);
        orderNo = getIntent().getStringExtra("orderNO");
        type = getIntent().getStringExtra("type");
        isMycome = getIntent().getBooleanExtra("isMycome", false);
        cover = getIntent().getStringExtra("cover");
        aId = getIntent().getIntExtra("aId", 0);
        tvCopy.setOnClickListener(this);
        ptLayout.setOnClickListener(this);
        sxLayout.setOnClickListener(this);
        // The four requests run in parallel, and their messages can reach the handler in any
        // order.
        loadBanner("Banner");
        loadBanner("Coupon");
        loadFreePrice();
        loadUrgentPrice();
    }
    /**
     * Builds BANNER_IMG_URL + "/" + name + "?uid=" + the user id, for example ".../Banner?uid=42".
     * A parsed response goes out as message 4 with the name in its bundle; a network or parse
     * failure sends message 2.
     */
    private void loadBanner(final String name) {
        Request.Builder request = new Request
                .Builder()
                .url(UrlBuilder.create().append(AppConstants.BANNER_IMG_URL).append("/").append(name).append("?uid=").appendInt(MyApp.get_id()).build());
        ApiClient.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Message 2 hides both images, not only the one named by this request.
                handler.sendEmptyMessage(2);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read and parsed here, off the main thread; only the resulting
                    // bean crosses to the handler.
                    String str = response.body().string();
                    final MyBannerImgBean bean = GsonUtil.getGson().fromJson(str, MyBannerImgBean.class);
                    Message message = new Message();
                    message.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    message.setData(bundle);
                    message.obj = bean;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        });

    }

    /**
     * The back button finishes without calling setResult, so the caller receives no result data.
     */
    private void initTitleBar() {
        TitleBarHelper
                .with(this)
                .setTitle("选择服务")
                .setBackVisible(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }


    /**
     * Handles the UI side of every request: 2 for a failed banner, 4 for a banner bean, 123 for
     * the free price and 321 for the urgent price.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    imgOne.setVisibility(View.GONE);
                    imgTwo.setVisibility(View.GONE);
                    break;
                case 4:
                    final MyBannerImgBean bean = (MyBannerImgBean) msg.obj;
                    Bundle bundle = msg.getData();
                    String name = bundle.getString("name");
                    // A false state hides only the image named by the request, while a true state
                    // with null items leaves the image as it was.
                    if (bean.getState()) {
                        if (bean.getItems()!=null){
                           // The server's imageType, not the requested name, decides which
                           // ImageView receives the picture and the click listener.
                           final String imageType=bean.getItems().getImageType();
                            // This Handler is bound to the thread running handleMessage, so the
                            // Glide load is posted to a later pass of that same looper.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageType.equals("Banner")) {
                                        Glide.with(MyChoiceActivity.this)
                                                .load(bean.getItems().getShareActivityImage())
                                                .fitCenter()
                                                .into(imgOne);
                                    } else if (imageType.equals("Coupon")) {
                                        Glide.with(MyChoiceActivity.this)
                                                .load(bean.getItems().getShareActivityImage())
                                                .fitCenter()
                                                .into(imgTwo);
                                    }
                                }
                            });

                            //如果开启跳转
                            if (bean.getItems().getRedirect() && "Banner".equals(imageType)) {
                                // Opens the redirect URL with request code 14; the flag that comes
                                // back can start the payment screen.
                                imgOne.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String url =  bean.getItems().getRedirectUrl();
                                        Intent intent = new Intent(MyChoiceActivity.this, MyScoreBrowserActivity.class);
                                        intent.putExtra("url", url);
                                        intent.putExtra("cover", cover);
                                        intent.putExtra("aId", aId);
                                        startActivityForResult(intent, 14);
                                    }
                                });
                            }
                            if (bean.getItems().getRedirect() && "Coupon".equals(imageType)) {
                                imgTwo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String url = bean.getItems().getRedirectUrl();
                                        Intent intent = new Intent(MyChoiceActivity.this, MyScoreBrowserActivity.class);
                                        intent.putExtra("url", url);
                                        intent.putExtra("cover", cover);
                                        intent.putExtra("aId", aId);
                                        startActivityForResult(intent, 14);
                                    }
                                });

                            }
                        }
                    } else {
                        if (name.equals("Banner")) {
                            imgOne.setVisibility(View.GONE);

                        } else if (name.equals("Coupon")) {
                            imgTwo.setVisibility(View.GONE);
                        }
                    }
                    break;

                case 123:
                    // The free price fills the platform row only when state is true; this message
                    // never hides the loading view.
                    final UrgentPriceBean freeBean = (UrgentPriceBean) msg.obj;
                    if (freeBean.isState()) {
                        tvOldPrice.setText("原价：" + freeBean.getOrginPrice());
                        // The empty-string prefix turns whatever getPirce returns into text.
                        tvNewPrice.setText("" + freeBean.getPirce());
                    }

                    break;

                case 321:
                    final UrgentPriceBean urgentBean = (UrgentPriceBean) msg.obj;
                    // With a false state the chief row keeps the text from its layout.
                    if (urgentBean.isState()) {

                        tvOldPriceSx.setText("原价：" + urgentBean.getOrginPrice());
                        tvNewPriceSx.setText("" + urgentBean.getPirce());
                    }
                    // Called whatever the state is, so the spinner ends once the urgent response
                    // has arrived.
                    hideLoading();
                    break;
            }
        }
    };


    /**
     * Requests CHARGE_SETTING_URL + "/ChargeSettingTypeFree" and sends the bean as message 123; a
     * network failure or parse error leaves the platform row unchanged.
     */
    public void loadFreePrice() {
        Request.Builder request = new Request
                .Builder()
                .url(UrlBuilder.create().append(AppConstants.CHARGE_SETTING_URL).append("/").append("ChargeSettingTypeFree").build());
        ApiClient.enqueue(request, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    String str = response.body().string();
                    final UrgentPriceBean bean = GsonUtil.getGson().fromJson(str, UrgentPriceBean.class);
                    Message message = new Message();
                    message.what = 123;
                    message.obj = bean;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same request for ChargeSettingTypeUrgent, sent as message 321; of the four requests this is
     * the only one that ends the loading view.
     */
    public void loadUrgentPrice() {
        Request.Builder request = new Request
                .Builder()
                .url(UrlBuilder.create().append(AppConstants.CHARGE_SETTING_URL).append("/").append("ChargeSettingTypeUrgent").build());
        ApiClient.enqueue(request, new Callback() {

            // On a network failure only the loading view is hidden, on the main thread.
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    String str = response.body().string();
                    // If parsing throws, the catch below still hides the loading view on the main
                    // thread.
                    final UrgentPriceBean bean = GsonUtil.getGson().fromJson(str, UrgentPriceBean.class);
                    Message message = new Message();
                    message.what = 321;
                    message.obj = bean;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }
            }
        });
    }

}
