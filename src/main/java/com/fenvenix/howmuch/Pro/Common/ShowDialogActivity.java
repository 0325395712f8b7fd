/*
 * Shows a fixed two-line notice about the 24-hour bidding window. The OK button returns result
 * code 333 before closing, while close shuts with a fade and sets no result, so the caller then
 * gets the default canceled result.
 */
package com.fenvenix.howmuch.Pro.Common;

import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.R;

public class ShowDialogActivity extends BaseActivity {

    private TextView okButton;
    private TextView contentText;

    @Override
    protected void initViews() {

        okButton = findViewById(R.id.text_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the caller tell an OK tap apart from close, which leaves the result unset.
                setResult(333);
                finish();

            }
        });
        contentText = findViewById(R.id.text_content);
        Time now = new Time();
        now.setToNow();
        int hour = now.hour;
        StringBuffer sb = new StringBuffer();
        sb.append("竞价时间为24小时"+"\n");
        sb.append("24小时后将不再报价。");

        contentText.setText(sb);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_dialog;
    }
    /**
     * Takes a View so it can serve as a click handler; it finishes without setting a result and
     * fades out.
     */
    public void close(View view){
        finish();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
}
