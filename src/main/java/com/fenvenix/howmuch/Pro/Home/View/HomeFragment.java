/*
 * Builds the home screen: a tab strip over a view pager of classification pages, plus a search
 * field, a message button with a badge and a refresh button. On first use, when default prefs hold
 * no "classifyString", it asks HomePresenter to load the classification list behind a progress
 * dialog. Otherwise it builds the pager at once. The presenter answers through onClassifyLoaded or
 * onClassifyError. Both post their UI work to the fragment's handler. Success stores the raw data
 * string in prefs and builds the pager. Failure shows the refresh button, which runs loadClassify
 * again.
 */
package com.fenvenix.howmuch.Pro.Home.View;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.BigClassifyApp;
import com.fenvenix.howmuch.Common.Views.MyTabLayout;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.Adapter.HomeAdapter;
import com.fenvenix.howmuch.Pro.Home.model.SubmitRequest;
import com.fenvenix.howmuch.Pro.Home.presenter.HomePresenter;
import com.fenvenix.howmuch.R;

public class HomeFragment extends MvpFragment implements View.OnClickListener {
    public HomeAdapter adapter;
    public ViewPager viewPager;
    public MyTabLayout tabIndicator;
    public EditText searchEdit;
    public Button refreshButton;
    public ProgressDialog progressDialog;
    public TextView badgeView;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_home;
    }

    @Override
    protected void initViews(View view) {
        bindViews(view);
        // A missing key means nothing has been cached yet, so the fragment must wait for a network
        // load before it can build any pages.
        if(PrefsUtil.getDefaultPrefs(getActivity()).getString("classifyString",null)==null){
            loadClassify();
        }else {
            // The classify refresh is made only on Wi-Fi. When there is no Wi-Fi it is skipped, not
            // retried.
            if(AppUtil.isWifiConnected(getActivity())){
                ((HomePresenter)getPresenter()).refreshClassifyCache();
            }
            // The pager is built from the data already held, without waiting for the Wi-Fi refresh
            // to finish.
            setupViewPager();
        }
    }

    /**
     * createPresenter delegates to this protected factory, so a subclass can supply a different
     * presenter or request model.
     */
    protected HomePresenter newPresenter() {
        return new HomePresenter(this, new SubmitRequest());
    }

    /**
     * The request is only sent when the network is available. Offline, it shows the refresh button
     * and a toast, and the user must tap refresh to try again.
     */
    public void loadClassify(){
        if(AppUtil.isNetworkAvailable(getActivity())){
            progressDialog = new ProgressDialog(getActivity());
            // The dialog cannot be cancelled by the user. It is closed only in onClassifyLoaded or
            // onClassifyError, and only if it is still showing.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("正在初始化应用");
            progressDialog.show();
            ((HomePresenter)getPresenter()).loadClassifyList();
        }else {
            refreshButton.setVisibility(View.VISIBLE);
            showToast("网络好像有点问题");
        }
    }

    /**
     * The page list is read from MyApp.getClassifyBean(), so that data must be filled before this
     * runs. Each call creates a new HomeAdapter on the child fragment manager and replaces the
     * pager's adapter.
     */
    private void setupViewPager() {
        tabIndicator.setIndicatorPercent(0.2f);
        tabIndicator.setupWithViewPager(viewPager);
        adapter = new HomeAdapter(getChildFragmentManager(), MyApp.getClassifyBean().getClasses());
        viewPager.setAdapter(adapter);
    }

    private void bindViews(View view) {
        refreshButton = (Button) view.findViewById(R.id.refresh);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabIndicator = (MyTabLayout) view.findViewById(R.id.tabindicator);
        searchEdit = (EditText) view.findViewById(R.id.et_search);
        // The message button is not kept in a field; only its click listener is needed.
        View msgButton = view.findViewById(R.id.msg);
        msgButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        badgeView = (TextView) view.findViewById(R.id.badgeview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.refresh:
                loadClassify();
                break;
            case R.id.msg:
                // Opening the messages screen hides the badge.
                badgeView.setVisibility(View.GONE);
                startActivity(new Intent(getContext(),MessageActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause makes the matching MobclickAgent call with the same label. Keep the two strings equal.
        MobclickAgent.onPageStart("主页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("主页");
    }

    /**
     * The null checks let a late call on a detached fragment return without writing. commit()
     * writes the value synchronously.
     */
    public void saveClassify(String classfyString){
        if (getContext() != null && PrefsUtil.getDefaultEditor(getContext()) != null)
            PrefsUtil.getDefaultEditor(getContext())
                    .putString("classifyString", classfyString)
                    .commit();
    }

    public void onClassifyError(){
        // The 1000 ms delay keeps the progress dialog on screen for one more second before the
        // refresh button appears.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                refreshButton.setVisibility(View.VISIBLE);
            }
        },1000);
    }

    /**
     * result decides success or failure; data is the raw string that gets cached under
     * "classifyString" for the next start.
     */
    public void onClassifyLoaded(final ComResultObjBean<BigClassifyApp> result,final String data) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    refreshButton.setVisibility(View.GONE);
                    PrefsUtil.getDefaultEditor(getActivity())
                            .putString("classifyString", data)
                            .commit();
                    if(progressDialog!=null&&progressDialog.isShowing())progressDialog.dismiss();
                    setupViewPager();
                }else {
                    if(progressDialog!=null&&progressDialog.isShowing())progressDialog.dismiss();
                    refreshButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
