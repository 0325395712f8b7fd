/*
 * Custom View that draws a rounded horizontal bar: a grey track across the full view, with a
 * filled part whose width is progress divided by max. A label is centred over the filled part and
 * another over the remainder. Max, starting progress and type come from XML attributes in the
 * constructor. setProgress stores a new value and asks for a redraw, which runs onDraw again.
 */
package com.fenvenix.howmuch.Common.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.fenvenix.howmuch.R;

public class IsTrueProgressBar extends View {
    private Paint mPaint = null;
    private int max = 100;
    private int progress = 0;

    /**
     * Selects the fill colour rule: 1 (NORMAL_TYPE) always draws green, while 2 (ALERT_TYPE) turns
     * red above 90%.
     */
    private int type = 1;
    private int NORMAL_TYPE = 1;
    private int ALERT_TYPE = 2;

    public IsTrueProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Attributes are read once here, and the TypedArray is recycled right after the last read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IsTrueProgressBar);

        max = typedArray.getInteger(R.styleable.IsTrueProgressBar_Max, 100);
        progress = typedArray.getInteger(R.styleable.IsTrueProgressBar_SubProgress, 0);
        type = typedArray.getInt(R.styleable.IsTrueProgressBar_ProgressType, NORMAL_TYPE);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar always spans the whole view, from (0,0) to the view's width and height; the
        // fraction is computed as a double so that integer division does not cut it to 0.
        drawProgressBar(canvas, new Point(0,0), new Point(getWidth(),getHeight()), (double)progress/max);
    }

    /**
     * Not clamped to 0..max; invalidate() schedules a redraw that uses the new value.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    private void drawProgressBar(Canvas canvas,Point leftTop,Point rightBottom,double percent){
        mPaint.setColor(Color.parseColor("#DBDBDB"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);

        RectF rectF = new RectF(leftTop.x,leftTop.y,rightBottom.x,rightBottom.y);
        canvas.drawRoundRect(rectF,50,50,mPaint);

        mPaint.setColor(Color.GREEN);
        // With width 400, max 100 and progress 95 in alert mode, percent is 0.95, so the fill is
        // red.
        if(type == ALERT_TYPE && percent > 0.9){
            mPaint.setColor(Color.RED);
        }
        mPaint.setStyle(Paint.Style.FILL);
        // For example, width 400 and a fraction of 0.3 give right = 120; the fill is inset by 1px
        // on every side.
        int right = (int) (rightBottom.x * percent);
        RectF rect = new RectF(leftTop.x+1,leftTop.y+1,right-1,rightBottom.y-1);
        canvas.drawRoundRect(rect, 50, 50, mPaint);


        float mTextSize = 16;
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                mTextSize,getResources().getDisplayMetrics()));
        mPaint.setColor(Color.BLACK);
        // With width 400 and right 120, the first label is drawn at x 60 and the second at
        // (400-120)/2+120 = 260, both 10px below the vertical centre.
        canvas.drawText("真", right / 2 , rightBottom.y / 2 + 10, mPaint);
        canvas.drawText("假", ((rightBottom.x - right) / 2) + right, rightBottom.y / 2 + 10, mPaint);
    }
}
