/*
 * Stand-in for the Easemob helpdesk (Kefu) EaseUI kit: not served by the registry (its SDK needs its maker's
 * server). Only the members this app calls or overrides; the views are plain ones built in code.
 * A confirm dialog: title, text, a left (cancel) and a right (confirm) button; a button without a listener
 * just closes the dialog.
 */
package com.hyphenate.helpdesk.easeui.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialogFragment extends DialogFragment {
    private String titleText;
    private String contentText;
    private String leftText;
    private View.OnClickListener leftListener;
    private String rightText;
    private View.OnClickListener rightListener;

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setupLeftButton(String text, View.OnClickListener listener) {
        this.leftText = text;
        this.leftListener = listener;
    }

    public void setupRightBtn(String text, View.OnClickListener listener) {
        this.rightText = text;
        this.rightListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        root.setPadding(pad, pad, pad, pad / 2);
        TextView title = new TextView(inflater.getContext());
        title.setText(titleText);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.BLACK);
        root.addView(title);
        TextView content = new TextView(inflater.getContext());
        content.setText(contentText);
        content.setPadding(0, pad, 0, pad);
        root.addView(content);
        LinearLayout buttons = new LinearLayout(inflater.getContext());
        buttons.setGravity(Gravity.END);
        buttons.addView(button(inflater, leftText != null ? leftText : "取消", leftListener));
        buttons.addView(button(inflater, rightText != null ? rightText : "确定", rightListener));
        root.addView(buttons);
        return root;
    }

    private Button button(LayoutInflater inflater, String text, final View.OnClickListener listener) {
        Button button = new Button(inflater.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        return button;
    }
}
