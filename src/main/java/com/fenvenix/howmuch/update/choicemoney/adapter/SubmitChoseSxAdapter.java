/*
 * Shows one row per service item of the first entry in the list, with the item's hint as a caption
 * and its label loaded as a circular image. Here position indexes into
 * items.get(0).getServiceItems(), not into the outer list, and getItemCount counts that same inner
 * list. bindHolder uses textWidth to decide whether a caption must be drawn smaller.
 */
package com.fenvenix.howmuch.update.choicemoney.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.update.choicemoney.bean.SubmitMoneyBean;

import java.util.List;

public class SubmitChoseSxAdapter extends RecyclerView
        .Adapter<SubmitChoseSxAdapter.MyHolder> {

    private Context context;
    private List<SubmitMoneyBean.Items> items;

    public SubmitChoseSxAdapter(Context context, List<SubmitMoneyBean.Items> items) {
        super();
        this.context = context;
        this.items = items;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView nameView;
        /**
         * Layout text size in pixels, read once at creation so each bind can undo a shrink left by
         * an earlier bind.
         */
        private float defaultTextSize;

        public MyHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.img_head);
            nameView = (TextView) view.findViewById(R.id.text_name);
            defaultTextSize = nameView.getTextSize();
        }
    }
    public MyHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.submit_vip,parent,false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }
    @SuppressLint("WrongConstant")
    public void bindHolder(final MyHolder holder, final int position){
        SubmitMoneyBean.Items parentItem = items.get(0);
        if(parentItem == null){
            return;
        }
        // Reset first because holders are recycled: a row shrunk for a long hint would otherwise
        // keep the small size when reused for a short one.
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
        if(parentItem.getServiceItems().get(position).getHint() != null){
            // Captions wider than four units get a 10sp size; three Latin letters plus four CJK
            // characters give 1.5 + 4 = 5.5, rounded up to 6, so the text shrinks, while two CJK
            // characters give 2 and keep the default size.
            if(textWidth(parentItem.getServiceItems().get(position).getHint()) > 4){
                holder.nameView.setTextSize(10);
            }
            holder.nameView.setText(parentItem.getServiceItems().get(position).getHint());

        }else{
            holder.nameView.setText("特权");
        }
        // The label string is handed to Glide as the image source and cropped into a circle by
        // GlideCircleTransform.
        Glide.with(context).load(parentItem.getServiceItems().get(position).getLabel())
                .transform(new BitmapTransformation[]{new GlideCircleTransform(context)})
                .into(holder.avatar);

    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(MyHolder holder, int position) {
        bindHolder(holder,position);
    }


    @Override
    public int getItemCount() {
        // Row count is the size of the first entry's service items, or 0 when the outer list is
        // empty or that inner list is null.
        if(items.size() == 0){
            return 0;
        }else{
            return items.get(0).getServiceItems() == null ? 0 : items.get(0).getServiceItems().size();
        }
    }
    // Display width in characters: CJK characters count 1, others 0.5, rounded up
    public static double textWidth(String text){
        double width=0;
        for(int i=0;i<text.length();i++){
            String str=text.substring(i, i+1);
            if(str.matches("[\u4e00-\u9fa5]+")){
                width+=1;
            }else{
                width+=0.5;
            }
        }
        return Math.ceil(width);
    }
}
