/*
 * Runs a two-step choice screen inside R.id.fragment_container. A ChoseZlFragment is shown first,
 * and its onChose callback swaps in a Classify2ChooseAdvFragment built from the chosen index, a
 * fixed label array and the category id. The step field records which of the two is showing, and
 * both the title-bar back button and the customer-service click branch on it. Meanwhile
 * loadServiceData fetches a service list on OkHttp's thread and stores customer-service id
 * strings, which the customer-service click later splits and forwards to IsHxLoginActivity. A
 * child result code of 10000 closes this screen and opens MyPublishNewActivity.
 */
package com.fenvenix.howmuch.AddNew.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.AddNew.Fragment.ChoseZlFragment;
import com.fenvenix.howmuch.AddNew.Fragment.Classify2ChooseAdvFragment;
import com.fenvenix.howmuch.AddNew.bean.ImgInfoBean;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.PrefsWriter;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.KeFu.KeFuManager;
import com.fenvenix.howmuch.Pro.KeFu.view.IsHxLoginActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MyPublishNewActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConstants;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoseAndPayActivity extends BaseActivity {
    private LinearLayout kefuLayout;
    private ImageView gifImage;
    private ImageView kefuImage;
    /**
     * Comma-separated id string taken from the first service-list item's customerService. It is
     * null until loadServiceData succeeds, and it is written from the network callback thread.
     */
    private String serviceIds;
    /**
     * customerService of the second service-list item. Only its nullness is checked, as a second
     * condition before the customer-service screen opens.
     */
    private String otherServiceIds;
    /**
     * Size of contentImage, measured after layout in the posted Runnable. The width sets how far
     * the overlay slides.
     */
    private float contentWidth;
    private float contentHeight;
    private ImageView contentImage;
    private ImageView overImage;
    private ChoseZlFragment chooseFragment;
    /**
     * 0 while ChoseZlFragment is shown, and 1 once a choice has swapped in the second fragment. It
     * is package-visible and is read by the back button and the customer-service click.
     */
    int step = 0;
    private Classify2ChooseAdvFragment classifyFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code, so any child activity that finishes
        // with 10000 takes this path. finish() only marks the activity to close, so the
        // startActivity after it still runs.
        switch (resultCode) {//区分返回状态
            case 10000:
                finish();
                Intent intent = new Intent(ChoseAndPayActivity.this, MyPublishNewActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void showChooseFragment() {
        // Reset here because pressing back at step 1 calls this method again to build a fresh
        // first fragment.
        step = 0;
        FragmentTransaction chooseTransaction = getSupportFragmentManager().beginTransaction();
        chooseFragment = new ChoseZlFragment();
        // The listener runs on a user choice and replaces the first fragment in the same
        // container, so only one of the two fragments is attached at a time.
        chooseFragment.setListener(new ChoseZlFragment.OnChoseListener() {
            @Override
            public void onChose(int selectedIndex, int categoryId) {
                step = 1;
                FragmentTransaction classifyTransaction = getSupportFragmentManager().beginTransaction();
                // Enter, exit, pop-enter and pop-exit all use the same scale animators. The
                // transaction is not added to the back stack, so going back is done by the title
                // button instead.
                classifyTransaction.setCustomAnimations(R.animator.scalexy_enter, R.animator.scalexy_exit, R.animator.scalexy_enter, R.animator.scalexy_exit);
                // This fixed label list goes to the second fragment together with the chosen
                // selectedIndex and categoryId.
                String[] classifyArray = new String[]{"箱包", "腕表", "首饰", "鞋履", "皮带", "眼镜", "围巾", "服饰"};
                classifyFragment = Classify2ChooseAdvFragment.newInstance(selectedIndex, classifyArray, categoryId);
                classifyTransaction.replace(R.id.fragment_container, classifyFragment);
                classifyTransaction.commit();
            }
        });
        chooseTransaction.replace(R.id.fragment_container, chooseFragment);
        chooseTransaction.commit();
    }

    @Override
    protected void initViews() {
        setupTitleBar();
        // Called before the network request starts, so the choice UI does not wait for the service
        // list.
        showChooseFragment();
        loadServiceData();

        kefuLayout = (LinearLayout) findViewById(R.id.lin_kf);
        gifImage = (ImageView) findViewById(R.id.img_gif);
        kefuImage = (ImageView) findViewById(R.id.img_kf);

        overImage = (ImageView) findViewById(R.id.over);
        contentImage = (ImageView) findViewById(R.id.content);
        // post defers the measuring until after layout, when the size is known. For a 1000 px wide
        // image the overlay slides right by 0.289 × 1000 = 289 px over 500 ms.
        contentImage.post(new Runnable() {
            @Override
            public void run() {
                contentHeight = contentImage.getHeight();
                contentWidth = contentImage.getWidth();
                ObjectAnimator.ofFloat(overImage, "translationX", contentWidth * 0.289f).setDuration(500).start();
            }
        });

        Glide.with(this).load(AppConstants.gifUrl).into(new GlideDrawableImageViewTarget(gifImage));
        Glide.with(this).load(AppConstants.kefuImageUrl).into(new GlideDrawableImageViewTarget(kefuImage));
        kefuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name records whether help was asked for while choosing (step 0) or
                // after a choice (step 1).
                if (step == 0) EventTracker.track("客服_选择分类_Android", "", ChoseAndPayActivity.this, true);
                else EventTracker.track("客服_选择品牌_Android", "", ChoseAndPayActivity.this, true);
                KeFuManager.init(ChoseAndPayActivity.this);
                String koufanID = null;
                String hxID = null;
                // Both ids must have arrived from loadServiceData; before that, or after a failed
                // request, hxID stays null and the click does nothing. For serviceIds "a,b", the
                // first part "a" becomes hxID and "b" becomes koufanID.
                if (serviceIds != null && otherServiceIds != null) {
                    String[] array = serviceIds.split(",");
                    koufanID = array[1];
                    hxID = array[0];
                }
                if (hxID == null) {
                    return;
                }
                KeFuManager.getInstance().setHxId(hxID);
                // Clears the stored kfID before the login screen opens; this session's id travels
                // as the kfID intent extra instead.
                PrefsWriter.with(ChoseAndPayActivity.this).put("kfID", "");
                Intent intent = new Intent();
                intent.putExtra("img_selected", 0);
                intent.putExtra("message_to", 2);
                intent.putExtra("ordernumber", "0");
                intent.putExtra("hxID", hxID);
                intent.putExtra("kfID", koufanID);
                //跳转到指定页面
                intent.setClass(ChoseAndPayActivity.this, IsHxLoginActivity.class);
                startActivity(intent);
            }
        });
    }

    private void loadServiceData() {
        ApiClient.enqueue(new Request.Builder()
                        .url(UrlBuilder.create().append(AppConstants.serviceListUrl).build())
                , new Callback() {
                    // A failure is silent: the id fields keep their earlier values, which are null
                    // on the first load.
                    public void onFailure(Call call, IOException e) {
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                ImgInfoBean imgBean = new ImgInfoBean();
                                ArrayList<ImgInfoBean.Items> itemsList = new ArrayList<>();

                                // string() reads the whole body. A missing key or a wrong type
                                // throws JSONException, which aborts parsing before the ids are
                                // stored.
                                JSONObject jsonKeFuBean = new JSONObject(response.body().string());
                                boolean state = jsonKeFuBean.getBoolean("state");
                                JSONArray itemsArray = jsonKeFuBean.getJSONArray("items");
                                for (int i = 0; i < itemsArray.length(); i++) {
                                    JSONObject object = itemsArray.getJSONObject(i);

                                    ImgInfoBean.Items items = new ImgInfoBean.Items();
                                    items.setOrginPrice(object.getInt("orginPrice"));
                                    // price is read with getInt and then widened to double.
                                    items.setPrice((double) object.getInt("price"));
                                    items.setChargeType(object.getString("chargeType"));
                                    JSONArray serviceItemsAry = object.getJSONArray("serviceItems");
                                    ArrayList<ImgInfoBean.Items.ServiceItem> serviceItemList = new ArrayList<>();
                                    for (int j = 0; j < serviceItemsAry.length(); j++) {
                                        ImgInfoBean.Items.ServiceItem serviceItem = new ImgInfoBean.Items.ServiceItem();
                                        JSONObject serviceItemJson = serviceItemsAry.getJSONObject(j);
                                        serviceItem.setIcon(serviceItemJson.getString("icon"));
                                        serviceItem.setSort(serviceItemJson.getInt("sort"));
                                        serviceItem.setText(serviceItemJson.getString("text"));
                                        serviceItemList.add(serviceItem);
                                    }
                                    items.setServiceItems(serviceItemList);
                                    ImgInfoBean.Items.ServiceCfg serviceCfg = new ImgInfoBean.Items.ServiceCfg();
                                    JSONObject serviceCfgJson = object.getJSONObject("serviceCFG");
                                    serviceCfg.setCustomerService(serviceCfgJson.getString("customerService"));
                                    serviceCfg.setPayConfirmlImg(serviceCfgJson.getString("payConfirmlImg"));
                                    serviceCfg.setPayListUnSel(serviceCfgJson.getString("payListUnSel"));
                                    serviceCfg.setPayListSel(serviceCfgJson.getString("payListSel"));
                                    items.setServiceCfg(serviceCfg);
                                    itemsList.add(items);
                                }
                                String msg = jsonKeFuBean.getString("msg");
                                imgBean.setState(state);
                                imgBean.setItems(itemsList);
                                imgBean.setMsg(msg);
                                // The ids are taken by position: item 0 gives serviceIds and item
                                // 1 gives otherServiceIds.
                                serviceIds = imgBean.getItems().get(0).getServiceCfg().getCustomerService();
                                otherServiceIds = imgBean.getItems().get(1).getServiceCfg().getCustomerService();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An unsuccessful response is closed without being parsed, which
                            // releases the connection; the ids stay unchanged.
                            response.body().close();
                        }
                    }
                });
    }

    private void setupTitleBar() {
        findViewById(R.id.tit_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At step 0 back leaves the screen; at step 1 it returns to the first fragment
                // instead of finishing.
                if (step == 0) finish();
                else {
                    showChooseFragment();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chose_andpay_activity;
    }
}
