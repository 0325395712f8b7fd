/*
 * Lets a merchant ship an order. The recipient's name, phone, address and the order number arrive
 * as intent extras and are shown unchanged. On every resume, BusinessPresenter loads the
 * merchant's address list, and onAddressList fills the sender fields from the entry marked
 * default. Tapping ship sends the typed tracking number with state "GoodsOrderStateDelivery".
 * onDeliverResult closes the screen on success. Both callbacks move their UI work onto the main
 * thread before touching any views.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.ChangePwdBean;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.Mine.AddressBean;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.model.OrderModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.BusinessPresenter;
import com.fenvenix.howmuch.R;

import java.util.List;

/**
 * 商家发货
 */
public class BusinrssFHActivity extends MvpAcitivity {
    /**
     * The unprefixed fields show the recipient taken from the intent. The fh-prefixed fields show
     * the merchant's default sender address.
     */
    private TextView person, fhPerson, phone, fhPhone, address, fhAddress, detailAddress, fhDetailAddress;
    private EditText expressNumberInput;
    private TextView shipButton;
    private RelativeLayout addressItem;
    /**
     * The order number comes from the "no" extra and is passed to updateOrderState when shipping.
     */
    private String orderNo;

    @Override
    protected int getLayoutId() {
        return R.layout.businessfh_activity;
    }

    @Override
    protected void initView() {
        initTitleBar();
        person = findViewById(R.id.text_person);
        phone = findViewById(R.id.text_phone);
        address = findViewById(R.id.text_address);
        detailAddress = findViewById(R.id.text_xxaddress);
        addressItem=findViewById(R.id.rel_addessitem);
        fhPerson = findViewById(R.id.text_fhperson);
        fhPhone = findViewById(R.id.text_fhphone);
        fhAddress = findViewById(R.id.text_fhaddress);
        fhDetailAddress = findViewById(R.id.text_fhxxaddress);
        expressNumberInput = findViewById(R.id.text_kdnumber);
        shipButton = findViewById(R.id.text_fahuo);
        //数据获取
        person.setText(getIntent().getStringExtra("person"));
        phone.setText(getIntent().getStringExtra("phone"));
        // If the "bigaddress" extra is missing, string concatenation displays "null" after the
        // prefix.
        address.setText("寄送地址：" + getIntent().getStringExtra("bigaddress"));
        detailAddress.setText(getIntent().getStringExtra("smalladdress"));
        orderNo = getIntent().getStringExtra("no");
        //发货点击
        shipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected. Any other text, including spaces, is sent as
                // typed, together with the user id, the order number, an empty string and the
                // delivery state name.
                if (expressNumberInput.getText().length() == 0) {
                    showToast("请填写快递单号！");
                    return;
                } else {
                    ((BusinessPresenter) getPresenter()).updateOrderState(MyApp.get_id(), orderNo, true,
                            expressNumberInput.getText().toString(), "", "GoodsOrderStateDelivery");
                }
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, whose narrower return type lets a subclass supply a different
        // BusinessPresenter. The casts of getPresenter() elsewhere depend on this returning a
        // BusinessPresenter.
        return newPresenter();
    }

    protected BusinessPresenter newPresenter() {
        return new BusinessPresenter(this, new OrderModel());
    }

    private void initTitleBar() {
        TitleBarHelper.with(this)
                .setTitle("商家发货")
                .setBackVisible(true)
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * 收货地址
     */
    public void onAddressList(final ComResultItemsBean<List<AddressBean>> result) {
        // Runs on the main thread whichever thread the presenter calls from, since the work below
        // updates views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    // Every entry marked default overwrites the sender fields, so if several are
                    // marked the last one wins. If none is marked, the fields keep their earlier
                    // text. The region is shown as province, city and district separated by
                    // spaces, with a trailing space.
                    for (int i = 0; i < result.getItems().size(); i++) {
                        if (result.getItems().get(i).isDefault()) {
                            fhPerson.setText(result.getItems().get(i).getLinkName());
                            fhPhone.setText(result.getItems().get(i).getMobile());
                            fhAddress.setText(result.getItems().get(i).getProvince() + " " + result.getItems().get(i).getCity() + " " + result.getItems().get(i).getDistrict() + " ");
                            fhDetailAddress.setText(result.getItems().get(i).getAddress());
                        }
                    }
                    // The row becomes clickable only after a successful load. It opens the address
                    // list with isBusiness set to 2, and coming back triggers onResume, which
                    // reloads the list so a newly chosen default appears.
                    addressItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it=new Intent(BusinrssFHActivity.this,AddressListActivity.class);
                            it.putExtra("isBusiness",2);
                            startActivity(it);
                        }
                    });
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // The list is reloaded on every resume, both when the screen first shows and when
        // returning from AddressListActivity.
        super.onResume();
        ((BusinessPresenter) getPresenter()).loadAddressList(MyApp.get_id());
    }

    /**
     * 发货完成
     */
    public void onDeliverResult(final ChangePwdBean result) {
        getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                // On success the screen closes. On failure the server message is shown and the
                // screen stays open so the merchant can try again.
                if (result.isState()) {
                    showToast("发货完成");
                    finish();
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }
}
