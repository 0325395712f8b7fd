/*
 * Lists pending appraisal items and lets the user reject, accept, add pictures to, or submit an
 * appraisal for each one. WaitJudgePresenter does the requests and calls back into the public
 * methods here (showItems, showQuickResult, onOperationResult and others). Each of those posts its
 * UI work through getHandler(). Item buttons are routed by view id in onItemClick. The accept and
 * appraisal popups share the one popupWindow field, so only one can be open at a time. Both dim
 * the activity window to 0.7 while shown and restore full opacity when dismissed.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.QuickResultBean;
import com.fenvenix.howmuch.Bean.Mine.WaitJudgeBean;
import com.fenvenix.howmuch.Common.Views.LoadingView;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.OnItemClickListener;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.ExpertAddpicActivity;
import com.fenvenix.howmuch.Pro.Mine.Adapter.WaitJudgeAdapter;
import com.fenvenix.howmuch.Pro.Mine.api.UserApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.WaitJudgePresenter;
import com.fenvenix.howmuch.R;

import java.util.List;

public class WaitJudgeFragment extends MvpFragment implements OnItemClickListener{
    public XRecyclerView recyclerView;
    public WaitJudgeAdapter adapter;
    public PopupWindow popupWindow;
    public View correctView;
    public LoadingView loadingView;
    /**
     * Tag last picked in the appraisal popup; null means none is picked, which blocks submission.
     * It is reset to null each time that popup is built.
     */
    private TextView selectedTag;
    /**
     * Item whose reject, add-picture or appraise button was pressed last. showCorrectPopup reads
     * it only after the quick-result reply arrives, so it must be set before loadQuickResult is
     * called.
     */
    private WaitJudgeBean currentBean;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Returns the concrete presenter type; the rest of the class casts getPresenter() back to
     * WaitJudgePresenter to reach its list and judge methods.
     */
    protected WaitJudgePresenter newPresenter() {
        return new WaitJudgePresenter(this, new UserApi());
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.xrecyclerview);
        loadingView = rootView.findViewById(R.id.loadingView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHolderText("暂无内容");
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // Rank comes from the UserInfo preferences, defaults to 0 when absent, and is handed to
        // the adapter.
        int rank= PrefsUtil.getPrefs(getActivity(),"UserInfo").getInt("rank",0);
        adapter = new WaitJudgeAdapter(getContext(),rank);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });

        // The first load is a refresh, so the adapter's list is replaced rather than appended. The
        // loading animation started here is closed again in showItems or finishLoading.
        loadData(true);
        loadingView.openAnimation();
    }

    private void loadData(boolean isRefresh) {
        ((WaitJudgePresenter) getPresenter()).loadWaitJudgeList(isRefresh);
    }

    /**
     * Receives one page of results. On success, a refresh replaces the adapter data and ends
     * pull-to-refresh, while load-more appends and ends load-more. On failure both indicators are
     * stopped, because this method cannot tell which one was running, and the message is toasted
     * with the list left as it was.
     */
    public void showItems(final ComResultItemsBean<List<WaitJudgeBean>> result, final boolean isRefresh) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    if (isRefresh) {
                        adapter.setWaitJudges(result.getItems());
                        loadingView.closeAnimation();
                        recyclerView.refreshComplete();
                    } else {
                        adapter.addWaitJudges(result.getItems());
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    showToast(result.getMsg());
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    loadingView.closeAnimation();
                }
            }
        });
    }

    /**
     * Stops every loading indicator without touching the data, for calls that bring no result.
     */
    public void finishLoading() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                loadingView.closeAnimation();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }

    @Override
    public void onItemClick(final View view, RecyclerView.ViewHolder holder) {
        // The clicked view's tag carries the payload: a WaitJudgeBean for reject, add-picture and
        // appraise, but an int id for accept.
        switch (view.getId()) {
            case R.id.reject:
                currentBean = (WaitJudgeBean) view.getTag();
                showRejectDialog(currentBean);
                break;
            // Accept opens a confirmation popup. The click is ignored while any popup is already
            // showing, since both popups share popupWindow.
            case R.id.accept:
                //确认接单
                if (popupWindow != null && popupWindow.isShowing()) {
                    break;
                }
                final View popupView = LayoutInflater.from(getContext()).inflate(R.layout.pop_waitjudge_accept, null);
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setContentView(popupView);
                popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                popupWindow.setOutsideTouchable(true);
                // Restores full window opacity whenever the popup closes, including by outside
                // touch, undoing the 0.7 dim set before showing.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                        params.alpha = 1.0f;
                        getActivity().getWindow().setAttributes(params);
                    }
                });
                // A background drawable is set so that touches outside the popup can dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopup();
                    }
                });
                popupView.findViewById(R.id.confirm_accept).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading indicator shown here is hidden later by a presenter
                        // callback. The popup is closed before the request is sent.
                        showLoading();
                        dismissPopup();
                        ((WaitJudgePresenter) getPresenter()).acceptJudge((int)view.getTag());
                    }
                });
                WindowManager.LayoutParams windowParams = getActivity().getWindow().getAttributes();
                windowParams.alpha = 0.7f;                //设置透明度
                getActivity().getWindow().setAttributes(windowParams);

                // Full-width popup anchored at the bottom of the screen over the list.
                popupWindow.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.addPic:
                currentBean = (WaitJudgeBean) view.getTag();
                // Passes the item's id, class id and second id to the picture screen as extras.
                Intent intent = new Intent(getContext(),ExpertAddpicActivity.class);
                intent.putExtra("aid",currentBean.get_id());
                intent.putExtra("classID",currentBean.getClassID());
                intent.putExtra("secondId",currentBean.getSecondID());
                startActivity(intent);
                break;
            case R.id.correct:    //鉴定
                // Only the bean is remembered here. The popup opens later through showQuickResult,
                // once the presenter returns the quick-reply phrases.
                currentBean = (WaitJudgeBean) view.getTag();
                ((WaitJudgePresenter) getPresenter()).loadQuickResult();
                break;
        }
    }


    /**
     * Confirmation dialog. The negative button shows loading and asks the presenter to reject this
     * item, using the current id from MyApp. The positive button only closes the dialog.
     */
    private void showRejectDialog(final WaitJudgeBean waitJudgeBean) {
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("是否确定无法鉴定？")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        ((WaitJudgePresenter) getPresenter()).rejectJudge(waitJudgeBean.get_id(),MyApp.get_id());
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Builds the appraisal popup from the quick-reply phrases and currentBean, unless a popup is
     * already showing. Style picks the layout. Style 1 hides the price section and shows a result
     * label set from the item's truth value. Style 2 hides the result label. Style 3 shows both,
     * with the label set the same way as style 1. Any other style shows both sections with the
     * label text untouched.
     */
    private void showCorrectPopup(final QuickResultBean quickResult) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        correctView = LayoutInflater.from(getContext()).inflate(R.layout.pop_waitjudge_correct, null);
        // Clears a selection left over from an earlier popup, whose tag views are now discarded.
        selectedTag = null;
        LinearLayout container = correctView.findViewById(R.id.tag_container);
        addTags(quickResult.getPlaceholder(), container);
        correctView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        if(currentBean.getStyle()==1){
            correctView.findViewById(R.id.gu_container).setVisibility(View.GONE);
            if("true".equals(currentBean.getWaitJudgeInfo().getTruth())){
                ((TextView) correctView.findViewById(R.id.correct_result)).setText("假");
            }else{
                ((TextView) correctView.findViewById(R.id.correct_result)).setText("真");
            }
        }else if(currentBean.getStyle()==2){
            correctView.findViewById(R.id.correct_result).setVisibility(View.GONE);
        }else if(currentBean.getStyle()==3){
            if("true".equals(currentBean.getWaitJudgeInfo().getTruth())){
                ((TextView) correctView.findViewById(R.id.correct_result)).setText("假");
            }else{
                ((TextView) correctView.findViewById(R.id.correct_result)).setText("真");
            }
        }

        popupWindow = new PopupWindow(correctView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(correctView);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1.0f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams windowParams = getActivity().getWindow().getAttributes();
        windowParams.alpha = 0.7f;                //设置透明度
        getActivity().getWindow().setAttributes(windowParams);

        popupWindow.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
        // Validation runs in order: a phrase must be picked, then a price unless style is 1. On
        // success the popup closes, and the item's aid, phrase text, price text, truth value and
        // style go to the presenter.
        correctView.findViewById(R.id.confirm_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(selectedTag==null){
                  showToast("请选择快速回复短语");
              } else{
                  EditText editText = correctView.findViewById(R.id.price);
                  // For style 1 the price field is hidden, so an empty price passes and is sent as
                  // an empty string.
                  if (currentBean.getStyle() != 1 && TextUtils.isEmpty(editText.getText())) {
                      showToast("请估价！");
                  }else {
                      showLoading();
                      dismissPopup();
                      ((WaitJudgePresenter) getPresenter()).submitJudge(currentBean.getWaitJudgeInfo().getAId(), selectedTag.getText().toString(), editText.getText().toString(), currentBean.getWaitJudgeInfo().getTruth(),currentBean.getStyle());
                  }
              }
            }
        });
    }


    /**
     * Inflates one tappable TextView per phrase, and selection is single-choice. Tapping the
     * selected tag turns it grey (0xFF646464) and clears selectedTag. Tapping another tag turns it
     * red (0xFFE60012), returns the previous tag to grey, and makes the new one selectedTag.
     */
    private void addTags(List<QuickResultBean.PlaceholderBean> list, LinearLayout container) {
        for (QuickResultBean.PlaceholderBean item : list) {
            TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_waitjudge_tag, container, false);
            tv.setText(item.getContents());
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.isSelected()) {
                        v.setSelected(false);
                        ((TextView) v).setTextColor(0xFF646464);
                        selectedTag=null;
                    } else {
                        v.setSelected(true);
                        ((TextView) v).setTextColor(0xFFE60012);
                        if(selectedTag!=null){
                            selectedTag.setTextColor(0xFF646464);
                            selectedTag.setSelected(false);
                        }
                        selectedTag=(TextView) v;
                    }
                }
            });
            container.addView(tv);
        }
    }

    /**
     * Nulls the field after dismissing so the next click builds a fresh popup. A popup closed by
     * outside touch stays referenced, but it no longer blocks new ones because isShowing is false.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Reloads from the first page, replacing the list, via the handler.
     */
    public void refreshData() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                    loadData(true);
            }
        });
    }

    /**
     * Only hides the loading indicator; the list is not reloaded.
     */
    public void onCorrectSubmitted() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    public void showQuickResult(final QuickResultBean quickResult) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                showCorrectPopup(quickResult);
            }
        });
    }

    /**
     * Same as onCorrectSubmitted: hides the loading indicator and leaves the list untouched.
     */
    public void onOperationDone() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }


    /**
     * Hides loading in both cases. On success it reloads the first page. On failure it toasts the
     * message and keeps the current list.
     */
    public void onOperationResult(final ComResultObjBean<String> result) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if(result.isState()){
                    ((WaitJudgePresenter) getPresenter()).loadWaitJudgeList(true);
                }else{
                    showToast(result.getMsg());
                }
            }
        });
    }
}
