package com.fenvenix.howmuch.Pro.Home.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.Pro.Home.View.AllListImgActivity;

import java.util.ArrayList;

/**
 * The detail page's image pager: one page per image ("url;WxH", the url is shown). Tapping a page opens all the
 * images.
 */
public class DetailHeaderAdapter extends PagerAdapter {
    private ArrayList<String> images;
    private Context context;

    public DetailHeaderAdapter(ArrayList<String> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        GlideUtil.loadImage(context, images.get(position).split(";")[0]).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> urls = new ArrayList<>();
                for (String image : images) {
                    urls.add(image.split(";")[0]);
                }
                Intent intent = new Intent(context, AllListImgActivity.class);
                intent.putStringArrayListExtra("list", urls);
                intent.putExtra("flag", "PathTypeAppraisal");
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
