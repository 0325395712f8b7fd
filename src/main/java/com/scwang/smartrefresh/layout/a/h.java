/*
 * Declares a contract exposing a ViewGroup layout, setters returning the interface for chaining,
 * several boolean queries and the current RefreshState.
 */
package com.scwang.smartrefresh.layout.a;

import android.view.ViewGroup;

public interface h {
    ViewGroup getLayout();

    h b(boolean isDragging);

    h g(int delay);

    h h(int headerHeight);


    boolean b(int delta, float direction);
    boolean l();
    boolean m();
    boolean o();
    boolean p();
    boolean q();
    boolean r();
    com.scwang.smartrefresh.layout.constant.RefreshState getState();
    boolean s();
    boolean t();
    boolean u();
}
