/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout.constant.RefreshState): not
 * served by the registry in a version that fits; only the members this app calls.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * The state type of a refresh layout, named by the project's own RefreshLayout interface
 * (com.scwang.smartrefresh.layout.a.h#getState()). No line of the app reads a state, nor does
 * anything implement that interface, so no constant is written here.
 */
public enum RefreshState {
}
