/*
 * This screen collects an item for a valuation or recovery request: a category, purchase year,
 * material, size, summary, which price types are wanted, and up to nine photos. The category comes
 * from intent extras or from the category picker. Either way it sets classId and asks the
 * presenter for that category's rules, and showClassifyRules passes those rules into the image
 * grid adapter. The title bar's next-step action validates the form, shows loading, and then
 * uploads the image paths. submitPublish sends the form with the uploaded names. The public show
 * methods move their work onto the UI thread before touching views or the loading indicator.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.Evaluations;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesResultBean;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Common.Adapter.GridImgAdapter;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;
import com.fenvenix.howmuch.Pro.Common.presenter.PublishGujiaPresenter;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryBrowserActivity;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/**
 * Handles clicks on its own views and on grid items and their children. Photo-picker request codes
 * are grid positions, while the category picker uses request code 100.
 */
public class PublishGujiaActivity
        extends MvpAcitivity
        implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener {

    /**
     * Set up by setupRecyclerView; each instance has its own.
     */
    public GridImgAdapter imgAdapter;

    public RecyclerView recyclerView;

    public TextView classifyView;

    public EditText materialEdit;

    public EditText sizeEdit;

    public EditText timeEdit;

    public EditText summaryEdit;

    /**
     * Together with marketPriceView, its selected state records which price valuations are
     * requested. A container click toggles it, and at least one must be selected before
     * submitting.
     */
    public View recoveryPriceView;

    public View marketPriceView;

    public TextView tipView;

    /**
     * Stays 0 until a category is chosen. It is read by loadClassifyRules, the retry dialog and
     * submitPublish, and compared with a newly picked id to avoid reloading the same category's
     * rules.
     */
    private int classId = 0;

    @Override
    protected PublishGujiaPresenter createPresenter() {
        return new PublishGujiaPresenter(this, new CommonApi());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publishgujia;
    }

    @Override
    protected void initViews() {

        // This only starts the login flow; the rest of the setup still runs, and the next-step
        // handler checks login again before submitting.
        if (!MyApp.isLogined()) {
            AppUtil.gotoLogin(this);
        }

        setupTopBar();

        setupRecyclerView();

        classifyView = (TextView) findViewById(R.id.classify);
        materialEdit = (EditText) findViewById(R.id.caizhi);
        sizeEdit = (EditText) findViewById(R.id.size);
        timeEdit = (EditText) findViewById(R.id.time);
        summaryEdit = (EditText) findViewById(R.id.summary);
        tipView = (TextView) findViewById(R.id.tishi);

        recoveryPriceView = findViewById(R.id.recoveryPrice);
        marketPriceView = findViewById(R.id.marketPrice);
        // Market price starts selected, so the form begins with a valid price choice and the
        // category picker is opened with typeId 2 until recovery is selected.
        marketPriceView.setSelected(true);

        findViewById(R.id.marketPriceContainer).setOnClickListener(this);
        findViewById(R.id.recoveryPriceContainer).setOnClickListener(this);

        classifyView.setOnClickListener(this);

        // A category is preselected only when both extras are present; for example, clsId 5
        // without clsName leaves the category empty and classId at 0.
        int id = getIntent().getIntExtra("clsId", -1);
        String name = getIntent().getStringExtra("clsName");
        if (id != -1 && name != null) {
            classifyView.setText(name);
            classId = id;
            ((PublishGujiaPresenter) getPresenter()).loadClassifyRules(classId);
        }
    }

    private void setupTopBar() {

        // The title depends on PublishType; any value other than Evaluation or Recovery, or a
        // missing one, leaves the title empty.
        String type = getIntent().getStringExtra("PublishType");

        String title = "";
        if ("Evaluation".equals(type)) {
            title = "估价";
        }
        if ("Recovery".equals(type)) {
            title = "回收";
        }

        ImageView rightBtn = TitleBarHelper.create(this)
                .setTitle(title)
                .setShowBack(true)
                .setShowBack(true)
                .setOnBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightText("下一步")
                .setOnRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // check login
                        if (!MyApp.isLogined()) {
                            AppUtil.gotoLogin(PublishGujiaActivity.this);
                            return;
                        }

                        // check fields input
                        if (TextUtils.isEmpty(classifyView.getText())) {
                            showToast("分类不能为空！");
                            classifyView.requestFocus();
                            return;
                        }

                        // Checks run in order, and the first failure shows its toast, focuses that
                        // field and stops. The material field is never checked, so it may be
                        // submitted empty.
                        if (TextUtils.isEmpty(timeEdit.getText())) {
                            showToast("购买年份不能为空！");
                            timeEdit.requestFocus();
                            return;
                        }

                        if (isEditEmpty(sizeEdit)) {
                            showToast("尺寸不能为空！");
                            sizeEdit.requestFocus();
                            return;
                        }

                        if (isEditEmpty(summaryEdit)) {
                            showToast("内容不能为空！");
                            summaryEdit.requestFocus();
                            return;
                        }

                        // Both price types may be selected; only having neither is rejected.
                        if (!recoveryPriceView.isSelected() && !marketPriceView.isSelected()) {
                            showToast("必须选择一项进行估价");
                            return;
                        }

                        // The adapter returns a message for missing required images, or null when
                        // the grid satisfies the rules given to it by showClassifyRules.
                        String error = imgAdapter.getRequiredImageError();
                        if (error != null) {
                            showToast(error);
                            return;
                        }

                        // 显示loading
                        showLoading();

                        // The upload is posted to the activity handler to run 500 ms after the
                        // loading indicator is shown, instead of running directly inside this
                        // click.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                //  根据图片路径，上传图片
                                ((PublishGujiaPresenter) getPresenter()).uploadImages(imgAdapter.getImagePaths());

                            }
                        }, 500);

                    }
                }).build();

        // The image view returned by the title bar is made visible and its clicks are routed to
        // onClick, apart from the right-text listener that runs validation.
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyelerview);

        imgAdapter = new GridImgAdapter();
        // The grid starts with a single type-3 item that acts as the add tile. onActivityResult
        // and onItemClick treat the last position as the add tile.
        imgAdapter.addItem(new GridImgAdapter.ImageItem(3));

        // Three columns, so each row holds three tiles.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(imgAdapter);

        imgAdapter.setOnItemClickListener(this);
        imgAdapter.setOnItemChildClickListener(this);
    }

    // 图片选择与分类选择回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For photo results, the request code is the grid position given to pickPhotos. The last
        // position appends every returned photo, and any other position replaces that slot with
        // the first one. For example, with two images plus the add tile the size is 3, so request
        // 2 appends and request 0 replaces the first image.
        if (resultCode == RESULT_OK) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photos != null && photos.size() > 0) {
                if (requestCode == imgAdapter.getData().size() - 1) {
                    imgAdapter.addImages(photos);
                } else {
                    imgAdapter.setImagePath(requestCode, photos.get(0));
                }
            }
        }

        // The category picker reports success with result code 100 rather than RESULT_OK. A
        // missing _id reads as 0, and picking the category already held keeps the current rules
        // without a reload.
        if (requestCode == 100 && resultCode == 100) {

            int id = data.getIntExtra("_id", 0);

            if (id != classId) {
                String name = data.getStringExtra("name");
                classifyView.setText(name);
                classId = id;
                ((PublishGujiaPresenter) getPresenter()).loadClassifyRules(classId);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For request 0, the first denied permission shows one toast and stops the loop; when all
        // are granted, nothing further happens here.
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
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.classify:
                hideKeyboard();
                // typeId is 3 when recovery price is selected and 2 otherwise. The picker's result
                // returns through request code 100.
                Intent classifyIntent = new Intent(PublishGujiaActivity.this, ClassifyChooseAdvActivity.class);
                classifyIntent.putExtra("typeId", recoveryPriceView.isSelected() ? 3 : 2);
                classifyIntent.putExtra("_id", -2);// -2 not -1
                startActivityForResult(classifyIntent, 100);
                break;

            case R.id.recoveryPriceContainer:
                // Each container toggles only its own view, so one, both or neither price type can
                // be selected; only the submit check enforces at least one.
                recoveryPriceView.setSelected(!recoveryPriceView.isSelected());
                break;
            case R.id.marketPriceContainer:
                marketPriceView.setSelected(!marketPriceView.isSelected());
                break;

            case R.id.icon:
                Intent intent = new Intent(this, DiscoveryBrowserActivity.class);
                String type = getIntent().getStringExtra("PublishType");
                String url = null;

                // The help page URL follows PublishType. For any other type url stays null, and
                // the browser activity is still started with that value.
                if ("Evaluation".equals(type))
                    url = AppConfig.host("http://resources.example") + "/src.sp/resource/gjliucheng.html";

                if ("Recovery".equals(type))
                    url = AppConfig.host("http://resources.example") + "/src.sp/resource/hsliucheng.html";


                intent.putExtra("url", url);
                startActivity(intent);
                break;
        }
    }

    /**
     * Reads every field at call time, together with both selection flags, classId, the user id
     * from MyApp and the uploaded image names. Empty material text is passed through as is.
     */
    public void submitPublish(List<String> names) {
        ((PublishGujiaPresenter) getPresenter()).publishGujia(
                classId,
                timeEdit.getText().toString(),
                marketPriceView.isSelected(),
                recoveryPriceView.isSelected(),
                materialEdit.getText().toString(),
                sizeEdit.getText().toString(),
                summaryEdit.getText().toString(),
                MyApp.get_id(),
                names
        );
    }

    public void showUploadFailed() {
        // Posted to the handler, so hiding the loading indicator and showing the toast run there.
        // The form keeps its contents, so next step can be pressed again.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showToast("图片上传失败，请重试");
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // Tapping an image picks exactly one photo, with that slot's position as the request code,
        // so the result replaces the image in that slot.
        switch (view.getId()) {
            case R.id.iv_img:
                pickPhotos(1, position);
                break;
            case R.id.iv_delete:
                imgAdapter.removeImage(position);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Only the add tile, type 3, reacts to a plain item click; other item types fall through
        // the switch.
        GridImgAdapter.ImageItem imageItem = (GridImgAdapter.ImageItem) adapter.getItem(position);

        switch (imageItem.getType()) {
            case 3:
                // The remaining capacity is nine minus the type-1 items. For example, four images
                // plus the add tile leave 5 photos, with request code 4, the add tile's position.
                int leftImageNumber = 9;

                List<GridImgAdapter.ImageItem> images = (List<GridImgAdapter.ImageItem>) adapter.getData();

                for (GridImgAdapter.ImageItem imgEn : images) {
                    if (imgEn.getType() == 1) {
                        leftImageNumber--;
                    }
                }

                pickPhotos(leftImageNumber, imgAdapter.getData().size() - 1);

                break;
        }

    }

    private void pickPhotos(int number, int index) {
        // No photo can be picked until a category is shown in the category view.
        if (TextUtils.isEmpty(classifyView.getText())
                || "".equals(classifyView.getText().toString())) {
            showToast("请选择分类");
            return;
        }

        // The picker shows the camera, hides GIFs and allows preview. index comes back as the
        // request code in onActivityResult.
        PhotoPicker.builder()
                .setPhotoCount(number)
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .start(PublishGujiaActivity.this, index);

    }

    public void showEvaluationResult(final ComResultObjBean<Evaluations> result) {

        // The first post hides loading and, on success, opens the result screen with the
        // evaluation id, order number and both need flags; on failure it shows the server message.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // The loading indicator is hidden before the state is checked, so it happens on
                // success and on failure. The event is recorded only on success.
                if (result.isState()) {
                    MobclickAgent.onEvent(PublishGujiaActivity.this, "evaluationSuccess");
                    showToast("发布成功");

                    Intent intent = new Intent(PublishGujiaActivity.this, PublishGujiaResultActivity.class);
                    intent.putExtra("eid", result.getObj().get_id());
                    intent.putExtra("orderNO", result.getObj().getOrderNo());
                    intent.putExtra("needMarketValue", result.getObj().isNeedMarketValue());
                    intent.putExtra("needRecoveryValue", result.getObj().isNeedRecoveryValue());

                    startActivity(intent);
                } else {
                    showToast(result.getMsg());
                }
            }
        });

        // This second post runs 300 ms later and closes the screen only on success, so a failed
        // publish leaves the form open for another try.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    finish();
                }
            }
        }, 300);
    }

    public void showClassifyRules(final ComResultObjBean<ClassifyRulesResultBean> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rules are passed to the adapter only on success; a failed result changes nothing
                // here.
                if (result.isState()) {
                    imgAdapter.setRules(
                            result.getObj().getEvaluationRules(),
                            result.getObj().getAppraisalRules(),
                            2);
                }
            }
        });
    }

    public void showRetryDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The confirm button is wired as the negative button and reloads rules for the
                // current classId, while the cancel button only dismisses the dialog.
                new AlertDialog.Builder(PublishGujiaActivity.this)
                        .setTitle("提示")
                        .setMessage("分类示例图获取失败，是否重试？")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                ((PublishGujiaPresenter) getPresenter()).loadClassifyRules(classId);
                            }
                        })
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Lets code on any thread hide the loading indicator by moving the call onto the UI thread.
     */
    public void hideLoadingOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PublishGujiaActivity.this.hideLoading();
            }
        });
    }
}
