package com.fenvenix.howmuch.Common.Views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * A TabLayout whose selected-tab indicator is only a share of the tab's width, centred under it.
 */
public class MyTabLayout extends TabLayout {

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * percent is the indicator's width as a share of the tab's, e.g. 0.35f for about a third.
     */
    public void setIndicatorPercent(float percent) {
        int color = Color.BLACK;
        ColorStateList textColors = getTabTextColors();
        if (textColors != null) {
            color = textColors.getColorForState(SELECTED_STATE_SET, textColors.getDefaultColor());
        }
        int height = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
        setSelectedTabIndicator(new PercentIndicator(percent, color, height));
    }

    /**
     * Draws a bar over the middle part of the bounds the tab strip gives it. The strip tints it with
     * the indicator colour; until then it takes the selected text colour.
     */
    private static class PercentIndicator extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float percent;
        private final int height;

        PercentIndicator(float percent, int color, int height) {
            this.percent = percent;
            this.height = height;
            paint.setColor(color);
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float width = bounds.width() * percent;
            float left = bounds.exactCenterX() - width / 2;
            canvas.drawRect(left, bounds.top, left + width, bounds.bottom, paint);
        }

        @Override
        public void setTintList(ColorStateList tint) {
            if (tint != null) {
                paint.setColor(tint.getColorForState(getState(), tint.getDefaultColor()));
                invalidateSelf();
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
