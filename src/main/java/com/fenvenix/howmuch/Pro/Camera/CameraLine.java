package com.fenvenix.howmuch.Pro.Camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The thirds grid over the camera preview; toggle() shows or hides it.
 */
public class CameraLine extends View {
    private final Paint paint = new Paint();
    private boolean shown = false;

    public CameraLine(Context context) {
        this(context, null);
    }

    public CameraLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setAlpha(160);
        paint.setStrokeWidth(1f);
    }

    public void toggle() {
        shown = !shown;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!shown) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(width * i / 3f, 0, width * i / 3f, height, paint);
            canvas.drawLine(0, height * i / 3f, width, height * i / 3f, paint);
        }
    }
}
