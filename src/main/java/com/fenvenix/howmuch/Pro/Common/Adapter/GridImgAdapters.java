/*
 * Backs a selectable photo grid whose rows are ImageItem values of three kinds: rule slots built
 * from ClassifyRulesBean, extra images, and a trailing add placeholder. loadRules rebuilds the
 * list and marks one row selected, and selectItem moves that mark. addImages, replaceImagePath and
 * delete change photos as in GridImgAdapterAdd, but with a three-image limit. convert draws a
 * highlight on the selected row and picks views by type, and getItemView sizes each row to a third
 * of the screen width with a 5dp spacer.
 */
package com.fenvenix.howmuch.Pro.Common.Adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesBean;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection is stored as a flag on each ImageItem rather than as an index in the adapter;
 * selectItem clears every flag before setting one.
 */
public class GridImgAdapters extends BaseQuickAdapter<GridImgAdapters.ImageItem, BaseViewHolder> {


    /**
     * 自定义的图片item
     */
    public static class ImageItem {
        /**
         * The chosen photo's path; null means the slot has no photo, and for rule slots convert
         * then shows fallback.
         */
        private String imageUrl;
        /**
         * Filled from the rule's getDes in loadRules; convert does not display it.
         */
        private String description;
        private String name;//名字
        private int type;//类型：1 补充图片，2 规则图片，3 新增占位符
        /**
         * Set by selectItem and loadRules; convert draws the shape_biank border when it is true.
         */
        private boolean selected;
        private String fallback;//覆盖图片
        private boolean required = false;//是否必需
        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * The type has no setter, so a row keeps its kind; every other field starts null or false.
         */
        public ImageItem(int type) {

            this.type = type;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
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

        public String getFallback() {
            return fallback;
        }

        public void setFallback(String fallback) {
            this.fallback = fallback;
        }
    }


    public GridImgAdapters() {
        // Uses item_publish2 and starts empty until loadRules adds rows and the placeholder.
        super(R.layout.item_publish2, new ArrayList<ImageItem>());
    }

    /**
     * 获取现有补充图片的数量
     */
    public int countImages() {
        // Only type-1 rows count, so the three-image limit ignores rule slots that hold photos.
        int count = 0;
        for (GridImgAdapters.ImageItem addImageItem : getData()) {
            if (addImageItem.getType() == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * 在末尾添加一项
     */
    public void addItem(GridImgAdapters.ImageItem item) {
        // Appends after every existing row, the placeholder included, unlike addImages, which
        // inserts before the last row.
        addData(getData().size(), item);
    }

    /**
     * 插入数据
     */
    public void addImages(List<String> data, int limited) {
        for (final String path : data) {
            GridImgAdapters.ImageItem addImageItem = new GridImgAdapters.ImageItem(1);
            addImageItem.setImageUrl(path);
            // Inserts before the last row, the placeholder: [rule, +] with paths a and b becomes
            // [rule, a, +] and then [rule, a, b, +].
            addData(getItemCount() - 1, addImageItem);
        }
        //如果满了三张图片，就移除最后一个"+"号
        if (countImages() == 3) {
            remove(getItemCount() - 1);
        }
        notifyDataSetChanged();
    }


    /**
     * 在指定位置更换图片
     */
    public void replaceImagePath(int index, String path) {
        // Changes the path of a row of any type and redraws just that row.
        if (getItem(index) != null) {
            getItem(index).setImageUrl(path);
            notifyItemChanged(index);
        }
    }

    /**
     * 选中指定位置的项
     */
    public void selectItem(int index) {

        // Clears every flag first so at most one row stays selected; the full refresh redraws rows
        // that lost the highlight.
        for (int i = 0; i < getData().size(); i++) {
            getItem(i).setSelected(false);
        }
        notifyDataSetChanged();
        GridImgAdapters.ImageItem imageItem = getItem(index);
        // When getItem returns null, only the clearing takes effect and no row is selected.
        if (imageItem != null) {
            imageItem.setSelected(true);
            notifyItemChanged(index);
        }
    }

    /**
     * 加载数据，并选中指定位置的项
     */
    public void loadRules(List<ClassifyRulesBean> evaluationRules, List<ClassifyRulesBean> appraisalRules, int flagMode, int position) {
        // Same build order as GridImgAdapterAdd: evaluation rules (dropped when flagMode == 1), then
        // appraisal rules, then the placeholder.
        List<GridImgAdapters.ImageItem> data = new ArrayList<>();
        // Both rule lists copy name, description, required flag and cover; a null or empty list
        // adds nothing.
        if (evaluationRules != null && evaluationRules.size() > 0) {
            for (ClassifyRulesBean rule : evaluationRules) {
                GridImgAdapters.ImageItem addImageItem = new GridImgAdapters.ImageItem(2);
                addImageItem.setName(rule.getName());
                addImageItem.setDescription(rule.getDes());
                addImageItem.setRequired(rule.isRequired());
                if (rule.getCover() != null) {
                    // A null cover leaves fallback null, so an empty slot shows classify_holder
                    // instead.
                    addImageItem.setFallback(rule.getCover());
                }
                if (flagMode != 1) {
                    data.add(addImageItem);
                }

            }
        }
        if (appraisalRules != null && appraisalRules.size() > 0) {
            for (ClassifyRulesBean rule : appraisalRules) {
                GridImgAdapters.ImageItem addImageItem = new GridImgAdapters.ImageItem(2);
                addImageItem.setName(rule.getName());
                addImageItem.setDescription(rule.getDes());
                addImageItem.setRequired(rule.isRequired());
                if (rule.getCover() != null) {
                    addImageItem.setFallback(rule.getCover());
                }
                data.add(addImageItem);

            }
        }
        // The placeholder is always last, and setNewData discards any photos and selection from
        // the previous list.
        data.add(new GridImgAdapters.ImageItem(3));

        setNewData(data);
        // position indexes the list as built above, after the flagMode filter. With flagMode == 1,
        // position 0 is the first appraisal rule.
        GridImgAdapters.ImageItem image = getItem(position);
        // New rows start unselected, so this is the only selected row; a null item leaves none
        // selected.
        if (image != null) {
            image.setSelected(true);
            notifyItemChanged(position);
        }
    }

    /**
     * 移除不需要的图片，即将图片设置为placeholder
     */
    public void delete(int index) {
        GridImgAdapters.ImageItem imageItem = getItem(index);
        // A rule slot keeps its place in the grid and only loses its photo.
        if (imageItem.getType() == 2) {
            imageItem.setImageUrl(null);
            notifyItemChanged(index);
        }
        if (imageItem.getType() == 1) {
            // Notified before the list removal because both use the same index.
            notifyItemRemoved(index);
            getData().remove(index);
            //判断是否缺少新增占位符
            boolean hasPlaceholder = false;
            for (GridImgAdapters.ImageItem addImageItem : getData()) {
                if (addImageItem.getType() == 3) {
                    hasPlaceholder = true;
                }
            }
            // Brings the placeholder back after addImages dropped it at three images: deleting one
            // of three extra images appends it at the end.
            if (!hasPlaceholder) {
                getData().add(new GridImgAdapters.ImageItem(3));
                notifyItemInserted(getData().size() - 1);
            }
        }
    }

    @Override
    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        // Height is a third of the screen width less 10dp: a 1080 px screen with 10dp at 30 px
        // gives (1080 - 30) / 3 = 350.
        int itemWidth = (MyApp.SCREEN_WIDTH - DensityUtil.dp2px(mContext, 10)) / 3;
        View view = super.getItemView(layoutResId, parent);
        TextView tv = (TextView) view.findViewById(R.id.text_jiange);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_container);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = itemWidth;
        view.setLayoutParams(layoutParams);
        // The text_jiange view becomes a 5dp gap running the full row height.
        ViewGroup.LayoutParams layoutParamsTv = tv.getLayoutParams();
        layoutParamsTv.width = DensityUtil.dp2px(mContext, 5);
        layoutParamsTv.height = ViewGroup.LayoutParams.MATCH_PARENT;
        tv.setLayoutParams(layoutParamsTv);

        return view;
    }

    @Override
    protected void convert(BaseViewHolder holder, GridImgAdapters.ImageItem item) {

        // Set before the switch so every type gets the border or the #1A1A1A background; the else
        // branch resets a recycled row that was selected before.
        if (item.isSelected()) {
            holder.setBackgroundRes(R.id.fl_container, R.drawable.shape_biank);
        } else {
            holder.setBackgroundColor(R.id.fl_container, Color.parseColor("#1A1A1A"));
        }
        switch (item.type) {
            case 1:
                holder.setVisible(R.id.fl_jiahao, false);
                holder.setVisible(R.id.fl_container, true);
                holder.setVisible(R.id.iv_delete, false);
                holder.setText(R.id.tv_descrip, "补充图片");
                holder.addOnClickListener(R.id.iv_delete);

                // A path that fails to load falls back to classify_holder.
                Glide.with(mContext).load(item.imageUrl)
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
                holder.setText(R.id.tv_descrip, item.getName() == null ? "" : item.getName());
                // Image taps are reported for every rule slot, whether filled or empty.
                holder.addOnClickListener(R.id.iv_img);
                // A filled slot shows its photo; an empty one shows fallback, or classify_holder
                // when fallback is null. The delete button stays hidden either way.
                if (item.getImageUrl() != null) {
                    Glide.with(mContext).load(item.getImageUrl()).centerCrop().crossFade().into((ImageView) holder.getView(R.id.iv_img));
                    holder.setVisible(R.id.iv_delete, false);
                    holder.addOnClickListener(R.id.iv_delete);
                } else {
                    holder.setVisible(R.id.iv_delete, false);
                    if (item.getFallback() == null) {
                        Glide.with(mContext).load(R.mipmap.classify_holder).into((ImageView) holder.getView(R.id.iv_img));
                    } else {
                        Glide.with(mContext).load(item.getFallback()).centerCrop().into((ImageView) holder.getView(R.id.iv_img));
                    }
                }
                break;
            case 3:
                // The placeholder gets its own highlight on fl_jiahao, because fl_container, which
                // carries the shared border, is hidden for it.
                if (item.isSelected()) {
                    holder.setBackgroundRes(R.id.fl_jiahao, R.drawable.shape_biank);
                } else {
                    holder.setBackgroundColor(R.id.fl_jiahao, Color.WHITE);
                }
                holder.setVisible(R.id.fl_jiahao, true);
                holder.setVisible(R.id.fl_container, false);
                holder.setVisible(R.id.iv_delete, false);
                break;
        }
    }

}
