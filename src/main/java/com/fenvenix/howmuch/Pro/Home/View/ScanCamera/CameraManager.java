package com.fenvenix.howmuch.Pro.Home.View.ScanCamera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 扫码相机的取景区域：屏幕中央的方框（宽度的 5/8），以及它在预览画面中的位置
 */
public final class CameraManager {
    private final Context context;
    private final Point previewResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;

    public CameraManager(Context context, Point previewResolution) {
        this.context = context;
        this.previewResolution = previewResolution;
    }

    /** 取景框在屏幕上的位置 */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int size = metrics.widthPixels * 5 / 8;
            int left = (metrics.widthPixels - size) / 2;
            int top = (metrics.heightPixels - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /** 取景框在预览画面（previewResolution）中的位置，由屏幕坐标按比例换算 */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null || previewResolution == null) {
                return null;
            }
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Rect rect = new Rect(frame);
            rect.left = rect.left * previewResolution.x / metrics.widthPixels;
            rect.right = rect.right * previewResolution.x / metrics.widthPixels;
            rect.top = rect.top * previewResolution.y / metrics.heightPixels;
            rect.bottom = rect.bottom * previewResolution.y / metrics.heightPixels;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }
}
