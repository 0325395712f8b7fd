/*
 * Drives a photo grid whose data mixes three kinds of item: fixed rule slots that hold at most one
 * photo each, free extra images, and a trailing "+" button. setRules builds the rule slots and the
 * button. addImages inserts free images just before the last entry and drops the button once there
 * are exactly nine free images, while removeImage either clears a slot or deletes a free image and
 * restores the button. convert switches each cell's visible parts by item kind, and clicks on a
 * slot image or a delete icon reach the OnImageClickListener. Callers read back the paths and the
 * first missing required slot for validation.
 */
package com.fenvenix.howmuch.Pro.Common.Adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesBean;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class GridImgAdapter extends BaseQuickAdapter<GridImgAdapter.ImageItem, BaseViewHolder> {

    public GridImgAdapter() {
        super(R.layout.item_publish1, new ArrayList<ImageItem>());
    }

    public GridImgAdapter(Context context) {
        // The context argument is ignored.
        this();
    }

    /**
     * A click on a cell's child view, with the cell's holder and position.
     */
    public interface OnImageClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position);
    }

    public void setOnImageClickListener(final OnImageClickListener listener) {
        // Registered as a child-click listener, so it fires only for views passed to
        // addOnClickListener in convert: a rule slot's image and the delete icon.
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RecyclerView.ViewHolder holder = null;
                // Walks up from the clicked child to the enclosing RecyclerView to recover the
                // cell's holder; the holder stays null when no RecyclerView ancestor is found.
                for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
                    if (p instanceof RecyclerView) {
                        holder = ((RecyclerView) p).findContainingViewHolder(view);
                        break;
                    }
                }
                listener.onItemClick(view, holder, position);
            }
        });
    }

    /**
     * The rule slots, in list order.
     */
    public List<ImageItem> getItems() {
        List<ImageItem> items = new ArrayList<>();
        for (ImageItem item : getData()) {
            if (item.getType() == ImageItem.TYPE_RULE_FIXED) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The free images, in list order.
     */
    public List<ImageItem> getImages() {
        List<ImageItem> images = new ArrayList<>();
        for (ImageItem item : getData()) {
            if (item.getType() == ImageItem.TYPE_IMAGE) {
                images.add(item);
            }
        }
        return images;
    }

    /**
     * Adds the paths as free images; with refresh the whole grid is redrawn.
     */
    public void addImages(List<String> paths, boolean refresh) {
        addImages(paths);
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * Counts free images only; rule slots that hold photos do not count toward the nine-image
     * check in addImages.
     */
    public int countImages() {
        int count = 0;
        for (GridImgAdapter.ImageItem item: getData()) {
            count = item.getType() == ImageItem.TYPE_IMAGE ? count + 1 : count;
        }
        return count;
    }

    public void addImages(List<String> paths) {
        for (String path : paths) {
            // Each path is inserted at getItemCount() - 1, just before the last entry, which
            // setRules makes the "+" button; several paths keep their given order.
            ImageItem item = new ImageItem(ImageItem.TYPE_IMAGE);
            item.setPath(path);
            addData(getItemCount() - 1, item); // 添加到＋号之前
        }
        // When the free images reach exactly nine, the last entry (the button) is removed, so the
        // grid offers no further add cell.
        if (countImages() == 9) {
            remove(getItemCount() - 1); // 移除最后一项＋号
        }
        notifyDataSetChanged();
    }

    public void addItem(ImageItem item) {
        // Appends after every existing entry, including the button.
        addData(getData().size(), item);
    }

    // 设置图片的path
    public void setImagePath(int position, String path) {
        if (getItem(position) != null) {
            // Redraws only this cell; for a rule slot, convert then shows the photo and the delete
            // icon instead of the cover.
            getItem(position).setPath(path);
            notifyItemChanged(position);
        }
    }

    /**
     * Builds the list in this order: evaluation rule slots, appraisal rule slots, then the "+" button. A
     * null or empty list contributes no slots.
     */
    public void setRules(List<ClassifyRulesBean> evaluationRules, List<ClassifyRulesBean> appraisalRules, int flagMode) {
        List<ImageItem> images = new ArrayList<>();
        if (evaluationRules != null && evaluationRules.size() > 0) {
            for (ClassifyRulesBean rule : evaluationRules) {
                ImageItem item = new ImageItem(ImageItem.TYPE_RULE_FIXED);
                item.setName(rule.getName());
                item.setRequired(rule.isRequired());
                if (rule.getCover() != null) {
                    item.setCover(rule.getCover());
                }
                // When flagMode is 1, the evaluation rule items are built but not added, so only
                // appraisalRules slots appear.
                if (flagMode != 1) {
                    images.add(item);
                }
            }
        }
        if (appraisalRules != null && appraisalRules.size() > 0) {
            for (ClassifyRulesBean rule : appraisalRules) {
                ImageItem item = new ImageItem(ImageItem.TYPE_RULE_FIXED);
                item.setName(rule.getName());
                item.setRequired(rule.isRequired());
                if (rule.getCover() != null) {
                    item.setCover(rule.getCover());
                }
                images.add(item);
            }
        }
        images.add(new ImageItem(ImageItem.TYPE_BUTTON));
        // Replaces the whole list, so any earlier free images and slot photos are discarded.
        setNewData(images);
    }

    public void removeImage(int position) {
        ImageItem item = getItem(position);
        // A rule slot stays in the list and only loses its photo, so it goes back to showing its
        // cover or the placeholder.
        if (item.getType() == ImageItem.TYPE_RULE_FIXED) {
            item.setPath(null);
            notifyItemChanged(position);
        }
        if (item.getType() == ImageItem.TYPE_IMAGE) {
            // A free image leaves the list entirely. Because the button was removed at nine
            // images, it is added back at the end if it is absent. A button position matches
            // neither branch and changes nothing.
            notifyItemRemoved(position);
            getData().remove(position);
            boolean isAddButtonExist = false;
            for (ImageItem i : getData()) {
                if (i.getType() == ImageItem.TYPE_BUTTON) {
                    isAddButtonExist = true;
                }
            }
            if (!isAddButtonExist) {
                getData().add(new ImageItem(ImageItem.TYPE_BUTTON));
                notifyItemInserted(getItemCount() - 1);
            }
        }
    }

    public String getRequiredImageError() {
        for (ImageItem item : getData()) {
            // Returns a message for the first required slot, in list order, that has no path,
            // built from the slot's name and the fixed suffix. Null means every required slot has
            // a photo. Free images are not checked.
            if (item.getType() == ImageItem.TYPE_RULE_FIXED && item.isRequired() && item.getPath() == null) {
                return UrlBuilder.create()
                        .append(item.getName())
                        .append("图片必须上传!")
                        .build();
            }
        }
        return null;
    }

    /**
     * Collects every non-null path in list order, with slot photos and free images mixed, skipping
     * entries that have none, such as the button.
     */
    public ArrayList<String> getImagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (ImageItem item : getData()) {
            if (item.getPath() != null) {
                paths.add(item.getPath());
            }
        }
        return paths;
    }

    @Override
    protected View getItemView(@LayoutRes int id, ViewGroup viewGroup) {
        // Each cell is a third of the screen width less 10 dp; for example, (1080 − 30) / 3 = 350
        // px at a density of 3. Only the height is forced, and the width comes from the layout.
        int itemSize = (MyApp.SCREEN_WIDTH - DensityUtil.dip2px(mContext, 10.0F)) / 3;
        View v = super.getItemView(id, viewGroup);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = itemSize;
        v.setLayoutParams(params);
        return v;
    }

    @Override
    protected void convert(BaseViewHolder holder, ImageItem item) {
        // Each branch sets the visibility of the shared views it uses, because cells are recycled
        // across item kinds.
        switch (item.type) {
            case ImageItem.TYPE_IMAGE:
                //显示图片，隐藏"+"号
                holder.setVisible(R.id.fl_jiahao, false)
                        .setVisible(R.id.fl_container, true)
                        .setVisible(R.id.iv_delete, true)
                        .setText(R.id.tv_descrip, "补充图片")
                        .addOnClickListener(R.id.iv_delete);
                Glide.with(mContext).load(item.path)
                        .error(R.mipmap.classify_holder)
                        .centerCrop()
                        .crossFade()
                        .into((ImageView) holder.getView(R.id.iv_img));
                break;
            case ImageItem.TYPE_RULE_FIXED:
                // Required slots get a tinted label background and optional slots a faint dark
                // one. The image is registered for child clicks so the listener learns which slot
                // was tapped.
                holder.setVisible(R.id.fl_jiahao, false)
                        .setVisible(R.id.fl_container, true)
                        .setVisible(R.id.tv_descrip, true)
                        .setBackgroundColor(R.id.tv_descrip, item.isRequired() ? 0x77D1C0A5 : 0x22000000)
                        .setText(R.id.tv_descrip, item.getName() == null  ? "" : item.getName())
                        .addOnClickListener(R.id.iv_img);
                if (item.getPath() != null) {
                    Glide.with(mContext).load(item.getPath())
                            .centerCrop()
                            .crossFade()
                            .into((ImageView) holder.getView(R.id.iv_img));
                    holder.setVisible(R.id.iv_delete, true)
                            .addOnClickListener(R.id.iv_delete);
                } else {
                    // Without a photo, the delete icon is hidden and the slot shows its cover, or
                    // the placeholder if it has none.
                    holder.setVisible(R.id.iv_delete, false);
                    if (item.getCover() == null) {
                        Glide.with(mContext).load(R.mipmap.classify_holder).into((ImageView) holder.getView(R.id.iv_img));
                    } else {
                        Glide.with(mContext).load(item.getCover()).centerCrop().into((ImageView) holder.getView(R.id.iv_img));
                    }
                }
                break;
            case ImageItem.TYPE_BUTTON:
                //隐藏图片，显示"+"号
                holder.setVisible(R.id.fl_jiahao, true)
                        .setVisible(R.id.fl_container, false)
                        .setVisible(R.id.iv_delete, false);
                break;
        }
    }


    /**
     * A grid entry whose type is fixed at construction. path holds the chosen photo and stays null
     * until one is set, while name, required and cover are copied from a rule.
     */
    public static class ImageItem {

        /**
         * The constants are private, so only this file refers to the item kinds by name.
         */
        private final static int TYPE_BUTTON = 3;
        private final static int TYPE_IMAGE = 1;
        private final static int TYPE_RULE_FIXED = 2;

        private String path; // 图片路径
        private String name;
        private int type; // 类型
        private boolean required = false;
        private String cover;

        public ImageItem(int type) {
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
}
