/*
 * Lets the user send an appraised item in for recovery. It shows the receipt address and item
 * details from the Evaluation extra, lets the user pick a sender address, and submits them with an
 * express number. Address choice goes through AddressListActivity and comes back in
 * onActivityResult, which fills the sender fields and addressId. Submit checks the express number
 * and address, shows a spinner and calls the presenter. onSubmitResult or hideLoading then close
 * the spinner on the main thread.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.Evaluations;
import com.fenvenix.howmuch.Bean.Mine.AddressBean;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;
import com.fenvenix.howmuch.Pro.Common.presenter.RecoveryPresenter;
import com.fenvenix.howmuch.Pro.Mine.View.AddressListActivity;
import com.fenvenix.howmuch.R;

public class RecoveryActivity extends MvpAcitivity implements View.OnClickListener {

    public Evaluations evaluation;
    public TextView expressNoText;
    public TextView myAddressText;
    public TextView myNameText;
    public TextView myPhoneText;
    public View addAddressView;
    public View myAddressContainer;
    /**
     * Id of the chosen sender address. It stays 0 until onActivityResult sets it, and submit is
     * blocked until then because the address text is still empty.
     */
    private int addressId;

    @Override
    protected BasePresenter createPresenter() {
        return createRecoveryPresenter();
    }

    protected RecoveryPresenter createRecoveryPresenter() {
        return new RecoveryPresenter(this, new CommonApi());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recovery;
    }

    @Override
    protected void initData() {
        // Required. bindViews reads the evaluation and its receipt address without checking for
        // null.
        evaluation = (Evaluations) getIntent().getSerializableExtra("Evaluation");
        initTopBar();
        bindViews();
    }

    /**
     * Each receiver label joins a fixed prefix with one field of the evaluation's receipt address
     * through UrlBuilder.
     */
    private void bindViews() {
        ((TextView) findViewById(R.id.receiveAddress)).setText(
                UrlBuilder.create().append("寄送地址:").append(evaluation.getReceiptAddressMini().getAddressString()).build());
        ((TextView) findViewById(R.id.receiveName)).setText(
                UrlBuilder.create().append("收件人：").append(evaluation.getReceiptAddressMini().getLinkName()).build());
        ((TextView) findViewById(R.id.receivePhone)).setText(
                UrlBuilder.create().append("联系方式：").append(evaluation.getReceiptAddressMini().getMobile()).build());
        ((TextView) findViewById(R.id.firstclass)).setText(evaluation.getSecondName());
        ((TextView) findViewById(R.id.secondclass)).setText(evaluation.getMogSize());
        ((TextView) findViewById(R.id.caizhi)).setText(evaluation.getTexture());
        ((TextView) findViewById(R.id.time)).setText(evaluation.getBuyDate());
        ((TextView) findViewById(R.id.summary)).setText(evaluation.getSummary());
        // Loads the cover centre-cropped and falls back to the placeholder image on error.
        Glide.with(this).load(evaluation.getCover()).centerCrop().error(R.mipmap.classify_holder).into(((ImageView) findViewById(R.id.cover)));
        // Both address views and the submit button are handled by onClick, which switches on the
        // view id.
        addAddressView = findViewById(R.id.addAddress);
        addAddressView.setOnClickListener(this);
        myAddressContainer = findViewById(R.id.myAddressContainer);
        myAddressContainer.setOnClickListener(this);
        myAddressText = (TextView) findViewById(R.id.myAddress);
        myPhoneText = (TextView) findViewById(R.id.myPhone);
        myNameText = (TextView) findViewById(R.id.myName);
        expressNoText = (TextView) findViewById(R.id.expressNo);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    private void initTopBar() {
        TitleBarHelper.create(this).setBackVisible(true).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setTitleText("回收订单");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The express number is checked first and gets focus when empty. The address text
                // is filled only by onActivityResult, so an empty one means no address has been
                // chosen yet.
                if (isEmpty(expressNoText)) {
                    showToast("订单号不能为空");
                    expressNoText.requestFocus();
                } else if (isEmpty(myAddressText))
                    showToast("请添加地址");
                else {
                    // Sends the user id, evaluation id, receipt address id, chosen sender address
                    // id and express number. The spinner is closed by onSubmitResult or
                    // hideLoading.
                    showLoading();
                    ((RecoveryPresenter) getPresenter()).submitRecovery(MyApp.get_id(), evaluation.get_id(), evaluation.getReceiptAddressMini().get_id(), addressId, expressNoText.getText().toString());
                }
                break;
            // Changing and adding an address open the same chooser with the same request code 1,
            // so one result branch handles both.
            case R.id.myAddressContainer:
                Intent changeAddressIntent = new Intent(this, AddressListActivity.class);
                changeAddressIntent.putExtra("chooseAddress", true);
                startActivityForResult(changeAddressIntent, 1);
                break;
            case R.id.addAddress:
                Intent addAddressIntent = new Intent(this, AddressListActivity.class);
                addAddressIntent.putExtra("chooseAddress", true);
                startActivityForResult(addAddressIntent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from the chooser carries an address. The add link is then hidden and
        // the filled address block shown in its place.
        if (requestCode == 1 && resultCode == 2) {
            AddressBean addressItem = (AddressBean) data.getSerializableExtra("address");
            addAddressView.setVisibility(View.GONE);
            myAddressContainer.setVisibility(View.VISIBLE);
            myAddressText.setText(UrlBuilder.create().append("寄方地址:   ").append(addressItem.getAddressString()).build());
            myNameText.setText(UrlBuilder.create().append("寄送人：").append(addressItem.getLinkName()).build());
            myPhoneText.setText(UrlBuilder.create().append("联系方式：").append(addressItem.getMobile()).build());
            addressId = addressItem.get_id();
        }
    }


    public void hideLoading() {
        // Runs dismissLoading on the main thread, so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    public void onSubmitResult(final ComResultObjBean<String> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (result.isState()) {
                    showToast("回收订单已提交，请尽快寄出商品");
                    // Result code 2 is returned on success. A failure leaves the screen open and
                    // shows the result message.
                    setResult(2);
                    finish();
                } else showToast(result.getMsg());
            }
        });
    }
}
