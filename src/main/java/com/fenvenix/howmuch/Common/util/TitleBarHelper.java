package com.fenvenix.howmuch.Common.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvenix.howmuch.R;

/**
 * Fills a layout's "titlebar" holder with the title bar (back/left, title, right text and icon)
 * and returns a builder whose setters return the builder.
 */
public class TitleBarHelper {

    /**
     * The title bar of the activity's layout (the view with id titlebar).
     */
    public static TitleBarBuilder create(Activity activity) {
        return new TitleBarBuilder(activity.findViewById(R.id.titlebar));
    }

    /**
     * The title bar held by the given view, e.g. a fragment's titlebar view.
     */
    public static TitleBarBuilder create(View titleBar) {
        return new TitleBarBuilder(titleBar);
    }

    public static TitleBarBuilder with(Activity activity) {
        return create(activity);
    }

    public static TitleBarBuilder with(View titleBar) {
        return create(titleBar);
    }

    public static TitleBarBuilder from(Activity activity) {
        return create(activity);
    }

    public static TitleBarBuilder of(View titleBar) {
        return create(titleBar);
    }

    public static TitleBarBuilder attach(Activity activity) {
        return create(activity);
    }

    public static TitleBarBuilder forActivity(Activity activity) {
        return create(activity);
    }

    public static TitleBarBuilder forView(View titleBar) {
        return create(titleBar);
    }

    public static class TitleBarBuilder {
        private final View bar;
        private final View left;
        private final ImageView backIcon;
        private final TextView leftText;
        private final TextView title;
        private final View right;
        private final TextView rightText;
        private final ImageView rightIcon;
        private final View divider;

        /**
         * The holder gets the title bar's views on first use; later builders on the same holder
         * reuse them.
         */
        TitleBarBuilder(View holder) {
            bar = holder;
            if (holder.findViewById(R.id.titlebar_title) == null) {
                LayoutInflater.from(holder.getContext()).inflate(R.layout.layout_titlebar, (ViewGroup) holder, true);
            }
            left = holder.findViewById(R.id.titlebar_left);
            backIcon = (ImageView) holder.findViewById(R.id.titlebar_back);
            leftText = (TextView) holder.findViewById(R.id.titlebar_left_text);
            title = (TextView) holder.findViewById(R.id.titlebar_title);
            right = holder.findViewById(R.id.titlebar_right);
            rightText = (TextView) holder.findViewById(R.id.titlebar_right_text);
            rightIcon = (ImageView) holder.findViewById(R.id.icon);
            divider = holder.findViewById(R.id.titlebar_divider);
        }

        private static int visibility(boolean visible) {
            return visible ? View.VISIBLE : View.GONE;
        }

        /**
         * The right icon, for callers that show or change it themselves.
         */
        public ImageView build() {
            return rightIcon;
        }

        public TitleBarBuilder setVisibility(int visibility) {
            bar.setVisibility(visibility);
            return this;
        }

        public TitleBarBuilder setBackgroundColor(int color) {
            bar.setBackgroundColor(color);
            return this;
        }

        /**
         * Immersive: the bar reaches under the status bar, its content padded below it.
         */
        public TitleBarBuilder setImmersive(boolean immersive) {
            int top = immersive ? ScreenUtil.getStatusBarHeight(bar.getContext()) : 0;
            bar.setPadding(bar.getPaddingLeft(), top, bar.getPaddingRight(), bar.getPaddingBottom());
            return this;
        }

        public TitleBarBuilder setDividerVisible(boolean visible) {
            divider.setVisibility(visibility(visible));
            return this;
        }

        public TitleBarBuilder setLineVisibility(int visibility) {
            divider.setVisibility(visibility);
            return this;
        }

        // title

        public TitleBarBuilder setTitle(String text) {
            title.setText(text);
            return this;
        }

        public TitleBarBuilder setTitleText(String text) {
            return setTitle(text);
        }

        public TitleBarBuilder setTitleColor(int color) {
            title.setTextColor(color);
            return this;
        }

        public TitleBarBuilder setTitleVisible(boolean visible) {
            title.setVisibility(visibility(visible));
            return this;
        }

        /**
         * Centered in the bar, or else next to the left side.
         */
        public TitleBarBuilder setTitleCenter(boolean center) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
            if (center) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.addRule(RelativeLayout.RIGHT_OF, 0);
            } else {
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.titlebar_left);
            }
            title.setLayoutParams(params);
            title.setGravity(center ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
            return this;
        }

        // back / left

        public TitleBarBuilder setBackVisible(boolean visible) {
            left.setVisibility(visibility(visible));
            return this;
        }

        public TitleBarBuilder setShowBack(boolean visible) {
            return setBackVisible(visible);
        }

        public TitleBarBuilder showBack(boolean visible) {
            return setBackVisible(visible);
        }

        public TitleBarBuilder showBackButton(boolean visible) {
            return setBackVisible(visible);
        }

        public TitleBarBuilder setLeftVisible(boolean visible) {
            return setBackVisible(visible);
        }

        public TitleBarBuilder showLeft(boolean visible) {
            return setBackVisible(visible);
        }

        public TitleBarBuilder showLeftButton(boolean visible) {
            return setBackVisible(visible);
        }

        public TitleBarBuilder setBackClickListener(View.OnClickListener listener) {
            left.setOnClickListener(listener);
            return this;
        }

        public TitleBarBuilder setBackListener(View.OnClickListener listener) {
            return setBackClickListener(listener);
        }

        public TitleBarBuilder setOnBackClickListener(View.OnClickListener listener) {
            return setBackClickListener(listener);
        }

        public TitleBarBuilder setBackClick(View.OnClickListener listener) {
            return setBackClickListener(listener);
        }

        public TitleBarBuilder setLeftClickListener(View.OnClickListener listener) {
            return setBackClickListener(listener);
        }

        public TitleBarBuilder setLeftClick(View.OnClickListener listener) {
            return setBackClickListener(listener);
        }

        public TitleBarBuilder setLeftListener(View.OnClickListener listener) {
            return setBackClickListener(listener);
        }

        public TitleBarBuilder setLeftIcon(int resId) {
            backIcon.setImageResource(resId);
            return this;
        }

        public TitleBarBuilder setLeftImage(int resId) {
            return setLeftIcon(resId);
        }

        public TitleBarBuilder setLeftIconVisible(boolean visible) {
            backIcon.setVisibility(visibility(visible));
            return this;
        }

        public TitleBarBuilder setLeftImageVisible(boolean visible) {
            return setLeftIconVisible(visible);
        }

        public TitleBarBuilder setBackIconColor(int color) {
            backIcon.setColorFilter(color);
            return this;
        }

        public TitleBarBuilder setLeftText(String text) {
            leftText.setText(text);
            leftText.setVisibility(View.VISIBLE);
            return this;
        }

        public TitleBarBuilder setLeftTextColor(int color) {
            leftText.setTextColor(color);
            return this;
        }

        public TitleBarBuilder setLeftTextVisibility(int visibility) {
            leftText.setVisibility(visibility);
            return this;
        }

        // right

        public TitleBarBuilder setRightVisible(boolean visible) {
            right.setVisibility(visibility(visible));
            return this;
        }

        public TitleBarBuilder showRight(boolean visible) {
            return setRightVisible(visible);
        }

        /**
         * A right text shows on the right side.
         */
        public TitleBarBuilder setRightText(String text) {
            rightText.setText(text);
            rightText.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            return this;
        }

        public TitleBarBuilder setRightTextColor(int color) {
            rightText.setTextColor(color);
            return this;
        }

        public TitleBarBuilder setRightTextVisible(boolean visible) {
            rightText.setVisibility(visibility(visible));
            return this;
        }

        public TitleBarBuilder showRightText(boolean visible) {
            return setRightTextVisible(visible);
        }

        public TitleBarBuilder setRightIconVisible(boolean visible) {
            rightIcon.setVisibility(visibility(visible));
            if (visible) {
                right.setVisibility(View.VISIBLE);
            }
            return this;
        }

        public TitleBarBuilder setRightImageVisible(boolean visible) {
            return setRightIconVisible(visible);
        }

        public TitleBarBuilder showRightIcon(boolean visible) {
            return setRightIconVisible(visible);
        }

        public TitleBarBuilder setRightIconVisibility(int visibility) {
            rightIcon.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                right.setVisibility(View.VISIBLE);
            }
            return this;
        }

        public TitleBarBuilder setRightClickListener(View.OnClickListener listener) {
            right.setOnClickListener(listener);
            return this;
        }

        public TitleBarBuilder setRightClick(View.OnClickListener listener) {
            return setRightClickListener(listener);
        }

        public TitleBarBuilder setRightListener(View.OnClickListener listener) {
            return setRightClickListener(listener);
        }

        public TitleBarBuilder setOnRightClickListener(View.OnClickListener listener) {
            return setRightClickListener(listener);
        }

        public TitleBarBuilder setRightLayoutClickListener(View.OnClickListener listener) {
            return setRightClickListener(listener);
        }

        public TitleBarBuilder setRightTextClickListener(View.OnClickListener listener) {
            rightText.setOnClickListener(listener);
            return this;
        }

        public TitleBarBuilder setRightIconClickListener(View.OnClickListener listener) {
            rightIcon.setOnClickListener(listener);
            return this;
        }

        public TitleBarBuilder setRightImageClickListener(View.OnClickListener listener) {
            return setRightIconClickListener(listener);
        }
    }
}
