/*
 * Fragment that builds its presenter in onCreate through createPresenter and exposes it by
 * getPresenter. In onDestroy it detaches the view from the presenter after the base class hides
 * the loading dialog. getPresenter returns null before onCreate.
 */
package com.fenvenix.howmuch.Pro.Base.View.impl;

import android.os.Bundle;

import com.fenvenix.howmuch.Pro.Base.View.BaseView;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;

/**
 * Description: 通过Presenter通讯的Fragment
 */
public abstract class MvpFragment<T extends BasePresenter> extends BaseFragment implements BaseView {
    private T presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    protected abstract T createPresenter();

    protected T initPresenter() {
        // Returns a fresh presenter on each call without storing it.
        return createPresenter();
    }

    public T getPresenter() {
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
