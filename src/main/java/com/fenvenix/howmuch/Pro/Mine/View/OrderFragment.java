/*
 * Shows one type of evaluation order as a pull-to-refresh, load-more list, with the type taken
 * from the fragment arguments. Refresh and load-more both go through loadOrders to the presenter,
 * which reports back through showOrders, onRefreshFailed, onOperationResult or hideProgress; each
 * of these posts its view changes to the fragment handler. Clicks on an item's child views open a
 * confirm dialog or another screen, depending on the view and the order type. Screens started with
 * request code 1 that return result 2 or 10086 cause a fresh reload.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Mine.EvaluationOrderBean;
import com.fenvenix.howmuch.Common.Views.MyListLayout;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.Adapter.EvaluationOrderAdapter;
import com.fenvenix.howmuch.Pro.Mine.api.OrderApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.OrderFragmentPresenter;
import com.fenvenix.howmuch.R;

import java.util.List;

public class OrderFragment extends MvpFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, MyListLayout.RefreshListener {
    public MyListLayout listLayout;
    public EvaluationOrderAdapter adapter;
    /**
     * Holds -1 when the arguments have no "type". It selects the adapter variant, goes into every
     * presenter query, and decides which child clicks do anything.
     */
    public int orderType;
    /**
     * createPresenter returns whatever this builds, so overriding this one method swaps the
     * presenter and its API together.
     */
    protected OrderFragmentPresenter newPresenter() {
        return new OrderFragmentPresenter(this, new OrderApi());
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews(View _view) {
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle.
        orderType = getArguments().getInt("type", -1);
        listLayout = (MyListLayout) _view.findViewById(R.id.myList);
        //设置布局管理器，默认线性
        listLayout.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the same orderType, so the rows it draws match the branches in
        // onItemChildClick.
        adapter = new EvaluationOrderAdapter(orderType);
        adapter.setEmptyView(AppUtil.getEmptyView(getContext()));
        listLayout.setAdapter(adapter);
        // The list layout's refresh goes to onRefresh, and the adapter's load-more goes to
        // onLoadMoreRequested, so both paths end in loadOrders.
        listLayout.setRefreshListener(this);
        adapter.setOnLoadMoreListener(this);
        //点击事件
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        // This is the only place initViews starts a load. No data is requested until this call.
        listLayout.autoRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_list;
    }


    @Override
    public void onRefresh(MyListLayout _listLayout) {
        loadOrders(true);
    }

    //加载更多
    @Override
    public void onLoadMoreRequested() {
        loadOrders(false);
    }

    /**
     * Pull-to-refresh passes true and load-more passes false. Each request carries the logged-in
     * user's id and this fragment's order type.
     */
    private void loadOrders(boolean isRefresh) {
        ((OrderFragmentPresenter) getPresenter()).loadOrders(isRefresh, MyApp.get_id(), orderType);
    }

    /**
     * 展示列表，刷新完成
     */
    public void showOrders(final boolean isRefresh, final ComResultItemsBean<List<EvaluationOrderBean>> result) {
        // View changes are posted to the fragment's handler rather than run on the calling thread.
        // A refresh hands the items to the adapter without a null check. A load-more with a null
        // or empty page takes the loadMoreEnd() branch instead of appending.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // When the server reports success, a refresh replaces the whole list. A load-more
                // either appends a page or marks the end of the list.
                if (result.isState()) {
                    if (isRefresh) {
                        listLayout.refreshComplete(true);
                        adapter.setNewData(result.getItems());
                    } else {
                        //有数据
                        if (result.getItems() != null && result.getItems().size() != 0) {
                            adapter.loadMoreComplete();
                            adapter.addData(result.getItems());
                        } else {
                            //无数据
                            adapter.loadMoreEnd();
                        }
                    }
                } else {
                    // A failed result may answer either kind of request, so both the refresh
                    // indicator and the load-more indicator are cleared before the server message
                    // is shown.
                    listLayout.refreshComplete(false);
                    adapter.loadMoreComplete();
                    showToast(result.getMsg());
                }
            }
        });
    }

    //刷新失败
    public void onRefreshFailed(){
        // Used when no result object exists to report. It clears both indicators in the same way
        // as the failure branch of showOrders.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                listLayout.refreshComplete(false);
                adapter.loadMoreComplete();
            }
        });
    }

    //条目点击
    @Override
    public void onItemClick(BaseQuickAdapter _adapter, View _view, final int _position) {

    }

    /**
     * Only orderType 1 sends anything. The pressed view decides the new state: tab1 sends the
     * reject-price state and tab2 sends the confirm-price state. The loading indicator shown here
     * is cleared later by onOperationResult or hideProgress.
     */
    private void showConfirmDialog(String title, String message,final View view,final String orderNo) {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (view.getId() == R.id.tab1 && orderType ==1) {
                            showLoading();
                            ((OrderFragmentPresenter)getPresenter()).updateOrderState(MyApp.get_id(),false,orderNo,"EvaluationOrderStateRejectPrice");
                        }
                        if (view.getId() == R.id.tab2 && orderType ==1) {
                            showLoading();
                            ((OrderFragmentPresenter)getPresenter()).updateOrderState(MyApp.get_id(),false,orderNo,"EvaluationOrderStateConfirmPrice");
                        }
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    //子控件点击
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's data list directly.
        EvaluationOrderBean orderBean = this.adapter.getData().get(position);

        switch (view.getId()) {
            case R.id.clickContainer:
                // The detail screen receives both the order number and the order type. Like every
                // screen started here, it uses request code 1, which onActivityResult checks.
                Intent detailIntent = new Intent(getContext(), OrderDetailActivity.class);
                detailIntent.putExtra("orderNo", orderBean.getNo());
                detailIntent.putExtra("type", orderType);
                startActivityForResult(detailIntent,1);
                break;
            // For type 1 this opens the reject confirmation. For type 5 it opens the
            // rejected-order screen, prefilled with the sender's address, name and phone from the
            // order's send address.
            case R.id.tab1:
                if (orderType ==1){
                    showConfirmDialog("拒绝回收","是否确定拒绝回收?",view,orderBean.getNo());
                }

                if (orderType==5){
                    Intent intent = new Intent(getContext(),OrderExpertRejectedActivity.class);
                    intent.putExtra("myAddress",orderBean.getSendAddressMini().getAddressString());
                    intent.putExtra("myName",orderBean.getSendAddressMini().getLinkName());
                    intent.putExtra("myPhone",orderBean.getSendAddressMini().getMobile());
                    intent.putExtra("orderNo", orderBean.getNo());
                    startActivityForResult(intent,1);
                }
                break;
            // Type 1 opens the confirm dialog. Type 2 opens payment with isTixian set and the
            // converted original price as a string. Type 5 opens evaluation. Type 6 opens payment
            // with only the order number. Type 7 opens the rejected-order screen and also passes
            // the type.
            case R.id.tab2:
                if (orderType ==1){
                    showConfirmDialog("同意回收","是否确定同意回收?",view,orderBean.getNo());
                }
                if (orderType ==2){
                    Intent intent = new Intent(getContext(), ExpertPayActivity.class);
                    intent.putExtra("orderNo",orderBean.getNo());
                    intent.putExtra("isTixian",true);
                    intent.putExtra("price",orderBean.getConvertOriginalPrice()+"");
                    startActivityForResult(intent,1);
                }
                if (orderType ==5){
                    Intent intent = new Intent(getContext(),OrderEvaluationActivity.class);
                    intent.putExtra("orderNo", orderBean.getNo());
                    intent.putExtra("recoverySummary",orderBean.getEvalDetail().getEvalDescription());
                    // The price is prefixed with the fullwidth yen sign, so an aboutPrice of 300
                    // becomes "￥300".
                    intent.putExtra("recoveryPrice","\uffe5"+orderBean.getEvalDetail().getAboutPrice());
                    startActivityForResult(intent,1);
                }
                if (orderType ==6){
                    Intent intent = new Intent(getContext(), ExpertPayActivity.class);
                    intent.putExtra("orderNo",orderBean.getNo());
                    startActivityForResult(intent,1);
                }
                if (orderType==7){
                    Intent intent = new Intent(getContext(),OrderExpertRejectedActivity.class);
                    intent.putExtra("type",orderType);
                    intent.putExtra("myAddress",orderBean.getSendAddressMini().getAddressString());
                    intent.putExtra("myName",orderBean.getSendAddressMini().getLinkName());
                    intent.putExtra("myPhone",orderBean.getSendAddressMini().getMobile());
                    intent.putExtra("orderNo", orderBean.getNo());
                    startActivityForResult(intent,1);
                }
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from screens started here (request code 1) with result code 2 or 10086
        // reload the list. Any other result leaves it unchanged.
        if (requestCode == 1 && (resultCode==2 || resultCode==10086)){
            listLayout.autoRefresh();
        }
    }

    /**
     * Hides the loading indicator on the handler thread, for callers that have no operation result
     * to pass.
     */
    public void hideProgress(){
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }
    /**
     * Reports the outcome of updateOrderState. On success the list is reloaded so the order shows
     * its new state; on failure the server message is shown and the list is kept.
     */
    public void onOperationResult(final ComResultObjBean<String> result){
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (result.isState()){
                    listLayout.autoRefresh();
                }else {
                    showToast(result.getMsg());
                }
            }
        });
    }

}
