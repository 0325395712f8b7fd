/*
 * Shows a list of image URLs as square thumbnails, each one third of the screen width. Tapping a
 * thumbnail opens ImagePreviewActivity with the whole list and the tapped index. The list passed
 * to the constructor is read directly, so each bind and the item count see its current contents.
 */
package com.fenvenix.howmuch.Pro.Home.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.Pro.Common.View.ImagePreviewActivity;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;

public class AllListImgAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> images;


    /**
     * The inflater is built once from the given context and reused by every onCreateViewHolder
     * call.
     */
    public AllListImgAdapter(ArrayList<String> images, Context con) {

        this.images = images;
        this.context = con;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new AllListImgHolder(inflater.inflate(R.layout.all_listimg_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        AllListImgHolder holder = (AllListImgHolder) viewHolder;

        // Width and height both come from the screen width divided by three, so cells are square:
        // a 1080 px screen gives 360 x 360.
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        layoutParams.width = ScreenUtil.getScreenWidth(context)/3;
        layoutParams.height = ScreenUtil.getScreenWidth(context)/3;
        holder.image.setLayoutParams(layoutParams);
        // centerCrop fills the square and crops any overflow, so images of any aspect ratio fit
        // the same cell size.
        Glide.with(context).load(images.get(position)).centerCrop().into(holder.image);


        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the final value captured at bind time, so the preview opens at the
                // index the cell had when it was last bound.
                Intent intent = new Intent(context, ImagePreviewActivity.class);
                intent.putStringArrayListExtra("list", images);
                intent.putExtra("flag", "PathTypeAppraisal");  // 标识
                intent.putExtra("position", position);
                // The transition call after this casts context to AppCompatActivity, so the
                // adapter must be built with such an activity.
                context.startActivity(intent);
                ((AppCompatActivity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * The views are looked up once per holder and then reused by each bind.
     */
    class AllListImgHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public ImageView image;

        public AllListImgHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.lin_item);
            image = itemView.findViewById(R.id.img_sp);

        }
    }
}
