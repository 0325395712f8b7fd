/*
 * Shrinks a photo before upload. It decodes the file subsampled to roughly 1000 pixels wide, turns
 * it upright according to its EXIF orientation, then re-encodes it as JPEG at falling quality
 * until it is about 200 KB. The result is written under the output directory with the same file
 * name. compressImage calls the other methods in that order and returns the new path, or null when
 * a step fails.
 */
package com.fenvenix.howmuch.Common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCompressor {
    public static String compressImage(String imagePath, String outputDir) {

        //生成压缩后的文件
        String outputPath = UrlBuilder.create().append(outputDir).append("/").append(imagePath.substring(imagePath.lastIndexOf("/"), imagePath.length())).build();

        Bitmap bitmap = decodeSampledBitmap(imagePath);
        //读取图片旋转信息
        int degree = readExifRotation(imagePath);
        if (degree != 0) {//旋转
            bitmap = rotateBitmap(bitmap, degree);
        }
        File outputFile = new File(outputPath);
        try {
            // An existing output file is deleted first; otherwise its parent folders are created.
            if (!outputFile.exists()) {
                outputFile.getParentFile().mkdirs();
            } else {
                outputFile.delete();
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            FileOutputStream fos = new FileOutputStream(outputFile);
            try {

            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // The check uses whole kilobytes, so the loop ends once the JPEG is under 201 × 1024
            // bytes. Quality drops by 10 on each pass.
            while (baos.toByteArray().length / 1024 > 200) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
            }
            // Only the last encoding, the one small enough to end the loop, is written to the
            // file.
            baos.writeTo(fos);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            // Any failure, including a bitmap that could not be decoded (null) reaching
            // compress(), yields null instead of a path.
            outputPath = null;
        }
        return outputPath;

    }

    public static Bitmap decodeSampledBitmap(String pathName) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        //只解析图片边沿，获取宽高
        opts.inJustDecodeBounds = true;
        // The first pass fills only outWidth and outHeight and allocates no pixels, so the sample
        // size can be chosen before the real decode.
        BitmapFactory.decodeFile(pathName, opts);
        //计算压缩比例，如大于1，则按照比例进行压缩
        opts.inSampleSize = calculateInSampleSize(opts, 1000);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, opts);
    }

    public static int readExifRotation(String imagePath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            // Only the three plain rotations are recognised. Mirrored orientations, a missing tag
            // or an unreadable file leave 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return degree;
    }

    /**
     * 处理图片
     *
     * @param bm
     * @param orientationDegree
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bm, int orientationDegree) {
        if (null != bm) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientationDegree);
            // Builds a new, filtered bitmap rotated by the given degrees; width and height swap
            // for 90 and 270. A null input is returned unchanged.
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        }
        return bm;
    }

    /***
     * 计算压缩比例
     *
     * @param options
     * @param reqWidth
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
        // Rounds width/reqWidth to an even number no smaller than the exact ratio. 2200/1000 = 2.2
        // rounds to 2, which is below 2.2, so 4 is used. 2500 gives 2.5, then 3, then 4. 1900
        // gives 1.9, then 2. Widths up to reqWidth keep 1.
        int inSampleSize = 1;
        int width = options.outWidth;
        if (width > reqWidth) {
            float ratio = (float) width / reqWidth;
            int newRatio = Math.round(ratio);
            if (newRatio % 2 == 1) {
                ++newRatio;
            }
            if (newRatio < ratio) {
                newRatio += 2;
            }
            inSampleSize = newRatio;
        }
        return inSampleSize;
    }

}
