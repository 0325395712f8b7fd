/*
 * Shows a two-column list of experts for one category, lets the user pick one, opens a payment
 * screen for that pick and then reports the payment outcome. initView reads the launch extras,
 * wires the views and asks the presenter for the experts and the customer service settings; the
 * results come back through showExperts, onKefuInfoLoaded and showLoadErrorOnUiThread, which move
 * their view work onto the UI thread. A pick arrives as message 123 in handleMessage, which marks
 * the item in expertItems, records selectedIndex and shows a price bar that starts the payment
 * screen with request code 12. onActivityResult turns the payment result either into a result for
 * the caller or into a result dialog, depending on isMycome. A refresh always replaces expertItems
 * and clears selectedIndex, so a pick only counts against the current list.
 */
package com.fenvenix.howmuch.update.choiceexpert;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.AddNew.bean.ImgInfoBean;
import com.fenvenix.howmuch.Common.Views.LoadingView;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.KeFu.KeFuManager;
import com.fenvenix.howmuch.Pro.KeFu.view.IsHxLoginActivity;
import com.fenvenix.howmuch.Pro.Mine.model.ExpertDataModel;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConstants;
import com.fenvenix.howmuch.config.Messages;
import com.fenvenix.howmuch.Common.util.PrefsWriter;

import java.util.List;

public class ChoiceExpertActivity extends MvpAcitivity {

    public XRecyclerView recyclerView;
    public LoadingView loadingView;

    private LinearLayout oldShowLayout, bottomLayout, kefuLayout, buyLayout,redPacketLayout;
    private ImageView gifImage, kefuImage, showImage;
    private TextView nextButton, moneyText, resultText, secondaryButton, nameText, summaryText, cancelPayText, feedbackText;
    ;
    private MyChoiceExpertAdapter adapter;
    /**
     * Read from the launching intent and only passed on to the payment screen.
     */
    private boolean shouldPay;
    /**
     * Category id from the "clsid" extra, defaulting to 0; every expert request and the no-data
     * tracking event use it.
     */
    private int clsId;
    /**
     * True when opened from the user's own section. Back then finishes directly, the title shows a
     * back button instead of the cancel-order action, and payment results go back to the caller
     * instead of into a dialog.
     */
    private boolean isMycome;
    private String tjName;
    private String cover;
    private Dialog resultDialog;
    private String referId;
    /**
     * -1 means no expert is picked. It is set from message 123 and reset to -1 on every refresh,
     * and both click handlers refuse to go on while it is -1.
     */
    private int selectedIndex = -1;
    /**
     * The same list the adapter gets on a refresh; handleMessage flips the selected flags on it in
     * place and hands it back to the adapter.
     */
    private List<ImgInfoBean.Items> expertItems;
    private View finishView;
    private LinearLayout resultLayout;
    /**
     * Filled by onKefuInfoLoaded from the first and second config entries; kefuContact is split at
     * the comma into the chat channel id and kfID.
     */
    private String serviceAccount, kefuContact;

    @Override
    protected int getLayoutId() {
        return R.layout.choice_expert_activity;
    }

    @Override
    protected BasePresenter createPresenter() {
        // buildPresenter is protected, so a subclass can override it to supply another presenter;
        // the casts to ChoiceExpertPresenter below rely on it returning that type.
        return buildPresenter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed; other keys keep their default action. Back closes the screen when
        // opened from the user's own section; otherwise it asks before cancelling the order.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMycome) {
                finish();
            } else {
                EventTracker.track("取消付款_选择服务_点击_Android", "", this, true);
                new CancelOrderDialog(ChoiceExpertActivity.this).showDialog();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    protected ChoiceExpertPresenter buildPresenter() {
        return new ChoiceExpertPresenter(this, new ExpertDataModel());
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        EventTracker.track("专家选择_Android", "", this, true);
        // Missing int extras default to 0, missing booleans to false and missing strings to null;
        // referID, tjname and cover are only forwarded to the payment screen.
        clsId = getIntent().getIntExtra("clsid", 0);
        shouldPay = getIntent().getBooleanExtra("shouldPay", false);
        isMycome = getIntent().getBooleanExtra("isMycome", false);
        referId = getIntent().getStringExtra("referID");
        tjName = getIntent().getStringExtra("tjname");
        cover = getIntent().getStringExtra("cover");

        // Must run after isMycome is read, because setupTitleBar picks its buttons from that flag.
        setupTitleBar();

        buyLayout = (LinearLayout) findViewById(R.id.lin_showbuy);
        moneyText = (TextView) findViewById(R.id.text_show_money);
        kefuImage = (ImageView) findViewById(R.id.img_kefu);
        gifImage = (ImageView) findViewById(R.id.img_gif);
        kefuLayout = (LinearLayout) findViewById(R.id.lin_kf);

        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);//列表
        loadingView = (LoadingView) findViewById(R.id.loadingView);

        recyclerView.setHolderText("暂无鉴定师");//列表为空时的提示
        recyclerView.setPullRefreshEnabled(true);//下拉刷新可用
        recyclerView.setLoadingMoreEnabled(false);//上拉加载不可用

        recyclerView.addItemDecoration(new HorizontalItemDecoration(20, this));

        // The adapter gets this activity's handler, which is where handleMessage receives message
        // 123 with the picked index.
        adapter = new MyChoiceExpertAdapter(this, getHandler());//列表
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        bottomLayout = (LinearLayout) findViewById(R.id.lin_di);
        nextButton = (TextView) findViewById(R.id.text_next);

        // GlideDrawableImageViewTarget lets an animated gif play in the view; both images come
        // from fixed app constants.
        Glide.with(this)
                .load(AppConstants.KEFU_GIF_URL)
                .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(gifImage));//加载gif图

        Glide.with(this)
                .load(AppConstants.KEFU_ICON_URL)
                .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(kefuImage));

        kefuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isMycome) {
                    EventTracker.track("客服_选择服务_我的_Android", "", ChoiceExpertActivity.this, true);
                } else {
                    EventTracker.track("客服_选择服务_选择服务_Android", "", ChoiceExpertActivity.this, true);
                }

                // Chat set-up runs on every tap, before the channel id is stored in KeFuManager.
                KeFuManager.init(ChoiceExpertActivity.this);
                String kfChannelId = null;
                String kfID = null;
                // Until the settings arrive, kefuContact is null and fixed defaults are used.
                // Otherwise the value is split at commas, e.g. "abc,def" gives channel "abc" and
                // kfID "def".
                if (kefuContact != null) {
                    String[] parts = kefuContact.split(",");
                    kfChannelId = parts[0];
                    kfID = parts[1];
                } else {
                    kfChannelId = "kefuchannelimid_PLACEHOLDER";
                    kfID = "kefu@service.example";
                }
                //kfChannelId不存在就不跳聊天页面

                if (kfChannelId == null) {

                    return;
                }
                KeFuManager.getInstance().setImId(kfChannelId);

                // 记录kfID
                PrefsWriter.getInstance(ChoiceExpertActivity.this).put("kfID", kfID);

                // Extras for the chat entry screen: no order ("0") and no selected image, with
                // hxID carrying the channel id.
                Intent intent = new Intent();
                intent.putExtra("img_selected", 0);
                intent.putExtra("message_to", 2);
                intent.putExtra("ordernumber", "0");
                intent.putExtra("hxID", kfChannelId);
                intent.putExtra("kfID", kfID);
                intent.setClass(ChoiceExpertActivity.this, IsHxLoginActivity.class);
                ChoiceExpertActivity.this.startActivity(intent);
            }
        });
        // Only reacts while nothing is picked; after a pick, handleMessage hides this button and
        // the price bar takes over.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EventTracker.track("选择服务_点击_Android", "选择服务", ChoiceExpertActivity.this, true);
                if (selectedIndex == -1) {
                    showToast("请选择鉴定师。");
                    return;
                }
            }
        });

        // The first load runs as a refresh and the loading animation starts right away;
        // showExperts or showLoadError stops it.
        loadExperts(true, clsId);
        loadingView.openAnimation();
        // Both callbacks ask for a full refresh of the list for the same category.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                loadExperts(true, clsId);
            }

            @Override
            public void onLoadMore() {
                loadExperts(true, clsId);

            }
        });

        ((ChoiceExpertPresenter) getPresenter()).requestCustomerService();//获取客服信息
    }


    private void loadExperts(boolean refresh, int clsId) {
        ((ChoiceExpertPresenter) getPresenter()).requestExperts(refresh, clsId);
    }

    /**
     * 设置标题
     */
    private void setupTitleBar() {
        // Both branches set the same title; isMycome only chooses between a back button that
        // finishes and a right-hand cancel-order action.
        TitleBarHelper.TitleBarBuilder builder = TitleBarHelper.with(this);
        if (isMycome) {
            builder
                    .setTitle("服务选择")
                    .setBackVisible(true)
                    .setBackListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
        } else {
            builder
                    .setTitle("服务选择")
                    .setRightText("取消订单")
                    .setRightVisible(true)
                    .setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isMycome) {
                                finish();
                            } else {
                                EventTracker.track("取消付款_选择服务_点击_Android", "", ChoiceExpertActivity.this, true);
                                new CancelOrderDialog(ChoiceExpertActivity.this).showDialog();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same event name as in initView, with false as the last argument where initView passes
        // true.
        EventTracker.track("专家选择_Android", "", this, false);
    }

    public void showLoadErrorOnUiThread() {
        // Moves showLoadError onto the UI thread, so a caller on a background thread can use this
        // method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadError();
            }
        });
    }

    /**
     * A failed load: the list's refresh and the loading animation stop and the network error shows.
     */
    private void showLoadError() {
        recyclerView.refreshComplete();
        loadingView.closeAnimation();
        dismissLoading();
        showToast(Messages.networkError);
    }

    /**
     * Closes the progress shown while the service settings load.
     */
    private void hideSettingsProgress() {
        hideProgress();
    }

    public void showExperts(final ImgInfoBean info, final boolean refresh) {
        // Posted to the activity handler, so the view changes run on that handler's thread rather
        // than the caller's.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (info.isSuccess()) {

                    // On success getData() must not be null; an empty list hides the bottom bar
                    // and tracks the category id.
                    if (info.getData().size() > 0) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                        EventTracker.track("选择鉴定师_暂无数据_Android", clsId + "", ChoiceExpertActivity.this, true);
                    }

                    // 加载成功
                    if (refresh) {
                        // A refresh replaces the list, clears the pick and swaps the price bar
                        // back to the next button.
                        expertItems = info.getData();
                        selectedIndex = -1;
                        buyLayout.setVisibility(View.GONE);
                        nextButton.setVisibility(View.VISIBLE);
                        adapter.setItems(info.getData());//刷新

                        recyclerView.refreshComplete();//刷新完成
                        loadingView.closeAnimation();

                    } else {
                        // This path gives the data to the adapter but leaves expertItems and
                        // selectedIndex as they were.
                        adapter.setItems(info.getData());//添加数据

                        recyclerView.refreshComplete();//刷新加载完成
                        loadingView.closeAnimation();
                    }
                } else {
                    // 加载失败
                    showToast(info.getMessage());

                    recyclerView.refreshComplete();//刷新完成
                    // Failure also ends a load-more, which the success path does not touch.
                    recyclerView.loadMoreComplete();//加载完成
                    loadingView.closeAnimation();
                }
            }
        });
    }


    /**
     * Message 123 carries the picked position as an Integer in obj; expertItems must already hold
     * that index. All flags are cleared first and only the picked one is set, so at most one item
     * is selected; e.g. obj 2 with five items leaves only item 2 marked and shows its price.
     */
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        if (message.what == 123) {

            selectedIndex = (int) message.obj;

            for (int i = 0; i < expertItems.size(); i++) {

                expertItems.get(i).setSelected(false);
            }

            expertItems.get(selectedIndex).setSelected(true);

            adapter.setItems(expertItems);//刷新
            recyclerView.refreshComplete();

            EventTracker.track("选择鉴定师_点击鉴定师_" + expertItems.get(selectedIndex).getExpert().getName() + "_Android", "", ChoiceExpertActivity.this, true);

            buyLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            moneyText.setText("￥" + expertItems.get(selectedIndex).getPrice());
            // A new listener is set on each pick, but it reads selectedIndex at tap time, so the
            // latest pick is used.
            buyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (selectedIndex == -1) {
                        showToast("请选择鉴定师。");
                        return;
                    }

                    EventTracker.track("选择服务_点击_Android", "购买服务", ChoiceExpertActivity.this, true);

                    Intent intent = new Intent(ChoiceExpertActivity.this, ChoiceExpertZFActivity.class);

                    intent.putExtra("mallId", expertItems.get(selectedIndex).getMallId());
                    intent.putExtra("referID", referId);
                    intent.putExtra("clsid", clsId);
                    intent.putExtra("orderNO", "");
                    intent.putExtra("shouldPay", shouldPay);
                    intent.putExtra("isMycome", isMycome);
                    intent.putExtra("isJD", "ChargeSettingTypeFree");
                    intent.putExtra("tjname", tjName);

                    // isjd is 0 when opened from the user's own section and 1 otherwise.
                    if (isMycome) {
                        intent.putExtra("isjd", 0);
                    } else {
                        intent.putExtra("isjd", 1);
                    }

                    intent.putExtra("topimg", cover);

                    // Joins the expert's shows with "、": ["a", "b", "c"] gives "a、b、c", and an
                    // empty list leaves showsText null.
                    List<String> goods = expertItems.get(selectedIndex).getExpert().getShows();

                    String showsText = null;

                    for (String str : goods) {

                        if (showsText != null) {
                            showsText = showsText + "、" + str;
                        } else {
                            showsText = str;
                        }
                    }

                    intent.putExtra("img", expertItems.get(selectedIndex).getExpert().getAvatar());
                    intent.putExtra("name", expertItems.get(selectedIndex).getExpert().getName());
                    intent.putExtra("shows", showsText);
                    intent.putExtra("pirce", expertItems.get(selectedIndex).getPrice() + "");
                    intent.putExtra("orginPrice", expertItems.get(selectedIndex).getOriginPrice() + "");
                    intent.putExtra("chargeType", expertItems.get(selectedIndex).getChargeType());
                    intent.putExtra("beGoodDescribe", expertItems.get(selectedIndex).getExpert().getGoodDescribe());

                    // Request code 12 is matched in onActivityResult.
                    startActivityForResult(intent, 12);
                }
            });

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 10086 maps to errCode 0 and dialog type 0, and 10087 maps to errCode -1 and
        // dialog type 1. From the user's own section the code goes to the caller and the screen
        // closes; otherwise the result dialog shows. Any other result code does nothing.
        if (requestCode == 12) {

            Intent intent = new Intent();

            if (resultCode == 10086) {
                if (isMycome) {

                    intent.putExtra("errCode", 0);
                    setResult(10086, intent);
                    finish();
                } else {
                    showResultDialog(0);
                }
            }
            if (resultCode == 10087) {
                if (isMycome) {

                    intent.putExtra("errCode", -1);
                    setResult(10087, intent);
                    finish();
                } else {
                    showResultDialog(1);
                }
            }
        }
    }


    /**
     * type 0 shows the success image; any other value shows the failure image.
     */
    public void showResultDialog(int type) {
        // Each call builds a new dialog and points the dialog view fields at its new content.
        resultDialog = new Dialog(this);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏

        View contentView = LayoutInflater.from(this).inflate(R.layout.view_dialog, null);
        resultDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        resultDialog.setContentView(contentView);

        finishView = contentView.findViewById(R.id.cview_finfish);
        resultText = (TextView) contentView.findViewById(R.id.text_result);
        secondaryButton = (TextView) contentView.findViewById(R.id.text_sphjm);
        resultLayout = (LinearLayout) contentView.findViewById(R.id.lin_result);
        redPacketLayout = (LinearLayout) contentView.findViewById(R.id.lin_yesfhb);
        nameText = (TextView) contentView.findViewById(R.id.text_name);
        summaryText = (TextView) contentView.findViewById(R.id.text_summary);
        cancelPayText = (TextView) contentView.findViewById(R.id.text_payquxiao);
        feedbackText = (TextView) contentView.findViewById(R.id.text_fb);
        showImage = (ImageView) contentView.findViewById(R.id.img_show);
        oldShowLayout = (LinearLayout) contentView.findViewById(R.id.lin_oldshow);

        // The two branches differ only in which image URL is loaded.
        if (type == 0) {

            Glide.with(this)
                    .load(AppConstants.PAY_SUCCESS_IMAGE_URL)
                    .into(showImage);


            oldShowLayout.setVisibility(View.GONE);
            showImage.setVisibility(View.VISIBLE);


            resultDialog.show();

        } else {

            Glide.with(this)
                    .load(AppConstants.PAY_FAIL_IMAGE_URL)
                    .into(showImage);

            oldShowLayout.setVisibility(View.GONE);
            showImage.setVisibility(View.VISIBLE);

            resultDialog.show();
        }

        // Tapping the image copies the stored "WX" preference to the clipboard, closes the dialog
        // and ends the screen with result 10000.
        showImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(PrefsUtil.getDefaultPrefs(ChoiceExpertActivity.this).getString("WX", null));
                resultDialog.dismiss();
                Intent intent = new Intent();
                setResult(10000, intent);
                finish();
            }
        });

        // Only closes the dialog; the screen stays open.
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultDialog.dismiss();
            }
        });

        // Applied after show(); the width fills the screen and the height is fixed at 1090 pixels.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window dialogWindow = resultDialog.getWindow();
        params.copyFrom(dialogWindow.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//dialog的宽
        params.height = 1090;
        dialogWindow.setAttributes(params);
        // Back and outside taps cannot close it, so only the image or the secondary button can.
        resultDialog.setCancelable(false);//不可取消

    }

    public void onKefuInfoLoaded(final ImgInfoBean info) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // This runs before the success check, so the progress is hidden even when
                // loading the info fails.
                hideSettingsProgress();

                // Success needs at least two data entries: the first config value goes to
                // serviceAccount and the second to kefuContact.
                if (info.isSuccess()) {
                    serviceAccount = info.getData().get(0).getConfig().getValue();
                    kefuContact = info.getData().get(1).getConfig().getValue();
                } else {
                    showToast(info.getMessage());
                }
            }
        });
    }

}
