/*
 * Shows cities through BaseQuickAdapter. It starts with an empty list, and convert writes each
 * CityBean's name into the item_city row's tv text view.
 */
package com.fenvenix.howmuch.Pro.Common.Adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvenix.howmuch.Bean.Common.CityBean;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;

public class CityChooseAdapter extends BaseQuickAdapter<CityBean, BaseViewHolder> {
    public CityChooseAdapter() {
        super(R.layout.item_city, new ArrayList<CityBean>());
    }

    @Override
    protected void convert(BaseViewHolder helper, CityBean item) {
        helper.setText(R.id.tv, item.getName());
    }
}
