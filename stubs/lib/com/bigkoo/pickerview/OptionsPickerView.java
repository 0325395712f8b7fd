/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview.OptionsPickerView, the 2.x constructor and
 * the 3.x Builder): not served by the registry in a version that fits; only the members this app
 * calls.
 */
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * A one-column option picker shown as a panel at the bottom of the activity's content: a bar with
 * cancel, title and confirm, over a wheel of the options (each an {@link IPickerViewData}'s text
 * or else its toString()). Confirming calls the listener with the chosen index and closes the
 * panel; cancel or a tap outside closes it.
 */
public class OptionsPickerView<T> {

    private final Context context;
    private List<T> items;
    private String title;
    private boolean cyclic;
    private int option1;
    private OnOptionsSelectListener optionsSelectListener;

    private String cancelText = "取消";
    private int subCalSize = 17;
    private int submitColor = 0xFF057DFF;
    private int textColorCenter = 0xFF2A2A2A;

    private FrameLayout rootView;
    private NumberPicker wheel;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    private OptionsPickerView(Builder builder) {
        this.context = builder.context;
        this.optionsSelectListener = builder.optionsSelectListener;
        this.cancelText = builder.cancelText;
        this.subCalSize = builder.subCalSize;
        this.submitColor = builder.submitColor;
        this.textColorCenter = builder.textColorCenter;
        this.option1 = builder.option1;
    }

    public void setPicker(List<T> options1Items) {
        this.items = options1Items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setSelectOptions(int option1) {
        this.option1 = option1;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public boolean isShowing() {
        return rootView != null && rootView.getParent() != null;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        if (rootView == null) {
            buildViews();
        }
        bindOptions();
        ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        content.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private void buildViews() {
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        rootView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        panel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        TextView cancelView = barText(cancelText, submitColor);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bar.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView titleView = barText(title == null ? "" : title, 0xFF000000);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        TextView submitView = barText("确定", submitColor);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsSelectListener != null && items != null && !items.isEmpty()) {
                    optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, v);
                }
                dismiss();
            }
        });
        bar.addView(submitView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        panel.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Puts the current options, title, cyclic flag and selection into the views. */
    private void bindOptions() {
        LinearLayout bar = (LinearLayout) ((LinearLayout) rootView.getChildAt(0)).getChildAt(0);
        ((TextView) bar.getChildAt(1)).setText(title == null ? "" : title);
        wheel.setDisplayedValues(null);
        if (items == null || items.isEmpty()) {
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
            wheel.setDisplayedValues(new String[]{""});
            return;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            T item = items.get(i);
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(cyclic);
        wheel.setValue(Math.max(0, Math.min(option1, labels.length - 1)));
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(textColorCenter);
        }
    }

    private TextView barText(String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, subCalSize);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), 0, dp(16), 0);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Called with the chosen positions (the second and third are 0: the picker has one column).
     * Implement either form; the picker calls the one with the confirm view, which by default
     * passes on to the other.
     */
    public interface OnOptionsSelectListener {
        default void onOptionsSelect(int options1, int option2, int options3) {
        }

        default void onOptionsSelect(int options1, int option2, int options3, View v) {
            onOptionsSelect(options1, option2, options3);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;
        private String cancelText = "取消";
        private int subCalSize = 17;
        private int submitColor = 0xFF057DFF;
        private int textColorCenter = 0xFF2A2A2A;
        private int option1;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        /** Text size (sp) of the cancel and confirm words. */
        public Builder setSubCalSize(int subCalSize) {
            this.subCalSize = subCalSize;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            this.option1 = option1;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
