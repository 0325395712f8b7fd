package com.fenvenix.howmuch.Common.Views;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Glide target that sizes the ImageView to the loaded bitmap across the view's width.
 * Mode 1 keeps the bitmap's proportions, so the whole image shows; mode 0 makes a square cell
 * the image fills, cropped in the middle.
 */
public class TransformationUtils extends BitmapImageViewTarget {

    private final int mode;

    public TransformationUtils(ImageView view, int mode) {
        super(view);
        this.mode = mode;
    }

    @Override
    protected void setResource(Bitmap resource) {
        if (resource != null && resource.getWidth() > 0 && view.getLayoutParams() != null) {
            int width = view.getWidth() > 0 ? view.getWidth() : resource.getWidth();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (mode == 1) {
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                lp.height = (int) ((float) width * resource.getHeight() / resource.getWidth());
            } else {
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                lp.height = width;
            }
            view.setLayoutParams(lp);
        }
        super.setResource(resource);
    }
}
