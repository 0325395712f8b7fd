/*
 * Shows the rule-defined photo slots as fixed-size cells in a RecyclerView, four across. Each cell
 * shows the photo taken for its rule, or else the rule's cover image, with a required marker,
 * delete and take-photo controls, and a plus icon. The adapter does not handle clicks itself but
 * forwards them to the owner's Handler. Each message carries the live rules list in obj and the
 * cell position under "pos", with what set to 1 for the whole cell and 2 for the take-photo area.
 * The owner changes the same list through delete and getRules and checks completeness with
 * isAllRequiredFilled.
 */
package com.fenvenix.howmuch.AddNew250.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesBean;
import com.fenvenix.howmuch.Common.Views.GlideRoundTransform;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.R;

import java.util.List;

/**发布图文推荐标签的适配器
 */

public class ImgUpReleaseAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * The owner's Handler receives every click in this adapter as a Message.
     */
    private Handler handler;
    private List<ClassifyRulesBean> classRules;

    public ImgUpReleaseAdapter(Context context, Handler handler){
        this.context = context;
        this.handler = handler;
    }

    //Set方法
    public void setRules(List<ClassifyRulesBean> list){
        // The list must be non-null; an empty list is ignored, so the rules already shown stay in
        // place.
        if(list.size() > 0){
            // The caller's list object itself is kept, not a copy, so later changes made through
            // getRules or delete change what is displayed.
            this.classRules = list;
            notifyDataSetChanged();
        }
    }

    //ViewHolder
    public class MyHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        private ImageView deleteView;
        private TextView requiredView;
        private TextView descriptionView;
        private ImageView addIcon;
        private LinearLayout contentLayout;
        private LinearLayout takePhotoLayout;

        public MyHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
            requiredView = (TextView) itemView.findViewById(R.id.text_bt);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_descrip);
            addIcon = (ImageView) itemView.findViewById(R.id.img_jiahao);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.lin_zong);
            takePhotoLayout = (LinearLayout) itemView.findViewById(R.id.lin_lj);

            //共四列，改变每个cell宽高
            int width = (getScreenWidth(context) - DensityUtil.dp2px(context, 40.0F)) / 4;
                int h = DensityUtil.dp2px(context, 20.0F) + DensityUtil.dp2px(context, 10.0F);
                int height = width + h;
                // These params replace whatever the inflated layout declared, so every cell has
                // the same computed size.
                itemView.setLayoutParams(new ViewGroup.LayoutParams(width,height));

        }
    }

    //返回宽度
    public static int getScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Returns the full display width in pixels, which ignores any parent padding.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    //创建Holder
    public MyHolder createHolder(ViewGroup parent, int viewType){
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.img_uprelease_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindHolder((MyHolder)holder, position);
    }

    //bind
    public void bindHolder(MyHolder holder, @SuppressLint("RecyclerView") final int position) {
        String netUrl = classRules.get(position).getCover();
        // A taken photo takes precedence over the rule's cover URL.
        if(classRules.get(position).getTakephoto() != null){
            //设置imageView图片
            Glide.with(context).load(classRules.get(position).getTakephoto()).
                    asBitmap().transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, 1)}).
                    placeholder(R.mipmap.ic_moren).
                    into(holder.imageView);
        }else{
            //设置imageView图片
            Glide.with(context).load(netUrl).
                    asBitmap().transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, 1)}).
                    placeholder(R.mipmap.ic_moren).
                    into(holder.imageView);
        }

        //是否必填
        if(classRules.get(position).isRequired()){
            holder.requiredView.setVisibility(View.VISIBLE);
        }else{
            holder.requiredView.setVisibility(View.GONE);
        }

        //是否显示删除
        if(classRules.get(position).getTakephoto() != null){
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.takePhotoLayout.setVisibility(View.VISIBLE);
        }else{
            holder.deleteView.setVisibility(View.GONE);
            holder.takePhotoLayout.setVisibility(View.GONE);
        }

        //设置描述
        holder.descriptionView.setText(classRules.get(position).getName());

        //设置isAddPlus
        if(classRules.get(position).isIsaddplus()){
            holder.addIcon.setVisibility(View.VISIBLE);

            //设置+
            Glide.with(context).load(Integer.valueOf(R.mipmap.ic_jiahao)).asBitmap()
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, 8)}).into(holder.addIcon);

        }else{
            holder.addIcon.setVisibility(View.GONE);
        }

        //总体点击
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = 1;
                // The message carries the whole list, not the single item, so the handler indexes
                // it with the "pos" value.
                message.obj = classRules;
                Bundle bundle = new Bundle();
                // The position is the one captured at bind time; delete calls
                // notifyDataSetChanged, which rebinds the cells, so the captured positions match
                // the list again after a removal.
                bundle.putInt("pos", position);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });

        //添加新点击
        holder.takePhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = 2;
                message.obj = classRules;
                Bundle bundle = new Bundle();
                bundle.putInt("pos", position);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });

    }

    //获取数量
    @Override
    public int getItemCount() {
        // Before any non-empty setRules call there are no rules, so the list shows no cells.
        if(classRules == null){
            return 0;
        }
        return classRules.size();
    }

    //判断是否必填项全部有图片
    public boolean isAllRequiredFilled(){
        if(classRules == null){
            // Returns false when no rules are loaded; with rules loaded but none required, the
            // loop never clears the flag, so the result is true.
            return false;
        }
        boolean allFilled = true;
        for (int i = 0;i < classRules.size();i++){
            if(classRules.get(i).isRequired()){
                if(classRules.get(i).getTakephoto() == null){
                    allFilled = false;
                }
            }
        }

        return allFilled;
    }

    //删除 返回 1-已移除该项；0-已清空该项图片
    public int delete(int position, List<ClassifyRulesBean> rules){
        // Items flagged isIsonther are removed outright, while other items keep their slot and
        // only lose their photo; the caller can tell the two cases apart by the return value 1 or
        // 0.
        if(rules.get(position).isIsonther()){
            //移除该item
            rules.remove(position);
            notifyDataSetChanged();
            return 1;
        }else{
            rules.get(position).setTakephoto(null);
            notifyDataSetChanged();
            return 0;
        }
    }

    //获取规则
    public List<ClassifyRulesBean> getRules() {
        // Returns the live list, not a copy.
        return classRules;
    }

}
