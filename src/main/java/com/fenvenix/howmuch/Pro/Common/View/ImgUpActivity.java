/*
 * Drives the photo-upload step of an appraisal request. The presenter supplies photo rules for
 * each slot, the adapter shows them and sends handler messages that open the camera or delete a
 * slot, and the camera result refreshes the adapter. Pressing the next button compresses each
 * taken photo, hashes it and uploads it through the OSS uploader, which exists only once the
 * presenter delivers a token. After every upload reports success, the collected URLs and rule
 * names are published. A successful publish opens the expert choice screen under request code 55,
 * whose result codes lead to finishing or to a pay-result dialog that can open a share popup.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvenix.howmuch.AddNew.activity.CameraJDActivity;
import com.fenvenix.howmuch.AddNew.adpter.ImgUpAdapter;
import com.fenvenix.howmuch.AddNew.bean.ImgInfoBean;
import com.fenvenix.howmuch.AddNew.bean.ClassifyRulesHolder;
import com.fenvenix.howmuch.AddNew.bean.ClassifyRulesOldHolder;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.OSSINITBean;
import com.fenvenix.howmuch.Bean.Common.PublishObjBean;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesBean;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesResultBean;
import com.fenvenix.howmuch.Bean.Home.PayFinishBean;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.Md5;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.BitmapCompressor;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.OssUploader;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.PrefsWriter;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.model.CouponModel;
import com.fenvenix.howmuch.Pro.Common.presenter.ImgUpPresenter;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryBrowserActivity;
import com.fenvenix.howmuch.Pro.KeFu.KeFuManager;
import com.fenvenix.howmuch.Pro.KeFu.view.IsHxLoginActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConfig;
import com.fenvenix.howmuch.config.AppConstants;
import com.fenvenix.howmuch.update.choiceexpert.ChoiceExpertNewActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as click listener for the tip text and as the adapter's item and child
 * listeners, but only the view onClick acts, and only for R.id.icon.
 */
public class ImgUpActivity extends MvpAcitivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Holds the ClassifyRulesBean slots: checkAllUpdated gates publishing and getItems feeds the
     * upload loop.
     */
    private ImgUpAdapter imgAdapter;
    public RecyclerView recyclerView;
    private TextView tipText;
    private int retryPosition = 0;
    /**
     * newRules is replaced from handler messages and camera results; oldRules keeps the list from
     * onRulesLoaded and is used in handleMessage to choose between delete and removeItem.
     */
    private ClassifyRulesHolder newRules;
    private ClassifyRulesOldHolder oldRules;
    private TextView nextButton;
    private OSS ossClient;
    private OssUploader ossUploader;
    /**
     * Number of upload successes in the current publish attempt; reset on each press and compared
     * with the number of images to decide when to publish.
     */
    private int count = 0;
    /**
     * Rule set id from the intent, -1 when the extra is absent; passed to loadRules and publish.
     */
    private int sid;
    /**
     * Kept parallel to uploadedNames: entry i is the URL of the image whose rule name is entry i
     * of uploadedNames, and stays null until that upload succeeds.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<>();
    private ArrayList<String> uploadedNames = new ArrayList<>();
    private String editDes;
    private String channel;
    private boolean isMall;
    private LinkedHashMap<String, String> extraParams = new LinkedHashMap<>();
    /**
     * Created anew by each showPayResult call; showPayFinish and the click listeners work on
     * whichever dialog was built last.
     */
    private Dialog resultDialog;
    private View finishView;
    private LinearLayout resultLayout;
    private TextView resultText;
    private TextView sphjmText;
    private LinearLayout yesFhbLayout;
    private TextView nameText;
    private TextView summaryText;
    private TextView cancelText;
    private TextView shareText;
    private LinearLayout wechatMomentsLayout;
    private LinearLayout wechatLayout;
    /**
     * Given to the tip span, so tapping the guide title runs no action of its own.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private String className;
    /**
     * Written on OkHttp's callback thread in loadImgInfo from the first two info items. Both stay
     * null until that response is parsed, and a customer-service tap does nothing until then.
     */
    private String kefuFirstId;
    private String kefuSecondId;
    private String itemName;
    /**
     * Set by showPayFinish and read by the share buttons, so showShareMenu relies on showPayFinish
     * having run first.
     */
    private PayFinishBean payFinishBean;
    private PopupWindow sharePopup;

    /**
     * Delegates to newPresenter, which is why getPresenter can be cast to ImgUpPresenter
     * throughout.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Pairs ImgUpPresenter with a CouponModel; being protected, a subclass can supply another
     * presenter.
     */
    protected ImgUpPresenter newPresenter() {
        return new ImgUpPresenter(this, new CouponModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_imgup;
    }

    /**
     * Sets up the views, then starts three independent loads: image info over OkHttp, the OSS
     * token, and the photo rules for sid. The next button and the recycler are built before the
     * token and rule requests are made, because onOssTokenLoaded creates the uploader the button
     * checks and onRulesLoaded fills imgAdapter.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        kefuLayout = (LinearLayout) findViewById(R.id.lin_kf);
        gifImage = (ImageView) findViewById(R.id.img_gif);
        kefuImage = (ImageView) findViewById(R.id.img_kf);
        loadImgInfo();
        findViewById(R.id.tit_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Resets the stored wxback flag to false each time this screen is built.
        PrefsUtil.getDefaultEditor(this).putBoolean("wxback", false).commit();
        // A user who is not logged in is sent to login, but this screen keeps initialising; the
        // next button checks login again before publishing.
        if (!MyApp.isLogined()) {
            AppUtil.gotoLogin(this);
        }

        setupNextButton();

        initRecycler();

        ((ImgUpPresenter) getPresenter()).loadOssToken();

        // cDateS, qd, name, class_name and edit_des are read here only to be forwarded unchanged
        // to publish.
        startDate = getIntent().getStringExtra("cDateS");

        channel = getIntent().getStringExtra("qd");
        className = getIntent().getStringExtra("class_name");
        itemName = getIntent().getStringExtra("name");
        editDes = getIntent().getStringExtra("edit_des");
        sid = getIntent().getIntExtra("sid", -1);
        ((ImgUpPresenter) getPresenter()).loadRules(sid);
        tipText = (TextView) findViewById(R.id.tishi);
        tipText.setOnClickListener(this);
        // LinkMovementMethod is what lets the clickable span receive taps.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString tips = new SpannableString("拍摄前请仔细阅读《鉴估图片拍摄指南》，所有有刻印或品牌图案的部位请上传细节图片;");
        // The span runs from character 8 up to 18, the ten characters of the bracketed guide title
        // including both brackets, and ClickSpan colours them red.
        tips.setSpan(new ClickSpan(emptyClickListener), 8, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(tips);
        tipText.setMovementMethod(LinkMovementMethod.getInstance());

        MobclickAgent.onEvent(this, "图片上传");
        EventTracker.track("图片上传_Android", "", this, true);
        // Asks with request code 1, which onRequestPermissionsResult handles.
        requestStoragePermission();

        // GlideDrawableImageViewTarget lets an animated GIF drawable play in the view.
        Glide.with(this).load(AppConstants.KEFU_GIF_URL).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(gifImage));
        Glide.with(this).load(AppConstants.KEFU_ICON_URL).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(kefuImage));
        kefuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.track("客服_上传图片_Android", "", ImgUpActivity.this, true);
                KeFuManager.init(ImgUpActivity.this);
                String hxID = null, kfID = null;
                // kefuFirstId is split on commas: the first part becomes hxID and the second kfID,
                // so a value "a,b" gives hxID a and kfID b. kefuSecondId is only checked for null
                // here.
                if (kefuFirstId != null && kefuSecondId != null) {
                    String ids[] = kefuFirstId.split(",");
                    hxID = ids[0];
                    kfID = ids[1];
                }
                // Without the ids from loadImgInfo, the tap ends here without opening chat.
                if (hxID == null) return;
                KeFuManager.getInstance().setKefuId(hxID);
                // Clears the stored kfID before the chat screen starts; the ids go to the next
                // screen in the intent extras.
                PrefsWriter.getInstance(ImgUpActivity.this).putString("kfID", "");

                Intent intent = new Intent();
                intent.putExtra("img_selected", 0);
                intent.putExtra("message_to", 2);
                intent.putExtra("ordernumber", "0");
                intent.putExtra("hxID", hxID);
                intent.putExtra("kfID", kfID);
                intent.setClass(ImgUpActivity.this, IsHxLoginActivity.class);
                ImgUpActivity.this.startActivity(intent);
            }
        });
    }

    private LinearLayout kefuLayout;
    private ImageView gifImage;
    private ImageView kefuImage;

    /**
     * Sends the same event name as initView, with the flag false rather than true, closing the
     * pair opened there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventTracker.track("图片上传_Android", "", this, false);
    }

    /**
     * Prompts only on API 23 and above, and only when read access is missing. It then asks for
     * read, write and camera together, so a user who already granted read is not asked for camera
     * here.
     */
    @RequiresApi(api = 23)
    void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int permission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        ImgUpActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        1
                );
            }
        }
    }

    /**
     * The adapter receives the activity's handler; handleMessage treats what values 1 and 2 as
     * open-camera and delete requests for a slot.
     */
    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        imgAdapter = new ImgUpAdapter(this, getHandler());
        // Three columns, scrolling vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(imgAdapter);
    }

    /**
     * The publish flow needs a login and every required slot to be filled. Loading stays visible
     * from here until publishImages runs or an upload fails.
     */
    private void setupNextButton() {
        nextButton = (TextView) findViewById(R.id.text_gonext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ImgUpActivity.this, "点击发布按钮");
                EventTracker.track("鉴定发布完成_Android", "", ImgUpActivity.this, true);
                if (MyApp.isLogined()) {
                    if (!imgAdapter.checkAllUpdated()) {
                        showToast("必须上传图片才能发布！");
                    } else {
                        if (imgAdapter.checkAllUpdated()) {
                            // The uploader exists only after onOssTokenLoaded has run, so a press
                            // before the token arrives stops here with a toast.
                            if (ossUploader == null) {
                                showToast("图片上传服务初始化中，请稍后再试");
                                return;
                            }
                            // Loading shown here is hidden in publishImages, or when an upload fails.
                            showLoading();
                            // Clearing both lists and the counter lets a retry after a failed
                            // upload start from an empty state.
                            uploadedNames.clear();
                            uploadedUrls.clear();
                            count = 0;

                            List<String> hashes = new ArrayList<>();
                            final List<String> paths = new ArrayList<>();

                            String dir = ImgUpActivity.this.getFilesDir().toString();

                            // For each slot with a photo, the photo is copied into the app's
                            // files directory. The rule name, path and hash are kept only when
                            // both the path and the hash are non-null.
                            List<ClassifyRulesBean> inList = imgAdapter.getItems();
                            for (int i = 0; i < inList.size(); i++) {
                                ClassifyRulesBean rule = inList.get(i);
                                if (rule.getTakephoto() != null) {
                                    // Only slots with a taken photo are visited, so paths follows
                                    // adapter order minus skipped slots: with slots 1 and 3
                                    // filled, paths holds two entries and their upload indexes
                                    // become 1 and 2.
                                    String fixPath = BitmapCompressor.compressImage(rule.getTakephoto(), dir);
                                    if (fixPath != null) {
                                        try {
                                            String hash = Md5.md5(fixPath, true);
                                            if (hash != null) {
                                                hashes.add(hash);
                                                paths.add(fixPath);
                                                // The name is added in the same step as path and
                                                // hash, so the three lists keep equal length and
                                                // matching positions.
                                                uploadedNames.add(rule.getName());
                                            }
                                        } catch (NoSuchAlgorithmException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // Pre-filling with nulls gives uploadedUrls the same size as paths, so
                            // set(index - 1) in the success callback writes into an existing slot
                            // instead of throwing IndexOutOfBoundsException.
                            uploadedUrls.addAll(Collections.nCopies(paths.size(), (String) null));

                            for (int i = 0; i < hashes.size(); i++) {
                                try {
                                    // The index passed is 1-based, so each URL is stored at
                                    // index - 1. With 3 images the indexes are 1, 2 and 3, and
                                    // publishing starts once all 3 have arrived.
                                    ossUploader.upload(hashes.get(i), paths.get(i), i + 1);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }

                            ossUploader.setOnUploadListener(new OssUploader.OssUploadListener() {
                                @Override
                                public void onUploadSuccess(PutObjectResult result, String name, boolean isSuccess) {

                                }

                                @Override
                                public void onUploadSuccess(PutObjectResult result, String name, int index) {
                                    // The URL is built from the host returned by AppConfig.host,
                                    // the Appraisal folder, the name reported by the uploader and
                                    // a .jpg suffix; nothing is read from the PutObjectResult.
                                    String url = AppConfig.host("https://cdn.sample-host.example") + "/Appraisal/" + name + ".jpg";
                                    // URLs are stored at the position of their image, so they
                                    // line up with uploadedNames whatever order they arrive in.
                                    uploadedUrls.set(index - 1, url);
                                    count++;
                                    // publish once every image has been uploaded
                                    if (count == paths.size()) {
                                        // Publishing is posted on the activity handler with a 500
                                        // ms delay rather than run directly inside the upload
                                        // callback.
                                        getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                publishImages();
                                            }
                                        }, 500);
                                    }
                                }

                                @Override
                                public void onUploadFailure(String name) {
                                    // A failure hides the loading indicator, but nothing here
                                    // cancels the other uploads of the same attempt; count is
                                    // reset only by the next press.
                                    hideLoading();
                                    showToast("图片上传失败，请重试");
                                }
                            });

                        } else {
                            showToast("请选择图片");
                        }
                    }
                } else {
                    AppUtil.gotoLogin(ImgUpActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 7) {
            // The camera screen returns the full updated rule list under new, which replaces
            // newRules and the adapter contents.
            newRules = (ClassifyRulesHolder) data.getSerializableExtra("new");
            imgAdapter.setItems(newRules.getList_new());
        }
        if (requestCode == 55) {
            if (resultCode == 10000) {
                Intent intent = new Intent();
                intent.putExtra("errCode", 0);
                // Passes result code 10000 on to the screen that opened this one, with errCode 0.
                setResult(10000, intent);
                finish();
            }
            if (resultCode == 10086) {
                int errCode = data.getExtras().getInt("errCode");
                showPayResult(errCode);
            }
            if (resultCode == 10087) {
                int errCode = data.getExtras().getInt("errCode");
                showPayResult(errCode);
            }

            if (resultCode == 10088) {
                finish();
            }
        }
    }

    /**
     * Builds the result dialog and binds the views that showPayFinish fills later, so this must
     * run before showPayFinish. A zero code asks the presenter for pay-finish data, and the dialog
     * is only shown once that data arrives. Any other code shows the failure text and closes this
     * screen once the dialog is dismissed.
     */
    public void showPayResult(int res) {
        resultDialog = new Dialog(ImgUpActivity.this);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View payresult = LayoutInflater.from(ImgUpActivity.this).inflate(R.layout.view_dialog, null);
        resultDialog.setContentView(payresult);
        finishView = payresult.findViewById(R.id.cview_finfish);
        resultText = (TextView) payresult.findViewById(R.id.text_result);
        sphjmText = (TextView) payresult.findViewById(R.id.text_sphjm);
        resultLayout = (LinearLayout) payresult.findViewById(R.id.lin_result);
        yesFhbLayout = (LinearLayout) payresult.findViewById(R.id.lin_yesfhb);
        nameText = (TextView) payresult.findViewById(R.id.text_name);
        summaryText = (TextView) payresult.findViewById(R.id.text_summary);
        cancelText = (TextView) payresult.findViewById(R.id.text_payquxiao);
        shareText = (TextView) payresult.findViewById(R.id.text_fb);

        if (res == 0) {
            ((ImgUpPresenter) getPresenter()).loadPayFinish();
        } else {
            resultText.setText("支付失败！");
            if (resultDialog != null) {
                resultDialog.show();
            }
            // The dismiss listener is attached only in the failure branch, so dismissing a success
            // dialog leaves this screen open.
            resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }

        // This text dismisses the dialog in both branches; in the failure branch that in turn
        // finishes the screen.
        sphjmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });
        // Copies the window's current attributes and changes only the width, to fill the screen,
        // and the height, to wrap content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window win = resultDialog.getWindow();
        lp.copyFrom(win.getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        // Non-cancelable, so the back key and outside taps don't close it; only the dialog's own
        // buttons do.
        resultDialog.setCancelable(false);
    }

    /**
     * Runs on the UI thread and uses the dialog and views bound by the latest showPayResult. When
     * the answer's state is false nothing is shown. When the object's state is 1, the share layout
     * shows name, summary and the button title, and its share button dismisses the dialog before
     * opening the share menu; any other state shows the plain success text.
     */
    public void showPayFinish(PayFinishBean answer) {
        final PayFinishBean finalAnswer = answer;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payFinishBean = finalAnswer;
                if (finalAnswer.isState()) {
                    if (finalAnswer.getObj().getState() == 1) {
                        resultLayout.setVisibility(View.GONE);
                        yesFhbLayout.setVisibility(View.VISIBLE);
                        nameText.setText(finalAnswer.getObj().getName());
                        summaryText.setText(finalAnswer.getObj().getSummary());
                        cancelText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resultDialog.dismiss();
                            }
                        });
                        shareText.setText(finalAnswer.getObj().getButtonTitle());
                        shareText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resultDialog.dismiss();
                                showShareMenu();
                            }
                        });
                        resultDialog.show();
                    } else {
                        resultLayout.setVisibility(View.VISIBLE);
                        yesFhbLayout.setVisibility(View.GONE);
                        resultText.setText("支付成功！");
                        resultDialog.show();
                    }

                }
            }
        });
    }

    /**
     * Builds a focusable full-width popup shown at the bottom of the container view and dims the
     * activity window to alpha 0.7 while it is open; the dismiss listener restores alpha 1. Both
     * share rows send the same title, summary, URL and icon from payFinishBean and differ only in
     * the platform name.
     */
    private void showShareMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_payback_fx, null);
        sharePopup = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        sharePopup.setContentView(view);
        sharePopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        sharePopup.setOutsideTouchable(true);
        // A background drawable is set so that touches outside can dismiss the popup.
        sharePopup.setBackgroundDrawable(new BitmapDrawable());

        wechatMomentsLayout = (LinearLayout) view.findViewById(R.id.lin_wxpyq);
        wechatLayout = (LinearLayout) view.findViewById(R.id.lin_wxpy);

        wechatMomentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPlatform(WechatMoments.NAME, payFinishBean.getObj().getWxTitle(), payFinishBean.getObj().getUrl(),
                        payFinishBean.getObj().getWxSummary(), payFinishBean.getObj().getUrl(), payFinishBean.getObj().getIcon());
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPlatform(Wechat.NAME, payFinishBean.getObj().getWxTitle(), payFinishBean.getObj().getUrl(),
                        payFinishBean.getObj().getWxSummary(), payFinishBean.getObj().getUrl(), payFinishBean.getObj().getIcon());
            }
        });

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.7f;
        getWindow().setAttributes(layoutParams);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
        sharePopup.showAtLocation((View) findViewById(R.id.container),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shares as a web page. The callers here pass the same URL as both the title link and the page
     * URL. Only completion and error show a toast; a cancelled share is silent.
     */
    private void shareToPlatform(String platformType, String title, String url, String description, String uri, String imgUrl) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);
        shareParams.setTitleUrl(url); // 标题的超链接
        shareParams.setText(description);
        shareParams.setUrl(uri);
        shareParams.setImageUrl(imgUrl);
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        Platform sharePlatform = ShareSDK.getPlatform(platformType);
        sharePlatform.setPlatformActionListener(new PlatformActionListener() {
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
        });  // 设置分享事件回调
        sharePlatform.share(shareParams);
    }

    /**
     * For request codes 0 and 1, the first denied permission shows the warning and the loop stops. Other
     * request codes fall through unhandled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
            case 1:
                // An empty results array skips the check and shows no warning.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            showToast("权限不足，不能添加图片");
                            return;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Formatted in publishImages and sent to publish together with startDate.
     */
    private String publishTime;
    private String startDate;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon:
                Intent intent = new Intent(ImgUpActivity.this, DiscoveryBrowserActivity.class);
                intent.putExtra("url", AppConfig.host("http://src.sample-host.example") + "/src.sp/resource/jdliucheng.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs once every upload has succeeded. It hides the upload loading indicator, stamps
     * publishTime as local year-month-day hour:minute:second, and calls publish with the URLs and
     * names in matching order. It then shows loading again until onPublishResult or dismissLoading
     * hides it.
     */
    public void publishImages() {
        ImgUpActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImgUpActivity.this.hideLoading();
                MobclickAgent.onEvent(ImgUpActivity.this, "图片上传-鉴定");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final long time = System.currentTimeMillis();
                Date date = new Date(time);
                // The title argument joins itemName and className with a hyphen; string
                // concatenation turns a missing extra into the text null, so a missing name with
                // class Bag gives null-Bag.
                publishTime = sdf.format(date);
                ((ImgUpPresenter) getPresenter()).publish(1, itemName + "-" + className, sid, null, uploadedUrls, uploadedNames, editDes, MyApp.get_id(), channel, startDate, publishTime);
                showLoading();
            }
        });
    }

    public void dismissLoading() {
        ImgUpActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImgUpActivity.this.hideLoading();
            }
        });
    }

    /**
     * On success, opens the expert choice screen with the new record's id as both referID (as
     * text) and aId, asks for payment, and waits for the result under request code 55 in
     * onActivityResult. On failure only the server message is shown.
     */
    public void onPublishResult(final ComResultObjBean<PublishObjBean> result) {
        ImgUpActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(ImgUpActivity.this, "付款页");
                ImgUpActivity.this.hideLoading();
                if (result.isState()) {
                    // choice expert
                    Intent intent = new Intent(ImgUpActivity.this, ChoiceExpertNewActivity.class);
                    intent.putExtra("referID", String.valueOf(result.getObj().get_id()));
                    intent.putExtra("shouldPay", true);
                    intent.putExtra("isMall", isMall);
                    intent.putExtra("isMycome", false);
                    intent.putExtra("cover", result.getObj().getCover());
                    intent.putExtra("aId", result.getObj().get_id());
                    intent.putExtra("tjname", "发布鉴定");
                    ImgUpActivity.this.startActivityForResult(intent, 55);
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * A successful result gives the returned rule list to newRules, oldRules and the adapter, and
     * records its size in ruleCount. A failed result changes nothing; the only other call that
     * re-requests rules for sid is in showRetryDialog.
     */
    public void onRulesLoaded(final ComResultObjBean<ClassifyRulesResultBean> result) {
        ImgUpActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    newRules = new ClassifyRulesHolder();
                    oldRules = new ClassifyRulesOldHolder();
                    newRules.setList_new(result.getObj().getAppraisalRules());
                    oldRules.setList_old(result.getObj().getAppraisalRules());
                    ruleCount = result.getObj().getAppraisalRules().size();
                    imgAdapter.setItems(result.getObj().getAppraisalRules());
                }
            }
        });
    }

    /**
     * The negative button carries the confirm text and re-requests the rules for sid; the positive
     * button carries the cancel text and only closes the dialog.
     */
    public void showRetryDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(ImgUpActivity.this).
                        setTitle("提示").
                        setMessage("分类示例图获取失败，是否重试？").
                        setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((ImgUpPresenter) getPresenter()).loadRules(sid);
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
     * Size of the last rule list loaded by onRulesLoaded.
     */
    private int ruleCount = 0;

    /**
     * Both cases first store the adapter's current list, passed in msg.obj, in newRules, so the
     * camera screen and the deletion see the slots as they stand now. what 1 opens the camera for
     * the slot at pos with both rule holders, and its result returns under request code 7; what 2
     * deletes the slot at pos.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                List<ClassifyRulesBean> currentRules = (List<ClassifyRulesBean>) msg.obj;
                newRules.setList_new(currentRules);
                int curPos = msg.getData().getInt("pos");
                Intent cameraIntent = new Intent(this, CameraJDActivity.class);
                cameraIntent.putExtra("isflag", 1);
                cameraIntent.putExtra("position", curPos);
                cameraIntent.putExtra("new", newRules);
                cameraIntent.putExtra("old", oldRules);
                startActivityForResult(cameraIntent, 7);
                break;

            case 2:
                List<ClassifyRulesBean> rulesBeforeDelete = (List<ClassifyRulesBean>) msg.obj;
                newRules.setList_new(rulesBeforeDelete);
                int deletePos = msg.getData().getInt("pos");
                // Positions before the last index of the loaded list go through delete with the
                // loaded list; the last loaded position and any later one go through removeItem
                // with the current list. With 5 loaded rules, pos 0 to 3 use delete and pos 4 or
                // more use removeItem.
                if (deletePos < oldRules.getList_old().size() - 1) {
                    imgAdapter.delete(deletePos, oldRules.getList_old());
                } else {
                    imgAdapter.removeItem(deletePos, newRules.getList_new());
                }
                break;
        }
    }

    /**
     * Builds the OSS client and uploader on the UI thread. The credential provider reads the four
     * token fields from this ossInit whenever the SDK asks for a token, so it keeps returning this
     * response's values; any exception while reading them gives null.
     */
    public void onOssTokenLoaded(final OSSINITBean ossInit) {
        ImgUpActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OSSFederationCredentialProvider ossCredentialProvider = new OSSFederationCredentialProvider() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                        try {
                            String accessKeyId = ossInit.getObj().getAccessKeyId();
                            String accessKeySecret = ossInit.getObj().getAccessKeySecret();
                            String securityToken = ossInit.getObj().getSecurityToken();
                            String expiration = ossInit.getObj().getExpiration();
                            return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                };
                ossClient = new OSSClient(getApplicationContext(), "https://oss-cn-hangzhou.aliyuncs.com", ossCredentialProvider);
                // Creating ossUploader here is what lets the next button get past its null check.
                ossUploader = new OssUploader(ossClient, "your-bucket-name", ImgUpActivity.this, getHandler());
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * Fetches service info over OkHttp and parses it by hand into ImgInfoBean. The bean is used
     * only to take the customer-service values of the first two items into kefuFirstId and
     * kefuSecondId, written on OkHttp's callback thread. A network failure is ignored, and a JSON
     * error leaves both ids unchanged.
     */
    private void loadImgInfo() {
        ApiClient.enqueue(new Request.Builder()
                .url(UrlBuilder.create()
                        .append(AppConstants.IMG_INFO_URL)
                        .build()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Each item needs orginPrice, price, chargeType, serviceItems and serviceCFG; any
                // missing key throws JSONException and ends parsing before the ids are set.
                if (response.isSuccessful()) {
                    ImgInfoBean imgInfo = new ImgInfoBean();
                    try {
                        List<ImgInfoBean.Items> items = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        boolean state = jsonObject.getBoolean("state");
                        JSONArray jsonArray = jsonObject.getJSONArray("items");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject itemJson = jsonArray.getJSONObject(j);
                            ImgInfoBean.Items item = new ImgInfoBean.Items();
                            item.setOrginPrice(itemJson.getInt("orginPrice"));
                            item.setPrice(itemJson.getInt("price"));
                            item.setChargeType(itemJson.getString("chargeType"));
                            JSONArray serviceItemArray = itemJson.getJSONArray("serviceItems");
                            List<ImgInfoBean.Items.ServiceItem> serviceItems = new ArrayList<>();
                            for (int k = 0; k < serviceItemArray.length(); k++) {
                                ImgInfoBean.Items.ServiceItem serviceItem = new ImgInfoBean.Items.ServiceItem();
                                JSONObject serviceItemJson = serviceItemArray.getJSONObject(k);
                                serviceItem.setIcon(serviceItemJson.getString("icon"));
                                serviceItem.setSort(serviceItemJson.getInt("sort"));
                                serviceItem.setText(serviceItemJson.getString("text"));
                                serviceItems.add(serviceItem);
                            }
                            item.setServiceItems(serviceItems);
                            ImgInfoBean.Items.ServiceCfg serviceCfg = new ImgInfoBean.Items.ServiceCfg();
                            serviceCfg.setCustomerService(itemJson.getJSONObject("serviceCFG").getString("customerService"));
                            serviceCfg.setPayConfirmlImg(itemJson.getJSONObject("serviceCFG").getString("payConfirmlImg"));
                            serviceCfg.setPayListUnSel(itemJson.getJSONObject("serviceCFG").getString("payListUnSel"));
                            serviceCfg.setPayListSel(itemJson.getJSONObject("serviceCFG").getString("payListSel"));
                            item.setServiceCFG(serviceCfg);
                            items.add(item);
                        }
                        String msg = jsonObject.getString("msg");
                        imgInfo.setState(state);
                        imgInfo.setItems(items);
                        imgInfo.setMsg(msg);

                        kefuFirstId = imgInfo.getItems().get(0).getServiceCFG().getCustomerService();
                        kefuSecondId = imgInfo.getItems().get(1).getServiceCFG().getCustomerService();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Unsuccessful responses only close the body, while the success path reads it
                    // fully with string(), which also closes it.
                    response.body().close();
                }
            }
        });
    }

    /**
     * Forwards span taps to the given listener and paints the span with the red colour resource.
     * updateDrawState sets only the colour and does not call super, so no underline is added.
     */
    class ClickSpan extends ClickableSpan {
        private final View.OnClickListener listener;

        public ClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.red));
        }
    }
}
