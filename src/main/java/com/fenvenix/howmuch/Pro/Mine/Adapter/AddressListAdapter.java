/*
 * Binds each AddressBean to an item_addresslist row, showing recipient, phone and address after
 * Chinese labels. It registers the edit link, the default-address toggle and its hint text as
 * child click targets, so the adapter's item-child click listener receives those taps by view id.
 */
package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvenix.howmuch.Bean.Mine.AddressBean;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;

public class AddressListAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {

    public AddressListAdapter() {
        super(R.layout.item_addresslist, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean item) {
        helper.setText(R.id.name, "收件人:" + item.getLinkName())
                .setText(R.id.phone, "联系方式:" + item.getMobile())
                .setText(R.id.address, "寄送地址:  " + item.getAddressString())
                .addOnClickListener(R.id.tv_edit)
                .addOnClickListener(R.id.defaultAddress)
                .addOnClickListener(R.id.defaultAddressHint);
         // 绘制默认地址按钮
        View mView = helper.getView(R.id.defaultAddress);
        // Both branches set the hint text and the toggle's selected state, so a reused row never
        // keeps the default-address styling of the address it showed before.
        if (item.isDefault()) {
            helper.setText(R.id.defaultAddressHint, "默认地址");
            mView.setSelected(true);
        } else {
            helper.setText(R.id.defaultAddressHint, "设为默认地址");
            mView.setSelected(false);
        }
    }

}
