/*
 * A Chronometer whose window-visibility callback hands VISIBLE to the base class whatever the
 * window actually reports, so covering or hiding the window never reaches Chronometer's own
 * visibility handling; the three constructors only forward to Chronometer.
 */
package com.fenvenix.howmuch.Pro.KeFu.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer {

    public MyChronometer(Context context) {
        super(context);
    }

    public MyChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Always report the window as visible so the chronometer keeps ticking
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(VISIBLE);
    }


}
