/*
 * Shows the order form for one item, collects the delivery address and the payment method, then
 * creates the order and starts payment through Alipay or WeChat. initViews wires the screen and
 * asks the BusinessPresenter for the pre-order. Its public methods take the presenter's results
 * and move to runOnUiThread or the activity handler before touching views. Committing calls
 * createOrder, and onOrderCreated requests a payment order for the chosen platform. The Alipay
 * outcome arrives in handleAlipayResult, while the WeChat outcome is read in onResume from a flag
 * in MyApp, steered by pendingPayType. Both outcomes open PayCompleteActivity with request 123,
 * and an OK result from it closes this screen.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.Mine.AddressBean;
import com.fenvenix.howmuch.Bean.Mine.MyOrderDetalisBean;
import com.fenvenix.howmuch.Bean.Mine.MyOrderWxDetalisBean;
import com.fenvenix.howmuch.Bean.Mine.OrderCreaterBean;
import com.fenvenix.howmuch.Common.Views.LoadingView;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.ChoseCouponActivitydt;
import com.fenvenix.howmuch.Pro.Home.AlipayResult;
import com.fenvenix.howmuch.Pro.Mine.Adapter.CreateOrderAdapter;
import com.fenvenix.howmuch.Pro.Mine.model.OrderModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.BusinessPresenter;
import com.fenvenix.howmuch.R;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class CreatePreOrderActivity extends MvpAcitivity {
    public XRecyclerView recyclerView;
    private CreateOrderAdapter adapter;
    private TextView receiverText, phoneText, addressText;
    private TextView defaultFlagText, contentText, goodsTotalLabel, numberText;
    private TextView couponText, totalText, shippingText, alipaySelectText, wechatSelectText, payAmountText, commitButton;
    private ImageView headImage, selectImage;
    private RelativeLayout addressLayout, couponLayout, goodsTotalLayout, shippingLayout, alipayLayout, wechatLayout;
    private LoadingView loadingView;
    /**
     * Item id read from the "itemIds" extra (0 when absent); it is used both to load the pre-order
     * and to create the order.
     */
    private int itemId;
    /**
     * Id of the address flagged default in the last address list; it stays 0 until such an address
     * arrives, and createOrder is sent whatever value it holds.
     */
    private int addressId;
    /**
     * Total price as text, copied from the pre-order; it is passed as the "money" extra to
     * PayCompleteActivity.
     */
    private String totalPrice;
    private int selectedPayType = 1;//1是支付宝，2是微信
    /**
     * Order number from onOrderCreated, passed as the "No" extra on every payment outcome.
     */
    private String orderNo;
    private int pendingPayType = 1;    //当返回应用的时候按对应的支付类型处理结果
    /**
     * Set to 1 by the commit button and back to 0 when order creation fails, an Alipay payment
     * does not succeed or a WeChat payment does not succeed.
     */
    private int submitted = 0;    //防重复点击

    @Override
    protected BasePresenter createPresenter() {
        // Every presenter call in this class casts getPresenter() to BusinessPresenter, so the
        // object built here must stay of that type.
        return buildPresenter();
    }

    protected BusinessPresenter buildPresenter() {
        return new BusinessPresenter(this, new OrderModel());
    }

    /**
     * Refresh and load-more are both off, so the list only shows the goods rows the adapter is
     * given.
     */
    private void initRecyclerView() {
        //init recyclerView
        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CreateOrderAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        initTitleBar();
        // Clearing the flag here leaves the commit button usable each time the views are set up.
        submitted = 0;
        receiverText = (TextView) findViewById(R.id.text_dtflag);
        phoneText = (TextView) findViewById(R.id.text_dttie);
        defaultFlagText = (TextView) findViewById(R.id.text_moren);
        addressLayout = (RelativeLayout) findViewById(R.id.rel_addessitem);
        selectImage = (ImageView) findViewById(R.id.img_select);
        addressText = (TextView) findViewById(R.id.text_address);
        headImage = (ImageView) findViewById(R.id.img_head);
        contentText = (TextView) findViewById(R.id.text_content);
        goodsTotalLabel = (TextView) findViewById(R.id.text_sphjm);
        numberText = (TextView) findViewById(R.id.text_nubmer);
        couponLayout = (RelativeLayout) findViewById(R.id.rel_chose_coupon);
        goodsTotalLayout = (RelativeLayout) findViewById(R.id.rel_sphj);
        shippingLayout = (RelativeLayout) findViewById(R.id.rel_yunfei);
        couponText = (TextView) findViewById(R.id.text_yhq);
        totalText = (TextView) findViewById(R.id.text_hj);
        shippingText = (TextView) findViewById(R.id.text_yunfei);
        alipayLayout = (RelativeLayout) findViewById(R.id.rel_zfb);
        wechatLayout = (RelativeLayout) findViewById(R.id.rel_wx);
        alipaySelectText = (TextView) findViewById(R.id.text_zdbselect);
        wechatSelectText = (TextView) findViewById(R.id.text_wxselect);
        payAmountText = (TextView) findViewById(R.id.text_yfje);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        commitButton = (TextView) findViewById(R.id.text_commit);
        // Black marks the button as ready; grey (set on commit) marks a submission in progress.
        commitButton.setBackgroundColor(Color.BLACK);

        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipaySelectText.setVisibility(View.VISIBLE);
                wechatSelectText.setVisibility(View.INVISIBLE);
                // The two selection marks are toggled together, so exactly one shows after a tap
                // and selectedPayType matches it.
                selectedPayType = 1;
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipaySelectText.setVisibility(View.INVISIBLE);
                wechatSelectText.setVisibility(View.VISIBLE);
                selectedPayType = 2;
            }
        });

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreatePreOrderActivity.this, ChoseCouponActivitydt.class);
                intent.putExtra("orderStr", "");
                intent.putExtra("flag", 11);
                // Request code 3 reaches onActivityResult, which acts only on request 123, so the
                // coupon result changes nothing on this screen.
                startActivityForResult(intent, 3);
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap while the flag is 0 starts the loading view and sends
                // createOrder; further taps just keep the flag at 1 and the button grey.
                if(submitted == 0){
                    loadingView.openAnimation();
                    int _id = MyApp.get_id();
                    ((BusinessPresenter) getPresenter()).createOrder(_id, itemId, "GoodsOrderReferTypeShoppig", "GoodsOrderUseageShoppig", null, addressId);
                }
                submitted = 1;
                commitButton.setBackgroundColor(Color.parseColor("#909490"));
            }
        });

        // The adapter must exist before loadPreOrder, because showOrderInfo writes the goods items
        // into it.
        initRecyclerView();

        Intent intent = getIntent();
        itemId = intent.getIntExtra("itemIds", 0);
        ((BusinessPresenter) getPresenter()).loadPreOrder(itemId);
    }

    /**
     * The back button only finishes the activity; it sets no result.
     */
    private void initTitleBar() {
        //TitleBar设置
        TitleBarHelper.with(this)
                .setTitle("填写订单")
                .showBack(true)
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CreatePreOrderActivity.this.finish();
                    }
                });
    }

    public void showAddress(final ComResultItemsBean<List<AddressBean>> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every address is checked and each default one overwrites the fields, so with two
                // defaults the later one wins, and with none the fields and addressId keep their
                // previous values.
                if (result.isState()) {
                    for (int i = 0; i < result.getItems().size(); i++) {
                        if (result.getItems().get(i).isDefault()) {
                            receiverText.setText("收件人：" + result.getItems().get(i).getLinkName());
                            phoneText.setText("联系电话：" + result.getItems().get(i).getMobile());
                            addressText.setText(result.getItems().get(i).getAddressString());
                            addressId = result.getItems().get(i).get_id();
                        }
                    }
                    addressLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Resetting to 1 keeps the onResume that follows the address list from
                            // treating the return as the end of a WeChat payment.
                            pendingPayType = 1;
                            Intent addrIntent = new Intent(CreatePreOrderActivity.this, AddressListActivity.class);
                            addrIntent.putExtra("flag", 1);
                            startActivity(addrIntent);
                        }
                    });
                } else {
                    showMessage(result.getMsg());
                }

            }
        });

    }

    /**
     * On success the same total goes into the total line, the amount-to-pay line and totalPrice;
     * on failure only the server message is shown.
     */
    public void showOrderInfo(final OrderCreaterBean result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {

                    adapter.setGoodsItems(result.getObj().getGoodsItems());
                    recyclerView.refreshComplete();
                    totalText.setText("" + result.getObj().getTotalPrice());
                    payAmountText.setText("" + result.getObj().getTotalPrice());
                    totalPrice = "" + result.getObj().getTotalPrice();
                } else {
                    showMessage(result.getMsg());
                }
            }
        });
    }

    /**
     * The loading view closes for both success and failure, since it was opened when the commit
     * was tapped.
     */
    public void onOrderCreated(final MyOrderWxDetalisBean result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.closeAnimation();
                if (result.isState()) {
                    orderNo = result.getObj().getNo();
                    // pendingPayType is set before the payment order is requested, so the next
                    // onResume knows whether to check the WeChat result.
                    if(selectedPayType==1){
                        pendingPayType = 1;
                        ((BusinessPresenter) getPresenter()).createPayOrder(result.getObj().getNo(), "ShoppingOrderPlatformZFB");
                    }else if(selectedPayType==2){
                        pendingPayType = 2;
                        ((BusinessPresenter) getPresenter()).createPayOrder(result.getObj().getNo(), "ShoppingOrderPlatformWX");
                    }
                } else {
                    // A failed order clears the flag and makes the button black again, so the user
                    // can tap commit once more.
                    submitted = 0;
                    commitButton.setBackgroundColor(Color.BLACK);
                    showMessage(result.getMsg());
                }
            }
        });
    }

    /**
     * The Alipay order data in attachInfo is handed to the presenter's startAlipay on a new
     * background thread after a random pause, so the pause does not block the handler's thread.
     */
    public void onAlipayOrderReady(final MyOrderDetalisBean result) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    final String attachInfo = result.getObj().getAttachInfo();
                    // nextInt(1500) gives 0..1499 and % 1001 folds that to 0..1000, so the pause
                    // is 500..1500 ms; for example 1200 % 1001 = 199 gives 699 ms.
                    final int delay = new Random().nextInt(1500) % 1001 + 500;//此项在延迟0.5---1.5秒支付
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(delay);
                                ((BusinessPresenter) getPresenter()).startAlipay(attachInfo);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    showMessage(result.getMsg());
                }
            }
        });
    }

    /**
     * Copies the server's WeChat payment fields one by one into a PayReq, then sends it through
     * MyApp's message API after the same 500..1500 ms random pause as Alipay.
     */
    public void launchWxPay(final MyOrderWxDetalisBean result) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    // The pay message is stored in MyApp before the request is sent.
                    MyApp.setPayMsg("商品支付");
                    MyOrderWxDetalisBean.Items.AttachInfo myAttachInfo = result.getObj().getAttachInfo();
                    final PayReq request = new PayReq();
                    request.appId = myAttachInfo.getAppId();
                    request.partnerId = myAttachInfo.getPartnerId();
                    request.prepayId = myAttachInfo.getPrepayId();
                    request.packageValue = myAttachInfo.getPackageX();
                    request.nonceStr = myAttachInfo.getNonceStr();
                    request.timeStamp = myAttachInfo.getTimeStamp();
                    request.sign = myAttachInfo.getPaySign();
                    final int delay = new Random().nextInt(1500) % 1001 + 500;//此项在延迟0.5---1.5秒支付
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(delay);
                                // The request is sent from the background thread once the sleep
                                // ends; an interrupt during the sleep only prints the stack trace,
                                // and nothing is sent.
                                MyApp.getMsgApi().sendReq(request);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    showMessage(result.getMsg());
                }
            }
        });
    }

    /**
     * Turns the Alipay result map into an AlipayResult, and only status "9000" counts as success.
     * Either way PayCompleteActivity opens with request 123, "fs" "1" for Alipay and "flag" "1"
     * for success or "2" for any other status.
     */
    public void handleAlipayResult(final Map<String, String> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlipayResult alipayResult = new AlipayResult(result);
                String resultStatus = alipayResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {//支付成功
                    Intent intent = new Intent(CreatePreOrderActivity.this, PayCompleteActivity.class);
                    intent.putExtra("flag", "1");
                    intent.putExtra("fs", "1");
                    intent.putExtra("money", totalPrice);
                    intent.putExtra("No", orderNo);
                    startActivityForResult(intent, 123);
                    MobclickAgent.onEvent(CreatePreOrderActivity.this, "paySuccess");
                } else {//支付取消
                    // After a cancel or any other status the button is enabled again and black, so
                    // the same screen can create a new order.
                    submitted = 0;
                    commitButton.setBackgroundColor(Color.BLACK);
                    Intent intent = new Intent(CreatePreOrderActivity.this, PayCompleteActivity.class);
                    intent.putExtra("flag", "2");
                    intent.putExtra("fs", "1");
                    intent.putExtra("money", totalPrice);
                    intent.putExtra("No", orderNo);
                    startActivityForResult(intent, 123);
                }
                // Runs for every status.
                MyApp.setPayMsg("商品支付");
                // Fade animations are applied right after startActivityForResult for both
                // outcomes.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the payment-complete screen closes this activity; a cancelled or
        // different request leaves it open.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Runs on every resume, the first one included, so the default address is reloaded after
     * coming back from the address list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((BusinessPresenter) getPresenter()).loadAddressList(MyApp.get_id());//更新默认地址
        // A value of 2 means a WeChat payment order was requested; it is reset before the outcome
        // is handled, so one return from WeChat is handled only once.
        if (pendingPayType == 2) {
            pendingPayType = 1;
            // Success is read from a flag kept in MyApp, and that flag is cleared at once so a
            // later resume does not report the same payment again.
            if (MyApp.isWxRewardSuccess()) {//判断是否支付成功
                MobclickAgent.onEvent(CreatePreOrderActivity.this, "paySuccess");
                MyApp.setWxRewardSuccess(false);
                Intent intent = new Intent(CreatePreOrderActivity.this, PayCompleteActivity.class);
                intent.putExtra("flag", "1");
                intent.putExtra("fs", "2");
                intent.putExtra("money", totalPrice);
                intent.putExtra("No", orderNo);
                startActivityForResult(intent, 123);
            } else {
                // As with Alipay, a WeChat payment that is not successful re-enables the black
                // commit button and still shows PayCompleteActivity with "flag" "2", here with
                // "fs" "2".
                submitted = 0;
                commitButton.setBackgroundColor(Color.BLACK);
                Intent intent = new Intent(CreatePreOrderActivity.this, PayCompleteActivity.class);
                intent.putExtra("flag", "2");
                intent.putExtra("fs", "2");
                intent.putExtra("money", totalPrice);
                intent.putExtra("No", orderNo);
                startActivityForResult(intent, 123);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.create_order_activity;
    }
}
