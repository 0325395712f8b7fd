/*
 * Shows the courier tracking for one order. The order number comes from the launching intent's
 * "no" extra and is sent with the app user id through BusinessPresenter.loadOrderTrack.
 * initRecyclerView fires that single request before initData looks up the header views, so
 * showOrderDetail relies on those fields being set by the time its Runnable runs on the UI thread.
 * showOrderDetail then fills the courier header, highlights one delivery stage and hands the
 * tracking entries to OrderTrackAdapter. A call-phone permission check also runs on start and may
 * open the system permission prompt.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Mine.MyOrderDetalisBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.Adapter.OrderTrackAdapter;
import com.fenvenix.howmuch.Pro.Mine.model.OrderModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.BusinessPresenter;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单跟踪
 */
public class OrderTrackActivity extends MvpAcitivity {

    private TextView nameView;
    private TextView idView;
    private TextView phoneView;
    /**
     * Four stage labels in delivery order; showOrderDetail recolors one of the last three
     * according to the delivery status.
     */
    private TextView shippedStepView;
    private TextView pickedUpStepView;
    private TextView deliveringStepView;
    private TextView signedStepView;
    private TextView addressView;
    /**
     * Stage markers paired with the labels; stageDot0, stageDot1 and stageDot2 get the
     * R.mipmap.lanyuan background for statuses "1", "2" and "3".
     */
    private TextView stageDotFirst;
    private TextView stageDot0;
    private TextView stageDot1;
    private TextView stageDot2;
    private TextView noDataView;
    public XRecyclerView recyclerView;
    public OrderTrackAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.order_track_activity;
    }

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    /**
     * The presenter is built with an OrderModel, and loadTrack casts getPresenter() back to
     * BusinessPresenter, so the two must stay the same type.
     */
    protected BusinessPresenter createPresenter() {
        return new BusinessPresenter(this, new OrderModel());
    }

    @Override
    protected void initData() {

        initTitleBar();
        initRecyclerView();
        // The prompt is only a hint: the order track loads whether or not call permission is
        // granted.
        if(    !checkCallPermission()){
            showHint("请打开拨打电话权限！");
        }
        nameView = (TextView) findViewById(R.id.text_name);
        idView = (TextView) findViewById(R.id.text_id);
        phoneView = (TextView) findViewById(R.id.text_phone);
        shippedStepView = (TextView) findViewById(R.id.text_yfh);
        pickedUpStepView = (TextView) findViewById(R.id.text_ysz);
        deliveringStepView = (TextView) findViewById(R.id.text_pjz);
        signedStepView = (TextView) findViewById(R.id.text_yqs);
        addressView = (TextView) findViewById(R.id.text_address);
        stageDotFirst = (TextView) findViewById(R.id.text_one);
        stageDot0 = (TextView) findViewById(R.id.text_two);
        stageDot1 = (TextView) findViewById(R.id.text_three);
        stageDot2 = (TextView) findViewById(R.id.text_four);
        noDataView = (TextView) findViewById(R.id.text_nosomething);


    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);
        // Pull refresh and load more are both off, so the listener below does not fire and the
        // single loadTrack call after it is the only request.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderTrackAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadTrack(true);
            }
            @Override
            public void onLoadMore() {
                loadTrack(false);
            }
        });
        loadTrack(true);
    }

    /**
     * Reads the "no" extra on every call, so the activity must be started with extras that contain
     * it.
     */
    private void loadTrack(boolean refresh) {
        ((BusinessPresenter) getPresenter()).loadOrderTrack(
                MyApp.get_id(),
                getIntent().getExtras().getString("no"));
    }

    private void initTitleBar() {
        TitleBarHelper
                .with(this)
                .setTitle("订单跟踪").setLeftImageVisible(true)
                .setLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    public void showOrderDetail(MyOrderDetalisBean detail) {
        // The work is posted with runOnUiThread, so this method can be called from any thread
        // while still touching views safely.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A false state only shows the bean's msg and leaves every view as it was.
                if (detail.isState()) {

                    MyOrderDetalisBean.Items.ExpressInfo expressInfo=detail.getObj().getExpressInfo();
                    // Without express info, the list is swapped for the empty-state view and the
                    // courier labels keep only their prefixes.
                    if (expressInfo!=null){
                        noDataView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        nameView.setText("配送快递："+detail.getObj().getExpressInfo().getType());
                        idView.setText("快递单号："+detail.getObj().getExpressInfo().getNumber());
                        phoneView.setText("联系电话："+ "");
                        // The address line is the province followed directly by the city, with no
                        // separator.
                        addressView.setText(detail.getObj().getReceiptAddressMini().getProvince()+detail.getObj().getReceiptAddressMini().getCity());

                        // 按物流状态高亮对应的阶段
                        String status = detail.getObj().getExpressInfo().getDeliverystatus();
                        // Only the stage that matches the status is recolored. Any other status
                        // value highlights nothing, and stages colored by an earlier call are not
                        // reset.
                        switch (status) {
                            case "1":
                                pickedUpStepView.setTextColor(Color.parseColor("#1ABC9C"));
                                stageDot0.setBackgroundResource(R.mipmap.lanyuan);
                                break;
                            case "2":
                                deliveringStepView.setTextColor(Color.parseColor("#1ABC9C"));
                                stageDot1.setBackgroundResource(R.mipmap.lanyuan);
                                break;
                            case "3":
                                signedStepView.setTextColor(Color.parseColor("#1ABC9C"));
                                stageDot2.setBackgroundResource(R.mipmap.lanyuan);
                                break;
                        }
                        // The tracking entries replace the adapter data, and refreshComplete
                        // clears any refresh indicator left on the list.
                        adapter.setData(detail.getObj().getExpressInfo().getList());
                        recyclerView.refreshComplete();
                    }else {
                        nameView.setText("配送快递："+"");
                        idView.setText("快递单号："+"");
                        phoneView.setText("联系电话："+ "");
                        noDataView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    showMessage(detail.getMsg());
                }
            }
        });
    }

    /**
     * Returns true below Android M, or when CALL_PHONE is already granted. Otherwise it starts the
     * runtime request with code 0 and returns false before the user has answered.
     */
    private boolean checkCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }

            // The list form leaves room for more permissions; with only CALL_PHONE checked it
            // holds zero or one entry.
            if (permissions.size() > 0) {
                String[] pers = new String[permissions.size()];
                for (int i = 0; i < permissions.size(); i++) {
                    pers[i] = permissions.get(i);
                }
                requestPermissions(pers, 0);
                return false;
            }
        }
        return true;
    }
}
