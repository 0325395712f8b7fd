package com.fenvenix.howmuch.update.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The tap-to-focus layer over the preview: it focuses the camera on the tapped point and marks it while focusing.
 */
public class OverCameraView extends View {
    private static final int HALF = 60;
    private final Paint paint = new Paint();
    private boolean focusing;
    private float focusX = -1;
    private float focusY = -1;

    public OverCameraView(Context context) {
        super(context);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
    }

    public void startFocus(Camera camera, Camera.AutoFocusCallback callback, float x, float y) {
        focusX = x;
        focusY = y;
        focusing = true;
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.getMaxNumFocusAreas() > 0 && getWidth() > 0 && getHeight() > 0) {
                    int cx = (int) (x / getWidth() * 2000 - 1000);
                    int cy = (int) (y / getHeight() * 2000 - 1000);
                    Rect area = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100), Math.min(1000, cx + 100), Math.min(1000, cy + 100));
                    List<Camera.Area> areas = new ArrayList<>();
                    areas.add(new Camera.Area(area, 1000));
                    parameters.setFocusAreas(areas);
                    camera.setParameters(parameters);
                }
                camera.autoFocus(callback);
            } catch (RuntimeException e) {
                e.printStackTrace();
                focusing = false;
            }
        }
        invalidate();
    }

    public void setFoucuing(boolean focusing) {
        this.focusing = focusing;
        invalidate();
    }

    public void resetFocus() {
        focusX = -1;
        focusY = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusing && focusX >= 0) {
            canvas.drawRect(focusX - HALF, focusY - HALF, focusX + HALF, focusY + HALF, paint);
        }
    }
}
