/*
 * ProgressBar that draws either a solid gradient arc or a ring of tick marks for the current
 * progress. The constructor reads sizes, colours, gap angle, style and type from XML attributes
 * and sets up two Paints. onMeasure sizes the view to the circle when the parent does not fix it,
 * and onSizeChanged builds the arc bounds. onDraw then uses those bounds, so a draw must come
 * after the first size change. An optional OnCenterDraw callback draws into a reusable off-screen
 * bitmap, which is composited first and released when the view detaches.
 */
package com.fenvenix.howmuch.Common.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.fenvenix.howmuch.R;

public class MyProgress extends ProgressBar {

    /**
     * Gradient stops used for the arc style when progressType is 1; SECTION_COLOR below is used
     * for any other value, including the default -1.
     */
    private static final int [] SECTION_COLORS = new int[]{
            Color.parseColor("#ce2d63"),
            Color.parseColor("#ee6a86"),
            Color.parseColor("#E4557A")};
    private static final int [] SECTION_COLOR = new int[]{
            Color.parseColor("#d0852f"),
            Color.parseColor("#e9ba61"),
            Color.parseColor("#EEC168")};


    public static final int STYLE_ARC = 0;
    public static final int STYLE_TICK = 1;

    /**
     * These defaults call dp2px from field initialisers, which run after the ProgressBar super
     * constructor returns, so getResources() is already available.
     */
    private final int DEFAULT_LINEHEIGHT = dp2px(9);
    private final int DEFAULT_mTickWidth = dp2px(1);

    private final int DEFAULT_mRadius = dp2px(40);

    private final int DEFAULT_mUnmProgressColor = Color.parseColor("#FFF4DF");

    private final int DEFAULT_mProgressColor = Color.YELLOW;
    private final int DEFAULT_OFFSETDEGREE =50;
    private final int DEFAULT_DENSITY = 1;

    private final int MIN_DENSITY = 1;
    private final int MAX_DENSITY = 8;

    //粗度
    private int mBoardWidth;
    //未到达进度颜色
    private int mUnmProgressColor;
    //进度条颜色
    private int mProgressColor;
    //刻度的线宽度
    private int mTickWidth;
    //刻度的疏密程度
    private int mTickDensity;
    //圆弧RectF
    private RectF mArcRectf;
    //圆弧Paint
    private Paint mArcPaint;
    //画刻度的Paint
    private Paint mLinePaint;
    //整个画布的半径
    private float mRadius;
    //进度条圆弧的背景色
    private int mArcbgColor;
    //进度条圆弧背景是否显示
    private boolean mBgShow;
    //进度条圆弧风格，刻度，组件
    private int mStylePogress = STYLE_TICK;
    /**
     * Size in degrees of the gap left open in the ring; the arc and ticks cover 360 minus this.
     */
    private int mDegree=50;

    private int progressType;

    //刻度适配器
    private OnCenterDraw mOnCenter;
    //用来刻度中心文字
    private Canvas mCenterCanvas;
    //用来刻度中心文字
    private Bitmap mCenterBitmap;

    public MyProgress(Context context) {
        this(context, null);
    }

    public MyProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.ArcProgress);

        mBoardWidth = typedArray.getDimensionPixelOffset(R.styleable.ArcProgress_borderWidth,
                DEFAULT_LINEHEIGHT);
        mUnmProgressColor = typedArray.getColor(R.styleable.ArcProgress_unm_progress_color,
                DEFAULT_mUnmProgressColor);
        mProgressColor = typedArray.getColor(R.styleable.ArcProgress_progress_color,
                DEFAULT_mProgressColor);
        mTickWidth = typedArray.getDimensionPixelOffset(R.styleable.ArcProgress_tick_linewidth,
                DEFAULT_mTickWidth);

        mTickDensity = typedArray.getInt(R.styleable.ArcProgress_tick_density,DEFAULT_DENSITY);
        mRadius = typedArray.getDimensionPixelOffset(R.styleable.ArcProgress_progress_radius,DEFAULT_mRadius);

        mArcbgColor = typedArray.getColor(R.styleable.ArcProgress_progress_arcbg_color,
                DEFAULT_mUnmProgressColor);

        // Density is clamped to 1..8 degrees per tick, so an XML value of 12 becomes 8 and 0
        // becomes 1; this also keeps the later division by density away from zero.
        mTickDensity = Math.max(Math.min(mTickDensity, MAX_DENSITY),MIN_DENSITY);
        mBgShow = typedArray.getBoolean(R.styleable.ArcProgress_progress_arcbg_show, false);
        mDegree = typedArray.getInt(R.styleable.ArcProgress_progress_arcbg_degree, DEFAULT_OFFSETDEGREE);
        mStylePogress = typedArray.getInt(R.styleable.ArcProgress_progress_style, STYLE_TICK);
        progressType = typedArray.getInt(R.styleable.ArcProgress_progressnicole_type, -1);
        boolean progress_arc_capround = typedArray.getBoolean(R.styleable.ArcProgress_progress_arc_capround, false);

        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setColor(mArcbgColor);

        // A round cap only changes how the stroked arc's ends are drawn; tick lines use mLinePaint
        // and are not affected.
        if (progress_arc_capround == true) {
            mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        mArcPaint.setStrokeWidth(mBoardWidth);
        mArcPaint.setStyle(Paint.Style.STROKE);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStrokeWidth(mTickWidth);

    }

    public void setOnCenterDraw(OnCenterDraw onCenter) {
        this.mOnCenter = onCenter;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        // When the size is not fixed, the view asks for the diameter plus two border widths; with
        // a 120px radius and a 27px border that gives 240+54 = 294px on each side.
        if(widthMode!=View.MeasureSpec.EXACTLY) {
            widthMeasureSpec=View.MeasureSpec.makeMeasureSpec((int) (mRadius*2 + mBoardWidth*2), View.MeasureSpec.EXACTLY);
        }

        if(heightMode!= View.MeasureSpec.EXACTLY) {
            heightMeasureSpec=View.MeasureSpec.makeMeasureSpec((int) (mRadius*2 + mBoardWidth*2), View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();

        // Progress as a fraction of max, computed in float so that, for example, 30 of 100 gives
        // 0.3 rather than 0.
        float progress = getProgress()*1.0f / getMax();

        // The centre comes from the arc bounds: with radius 120 and border 27, right is 213, so
        // centre = 106.5 + 13 (integer half of 27) = 119.5; mArcRectf must already exist from
        // onSizeChanged.
        float centerX =mArcRectf.right/2.0f + mBoardWidth / 2;
        float centerY = mArcRectf.right / 2.0f + mBoardWidth / 2;


        if(mOnCenter != null){
            // The bitmap is created once, at 2*radius square, and then cleared and reused on each
            // draw.
            if(mCenterCanvas == null){
                mCenterBitmap = Bitmap.createBitmap((int)mRadius*2,(int)mRadius*2, Bitmap.Config.ARGB_8888);
                mCenterCanvas = new Canvas(mCenterBitmap);
            }

            mCenterCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            mOnCenter.draw(mCenterCanvas, mArcRectf,centerX,centerY,mBoardWidth,getProgress());
            canvas.drawBitmap(mCenterBitmap, 0, 0, null);
        }

        // With the default 50 degree gap and density 1, ticks start at 25 degrees, there are 310
        // ticks, and at 50% progress the first 155 use the progress colour.
        int degree = mDegree/2;//刻度的起始位置
        int densityCount = (360 - mDegree) / mTickDensity;//刻度的总次数
        int progressCount = (int) (densityCount * progress);

        if(mStylePogress == STYLE_ARC){//圆弧
            // Sweep grows with progress across the open part of the ring, for example 310*0.5 =
            // 155 degrees.
            float sweep = (360 - mDegree) * progress;

            SweepGradient sweepGradient  = null;

            if(progressType==1){
                sweepGradient = new SweepGradient(centerX, centerY,SECTION_COLORS,  null);
            }else{
                sweepGradient = new SweepGradient(centerX, centerY,SECTION_COLOR,  null);
            }


            mArcPaint.setShader(sweepGradient);
            // drawArc measures angles clockwise from 3 o'clock, so subtracting 90 starts the arc
            // half the gap clockwise from 12 o'clock.
            canvas.drawArc(mArcRectf, degree - 90, sweep, false, mArcPaint);

        }else{//刻度

            if(mBgShow){//显示刻度背景弧
                // The background arc starts at half the gap plus 90 degrees and sweeps the full
                // open span, independent of progress.
                canvas.drawArc(mArcRectf, degree + 90, 360-mDegree, false, mArcPaint);
            }

            // The canvas is turned so that a tick drawn straight up from the centre lands at the
            // first tick position.
            degree += 180;//在左下角画刻度
            canvas.rotate(degree, centerX, centerY);

            float tickStartX = centerX;

            float tickStopX = centerX;

            // Each tick is a vertical segment one border width long, centred at a depth of one
            // border width; with a 27px border it runs from y 40 to y 14.
            float tickStartY = mBoardWidth+mBoardWidth/2;

            float tickStopY = mBoardWidth-mBoardWidth/2;

            for (int i = 0; i < densityCount; i++) {
                if (i < progressCount) {//set color by progress
                    mLinePaint.setColor(mProgressColor);
                } else {
                    mLinePaint.setColor(mUnmProgressColor);
                }

                canvas.drawLine(tickStartX, tickStartY, tickStopX, tickStopY,mLinePaint);
                // Rotating by the density after each line spaces ticks density degrees apart;
                // canvas.restore() at the end undoes the accumulated rotations.
                canvas.rotate(mTickDensity, centerX, centerY);
            }
        }

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds depend only on radius and border width, not on w or h, so a view measured larger
        // than the circle draws the ring in its top-left area.
        mArcRectf = new RectF(mBoardWidth, mBoardWidth, mRadius*2-mBoardWidth, mRadius*2-mBoardWidth);
    }

    protected int dp2px(int values){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, values, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is recycled and both references are nulled, so a later draw after reattaching
        // creates a fresh bitmap and canvas.
        if(mCenterBitmap != null){
            mCenterBitmap.recycle();
            mCenterBitmap = null;
            mCenterCanvas = null;
        }
    }

    /**
     * Callback given the off-screen canvas, the arc bounds, centre, border width and raw progress
     * value, so callers can draw content in the middle of the ring.
     */
    public interface OnCenterDraw {
        public void draw(Canvas canvas,RectF rectF,float centX,float centY,float bw,int progress);
    }
}
