package com.fenvenix.howmuch.Bean.Mine;

import com.fenvenix.howmuch.Bean.ItemDetailBean;

import java.util.List;

/**
 * Reply {"state","msg","items":[…]}: one page of the appraisals the user has collected.
 */
public class CollectedAppraisalBean {
    private boolean state;
    private String msg;
    private List<ItemDetailBean> items;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public List<ItemDetailBean> getItems() {
        return items;
    }
}
