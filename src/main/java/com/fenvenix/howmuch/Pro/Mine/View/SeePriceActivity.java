/*
 * Lists the price quotes for one valuation, identified by the "eid" extra, and lets the user
 * accept one. PricePresenter.loadPriceList runs on every onResume and delivers its result into
 * onPriceListLoaded. The adapter gets the activity handler: message 123 carries a chosen
 * SeePriceBean to a confirm dialog, and on confirm acceptPrice is sent. A PriceResultBean arriving
 * at onRecoveryInfoLoaded either moves on to RecoveryActivity with the address and item details,
 * or restores the list and shows the error. The "isBiddingOverTime" extra switches the banner text
 * and colour and is also passed to the adapter.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.Common.PriceResultBean;
import com.fenvenix.howmuch.Bean.Common.SeePriceBean;
import com.fenvenix.howmuch.Common.Views.LoadingView;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.ConfirmDialog;
import com.fenvenix.howmuch.Pro.Common.View.RecoveryActivity;
import com.fenvenix.howmuch.Pro.Mine.Adapter.GujiaListSeePriceAdapter;
import com.fenvenix.howmuch.Pro.Mine.model.PriceModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.PricePresenter;
import com.fenvenix.howmuch.R;

import java.util.List;

/**
 * 查看报价
 */
public class SeePriceActivity extends MvpAcitivity {

    /**
     * Valuation id from the "eid" extra, 0 when the extra is missing; it is sent with every
     * price-list request.
     */
    private int evalId;
    private boolean isBiddingOverTime;

    public XRecyclerView recyclerView;
    public GujiaListSeePriceAdapter adapter;
    public LoadingView loadingView;
    /**
     * Holds the last successful list; handler message 222 and a failed recovery reply both redraw
     * from it.
     */
    private List<SeePriceBean> priceList;//报价数据
    /**
     * Set to true once a load returns more than 5 quotes and never reset in this class, so later
     * reloads keep it true.
     */
    boolean hasMoreItems = false;
    private TextView hintView;

    @Override
    public int getLayoutId() {
        return R.layout.see_price_activity;
    }

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    protected PricePresenter createPresenter() {
        return new PricePresenter(this, new PriceModel());
    }

    @Override
    protected void initData() {
        evalId = getIntent().getIntExtra("eid", 0);
        isBiddingOverTime = getIntent().getBooleanExtra("isBiddingOverTime", false);
        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        hintView = (TextView) findViewById(R.id.text_hint);
        if (isBiddingOverTime) {
            hintView.setText("订单已过期，请重新估价；");
            hintView.setBackgroundColor(Color.parseColor("#f90316"));
        } else {
            hintView.setText("竞价期结束后，3天内仍可回收，逾期需要重新估价；");
            hintView.setBackgroundColor(Color.parseColor("#bbb097"));
        }
        initTitleBar();
        initRecyclerView();

    }

    private void initRecyclerView() {
        // The cast requires the list's parent in see_price_activity to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // dip2px turns 5 dp into pixels; the list gets that margin on the left, top and right, and
        // none at the bottom.
        int margin = DensityUtil.dip2px(this, 5.0F);
        layoutParams.setMargins(margin, margin, margin, 0);
        recyclerView.setHolderText("暂无内容");
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // Passing the handler lets the adapter reach handleMessage with messages 222 and 123.
        adapter = new GujiaListSeePriceAdapter(this, isBiddingOverTime, getHandler());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This later call overrides the one above, so pull-to-refresh ends up off while load-more
        // stays on.
        recyclerView.setPullRefreshEnabled(false);
        // The loading animation runs until onPriceListLoaded closes it, on either branch.
        loadingView.openAnimation();
    }

    private void initTitleBar() {
        TitleBarHelper
                .with(this)
                .setTitle("查看报价")
                .setLeftImageVisible(true)
                .setLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Redraws the last loaded list with hasMore forced to false, whatever hasMoreItems
            // holds.
            case 222:
                adapter.setData(priceList, false);
                break;

            case 123:
                // msg.obj must be a SeePriceBean; the cast fails for anything else.
                SeePriceBean seePrice = (SeePriceBean) msg.obj;
                showConfirmDialog(seePrice);
                break;
        }
    }

    private void showConfirmDialog(SeePriceBean seePrice) {
        ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClick(Dialog dialog, boolean isCancel) {
                // Cancel closes the dialog with no request. Confirm sends the user id, the quote's
                // evaluation id and the quote's own id.
                if (isCancel) {
                    return;
                }
                ((PricePresenter) getPresenter()).acceptPrice(
                        MyApp.get_id(),
                        seePrice.getEvalID(),
                        seePrice.get_id());
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the quotes each time the screen comes back to the front, not
        // only when it is first shown.
        loadPrices();
    }

    private void loadPrices() {
        ((PricePresenter) getPresenter()).loadPriceList(MyApp.get_id(), evalId);
    }

    public void onPriceListLoaded(ComResultItemsBean<List<SeePriceBean>> result) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    priceList = result.getItems();
                    // For example, 6 quotes set hasMoreItems to true; 5 or fewer leave it as it
                    // was.
                    if (priceList.size() > 5) {
                        hasMoreItems = true;
                    }
                    adapter.setData(result.getItems(), hasMoreItems);
                    recyclerView.refreshComplete();
                    // finishRefresh posts its own Runnable, so its indicator reset runs after this
                    // one returns; the direct refreshComplete above takes effect now.
                    finishRefresh();
                    dismissLoading();
                    loadingView.closeAnimation();

                } else {
                    finishRefresh();
                    dismissLoading();
                    loadingView.closeAnimation();
                    showMessage(result.getMsg());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public void onRecoveryInfoLoaded(final PriceResultBean result) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    Intent intent = new Intent(SeePriceActivity.this, RecoveryActivity.class);
                    // Address fields come from receiptAddressMini and item fields from obj. The
                    // "eid" passed on is obj's _id, not the evalId field.
                    intent.putExtra("AddressString", result.getObj().getReceiptAddressMini().getAddressString());
                    intent.putExtra("LinkName", result.getObj().getReceiptAddressMini().getLinkName());
                    intent.putExtra("Mobile", result.getObj().getReceiptAddressMini().getMobile());
                    intent.putExtra("SecondName", result.getObj().getSecondName());
                    intent.putExtra("MogSize", result.getObj().getMogSize());
                    intent.putExtra("Texture", result.getObj().getTexture());
                    intent.putExtra("BuyDate", result.getObj().getBuyDate());
                    intent.putExtra("Summary", result.getObj().getSummary());
                    intent.putExtra("Cover", result.getObj().getCover());
                    intent.putExtra("eid", result.getObj().get_id());
                    intent.putExtra("receiveId", result.getObj().getReceiptAddressMini().get_id());
                    startActivity(intent);
                    // finish removes this screen, so going back from RecoveryActivity skips the
                    // quote list.
                    finish();
                } else {
                    // On failure the kept list is redrawn with the current hasMoreItems, then the
                    // message is shown.
                    adapter.setData(priceList, hasMoreItems);
                    showMessage(result.getMsg());
                }
            }
        });
    }

    /**
     * Posting through the handler lets this be called off the UI thread; it stops both the
     * pull-refresh and the load-more indicators.
     */
    public void finishRefresh() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }
}
