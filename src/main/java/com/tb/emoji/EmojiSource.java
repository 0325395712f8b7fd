package com.tb.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 表情包的表情：每个表情在文本里写作它的标记（如 [face01]），显示时换成对应的图片
 */
public class EmojiSource {

    private static final int[] FACE_IMAGES = new int[]{
            R.drawable.emoji_face_01, R.drawable.emoji_face_02, R.drawable.emoji_face_03, R.drawable.emoji_face_04, R.drawable.emoji_face_05,
            R.drawable.emoji_face_06, R.drawable.emoji_face_07, R.drawable.emoji_face_08, R.drawable.emoji_face_09, R.drawable.emoji_face_10,
            R.drawable.emoji_face_11, R.drawable.emoji_face_12, R.drawable.emoji_face_13, R.drawable.emoji_face_14, R.drawable.emoji_face_15,
            R.drawable.emoji_face_16, R.drawable.emoji_face_17, R.drawable.emoji_face_18, R.drawable.emoji_face_19, R.drawable.emoji_face_20
    };

    private static final int[] PIG_IMAGES = new int[]{
            R.drawable.emoji_pig_01, R.drawable.emoji_pig_02, R.drawable.emoji_pig_03, R.drawable.emoji_pig_04, R.drawable.emoji_pig_05,
            R.drawable.emoji_pig_06, R.drawable.emoji_pig_07, R.drawable.emoji_pig_08, R.drawable.emoji_pig_09, R.drawable.emoji_pig_10
    };

    /**
     * 默认表情包，标记为 [face01]…
     */
    public static ArrayList<Emoji> getFaceEmojis() {
        return build(FACE_IMAGES, "face");
    }

    /**
     * 小猪表情包，标记为 [pig01]…
     */
    public static ArrayList<Emoji> getPigEmojis() {
        return build(PIG_IMAGES, "pig");
    }

    private static ArrayList<Emoji> build(int[] images, String prefix) {
        ArrayList<Emoji> emojis = new ArrayList<>();
        for (int i = 0; i < images.length; i++) {
            Emoji emoji = new Emoji();
            emoji.setType(0);
            emoji.setImageUri(images[i]);
            emoji.setContent(String.format("[%s%02d]", prefix, i + 1));
            emojis.add(emoji);
        }
        return emojis;
    }

    /**
     * 显示文本，其中的表情标记显示为表情图片
     */
    public static void setText(TextView textView, String text, Context context) {
        setTextRes(textView, 0, text, context);
    }

    /**
     * 显示文本，前 start 个字符（如“回复 某人:”）原样显示，其后的表情标记显示为表情图片
     */
    public static void setTextRes(TextView textView, int start, String text, Context context) {
        if (text == null) {
            textView.setText(null);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        int size = (int) textView.getTextSize();
        ArrayList<Emoji> emojis = getFaceEmojis();
        emojis.addAll(getPigEmojis());
        for (Emoji emoji : emojis) {
            String tag = emoji.getContent();
            int index = text.indexOf(tag, Math.max(start, 0));
            while (index >= 0) {
                Drawable drawable = context.getResources().getDrawable(emoji.getImageUri());
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), index, index + tag.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(tag, index + tag.length());
            }
        }
        textView.setText(spannable);
    }

    /**
     * dp 转 px
     */
    public static int dpToPx(Context context, int dp) {
        return DisplayUtil.dpToPx(context, dp);
    }
}
