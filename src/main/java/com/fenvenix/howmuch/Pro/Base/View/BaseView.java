package com.fenvenix.howmuch.Pro.Base.View;

/**
 * Description: Activity和Fragment共同实现的视图接口
 */
public interface BaseView {
    /**
     * 向用户显示一条消息
     */

    void showMessage(String message);

}
