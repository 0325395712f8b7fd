/*
 * Backs a grid of photo slots built from one list of AddImageItem rows of three kinds: rule slots
 * built from ClassifyRulesBean, extra images the user adds, and a trailing add placeholder.
 * loadRules rebuilds the list as rule slots followed by the placeholder. addImages inserts extra
 * images just before the last row. delete either clears a rule slot's path or removes an extra
 * image and restores the placeholder. getImagePaths and getImageDescMap read back every row that
 * holds a path, in list order, while convert picks the views shown for each type and getItemView
 * gives every row a height derived from the screen width.
 */
package com.fenvenix.howmuch.Pro.Common.Adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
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
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Rows keep a fixed order: rule slots first, then extra images, then the type-3 placeholder while
 * fewer than nine extra images exist. addImages and delete rely on the placeholder being the last
 * row.
 */
public class GridImgAdapterAdd extends BaseQuickAdapter<GridImgAdapterAdd.AddImageItem, BaseViewHolder> {

    /**
     * 自定义的图片item
     */
    public static class AddImageItem {
        private String path;//图片路径
        private String name;//名字
        private int type;//类型：1 补充图片，2 规则图片，3 新增占位符
        private String cover;//覆盖图片
        private boolean required = false;//是否必需

        /**
         * The type is set only here and has no setter, so a row never changes kind; path, name and
         * cover start null and required starts false.
         */
        public AddImageItem(int type) {
            this.type = type;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }

    public GridImgAdapterAdd() {
        // Starts with an empty list; loadRules fills it and adds the placeholder that the other
        // methods expect at the end.
        super(R.layout.item_publish1, new ArrayList<AddImageItem>());
    }

    /**
     * 获取现有补充图片的数量
     */
    public int countImages() {
        // Counts only type-1 rows, so rule slots that hold a photo never count toward the
        // nine-image limit.
        int count = 0;
        for (AddImageItem addImageItem : getData()) {
            if (addImageItem.getType() == 1) {
                count++;
            }
        }
        return count;
    }


    /**
     * 插入数据
     */
    public void addImages(List<String> data) {
        for (final String path : data) {
            GridImgAdapterAdd.AddImageItem addImageItem = new GridImgAdapterAdd.AddImageItem(1);
            addImageItem.setPath(path);
            // Inserts before the current last row, which is the placeholder. Example: [rule, rule,
            // +] with paths a and b becomes [rule, rule, a, +] and then [rule, rule, a, b, +].
            addData(getItemCount() - 1, addImageItem);
        }
        //如果满了九张图片，就移除最后一个"+"号
        if (countImages() == 9) {
            remove(getItemCount() - 1);
        }
        // A full refresh covers both the insertions and the possible removal of the placeholder.
        notifyDataSetChanged();
    }


    /**
     * 在指定位置更换图片
     */
    public void replaceImagePath(int index, String path) {
        // Sets the path on a row of any type and redraws only that row; a null item leaves the
        // list untouched.
        if (getItem(index) != null) {
            getItem(index).setPath(path);
            notifyItemChanged(index);
        }
    }

    /**
     * 加载数据
     */
    public void loadRules(List<ClassifyRulesBean> evaluationRules, List<ClassifyRulesBean> appraisalRules, int flagMode) {
        List<AddImageItem> data = new ArrayList<AddImageItem>();
        // A null or empty list adds no rows, so the grid can end up with only appraisal rules or
        // only the placeholder.
        if (evaluationRules != null && evaluationRules.size() > 0) {
            for (ClassifyRulesBean rule : evaluationRules) {
                AddImageItem addImageItem = new AddImageItem(2);
                addImageItem.setName(rule.getName());
                addImageItem.setRequired(rule.isRequired());
                // A null cover keeps the field null, and convert then shows the classify_holder
                // image for an empty slot.
                if (rule.getCover() != null) {
                    addImageItem.setCover(rule.getCover());
                }
                // With flagMode == 1 the evaluation rules are built but dropped, so only appraisal rules
                // appear.
                if (flagMode!=1){
                    data.add(addImageItem);
                }
            }
        }
        if (appraisalRules != null && appraisalRules.size() > 0) {
            for (ClassifyRulesBean rule : appraisalRules) {
                AddImageItem addImageItem = new AddImageItem(2);
                addImageItem.setName(rule.getName());
                addImageItem.setRequired(rule.isRequired());
                if (rule.getCover() != null) {
                    addImageItem.setCover(rule.getCover());
                }

                data.add(addImageItem);
            }
        }
        // The placeholder always goes last, and setNewData replaces the whole list, so extra
        // images and chosen paths from before are dropped.
        data.add(new AddImageItem(3));
        setNewData(data);
    }

    /**
     * 移除不需要的图片，即将图片设置为placeholder
     */
    public void delete(int index) {
        GridImgAdapterAdd.AddImageItem imageItem = getItem(index);
        // A rule slot stays in the grid with its path cleared, so it shows its cover again and
        // drops out of getImagePaths.
        if (imageItem.getType() == 2) {
            imageItem.setPath(null);
            notifyItemChanged(index);
        }
        if (imageItem.getType() == 1) {
            // Notifies before removing because both use the same index; every later row shifts
            // down by one.
            notifyItemRemoved(index);
            getData().remove(index);
            //判断是否缺少新增占位符
            boolean hasPlaceholder = false;
            for (GridImgAdapterAdd.AddImageItem addImageItem : getData()) {
                if (addImageItem.getType() == 3) {
                    hasPlaceholder = true;
                }
            }
            // Restores the add cell after addImages removed it at nine images: deleting one of
            // nine extra images leaves eight and appends the placeholder at the end.
            if (!hasPlaceholder) {
                getData().add(new GridImgAdapterAdd.AddImageItem(3));
                notifyItemInserted(getData().size() - 1);
            }
        }
    }


    public ArrayList<String> getImagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (GridImgAdapterAdd.AddImageItem item : getData()) {
            // Rule slots and extra images with a path are both collected, in list order; the
            // placeholder has no path and is skipped.
            if (item.getPath() != null) {
                paths.add(item.getPath());
            }
        }
        return paths;
    }

    public LinkedHashMap<String,String> getImageDescMap() {
        LinkedHashMap<String,String> paths = new LinkedHashMap<>();
        for (GridImgAdapterAdd.AddImageItem item : getData()) {
            // The path is the key, so two rows with the same path leave one entry carrying the
            // later row's name; extra images have no name and get the label 其他.
            if (item.getPath() != null) {
                if (TextUtils.isEmpty(item.getName())){
                    paths.put(item.getPath(),"其他");
                }else {
                    paths.put(item.getPath(),item.getName());
                }
            }
        }
        return paths;
    }


    @Override
    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        // Height is a quarter of the screen width less 10dp, in whole pixels: with a 1080 px
        // screen and 10dp at 30 px, (1080 - 30) / 4 = 262. Width is left to the layout.
        int itemWidth = (MyApp.SCREEN_WIDTH - DensityUtil.dp2px(mContext, 10))/4;
        View view = super.getItemView(layoutResId, parent);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = itemWidth;
        view.setLayoutParams(layoutParams);

        return view;
    }

    @Override
    protected void convert(BaseViewHolder holder, GridImgAdapterAdd.AddImageItem item) {
        switch (item.type) {
            case 1:
            // Extra image: show the photo frame with a delete button and a fixed caption, and
            // report delete taps to the host's child click listener.
            holder.setVisible(R.id.fl_jiahao, false);
            holder.setVisible(R.id.fl_container, true);
            holder.setVisible(R.id.iv_delete, true);
            holder.setText(R.id.tv_descrip,"补充图片");
            holder.addOnClickListener(R.id.iv_delete);

            // A path that fails to load falls back to the classify_holder image.
            Glide.with(mContext).load(item.path)
                    .error(R.mipmap.classify_holder)
                    .centerCrop()
                    .crossFade()
                    .into((ImageView) holder.getView(R.id.iv_img));
            break;
            case 2:
            holder.setVisible(R.id.fl_jiahao, false);
            holder.setVisible(R.id.fl_container, true);
            holder.setVisible(R.id.tv_descrip, true);
            // The caption background is one of two color values, picked by the required flag.
            holder.setBackgroundColor(R.id.tv_descrip, item.isRequired() ? 2010235045 : 570425344);
            holder.setText(R.id.tv_descrip,item.getName()==null?"":item.getName());
            // Taps on the image are reported for every rule slot, whether empty or filled.
            holder.addOnClickListener(R.id.iv_img);

            // A filled slot shows its photo with a delete button; an empty one shows its cover or,
            // without a cover, the classify_holder image.
            if (item.getPath() != null) {
                Glide.with(mContext).load(item.getPath()).centerCrop().crossFade().into((ImageView) holder.getView(R.id.iv_img));
                holder.setVisible(R.id.iv_delete,true);
                holder.addOnClickListener(R.id.iv_delete);
            } else {
                holder.setVisible(R.id.iv_delete,false);
                if (item.getCover() == null) {
                    Glide.with(mContext).load(R.mipmap.classify_holder).into((ImageView) holder.getView(R.id.iv_img));
                } else {
                    Glide.with(mContext).load(item.getCover()).centerCrop().into((ImageView) holder.getView(R.id.iv_img));
                }
            }
            break;
            case 3:
            // The placeholder shows only the add cell and hides the photo frame and delete button.
            holder.setVisible(R.id.fl_jiahao, true);
            holder.setVisible(R.id.fl_container, false);
            holder.setVisible(R.id.iv_delete, false);
            break;
        }
    }

}
