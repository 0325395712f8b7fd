/*
 * Draws a row of page-indicator dots and animates the selection moving from one dot to another.
 * createIndicators must run first, because it rebuilds both the dots and the list that
 * setIndicatorCount and animateSelection index into. Each dot is an ImageView centred in its own
 * square RelativeLayout, and all dots share the two bitmaps decoded once in the constructor.
 * animateSelection keeps only the latest hide and show animator sets, cancelling a running one
 * before replacing it.
 */
package com.tb.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class EmojiIndicatorView extends LinearLayout {
    //动画比例
    private static final float ANIMATOR_SCALE = 1.0f;

    private Context context;
    /**
     * Slot side in pixels, computed once in the constructor from indicatorSizeDp, so changing the
     * dp value later has no effect.
     */
    private int indicatorSize;
    private int indicatorSizeDp = 16;

    private Bitmap selectedBitmap;
    private Bitmap normalBitmap;

    /**
     * Holds the dot ImageViews, not their wrapping RelativeLayouts; index i belongs to page i.
     */
    private ArrayList<ImageView> indicators;

    /**
     * 前一个点缩小隐藏的动画
     */
    private AnimatorSet hideAnimatorSet;

    /**
     * 当前点放大显示的动画
     */
    private AnimatorSet showAnimatorSet;


    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(LinearLayout.HORIZONTAL);
        indicatorSize = EmojiSource.dpToPx(this.context, indicatorSizeDp);
        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_point_select);
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_point_nomal);
    }

    /**
     * @param count 指示器个数
     *              根据数目生成指示器
     */
    public void createIndicators(int count) {
        // A new list plus removeAllViews drops every earlier dot; a count of 0 leaves the row
        // empty.
        indicators = new ArrayList<>();
        this.removeAllViews();
        for (int i = 0; i < count; i++) {
            RelativeLayout rl = new RelativeLayout(context);
            // Each slot is a fixed indicatorSize square with the dot centred in it, so scaling a
            // dot never moves its neighbours.
            LinearLayout.LayoutParams rl_lp = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView image = new ImageView(context);
            // Dot 0 starts selected after every rebuild.
            if (i == 0) {
                image.setImageBitmap(selectedBitmap);
                rl.addView(image, lp);
            } else {
                image.setImageBitmap(normalBitmap);
                rl.addView(image, lp);
            }
            this.addView(rl, rl_lp);
            indicators.add(image);
        }
    }

    /**
     * @param count 显示的数量
     *              根据表情页的数量修改indicator的显示数量
     */
    public void setIndicatorCount(int count) {
        // Does nothing before createIndicators or when count exceeds the number of created dots.
        // Example: with 4 dots and a count of 2, dots 0 and 1 are shown and dots 2 and 3 are
        // hidden.
        if (indicators != null && count <= indicators.size()) {
            for (int i = 0; i < indicators.size(); i++) {
                if (i >= count) {
                    // The parent slot is hidden too, so a gone dot also gives up its fixed-size
                    // space.
                    indicators.get(i).setVisibility(GONE);
                    ((View)indicators.get(i).getParent()).setVisibility(GONE);
                } else {
                    indicators.get(i).setVisibility(VISIBLE);
                    ((View)indicators.get(i).getParent()).setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * @param preItem  前一项的索引
     * @param currItem 当前项的索引
     *                 播放indicator的选中消失和选定放大动画
     */
    public void animateSelection(int preItem, int currItem) {
        // Negative or equal indexes both collapse to 0, so dot 0 is shrunk and then grown again.
        // Both indexes must be below the number of created dots, or indicators.get throws.
        if (preItem < 0 || currItem < 0 || currItem == preItem) {
            preItem = 0;
            currItem = 0;
        }
        boolean inited = false;
        if (preItem < 0) {
            inited = true;
            preItem = currItem;
        } else {
            inited = false;
        }
        final ImageView preItemImage = indicators.get(preItem);
        final ImageView currentItemImage = indicators.get(currItem);
        // The previous dot shrinks from scale 1.0 to 0.25 on both axes over 100 ms.
        ObjectAnimator preHideAnimatorX = ObjectAnimator.ofFloat(preItemImage, "scaleX", ANIMATOR_SCALE, 0.25f);
        ObjectAnimator preHideAnimatorY = ObjectAnimator.ofFloat(preItemImage, "scaleY", ANIMATOR_SCALE, 0.25f);
        //当前的还没显示出来，之前的就又加载了情况
        if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
            hideAnimatorSet.cancel();
            hideAnimatorSet = null;
        }
        hideAnimatorSet = new AnimatorSet();
        hideAnimatorSet.play(preHideAnimatorX).with(preHideAnimatorY);
        hideAnimatorSet.setDuration(100);

        //当前item放大显示
        ObjectAnimator currItemShowX = ObjectAnimator.ofFloat(currentItemImage, "scaleX", 0.25f, ANIMATOR_SCALE);
        ObjectAnimator currItemShowY = ObjectAnimator.ofFloat(currentItemImage, "scaleY", 0.25f, ANIMATOR_SCALE);
        //之前的动画还没播完，又拉下一页时一系列的过程
        if (showAnimatorSet != null && showAnimatorSet.isRunning()) {
            showAnimatorSet.cancel();
            showAnimatorSet = null;
        }
        showAnimatorSet = new AnimatorSet();
        showAnimatorSet.play(currItemShowX).with(currItemShowY);
        showAnimatorSet.setDuration(100);
        if (inited) {
            showAnimatorSet.start();
        } else {
            // The follow-up hangs on the X animator alone; its end triggers the bitmap swap and
            // the growth of the current dot.
            preHideAnimatorX.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The old dot turns normal while still at its shrunk 0.25 scale; the one-value
                    // animators below then take it from that current scale back to 1.0.
                    preItemImage.setImageBitmap(normalBitmap);

                    //前一个点恢复原大小
                    ObjectAnimator preShowX = ObjectAnimator.ofFloat(preItemImage, "scaleX", ANIMATOR_SCALE);
                    ObjectAnimator preShowY = ObjectAnimator.ofFloat(preItemImage, "scaleY", ANIMATOR_SCALE);

                    AnimatorSet preShowAnimatorSet = new AnimatorSet();
                    preShowAnimatorSet.play(preShowX).with(preShowY);
                    preShowAnimatorSet.start();
                    // The new dot gets the selected bitmap before showAnimatorSet grows it from
                    // 0.25 to 1.0 over 100 ms.
                    currentItemImage.setImageBitmap(selectedBitmap);
                    showAnimatorSet.start();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            hideAnimatorSet.start();

        }
    }

}
