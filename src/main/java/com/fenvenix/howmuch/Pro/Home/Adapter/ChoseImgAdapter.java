/*
 * Shows a grid of image URLs, one third of the screen wide, where one image at a time can be
 * picked. A tap stores the index in selectedPosition, rebinds every cell so that only the picked
 * cell shows its check mark, and posts a Message to the Handler given by the caller. The message
 * has what = 321 and a Bundle with "pos" (the index) and "imgurl" (the URL). It reaches the caller
 * on that handler's thread.
 */
package com.fenvenix.howmuch.Pro.Home.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;

public class ChoseImgAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> images;
    private Handler handler;
    /**
     * -1 matches no position, so no check mark shows until the first tap.
     */
    private int selectedPosition = -1;// 选中的位置

    /**
     * The handler receives one message per tap, including repeated taps on the same cell.
     */
    public ChoseImgAdapter(ArrayList<String> images, Context con,Handler handler) {

        this.images = images;
        this.context = con;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        return new ChoseImgHolder(inflater.inflate(R.layout.mr_chosehead_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        ChoseImgHolder holder = (ChoseImgHolder) viewHolder;

        // The frame and the image inside it get the same square size, one third of the screen
        // width; on a 1080 px screen that is 360 x 360.
        ViewGroup.LayoutParams layoutParams = holder.frame.getLayoutParams();
        layoutParams.width = ScreenUtil.getScreenWidth(context)/3;
        layoutParams.height = ScreenUtil.getScreenWidth(context)/3;
        holder.frame.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams imageParams = holder.image.getLayoutParams();
        imageParams.width = ScreenUtil.getScreenWidth(context)/3;
        imageParams.height = ScreenUtil.getScreenWidth(context)/3;
        holder.image.setLayoutParams(imageParams);

        Glide.with(context).load(images.get(position)).centerCrop().into(holder.image);

        // Each bind sets the mark explicitly, so a recycled holder cannot keep a mark from the
        // cell it showed before.
        if (selectedPosition == position){
            holder.checkMark.setVisibility(View.VISIBLE);
        }else{
            holder.checkMark.setVisibility(View.GONE);
        }

        // 添加点击事件
        holder.container.setOnClickListener(new View.OnClickListener() {
            // notifyDataSetChanged rebinds every cell. This is needed because the previously
            // picked cell must hide its mark as well as the new one showing it.
            @Override
            public void onClick(View v) {

                // 记录选中位置
                selectedPosition = position;

                // 刷新界面
                notifyDataSetChanged();

                // 发送消息 --- 把选中的索引跟照片传给handler
                Message message = new Message();
                Bundle bundle = new Bundle();
                // The receiving handler has to match on what == 321 to tell these messages from
                // any others it handles.
                message.what = 321;
                bundle.putInt("pos",position);
                bundle.putString("imgurl",images.get(position));
                message.setData(bundle);


                // The URL is read from images at tap time using the index captured at bind time.
                handler.sendMessage(message);


            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * checkMark and frame are private but are still read by the enclosing adapter, which Java
     * allows for inner classes.
     */
    class ChoseImgHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public ImageView image;// 图片
        private ImageView checkMark;//选中的标志
        private FrameLayout frame;

        public ChoseImgHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.lin_item);
            image = itemView.findViewById(R.id.img_sp);
            frame = itemView.findViewById(R.id.frame_content);
            checkMark = itemView.findViewById(R.id.img_g);

        }
    }
}
