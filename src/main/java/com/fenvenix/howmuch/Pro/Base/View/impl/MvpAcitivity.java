package com.fenvenix.howmuch.Pro.Base.View.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenvenix.howmuch.Pro.Base.View.BaseView;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;

/**
 * Description: 通过Presenter通讯的Activity
 */
public abstract class MvpAcitivity<T extends BasePresenter> extends BaseActivity implements BaseView {
    private T presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter exists before the views are set up, so initView/initData can use it.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    /**
     * The presenter factory; subclasses override this one or one of initPresenter,
     * providePresenter and newPresenter.
     */
    protected T createPresenter() {
        return initPresenter();
    }

    protected T initPresenter() {
        return providePresenter();
    }

    protected T providePresenter() {
        return newPresenter();
    }

    protected T newPresenter() {
        return null;
    }

    protected T getPresenter() {
        return presenter;
    }

    public T getMvpPresenter() {
        return presenter;
    }

    public T getAttachedPresenter() {
        return presenter;
    }

    /**
     * Messages of the activity's handler reach handleMessage and its numbered forms.
     */
    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        handleMessage2(msg);
        handleMessage3(msg);
        handleMessage4(msg);
    }

    protected void handleMessage2(Message msg) {
    }

    protected void handleMessage3(Message msg) {
    }

    protected void handleMessage4(Message msg) {
    }

    public Handler getUiHandler() {
        return getHandler();
    }

    public Handler getMessageHandler() {
        return getHandler();
    }

    public Handler handler() {
        return getHandler();
    }

    /**
     * Runs before setContentView, where window features can still be requested.
     */
    @Override
    public void initBeforeCreate() {
        setupWindow();
    }

    /**
     * Runs after the base status bar colour is applied.
     */
    @Override
    public void initAfterCreate() {
        setStatusBarColor();
        setupStatusBar();
        clearFullscreen();
    }

    public void setupWindow() {
    }

    public void setStatusBarColor() {
    }

    public void setupStatusBar() {
    }

    public void clearFullscreen() {
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public void dismissProgress() {
        hideLoading();
    }

    public void showErrorToast(String msg) {
        showToast(msg);
    }

    public void showErrorMessage(String msg) {
        showToast(msg);
    }

    public void showHint(String msg) {
        showToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detaching stops the presenter from calling back into a destroyed activity.
            presenter.detachView();
        }
    }
}
