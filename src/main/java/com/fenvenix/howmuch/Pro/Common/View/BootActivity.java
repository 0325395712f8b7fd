/*
 * Shows a swipeable walkthrough of three bundled images with a row of dot indicators, then moves
 * on to the login screen. A page-change listener keeps the selected dot and currentPage in step.
 * On the last page it reveals the exit controls. Either exit control writes a false
 * "shouldStartBoot" preference, starts LoginActivity and finishes this activity.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Login.View.LoginActivity;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;

public class BootActivity extends BaseActivity implements View.OnClickListener {

    public ViewPager pager;
    public LinearLayout indicatorLayout;
    public ArrayList<Integer> bootImages;
    public View finishButton;
    /**
     * Index of the page whose dot is selected. It starts at 0, so initIndicator marks the first
     * dot and onPageSelected knows which dot to clear.
     */
    private int currentPage = 0;
    private TextView skipText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_boot;
    }


    @Override
    protected void initViews() {


        // Fill this list before initIndicator and initPager run, because both read its size. An
        // empty list would give no dots and a zero-page pager.
        bootImages = new ArrayList<>();
        bootImages.add(R.mipmap.boot1);
        bootImages.add(R.mipmap.boot2);
        bootImages.add(R.mipmap.boot3);

        indicatorLayout = (LinearLayout) findViewById(R.id.vp_indicator);
        initIndicator();
        initPager();
        finishButton = findViewById(R.id.finish);
        finishButton.setOnClickListener(this);

        skipText = (TextView) findViewById(R.id.text_liji);
        skipText.setOnClickListener(this);

    }

    private void initPager() {
        pager = (ViewPager) findViewById(R.id.vp);
        // A limit of 3 covers the other two of the three pages, so no page is destroyed and
        // reloaded through Glide while swiping.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows the image list. The dot row must match it, because
                // onPageSelected indexes the dots by page position.
                return bootImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(BootActivity.this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(BootActivity.this)
                        .load(bootImages.get(position))
                        .into(imageView);

                container.addView(imageView);

                return imageView;
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selects the new dot, clears the one at currentPage, then records the new index.
                // Example: swiping from page 0 to 1 selects dot 1, clears dot 0 and sets
                // currentPage to 1.
                indicatorLayout.getChildAt(position).setSelected(true);
                indicatorLayout.getChildAt(currentPage).setSelected(false);
                currentPage = position;
                // With three images only index 2, the last page, passes this test, and both exit
                // controls are shown there. On earlier pages only skipText is hidden;
                // finishButton's visibility is left as it is.
                if (currentPage > 1) {
                    finishButton.setVisibility(View.VISIBLE);
                    skipText.setVisibility(View.VISIBLE);
                } else {
                    skipText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initIndicator() {
        indicatorLayout.removeAllViews();
        // Sizes are given in dp and converted to pixels so they match across screen densities:
        // each dot is 8dp square with 5dp to its right.
        int rightMargin = DensityUtil.dp2px(this, 5.0F);
        int dotWidth = DensityUtil.dp2px(this, 8.0F);
        for (int i = 0; i < bootImages.size(); i++) {
            ImageView indicatorImg = new ImageView(this);
            LinearLayout.LayoutParams indicatorImgParams = new LinearLayout.LayoutParams(dotWidth, dotWidth);
            indicatorImgParams.rightMargin = rightMargin;
            indicatorImg.setLayoutParams(indicatorImgParams);
            indicatorImg.setBackgroundResource(R.drawable.dots);
            // The selected state on the dot's background marks the current page; it is set here
            // for the first page and changed later by onPageSelected.
            if (i == currentPage)
                indicatorImg.setSelected(true);
            indicatorLayout.addView(indicatorImg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                // commit writes the flag synchronously, before the login screen starts. Both
                // buttons run the same steps.
                PrefsUtil.getDefaultEditor(this)
                        .putBoolean("shouldStartBoot", false)
                        .commit();
                startActivity(new Intent(this, LoginActivity.class));
                // Finishing removes the walkthrough from the back stack, so Back from login does
                // not return here.
                finish();
                break;
            case R.id.text_liji:
                PrefsUtil.getDefaultEditor(this)
                        .putBoolean("shouldStartBoot", false)
                        .commit();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }
}
