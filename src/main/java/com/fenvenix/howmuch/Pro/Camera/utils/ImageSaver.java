package com.fenvenix.howmuch.Pro.Camera.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a camera shot as a JPEG into the cache folder "bitmap" and gives its path (null when it can't be written).
 */
public class ImageSaver {

    public static String save(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(CameraUtils.getDiskCacheDir(context, "bitmap"), System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String saveBitmap(Context context, Bitmap bitmap) {
        return save(context, bitmap);
    }
}
