/*
 * Lets the user pick a reward amount and pay it through Alipay or WeChat by way of
 * RewardPresenter. The amount is either one of five preset views or a custom amount of 1 to 99.
 * Taps on the amount views go to selectAmount, which keeps at most one selection in selectedView.
 * A tap on a payment button runs submitPayment, which reads that selection through
 * getSelectedAmount and hands the amount in cents to the presenter. handleMessage reacts to three
 * message codes: order info that starts the Alipay SDK, WeChat prepay fields sent as a PayReq, and
 * an Alipay result that opens the result screen.
 */
package com.fenvenix.howmuch.Pro.Home.View;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.AlipayResult;
import com.fenvenix.howmuch.Pro.Home.model.PayRequest;
import com.fenvenix.howmuch.Pro.Home.presenter.RewardPresenter;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;
import java.util.Map;

public class RewardActivity extends MvpAcitivity implements View.OnClickListener{


    /**
     * The view most recently passed to selectAmount; it is only read inside that method.
     */
    private TextView currentView;
    /**
     * The one selected amount view, or null when nothing is selected; getSelectedAmount
     * dereferences it, so callers must check it first.
     */
    private TextView selectedView;
    /**
     * Read from the launching intent in initView and passed unchanged to both payment calls; it is
     * null if the extra is absent.
     */
    public String referId;
    public EditText moneyInput;
    public String toUser;
    public EditText summaryInput;
    /**
     * Taken from MyApp in initView and used only to send the WeChat PayReq in handleMessage.
     */
    public IWXAPI wxApi;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }
    /**
     * The casts to RewardPresenter in handleMessage and submitPayment depend on the presenter
     * built here.
     */
    protected RewardPresenter newPresenter(){
        return new RewardPresenter(this,new PayRequest());
    }

    @Override
    public void setupWindow() {
        super.setupWindow();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_reward;
    }

    /**
     * initAmountViews must run before anything reads moneyInput, because it assigns that field and
     * its closing selectAmount call uses it.
     */
    @Override
    protected void initView() {
        toUser = getIntent().getStringExtra("toUser");
        referId = getIntent().getStringExtra("referId");
        initTitleBar();
        initAmountViews();

        findViewById(R.id.zhifubao).setOnClickListener(this);
        findViewById(R.id.weixin).setOnClickListener(this);
        summaryInput = (EditText) findViewById(R.id.summary);

        wxApi= MyApp.getMsgApi();
    }
    @Override
    protected void onResume() {
        // This clears the loading view shown in submitPayment once the user comes back from the
        // payment app.
        hideLoading();
        if(MyApp.isWxRewardSuccess()){
            // The success flag is reset before finishing, so that the next reward screen is not
            // closed at once on its first resume.
            MyApp.setWxRewardSuccess(false);
            finish();
        }
        super.onResume();
        // Page analytics start here and end in onPause under the same page name.
        MobclickAgent.onPageStart("打赏");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("打赏");
        MobclickAgent.onPause(this);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // msg.obj must be the order info String.
            case 1:
                //支付宝
                String orderInfo = (String) msg.obj;   // 订单信息
                ((RewardPresenter)getPresenter()).startAlipaySdk(orderInfo);

                break;
            // The pay message is stored in MyApp before the request goes to WeChat, and each
            // prepay field is copied one to one into the PayReq.
            case 2:
                //微信
                MyApp.setPayMsg("打赏");
                WechatInfoBean.AttachInfoBean obj = (WechatInfoBean.AttachInfoBean)msg.obj;
                PayReq req = new PayReq();
                req.appId = obj.getAppId();
                req.partnerId = obj.getPartnerId();
                req.prepayId= obj.getPrepayId();
                req.packageValue = obj.getPackageX();
                req.nonceStr = obj.getNonceStr();
                req.timeStamp = obj.getTimeStamp();
                req.sign = obj.getPaySign();
                wxApi.sendReq(req);
                break;
            // Only the status "9000" maps to resultId 0. Any other status, including a missing
            // one, maps to -1, and both cases open WXPayEntryActivity with a fade.
            case 3:
                AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                Intent alipayIntent = new Intent(this, WXPayEntryActivity.class);
                if (TextUtils.equals(resultStatus, "9000")) {
                    alipayIntent.putExtra("resultId", 0);
                } else {
                    alipayIntent.putExtra("resultId", -1);
                }
                MyApp.setPayMsg("打赏");
                startActivity(alipayIntent);
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    /**
     * Wires the five preset views and the custom view tv, then preselects tv1, so the screen opens
     * with an amount of 1 chosen.
     */
    private void initAmountViews(){
        findViewById(R.id.tv1).setOnClickListener(this);
        findViewById(R.id.tv2).setOnClickListener(this);
        findViewById(R.id.tv5).setOnClickListener(this);
        findViewById(R.id.tv10).setOnClickListener(this);
        findViewById(R.id.tv15).setOnClickListener(this);
        findViewById(R.id.tv).setOnClickListener(this);

        moneyInput = (EditText) findViewById(R.id.money);
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Drops a leading zero unless a '.' follows it: "05" becomes "5", while "0.5" is
                // kept.
                if (s.toString().startsWith("0")
                        && s.toString().length() > 1
                        && s.charAt(1) != '.') {
                    moneyInput.setText(s.toString().substring(1));
                    moneyInput.setSelection(s.toString().length() - 1);
                }
                // Enforces the cap of 99 by removing the last typed character, so "100" becomes
                // "10". An empty string and "." are skipped because Float.valueOf would throw on
                // them.
                if (!"".equals(s.toString())&&!".".equals(s.toString())&&Float.valueOf(s.toString())>99) {
                    moneyInput.setText(s.toString().substring(0,s.length()-1));
                    moneyInput.setSelection(s.length()-1);
                }
                // Limits input to two decimals. For "1.234", lowIndex is 5-1-1 = 3, so the text is
                // cut to "1.23".
                if (s.toString().contains(".")) {
                    int lowIndex=s.length()-1 - s.toString().indexOf(".");
                    if (lowIndex > 2) {
                        s = s.toString().subSequence(0,s.toString().indexOf(".") + 3);
                        moneyInput.setText(s);
                        moneyInput.setSelection(s.length());
                    }
                    // A lone "." is turned into "0." and the cursor is placed after it at index 2.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        moneyInput.setText(s);
                        moneyInput.setSelection(2);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        selectAmount(R.id.tv1);
    }
    private void initTitleBar(){
        TitleBarHelper.create(this).setTitle("打赏").setBackVisible(true).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Amount views toggle the selection, and the two payment buttons submit with the chosen
     * channel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv:
                selectAmount(R.id.tv);
                break;
            case R.id.tv1:
                selectAmount(R.id.tv1);
                break;
            case R.id.tv2:
                selectAmount(R.id.tv2);
                break;
            case R.id.tv5:
                selectAmount(R.id.tv5);
                break;
            case R.id.tv10:
                selectAmount(R.id.tv10);
                break;
            case R.id.tv15:
                selectAmount(R.id.tv15);
                break;
            case R.id.zhifubao:
                submitPayment(R.id.zhifubao);
                break;
            case R.id.weixin:
                submitPayment(R.id.weixin);
                break;
            default:
                break;
        }
    }

    /**
     * When getSelectedAmount returns null, it has already shown its own toast, so nothing is sent
     * and no loading view appears.
     */
    private void submitPayment(int payButtonId){
        if(selectedView==null){
            showToast("请选择打赏金额");
            return;
        }
        String amount = getSelectedAmount();

        if(amount!=null){
            // The amount is sent in cents: "12.5" becomes 1250. The int cast truncates, so digits
            // past cents are dropped. The decimal text is shifted exactly, without float rounding.
            // The loading view is hidden again in hideLoadingOnUiThread or onResume.
            showLoading();
            //上传支付宝
            if(payButtonId==R.id.zhifubao){
                ((RewardPresenter)getPresenter()).payByAlipay(referId,String.valueOf(MyApp.get_id()),toUser,String.valueOf(new BigDecimal(amount).movePointRight(2).intValue()),summaryInput.getText().toString());
            }
            //上传微信
            if(payButtonId==R.id.weixin){
                ((RewardPresenter)getPresenter()).payByWechat(referId,String.valueOf(MyApp.get_id()),toUser,String.valueOf(new BigDecimal(amount).movePointRight(2).intValue()),summaryInput.getText().toString());
            }
        }
    }
    /**
     * Works as a single-choice toggle. Tapping the selected view greys it and leaves nothing
     * selected. Tapping another view greys the old one and turns the new one white. For example,
     * with tv1 selected, a tap on tv selects tv and shows moneyInput, and a second tap on tv hides
     * it again.
     */
    private void selectAmount(int id){
        currentView = (TextView) findViewById(id);
        if(currentView.isSelected()){
            currentView.setSelected(false);
            currentView.setTextColor(0xff969696);
            selectedView=null;
            if(id==R.id.tv){
                moneyInput.setVisibility(View.GONE);
            }
        }else{
            if(selectedView!=null&&selectedView!=currentView){
                selectedView.setSelected(false);
                selectedView.setTextColor(0xff969696);
                if(selectedView.getId()==R.id.tv){
                    moneyInput.setVisibility(View.GONE);
                }
            }
            currentView.setSelected(true);
            currentView.setTextColor(0xffffffff);
            if(id==R.id.tv){
                moneyInput.setVisibility(View.VISIBLE);
            }
            selectedView = currentView;
        }
    }
    /**
     * Precondition: selectedView is non-null. The preset views map to fixed whole amounts. For tv,
     * empty input, a value above 99 or a value below 1 each show a toast and return null; "0."
     * parses to 0 and is rejected. Otherwise the text is returned as typed, such as "12.5".
     */
    public String getSelectedAmount(){
        String amount = null;
        switch (selectedView.getId()){
            case R.id.tv1:
                amount = String.valueOf(1);
                break;
            case R.id.tv2:
                amount = String.valueOf(2);
                break;
            case R.id.tv5:
                amount = String.valueOf(5);
                break;
            case R.id.tv10:
                amount = String.valueOf(10);
                break;
            case R.id.tv15:
                amount = String.valueOf(15);
                break;
            case R.id.tv:
                if(TextUtils.isEmpty(moneyInput.getText())){
                    showToast("自定义金额不能为空");
                    moneyInput.requestFocus();
                }else{
                    Float value = Float.valueOf(moneyInput.getText().toString());
                    if(value>99){
                        showToast("金额不能大于99");
                        moneyInput.requestFocus();
                        break;
                    }
                    if(value<1){
                        showToast("金额不能小于1");
                        moneyInput.requestFocus();
                        break;
                    }
                    amount = moneyInput.getText().toString();
                }
                break;
            default:
                showToast("请选择打赏金额");
                break;
        }
        return amount;
    }


}
