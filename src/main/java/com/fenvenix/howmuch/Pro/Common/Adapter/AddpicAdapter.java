/*
 * Grid adapter for picking classification pictures. setClassifyList turns ClassifyRulesBean rules
 * into unselected PicItems, getItemView sizes each cell as a square a third of the screen wide,
 * and convert binds the name, cover and a selection mark. Selection lives in each PicItem;
 * toggleSelect flips it and getSelectedIds reads it back as a JSONArray of id strings.
 */
package com.fenvenix.howmuch.Pro.Common.Adapter;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesBean;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AddpicAdapter extends BaseQuickAdapter<AddpicAdapter.PicItem,BaseViewHolder> {
  public AddpicAdapter(){
      super(R.layout.item_addpic,new ArrayList<PicItem>());
  }

    public void setClassifyList(List<ClassifyRulesBean> list){
        // A null or empty list leaves the current data unchanged.
        if(list!=null&&list.size()>0){
            List<PicItem> temp = new ArrayList<>();
            for(ClassifyRulesBean rule:list){
                PicItem item = new PicItem();
                item.selected = false;
                item.classifyId = String.valueOf(rule.get_id());
                item.cover = rule.getCover();
                item.name = rule.getName();
                temp.add(item);
            }
            setNewData(temp);
        }
    }

    @Override
    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        View view = super.getItemView(layoutResId, parent);
        int width;
        if(getOnItemClickListener()!=null){
            // Example: if 10 dp converts to 30 px on a 1080 px wide screen, cells are (1080 - 30)
            // / 3 = 350 px square, or 340 px when no click listener is set.
            width = (MyApp.SCREEN_WIDTH- DensityUtil.dp2px(mContext,10.0F))/3;
        }else{
            width = (MyApp.SCREEN_WIDTH- DensityUtil.dp2px(mContext,10.0F))/3 - 10;
        }
        ViewGroup.LayoutParams p = view.getLayoutParams();
        p.height = width;
        p.width = width;
        return view;
    }

    @Override
    protected void convert(BaseViewHolder helper, PicItem item) {
        helper.setText(R.id.descrip,item.name);
        if(item.cover==null){
            Glide.with(mContext).load(R.mipmap.classify_holder).into(((ImageView) helper.getView(R.id.pic)));
        }else{
            Glide.with(mContext).load(item.cover).centerCrop().into(((ImageView) helper.getView(R.id.pic)));
        }
        // The selection mark is only shown when a click listener is set, the same condition that
        // picks the larger cell size.
        if(getOnItemClickListener()!=null){
            helper.setVisible(R.id.selet_item,true);
            helper.getView(R.id.selet_item).setSelected(item.selected);
        }else{
            helper.setVisible(R.id.selet_item,false);
        }
    }

    public void toggleSelect(int pos,View selectItem){
        PicItem item = getData().get(pos);
        if(item.selected){
            item.selected = false;
        }else{
            item.selected = true;
        }
        // Updates the given row's mark directly instead of notifying the adapter, so no rebind
        // happens.
        selectItem.findViewById(R.id.selet_item).setSelected(item.selected);
    }

    public JSONArray getSelectedIds() {
        JSONArray jsonArray = new JSONArray();
        for (PicItem item:getData()) {
            if(item.selected){
                if(item.custom){
                    // Custom items get an s prefix: selected ids 3 and 7 give ["3","7"], while a
                    // custom item with id 9 gives "s9".
                    jsonArray.put("s"+item.classifyId);
                }else{
                    jsonArray.put(String.valueOf(item.classifyId));
                }
            }
        }
        return jsonArray;
    }

    public class PicItem{
        private String name;
        private String cover;
        private String classifyId;
        private boolean selected;
        private boolean custom;
    }
}
