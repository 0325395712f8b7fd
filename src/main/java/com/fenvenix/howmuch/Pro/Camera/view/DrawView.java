package com.fenvenix.howmuch.Pro.Camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame to hold the item in over the preview; setInsetFactor(factor) narrows it by that share of the width.
 */
public class DrawView extends View {
    private final Paint paint = new Paint();
    private double factor;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
    }

    public void setInsetFactor(double factor) {
        this.factor = factor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = (float) (getWidth() * Math.max(0d, Math.min(factor, 0.45d)));
        float size = getWidth() - 2 * inset;
        float top = (getHeight() - size) / 2f;
        canvas.drawRect(inset, top, inset + size, top + size, paint);
    }
}
