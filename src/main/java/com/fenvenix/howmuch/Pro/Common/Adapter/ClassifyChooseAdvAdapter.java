/*
 * Lists classifications through BaseQuickAdapter. It starts with an empty list, and convert writes
 * each ClassifyApp's name into the item_classify row's name view.
 */
package com.fenvenix.howmuch.Pro.Common.Adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvenix.howmuch.Bean.Home.ClassifyApp;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;

public class ClassifyChooseAdvAdapter extends BaseQuickAdapter<ClassifyApp,BaseViewHolder> {

      public ClassifyChooseAdvAdapter(){
          super(R.layout.item_classify,new ArrayList<ClassifyApp>());
      }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyApp item) {
        helper.setText(R.id.name,item.getName());
    }
}
