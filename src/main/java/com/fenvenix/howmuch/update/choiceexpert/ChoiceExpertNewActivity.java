/*
 * Lists the experts for one class id in a two-column grid and lets the user open an expert's
 * details, contact customer service or cancel the order. initView reads the intent extras and
 * builds the views, then asks ChoiceExpertPresenter for the experts and the customer-service
 * contacts. The presenter answers through showExperts and onContactInfoLoaded, which both post
 * their work to the activity handler. A tap on an expert arrives as handler message 123 and opens
 * ChoiceExpertDetailsActivity with request code 10. isMyCome is read once, and it decides how the
 * back key, the title bar and the returned result behave.
 */
package com.fenvenix.howmuch.update.choiceexpert;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenix.howmuch.AddNew.bean.ImgInfoBean;
import com.fenvenix.howmuch.Common.Views.LoadingView;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.PrefsWriter;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.KeFu.KeFuManager;
import com.fenvenix.howmuch.Pro.KeFu.view.IsHxLoginActivity;
import com.fenvenix.howmuch.Pro.Mine.model.ExpertDataModel;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConstants;

import java.util.List;

public class ChoiceExpertNewActivity extends MvpAcitivity {


    private LinearLayout showBuyLayout;
    private TextView showMoneyText;
    /**
     * isMyCome comes from the "isMycome" extra. When true the screen just finishes or hands
     * results back to its caller; when false it offers the cancel-order dialog and shows results
     * in its own dialog.
     */
    private boolean shouldPay, isMyCome;
    private ImageView kefuImage;
    private ImageView gifImage;
    private LinearLayout kefuLayout;
    /**
     * Comma-joined pair taken from the second customer-service item. It stays null until
     * onContactInfoLoaded succeeds and is forwarded unchanged to the details screen.
     */
    private String kefuInfo;
    private String imId;
    private MyChoiceExpertNewAdapter adapter;
    public XRecyclerView recyclerView;
    private String tjName;
    private String referId;
    private TextView nextText;
    private View finishView;
    private TextView resultText;
    private TextView closeText;
    private Dialog dialog;
    private LinearLayout resultLayout, yesFhbLayout;
    private TextView nameText;
    private TextView summaryText;
    private TextView cancelPayText;
    private TextView fbText;
    private String coverUrl;
    private int classId;
    public LoadingView  loadingView              ;
    /**
     * -1 means no expert has been chosen yet; handleMessage overwrites it with the tapped
     * position.
     */
    private int           selectedPosition = -1;
    /**
     * Holds the items of the last successful refresh only. handleMessage indexes this list with
     * the tapped position, so it must be filled before any tap is handled.
     */
    private List<ImgInfoBean.Items> experts;

    @Override
    protected int getLayoutId() {
        return R.layout.choice_expert_activity;
    }


    @Override
    protected BasePresenter getPresenter() {
        // loadExperts and initView cast getAttachedPresenter() to ChoiceExpertPresenter, so this
        // must produce one; newPresenter is the protected method that builds it.
        return newPresenter();
    }




    /**
     * Consumes the back key; other keys go to default handling. Back either finishes
     * (isMyCome) or shows the cancel-order dialog instead of closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMyCome) {
                this.finish();
            } else {
                EventTracker.track("取消付款_选择服务_点击_Android", "", this, true);
                new CancelOrderDialog(this).showDialog();
            }
        }
        // Because of the short-circuit, super never sees the back key, so the default close is
        // skipped and only the branch above decides what happens.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    protected ChoiceExpertPresenter newPresenter() {
        return new ChoiceExpertPresenter(this, new ExpertDataModel());
    }

    @Override
    protected void initView() {
        EventTracker.track("专家选择_Android", "", this, true);
        // Missing extras fall back to class id 0 and false for both flags. They must be read
        // before setupTitleBar, which branches on isMyCome.
        classId = getIntent().getIntExtra("clsid", 0);
        shouldPay = getIntent().getBooleanExtra("shouldPay", false);
        isMyCome = getIntent().getBooleanExtra("isMycome", false);
        referId = getIntent().getStringExtra("referID");
        tjName = getIntent().getStringExtra("tjname");
        coverUrl = getIntent().getStringExtra("cover");

        setupTitleBar();

        showBuyLayout = ((LinearLayout) findViewById(R.id.lin_showbuy));
        showMoneyText = ((TextView) findViewById(R.id.text_show_money));
        kefuImage = ((ImageView) findViewById(R.id.img_kefu));
        gifImage = ((ImageView) findViewById(R.id.img_gif));
        kefuLayout = ((LinearLayout) findViewById(R.id.lin_kf));
        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        recyclerView.setHolderText("暂无鉴定师");
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.addItemDecoration(new HorizontalItemDecoration(20, this));
        adapter = new MyChoiceExpertNewAdapter(this, getHandler());
        recyclerView.setAdapter(adapter);
        // Two vertical columns; the HorizontalItemDecoration added above supplies the half-gap
        // offsets between neighbours.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        nextText = (TextView) findViewById(R.id.text_next);
        com.bumptech.glide.Glide.with(this).load(AppConstants.KEFU_GIF_URL).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(gifImage));
        com.bumptech.glide.Glide.with(this).load(AppConstants.KEFU_ICON_URL).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(kefuImage));
        kefuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMyCome) {
                    EventTracker.track("客服_选择服务_我的_Android", "", ChoiceExpertNewActivity.this, true);
                } else {
                    EventTracker.track("客服_选择服务_选择服务_Android", "", ChoiceExpertNewActivity.this, true);
                }
                // init runs on every click, before getInstance() is used below.
                KeFuManager.init(ChoiceExpertNewActivity.this);
                String hxID = "";
                String kfID = "";
                // kefuInfo holds "hxID,kfID"
                if (kefuInfo != null) {
                    // kefuInfo must contain a comma; ids[1] is read without a length check.
                    String[] ids = kefuInfo.split(",");
                    hxID = ids[0];
                    kfID = ids[1];
                } else {
                    // Used until onContactInfoLoaded has stored kefuInfo, or when that request failed.
                    hxID = "KEFU_IM_ID_PLACEHOLDER";
                    kfID = "service@support.example";
                }
                if (hxID == null) {
                    return;
                }
                KeFuManager.getInstance().setHxId(hxID);
                // kfID is saved under the "kfID" preference and is also passed, together with
                // hxID, as extras to IsHxLoginActivity.
                PrefsWriter.with(ChoiceExpertNewActivity.this).put("kfID", kfID);
                Intent intent = new Intent();
                intent.putExtra("img_selected", 0);
                intent.putExtra("message_to", 2);
                intent.putExtra("ordernumber", "0");
                intent.putExtra("hxID", hxID);
                intent.putExtra("kfID", kfID);
                intent.setClass(ChoiceExpertNewActivity.this, IsHxLoginActivity.class);
                startActivity(intent);
            }
        });
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.track("选择服务_点击_Android", "选择服务", ChoiceExpertNewActivity.this, true);
                // selectedPosition is set only in handleMessage, so before any expert has been
                // tapped this click only shows the toast.
                if (selectedPosition == -1) {
                    showToast("请选择鉴定师。");
                    return;
                }

            }
        });
        // Fetches the list immediately. showExperts stops the loading animation on both success
        // and failure.
        loadExperts(true, classId);
        loadingView.openAnimation();
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadExperts(true, classId);
            }

            @Override
            public void onLoadMore() {
                // Makes the same call as onRefresh; every shown caller of loadExperts passes
                // refresh=true.
                loadExperts(true, classId);
            }
        });

        ((ChoiceExpertPresenter) getAttachedPresenter()).requestCustomerService();
    }

    private void loadExperts(boolean refresh, int classId) {
        ((ChoiceExpertPresenter) getAttachedPresenter()).requestExperts(refresh, classId);
    }

    private void setupTitleBar() {
        TitleBarHelper.TitleBarBuilder titleBar = TitleBarHelper.with(this);
        // When opened with isMyCome, the title bar gets a back arrow that only finishes. Otherwise
        // it gets a right-hand cancel action that tracks the tap and opens CancelOrderDialog, just
        // like the back key.
        if (isMyCome) {
            titleBar.setTitle("服务选择").setLeftVisible(true).setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            titleBar.setTitle("服务选择").setRightText("取消订单").setRightVisible(true).setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isMyCome) {
                        finish();
                    } else {
                        EventTracker.track("取消付款_选择服务_点击_Android", "", ChoiceExpertNewActivity.this, true);
                        new CancelOrderDialog(ChoiceExpertNewActivity.this).showDialog();
                    }
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same event name as initView, but with the last flag false instead of true.
        EventTracker.track("专家选择_Android", "", this, false);
    }

    /**
     * Lets a caller on another thread hide the loading state. runOnUiThread runs the action at
     * once when it is already on the UI thread.
     */
    public void dismissLoadingOnUiThread(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    public void  showExperts(final ImgInfoBean info, final boolean refresh){
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // On failure the server message is shown and both the refresh and load-more
                    // indicators are ended, so the list does not keep spinning.
                    if(info.isSuccess()){
                        if(refresh){
                            // Only this refresh path updates experts. A non-refresh result
                            // replaces the adapter items but leaves experts on the earlier list,
                            // and handleMessage indexes that earlier list.
                            experts = info.getItems();
                            adapter.setItems(info.getItems());
                            recyclerView.refreshComplete();
                            loadingView.closeAnimation();

                        }else{
                            adapter.setItems(info.getItems());
                            recyclerView.refreshComplete();
                            loadingView.closeAnimation();

                        }

                    }else{
                        showToast(info.getMessage());
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        loadingView.closeAnimation();
                    }
                }
            });
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // 123 carries an Integer adapter position in obj, which is the form MyChoiceExpertAdapter
        // posts on a tap; the cast unboxes it.
        if (message.what == 123) {
            selectedPosition = (int) message.obj;
            ImgInfoBean.Items expert = experts.get(selectedPosition);
            EventTracker.track("选择鉴定师_点击鉴定师_" + experts.get(selectedPosition).getExpertInfo().getName() + "_Android", "", this, true);
            // Before the chosen item is parcelled to the details screen, it gets this order's
            // refer id, class id and the class fields from the launching intent.
            expert.setReferId(referId);
            expert.setClassIcon(getIntent().getStringExtra("classIcon"));
            expert.setClassEN(getIntent().getStringExtra("classEN"));
            expert.setClassName(getIntent().getStringExtra("className"));
            expert.setSecondName(getIntent().getStringExtra("secondName"));
            expert.setClassId(classId);
            Intent intent = new Intent(this, ChoiceExpertDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("infoBean", expert);
            bundle.putParcelable("expInfoE", expert.getExpertInfo());
            // This may still be null if the contact info has not loaded yet.
            intent.putExtra("CustomerService_sx", kefuInfo);
            intent.putExtras(bundle);
            intent.putExtra("isMycome", isMyCome);
            // onActivityResult matches on request code 10.
            startActivityForResult(intent, 10);
        }
    }

    /**
     * Request 10 with result 10000 from the details screen passes 10000 up and closes this screen.
     * For request 10, result 10086 maps to errCode 0 / dialog type 0 and 10087 to errCode -1 /
     * type 1. Under isMyCome the result goes to the caller; otherwise it is shown here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After finish() the next block still runs, but 10000 matches neither 10086 nor 10087
        // there, so nothing more happens.
        if (requestCode == 10 && resultCode == 10000) {
            setResult(10000, new Intent());
            finish();
        }
        if (requestCode == 10) {
            Intent intent = new Intent();
            if (resultCode == 10086) {
                if (isMyCome) {
                    intent.putExtra("errCode", 0);
                    setResult(10086, intent);
                    finish();
                } else {
                    // Type 0 selects the success image in showResultDialog; type 1 below selects
                    // the failure image.
                    showResultDialog(0);
                }
            }
            if (resultCode == 10087) {
                if (isMyCome) {
                    intent.putExtra("errCode", -1);
                    setResult(10087, intent);
                    finish();
                } else {
                    showResultDialog(1);
                }
            }
        }
    }

    private ImageView showImage;
    private LinearLayout oldShowLayout;

    public void showResultDialog(int type) {
        // Each call creates a new Dialog and new view lookups; the fields keep only the most
        // recent ones.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog, null);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(view);
        finishView = view.findViewById(R.id.cview_finfish);
        resultText = (TextView) view.findViewById(R.id.text_result);
        closeText = (TextView) view.findViewById(R.id.text_sphjm);
        resultLayout = (LinearLayout) view.findViewById(R.id.lin_result);
        yesFhbLayout = (LinearLayout) view.findViewById(R.id.lin_yesfhb);
        nameText = (TextView) view.findViewById(R.id.text_name);
        summaryText = (TextView) view.findViewById(R.id.text_summary);
        cancelPayText = (TextView) view.findViewById(R.id.text_payquxiao);
        fbText = (TextView) view.findViewById(R.id.text_fb);
        showImage = (ImageView) view.findViewById(R.id.img_show);
        oldShowLayout = (LinearLayout) view.findViewById(R.id.lin_oldshow);

        // Both types hide the old layout and show the single image; only the loaded URL differs.
        if (type == 0) {
            com.bumptech.glide.Glide.with(this).load(AppConstants.PAY_SUCCESS_IMAGE_URL).into(showImage);
            oldShowLayout.setVisibility(View.GONE);
            showImage.setVisibility(View.VISIBLE);

            dialog.show();
        } else {
            com.bumptech.glide.Glide.with(this).load(AppConstants.PAY_FAILURE_IMAGE_URL).into(showImage);
            oldShowLayout.setVisibility(View.GONE);
            showImage.setVisibility(View.VISIBLE);
            dialog.show();
        }
        showImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the "WX" preference value (null if it is absent), then closes this screen
                // with result 10000, the same code the first onActivityResult branch forwards.
                clipboard.setText(PrefsUtil.getDefaultPrefs(ChoiceExpertNewActivity.this).getString("WX", null));
                dialog.dismiss();
                Intent intent = new Intent();
                setResult(10000, intent);
                finish();
            }
        });
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window win = dialog.getWindow();
        params.copyFrom(win.getAttributes());
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        // Full width and a fixed height of 1090 px, whatever the screen density. The dialog is not
        // cancelable, so it closes only through showImage or closeText.
        params.height = 1090;
        win.setAttributes(params);
        dialog.setCancelable(false);
    }


    public void onContactInfoLoaded(final ImgInfoBean info){
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The progress is hidden first, on success and on failure alike.
                hideProgress();
                if(info.isSuccess()){
                    // A successful answer must contain at least two items: index 0 supplies imId
                    // and index 1 supplies the comma-joined kefuInfo.
                    imId = info.getItems().get(0).getCustomerService().getValue();
                    kefuInfo = info.getItems().get(1).getCustomerService().getValue();
                }else{
                    showToast(info.getMessage());
                }
            }
        });
    }



}
