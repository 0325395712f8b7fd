package com.fenvenix.howmuch.Pro.Camera.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Environment;
import android.view.WindowManager;

import com.fenvenix.howmuch.Common.util.BitmapCompressor;
import com.fenvenix.howmuch.Common.util.DensityUtil;

import java.io.File;

/**
 * Helpers of the camera screens: camera present, cache folder, decoding and turning the shot, sizes.
 */
public class CameraUtils {

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                || Camera.getNumberOfCameras() > 0;
    }

    /**
     * The app's cache folder (external when mounted) with the given sub folder, created when missing.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null
                ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, uniqueName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static Bitmap decodeBitmap(byte[] data) {
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap bytesToBitmap(byte[] data) {
        return decodeBitmap(data);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        return BitmapCompressor.rotateBitmap(bitmap, degree);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }
}
