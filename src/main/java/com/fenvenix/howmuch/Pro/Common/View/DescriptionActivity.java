/*
 * Collects a description of an item before appraisal: the user picks one purchase channel, may
 * type a description of up to 120 characters, and sees two animated ring charts. initView reads
 * the intent extras, binds the views and asks the DescriptionPresenter for a header image and for
 * rates. The presenter answers through showImage and showTruthResult, which move to the UI thread.
 * The channel options form a single choice through each CheckBox's selected state, not its checked
 * state. The title bar's right button checks that state and passes ids, names, channel and
 * description on to ImgUpActivity.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Bean.Home.AppraImes;
import com.fenvenix.howmuch.Bean.Home.AppraIstrueBean;
import com.fenvenix.howmuch.Common.Views.MyProgress;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.model.CouponModel;
import com.fenvenix.howmuch.Pro.Common.presenter.DescriptionPresenter;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class DescriptionActivity extends MvpAcitivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private ScrollView scrollView;
    private EditText descriptionEdit;
    private CheckBox checkOne, checkTwo, checkThree, checkFour, checkFive, checkSix, checkSeven;
    private TextView goodsNameText, numberText, sevenDesText;
    /**
     * Upper bound on the description length, used both for the "n/120" counter and for the cut-off
     * in handleMessage3.
     */
    int maxLength = 120;
    private MyProgress progressBar, progressBarTwo;
    private List<CheckBox> checkBoxes = new ArrayList<>();
    private ImageView goodsImage, desktopImage;
    private String className, goodsName, cDate, imageUrl;
    private int brandId, seriesId;
    private TextView otherChannelText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_descripyion;
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Builds the presenter with a new CouponModel; initView casts getPresenter() back to
     * DescriptionPresenter, so createPresenter must keep returning this type.
     */
    protected DescriptionPresenter buildPresenter() {
        return new DescriptionPresenter(this, new CouponModel());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the track call in initView: the same event name is tracked with the flag true
        // there and false here.
        EventTracker.track("物品描述_鉴定_Android", "", this, false);
    }

    @Override
    protected void initView() {
        com.umeng.analytics.MobclickAgent.onEvent(this, "物品描述-鉴定");
        EventTracker.track("物品描述_鉴定_Android", "", this, true);
        initTitleBar();
        // imageUrl and goodsName must be read before bindViews, which uses both; the "name" extra
        // must be present, since bindViews calls equals on it and a null would throw a
        // NullPointerException.
        imageUrl = getIntent().getStringExtra("imgurl");
        className = getIntent().getStringExtra("class_name");
        goodsName = getIntent().getStringExtra("name");
        bindViews();
        ((DescriptionPresenter) getPresenter()).getTopImage("AppImageCfgAppraisalPostPage2Top");
        // Missing id extras default to 0 and are passed on as 0 to getTruthRate and to
        // ImgUpActivity.
        brandId = getIntent().getIntExtra("b_id", 0);
        seriesId = getIntent().getIntExtra("s_id", 0);
        cDate = getIntent().getStringExtra("cDateS");
        goodsNameText.setText(className);
        ((DescriptionPresenter) getPresenter()).getTruthRate(brandId, seriesId);
        descriptionEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the box scrolls until its bottom edge is in view.
                scrollView.smoothScrollTo(0, descriptionEdit.getBottom());
            }
        });
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Handled in handleMessage3 to update the counter and enforce the length limit
                Message message = new Message();
                // The what code 123 is the value handleMessage3 checks for; the raw CharSequence
                // travels in obj.
                message.what = 123;
                message.obj = charSequence;
                handler().sendMessage(message);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void bindViews() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        goodsNameText = (TextView) findViewById(R.id.text_goodsname);
        goodsImage = (ImageView) findViewById(R.id.img_goodstname);
        // The catch-all category name shows the bundled placeholder icon; any other name loads
        // imageUrl, which is null if that extra was absent.
        if (goodsName.equals("其他")) {
            Glide.with(this)
                    .load(R.mipmap.ic_other)
                    .into(goodsImage);
        } else {
            Glide.with(this)
                    .load(imageUrl)
                    .into(goodsImage);
        }
        desktopImage = (ImageView) findViewById(R.id.img_destop);
        descriptionEdit = (EditText) findViewById(R.id.edit_des);
        numberText = (TextView) findViewById(R.id.text_number);
        progressBar = (MyProgress) findViewById(R.id.roundProgressBar);
        progressBarTwo = (MyProgress) findViewById(R.id.roundProgressBar_two);
        progressBar.setOnCenterDraw(new MyProgress.OnCenterDraw() {
            @Override
            public void draw(Canvas canvas, RectF oval, float centerX, float centerY, float radius, int progress) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStrokeWidth(85);
                paint.setTextSize(35);
                paint.setColor(Color.parseColor("#ef6c87"));
                // Centres the percent label in the ring. x moves left by half the text width.
                // Because ascent is negative, subtracting (descent + ascent) / 2 moves the
                // baseline down so the glyphs straddle centerY: with ascent -33 and descent 9 the
                // baseline is centerY + 12.
                String text = String.valueOf(progress + "%");
                float textLineX = centerX - paint.measureText(text) / 2;
                float testLineY = centerY - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(text, textLineX, testLineY, paint);
            }
        });
        progressBarTwo.setOnCenterDraw(new MyProgress.OnCenterDraw() {
            @Override
            public void draw(Canvas canvas, RectF oval, float centerX, float centerY, float radius, int progress) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStrokeWidth(85);
                paint.setTextSize(35);
                // Same centred label as the first ring, only in the second ring's colour.
                paint.setColor(Color.parseColor("#cf942e"));
                String text = String.valueOf(progress + "%");
                float textLineX = centerX - paint.measureText(text) / 2;
                float testLineY = centerY - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(text, textLineX, testLineY, paint);
            }
        });
        checkOne = (CheckBox) findViewById(R.id.check_one);
        checkTwo = (CheckBox) findViewById(R.id.check_two);
        checkThree = (CheckBox) findViewById(R.id.check_three);
        checkFour = (CheckBox) findViewById(R.id.check_four);
        checkFive = (CheckBox) findViewById(R.id.check_five);
        checkSix = (CheckBox) findViewById(R.id.check_six);
        checkSeven = (CheckBox) findViewById(R.id.check_seven);
        // Only the seventh box gets a listener itself; boxes one to six change only through their
        // description texts.
        checkSeven.setOnClickListener(this);
        findViewById(R.id.text_onedes).setOnClickListener(this);
        findViewById(R.id.text_twodes).setOnClickListener(this);
        findViewById(R.id.text_threedes).setOnClickListener(this);
        findViewById(R.id.text_fourdes).setOnClickListener(this);
        findViewById(R.id.text_fivedes).setOnClickListener(this);
        findViewById(R.id.text_sixdes).setOnClickListener(this);
        sevenDesText = (TextView) findViewById(R.id.text_sevendes);
        sevenDesText.setOnClickListener(this);
        otherChannelText = (TextView) findViewById(R.id.text_fool);
        otherChannelText.setVisibility(View.GONE);
        // Starts with the first channel selected and the free-text channel field hidden.
        selectOption(checkOne,false);
    }

    /**
     * Keeps a single choice: clears the selected state on all seven boxes, then sets it on view,
     * and shows the other-channel text only when showOtherChannel is true. Because everything is
     * cleared first, the box passed in always ends up selected, whatever its state was before.
     */
    private void selectOption(CheckBox view,boolean showOtherChannel) {
        checkOne.setSelected(false);
        checkTwo.setSelected(false);
        checkThree.setSelected(false);
        checkFour.setSelected(false);
        checkFive.setSelected(false);
        checkSix.setSelected(false);
        checkSeven.setSelected(false);
        if(showOtherChannel){
            otherChannelText.setVisibility(View.VISIBLE);
        }
        else{
            otherChannelText.setVisibility(View.GONE);
        }
        view.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_onedes:
                // selectOption runs after toggleCheck and resets every box, so the clicked option
                // ends up selected either way.
                toggleCheck(checkOne);
                selectOption(checkOne,false);
                break;
            case R.id.text_twodes:
                toggleCheck(checkTwo);
                selectOption(checkTwo,false);
                break;
            case R.id.text_threedes:
                toggleCheck(checkThree);
                selectOption(checkThree,false);
                break;
            case R.id.text_fourdes:
                toggleCheck(checkFour);
                selectOption(checkFour,false);
                break;
            case R.id.text_fivedes:
                toggleCheck(checkFive);
                selectOption(checkFive,false);
                break;
            case R.id.text_sixdes:
                toggleCheck(checkSix);
                selectOption(checkSix,false);
                break;
            // Both the box and its label choose the seventh option and reveal the text field for a
            // channel the fixed list does not cover.
            case R.id.check_seven:
            case R.id.text_sevendes:
                selectOption(checkSeven,true);
                break;
        }
    }

    /**
     * Flips the view's selected state, not its checked state.
     */
    private void toggleCheck(CheckBox view) {
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    }

    /**
     * Counts from 0 to degreeProgress on a new background thread; each step is posted to
     * progressHandler, which applies it on the main thread.
     */
    public void animateProgress(MyProgress progress, int degreeProgress) {
        new Thread(new ProgressRunnable(progress, degreeProgress)).start();
    }

    /**
     * One animation run, with i as the next value to post. A target of 37 posts 38 messages (0 to
     * 37) about 10 ms apart, roughly 380 ms in all.
     */
    class ProgressRunnable implements Runnable {
        private MyProgress progress;
        private int target;
        int i = 0;

        public ProgressRunnable(MyProgress progress, int target) {
            this.progress = progress;
            this.target = target;
        }

        @Override
        public void run() {
            // Stops early once the activity is finishing, so no further steps are posted after the
            // user leaves.
            while (i <= target && !DescriptionActivity.this.isFinishing()) {
                Message message = new Message();
                message.what = i;
                Log.e("DEMO", "i == " + i);
                // The target view travels in obj, so one handler can drive both rings.
                message.obj = progress;
                SystemClock.sleep(10);
                progressHandler.sendMessage(message);
                i++;
            }
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's Looper; each
     * message from ProgressRunnable runs setProgress there, with msg.what as the progress value.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyProgress progress = (MyProgress) msg.obj;
            progress.setProgress(msg.what);
        }
    };


    private void initTitleBar() {
        TitleBarHelper.with(this).setLeftVisible(true).setTitle("物品描述").setRightVisible(true).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DescriptionActivity.this.finish();
            }
        }).setRightText("下一步").setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next-step handler: builds the description and the channel, validates them, then
                // starts ImgUpActivity.
                EventTracker.track("物品描述_鉴定下一步_点击_Android", "", DescriptionActivity.this, true);
                String qd = "";
                String edit_des = "";
                // An empty box is replaced by a default request text; otherwise the text is
                // trimmed, so input of only spaces becomes an empty string.
                if (descriptionEdit.getText().length() == 0) {
                    edit_des = "请鉴定老师看看真假！";
                } else {
                    edit_des = descriptionEdit.getText().toString().trim();
                }
                // For the seventh option the channel is the user's free text; an empty field shows
                // a toast and returns without moving on.
                if (checkSeven.isSelected()) {
                    if (otherChannelText.getText().length() == 0) {
                        showToast("请填写其他中的渠道");
                        return;
                    } else {
                        qd = otherChannelText.getText().toString().trim();
                    }
                } else {
                    // Otherwise the channel is the fixed label of whichever of the first six boxes
                    // is selected.
                    qd = getSelectedChannel();
                }
                // At least one of the seven options must be selected before the next screen opens.
                if (!checkOne.isSelected() && !checkTwo.isSelected() && !checkThree.isSelected() && !checkFour.isSelected() && !checkFive.isSelected() && !checkSix.isSelected() && !checkSeven.isSelected()) {
                    showToast("请填写必选项目");
                } else {
                    Intent intent = new Intent(DescriptionActivity.this, ImgUpActivity.class);
                    // The ids go out under "bid" and "sid", not the "b_id" and "s_id" keys read in
                    // initView, so ImgUpActivity must read these names.
                    intent.putExtra("bid", brandId);
                    intent.putExtra("sid", seriesId);
                    intent.putExtra("class_name", className);
                    intent.putExtra("name", goodsName);
                    intent.putExtra("qd", qd);
                    intent.putExtra("edit_des", edit_des);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Maps the selected box among the first six to its fixed channel label. The checks run in
     * order, so a later match overwrites an earlier one. It returns null when none of the six is
     * selected, as when the seventh is chosen.
     */
    private String getSelectedChannel() {
        String qd = null;
        if (checkOne.isSelected()) {
            qd = "微商代购";
        }
        if (checkTwo.isSelected()) {
            qd = "自己出国买";
        }
        if (checkThree.isSelected()) {
            qd = "亲友海外代购";
        }
        if (checkFour.isSelected()) {
            qd = "电商平台";
        }
        if (checkFive.isSelected()) {
            qd = "被赠予";
        }
        if (checkSix.isSelected()) {
            qd = "门店专柜";
        }
        return qd;
    }

    /**
     * Keeps the counter and the limit in step with the text. For 130 characters it first shows
     * "130/120", then replaces the text with its first 120. Each setText fires onTextChanged again
     * and queues another 123 message: the empty text shows "0/120", and the cut text shows
     * "120/120" and, no longer exceeding maxLength, ends the cycle.
     */
    @Override
    public void handleMessage3(Message msg) {
        super.handleMessage3(msg);
        if (msg.what == 123) {
            CharSequence charSequence = (CharSequence) msg.obj;
            numberText.setText(String.valueOf(charSequence.length()) + "/" + String.valueOf(maxLength));
            if (charSequence.length() > maxLength) {
                descriptionEdit.setText("");
                descriptionEdit.setText(charSequence.toString().substring(0, maxLength));
            }
        }
    }

    /**
     * Moves to the UI thread before touching views; a successful result loads its URL into the
     * header image, and a failed one shows its message.
     */
    public void showImage(final AppraImes result) {
        DescriptionActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    Glide.with(DescriptionActivity.this)
                            .load(result.getObj().getUrl())
                            .into(desktopImage)
                    ;
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * The rates arrive as strings. parseDouble throws on null or non-numeric text, and intValue
     * truncates, so "37.8" animates the first ring to 37. Each ring gets its own thread through
     * animateProgress.
     */
    public void showTruthResult(final AppraIstrueBean result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    String notTruth = result.getObj().getClassNotTruth();
                    String secondNotTruth = result.getObj().getSecondNotTruth();
                    Double    classRate = Double.parseDouble(notTruth);
                    Double  secondRate=Double.parseDouble(secondNotTruth);
                    Integer classPercent = classRate.intValue();
                    Integer secondPercent = secondRate.intValue();
                    animateProgress(progressBar, classPercent);
                    animateProgress(progressBarTwo, secondPercent);
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }
}
