/*
 * Base for the app's activities. onCreate runs initBeforeCreate, inflates getLayoutId, runs the
 * initViews, initView, initData chain, tints the status bar unless disabled, then calls
 * initAfterCreate. A Handler created with the activity passes each message through onHandleMessage
 * to handleMessage, which turns codes 100 to 102 into toasts. onDestroy closes the loading dialog
 * and clears input-method fields that still point at views of this activity.
 */
package com.fenvenix.howmuch.Pro.Base.View.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.githang.statusbar.StatusBarCompat;
import com.fenvenix.howmuch.Common.Views.LoadingDialog;
import com.fenvenix.howmuch.Common.util.KeyboardUtils;
import com.fenvenix.howmuch.Common.util.ToastUtils;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.config.AppConfig;
import com.fenvenix.howmuch.Pro.Base.View.BaseView;

import java.lang.reflect.Field;

/**
 * Desciption: 所有Activity的基类，封装了handler机制和initBeforeCreate等方法
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    /**
     * Read in onCreate, so disableStatusBarTint only has effect when called before that point,
     * e.g. from initBeforeCreate.
     */
    private boolean statusBarEnabled = true;

    /**
     * Created on the first showLoading and reused by later calls.
     */
    private LoadingDialog loadingDialog;

    /**
     * The no-argument constructor binds to the looper of the thread that constructs the activity,
     * normally the main thread, so message handling runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }
    };

    public void showLoading() {
        if ((loadingDialog == null)) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if ((loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void dismissLoading() {
        if ((loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoadingOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    /**
     * handle message on ui thread
     */
    public void onHandleMessage(Message msg) {
        handleMessage(msg);
    }

    /**
     * Code 100 shows the configured network error text and 101 the server error text. Code 102
     * shows msg.obj, which must then be a String or the cast throws. Any other code is ignored, so
     * a subclass that overrides this keeps these three only by calling super.
     */
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                showToast(AppConfig.networkErrorMsg);
                break;
            case 101:
                showToast(AppConfig.serverErrorMsg);
                break;
            case 102:
                showToast((String) msg.obj);
                break;
        }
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
        // Switches to the UI thread because presenters call this from network callback threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }

    protected abstract int getLayoutId();

    /**
     * Called in onCreate after setContentView; subclasses override initViews, initView or
     * initData, each form running in turn unless overridden.
     */
    protected void initViews() {
        // Overriding initViews or initView without calling super cuts off the later steps of the
        // chain, as PushDialogActivity does.
        initView();
    }

    protected void initView() {
        initData();
    }

    protected void initData() {
    }

    /**
     * 在setContentView之前调用
     */
    public void initBeforeCreate() {
    }

    /**
     * 在setContentView之后调用
     */
    public void initAfterCreate() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate and before any content view exists, so code here cannot look
        // up views.
        initBeforeCreate();
        MobclickAgent.openActivityDurationTrack(true);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        if (statusBarEnabled) {
            StatusBarCompat.setStatusBarColor(this, -328707, true);
        }
        initAfterCreate();
    }

    public void disableStatusBarTint() {
        statusBarEnabled = false;
    }

    /**
     * showToast goes through the application-wide MyApp helper, while showTip uses ToastUtils with
     * this activity as context.
     */
    public void showToast(String msg) {
        MyApp.showToast(msg);
    }

    public void showTip(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // finishing activity.
        dismissLoading();
        super.onDestroy();
        clearInputMethodLeak(this);
    }

    public void clearInputMethodLeak(Context destContext) {
        if (null == destContext) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == inputMethodManager) {
            return;
        }

        // Each of these hidden InputMethodManager fields may still hold a view. One whose context
        // is the destroyed activity is set to null, so the manager no longer references it.
        String[] leakFieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field leakField = null;
        for (int i = 0; i < leakFieldNames.length; i++) {
            String fieldName = leakFieldNames[i];
            try {
                leakField = inputMethodManager.getClass().getDeclaredField(fieldName);
                if (!leakField.isAccessible()) {
                    leakField.setAccessible(true);
                }
                Object tmpObj = leakField.get(inputMethodManager);
                if ((null != tmpObj) && (tmpObj instanceof View)) {
                    View tmpView = (View) tmpObj;
                    if (tmpView.getContext() == destContext) {
                        leakField.set(inputMethodManager, null);
                    } else {
                        // The first field holding a view of another context ends the scan, leaving
                        // the remaining names unchecked.
                        break;
                    }
                }
            } catch (Throwable t) {
                // A missing field or denied access is printed, and the loop moves on to the next
                // name.
                t.printStackTrace();
            }
        }
    }

    /**
     * @return || 是或运算 TextUtils.isEmpty(obj.getText().toString()) 返回为boolean
     */
    protected boolean isEditEmpty(EditText obj) {
        // True only for zero-length text; whitespace-only input counts as filled.
        return TextUtils.isEmpty(obj.getText().toString()) || "".equals(obj.getText().toString());
    }

    protected boolean isTextEmpty(TextView obj) {
        return TextUtils.isEmpty(obj.getText().toString()) || "".equals(obj.getText().toString());
    }

    protected boolean isEmpty(TextView obj) {
        return isTextEmpty(obj);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        if (KeyboardUtils.isKeyboardShowing(this)) {
            KeyboardUtils.hideKeyboard(this);
        }

    }
}
