/*
 * Shows a paged list of evaluations whose button actions depend on an integer "type" read from the
 * fragment arguments. Pages are requested from GujiaListPresenter with that type, the current user
 * id and a refresh flag. The result callbacks (handleListResult, handleRefreshError,
 * onOperationResult, onReceiveEvaluation, onRequestFinished) wrap their UI work in Runnables
 * posted to getHandler(). Row taps open an image preview. Child buttons either open other
 * activities or show confirm dialogs that call the presenter. Each activity started for a result
 * uses request code 1, so onActivityResult can refresh the list when it returns result code 10086
 * or 2.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.Evaluations;
import com.fenvenix.howmuch.Bean.Mine.EvaluationReceiveBean;
import com.fenvenix.howmuch.Common.Views.MyListLayout;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.ExpertAddpicActivity;
import com.fenvenix.howmuch.Pro.Common.View.ImagePreviewActivity;
import com.fenvenix.howmuch.Pro.Common.View.PublishGujiaResultActivity;
import com.fenvenix.howmuch.Pro.Common.View.RecoveryActivity;
import com.fenvenix.howmuch.Pro.Common.View.UserAddpicActivity;
import com.fenvenix.howmuch.Pro.Home.View.EvaluationActivity;
import com.fenvenix.howmuch.Pro.Mine.Adapter.GujiaListAdapter;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.GujiaListPresenter;
import com.fenvenix.howmuch.R;

import java.util.List;

public class GujiaListFragment extends MvpFragment implements
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, MyListLayout.RefreshListener {
    /**
     * Chooses how the tab buttons behave: handleTab1Click acts only for 0 and 2, handleTab2Click
     * only for 0, 1 and 2, and other values make those buttons do nothing. The same value goes to
     * the adapter and to every page request.
     */
    public int type;
    public MyListLayout listLayout;
    public GujiaListAdapter adapter;
    /**
     * Kept as a field so showAttentionPopup can see whether a popup is already on screen, and so
     * the popup's own submit listener can dismiss it.
     */
    public PopupWindow attentionPopup;

    @Override
    protected BasePresenter createPresenter() {
        return createGujiaPresenter();
    }

    /**
     * createPresenter delegates to this hook, so a subclass can supply another GujiaListPresenter.
     * loadData and the dialog handlers cast getPresenter() back to that type.
     */
    protected GujiaListPresenter createGujiaPresenter() {
        return new GujiaListPresenter(this, new OrderApi());
    }

    @Override
    protected void initViews(View v) {
        // Bundle.getInt returns 0 when the key is absent, so a missing "type" gives the type 0
        // behaviour.
        type = getArguments().getInt("type");
        listLayout = (MyListLayout) v.findViewById(R.id.myList);
        listLayout.setLayoutManager(new LinearLayoutManager(getActivity()));
        setupAdapter();
    }

    /**
     * Builds a new adapter on each call, which drops any pages loaded before. autoRefresh then
     * requests the first page again through onRefresh and loadData(true).
     */
    private void setupAdapter() {
        adapter = new GujiaListAdapter(type);
        // Shown by the adapter while its data list is empty, for example after a refresh that
        // returns no items.
        adapter.setEmptyView(AppUtil.getEmptyView(getContext()));
        listLayout.setAdapter(adapter);
        listLayout.setRefreshListener(this);
        listLayout.autoRefresh();
        adapter.setOnLoadMoreListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the adapter is rebuilt here, each return to this fragment reloads the list from
        // the first page, including after closing the image preview, which is started without a
        // result.
        setupAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_list;
    }

    @Override
    public void onRefresh(MyListLayout listLayout) {
        loadData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(false);
    }

    /**
     * true asks for the first page again and false asks for the next one. handleListResult
     * receives the same flag back to decide between replacing and appending.
     */
    private void loadData(boolean refresh) {
        ((GujiaListPresenter) getPresenter()).loadEvaluationPage(type, MyApp.get_id(), refresh);
    }

    /**
     * The update runs inside a Runnable posted to getHandler(), so the caller's thread does not
     * touch the list views directly.
     */
    public void handleListResult(final boolean refresh, final ComResultItemsBean<List<Evaluations>> result) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    // On success the pull-refresh indicator is closed whether this was a refresh
                    // or a next page.
                    listLayout.refreshComplete(true);
                    // A refresh hands over the whole result. A later page takes its own branch
                    // when it comes back null or empty, and only a non-empty page is passed on
                    // with addData.
                    if (refresh) {
                        adapter.setNewData(result.getItems());
                    } else {
                        if (result.getItems() == null || result.getItems().size() == 0){
                            // An empty or null later page marks the end of paging in the adapter's
                            // load-more footer instead of adding rows.
                            adapter.loadMoreEnd();
                        }else {
                            adapter.loadMoreComplete();
                            adapter.addData(result.getItems());
                        }
                    }
                } else {
                    // On a failed result both the refresh and the load-more indicators are closed,
                    // whichever request failed, and the message from the result is shown.
                    listLayout.refreshComplete(false);
                    adapter.loadMoreComplete();
                    showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Resets both indicators the same way as a failed result, but shows no message because there
     * is no result to read.
     */
    public void handleRefreshError() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                listLayout.refreshComplete(false);
                adapter.loadMoreComplete();
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // position indexes the adapter's current data. The four ids are tested one by one, and a
        // view matching none of them does nothing.
        final Evaluations evaluation = (Evaluations) adapter.getData().get(position);
        if (view.getId() == R.id.tab1) {
            handleTab1Click(evaluation, position);
        }
        if (view.getId() == R.id.tab2) {
            handleTab2Click(evaluation, position);
        }
        if (view.getId() == R.id.tab3) {

            // This button opens the user add-picture screen for every type.
            Intent intent = new Intent(getContext(), UserAddpicActivity.class);
            intent.putExtra("eid", evaluation.get_id());
            startActivityForResult(intent, 1);
        }
        if (view.getId() == R.id.icon_attention) {

            showAttentionPopup();
        }
    }

    /**
     * A new popup is built only when none exists or the previous one is no longer showing, so
     * repeated taps do not stack popups.
     */
    private void showAttentionPopup() {

        if (attentionPopup == null || !attentionPopup.isShowing()){

            View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_gujia_attention, null);

            view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    attentionPopup.dismiss();
                }
            });

            // The last argument makes the popup focusable, so it receives touches and the back key
            // while open.
            attentionPopup = new PopupWindow(view,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);

            attentionPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            attentionPopup.setOutsideTouchable(true);
            // Undoes the 0.7 window dimming applied before showing. Dismissal by submit, by an
            // outside touch or by back all pass through here.
            attentionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //窗口关闭事件
                    WindowManager.LayoutParams params =
                            getActivity().getWindow().getAttributes();
                    params.alpha = 1.0f;
                    getActivity().getWindow().setAttributes(params);
                }
            });

            // Set together with setOutsideTouchable: on older Android versions a PopupWindow
            // without a background does not dismiss on outside touches.
            attentionPopup.setBackgroundDrawable(new BitmapDrawable());


            WindowManager.LayoutParams params =
                    getActivity().getWindow().getAttributes();
            params.alpha = 0.7f;
            getActivity().getWindow().setAttributes(params);

            // listLayout serves only as the window anchor. The popup sits at the bottom of that
            // window with no offset.
            attentionPopup.showAtLocation(listLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Type 0 deletes the evaluation after confirmation, and type 2 sends the expert to request
     * more pictures. In these dialogs the confirming action is wired through setNegativeButton and
     * cancel through setPositiveButton.
     */
    private void handleTab1Click(final Evaluations evaluation, int position) {

        switch (type) {
            case 0:
                new AlertDialog.Builder(getContext()).setMessage("一经删除无法恢复，确认删除？")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The loading indicator stays up until onOperationResult or
                                // another hideLoading call clears it. On success that callback
                                // refreshes the list.
                                showLoading();
                                ((GujiaListPresenter) getPresenter()).deleteGujia(MyApp.get_id(), evaluation.get_id());
                            }
                        })
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case 2:

                // The warning appears only when the stored repair user id is non-zero and belongs
                // to someone else. With 0 or the current user's id, the code goes straight to the
                // launch below.
                if (evaluation.getExRepairUID() != 0 && evaluation.getExRepairUID() != MyApp.get_id()) {

                    new AlertDialog.Builder(getContext()).setTitle("提示")
                            .setMessage("此估价已被其他估价师要求补图，用户正在补图中，是否确认继续要求补图")
                            .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    Intent intent = new Intent(getContext(), ExpertAddpicActivity.class);
                                    intent.putExtra("eid", evaluation.get_id());
                                    intent.putExtra("classID", evaluation.getClassID());
                                    intent.putExtra("secondId", evaluation.getSecondID());

                                    startActivityForResult(intent, 1);
                                }
                            })
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();

                    // Returns so the unconditional launch below does not also start a second
                    // activity.
                    return;
                }

                Intent intent = new Intent(getContext(), ExpertAddpicActivity.class);
                intent.putExtra("eid", evaluation.get_id());
                intent.putExtra("classID", evaluation.getClassID());
                intent.putExtra("secondId", evaluation.getSecondID());
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Type 0 opens either the add-picture screen (paid) or the publish-result screen. Type 1 opens
     * the recovery screen, and type 2 starts receiving the evaluation after one or two
     * confirmations.
     */
    private void handleTab2Click(final Evaluations evaluation, int position) {

        switch (type) {
            case 0:
                if (evaluation.isPay()) {
                    Intent intent = new Intent(getContext(), UserAddpicActivity.class);
                    intent.putExtra("eid", evaluation.get_id());
                    startActivityForResult(intent, 1);
                    return;
                }
                // This variable's scope is the whole switch block, which is why case 1 can assign
                // it without declaring it. For type 1 this initializer never runs.
                Intent intent = new Intent(getContext(), PublishGujiaResultActivity.class);
                intent.putExtra("eid", evaluation.get_id());
                intent.putExtra("orderNO", evaluation.getOrderNo());
                intent.putExtra("needMarketValue", evaluation.isNeedMarketValue());
                intent.putExtra("needRecoveryValue", evaluation.isNeedRecoveryValue());
                startActivityForResult(intent, 1);

                break;
            case 1:
                intent = new Intent(getContext(), RecoveryActivity.class);
                // Passes the whole Evaluations object rather than just its id.
                intent.putExtra("Evaluation", evaluation);
                startActivityForResult(intent, 1);
                break;
            case 2:

                // Same conflict check as in handleTab1Click. Confirming leads to a second dialog
                // about the 15-minute timer, so receiving needs two confirmations in this branch.
                if (evaluation.getExRepairUID() != 0 && evaluation.getExRepairUID() != MyApp.get_id()) {

                    new AlertDialog.Builder(getContext()).setTitle("提示")
                            .setMessage("此估价已被其他估价师要求补图，用户正在补图中，是否确认继续估价")
                            .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    new AlertDialog.Builder(getContext())
                                            .setMessage("点击确认后将开始计时，15分钟内未出结果将视为放弃！")
                                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    showLoading();
                                                    ((GujiaListPresenter) getPresenter()).loadGujiaReceive(evaluation.get_id(), MyApp.get_id());
                                                }
                                            })
                                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }
                            })
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();

                    return;
                }

                // No other expert has asked for pictures, so only the timer confirmation is shown
                // before receiving.
                new AlertDialog.Builder(getContext())
                        .setMessage("点击确认后将开始计时，15分钟内未出结果将视为放弃！")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showLoading();
                                ((GujiaListPresenter) getPresenter()).loadGujiaReceive(evaluation.get_id(), MyApp.get_id());
                            }
                        })
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // A row tap previews that evaluation's images. The activity is started without a result,
        // so onActivityResult does not run for it.
        Evaluations evaluation = (Evaluations) adapter.getData().get(position);
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        intent.putExtra("list", evaluation.getImages());
        startActivity(intent);
    }

    /**
     * Only clears the loading indicator, posted through the handler like the other callbacks.
     */
    public void onRequestFinished() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    /**
     * Used after an operation such as delete. Success reloads the list from the first page, and
     * failure shows the message from the result.
     */
    public void onOperationResult(final ComResultObjBean<String> result) {

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (result.isState())
                    listLayout.autoRefresh();
                else
                    showToast(result.getMsg());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 is checked, which every startActivityForResult here uses. Result
        // code 10086 or 2 triggers a refresh, and any other code leaves the list as it is.
        if (resultCode == 10086 && requestCode == 1) {
            listLayout.autoRefresh();
        }
        if (requestCode == 1 && resultCode == 2) {

            listLayout.autoRefresh();
        }
    }

    /**
     * Unlike the other callbacks, this one does not post through getHandler(), so it must be
     * called on the thread that owns the views.
     */
    public void dismissLoading() {

        hideLoading();
    }

    /**
     * On success, getSecond() is passed as "lastTime", and the two need-value flags are renamed to
     * the needRecoveryPrice and needMarketPrice extras of the evaluation screen.
     */
    public void onReceiveEvaluation(final ComResultObjBean<EvaluationReceiveBean> result) {

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (result.isState()) {
                    Intent intent = new Intent(getContext(), EvaluationActivity.class);
                    intent.putExtra("lastTime", result.getObj().getSecond());
                    intent.putExtra("eid", result.getObj().getEvaluation().get_id());
                    intent.putExtra("needRecoveryPrice", result.getObj().getEvaluation().isNeedRecoveryValue());
                    intent.putExtra("needMarketPrice", result.getObj().getEvaluation().isNeedMarketValue());
                    startActivityForResult(intent, 1);
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }
}
