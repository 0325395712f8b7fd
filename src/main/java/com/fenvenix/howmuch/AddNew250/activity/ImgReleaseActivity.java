/*
 * Runs the photo-upload and publish step of an appraisal request, then hands off to payment and,
 * after payment, an optional WeChat share. initView takes the category either from intent extras
 * or, when "iscgx" is 1, from the draft stored under "cgx". It then asks ImgUpPresenter for an OSS
 * token and the category's photo rules. The presenter answers through onOssTokenReceived,
 * onClassifyRulesLoaded, onPublishResult, updatePayResult and showRetryDialog. The grid adapter
 * posts message 1 (open camera for a slot) and 2 (delete a photo) to handleMessage. The shared
 * flags pub and hasPublished, and the rulesHolder and cachedBean holders, tie these paths
 * together.
 */
package com.fenvenix.howmuch.AddNew250.activity;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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

import com.umeng.analytics.MobclickAgent;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvenix.howmuch.AddNew.bean.ClassifyRulesHolder;
import com.fenvenix.howmuch.AddNew.bean.ImgInfoBean;
import com.fenvenix.howmuch.AddNew250.adapter.ImgUpReleaseAdapter;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.OSSINITBean;
import com.fenvenix.howmuch.Bean.Common.PublishObjBean;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesBean;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesResultBean;
import com.fenvenix.howmuch.Bean.Home.PayFinishBean;
import com.fenvenix.howmuch.Common.util.ActivityRegistry;
import com.fenvenix.howmuch.Common.util.Md5;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.BitmapCompressor;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.OssUploader;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.PrefsWriter;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.model.CouponModel;
import com.fenvenix.howmuch.Pro.Common.presenter.ImgUpPresenter;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryBrowserActivity;
import com.fenvenix.howmuch.Pro.KeFu.KeFuManager;
import com.fenvenix.howmuch.Pro.KeFu.view.IsHxLoginActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MyPublishNewActivity;
import com.fenvenix.howmuch.config.AppConfig;
import com.fenvenix.howmuch.config.AppConstants;
import com.fenvenix.howmuch.update.camera.activity.CameraImgActivity;
import com.fenvenix.howmuch.update.choicemoney.SubmitMoneyActivity;

import java.io.IOException;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImgReleaseActivity extends MvpAcitivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Grid of photo slots, one per rule, built in initRecyclerView.
     */
    public RecyclerView recyclerView;
    /**
     * Holds the current rule list. It is given the activity's handler, so slot taps and deletions
     * arrive in handleMessage as what 1 and 2.
     */
    private ImgUpReleaseAdapter adapter;
    private int spareFlag = 0;
    private int spareCounter = 0;
    private TextView tv_next;
    /**
     * Stays null until onOssTokenReceived runs. The next button refuses to publish while it is
     * null.
     */
    private OssUploader mOssUploader;
    /**
     * CDN URLs of uploaded photos, appended in rule order once every upload has succeeded. This
     * list is passed to publish.
     */
    private ArrayList<String> listoss = new ArrayList<>();
    /**
     * Rule list restored from the draft in mode 1. onClassifyRulesLoaded shows it instead of the
     * server's list.
     */
    private List<ClassifyRulesBean> savedNew;
    /**
     * Current slot list plus category fields. It is null until the rules load, so the back checks
     * treat the screen as having no photos until then.
     */
    private ClassifyRulesHolder rulesHolder;
    /**
     * The successful publish response, set in onPublishResult. onResume reads its id and cover.
     */
    private ComResultObjBean<PublishObjBean> publishResult;
    private OSS oss;
    /**
     * 1 while uploads and publish are running. handleMessage ignores slot taps and deletes then.
     * The next button sets it, and resetPublishState and onPublishResult clear it.
     */
    private int pub = 0;
    /**
     * Rule names of the photos that compressed and hashed, kept in the same order as the hashes,
     * so index i names the URL at listoss index i.
     */
    private ArrayList<String> photoNames = new ArrayList<>();
    /**
     * Taken from the intent or the draft, and forwarded unchanged to publish together with qd.
     */
    private String dateStart;
    private String qd;
    private String class_ename;
    private LinkedHashMap<String, String> map = new LinkedHashMap<>();
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };
    /**
     * Category id. It is -1 when the intent has no "sid". It is used for loadRules, for publish
     * and in the payment extras.
     */
    private int sid;
    /**
     * Pay-result dialog. showPayResultDialog replaces it on each call.
     */
    private Dialog dialog;
    public AlertDialog exitDialog;
    /**
     * Sent to the payment screen as the "isMall" extra.
     */
    private boolean isMall;
    private PopupWindow popupWindow;
    private TextView text_pp;
    private TextView text_pl;
    /**
     * Category icon in the header, loaded from img with Glide.
     */
    private ImageView img_titiocn;
    private TextView text_sphjm;
    /**
     * The views from here to text_fb belong to the pay-result dialog. showPayResultDialog binds
     * them, and updatePayResult fills them.
     */
    private View cview;
    private TextView text_result;
    private LinearLayout layout_result;
    private LinearLayout layout_payYes;
    private TextView text_name;
    private TextView text_summary;
    private TextView text_qxth;
    private TextView text_fb;
    private LinearLayout lin_wxpy;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so the presenter is an ImgUpPresenter. Every presenter call
        // in this class casts back to that type.
        return newPresenter();
    }

    /**
     * Builds the presenter with this activity as its view and a new CouponModel.
     */
    protected ImgUpPresenter newPresenter() {
        return new ImgUpPresenter(this, new CouponModel());

    }

    /**
     * Customer-service strings taken from the first and second items of the image-info response.
     * The first is a comma-separated pair of ids.
     */
    private String customerServiceIds, customerServiceIdsAlt;
    private LinearLayout kefuLayout;
    private ImageView gifImg, kefuImg;

    /**
     * Order matters: loadImgInfo starts early because it is asynchronous, showLoading comes before
     * the presenter requests, and onClassifyRulesLoaded hides the loading view. The login redirect
     * does not stop the rest of the setup.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        ActivityRegistry.getInstance().addActivity(this);
        kefuLayout = findViewById(R.id.lin_kf);
        gifImg = findViewById(R.id.img_gif);
        kefuImg = findViewById(R.id.img_kf);
        img_titiocn = findViewById(R.id.img_titiocn);
        text_pl = findViewById(R.id.text_pl);
        text_pp = findViewById(R.id.text_pp);
        loadImgInfo();
        findViewById(R.id.tit_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PrefsUtil.getDefaultEditor(this).putBoolean("wxback", false).commit();
        // Starts the login screen but keeps setting up. The next button checks the login again
        // before publishing.
        if (!MyApp.isLogined()) {
            AppUtil.gotoLogin(this);
        }

        initTitleBar();
        showLoading();
        initRecyclerView();
        ((ImgUpPresenter) getPresenter()).loadOssToken();
        // The default is -1. Only 1 selects draft mode; any other value reads the category from
        // intent extras.
        fromCache = getIntent().getIntExtra("iscgx", -1);
        if (fromCache == 1) {
            // If no draft is stored, the NullPointerException is caught and the screen closes.
            try {
                cachedBean = (ClassifyRulesHolder) PrefsWriter.get(this).getAsObject("cgx");
                class_name = cachedBean.getClass_name();
                name = cachedBean.getName();
                class_ename = cachedBean.getEname();
                dateStart = cachedBean.getcDateS();
                qd = cachedBean.getQd();
                edit_des = cachedBean.getEdit_des();
                sid = cachedBean.getSid();
                img = cachedBean.getUrl();
                savedNew = cachedBean.getList_new();
            } catch (NullPointerException e) {
                e.printStackTrace();
                finish();
                return;
            }
        } else {
            // Fresh start: every category field comes from the extras, and savedNew stays null.
            dateStart = getIntent().getStringExtra("cDateS");
            qd = getIntent().getStringExtra("qd");
            class_name = getIntent().getStringExtra("class_name");
            name = getIntent().getStringExtra("name");
            edit_des = getIntent().getStringExtra("edit_des");
            sid = getIntent().getIntExtra("sid", -1);
            img = getIntent().getStringExtra("img");
            class_ename = getIntent().getStringExtra("class_ename");
        }
        // Header labels. The brand line joins class_name and class_ename with a slash, for example
        // "X/Y".
        text_pl.setText("品类：" + name);
        text_pp.setText("品牌：" + class_name + "/" + class_ename);
        Glide.with(this).load(img).into(img_titiocn);

        ((ImgUpPresenter) getPresenter()).loadRules(sid);
        MobclickAgent.onEvent(this, "图片上传");
        EventTracker.track("图片上传_Android", "", this, true);
        requestStoragePermission();
        Glide.with(this)
                .load(AppConstants.KEFU_GIF)
                .into(new GlideDrawableImageViewTarget(gifImg));
        Glide.with(this)
                .load(AppConstants.KEFU_IMG)
                .into(new GlideDrawableImageViewTarget(kefuImg));
        // Opens customer-service chat. Both id strings must already have arrived from loadImgInfo;
        // otherwise hxID stays null and the tap does nothing. For a first string "a,b", hxID is
        // "a" and kfID is "b".
        kefuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("客服_图片上传_Android", "", ImgReleaseActivity.this, true);
                KeFuManager.init(ImgReleaseActivity.this);
                String hxID = null;
                String kfID = null;
                if (customerServiceIds != null && customerServiceIdsAlt != null) {
                    String[] kfIds = customerServiceIds.split(",");
                    hxID = kfIds[0];
                    kfID = kfIds[1];
                }
                if (hxID == null) {
                    return;
                }
                KeFuManager.getInstance().setHxId(hxID);
                // Clears the stored kfID before the chat screen opens. The id for this chat goes
                // in the intent instead.
                PrefsWriter.get(ImgReleaseActivity.this).put("kfID", "");
                Intent intent = new Intent();
                intent.putExtra("img_selected", 0);
                intent.putExtra("message_to", 2);
                intent.putExtra("ordernumber", "0");
                intent.putExtra("hxID", hxID);
                intent.putExtra("kfID", kfID);
                intent.setClass(ImgReleaseActivity.this, IsHxLoginActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing false ends the tracking event that initView started with true.
        EventTracker.track("图片上传_Android", "", this, false);
    }

    /**
     * Checks only read access, but when it is missing it asks for read, write and camera together.
     * Request code 1 matches the check in onRequestPermissionsResult. Below Android M nothing is
     * requested.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkSelfPerm = checkSelfPermission(permission.READ_EXTERNAL_STORAGE);
            if (checkSelfPerm != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE, permission.CAMERA}, 1);
            }
        }

    }

    /**
     * Four columns, laid out vertically in a staggered grid.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        adapter = new ImgUpReleaseAdapter(this, getHandler());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 提示是否返回
     */
    private void showExitDialog() {
        // Confirm clears the "cgx" draft by storing null and then finishes. Cancel only dismisses.
        // Touches outside the dialog do not close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.isok_back, null);
        view.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                if (exitDialog != null && exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
                EventTracker.track("发布鉴定_返回确认_Android", "", ImgReleaseActivity.this, true);
                PrefsWriter.get(ImgReleaseActivity.this).put("cgx", (Serializable) null);
                finish();
            }
        });
        view.findViewById(R.id.text_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("发布鉴定_返回取消_Android", "", ImgReleaseActivity.this, true);
                if (exitDialog != null && exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
            }
        });
        builder.setView(view);
        exitDialog = builder.create();
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Scans every slot. A single slot holding a photo is enough to ask before leaving;
        // otherwise the screen finishes at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int panDuan = 0;
            // rulesHolder is null until the rules have loaded, so back before then finishes without
            // asking.
            if (rulesHolder != null) {
                for (int i = 0; i < rulesHolder.getList_new().size(); i++) {
                    if (rulesHolder.getList_new().get(i).getTakephoto() != null) {
                        panDuan = 1;
                    }
                }
            }
            if (panDuan != 0) {
                showExitDialog();
            } else {
                finish();
            }
        }
        // Back is consumed in both branches. Other keys fall through to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.text_title)).setText("发布鉴定");
        // Same photo check as the back key, so the title arrow and the hardware back behave alike.
        findViewById(R.id.tit_backimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int panDuan = 0;
                if (rulesHolder != null) {
                    for (int i = 0; i < rulesHolder.getList_new().size(); i++) {
                        if (rulesHolder.getList_new().get(i).getTakephoto() != null) {
                            panDuan = 1;
                        }
                    }
                }
                if (panDuan != 0) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
        });

        tv_next = (TextView) findViewById(R.id.text_next);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Publishing runs in order. Check login, required slots and uploader. Lock the
                // button. Compress each slot that has a photo into internal storage. Hash the
                // compressed file to name the upload. Upload. Publish once every upload succeeds.
                if (MyApp.isLogined()) {
                    if (!adapter.isAllRequiredFilled()) {
                        showToast("请上传必选图片才能发布！");
                        return;
                    }
                    if (mOssUploader == null) {
                        showToast("请稍后再试");
                        return;
                    }
                    if (adapter.isAllRequiredFilled()) {
                        pub = 1;
                        tv_next.setEnabled(false);
                        tv_next.setClickable(false);
                        showLoading();
                        tv_next.setText("请等待，正在发布！");
                        // Internal files directory, used as the destination for compressed images.
                        String file = getFilesDir().toString();
                        List<String> photoHashes = new ArrayList<>();
                        List<String> photoPaths = new ArrayList<>();
                        int uploadCount = 0;
                        // Cleared so that a retry after a failed upload does not keep the names or
                        // URLs from the earlier attempt.
                        photoNames.clear();
                        listoss.clear();
                        for (int i = 0; i < adapter.getRules().size(); i++) {
                            if (adapter.getRules().get(i).getTakephoto() != null) {
                                // A slot whose compression returns null is skipped, so it adds no
                                // hash, path or name.
                                String compressedPath = BitmapCompressor.compressImage(adapter.getRules().get(i).getTakephoto(), file);
                                if (compressedPath != null) {
                                    try {
                                        // The hash, path and name are added only when hashing
                                        // succeeds, which keeps the three lists aligned.
                                        // uploadCount counts these entries.
                                        photoHashes.add(Md5.md5(compressedPath, true));
                                        photoPaths.add(compressedPath);
                                        photoNames.add(adapter.getRules().get(i).getName());
                                        uploadCount += 1;
                                    } catch (NoSuchAlgorithmException e) {
                                        e.printStackTrace();
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Only the final upload is flagged true. With 3 photos, indices 0 and 1
                        // pass false and index 2 passes true. submitPublish is scheduled once
                        // every upload has reported success.
                        final List<String> pending = new ArrayList<>(photoHashes);
                        for (int i = 0; i < uploadCount; i++) {
                            if (i == uploadCount - 1) {
                                // Only the last upload is guarded against a NullPointerException,
                                // and it is skipped when its hash or path is null.
                                try {
                                    if (photoHashes.get(i) != null && photoPaths.get(i) != null) {
                                        mOssUploader.upload(photoHashes.get(i), photoPaths.get(i), true);
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                mOssUploader.upload(photoHashes.get(i), photoPaths.get(i), false);
                            }
                        }
                        // The listener is shared by every upload started above. It counts
                        // successes against pending and aborts the publish state on any failure.
                        mOssUploader.setOnUploadListener(new OssUploader.OssUploadListener() {
                            @Override
                            public void onUploadSuccess(PutObjectResult putObjectResult, String name, int status) {

                            }

                            @Override
                            public void onUploadSuccess(PutObjectResult putObjectResult, String name, boolean isLast) {
                                // The lock lets pending be shrunk and tested as one step. With
                                // three hashes, the third success empties the list, sets done, and
                                // triggers URL building once.
                                boolean done;
                                synchronized (pending) {
                                    pending.remove(name);
                                    done = pending.isEmpty();
                                }
                                if (done) {
                                    // URLs come from the local hashes in photoHashes order, not
                                    // from the upload results, so listoss lines up with
                                    // photoNames.
                                    for (String hash : photoHashes) {
                                        String cdnUrl = AppConfig.host("https://cdn.appraisal.example") + "/Appraisal/" + hash + ".jpg";
                                        listoss.add(cdnUrl);
                                    }
                                    // submitPublish runs 500 ms after the last success, through
                                    // the activity handler.
                                    getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            submitPublish();
                                        }
                                    }, 500);
                                }
                            }

                            @Override
                            public void onUploadFailure(String name) {
                                // Re-enables the button and clears pub so the user can retry.
                                // Uploads still in flight can still report later.
                                resetPublishState();
                                showToast("图片上传失败，请重试");
                            }
                        });
                    } else {
                        showToast("请选择图片");
                    }
                } else {
                    AppUtil.gotoLogin(ImgReleaseActivity.this);
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 7) {
                // In draft mode, cachedBean is replaced too, so later deletes (message 2) work on
                // the list the camera screen returned.
                if (fromCache == 1) {
                    cachedBean = (ClassifyRulesHolder) data.getSerializableExtra("new");
                }
                rulesHolder = (ClassifyRulesHolder) data.getSerializableExtra("new");
                // The camera screen returns the whole holder under "new". Its list replaces both
                // rulesHolder and the adapter's rules.
                adapter.setRules(rulesHolder.getList_new());
            }
        }
        if (requestCode == 55) {
            // Code 10000 also matches the later block. The result is set with errCode 0,
            // MyPublishNewActivity is started, and the activity finishes.
            if (resultCode == 10000) {
                Intent intent = new Intent();
                intent.putExtra("errCode", 0);
                setResult(10000, intent);
                finish();
            }
            // Codes 10086 and 10087 read errCode from the extras. showPayResultDialog then either
            // asks the server for the result (0) or shows a failure.
            if (resultCode == 10086) {
                Bundle extras = data.getExtras();
                int errCode = extras.getInt("errCode");
                showPayResultDialog(errCode);
            }
            if (resultCode == 10087) {
                Bundle extras = data.getExtras();
                int errCode = extras.getInt("errCode");
                showPayResultDialog(errCode);
            }


            // Code 10088 just closes this screen.
            if (resultCode == 10088) {
                finish();

            }
            if (resultCode == 10000) {
                startActivity(new Intent(this, MyPublishNewActivity.class));
                finish();
            }
        }
    }

    /**
     * Set after a successful publish. From then on every onResume reopens the payment screen,
     * using publishResult, which is set at the same moment.
     */
    private boolean hasPublished = false;

    /**
     * The dialog's views are stored in fields here, and updatePayResult fills them later, so this
     * must run first. errCode 0 asks the server for the payment state. Any other value shows the
     * failure text and finishes the activity once the dialog is dismissed; until then onResume
     * must not reopen the payment screen over it.
     */
    public void showPayResultDialog(int errCode) {
        // A fresh dialog is built on every call. The dialog view fields are rebound to this
        // instance, so updatePayResult fills the latest dialog.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View layout = inflater.inflate(R.layout.view_dialog, null);
        dialog.setContentView(layout);
        cview = layout.findViewById(R.id.cview_finfish);
        text_result = (TextView) layout.findViewById(R.id.text_result);
        text_sphjm = (TextView) layout.findViewById(R.id.text_sphjm);
        layout_result = (LinearLayout) layout.findViewById(R.id.lin_result);
        layout_payYes = (LinearLayout) layout.findViewById(R.id.lin_yesfhb);
        text_name = (TextView) layout.findViewById(R.id.text_name);
        text_summary = (TextView) layout.findViewById(R.id.text_summary);
        text_qxth = (TextView) layout.findViewById(R.id.text_payquxiao);
        text_fb = (TextView) layout.findViewById(R.id.text_fb);
        // Nothing is shown here. The presenter's answer reaches updatePayResult, which decides the
        // layout and shows the dialog.
        if (errCode == 0) {
            ((ImgUpPresenter) getPresenter()).loadPayFinish();
        } else {
            text_result.setText("支付失败！");
            // Clearing hasPublished stops onResume from reopening the payment screen behind the
            // failure dialog.
            hasPublished = false;
            if (dialog != null) {
                dialog.show();
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    finish();
                }
            });
        }
        // This button only dismisses. On the failure path the dismiss listener then finishes the
        // activity.
        text_sphjm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Copies the window's current attributes and changes only the size: full width, height
        // fitting the content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setAttributes(layoutParams);
        // Not cancelable, so back cannot close it. Only its buttons dismiss it.
        dialog.setCancelable(false);
    }

    /**
     * Last pay-result response. The share buttons read the title, summary, URL and icon from it.
     */
    private PayFinishBean payResult;

    /**
     * Runs on the UI thread. showPayResultDialog must have run first. When the response state is
     * false nothing is shown. Object state 1 shows the share offer with the server's name, summary
     * and button title. Any other state shows the plain success text.
     */
    public void updatePayResult(PayFinishBean result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payResult = result;
                if (result.isState()) {
                    if (result.getObj().getState() == 1) {
                        layout_result.setVisibility(View.GONE);
                        layout_payYes.setVisibility(View.VISIBLE);
                        text_name.setText(result.getObj().getName());
                        text_summary.setText(result.getObj().getSummary());
                        text_qxth.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        text_fb.setText(result.getObj().getButtonTitle());
                        // Dismissing first and then opening the share popup keeps the popup from
                        // appearing under the dialog.
                        text_fb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                showSharePopup();
                            }
                        });
                        dialog.show();
                    } else {
                        layout_result.setVisibility(View.VISIBLE);
                        layout_payYes.setVisibility(View.GONE);
                        text_result.setText("支付成功！");
                        dialog.show();
                    }
                }
            }
        });

    }

    private LinearLayout layout_wxpyq;

    /**
     * Two buttons share to WeChat Moments or to a WeChat chat, using payResult. While the popup is
     * shown the activity window is dimmed to alpha 0.7, and its dismiss listener restores 1.
     */
    private void showSharePopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_payback_fx, null);
        // The last argument makes the popup focusable. Together with setOutsideTouchable, a touch
        // outside dismisses it.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(view);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        layout_wxpyq = view.findViewById(R.id.lin_wxpyq);
        lin_wxpy = view.findViewById(R.id.lin_wxpy);
        layout_wxpyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToPlatform(WechatMoments.NAME, payResult.getObj().getWxTitle(), payResult.getObj().getUrl(), payResult.getObj().getWxSummary(), payResult.getObj().getUrl(),
                        payResult.getObj().getIcon());
            }
        });
        lin_wxpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToPlatform(Wechat.NAME, payResult.getObj().getWxTitle(), payResult.getObj().getUrl(), payResult.getObj().getWxSummary(),
                        payResult.getObj().getUrl(), payResult.getObj().getIcon());
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

            }
        });
        // Anchored to the bottom of the container view, with no offset.
        popupWindow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shares as a webpage card. The callers pass the same URL as titleUrl and url, and imgUrl is
     * used as the image URL.
     */
    private void shareToPlatform(String name, String title, String titleUrl, String text, String url, String imgUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl);
        sp.setText(text);
        sp.setUrl(url);
        sp.setImageUrl(imgUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // The platform is looked up by name. Complete and error each show a toast; cancel is
        // silent.
        Platform wechat = ShareSDK.getPlatform(name);
        wechat.setPlatformActionListener(new PlatformActionListener() {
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
        wechat.share(sp);
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 comes from requestStoragePermission. One denied entry is enough to show a single
        // toast and stop. A grant triggers nothing further.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    showToast("权限不足，不能添加图片");
                    return;
                }
            }
        }

    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {

    }

    @Override
    public void onClick(View v) {
        // Only the view with id icon is handled. It opens the in-app browser on a page under the
        // configured host.
        if (v.getId() == R.id.icon) {
            Intent intent = new Intent(this, DiscoveryBrowserActivity.class);
            intent.putExtra("url", AppConfig.host("http://src.appraisal.example") + "/src.sp/resource/jdliucheng.html");
            startActivity(intent);
        }
    }

    /**
     * Runs on the UI thread. The timestamp is formatted as "yyyy-MM-dd HH:mm:ss" and kept in
     * publicDate. The title joins name and class_name with a hyphen, for example "X-Y". listoss
     * and photoNames go in matching order.
     */
    public void submitPublish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());
                publicDate = formatter.format(curDate);
                ((ImgUpPresenter) getPresenter()).publish(1, name + "-" + class_name, sid, null, listoss, photoNames, edit_des, MyApp.get_id(), qd, dateStart,
                        publicDate);

            }
        });

    }

    /**
     * Category fields, filled from the intent or from the draft in initView.
     */
    private String class_name, name, img;
    private String edit_des;
    /**
     * The draft holder in mode 1. The camera result replaces it, and case 2 edits it in place.
     */
    ClassifyRulesHolder cachedBean;
    /**
     * Read from "iscgx". 1 means the screen resumed a draft.
     */
    private int fromCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_imgup;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // hasPublished stays true after a successful publish, so each resume clears the draft
        // again and reopens the payment screen. It passes a subset of onPublishResult's extras
        // under request 55.
        if (hasPublished) {
            PrefsWriter.get(this).put("cgx", (Serializable) null);
            Intent intent = new Intent(this, SubmitMoneyActivity.class);
            intent.putExtra("referID", String.valueOf(publishResult.getObj().get_id()));
            intent.putExtra("shouldPay", true);
            intent.putExtra("isMall", isMall);
            intent.putExtra("isMycome", false);
            intent.putExtra("cover", publishResult.getObj().getCover());
            intent.putExtra("aId", publishResult.getObj().get_id());
            intent.putExtra("tjname", "发布鉴定");
            startActivityForResult(intent, 55);
        }
    }


    /**
     * Runs on the UI thread, so upload callbacks and presenter errors can call it. It clears pub,
     * hides loading and restores the next button and its label.
     */
    public void resetPublishState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pub = 0;
                hideLoading();
                tv_next.setEnabled(true);
                tv_next.setClickable(true);
                tv_next.setText("立即发布");
            }
        });

    }

    /**
     * On success the draft is cleared and the payment screen opens with request 55. pub is reset
     * in both cases, and on failure the next button is re-enabled.
     */
    public void onPublishResult(final ComResultObjBean<PublishObjBean> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                EventTracker.track("鉴定发布完成_Android", "", ImgReleaseActivity.this, true);
                // On success, hasPublished and publishResult are set together, because onResume
                // reads both.
                if (result.isState()) {
                    publishResult = result;
                    hasPublished = true;
                    PrefsWriter.get(ImgReleaseActivity.this).put("cgx", (Serializable) null);
                    Intent intent = new Intent(ImgReleaseActivity.this, SubmitMoneyActivity.class);
                    intent.putExtra("referID", String.valueOf(result.getObj().get_id()));
                    intent.putExtra("shouldPay", true);
                    intent.putExtra("isMall", isMall);
                    intent.putExtra("isMycome", false);
                    intent.putExtra("cover", result.getObj().getCover());
                    intent.putExtra("aId", result.getObj().get_id());
                    // Besides the ids, the payment screen gets the category id, icon and names.
                    intent.putExtra("clsid", sid);
                    intent.putExtra("tjname", "发布鉴定");
                    intent.putExtra("classIcon", img);
                    intent.putExtra("classEN", class_ename);
                    intent.putExtra("className", result.getObj().getClassName());
                    intent.putExtra("secondName", class_name);
                    startActivityForResult(intent, 55);
                } else {
                    ImgReleaseActivity.this.showToast(result.getMsg());
                    resetPublishState();
                }

                // Reached in both branches, after the intent is started or the failure is handled.
                pub = 0;


            }
        });

    }

    /**
     * In mode 1 the restored savedNew list replaces the server's rules.
     * Otherwise one extra "补充图片" slot with number 1 is appended to the server
     * list.
     */
    public void onClassifyRulesLoaded(ComResultObjBean<ClassifyRulesResultBean> result) {
        // Runs on the UI thread. Loading is hidden even when the state is false; in that case
        // rulesHolder stays null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (result.isState()) {
                    //获取鉴定要求
                    List<ClassifyRulesBean> list = result.getObj().getAppraisalRules();

                    // A new holder is made on every load. Its list is either the draft list or the
                    // server list.
                    rulesHolder = new ClassifyRulesHolder();
                    if (fromCache == 1) {
                        rulesHolder.setList_new(savedNew);
                        adapter.setRules(savedNew);
                    } else {
                        rulesHolder.setList_new(list);
                        ClassifyRulesBean bean = new ClassifyRulesBean();
                        bean.setIsonther(true);
                        bean.setIsaddplus(true);
                        bean.setName("补充图片");
                        bean.setDes("补充图片");
                        bean.setNumber(1);
                        // The extra slot is added to the same list object given to rulesHolder, so
                        // the holder sees it too.
                        list.add(bean);
                        adapter.setRules(list);
                    }
                    // Stored as the size of the server's rule list, whichever list is shown.
                    appraisalCount = result.getObj().getAppraisalRules().size();
                }
            }
        });
    }

    /**
     * Runs on the UI thread. The negative button carries the confirm label and calls loadRules
     * again with the same sid. The positive button only dismisses.
     */
    public void showRetryDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 显示对话框让用户选择重试或取消
                new AlertDialog.Builder(ImgReleaseActivity.this)
                        .setTitle("提示")
                        .setMessage("分类示例图获取失败，是否重试？")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // 重新获取分类规则
                                ((ImgUpPresenter) getPresenter()).loadRules(sid);
                            }
                        })
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Set by submitPublish just before publish is called.
     */
    private String publicDate;
    private   int appraisalCount = 0;

    /**
     * Both cases are ignored while publishing. rulesHolder must be non-null, which it is once
     * onClassifyRulesLoaded has succeeded.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int position;
        switch (msg.what) {
            case 1: {
                if (pub == 1) {
                    return;
                }
                // The current grid list and category fields are copied into rulesHolder and sent as
                // "new" to the camera screen. onActivityResult receives the holder back under
                // request 7.
                List<ClassifyRulesBean> nowList = (List<ClassifyRulesBean>) msg.obj;
                // pos is the tapped slot index. The camera screen receives it as "position",
                // together with isflag 1.
                int pos = msg.getData().getInt("pos");
                Intent cameraIntent = new Intent(this, CameraImgActivity.class);
                // Category fields are copied in here because the camera screen returns this whole
                // holder, and onActivityResult replaces rulesHolder with it.
                rulesHolder.setList_new(nowList);
                rulesHolder.setClass_name(class_name);
                rulesHolder.setName(name);
                rulesHolder.setEname(class_ename);
                rulesHolder.setUrl(img);
                rulesHolder.setSid(sid);
                rulesHolder.setcDateS(dateStart);
                rulesHolder.setEdit_des(edit_des);

                cameraIntent.putExtra("isflag", 1);
                cameraIntent.putExtra("position", pos);
                cameraIntent.putExtra("new", rulesHolder);
                startActivityForResult(cameraIntent, 7);
                break;
            }
            // When delete returns 1, the holder's number drops by one. On reaching 2 a fresh
            // "补充图片" slot is appended, so number 3 becomes 2 and adds the slot. Mode 1 works on
            // cachedBean and then points rulesHolder at it.
            case 2: {
                if (pub == 1) {
                    return;
                }
                if (fromCache == 1) {
                    // Draft mode deletes from cachedBean's list. It ignores msg.obj, which the
                    // other branch uses as the list.
                    position = msg.getData().getInt("pos");
                    int removed = adapter.delete(position, cachedBean.getList_new());
                    if (removed == 1) {
                        cachedBean.setNumber(cachedBean.getNumber() - 1);
                        if (cachedBean.getNumber() == 2) {
                            ClassifyRulesBean bean = new ClassifyRulesBean();
                            bean.setIsonther(true);
                            bean.setIsaddplus(true);
                            bean.setName("补充图片");
                            bean.setDes("补充图片");
                            cachedBean.getList_new().add(bean);
                            adapter.setRules(cachedBean.getList_new());
                        }
                    }
                    // From here on, rulesHolder and cachedBean are the same object, so the next
                    // camera tap edits the draft holder.
                    rulesHolder = cachedBean;
                } else {
                    // The adapter's list from msg.obj becomes the holder's list before the delete,
                    // so the delete and the saved draft agree.
                    rulesHolder.setList_new((List<ClassifyRulesBean>) msg.obj);
                    position = msg.getData().getInt("pos");
                    int removed = adapter.delete(position, rulesHolder.getList_new());
                    if (removed == 1) {
                        rulesHolder.setNumber(rulesHolder.getNumber() - 1);
                        if (rulesHolder.getNumber() == 2) {
                            ClassifyRulesBean bean = new ClassifyRulesBean();
                            bean.setIsonther(true);
                            bean.setIsaddplus(true);
                            bean.setName("补充图片");
                            bean.setDes("补充图片");
                            rulesHolder.getList_new().add(bean);
                            adapter.setRules(rulesHolder.getList_new());
                        }
                    }
                }

                // Both branches end by saving rulesHolder as the "cgx" draft, so a later start in mode 1
                // restores the edited list.
                PrefsWriter.get(this).put("cgx", rulesHolder);
                EventTracker.track("图片上传_删除图片_Android", "", this, true);
                break;
            }
        }
    }


    /**
     * Runs on the UI thread once the presenter has the token. Until mOssUploader exists, the next
     * button asks the user to try later.
     */
    public void onOssTokenReceived(final OSSINITBean result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK calls this provider whenever it needs credentials. It rebuilds the token
                // from the same server result each time, and returns null if reading the fields
                // throws.
                OSSFederationCredentialProvider ossCredentialProvider = new OSSFederationCredentialProvider() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                        try {
                            String accessKeyId = result.getObj().getAccessKeyId();
                            String accessKeySecret = result.getObj().getAccessKeySecret();
                            String securityToken = result.getObj().getSecurityToken();
                            String expiration = result.getObj().getExpiration();
                            return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                };
                // Fixed endpoint and bucket. The uploader receives the activity handler along with
                // the client.
                oss = new OSSClient(getApplicationContext(), "http://oss-cn-hangzhou.aliyuncs.com", ossCredentialProvider);
                String bucketName = "app-bucket";
                mOssUploader = new OssUploader(oss, bucketName, ImgReleaseActivity.this, getHandler());
            }
        });

    }


    /**
     * Asynchronous OkHttp GET. The response is parsed into an ImgInfoBean, but the only values
     * kept are the two customer-service strings. A network failure is ignored, and a JSON error is
     * only printed.
     */
    private void loadImgInfo() {
        ApiClient.enqueue(new Request.Builder().url(UrlBuilder.create().append(AppConstants.IMG_INFO).build()), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The callback runs on OkHttp's thread. On a non-success response the body is
                // closed without being read.
                if (response.isSuccessful()) {
                    try {
                        ImgInfoBean imgInfoBean = new ImgInfoBean();
                        List<ImgInfoBean.Items> itemsList = new ArrayList<>();
                        JSONObject json = new JSONObject(response.body().string());
                        boolean state = json.getBoolean("state");
                        JSONArray items = json.getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject itemsJsonObject = items.getJSONObject(i);
                            ImgInfoBean.Items item = new ImgInfoBean.Items();
                            item.setOrginPrice(itemsJsonObject.getInt("orginPrice"));
                            // The price is read as an integer and widened to double.
                            item.setPrice((double) itemsJsonObject.getInt("price"));
                            item.setChargeType(itemsJsonObject.getString("chargeType"));

                            JSONArray serviceItems = itemsJsonObject.getJSONArray("serviceItems");
                            List<ImgInfoBean.Items.ServiceItem> listServieItem = new ArrayList<>();
                            for (int j = 0; j < serviceItems.length(); j++) {
                                ImgInfoBean.Items.ServiceItem serviceItem = new ImgInfoBean.Items.ServiceItem();
                                JSONObject serviceItemJson = serviceItems.getJSONObject(j);
                                serviceItem.setIcon(serviceItemJson.getString("icon"));
                                serviceItem.setSort(serviceItemJson.getInt("sort"));
                                serviceItem.setText(serviceItemJson.getString("text"));
                                listServieItem.add(serviceItem);
                            }
                            item.setServiceItems(listServieItem);
                            ImgInfoBean.Items.ServiceCfg serviceCfg = new ImgInfoBean.Items.ServiceCfg();

                            serviceCfg.setCustomerService(itemsJsonObject.getJSONObject("serviceCFG").getString("customerService"));
                            serviceCfg.setPayConfirmlImg(itemsJsonObject.getJSONObject("serviceCFG").getString("payConfirmlImg"));
                            serviceCfg.setPayListUnSel(itemsJsonObject.getJSONObject("serviceCFG").getString("payListUnSel"));
                            serviceCfg.setPayListSel(itemsJsonObject.getJSONObject("serviceCFG").getString("payListSel"));
                            item.setServiceCFG(serviceCfg);
                            itemsList.add(item);
                        }
                        String msg = json.getString("msg");

                        imgInfoBean.setState(state);
                        imgInfoBean.setItems(itemsList);
                        imgInfoBean.setMsg(msg);
                        // The first item's string supplies the chat ids. The second is only tested
                        // for null in the chat click.
                        customerServiceIds = imgInfoBean.getItems().get(0).getServiceCFG().getCustomerService();
                        customerServiceIdsAlt = imgInfoBean.getItems().get(1).getServiceCFG().getCustomerService();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    response.close();
                }
            }


        });

    }

}
