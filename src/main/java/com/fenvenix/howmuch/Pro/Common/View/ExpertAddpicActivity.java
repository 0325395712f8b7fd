/*
 * Screen for requesting extra pictures on an evaluation or appraisal, whose ids arrive as "eid"
 * and "aid" extras, with 0 meaning absent. It loads a rule list for the "secondId" category into a
 * three-column grid, and taps toggle which rules are selected. The title bar's submit action
 * requires a description, then sends the selected ids, the description and MyApp.get_id() through
 * the presenter. Presenter callbacks run on the UI thread, and a successful submit closes the
 * screen with result code 2.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesResultBean;
import com.fenvenix.howmuch.Common.util.KeyboardUtils;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.Adapter.AddpicAdapter;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;
import com.fenvenix.howmuch.Pro.Common.presenter.ExpertAddpicPresenter;
import com.fenvenix.howmuch.R;

import java.util.List;

public class ExpertAddpicActivity extends MvpAcitivity implements BaseQuickAdapter.OnItemClickListener {


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected ExpertAddpicPresenter newPresenter() {
        return new ExpertAddpicPresenter(this, new CommonApi());
    }

    public AddpicAdapter adapter;
    public EditText descEdit;
    public int evaluationId;
    public int appraisalId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_adpic_expert;
    }

    @Override
    protected void initView() {
        initTitleBar();
        evaluationId = getIntent().getIntExtra("eid", 0);
        appraisalId = getIntent().getIntExtra("aid", 0);
        descEdit = (EditText) findViewById(R.id.descrip);
        loadRules();
    }

    private void loadRules() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(ExpertAddpicActivity.this, 3));
        adapter = new AddpicAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        getIntent().getIntExtra("classID", 0);
        int secondId = getIntent().getIntExtra("secondId", 0);
        // 1 = appraisal rules, 2 = evaluation rules
        int type = appraisalId != 0 ? 1 : 0;
        type = evaluationId != 0 ? 2 : type;
        ((ExpertAddpicPresenter) getPresenter()).loadClassifyRules(secondId, type);
    }

    private void initTitleBar() {
        TitleBarHelper.create(this).showBack(true).setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setTitle("补图").setRightText("提交").showRightText(true).setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty description blocks submitting and moves focus to the field, before any
                // loading is shown.
                if (TextUtils.isEmpty(descEdit.getText())) {
                    showToast("请发表补图要求");
                    descEdit.requestFocus();
                    return;
                } else {
                    if (KeyboardUtils.isSoftInputShown(ExpertAddpicActivity.this))
                        KeyboardUtils.hideSoftInput(ExpertAddpicActivity.this);
                }
                showLoading();
                // The two checks are independent, so when both ids are nonzero both requests are
                // sent.
                if (evaluationId != 0) {
                    ((ExpertAddpicPresenter) getPresenter()).postEvaluation(evaluationId,
                            adapter.getSelectedIds(),
                            descEdit.getText().toString(), MyApp.get_id());
                }
                if (appraisalId != 0) {
                    ((ExpertAddpicPresenter) getPresenter()).postAppraisal(appraisalId,
                            adapter.getSelectedIds(),
                            descEdit.getText().toString(), MyApp.get_id());
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The view is passed along with the position so the adapter can update the tapped cell;
        // the selection is read back through getSelectedIds on submit.
        adapter.toggleSelect(i, view);
    }

    /**
     * Only hides the loading indicator, so the screen stays open and the user can submit again.
     */
    public void onSubmitFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    public void onSubmitResult(final ComResultObjBean<String> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (result.isState()) {
                    showToast("补图要求提交成功");
                    // Result code 2 with no data tells the caller the request was sent.
                    setResult(2);
                    finish();
                } else showToast(result.getMsg());
            }
        });
    }

    /**
     * type is the value computed in loadRules; with type 0 neither branch runs, and null is passed
     * to setClassifyList. A failed state leaves the grid as it was.
     */
    public void onRulesLoaded(final int type, final ComResultObjBean<ClassifyRulesResultBean> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    List list = null;
                    if (type == 1) {
                        list = result.getObj().getAppraisalRules();
                    }
                    if (type == 2) {
                        list = result.getObj().getEvaluationRules();
                    }
                    adapter.setClassifyList(list);
                }
            }
        });
    }

}
