package com.fenvenix.howmuch.AddNew.bean;

import com.fenvenix.howmuch.Bean.Home.ClassifyRulesBean;

import java.io.Serializable;
import java.util.List;

/**
 * The photo slots as they were before the camera changed them.
 */
public class ClassifyRulesOldHolder implements Serializable {
    private List<ClassifyRulesBean> list_old;

    public List<ClassifyRulesBean> getList_old() {
        return list_old;
    }

    public void setList_old(List<ClassifyRulesBean> list_old) {
        this.list_old = list_old;
    }
}
