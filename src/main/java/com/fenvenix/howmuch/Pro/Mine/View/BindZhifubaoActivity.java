/*
 * Form that shows and edits the account bound to the user, which is loaded as a UserInfoBankCard.
 * When it opens, it shows a loading dialog and asks the presenter for the user's record.
 * onBankCardLoaded then either masks the saved name and shows a "修改" action, or leaves both fields
 * editable. The title-bar action puts back the full name and enables the fields. Save checks that
 * both fields are filled and sends them with bankCardId; the reply arrives in onSaveResult.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.view.View;
import android.widget.EditText;

import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Mine.UserInfoBankCard;
import com.fenvenix.howmuch.Common.util.KeyboardUtils;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.BindZhifubaoPresenter;
import com.fenvenix.howmuch.R;

/**
 *绑定支付宝
 */
public class BindZhifubaoActivity extends MvpAcitivity implements View.OnClickListener {
    public EditText nameEdit, accountEdit;
    /**
     * Kept so that the reply methods can show or hide the right-hand action after the title bar is
     * built.
     */
    public TitleBarHelper.TitleBarBuilder titleBar;
    /**
     * The unmasked name, kept so that the edit action can restore it in place of the masked text.
     */
    private String realName;
    /**
     * Stays -1 until a record loads; it is sent unchanged with every save.
     */
    private int bankCardId = -1;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected BindZhifubaoPresenter newPresenter() {
        return new BindZhifubaoPresenter(this, new OrderApi());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindzhifubao;
    }

    @Override
    protected void initView() {
        initTitleBar();
        accountEdit = findViewById(R.id.account);
        nameEdit = findViewById(R.id.name);
        findViewById(R.id.save).setOnClickListener(this);
        // The dialog stays open until onBankCardLoaded or hideLoading dismisses it.
        showLoading();
        ((BindZhifubaoPresenter) getPresenter()).loadBankCard(MyApp.get_id());
    }

    private void initTitleBar() {
        titleBar = TitleBarHelper.create(this)
                .setTitleText("绑定支付宝")
                .setBackVisible(true)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyboardUtils.hideKeyboard(BindZhifubaoActivity.this);
                        finish();
                    }
                })
                .setRightTextVisible(false)
                .setRightLayoutClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acts only while the name field is disabled: it swaps the masked name for
                        // realName, enables both fields and puts the cursor at the end of the
                        // account with the keyboard shown.
                        if (!nameEdit.isEnabled()) {
                            nameEdit.setText(realName);
                            nameEdit.setEnabled(true);
                            accountEdit.setEnabled(true);
                            accountEdit.requestFocus();
                            accountEdit.setSelection(accountEdit.getText().toString().length());
                            KeyboardUtils.showKeyboard(BindZhifubaoActivity.this, accountEdit);
                        }
                    }
                });
    }

    /**
     * Re-enables both fields after a failed bind so the user can correct them and retry.
     */
    public void onBindFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                titleBar.setRightTextVisible(false);
                nameEdit.setEnabled(true);
                accountEdit.setEnabled(true);
                accountEdit.requestFocus();
            }
        });
    }

    public void onBankCardLoaded(final ComResultObjBean<UserInfoBankCard> resultObjBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // A record counts as bound only when the call succeeds, returns an object and that
                // object has a non-empty real name; every other case hides the action and leaves
                // the fields editable.
                if (resultObjBean.isState() && resultObjBean.getObj() != null) {
                    realName = resultObjBean.getObj().getRealName();
                    bankCardId = resultObjBean.getObj().get_id();
                    if (realName == null || realName.length() <= 0) {
                        titleBar.setRightTextVisible(false);
                        titleBar.setRightTextVisible(false);
                        nameEdit.setEnabled(true);
                        accountEdit.setEnabled(true);
                        accountEdit.requestFocus();
                    } else {
                        // Shows only the first character: a 3-character name becomes its first
                        // character followed by "**", because the loop runs length − 1 times.
                        UrlBuilder builder = UrlBuilder.create();
                        builder.append(realName.substring(0, 1));
                        for (int i = 0; i < realName.length() - 1; i++)
                            builder.append("*");
                        nameEdit.setText(builder.build());
                        // The account number is shown unmasked, and the action appears as "修改" for
                        // switching into edit mode.
                        accountEdit.setText(resultObjBean.getObj().getBankNO());
                        titleBar.setRightTextVisible(true);
                        titleBar.setRightText("修改");
                    }
                } else {
                    titleBar.setRightTextVisible(false);
                    titleBar.setRightTextVisible(false);
                    nameEdit.setEnabled(true);
                    accountEdit.setEnabled(true);
                    accountEdit.requestFocus();
                }
            }
        });
    }

    /**
     * Result 2 tells the caller that a save happened before the activity closes; on failure the
     * server message is shown and the form stays open.
     */
    public void onSaveResult(final ComResultObjBean<String> resultObjBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (resultObjBean.isState()) {
                    showToast("保存成功");
                    setResult(2);
                    finish();
                } else showToast(resultObjBean.getMsg());
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Only emptiness is checked, in the order name then account; the text is sent
                // exactly as it stands, together with bankCardId.
                if (isEmpty(nameEdit)) {
                    showToast("姓名不能为空");
                    nameEdit.requestFocus();
                } else if (isEmpty(accountEdit)) {
                    showToast("账号不能为空");
                    accountEdit.requestFocus();
                } else {
                    showLoading();
                    ((BindZhifubaoPresenter) getPresenter()).saveBankCard(MyApp.get_id(), bankCardId, nameEdit.getText().toString(), accountEdit.getText().toString());
                }
                break;
        }
    }
}
