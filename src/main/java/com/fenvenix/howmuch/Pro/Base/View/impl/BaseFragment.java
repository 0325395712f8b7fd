/*
 * Base fragment that inflates getLayoutId once and runs the initViews, initView, setupView,
 * setupRecyclerView chain on that first inflation. Later onCreateView calls hand back the same
 * root view. A Handler bound to the constructing thread sends messages to handleMessage, which is
 * empty here for subclasses. showMessage posts toasts through that handler, so presenters may call
 * it from background threads.
 */
package com.fenvenix.howmuch.Pro.Base.View.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.fenvenix.howmuch.Common.Views.LoadingDialog;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.BaseView;

/**
 * Description: 所以fragment的基类，封装了handler机制和 initViews 等方法
 */
public abstract class BaseFragment extends Fragment implements BaseView {
    /**
     * Kept across view recreation, so state set on views survives and initViews runs only once per
     * fragment instance.
     */
    private View rootView;
    private LoadingDialog loadingDialog;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }
    };

    public void showLoading() {
        if ((loadingDialog == null)) {
            // Needs the fragment attached, since getActivity() returns null before that.
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    /**
     * handle message on ui thread
     */
    public void onHandleMessage(Message msg) {
        handleMessage(msg);
    }

    public void handleMessage(Message msg) {
    }

    ;

    /**
     * 获取里面的handler对象
     */
    public Handler getHandler() {
        return handler;
    }


    @Override
    public void showMessage(final String message) {
        // Posting to the handler runs the toast on the handler's thread rather than the caller's.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }


    /**
     * Called once per root view; subclasses override initViews, initView, setupView or
     * setupRecyclerView, each form running in turn unless overridden.
     */
    protected void initViews(View view) {
        initView(view);
    }

    protected void initView(View view) {
        setupView(view);
    }

    protected void setupView(View view) {
        setupRecyclerView(view);
    }

    protected void setupRecyclerView(View view) {
    }

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with a null parent, so layout params declared on the XML root are not
            // applied.
            rootView = inflater.inflate(getLayoutId(), null);
            initViews(rootView);
        }
        MobclickAgent.openActivityDurationTrack(true);
        //一旦rootView有父类，立即移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    public void showToast(String msg) {
        MyApp.showToast(msg);
    }
}
