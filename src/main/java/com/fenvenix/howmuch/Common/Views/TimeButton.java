package com.fenvenix.howmuch.Common.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The button that asks for an SMS code. start() disables it and counts down 60 seconds on its
 * face; then it shows its own text again and can be pressed once more.
 */
public class TimeButton extends Button {

    private static final int SECONDS = 60;

    private CharSequence textBefore;
    private int secondsLeft;
    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                stop();
            } else {
                setText(secondsLeft + "秒后重新获取");
                postDelayed(this, 1000);
            }
        }
    };

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts the countdown; a countdown that is running goes on as it is. */
    public void start() {
        if (counting) {
            return;
        }
        counting = true;
        textBefore = getText();
        secondsLeft = SECONDS;
        setEnabled(false);
        setText(secondsLeft + "秒后重新获取");
        postDelayed(tick, 1000);
    }

    private void stop() {
        removeCallbacks(tick);
        if (counting) {
            counting = false;
            setText(textBefore);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
