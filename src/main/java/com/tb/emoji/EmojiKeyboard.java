package com.tb.emoji;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 表情键盘：the smile button switches between the soft keyboard and the emoji panel (a FaceFragment put into the
 * panel); a picked emoji goes into the EditText at the cursor, the delete cell deletes like the delete key. The
 * soft keyboard's height is kept (sp_emoji_keybord / key_input_height) so the panel takes its place.
 */
public class EmojiKeyboard implements FaceFragment.OnEmojiSelectedListener {
    private final Activity activity;
    private final InputMethodManager inputManager;
    private EditText editText;
    private View emojiPanel;

    private EmojiKeyboard(Activity activity) {
        this.activity = activity;
        this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static EmojiKeyboard with(Activity activity) {
        return new EmojiKeyboard(activity);
    }

    /**
     * @param contentView 表情面板上方的内容区（面板开合时它随窗口调整）
     * @param editText    输入框
     * @param emojiButton 表情按钮
     * @param emojiPanel  表情面板（容器，FaceFragment放在里面）
     */
    public EmojiKeyboard bind(View contentView, EditText editText, View emojiButton, final View emojiPanel) {
        this.editText = editText;
        this.emojiPanel = emojiPanel;
        if (emojiPanel.getId() != View.NO_ID && activity instanceof FragmentActivity) {
            FaceFragment face = new FaceFragment();
            face.setListener(this);
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .replace(emojiPanel.getId(), face).commitAllowingStateLoss();
        }
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiPanel.isShown()) {
                    hidePanel(true);
                } else {
                    showPanel();
                }
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && emojiPanel.isShown()) {
                    hidePanel(true);
                }
                return false;
            }
        });
        watchKeyboardHeight();
        return this;
    }

    /**
     * Touching the list closes the emoji panel and the soft keyboard.
     */
    public EmojiKeyboard bindRecyclerView(RecyclerView recyclerView) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (emojiPanel != null && emojiPanel.isShown()) {
                    hidePanel(false);
                }
                hideSoftInput();
                return false;
            }
        });
        return this;
    }

    @Override
    public void onEmojiSelected(Emoji emoji) {
        if (emoji == null || emoji.getContent() == null) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji.getContent());
    }

    @Override
    public void onDeleteClicked() {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    private void showPanel() {
        int height = keyboardHeight();
        ViewGroup.LayoutParams params = emojiPanel.getLayoutParams();
        if (height > 0 && params != null) {
            params.height = height;
            emojiPanel.setLayoutParams(params);
        }
        hideSoftInput();
        emojiPanel.setVisibility(View.VISIBLE);
    }

    private void hidePanel(boolean showSoftInput) {
        emojiPanel.setVisibility(View.GONE);
        if (showSoftInput) {
            editText.requestFocus();
            inputManager.showSoftInput(editText, 0);
        }
    }

    private void hideSoftInput() {
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private int keyboardHeight() {
        return activity.getSharedPreferences("sp_emoji_keybord", Context.MODE_PRIVATE).getInt("key_input_height", 0);
    }

    /**
     * When the soft keyboard is up, the window's visible part is shorter than the screen by its height: that height
     * is kept for the emoji panel.
     */
    private void watchKeyboardHeight() {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight() - visible.bottom;
                if (height > DisplayUtil.dpToPx(activity, 100f) && height != keyboardHeight()) {
                    activity.getSharedPreferences("sp_emoji_keybord", Context.MODE_PRIVATE).edit()
                            .putInt("key_input_height", height).apply();
                }
            }
        });
    }
}
