package com.fenvenix.howmuch.AddNew.activity.presenter;

import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The chosen and not chosen look of the two service panels (platform "pt", chief "sx") of MyNewChoiceActivity:
 * a chosen panel is highlighted and shows its service grid, the other one is plain with its grid hidden.
 */
public class ChoiceViewHelper {

    private static final int CHOSEN_BACKGROUND = Color.parseColor("#FFF3E0");
    private static final int CHOSEN_TEXT = Color.parseColor("#FF6600");
    private static final int PLAIN_BACKGROUND = Color.WHITE;
    private static final int PLAIN_TEXT = Color.parseColor("#333333");

    public static void selectPt(LinearLayout layout, TextView text, ImageView image, GridView grid) {
        show(layout, text, image, grid, true);
    }

    public static void deselectPt(LinearLayout layout, TextView text, ImageView image, GridView grid) {
        show(layout, text, image, grid, false);
    }

    public static void selectSx(LinearLayout layout, TextView text, ImageView image, GridView grid) {
        show(layout, text, image, grid, true);
    }

    public static void deselectSx(LinearLayout layout, TextView text, ImageView image, GridView grid) {
        show(layout, text, image, grid, false);
    }

    private static void show(LinearLayout layout, TextView text, ImageView image, GridView grid, boolean chosen) {
        layout.setBackgroundColor(chosen ? CHOSEN_BACKGROUND : PLAIN_BACKGROUND);
        text.setTextColor(chosen ? CHOSEN_TEXT : PLAIN_TEXT);
        image.setSelected(chosen);
        grid.setVisibility(chosen ? View.VISIBLE : View.GONE);
    }
}
