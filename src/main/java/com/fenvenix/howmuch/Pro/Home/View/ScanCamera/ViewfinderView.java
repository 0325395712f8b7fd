/*
 * Draws the overlay for a ZXing camera scan. The area outside the framing rectangle from
 * CameraManager is dimmed, and the rectangle gets a white border, blue corner brackets, two lines
 * of status text above it, a moving laser bitmap and candidate result points. Nothing is drawn
 * until setCameraManager has been called and both framing rects exist. addPossibleResultPoint can
 * run on another thread and locks the point list. Each onDraw swaps in a fresh list, so new points
 * are drawn large and the previous batch small and faint. While scanning, the view asks to redraw
 * every 80 ms.
 */
package com.fenvenix.howmuch.Pro.Home.View.ScanCamera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 取景视图
 */
public final class ViewfinderView extends View {
    private final static int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
    private CameraManager cameraManager;
    /**
     * Pixels the laser moves per frame; at the 80 ms redraw interval that is about 125 px per
     * second.
     */
    private final int laserSpeed = 10;
    private final Paint paint;
    /**
     * When non-null, the mask uses resultColor and this bitmap is drawn into the frame instead of
     * the scan animation; clearResultBitmap recycles it.
     */
    private Bitmap resultBitmap;
    private final int maskColor;   //扫描框外的颜色
    private final int resultColor;
    private final int laserColor;  //扫描线颜色
    private final int pointColor;  //点的颜色
    private final int statusColor;
    private int scanCount;
    /**
     * Points added since the last draw; onDraw replaces this list and keeps the old one as
     * lastPossibleResultPoints for one more frame.
     */
    private List<ResultPoint> possibleResultPoints;
    private List<ResultPoint> lastPossibleResultPoints;
    /**
     * Zero means the laser has not been placed yet; drawLaser then starts it at frame.top.
     */
    private int laserY;  //扫描线上下移动距离
    Bitmap laserBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        pointColor = resources.getColor(R.color.possible_result_points);
        statusColor = resources.getColor(R.color.status_text);
        scanCount = 0;
        possibleResultPoints = new ArrayList<ResultPoint>(5);
        lastPossibleResultPoints = null;
        laserBitmap = BitmapFactory.decodeResource(resources, R.drawable.scan_light);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        // The frame is in view coordinates and the preview frame is in camera-preview coordinates;
        // their ratio maps result points onto the view.
        Rect frame = cameraManager.getFramingRect();
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        if (frame == null || previewFrame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 画出扫描框外部的阴影
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four bands cover everything except the frame: full-width strips above and below it, plus
        // left and right strips along its height, with bottom + 1 so the frame's last row stays
        // uncovered.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.setAlpha(160);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            drawFrame(canvas, frame);
            drawStatusText(canvas, frame, width);
            drawLaser(canvas, frame);

            // Example: a frame 600 wide over a preview 1200 wide gives scaleX 0.5, so a point at
            // preview x 400 is drawn at frame.left + 200.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            List<ResultPoint> currentPossible = possibleResultPoints;    //扫描出点的集合
            List<ResultPoint> currentLast = lastPossibleResultPoints;
            int frameLeft = frame.left;
            int frameTop = frame.top;
            // With no new points, the faint previous batch is dropped, so old points vanish after
            // one frame.
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                // A fresh list takes the field so later adds go there while this batch is drawn;
                // the lock covers a writer that took the old reference just before the swap.
                possibleResultPoints = new ArrayList<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(160);
                paint.setColor(pointColor);
                synchronized (currentPossible) {
                    for (ResultPoint point : currentPossible) {
                        canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                                frameTop + (int) (point.getY() * scaleY),
                                6.0f, paint);
                    }
                }
            }
            if (currentLast != null) {
                paint.setAlpha(80);
                paint.setColor(pointColor);
                synchronized (currentLast) {
                    float radius = 3.0f;
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                                frameTop + (int) (point.getY() * scaleY),
                                radius, paint);
                    }
                }
            }

            // Request another update at the animation interval, but only repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(80L, frame.left - 6, frame.top - 6, frame.right + 6, frame.bottom + 6);
        }
    }

    /**
     * The paint is shared across all drawing, so the stroke width and FILL style set here carry
     * over to the following draws.
     */
    private void drawFrame(Canvas canvas, Rect frame) {
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2.0f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(frame, paint);

        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        // 左上角
        canvas.drawRect(frame.left - 15, frame.top, frame.left, frame.top + 45,
                paint);// 左上角竖线
        canvas.drawRect(frame.left - 15, frame.top - 15, frame.left + 45,
                frame.top, paint);// 左上角横线

        // 右上角
        canvas.drawRect(frame.right, frame.top, frame.right + 15, frame.top + 45,
                paint);// 右上角竖线
        canvas.drawRect(frame.right - 45, frame.top - 15, frame.right + 15,
                frame.top, paint);// 右上角横线

        // 左下角
        canvas.drawRect(frame.left - 15, frame.bottom - 45, frame.left, frame.bottom,
                paint);// 左下角竖线
        canvas.drawRect(frame.left - 15, frame.bottom, frame.left + 45,
                frame.bottom + 15, paint);// 左下角横线

        // 右下角
        canvas.drawRect(frame.right, frame.bottom - 45, frame.right + 15,
                frame.bottom, paint);// 右下角竖线
        canvas.drawRect(frame.right - 45, frame.bottom, frame.right + 15,
                frame.bottom + 15, paint);// 右下角横线

    }

    /**
     * Each line is centred as (screenWidth - textWidth) / 2; for example, width 1080 and text 400
     * give x 340. Baselines sit 180 and 120 px above the frame top.
     */
    private void drawStatusText(Canvas canvas, Rect frame, int screenWidth){
        String firstLine = getResources().getString(R.string.viewfinderview_status_text1);
        String secondLine = getResources().getString(R.string.viewfinderview_status_text2);

        paint.setColor(statusColor);
        paint.setTextSize(45);
        canvas.drawText(firstLine, (screenWidth - (int)paint.measureText(firstLine)) / 2,
                frame.top - 180, paint);
        canvas.drawText(secondLine, (screenWidth - (int)paint.measureText(secondLine)) / 2,
                (frame.top - 180) + 60, paint);
    }

    /**
     * Example with frame top 300 and bottom 900: the first draw sets 300, then moves to 310. Each
     * later draw adds 10 until laserY reaches 900, then it wraps back to 300. The strip is 30 px
     * tall, so on its last steps it can extend below the frame.
     */
    private void drawLaser(Canvas canvas, Rect frame){
        if (laserY == 0) {
            laserY = frame.top;
        }
        if (laserY >= frame.bottom) {
            laserY = frame.top;
        } else {
            laserY += laserSpeed;
        }
        Rect laserRect = new Rect(frame.left, laserY, frame.right,
                laserY + 30);

        canvas.drawBitmap(laserBitmap, null, laserRect, paint);
    }

    /**
     * Clears the result bitmap and redraws the view.
     */
    public void clearResultBitmap() {
        // The field is cleared before recycling so a following onDraw never draws a recycled
        // bitmap; invalidate then repaints with the mask colour.
        Bitmap oldBitmap = resultBitmap;
        resultBitmap = null;
        //该方法用于释放当前位图占用的内存，以便能更快的加载下一张图片。
        if (oldBitmap != null) {
            oldBitmap.recycle();
        }
        invalidate();
    }

    /**
     * Adds a possible result point to display.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        // The lock is on the list reference taken here, the same object onDraw locks while drawing
        // it.
        List<ResultPoint> points = possibleResultPoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            // Once the list grows past 20, the oldest entries are dropped to leave the newest 10;
            // for example, 21 points lose the first 11.
            if (size > 20) {
                // trim it
                points.subList(0, size - 10).clear();
            }
        }
    }
}
