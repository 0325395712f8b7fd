/*
 * Lets the user add photos for an appraisal ("aid") or evaluation ("eid") record, either or both
 * passed in the intent. On open it asks the presenter for each record's repair request, then shows
 * the expert's message and a horizontal list of suggested shots. Photos are collected in a
 * three-column grid through the photo picker: the request code carries the grid position, which
 * later decides whether results are appended or replace one image. Submit shows loading and hands
 * the paths to the presenter for compression and upload. The results come back through
 * submitUploadedImages, onUploadFailed and onAddPicResult, each of which posts its work with
 * runOnUiThread.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.AddPicBean;
import com.fenvenix.howmuch.Bean.Home.RepaiRequestBean;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.Adapter.AddpicAdapter;
import com.fenvenix.howmuch.Pro.Common.Adapter.GridImgAdapter;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;
import com.fenvenix.howmuch.Pro.Common.presenter.UserAddpicPresenter;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class UserAddpicActivity extends MvpAcitivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    public RecyclerView recyclerView;
    public int aid, eid;
    public GridImgAdapter imgAdapter;
    public TextView descripText;
    public TextView holderText;
    public RecyclerView holderRecycler;
    public int beanAid;
    public int beanEid;

    @Override
    protected BasePresenter createPresenter() {
        return createUploadPresenter();
    }

    protected UserAddpicPresenter createUploadPresenter() {
        return new UserAddpicPresenter(this, new CommonApi());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addpic_user;
    }

    @Override
    protected void initView() {
        // -1 marks an id missing from the intent; later checks use != -1 for loading and > 0 for
        // submitting.
        aid = getIntent().getIntExtra("aid", -1);
        eid = getIntent().getIntExtra("eid", -1);
        initTitleBar();
        holderRecycler = (RecyclerView) findViewById(R.id.holder_rv);
        descripText = (TextView) findViewById(R.id.descrip);
        holderText = (TextView) findViewById(R.id.holder_txt);
        // The two checks are independent, so a screen given both ids issues two repair requests
        // and later two submissions.
        if (aid!=-1) {
            ((UserAddpicPresenter) getPresenter()).loadRepairRequest("Appraisal", aid, MyApp.get_id());
        }
        if (eid!=-1){
            ((UserAddpicPresenter) getPresenter()).loadRepairRequest("Evaluation", eid, MyApp.get_id());
        }
        initGridRecycler();
    }

    private void initGridRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recyelerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, OrientationHelper.VERTICAL));
        imgAdapter = new GridImgAdapter();
        imgAdapter.setRules(null, null, 0);
        recyclerView.setAdapter(imgAdapter);
        imgAdapter.setOnItemClickListener(this);
        imgAdapter.setOnItemChildClickListener(this);
    }

    private void initTitleBar() {
        TitleBarHelper.create(this)
                .setTitle("补图")
                .setTitleVisible(true)
                .setTitleVisible(true)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })  // 返回键监听
                .setRightText("提交")
                .setRightVisible(true)
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Submission needs at least one chosen image; otherwise only a toast is
                        // shown and no loading indicator appears.
                        if (imgAdapter.getImagePaths().size() > 0) {
                            showLoading();
                            ((UserAddpicPresenter) getPresenter()).compressAndUpload(imgAdapter.getImagePaths());
                        } else
                            showToast("请选择图片");
                    }
                });
    }

    /**
     * 获取数据回调
     */
    public void onRepairRequestResult(final ComResultObjBean<RepaiRequestBean> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed result leaves the hint views as the layout defines them and does not
                // record beanAid or beanEid.
                if (result.isState()) {
                    showRepairInfo(result.getObj());
                }
            }
        });
    }

    /**
     * 显示补图信息
     */
    private void showRepairInfo(RepaiRequestBean repaiRequestBean) {
        if (repaiRequestBean != null) {
            // These ids from the server response are sent along with each submission in
            // submitUploadedImages.
            beanAid = repaiRequestBean.getAid();
            beanEid = repaiRequestBean.getEid();
        }
        // The suggestion list and its label are hidden when there is no response, no rule list or
        // an empty one.
        if (repaiRequestBean == null ||
                repaiRequestBean.getArrRuleIDS() == null ||
                repaiRequestBean.getArrRuleIDS().size() == 0) {
            holderRecycler.setVisibility(View.GONE);
            holderText.setVisibility(View.GONE);
        } else {
            holderRecycler.setVisibility(View.VISIBLE);
            holderText.setVisibility(View.VISIBLE);
            // The label states the rule count, e.g. three rule ids produce "行家建议补充以下3张图片".
            holderText.setText("行家建议补充以下" + repaiRequestBean.getArrRuleIDS().size() + "张图片");
            holderRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            AddpicAdapter addpicAdapter = new AddpicAdapter();
            addpicAdapter.setClassifyList(repaiRequestBean.getRules());
            holderRecycler.setAdapter(addpicAdapter);
        }

        if (repaiRequestBean == null
                || repaiRequestBean.getMsg() == null || "".equals(repaiRequestBean.getMsg())) {
            descripText.setVisibility(View.GONE);
        } else {
            descripText.setVisibility(View.VISIBLE);
            descripText.setText("专家提示：" + repaiRequestBean.getMsg());
        }
    }

    public void onEmptyCallback() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        GridImgAdapter.ImageItem imageItem = (GridImgAdapter.ImageItem) adapter.getItem(i);
        switch (imageItem.getType()) {
            // Type 3 is the add tile. The picker limit starts at 9 and drops by one per type 1
            // (already chosen) item, so 4 chosen images allow 5 more.
            case 3: //添加
                int maxNum = 9;
                for (GridImgAdapter.ImageItem item : (List<GridImgAdapter.ImageItem>) adapter.getData()) {
                    if (item.getType() == 1) // 已选图片占用名额
                        maxNum--;
                }
                // The last grid index is passed as the position, and onActivityResult treats that
                // index as an append request.
                openPicker(maxNum, imgAdapter.getData().size() - 1);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        switch (view.getId()) {
            case R.id.iv_img:
                // Tapping an existing image opens the picker for a single photo, with the tapped
                // index as the request code, so the result replaces that image.
                openPicker(1, i);
                break;
            case R.id.iv_delete:
                imgAdapter.removeImage(i);
                break;
        }
    }

    private void openPicker(int maxNum, int position) {
        if (checkPermissions()) {
            PhotoPicker.builder()
                    .setPhotoCount(maxNum)
                    .setShowCamera(true)
                    .setShowGif(false)
                    .setPreviewEnabled(true)
                    .start(UserAddpicActivity.this, position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photos != null && photos.size() > 0) {
                // The request code is compared with the last grid index: a grid of 5 items (4
                // images plus the add tile) appends when the code is 4 and otherwise replaces the
                // image at that index with the first selected photo.
                if (requestCode == imgAdapter.getData().size() - 1)
                    imgAdapter.addImages(photos);
                else
                    imgAdapter.setImagePath(requestCode, photos.get(0));
            }
        }
    }

    /**
     * On SDK 23 and later, any missing storage or camera permission is requested and false is
     * returned, so the picker does not open on this tap; the user has to tap again once
     * permissions are granted. Below 23 it always returns true.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.CAMERA);
            if (permissions.size() > 0) {
                String[] items = new String[permissions.size()];
                for (int i = 0; i < permissions.size(); i++)
                    items[i] = permissions.get(i);
                requestPermissions(items, 0);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first denied permission produces a toast; granting everything does not reopen
        // the picker on its own.
        if (requestCode == 0) {
            for (int i = 0; i < permissions.length; i++)
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    showToast("权限不足，不能添加图片");
                    return;
                }
        }
    }

    /**
     * 图片上传失败回调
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

    public void submitUploadedImages(final List<String> paths) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each record id given on open is submitted separately with the same uploaded
                // paths and the matching id taken from the server response.
                if (aid > 0) {
                    ((UserAddpicPresenter) getPresenter()).submitRepair("Appraisal", aid, paths, beanAid);
                }
                if (eid > 0) {
                    ((UserAddpicPresenter) getPresenter()).submitRepair("Evaluation", eid, paths, beanEid);
                }
            }
        });
    }

    public void hideLoadingOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    /**
     * 补图提交结果回调
     */
    public void onAddPicResult(final AddPicBean result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // Success closes the screen; failure keeps the chosen images so the user can
                // submit again.
                if (result.isState()) {
                    showToast("补图成功");
                    finish();
                } else
                    showToast("补图失败，请重试");
            }
        });
    }
}
