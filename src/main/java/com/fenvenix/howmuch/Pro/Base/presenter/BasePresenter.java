/*
 * Presenter base that holds a view and a model and forwards results to the view, either as toast
 * text through showMessage or as handler messages through send. Each path that reaches the view
 * checks getView first, so once detachView clears it, late network callbacks and payment results
 * are dropped. RequestCallback adapts OkHttp's Callback: failures and non-2xx replies become error
 * toasts plus a hook, and only successful replies reach onSuccess.
 */
package com.fenvenix.howmuch.Pro.Base.presenter;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.fenvenix.howmuch.Pro.Base.model.RequestApi;
import com.fenvenix.howmuch.Pro.Base.View.BaseView;
import com.fenvenix.howmuch.config.Messages;

import java.io.IOException;

/**
 * Description: Presenter的基类
 */
public abstract class BasePresenter<T extends BaseView, M extends RequestApi> {
    private T view;
    private M model;

    public BasePresenter(T view, M model) {
        this.view = view;
        this.model = model;
    }

    public Message obtainMessage() {
        return Message.obtain();
    }

    public void showNetworkError() {
        if (getView() != null) {
            getView().showMessage(Messages.networkError);
        }
    }

    public void showServerError() {
        if (getView() != null) {
            getView().showMessage(Messages.serverError);
        }
    }

    public void onNetworkError() {
        showNetworkError();
    }

    public void onServerError() {
        showServerError();
    }

    public void showToast(String message) {
        showMessage(message);
    }

    public void showMessage(String message) {
        if (getView() != null) {
            getView().showMessage(message);
        }
    }

    /**
     * Posts what with obj to the view's handler while a view is attached.
     */
    protected void send(int what, Object obj) {
        // The message goes to the view's handler, so it is handled on that handler's thread, not
        // the caller's.
        if (getView() != null) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = obj;
            getView().getHandler().sendMessage(message);
        }
    }

    /** Pays through Alipay off the main thread (PayTask blocks) and posts its result map to the view as message what. */
    protected void payWithAlipay(final String orderInfo, final int what) {
        // The view must be an Activity for the cast. The view is checked before payment starts but
        // may be detached while it runs, in which case send drops the result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    send(what, new PayTask((Activity) getView()).payV2(orderInfo, true));
                }
            }
        }).start();
    }

    public T getView() {
        return view;
    }

    public M getModel() {
        return model;
    }

    public void detachView() {
        this.view = null;
    }

    public abstract class RequestCallback implements Callback {
        public void onRequestFailed() {
            if (getView() == null) {
            }
        }

        public void onResponseFailed() {
            if (getView() == null) {
            }
        }

        @Override
        public void onFailure(Call call, IOException exception) {
            // Called on OkHttp's thread; showNetworkError relies on the view's showMessage to
            // switch threads.
            showNetworkError();
            onRequestFailed();
        }

        @Override
        public void onResponse(Call call, Response response)
                throws IOException {
            // A detached view gets nothing, but the response is still closed to release its
            // connection.
            if (getView() != null) {
                if (response.isSuccessful()) {
                    // On success the response is handed over unclosed, so onSuccess must read or
                    // close it.
                    onSuccess(call, response);
                } else {//网络请求异常
                    response.close();
                    showServerError();
                    onResponseFailed();
                }
            } else {
                response.close();
            }
        }

        public abstract void onSuccess(Call call, Response response)
                throws IOException;
    }
}
