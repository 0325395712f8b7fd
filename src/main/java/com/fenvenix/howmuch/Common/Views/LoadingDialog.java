package com.fenvenix.howmuch.Common.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal box with a spinner and a line of text, shown while work is running.
 * changeDescrip changes the text; closeDescrip shows a closing text for a moment and then
 * dismisses the box.
 */
public class LoadingDialog extends Dialog {

    private final TextView descripText;
    private final ProgressBar progressBar;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (20 * density);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth((int) (120 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        box.setBackground(background);

        progressBar = new ProgressBar(context);
        box.addView(progressBar, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));
        descripText = new TextView(context);
        descripText.setTextColor(Color.WHITE);
        descripText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descripText.setPadding(0, (int) (10 * density), 0, 0);
        descripText.setText("加载中...");
        box.addView(descripText);

        setContentView(box);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Shows text under a running spinner. May be called from any thread. */
    public void changeDescrip(final String descrip) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(dismissRunnable);
                progressBar.setVisibility(ProgressBar.VISIBLE);
                descripText.setText(descrip);
            }
        });
    }

    /**
     * Shows a closing text without the spinner, then dismisses the box a second later. May be
     * called from any thread, e.g. a sign-in callback.
     */
    public void closeDescrip(final String descrip) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(ProgressBar.GONE);
                descripText.setText(descrip);
                handler.removeCallbacks(dismissRunnable);
                handler.postDelayed(dismissRunnable, 1000);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
