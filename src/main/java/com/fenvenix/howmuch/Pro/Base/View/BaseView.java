package com.fenvenix.howmuch.Pro.Base.View;

import android.os.Handler;

/**
 * Description: Activity和Fragment共同实现的视图接口
 */
public interface BaseView {
    /**
     * 向用户显示一条消息
     */

    void showMessage(String message);

    /**
     * The handler presenters post their results to (message codes).
     */
    Handler getHandler();

}
