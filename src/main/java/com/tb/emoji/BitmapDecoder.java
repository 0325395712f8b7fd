package com.tb.emoji;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 一个基于options多次解码图片的解码器
 */
public class BitmapDecoder {
    /**
     * 计算图片的缩放值
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Example: a 400 x 400 source with a 48 x 48 request. The halves are 200, and the loop
        // goes 1 to 2 to 4 to 8, stopping when 200 / 8 = 25. The bitmap decodes at 50 x 50.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * 缩放图片
     */
    private static Bitmap scaleBitmap(Bitmap source, int newWidth,
            int newHeight) {
        // The exact resize after sampling does not keep the aspect ratio.
        Bitmap newBitmap = Bitmap.createScaledBitmap(source, newWidth, newHeight, false);
        // The source is recycled only when a new bitmap was returned, so callers must not use the
        // source afterwards.
        if (source != newBitmap) {
            source.recycle();
        }
        return newBitmap;
    }

    /**
     * Example ：
     * <p>Use:
     * <p style="color:#F90;">mImageView.setImageBitmap(BitmapDecoder
     * .decodeSampledBitmap(mContext.getResources(), R.drawable.icon, 24,
     * 24));</p>
     * <p>
     * 解码图片
     */
    public static Bitmap decodeSampledBitmap(Resources res, int drawabledId,
            int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, drawabledId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(res, drawabledId, options);
        bitmap = scaleBitmap(bitmap, reqWidth, reqHeight);
        return bitmap;
    }

}
