/*
 * Starts Glide loads for a URL, file path or resource id, with the original source data cached on
 * disk. Each load is tied to the lifecycle of the Context, Fragment or FragmentActivity passed in.
 * Callers finish each returned builder, for example with into(). ScaleTypeTarget is a bitmap
 * target that stretches a loaded image with FIT_XY and switches to CENTER_CROP while a placeholder
 * or error drawable is shown.
 */
package com.fenvenix.howmuch.Common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class GlideUtil {
    //加载本地文件／sdcard文件／网络文件
    public static DrawableRequestBuilder<String> loadImage(Context context, String url) {
        // DiskCacheStrategy.SOURCE keeps the original downloaded or read data on disk, not the
        // resized results.
        return Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);
    }

    //加载用Fragment
    public static DrawableRequestBuilder<String> loadImage(Fragment fragment, String url) {
        return Glide.with(fragment)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);
    }

    //加载用FragmentActivity
    public static DrawableRequestBuilder<String> loadImage(FragmentActivity activity, String url) {
        return Glide.with(activity)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);
    }

    //加载资源图片
    public static DrawableRequestBuilder<Integer> loadImageRes(Context context, Integer res) {
        return Glide.with(context)
                .load(res)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);
    }


    /**
     * Changes the view's scale type to suit whatever is currently displayed, then lets
     * BitmapImageViewTarget do the actual drawing.
     */
    public static class ScaleTypeTarget extends BitmapImageViewTarget {
        public ScaleTypeTarget(ImageView view) {
            super(view);
        }

        @Override
        public void onResourceReady(final Bitmap bitmap, GlideAnimation glideAnimation) {
            // Loaded bitmaps fill the whole view with FIT_XY, ignoring aspect ratio.
            if (bitmap != null && view.getScaleType() != ImageView.ScaleType.FIT_XY) {
                view.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            super.onResourceReady(bitmap, glideAnimation);
        }

        @Override
        protected void setResource(final Bitmap bitmap) {
            super.setResource(bitmap);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // The error drawable gets CENTER_CROP; a null error drawable leaves the scale type as
            // it is.
            if (errorDrawable != null) {
                if (view != null && view.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
            super.onLoadFailed(e, errorDrawable);
        }

        @Override
        public void onLoadStarted(Drawable placeholderDrawable) {
            // The placeholder shown at load start, and again when the load is cleared below, also
            // gets CENTER_CROP, so a view reused for a new image leaves FIT_XY until the bitmap
            // arrives.
            if (placeholderDrawable != null) {
                if (placeholderDrawable != null && view != null && view.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
            super.onLoadStarted(placeholderDrawable);
        }


        @Override
        public void onLoadCleared(Drawable placeholderDrawable) {
            if (placeholderDrawable != null) {
                if (placeholderDrawable != null && view != null && view.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
            super.onLoadCleared(placeholderDrawable);
        }
    }
}
