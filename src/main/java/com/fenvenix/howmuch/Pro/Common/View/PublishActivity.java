/*
 * Lets a logged-in user submit an item for appraisal with a title, a category, a description and a
 * grid of photos. initViews builds the title bar, the photo grid and the tip text, then asks the
 * presenter for the user's free appraisal count. Choosing a category (request 100) loads that
 * category's photo rules into the grid adapter, and photos must wait until a category is set. The
 * publish button validates the form, uploads the images, then confirms and publishes. The public
 * callbacks post their work through runOnUiThread, so they can be called off the main thread, and
 * they share classifyId, freeTimes and mall with the publish flow.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Bean.Common.PublishObjBean;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesResultBean;
import com.fenvenix.howmuch.Bean.Home.FreeTimeBean;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.KeyboardUtils;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Common.Adapter.GridImgAdapter;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;
import com.fenvenix.howmuch.Pro.Common.presenter.PublishPresenter;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryBrowserActivity;
import com.fenvenix.howmuch.Pro.Discovery.View.MyScoreBrowserActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles three kinds of taps itself: view clicks (the info icon and the category field), taps on
 * the grid's add tile, and taps on an image or its delete button inside a grid cell.
 */
public class PublishActivity extends MvpAcitivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    public RecyclerView imageList;
    /**
     * Compared with the id the category chooser returns, so picking the same category again does
     * not reload its rules; passed to publish and to the rules retry.
     */
    private int classifyId = 0;//分类id0为无分类
    public TextView classifyView;
    public EditText contentEdit;
    public EditText titleEdit;
    public GridImgAdapter imageAdapter;
    /**
     * Stays 0 unless showFreeTimes receives a positive count; onPublishResult treats 0 as having
     * no free appraisals left and offers paid appraisal instead.
     */
    private int freeTimes = 0;
    public TextView hintView;
    /**
     * Only set when the free-time response has a positive count, and forwarded to
     * PublishResultActivity as the isMall extra.
     */
    private boolean mall;
    /**
     * Opens the bundled shooting-guide HTML asset in BrowserActivity; attached to the guide title
     * inside the tip text through LinkClickSpan.
     */
    private View.OnClickListener guideListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(PublishActivity.this, BrowserActivity.class);
            intent.putExtra("title", "图片拍摄指南");
            intent.putExtra("url", "file:///android_asset/zhinan.html");
            startActivity(intent);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createPublishPresenter();
    }

    /**
     * createPresenter delegates here, and every getPresenter() cast to PublishPresenter in this
     * class depends on this returning a PublishPresenter.
     */
    protected PublishPresenter createPublishPresenter() {
        return new PublishPresenter(this, new CommonApi());
    }

    @Override
    protected void initViews() {
        // The login redirect does not return early, so the rest of the screen is still built and
        // the free-time request still runs.
        if (!MyApp.isLogined()) {
            AppUtil.gotoLogin(PublishActivity.this);
        }
        initTitleBar();
        initImageList();

        hintView = (TextView) findViewById(R.id.tv_hint);
        titleEdit = (EditText) findViewById(R.id.et_title);
        contentEdit = (EditText) findViewById(R.id.summary);
        classifyView = (TextView) findViewById(R.id.classify);
        classifyView.setOnClickListener(this);
        TextView tip = (TextView) findViewById(R.id.tishi);
        // LinkMovementMethod is what lets the ClickableSpan in the tip receive taps; without it
        // the guide title would only be coloured text.
        tip.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString ss = new SpannableString("拍摄前请仔细阅读《鉴估图片拍摄指南》，所有有刻印或品牌图案的部位请上传细节图哦\n为保障双方利益，已出具鉴定结果的商品一律不受理删帖服务");
        // Indices 8 to 18 cover the bracketed guide title: the prefix before the opening bracket
        // is 8 characters and the bracketed title is 10, so changing the sentence means
        // recomputing these offsets.
        ss.setSpan(new LinkClickSpan(guideListener), 8, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setText(ss);
        tip.setMovementMethod(LinkMovementMethod.getInstance());
        ((PublishPresenter) getPresenter()).getFreeTime(MyApp.get_id());
    }

    private void initImageList() {
        imageList = (RecyclerView) findViewById(R.id.rv);

        imageAdapter = new GridImgAdapter();
        // Type 3 is the add-photo tile that onItemClick reacts to; the code treats the last
        // adapter position (size - 1) as this tile when it picks request codes.
        imageAdapter.addItem(new GridImgAdapter.ImageItem(3));
        // Three columns per row for the photo grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        //设置 RecyclerView 管理器

        imageList.setLayoutManager(gridLayoutManager);
        imageList.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(this);
        imageAdapter.setOnItemChildClickListener(this);

    }

    private void initTitleBar() {
        ImageView right = TitleBarHelper.create(this).showBackButton(true).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setTitle("鉴定").showRight(true).setRightText("发布").setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, which shows a toast and, for
                // text fields, moves focus to the offending field.
                if (MyApp.isLogined()) {
                    if (isEditEmpty(titleEdit)) {
                        showToast("标题不能为空！");
                        titleEdit.requestFocus();
                    } else if (isTextEmpty(classifyView)) {
                        showToast("用户分类不能为空！");
                        classifyView.requestFocus();
                    } else if (isEditEmpty(contentEdit)) {
                        showToast("内容不能为空！");
                        contentEdit.requestFocus();
                    } else if (contentEdit.getText().toString().length() < 10) {
                        showToast("内容不能少于十个字！");
                        contentEdit.requestFocus();
                    } else if (imageAdapter.getImagePaths().size() == 0) {
                        showToast("必须上传图片才能发布！");
                    } else {
                        // A non-null message from the adapter blocks publishing; it is shown
                        // as-is.
                        String error = imageAdapter.getRequiredImageError();
                        if (error != null) {
                            showToast(error);
                        } else {
                            if (imageAdapter.getImagePaths().size() > 0) {
                                showLoading();
                                // The upload starts 500 ms after the loading indicator is shown,
                                // on the activity's handler, with the adapter's current image
                                // paths.
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((PublishPresenter) getPresenter()).uploadImages(imageAdapter.getImagePaths());
                                    }
                                }, 500);
                            } else {
                                showToast("请选择图片");
                            }
                        }
                    }
                } else {
                    AppUtil.gotoLogin(PublishActivity.this);
                }
            }
        }).build();
        // Clicks on the returned view go to this activity's onClick, which handles R.id.icon and
        // R.id.classify.
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
    }

    /**
     * Shows the remaining free appraisals with the number in red, or, when the count is zero or
     * less, asks the presenter for coupons instead, whose result later arrives in onHandleMessage
     * as message 6.
     */
    public void showFreeTimes(final FreeTimeBean freeTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (freeTime.getTimes() > 0) {
                    freeTimes = freeTime.getTimes();
                    mall = freeTime.isMall();
                    SpannableString ss;
                    // start is the length of the text before the number: 5 for the monthly prefix
                    // and 3 for the mall prefix. For example, with 12 free times the monthly span
                    // is 5 to 7 and covers "12".
                    int start = 5;
                    if (freeTime.isMall()) {
                        start = 3;
                        ss = new SpannableString("您还有" + freeTimes + "次免费鉴定机会");
                    } else {
                        ss = new SpannableString("您本月还有" + freeTimes + "次免费鉴定机会");
                    }
                    ss.setSpan(new TextAppearanceSpan(PublishActivity.this, R.style.style_red), start, start + String.valueOf(freeTimes).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    hintView.setText(ss);
                } else {
                    ((PublishPresenter) getPresenter()).loadConsignmentCoupons(true, MyApp.get_id(), null);
                }

            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Only the add tile (type 3) reacts to a plain item click; taps on photos come through
        // onItemChildClick instead.
        GridImgAdapter.ImageItem item = (GridImgAdapter.ImageItem) baseQuickAdapter.getItem(i);
        switch (item.getType()) {
            case 3://添加图片
                // Nine photos at most: each type-1 item already in the grid lowers the picker's
                // limit, so four existing photos leave room for five more.
                int maxCount = 9;
                for (GridImgAdapter.ImageItem itemData : (List<GridImgAdapter.ImageItem>) baseQuickAdapter.getData()) {
                    if (itemData.getType() == 1) {
                        maxCount--;
                    }
                }
                // The request code is the add tile's position, which onActivityResult uses to tell
                // appending apart from replacing one photo.
                openPhotoPicker(maxCount, imageAdapter.getData().size() - 1);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        switch (view.getId()) {
            case R.id.iv_img://图片点击
                // Replacing a single photo: the picker allows one photo and the request code is
                // that photo's grid position.
                openPhotoPicker(1, i);
                break;
            case R.id.iv_delete://删除图片
                imageAdapter.removeImage(i);
                break;
        }
    }

    private void openPhotoPicker(int maxCount, int requestCode) {
        // If permissions are missing, the request is sent and the picker is not opened; the user
        // has to tap again once they are granted.
        if (checkStoragePermissions()) {
            // A category must be chosen first, since its rules come from loadClassifyRules after
            // the category is picked.
            if (isTextEmpty(classifyView)) {
                showToast("请选择分类");
            } else {
                me.iwf.photopicker.PhotoPicker.builder()
                        .setPhotoCount(maxCount)
                        .setShowCamera(true)
                        .setShowGif(false)
                        .setPreviewEnabled(true)
                        .start(PublishActivity.this, requestCode);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The category chooser answers with result code 100 rather than RESULT_OK, so only photo
        // picker results enter this block.
        if (resultCode == RESULT_OK) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photos != null && photos.size() > 0) {
                // A request code equal to the add tile's current position appends all returned
                // photos; any other code replaces the path at that position with the first photo.
                if (requestCode == imageAdapter.getData().size() - 1) {
                    imageAdapter.addImages(photos);
                } else {
                    imageAdapter.setImagePath(requestCode, photos.get(0));
                }

            }
        }
        // Matches the startActivityForResult call for the category chooser in onClick.
        if (requestCode == 100) {
            if (resultCode == 100) {
                // Defaults to 0, the "no category" value, when the extra is absent.
                int id = data.getIntExtra("_id", 0);
                // Only a different category updates the label, stores the id and reloads the
                // per-category image rules into the adapter.
                if (id != classifyId) {
                    classifyView.setText(data.getStringExtra("name"));
                    classifyId = id;
                    ((PublishPresenter) getPresenter()).loadClassifyRules(id);
                }
            }
        }
    }

    private boolean checkStoragePermissions() {
        // Below API 23 permissions are granted at install time, so the method returns true
        // straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<>();
            if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            if (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.CAMERA");
            }
            if (permissions.size() > 0) {
                String[] strings = new String[permissions.size()];
                for (int i = 0; i < permissions.size(); i++) {
                    strings[i] = permissions.get(i);
                }
                // Request code 0 is the one onRequestPermissionsResult checks.
                requestPermissions(strings, 0);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The first denied permission shows one toast and stops; when everything is granted
        // nothing happens, and the picker is not reopened.
        if (requestCode == 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    showToast("权限不足，不能添加图片");
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon:
                Intent intent = new Intent(this, DiscoveryBrowserActivity.class);
                // The host comes from AppConfig.host, with this address passed as its argument.
                intent.putExtra("url", AppConfig.host("http://src.appraisal.example") + "/src.sp/resource/jdliucheng.html");
                startActivity(intent);
                break;
            case R.id.classify:
                // Hides the soft keyboard before leaving for the category chooser.
                if (KeyboardUtils.isKeyboardShown(this))
                    KeyboardUtils.hideKeyboard(this);
                intent = new Intent(this, ClassifyChooseAdvActivity.class);
                intent.putExtra("typeId", 1);
                intent.putExtra("_id", -2);
                // The chooser's answer comes back in onActivityResult under request code 100.
                startActivityForResult(intent, 100);
                break;
        }
    }

    /**
     * Clears the loading indicator left by the publish button so the user can try again.
     */
    public void onUploadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showToast("图片上传失败，请重试");
            }
        });
    }

    /**
     * Asks the user to confirm before publishing the given paths; the dialog cannot be dismissed
     * by back or by tapping outside. The confirm action sits on the negative button and cancel on
     * the positive one.
     */
    public void showPublishConfirm(final List<String> paths) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                new AlertDialog.Builder(PublishActivity.this).setTitle("友情提示").setMessage("图片鉴估有一定的局限性，结果仅供参考").setNegativeButton("确认发布", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((PublishPresenter) getPresenter()).publish(1, titleEdit.getText().toString(), classifyId, null, paths, contentEdit.getText().toString(), MyApp.get_id());
                        // Loading is shown again after publish is requested, and is cleared in
                        // onPublishResult or dismissLoading.
                        showLoading();
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
            }
        });
    }

    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    /**
     * Records the analytics event before looking at the result, so it is logged for failed
     * publishes too. On success the screen always finishes; on failure it stays open and shows the
     * server message.
     */
    public void onPublishResult(final ComResultObjBean<PublishObjBean> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(PublishActivity.this, "appraisalSuccess");
                hideLoading();
                if (result.isState()) {
                    // With no free appraisals left, the user chooses between paying, which opens
                    // the result screen with shouldPay, and cancelling; both choices close this
                    // screen.
                    if (freeTimes == 0) {
                        new AlertDialog.Builder(PublishActivity.this).setTitle("提示").setMessage("您当月已无免费鉴定机会，是否付费鉴定？").setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(PublishActivity.this, PublishResultActivity.class);
                                // The new record's id is sent as a string under referID.
                                intent.putExtra("referID", String.valueOf(result.getObj().get_id()));
                                intent.putExtra("shouldPay", true);
                                intent.putExtra("isMall", mall);
                                startActivity(intent);
                                dialog.dismiss();
                                finish();
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).setCancelable(false).show();
                    } else {
                        Intent intent = new Intent(PublishActivity.this, PublishResultActivity.class);
                        intent.putExtra("referID", String.valueOf(result.getObj().get_id()));
                        intent.putExtra("isMall", mall);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * Ignored when the state flag is false, which leaves the adapter's existing rules in place.
     */
    public void onClassifyRulesLoaded(final ComResultObjBean<ClassifyRulesResultBean> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    // Hands the adapter both the evaluation and appraisal rule lists, with mode 1.
                    imageAdapter.setRules(result.getObj().getEvaluationRules(), result.getObj().getAppraisalRules(), 1);
                }
            }
        });
    }

    /**
     * Retrying reloads the rules for the current classifyId, so a category chosen in the meantime
     * is the one fetched.
     */
    public void showClassifyRetryDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(PublishActivity.this).setTitle("提示").setMessage("分类示例图获取失败，是否重试？").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((PublishPresenter) getPresenter()).loadClassifyRules(classifyId);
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

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            // Message 6 carries the coupon lookup from showFreeTimes as a parcelable under
            // couponsDetails.
            case 6:
                ChoseCouponBean bean = msg.getData().getParcelable("couponsDetails");
                msg.getData().getBoolean("isRefresh");
                if (bean.isState()) {
                    if (bean.getObj() != null) {
                        // The count comes from getItems even though the null check is on getObj.
                        int size = bean.getItems().size();
                        SpannableString ss = new SpannableString("您还有" + size + "张优惠券");
                        // The span runs from after the three-character prefix to before the
                        // four-character suffix; for 12 coupons the text has 9 characters and the
                        // span 3 to 5 covers "12".
                        ss.setSpan(new TextAppearanceSpan(this, R.style.style_red), 3, ss.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hintView.setText(ss);
                    } else {
                        SpannableString ss = new SpannableString("可去商城兑换优惠券");
                        // Characters 2 to 4 are the word for "mall", highlighted in red; tapping
                        // the hint opens the shop page.
                        ss.setSpan(new TextAppearanceSpan(this, R.style.style_red), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hintView.setText(ss);
                        hintView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(PublishActivity.this, MyScoreBrowserActivity.class);
                                intent.putExtra("url", AppConfig.host("http://sp.appraisal.example") + "/apshop/index.html");
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    // A failed coupon lookup shows the same mall prompt and link as an empty
                    // result.
                    SpannableString ss = new SpannableString("可去商城兑换优惠券");
                    ss.setSpan(new TextAppearanceSpan(this, R.style.style_red), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    hintView.setText(ss);
                    hintView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PublishActivity.this, MyScoreBrowserActivity.class);
                            intent.putExtra("url", AppConfig.host("http://sp.appraisal.example") + "/apshop/index.html");
                            startActivity(intent);
                        }
                    });
                }
                break;
        }
    }


    /**
     * Makes part of a text clickable by forwarding the tap to a View.OnClickListener, so the same
     * listener can serve a span or a button.
     */
    class LinkClickSpan extends ClickableSpan {

        private final View.OnClickListener listener;

        public LinkClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Does not call super, so the link is drawn in red without the default underline and
            // link colour.
            ds.setColor(getResources().getColor(R.color.red));
        }
    }
}
