package com.fenvenix.howmuch.Bean.Home;

import com.fenvenix.howmuch.Bean.ItemDetailBean;

import java.util.List;

/**
 * Search reply {"state","items"}: the appraisals found.
 */
public class SimpleListBean {
    private boolean state;
    private List<ItemDetailBean> items;

    public boolean isState() {
        return state;
    }

    public List<ItemDetailBean> getItems() {
        return items;
    }
}
