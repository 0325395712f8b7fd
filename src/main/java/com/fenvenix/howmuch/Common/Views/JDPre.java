package com.fenvenix.howmuch.Common.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The appraisal result bar: the genuine share (INum) from the left and the fake share (ONum) from
 * the right, each part labelled 真 or 假 with its percentage of the two together.
 */
public class JDPre extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float iNum;
    private float oNum;

    public JDPre(Context context) {
        this(context, null);
    }

    public JDPre(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JDPre(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setINum(float iNum) {
        this.iNum = iNum;
        invalidate();
    }

    public void setONum(float oNum) {
        this.oNum = oNum;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (paint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float radius = (bottom - top) / 2;
        float total = iNum + oNum;
        float share = total > 0 ? iNum / total : 0.5f;
        float split = left + (right - left) * share;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E53935"));
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.parseColor("#43A047"));
        canvas.save();
        canvas.clipRect(left, top, split, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
        canvas.restore();

        paint.setColor(Color.WHITE);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = (top + bottom) / 2 - (metrics.ascent + metrics.descent) / 2;
        int truePercent = total > 0 ? Math.round(share * 100) : 0;
        int fakePercent = total > 0 ? 100 - truePercent : 0;
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("真 " + truePercent + "%", left + radius, baseline, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("假 " + fakePercent + "%", right - radius, baseline, paint);
    }
}
