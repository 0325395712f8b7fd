package com.fenvenix.howmuch.Pro.Camera.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvenix.howmuch.update.camera.ImageUtils;

import java.io.File;

/**
 * Writes a camera shot as a JPEG into the cache folder "bitmap" and gives its path (null when it can't be written).
 */
public class ImageSaver {

    public static String save(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return ImageUtils.saveBitmap(bitmap, new File(CameraUtils.getDiskCacheDir(context, "bitmap"),
                System.currentTimeMillis() + ".jpg").getPath());
    }

    public static String saveBitmap(Context context, Bitmap bitmap) {
        return save(context, bitmap);
    }
}
