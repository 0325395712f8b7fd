/*
 * Collects an item's year, material, size, free-text description and photos, then publishes a
 * recycle evaluation through GujiaPresenter. initViews asks the presenter for classification
 * example images and for an OSS upload token; the answers come back through onClassifyRulesLoaded
 * (which fills newRules, oldRules and the adapter) and onOssInit (which builds ossUploader). The
 * publish button checks the fields and opens a confirmation screen, and its result starts the
 * upload flow in onActivityResult. After every queued image has uploaded, submitEvaluation sends
 * the form, and onEvaluationSuccess picks the next screen. The text watcher and ImgUpAdapter post
 * to the activity handler, so handleMessage keeps the character counter and the image list in
 * step.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.umeng.analytics.MobclickAgent;
import com.bigkoo.pickerview.OptionsPickerView;
import com.fenvenix.howmuch.AddNew.activity.CameraJDActivity;
import com.fenvenix.howmuch.AddNew.adpter.ImgUpAdapter;
import com.fenvenix.howmuch.AddNew.bean.ClassifyRulesHolder;
import com.fenvenix.howmuch.AddNew.bean.ClassifyRulesOldHolder;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.Evaluations;
import com.fenvenix.howmuch.Bean.Common.OSSINITBean;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesBean;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesResultBean;
import com.fenvenix.howmuch.Bean.Home.PayFinishBean;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.BitmapCompressor;
import com.fenvenix.howmuch.Common.util.Md5;
import com.fenvenix.howmuch.Common.util.OssUploader;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.FinshDialogActivity;
import com.fenvenix.howmuch.Pro.Common.ShowDialogActivity;
import com.fenvenix.howmuch.Pro.Common.model.CouponModel;
import com.fenvenix.howmuch.Pro.Common.presenter.GujiaPresenter;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryBrowserActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConfig;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 回收评估：填写物品描述页面
 */
public class DescriptionGJActivity extends MvpAcitivity implements View.OnClickListener {

    /**
     * Shows "current/max" characters of descEdit; it is refreshed by handler message 123.
     */
    private TextView numberText;
    private EditText descEdit;
    private EditText yearEdit;
    private EditText materialEdit;
    private EditText sizeEdit;
    /**
     * Classification id from the "s_id" extra, 0 if absent; it is used both to load example images
     * and to publish.
     */
    private int sId;
    private String className;
    /**
     * Size of the rule list chosen in onClassifyRulesLoaded.
     */
    private int imageCount = 0;
    /**
     * Taken from the "cDateS" extra and passed unchanged to publishEvaluation.
     */
    private String cDate;
    /**
     * Longer descriptions are cut back to this many characters in handleMessage.
     */
    int maxDescLength = 120;
    private ImgUpAdapter imgAdapter;

    public RecyclerView imageRecycler;
    /**
     * Filled only after every queued upload succeeds, in upload order; submitEvaluation sends
     * nothing while it is empty.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Rule names of the images that were compressed and hashed, built in the same loop as the
     * upload queue, so imageNames[i] pairs with imageUrls[i].
     */
    private ArrayList<String> imageNames = new ArrayList<>();
    private String publishTime;
    /**
     * Working image list that the camera screen edits and returns under "new"; null until
     * onClassifyRulesLoaded succeeds, and handler cases 1 and 2 dereference it.
     */
    private ClassifyRulesHolder newRules;
    /**
     * The list as first loaded from the server; handler case 2 uses its size to choose how an item
     * is deleted.
     */
    private ClassifyRulesOldHolder oldRules;
    /**
     * Payment dialog built by showPayResult; showPayFinish fills and shows the same instance, so
     * showPayResult must run first.
     */
    private Dialog dialog;
    private TextView resultText, closeButton;
    private View finishView;
    private LinearLayout fhbLayout, resultLayout;
    private TextView nameText, summaryView, cancelPayView, confirmView;
    /**
     * Latest pay-finish response; the share buttons read title, summary, link and icon from it.
     */
    private PayFinishBean payFinishData;
    private PopupWindow payPopup;
    private LinearLayout wxMomentsContainer, wxFriendsContainer;
    public View marketPriceView;
    public View recoveryPriceView;
    /**
     * Null until onOssInit runs; the publish path checks it before uploading.
     */
    private OssUploader ossUploader;
    /**
     * Zero sends a successful publish to the finish dialog, and any other value sends it to the
     * result screen.
     */
    private float evaluationPrice;
    private OSS ossClient;


    /**
     * Other methods cast getPresenter() to GujiaPresenter, so the presenter returned here must
     * stay that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Protected so a subclass can supply its own GujiaPresenter and model.
     */
    protected GujiaPresenter buildPresenter() {
        return new GujiaPresenter(this, new CouponModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_desgujia;
    }


    /**
     * Message 123 comes from the description watcher. Messages 1 and 2 carry a rule list in obj
     * and an int "pos" in their data bundle.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 123:
                CharSequence str = (CharSequence) msg.obj;
                // Example: pasting text that reaches 125 characters shows "125/120". The text is
                // then cut to 120, and that setText fires the watcher again, so the counter
                // settles at "120/120".
                numberText.setText(str.length() + "/" + this.maxDescLength);
                if (str.length() > this.maxDescLength) {
                    descEdit.setText("");
                    descEdit.setText(str.toString().substring(0, this.maxDescLength));
                }
                break;
            case 1:
                List mess = (List) msg.obj;
                // The list carried by the message becomes newRules before the camera screen gets
                // it, so that screen starts from the current state.
                newRules.setList_new(mess);
                int position = msg.getData().getInt("pos");
                Intent intent = new Intent(DescriptionGJActivity.this, CameraJDActivity.class);
                intent.putExtra("isflag", 2);
                intent.putExtra("position", position);
                intent.putExtra("new", newRules);
                intent.putExtra("old", oldRules);
                // The camera screen returns an updated "new" holder, which onActivityResult loads
                // into the adapter.
                startActivityForResult(intent, 7);
                break;
            case 2:
                List rulesBeforeDelete = (List) msg.obj;
                newRules.setList_new(rulesBeforeDelete);
                int deletePos = msg.getData().getInt("pos");
                // With a server list of 4 items, positions 0 to 2 go to delete() with the server
                // list, and position 3 or higher goes to removeItem() with the working list.
                if (deletePos < oldRules.getList_old().size() - 1) {
                    imgAdapter.delete(deletePos, oldRules.getList_old());
                } else {
                    imgAdapter.removeItem(deletePos, newRules.getList_new());
                }
                break;
        }
    }

    /**
     * Same event name as the call in initViews, here with false instead of true.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventTracker.track("物品描述_回收_Android", "", this, false);
    }

    /**
     * The loading indicator is shown before the two async requests; onClassifyRulesLoaded or
     * dismissLoading hides it.
     */
    @Override
    protected void initViews() {
        EventTracker.track("物品描述_回收_Android", "", this, true);
        showLoading();
        initTitleBar();
        initRecycler();
        ((GujiaPresenter) getPresenter()).requestOssToken();
        this.materialEdit = ((EditText) findViewById(R.id.edit_cz));
        this.sizeEdit = ((EditText) findViewById(R.id.edit_chiz));
        this.numberText = ((TextView) findViewById(R.id.text_number));
        this.descEdit = ((EditText) findViewById(R.id.edit_des));
        this.className = getIntent().getStringExtra("class_name");
        this.descEdit.addTextChangedListener(new TextWatcher() {
            // The watcher posts a message instead of updating directly, so the counter update and
            // the truncating setText run after this callback returns.
            public void onTextChanged(CharSequence pText, int start, int before, int count) {
                Message msg = new Message();
                msg.what = 123;
                msg.obj = pText;
                getHandler().sendMessage(msg);
            }

            public void beforeTextChanged(CharSequence pS, int start, int count, int after) {
            }

            public void afterTextChanged(Editable pS) {
            }
        });
        this.cDate = getIntent().getStringExtra("cDateS");
        this.sId = getIntent().getIntExtra("s_id", 0);
        // j is next year, so the list runs from 1970 through the current year inclusive.
        int j = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // years is static and shared by every instance, so it is cleared first to avoid duplicate
        // entries each time the screen is created.
        years.clear();
        for (int i = 1970; i < j; i++) {
            years.add("" + i);
        }
        yearEdit = (EditText) findViewById(R.id.text_year);
        yearEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(DescriptionGJActivity.this, new OptionsPickerView.OnOptionsSelectListener() {//条件选择器初始化
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String tx = years.get(options1);
                        yearEdit.setText(tx + " 年");
                    }
                }).setSubCalSize(20)//确定和取消文字大小
                        .setCancelText(" ")
                        .setSubmitColor(R.color.red)
                        .setTextColorCenter(Color.BLACK) //设置被选中项的颜色
                        .setSelectOptions(years.size())
                        .build();
                pvOptions.setPicker(years);
                pvOptions.show();
            }
        });
        ((GujiaPresenter) getPresenter()).loadClassifyRules(sId);//拿到分类示例图片
    }

    /**
     * The adapter gets the activity handler, so its messages reach handleMessage. Images appear in
     * a three-column vertical staggered grid.
     */
    private void initRecycler() {
        imageRecycler = ((RecyclerView) findViewById(R.id.rv));
        imgAdapter = new ImgUpAdapter(this, getHandler());
        imageRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        imageRecycler.setAdapter(imgAdapter);
    }

    /**
     * The left button closes the screen; the right button is the publish action.
     */
    private void initTitleBar() {
        TitleBarHelper.with(this)
                .setLeftVisible(true)
                .setTitle("物品描述")
                .setRightVisible(true).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightText("发布").setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(DescriptionGJActivity.this, "估价发布");
                // A user who is not logged in is sent to login, and nothing else happens.
                if (!MyApp.isLogined()) {
                    AppUtil.gotoLogin(DescriptionGJActivity.this);
                    return;
                } else {
                    // Checks run in this order; the first empty field shows its toast and stops.
                    // The image check via checkAllUpdated comes last.
                    if (yearEdit.getText().length() == 0) {
                        showToast("请选择年份");
                        return;
                    } else if (materialEdit.getText().length() == 0) {
                        showToast("请输入材质");
                        return;
                    } else if (sizeEdit.getText().length() == 0) {
                        showToast("请输入尺寸");
                        return;
                    } else if (descEdit.getText().length() == 0) {
                        showToast("请输入描述");
                        return;
                    } else if (!imgAdapter.checkAllUpdated()) {
                        showToast("必须上传图片才能发布！");
                        return;
                    }
                    // Publishing does not start here: the confirmation screen answers with result
                    // 333 for request 369, which onActivityResult handles.
                    Intent intent = new Intent(DescriptionGJActivity.this, ShowDialogActivity.class);
                    startActivityForResult(intent, 369);
                }
            }
        });
    }

    /**
     * Results are dispatched on their request and result codes; more than one branch below can
     * match the same result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 7) {
            newRules = (ClassifyRulesHolder) data.getSerializableExtra("new");
            imgAdapter.setItems(newRules.getList_new());
        }

        // Any RESULT_OK result, whatever the request code, replaces newRules from the "new" extra
        // and refreshes the adapter.
        if (resultCode == RESULT_OK) {
            newRules = (ClassifyRulesHolder) data.getSerializableExtra("new");
            imgAdapter.setItems(newRules.getList_new());
        }
        //支付结果反馈
        if (requestCode == 55) {
            if (resultCode == 10086) {
                showPayResult(data.getExtras().getInt("errCode"));
            }
            if (resultCode == 10087) {
                showPayResult(data.getExtras().getInt("errCode"));
            }
        }
        //确认发布：先上传图片，全部上传后提交
        if (requestCode == 369 && resultCode == 333) {
            // ossUploader is null when no token response has arrived yet; the user is asked to
            // retry and a new token is requested.
            if (ossUploader == null) {
                showToast("上传服务未就绪，请稍后重试");
                ((GujiaPresenter) getPresenter()).requestOssToken();
                return;
            }
            // Both lists are cleared so a repeated publish attempt does not append to the previous
            // one.
            this.imageNames.clear();
            this.imageUrls.clear();
            final List<String> imageFileHashes = new ArrayList<>();
            final List<String> imageFilePaths = new ArrayList<>();
            String cacPath = this.getFilesDir().toString();

            List<ClassifyRulesBean> list = imgAdapter.getItems();
            // Only items flagged by isIsupdate are compressed into the app files directory. An
            // item is skipped if compression returns null, the hash is null or MD5 is unavailable.
            // The three lists grow together: with items A (flagged), B (not flagged) and C
            // (flagged), hashes become [hA, hC] and names [A, C].
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isIsupdate()) {
                    String imagePath = BitmapCompressor.compressImage(list.get(i).getCover(), cacPath);
                    if (imagePath != null) {
                        try {
                            // The hash is passed to the uploader as the first argument of upload.
                            String imageHash = Md5.md5(imagePath, true);
                            if (imageHash != null) {
                                imageFileHashes.add(imageHash);
                                imageFilePaths.add(imagePath);
                                this.imageNames.add(list.get(i).getName());
                            }
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            for (int i = 0; i < imageFileHashes.size(); i++) {
                // Positions are 1-based (i + 1); the success callback stores each URL at position
                // - 1.
                ossUploader.upload(imageFileHashes.get(i), imageFilePaths.get(i), i + 1);
            }
            // A one-element array lets the anonymous listener change the counter; the URL array is
            // sized to the number of queued uploads.
            final String[] uploadedUrls = new String[imageFileHashes.size()];
            final int[] uploadedCount = {0};
            ossUploader.setOnUploadListener(new OssUploader.OssUploadListener() {
                @Override
                public void onUploadSuccess(PutObjectResult result, String path, int position) {
                    // The URL is the configured host, then "/Evaluations/", the reported path and
                    // ".jpg".
                    String imageUrl = AppConfig.host("https://cdn.appraisal.example") + "/Evaluations/" + path + ".jpg";
                    // URLs are stored by their 1-based upload position, so they keep queue order.
                    synchronized (uploadedUrls) {
                        uploadedUrls[position - 1] = imageUrl;
                        uploadedCount[0]++;
                        // Only the success that completes every queued upload schedules the
                        // submission.
                        if (uploadedCount[0] == uploadedUrls.length) {
                            for (String u : uploadedUrls) {
                                imageUrls.add(u);
                            }
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitEvaluation();
                                }
                            }, 500L);
                        }
                    }
                }

                @Override
                public void onUploadSuccess(PutObjectResult result, String path, boolean success) {

                }

                @Override
                public void onUploadFailure(String path) {
                    hideLoading();
                    showToast("图片上传失败，请重试");
                }
            });

        }


        // Request 54 is the finish dialog opened by onEvaluationSuccess; result 543 closes this
        // screen as well.
        if (requestCode == 54 && resultCode == 543) {
            finish();
        }
    }

    //支付结果弹窗
    public void showPayResult(int errCode) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog, null);
        dialog.setContentView(view);
        finishView = view.findViewById(R.id.cview_finfish);
        resultText = (TextView) view.findViewById(R.id.text_result);
        closeButton = view.findViewById(R.id.text_sphjm);
        resultLayout = (LinearLayout) view.findViewById(R.id.lin_result);
        fhbLayout = (LinearLayout) view.findViewById(R.id.lin_yesfhb);
        nameText = view.findViewById(R.id.text_name);
        summaryView = view.findViewById(R.id.text_summary);
        cancelPayView = view.findViewById(R.id.text_payquxiao);
        confirmView = view.findViewById(R.id.text_fb);

        if (errCode == 0) {
            ((GujiaPresenter) getPresenter()).queryPayFinish();
        } else {
            resultText.setText("支付失败！");
            dialog.show();
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        //Dialog宽度铺满屏幕
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window win = dialog.getWindow();
        lp.copyFrom(win.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        // The dialog cannot be cancelled, so back does not close it; only closeButton or the
        // buttons set in showPayFinish dismiss it.
        dialog.setCancelable(false);
    }

    /**
     * Runs its work on the UI thread and relies on the dialog built by showPayResult. If
     * pay.isState() is false, nothing is shown. An obj state of 1 shows the promotion layout with
     * a share option; any other state shows plain success text.
     */
    public void showPayFinish(final PayFinishBean pay) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payFinishData = pay;
                if (pay.isState()) {
                    if (pay.getObj().getState() == 1) {
                        resultLayout.setVisibility(View.GONE);
                        fhbLayout.setVisibility(View.VISIBLE);
                        nameText.setText(pay.getObj().getName());
                        summaryView.setText(pay.getObj().getSummary());
                        cancelPayView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        confirmView.setText(pay.getObj().getButtonTitle());
                        confirmView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The dialog is dismissed before the share popup opens, so the two
                                // are never on screen together.
                                showPayShareMenu();
                            }
                        });
                        dialog.show();
                    } else {
                        resultLayout.setVisibility(View.VISIBLE);
                        fhbLayout.setVisibility(View.GONE);
                        resultText.setText("支付成功！");
                        dialog.show();
                    }
                }
            }
        });

    }

    /**
     * The window is dimmed to alpha 0.7 while the popup is up, and the dismiss listener restores
     * 1.0. The background drawable lets outside touches close the popup.
     */
    private void showPayShareMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_payback_fx, null);
        payPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        payPopup.setContentView(view);
        payPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        payPopup.setOutsideTouchable(true);
        payPopup.setBackgroundDrawable(new BitmapDrawable());
        wxMomentsContainer = (LinearLayout) view.findViewById(R.id.lin_wxpyq);
        wxFriendsContainer = (LinearLayout) view.findViewById(R.id.lin_wxpy);
        wxMomentsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both share targets send the same fields; getUrl() is used both as the title link
                // and as the page URL.
                shareToPlatform(WechatMoments.NAME, payFinishData.getObj().getWxTitle(), payFinishData.getObj().getUrl(), payFinishData.getObj().getWxSummary(), payFinishData.getObj().getUrl(), payFinishData.getObj().getIcon());
            }
        });
        wxFriendsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToPlatform(Wechat.NAME, payFinishData.getObj().getWxTitle(), payFinishData.getObj().getUrl(), payFinishData.getObj().getWxSummary(), payFinishData.getObj().getUrl(), payFinishData.getObj().getIcon());

            }
        });
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        payPopup.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shares a web-page card through the named ShareSDK platform. Success and failure are reported
     * by toast, and cancelling is silent.
     */
    private void shareToPlatform(String platform, String title, String url, String summary, String httpUrl, String icon) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setText(summary);
        sp.setUrl(httpUrl);
        sp.setImageUrl(icon);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform pf = ShareSDK.getPlatform(platform);
        pf.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showToast("分享成功！");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showToast("分享失败！");
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        pf.share(sp);
    }

    /**
     * Only request 0, for adding images, is checked: the first denied permission shows a toast and
     * stops the loop. Other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0://0代表添加图片
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        showToast("权限不足，不能添加图片");
                        return;
                    }
                }
        }
    }

    /**
     * Static list of year strings, shared by all instances and rebuilt in initViews.
     */
    private static final ArrayList<String> years = new ArrayList<>();

    /**
     * Two ids toggle the selected state of the price views, and the icon opens a help page chosen
     * by the "PublishType" extra.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.recoveryPriceContainer://切换回收估价状态
                recoveryPriceView.setSelected(!recoveryPriceView.isSelected());
                break;
            case R.id.marketPriceContainer://切换市场估价状态
                marketPriceView.setSelected(!marketPriceView.isSelected());
                break;
            case R.id.icon://打开说明页面
                Intent intent = new Intent(this, DiscoveryBrowserActivity.class);
                String type = getIntent().getStringExtra("PublishType");
                String url = null;
                // "Evaluation" and "Recovery" select their pages; any other value passes a null
                // "url" extra.
                if ("Evaluation".equals(type)) {
                    url = AppConfig.host("http://src.appraisal.example") + "/src.sp/resource/gjliucheng.html";
                }
                if ("Recovery".equals(type)) {
                    url = AppConfig.host("http://src.appraisal.example") + "/src.sp/resource/hsliucheng.html";
                }
                intent.putExtra("url", url);
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs only when at least one image URL exists. The publish time is local time formatted as
     * "yyyy-MM-dd HH:mm:ss". The other fields are the raw texts of the edit boxes, sent together
     * with fixed boolean flags.
     */
    public void submitEvaluation() {
        if (this.imageUrls.size() > 0) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            publishTime = formatter.format(curDate);
            ((GujiaPresenter) getPresenter()).publishEvaluation(sId, yearEdit.getText().toString(),
                    false, true, materialEdit.getText().toString(),
                    sizeEdit.getText().toString(), descEdit.getText().toString(),
                    MyApp.get_id(), imageUrls, imageNames, true, cDate, publishTime);
        }
    }

    /**
     * Posted to the handler so the work runs on its thread. Tracking fires before the result state
     * is checked. On success, evaluationPrice decides the next screen; on failure, the server
     * message is shown.
     */
    public void onEvaluationSuccess(final ComResultObjBean<Evaluations> result) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventTracker.track("发布成功_回收_Android", "", DescriptionGJActivity.this, true);
                MobclickAgent.onEvent(DescriptionGJActivity.this, "evaluationSuccess");
                hideLoading();
                if (result.isState()) {
                    if (evaluationPrice == 0) {
                        Intent finishIntent = new Intent(DescriptionGJActivity.this, FinshDialogActivity.class);
                        startActivityForResult(finishIntent, 54);
                    } else {
                        Intent resultIntent = new Intent(DescriptionGJActivity.this, PublishGujiaResultActivity.class);
                        resultIntent.putExtra("eid", result.getObj().get_id());
                        resultIntent.putExtra("orderNO", result.getObj().getOrderNo());
                        resultIntent.putExtra("needMarketValue", result.getObj().isNeedMarketValue());
                        resultIntent.putExtra("needRecoveryValue", result.getObj().isNeedRecoveryValue());
                        resultIntent.putExtra("isMycome", false);
                        // The result screen gets the evaluation id, order number and the two value
                        // flags, and this screen closes right after starting it.
                        startActivityForResult(resultIntent, 55);
                        finish();
                    }
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }


    //分类示例图片加载结果
    public void onClassifyRulesLoaded(final ComResultObjBean<ClassifyRulesResultBean> result) {
        hideLoading();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    newRules = new ClassifyRulesHolder();
                    oldRules = new ClassifyRulesOldHolder();
                    if (result.getObj().getEvaluationRules().size() > 0) {
                        newRules.setList_new(result.getObj().getEvaluationRules());
                        oldRules.setList_old(result.getObj().getEvaluationRules());
                        imageCount = result.getObj().getEvaluationRules().size();
                        imgAdapter.setItems(result.getObj().getEvaluationRules());
                    } else {
                        newRules.setList_new(result.getObj().getAppraisalRules());
                        oldRules.setList_old(result.getObj().getAppraisalRules());
                        imageCount = result.getObj().getAppraisalRules().size();
                        imgAdapter.setItems(result.getObj().getAppraisalRules());
                    }
                }
            }
        });
    }

    /**
     * Either button only dismisses the dialog.
     */
    public void showClassifyError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(DescriptionGJActivity.this)
                        .setTitle("提示")
                        .setMessage("分类示例图获取失败，是否重试？")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    /**
     * Lets callers on other threads hide the loading indicator on the UI thread.
     */
    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });

    }

    //OSS上传凭证初始化
    public void onOssInit(final OSSINITBean ossInit) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                        try {
                            String accessKeyId = ossInit.getObj().getAccessKeyId();
                            String accessKeySecret = ossInit.getObj().getAccessKeySecret();
                            String securityToken = ossInit.getObj().getSecurityToken();
                            String expiration = ossInit.getObj().getExpiration();
                            OSSFederationToken token = new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
                            return token;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                };
                // The client and the uploader are rebuilt on every token response, replacing
                // earlier instances. The uploader also gets the activity handler.
                ossClient = new OSSClient(DescriptionGJActivity.this.getApplicationContext(), "https://oss-cn-hangzhou.aliyuncs.com", credentialProvider);
                ossUploader = new OssUploader(ossClient, "zds-app", DescriptionGJActivity.this, getHandler());

            }
        });
    }
}
