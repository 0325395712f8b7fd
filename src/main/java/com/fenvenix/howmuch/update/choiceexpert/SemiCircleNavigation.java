/*
 * Draws a white filled shape across the screen width with a rounded bump rising above its top edge
 * over one of several equal horizontal segments. setCount picks the segment, counting from 1, and
 * triggers a redraw. The bump uses negative y values, so it sits above the view's own top edge and
 * is visible only where the parent lets the view draw outside its bounds.
 */
package com.fenvenix.howmuch.update.choiceexpert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class SemiCircleNavigation extends View {
    private Paint paint;
    private Path path;
    /**
     * Converted to pixels while fields initialise; this works because the View super constructor
     * has already run, so getResources is available.
     */
    private int baseline = dp2px(0);
    private int startOffset = dp2px(0);
    private int waveHeight = dp2px(40);

    private int screenWidth;//屏幕宽度
    private int screenHeight;//屏幕高度

    /**
     * No range check: 0 or a value above segments moves the bump off-screen to the left or right.
     */
    private int count = 1;// 当前选中项（从1开始）
    private int segments = 3;//默认为3个选项水平等分

    public static String TAG = "LineView";
    public SemiCircleNavigation(Context context) {
        this(context,null);
    }

    public SemiCircleNavigation(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SemiCircleNavigation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight=dm.heightPixels;
        // Segments are sized from the screen width, not the view's width, so the view is expected
        // to span the full screen width.
        screenWidth=dm.widthPixels;
    }

    public void setCount(int count){
        this.count=count;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division: a 1080px screen with 3 segments gives 360, so count 2 places the bump
        // between x 360 and 720.
        int sliceWidth = screenWidth/segments;
        Log.d(TAG, "i:"+sliceWidth);
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(startOffset+(count-1)*sliceWidth, 0);
        // 在当前选中项上方画出向上凸起的弧形
        int half = sliceWidth / 2;
        int quarter = half / 2;
        int eighth = quarter / 2;
        // Worked with width 360, count 2 and waveHeight 120 (40dp when 1dp is 3px): half 180,
        // quarter 90, eighth 45, waveHeight/5 24; control (405,-15) to (474,-60), then control
        // (540,-120) to (606,-60), then control (675,-15) to (720,0).
        path.quadTo((count-1)*sliceWidth + eighth, -(waveHeight / 2 / 2 / 2), (count-1)*sliceWidth + quarter +waveHeight/5 , -(waveHeight / 2));
        path.quadTo(half + (count-1)*sliceWidth, -waveHeight, sliceWidth - quarter + (count-1)*sliceWidth - waveHeight/5, -(waveHeight / 2));
        path.quadTo(sliceWidth - eighth + (count-1)*sliceWidth, -(waveHeight / 2 / 2 / 2), sliceWidth + (count-1)*sliceWidth, 0);
        // baseline is 0, so the top edge runs flat to the screen's right edge, then the path
        // closes down the view's right side, along its bottom and back up.
        path.lineTo(screenWidth, baseline);
        path.lineTo(getWidth(), getHeight());
        path.lineTo(0f, getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
    public int dp2px(float dp){
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        return (int)(dp*scale+0.5f);
    }
}
