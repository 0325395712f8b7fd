/*
 * Fills a RecyclerView with one tile per class from a BigClassifyApp result. Each tile shows the
 * class name and, for eight known names, a bundled icon loaded through Glide. Tapping a tile's
 * icon reloads it and posts a message to the Handler given to the constructor. The message carries
 * what 123, the ClassifyApp as obj and the tile's index under "pos", so the screen owning the
 * handler can react to the choice. The result object is held by reference and read again on every
 * bind and count.
 */
package com.fenvenix.howmuch.AddNew.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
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

public class ChoseAdapter extends RecyclerView.Adapter {
    private Context context;
    private Handler handler;
    /**
     * May be null, which gives an empty list; once set, getObj().getClasses() must be non-null,
     * because getItemCount and bindHolder dereference it directly.
     */
    private ComResultObjBean<BigClassifyApp> classifyResult;

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because onCreateViewHolder always returns a MyHolder from createHolder.
        bindHolder((MyHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChoseAdapter(Context context, Handler handler, ComResultObjBean<BigClassifyApp> classifyResult) {
        this.context = context;
        this.handler = handler;
        this.classifyResult = classifyResult;
    }

    public MyHolder createHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.chose_item_classify, parent, false));
    }

    @SuppressLint("ResourceAsColor")
    public void bindHolder(final MyHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Position indexes straight into the class list, so it must stay below getItemCount; the
        // list is read live from classifyResult rather than copied.
        final ClassifyApp classifyApp = classifyResult.getObj().getClasses().get(position);
        final String name = classifyApp.getName();
        loadIcon(name, holder.imageView, 1);
        holder.textView.setText(classifyApp.getName());
        // The listener captures this bind's final position and ClassifyApp; rebinding a recycled
        // holder installs a new listener, so the message matches the item currently shown.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadIcon(name, holder.imageView, 2);
                Message message=new Message();
                message.obj = classifyApp;
                message.what=123;
                Bundle bundle= new Bundle();
                // The receiving handler reads the tapped index back from the "pos" key, alongside
                // the ClassifyApp in obj.
                bundle.putInt("pos",position);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }
    /**
     * Picks a bundled icon by exact class name and loads it center-cropped with a cross-fade; a
     * name matching none of the eight cases loads nothing, and a null name throws
     * NullPointerException from the string switch.
     */
    private void loadIcon(String name,ImageView imageView,int stage){
        switch (name) {
            case "鞋履":
                Glide.with(context).load(Integer.valueOf(R.mipmap.icon_xl_no)).centerCrop().crossFade().into(imageView);
                break;
            case "箱包":
                Glide.with(context).load(Integer.valueOf(R.mipmap.icon_xb_no)).centerCrop().crossFade().into(imageView);
                break;
            case "服饰":
                Glide.with(context).load(Integer.valueOf(R.mipmap.icon_fs_no)).centerCrop().crossFade().into(imageView);
                break;
            case "腰带":
                Glide.with(context).load(Integer.valueOf(R.mipmap.icon_yd_no)).centerCrop().crossFade().into(imageView);
                break;
            case "首饰":
                Glide.with(context).load(Integer.valueOf(R.mipmap.icon_ss_no)).centerCrop().crossFade().into(imageView);
                break;
            case "围巾":
                Glide.with(context).load(Integer.valueOf(R.mipmap.icon_wj_no)).centerCrop().crossFade().into(imageView);
                break;
            case "腕表":
                Glide.with(context).load(Integer.valueOf(R.mipmap.icon_wb_no)).centerCrop().crossFade().into(imageView);
                break;
            case "眼镜":
                Glide.with(context).load(Integer.valueOf(R.mipmap.icon_yj_no)).centerCrop().crossFade().into(imageView);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null result gives an empty list until data is supplied.
        if (classifyResult==null){
            return 0;
        }
        return classifyResult.getObj().getClasses().size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;
        public MyHolder(View View) {
            super(View);
            // Looks up the icon and label views of chose_item_classify once per holder, so binding
            // only sets their content.
            imageView = (ImageView) View.findViewById(R.id.text_img);
            textView = (TextView) View.findViewById(R.id.text_shows);
        }
    }
}
