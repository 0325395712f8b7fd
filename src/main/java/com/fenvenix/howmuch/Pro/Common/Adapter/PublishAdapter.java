/*
 * Shows one tappable icon-and-label cell per category in a RecyclerView and reports taps to the
 * host through a Handler. The host passes in a Context and Handler, then feeds a server result to
 * setClassifyData. getItemCount and bindHolder both read the category list from that stored
 * result, so nothing shows until a non-empty list has arrived. A tap sends a Message whose what is
 * 123 and whose obj is the tapped ClassifyApp, and the host acts on the choice.
 */
package com.fenvenix.howmuch.Pro.Common.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.BigClassifyApp;
import com.fenvenix.howmuch.Bean.Home.ClassifyApp;
import com.fenvenix.howmuch.R;

public class PublishAdapter extends RecyclerView.Adapter{
    private Context context;
    private Handler handler;
    /**
     * Null until setClassifyData accepts a result; getItemCount treats null as zero rows.
     */
    private ComResultObjBean<BigClassifyApp> classifyData;

    public PublishAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setClassifyData(ComResultObjBean<BigClassifyApp> result) {
        // A null or empty class list is ignored: the previous data stays and no refresh runs, so
        // an empty reply never clears a grid already on screen.
        if (result.getObj().getClasses() != null && result.getObj().getClasses().size() > 0) {
            this.classifyData = result;
            this.notifyDataSetChanged();
        }
    }

    public MyHolder createHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.publish_item_classify, parent, false));
    }

    @SuppressLint("ResourceAsColor")
    public void bindHolder(final MyHolder holder, int position) {
        // position indexes the stored class list directly, so it is only valid while it is below
        // getItemCount.
        final ClassifyApp classifyApp = classifyData.getObj().getClasses().get(position);
        final String name = classifyApp.getName();
        loadCategoryIcon(name, holder.image, 1);
        holder.name.setText(classifyApp.getName());

        // The listener captures this row's holder, name and category. Binding again replaces the
        // listener, so a recycled holder never reports the row it showed before.
        holder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadCategoryIcon(name, holder.image, 2);
                // Tell the host which category was picked
                Message message = new Message();
                message.obj = classifyApp;
                message.what = 123;
                handler.sendMessage(message);
            }
        });
    }

    // The state argument is not used; the same icon is loaded either way
    private void loadCategoryIcon(String name, ImageView icon, int state) {
        // Picks a bundled image by exact match on the category name. A name that matches none of
        // the eight cases loads nothing and leaves the ImageView as it was.
        switch (name) {
            case "腕表":
                Glide.with(context).load(R.mipmap.icon_wb_no).centerCrop().crossFade().into(icon);
                break;
            case "首饰":
                Glide.with(context).load(R.mipmap.icon_ss_no).centerCrop().crossFade().into(icon);
                break;

            case "箱包":
                Glide.with(context).load(R.mipmap.icon_xb_no).centerCrop().crossFade().into(icon);
                break;

            case "围巾":
                Glide.with(context).load(R.mipmap.icon_wj_no).centerCrop().crossFade().into(icon);
                break;

            case "腰带":
                Glide.with(context).load(R.mipmap.icon_yd_no).centerCrop().crossFade().into(icon);
                break;

            case "鞋履":
                Glide.with(context).load(R.mipmap.icon_xl_no).centerCrop().crossFade().into(icon);
                break;

            case "服饰":
                Glide.with(context).load(R.mipmap.icon_fs_no).centerCrop().crossFade().into(icon);
                break;

            case "眼镜":
                Glide.with(context).load(R.mipmap.icon_yj_no).centerCrop().crossFade().into(icon);
                break;
        }
    }


    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MyHolder instances.
        bindHolder((MyHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public int getItemCount() {
        if (classifyData == null) {
            return 0;
        } else {
            return classifyData.getObj().getClasses().size();
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;

        /**
         * Looks up the icon and label views in publish_item_classify; if either id is absent from
         * that layout, findViewById returns null for it.
         */
        public MyHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.text_img);
            name = (TextView) itemView.findViewById(R.id.text_name);
        }
    }
}
