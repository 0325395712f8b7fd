/*
 * Drives a portrait camera screen that fills a horizontal strip of photo slots. The presenter
 * loads classification rules, and onClassifyRulesLoaded sizes the required slots (ruleCount) and
 * restores photos passed in through the intent. Each capture runs from takePicture through
 * onPictureTaken and processPicture (rotate, save as JPEG) to the handler, which opens
 * PreviewActivity. Its result, or a PhotoPicker pick, reaches onActivityResult and fills the slot
 * at position. The camera is opened in initView and onResume and released in onPause and
 * onDestroy, and a repeating handler message restarts the preview while it is open. The 完成 button
 * splits filled slots into required and extra lists and returns them with their indices.
 */
package com.fenvenix.howmuch.Pro.Camera.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesResultBean;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Camera.CameraGestureHelper;
import com.fenvenix.howmuch.Pro.Camera.CameraLine;
import com.fenvenix.howmuch.Pro.Camera.model.CameraModel;
import com.fenvenix.howmuch.Pro.Camera.presenter.CameraPresenter2;
import com.fenvenix.howmuch.Pro.Camera.utils.CameraUtils;
import com.fenvenix.howmuch.Pro.Camera.utils.OrientationHelper;
import com.fenvenix.howmuch.Pro.Camera.view.CameraPreview;
import com.fenvenix.howmuch.Pro.Camera.view.DrawView;
import com.fenvenix.howmuch.Pro.Common.Adapter.GridImgAdapters;
import com.fenvenix.howmuch.R;
import me.iwf.photopicker.PhotoPicker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * description：相机页面
 */
public class CameraActivity extends MvpAcitivity implements Camera.PictureCallback, Camera.ShutterCallback, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Progress gauge: initView starts it at inset 0.0, and updateProgress later sets it to 1 minus
     * the rounded share of filled slots.
     */
    private DrawView drawView;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so getPresenter returns the CameraPresenter2 that the rest of
        // this class casts to.
        return newPresenter();
    }

    /**
     * 分类示例图获取失败时提示重试
     */
    public void onClassifyRulesFailed() {
        // Wrapped in runOnUiThread so the dialog is built on the main thread whichever thread
        // calls this; 确定 reruns loadClassifyRules with the same classifyId and flagMode, while 取消
        // only closes the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(CameraActivity.this)
                        .setTitle("提示").
                        setMessage("分类示例图获取失败，是否重试？").
                        setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((CameraPresenter2) getPresenter()).loadClassifyRules(classifyId, flagMode);
                            }
                        }).
                        setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).
                        show();
            }
        });
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        int what = message.what;
        // Code 789 hides the indicator view; 999 shows it and moves it to the x and y floats in
        // the message's data bundle. Any other code is handled only by the superclass.
        if (what == 789) {
            indicatorView.setVisibility(View.GONE);
        } else if (what == 999) {
            indicatorView.setVisibility(View.VISIBLE);
            indicatorView.setX(message.getData().getFloat("x"));
            indicatorView.setY(message.getData().getFloat("y"));
        }
    }

    /**
     * 分类示例图获取成功
     */
    public void onClassifyRulesLoaded(final ComResultObjBean<ClassifyRulesResultBean> result) {
        // Runs on the UI thread because it touches the RecyclerView and adapter; nothing happens
        // unless the result's state flag is set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    // ruleCount first takes the appraisal rule count and is then overwritten by
                    // the evaluation count when that list is non-empty, so evaluation rules decide
                    // when both exist; if both lists are empty it keeps its previous value (0 at
                    // first).
                    if (result.getObj().getAppraisalRules().size() != 0) {
                        ruleCount = result.getObj().getAppraisalRules().size();
                    }
                    if (result.getObj().getEvaluationRules().size() != 0) {
                        ruleCount = result.getObj().getEvaluationRules().size();
                    }
                    recyclerView.scrollToPosition(position);
                    // flagMode 1 loads only appraisal rules. Mode 2 loads evaluation rules, adding
                    // appraisal rules only for the four named categories. Any other flagMode loads
                    // no rules.
                    if (flagMode == 1) {
                        gridAdapter.loadRules(null, result.getObj().getAppraisalRules(), 1, position);
                    } else if (flagMode == 2) {
                        // flagMode 2 requires the name extra; without it name.equals throws a
                        // NullPointerException.
                        String name = getIntent().getStringExtra("name");
                        if (name.equals("箱包")) {
                            gridAdapter.loadRules(result.getObj().getEvaluationRules(),
                                    result.getObj().getAppraisalRules(), 2, position);
                        } else if (name.equals("腕表")) {
                            gridAdapter.loadRules(result.getObj().getEvaluationRules(),
                                    result.getObj().getAppraisalRules(), 2, position);
                        } else if (name.equals("腰带")) {
                            gridAdapter.loadRules(result.getObj().getEvaluationRules(),
                                    result.getObj().getAppraisalRules(), 2, position);
                        } else if (name.equals("首饰")) {
                            gridAdapter.loadRules(result.getObj().getEvaluationRules(),
                                    result.getObj().getAppraisalRules(), 2, position);
                        } else {
                            gridAdapter.loadRules(result.getObj().getEvaluationRules(), null, 2, position);
                        }
                    }
                    // 恢复传入的已有照片
                    if (photoList != null && photoList.size() > 0) {
                        // positionList holds slot indices in ascending order, as the 完成 handler
                        // builds it, so its last entry is the highest filled slot. If that entry
                        // reaches ruleCount, extras exist and addPhotos are appended after the
                        // required slots. Example: ruleCount 3 and positionList [0, 2, 4] append
                        // addPhotos, then replace slots 0 and 2.
                        if (positionList.get(positionList.size() - 1) == ruleCount
                                || positionList.get(positionList.size() - 1) > ruleCount) {
                            gridAdapter.addImages(addPhotos, ruleCount);
                        }
                        for (int i = 0; i < positionList.size(); i++) {
                            int pos = positionList.get(i);
                            gridAdapter.getData().size();
                            // The condition is equivalent to pos < ruleCount, so only required
                            // slots are replaced. Because required indices come first in
                            // positionList, photoList index i matches positionList index i for
                            // them.
                            if (pos != ruleCount && pos <= ruleCount) {
                                gridAdapter.replaceImagePath(positionList.get(i), photoList.get(i));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 创建相机页面的 Presenter
     */
    protected CameraPresenter2 newPresenter() {
        // Builds the presenter with this activity as its view and a new CameraModel.
        return new CameraPresenter2(this, new CameraModel());
    }


    @Override
    protected int getLayoutId() {
        // 保持屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Besides returning the layout, sets keep-screen-on, full screen and a fixed portrait
        // orientation, so device tilt reaches processPicture only through OrientationHelper's
        // orientationState.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return R.layout.activity_camera;
    }

    private int mediaType = 1;
    private TextView descText;
    private View indicatorView;
    private String title;
    /**
     * Index of the slot that the next camera or preview result fills. It starts from the position
     * extra and moves forward as slots are filled.
     */
    private int position;
    private ImageView shutterButton;
    private int screenHeight;
    private int screenWidth;
    private int halfScreenWidth;
    private RecyclerView recyclerView;
    private GridImgAdapters gridAdapter;
    private RelativeLayout cameraContainer;
    /**
     * Read from the classifyId extra (0 when absent) and passed to every loadClassifyRules call.
     */
    private int classifyId;
    ImageView flashSwitch;
    private boolean isPortrait = true;
    /**
     * Sampled from OrientationHelper at each shot; processPicture chooses the extra rotation from
     * it.
     */
    private int orientationState;
    TextView catchBar;
    private ImageView previewImage;
    /**
     * photoList, addPhotos and positionList come from the intent and may be null;
     * onClassifyRulesLoaded checks only photoList before using all three.
     */
    private ArrayList<String> photoList; // 如果有本地数据则初始化,照片路径
    // 集合
    private ArrayList<String> addPhotos;
    private ArrayList<Integer> positionList;
    /**
     * Slots with index below ruleCount are required, and the rest are extras.
     * onClassifyRulesLoaded sets it from the rule list sizes.
     */
    private int ruleCount = 0; //指定图片的位置(即必选图片的数量)
    /**
     * Every slot index removed through the popup, in removal order and with repeats kept, returned
     * to the caller as deleteposlist.
     */
    private ArrayList<Integer> deletedPositions = new ArrayList<Integer>(); //已删除掉的集合

    /**
     * Read from the isflag extra (0 when absent); it chooses which rule lists
     * onClassifyRulesLoaded hands to the adapter.
     */
    private int flagMode;   //是第一页还是第二页

    private void initTopBar() {
        TitleBarHelper.with(this).setBackVisible(true).setLineVisibility(View.GONE).setImmersive(false).setTitleColor(Color.WHITE).setBackgroundColor(Color.parseColor("#1A1A1A")).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确定 calls finish without setResult, so the caller receives no photo lists when
                // the user leaves this way.
                new AlertDialog.Builder(CameraActivity.this)
                        .setTitle("提示").
                        setMessage("是否确认离开添加图片？").
                        setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).
                        setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).
                        show();
            }
        }).setRightText("完成").setRightTextColor(Color.WHITE).setBackIconColor(Color.WHITE).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local lists shadow the addPhotos and positionList fields; the fields keep the
                // values originally passed in.
                ArrayList<String> photos = new ArrayList<>();  //包括必选的图片
                ArrayList<String> addPhotos = new ArrayList<>();  //除去必选，额外增加的图片
                ArrayList<Integer> positionList = new ArrayList<>();

                String name = gridAdapter.getData().get(gridAdapter.getData().size() - 1).getName();  //有就是分类的名字
                String imgUrl = gridAdapter.getData().get(gridAdapter.getData().size() - 1).getImageUrl(); //默认就是加号ImgUrl 为空，
                boolean isAdd = false;  //用来判断是否有添加图片
                // Only slots with a non-null image URL count. Indices above ruleCount - 1 go to
                // the extras and the rest to the required list, and every filled index is recorded
                // in ascending order. Example: ruleCount 2 with images at slots 0 and 3 gives
                // photos [slot 0], addPhotos [slot 3] and positionList [0, 3].
                for (int i = 0; i < gridAdapter.getData().size(); i++) {
                    if (gridAdapter.getData().get(i).getImageUrl() != null) {
                        if (i > ruleCount - 1) {
                            addPhotos.add(gridAdapter.getData().get(i).getImageUrl());
                        } else {
                            photos.add(gridAdapter.getData().get(i).getImageUrl());
                        }
                        positionList.add(i);
                        isAdd = true;
                    }
                }

                // At least one required slot must hold an image; extras alone are rejected.
                if (photos.size() == 0) {
                    showToast("请添加必选的图片！");
                    return;
                }

                if (isAdd == true) {
                    // Uses the same keys that initView reads (addphotos, photoslist,
                    // positionlist), so the caller can pass the lists back to restore this screen,
                    // and adds the deleted indices.
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("addphotos", addPhotos);
                    intent.putStringArrayListExtra("photoslist", photos);
                    intent.putIntegerArrayListExtra("positionlist", positionList);
                    intent.putIntegerArrayListExtra("deleteposlist", deletedPositions); //删除集合
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast("请添加图片");
                }


            }
        });

        // Without a title extra, the default title for extra photos is used.
        if (title == null) {
            TitleBarHelper.with(this).setTitle("拍摄更多辅助鉴品");
        } else {
            TitleBarHelper.with(this).setTitle(title);
        }


    }


    /**
     * 相机**/
    private CameraPreview cameraPreview;
    CameraLine configLine;

    /**
     * Handler code for the preview check, which reschedules itself every previewDelay (3000 ms)
     * until stopFlashCheck removes it.
     */
    private final int previewMessage = 1001;
    /**
     * Handler code whose obj is the saved JPEG path from processPicture.
     */
    private final int photoSavedMessage = 1002;
    private Handler handler;
    private final int previewDelay = 3000;
    int cameraIdState;
    private OrientationHelper orientationManager;


    @Override
    protected void initView() {
        // All extras are read before any view setup, because initTopBar uses title and
        // onClassifyRulesLoaded uses position, flagMode and the photo lists.
        flagMode = getIntent().getIntExtra("isflag", 0);
        position = getIntent().getIntExtra("position", 0);
        title = getIntent().getStringExtra("title");
        classifyId = getIntent().getIntExtra("classifyId", 0);
        photoList = getIntent().getStringArrayListExtra("photoslist");

        addPhotos = getIntent().getStringArrayListExtra("addphotos");
        positionList = getIntent().getIntegerArrayListExtra("positionlist");


        String des = getIntent().getStringExtra("des");
        descText = (TextView) findViewById(R.id.text_des);
        descText.setText(des);

        // 设置标题栏
        initTopBar();
        // The adapter must exist before the rules request, since onClassifyRulesLoaded writes into
        // gridAdapter.
        initRecyclerView();

        ((CameraPresenter2) getPresenter()).loadClassifyRules(classifyId, flagMode);

        drawView = (DrawView) findViewById(R.id.drawView);
        drawView.setInsetFactor(0.0D);

        // Fetched before the camera check, so onStart and onStop can register the orientation
        // listener even on a device without a camera.
        orientationManager = OrientationHelper.getInstance(getApplicationContext());

        // 检查是否有摄像头
        if (!CameraUtils.hasCamera(this)) {
            // Returning here leaves cameraPreview and handler null, so openCamera and
            // stopFlashCheck return early, including when onResume calls them.
            Toast.makeText(this, "设备没有摄像头", Toast.LENGTH_SHORT).show();
            return;
        }

        configLine = (CameraLine) findViewById(R.id.id_cl);
        previewImage = (ImageView) findViewById(R.id.id_preview_iv);
        cameraContainer = (RelativeLayout) findViewById(R.id.id_rl_cp_view);
        catchBar = (TextView) findViewById(R.id.progressBar);
        // Five colours laid top to bottom as catchBar's background gradient.
        int[] colors = new int[]{Color.parseColor("#00FF00"), Color.parseColor("#FFFF00"), Color.parseColor("#FFDDFF00"), Color.parseColor("#FFFF5E00"), Color.parseColor("#FF0000")};
        GradientDrawable bgDraw = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        catchBar.setBackground(bgDraw);
        indicatorView = findViewById(R.id.view_jdk);
        // 拍照按钮
        shutterButton = (ImageView) findViewById(R.id.id_iv_shutter);
        // 拍照
        shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture(null, null, CameraActivity.this);
            }
        });
        // Pinch gestures on the preview container step the zoom level down or up by one.
        CameraGestureHelper.attach(cameraContainer, new CameraGestureHelper.GestureListener() {
            @Override
            public void onZoomOut(View v) {
                zoomOut();
            }

            @Override
            public void onZoomIn(View v) {
                zoomIn();
            }
        });

        flashSwitch = (ImageView) findViewById(R.id.id_iv_flash_switch);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The check reschedules itself in every case. It calls startPreview only while a
                // camera is open, ready to capture and reporting a non-empty flash mode.
                if (msg.what == previewMessage) {
                    // 检查相机是否初始化成功
                    if (camera != null && readyToCapture) {
                        if (!TextUtils.isEmpty(camera.getParameters().getFlashMode())) {
                            camera.startPreview();
                        }
                    }
                    handler.sendEmptyMessageDelayed(previewMessage, previewDelay);
                } else if (msg.what == photoSavedMessage) {
                    // processPicture sends a null path when saving fails; such messages are
                    // dropped.
                    if (msg.obj == null) {
                        return;
                    }

                    String filePath = msg.obj.toString();
                    Intent intent = new Intent(CameraActivity.this, PreviewActivity.class);
                    intent.putExtra("filePath", filePath);
                    // Request code 123 routes PreviewActivity's urlStr result to the matching
                    // branch of onActivityResult.
                    startActivityForResult(intent, 123);


                }
            }
        };

        Log.d("CameraSurfaceView", "CameraSurfaceView onCreate currentThread : " + Thread.currentThread());
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        // Screen size in pixels, taken from the default display.
        halfScreenWidth = screenWidth / 2;
        cameraPreview = (CameraPreview) findViewById(R.id.camera_preview);

        cameraPreview.setHandlers(getUiHandler());
        // onResume also calls openCamera; because it opens only when camera is null, the second
        // call reuses the open camera.
        openCamera();

    }

    /*********************************************
     * 初始化RecyclerView
     *********************************************/
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recy_details);
        // 创建一个横向的GridView
        gridAdapter = new GridImgAdapters();
        // 添加数据
        gridAdapter.addItem(new GridImgAdapters.ImageItem(3));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // A horizontal LinearLayoutManager makes the slot strip scroll sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(gridAdapter);
        // item 点击事件
        gridAdapter.setOnItemClickListener(this);
        gridAdapter.setOnItemChildClickListener(this);
    }


    @Override
    protected void onStart() {
        // Registration is paired with onStop, so orientation is tracked only while the screen is
        // visible; onPictureTaken reads it.
        super.onStart();
        // 给水平仪 增加传感器监听
        orientationManager.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 移除水平仪的传感器监听
        orientationManager.unregister();
    }

    public void onClick(View view) {
        // Routes the grid-line, camera-switch and flash icons by view id.
        switch (view.getId()) {
            case R.id.id_iv_config_line:
                configLine.toggle();
                break;
            case R.id.id_iv_change:
                switchCamera();
                break;
            case R.id.id_iv_flash_switch:  //切换闪光灯
                toggleFlash();
                break;
        }

    }

    private int defaultMode = 1;

    // 1 为后置摄像头，0 为前置摄像头
    int cameraFacing = 1;

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera released in onPause. On first start initView has already opened it,
        // so this only rebinds it to the preview and restarts the check loop.
        openCamera();
    }

    /**
     * 切换照相机
     */
    public void switchCamera() {
        // Scans camera ids for the first one facing away from cameraFacing, stops and releases the
        // current camera, opens that id on the preview's surface holder and flips cameraFacing. A
        // toast appears for each id scanned up to the match, and nothing changes if no such camera
        // exists. A camera must already be open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();

        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (cameraFacing == 1) {
                Toast.makeText(CameraActivity.this, "1现在是后置，变更为前置", Toast.LENGTH_SHORT).show();
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    camera.stopPreview();
                    releaseCamera();
                    camera = Camera.open(i);
                    try {
                        camera.setPreviewDisplay(cameraPreview.getLouisSurfaceHolder());
                        cameraPreview.setCamera(camera);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    camera.startPreview();
                    cameraFacing = 0;
                    break;
                }
            } else {
                Toast.makeText(CameraActivity.this, "2现在是前置， 变更为后置", Toast.LENGTH_SHORT).show();
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera.stopPreview();//停掉原来摄像头的预览
                    releaseCamera();//释放资源
                    camera = Camera.open(i);//打开当前选中的摄像头
                    try {
                        camera.setPreviewDisplay(cameraPreview.getLouisSurfaceHolder());//通过surfaceView显示取景画面
                        cameraPreview.setCamera(camera);  //界面重绘
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    camera.startPreview();//开始预览
                    cameraFacing = 1;
                    break;
                }

            }

        }


    }

    private void openCamera() {
        // cameraPreview is null only before initView binds it or when initView returned early
        // because the device has no camera.
        if (cameraPreview == null) {
            return;
        }
        // 启动相机
        try {
            // Opens only when no camera is held. Camera.open() with no id opens the first
            // back-facing camera; the front path uses frontCameraId.
            if (camera == null) {

                if (cameraFacing == 1) {
                    camera = Camera.open();
                } else {
                    camera = Camera.open(frontCameraId());
                }

            }
        } catch (Exception e) {
            // On failure camera stays null; the preview and check loop still start, and the check
            // loop, takePicture, the zoom methods and toggleFlash all test camera for null first.
            e.printStackTrace();
            Toast.makeText(this, "启动照相机失败，请检查设备并打开权限", Toast.LENGTH_SHORT).show();
        }

        cameraIdState = defaultMode;
        cameraPreview.setCamera(camera);
        // startFlashCheck removes any pending check first, so repeated openCamera calls still
        // leave a single loop queued.
        startFlashCheck();
    }

    /**
     * Returns the first front-facing id, or 0 when there is none, which then opens camera 0.
     */
    private int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onPause() {
        // Stops the check loop and releases the camera so it is not held while paused; onResume
        // reopens both.
        super.onPause();
        stopFlashCheck();
        releaseCamera();
    }

    // 开始闪光灯检查
    private void startFlashCheck() {
        stopFlashCheck();
        handler.sendEmptyMessageDelayed(previewMessage, previewDelay);
    }

    // 停止
    private void stopFlashCheck() {
        if (handler == null) {
            return;
        }
        handler.removeMessages(previewMessage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    /* 释放相机*/
    private void releaseCamera() {
        // Detaches the camera from the preview before releasing it; setting the field to null
        // tells openCamera to open a new one.
        if (camera != null) {
            cameraPreview.setCamera(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * 拍照方法
     */
    public void takePicture(Camera.ShutterCallback shutterCallback, Camera.PictureCallback rawCallback,
                            Camera.PictureCallback jpegCallback) {
        // Passes the activity itself as the JPEG callback and clears readyToCapture, so further
        // presses are ignored until onPictureTaken sets it again.
        if (camera != null && readyToCapture) {
            camera.takePicture(null, null, null, this);
            readyToCapture = false;
        }

    }

    /**
     * Zoom step from 0 to 5; each step applies one fifth of getMaxZoom.
     */
    private int zoomLevel = 0;

    /**
     * 缩小
     */
    public void zoomOut() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // 设备是否支持缩放
        if (!parameters.isZoomSupported()) {
            return;
        }

        // Example: with getMaxZoom() of 30, stepping down from 3 to 2 sets (2 / 5) * 30 = 12. At
        // step 0, further pinches change nothing.
        if (zoomLevel > 0) {
            zoomLevel--;
            // 设置焦距
            parameters.setZoom((int) ((zoomLevel * 1.0F / 5) * parameters.getMaxZoom()));
            camera.setParameters(parameters);
        } else {
            zoomLevel = 0;
        }
    }

    /**
     * 放大
     */
    public void zoomIn() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // 设备是否支持缩放
        if (!parameters.isZoomSupported()) {
            return;
        }
        // Stepping up to 5 applies the full getMaxZoom(); at 5, further pinches only show a toast.
        if (zoomLevel < 5) {
            zoomLevel++;
            // 设置焦距
            parameters.setZoom((int) ((zoomLevel * 1.0F / 5) * parameters.getMaxZoom()));
            camera.setParameters(parameters);
        } else {
            zoomLevel = 5;
            Toast.makeText(getApplicationContext(), "已放大到最大级别", Toast.LENGTH_SHORT).show();
        }
    }

    //切换闪光灯
    public void toggleFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Only switches between OFF and TORCH; with any other flash mode, or none, neither the
        // camera nor the icon changes.
        if (Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH); // 打开闪光灯
            camera.setParameters(parameters);
            flashSwitch.setImageDrawable(getResources().getDrawable(R.mipmap.icon_falshonx));
        } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); // 关闭闪光灯
            camera.setParameters(parameters);
            flashSwitch.setImageDrawable(getResources().getDrawable(R.mipmap.icon_falshoff));
        }
    }

    /**
     * Gate for the shutter and the preview check: takePicture clears it, and onPictureTaken sets
     * it again when a non-empty frame arrives.
     */
    private boolean readyToCapture = true;  //准 拍照
    Camera camera;

    // 拍摄， 照片已存在
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // android.hardware.Camera stops the preview after a capture, so it is restarted before the
        // frame is processed.
        camera.startPreview();

        if (data != null && data.length > 0) {
            Log.d("CameraSurfaceView", "CameraSurfaceView onPictureTaken data.length : " + data.length);
            // Orientation is sampled at capture time and stored for processPicture.
            isPortrait = orientationManager.isPortrait();
            orientationState = orientationManager.getOrientationState();
            Log.i("xxx", "dev==xx==isPortrait：" + isPortrait);
            Log.i("xxx", "dev==xx==orientationState：" + orientationState);
            pictureData = data;
            readyToCapture = true;
            processPicture(pictureData);
        } else {
            // An empty frame leaves readyToCapture false, so the shutter and the preview check
            // stay idle afterwards.
            readyToCapture = false;
        }

    }

    private byte[] pictureData;

    @Override
    public void onShutter() {
        Log.d("CameraSurfaceView", "CameraSurfaceView onShutter");
    }

    // 按摄像头和手机方向旋转图片并保存
    private synchronized void processPicture(byte[] data) {


        // Synchronized on the activity because processedBitmap is a shared field. Back-camera
        // frames turn 90° and front-camera frames 270°, then turn again by an amount chosen from
        // orientationState (no extra turn for other values). Example: back camera with state 1
        // turns 90° then 270°, a full 360°, so the image keeps the frame's own orientation.
        Bitmap bitmap = CameraUtils.bytesToBitmap(data);
        if (cameraFacing == 1) {
            processedBitmap = CameraUtils.rotateBitmap(bitmap, 90);
            if (orientationState == 1) {
                processedBitmap = CameraUtils.rotateBitmap(processedBitmap, 270);
            } else if (orientationState == 2) {
                processedBitmap = CameraUtils.rotateBitmap(processedBitmap, 90);
            } else if (orientationState == 3) {
                processedBitmap = CameraUtils.rotateBitmap(processedBitmap, 180);
            }


        } else {
            processedBitmap = CameraUtils.rotateBitmap(bitmap, 270);
            if (orientationState == 1) {
                processedBitmap = CameraUtils.rotateBitmap(processedBitmap, 90);
            } else if (orientationState == 2) {
                processedBitmap = CameraUtils.rotateBitmap(processedBitmap, 270);
            } else if (orientationState == 3) {
                processedBitmap = CameraUtils.rotateBitmap(processedBitmap, 180);
            }

        }


        // 保存到文件
        String filePath = saveBitmap(processedBitmap);
        // 回显
        Message msg = handler.obtainMessage();
        // The handler turns this message into a PreviewActivity launch; a null path from a failed
        // save is ignored there.
        msg.what = photoSavedMessage;
        msg.obj = filePath;
        msg.sendToTarget();
    }

    /**
     * Holds the last rotated image; saveBitmap recycles it once the save attempt ends, so it must
     * not be drawn afterwards.
     */
    Bitmap processedBitmap;

    /**
     * @param bm
     * @return 保存到文件
     */
    private String saveBitmap(Bitmap bm) {
        // Files go under the disk cache's bitmap folder, each named by the current time in
        // milliseconds with a .jpg suffix.
        File saveDir = CameraUtils.getDiskCacheDir(this, "bitmap");
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        File file = new File(saveDir,
                System.currentTimeMillis() + ".jpg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG at quality 100, the highest setting.
            bm.compress(CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the write succeeded, so the bitmap passed in is recycled before
            // the method returns a path or null.
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
        }
        return null;
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column of the first row;
     * returns null for a null Uri or an empty value.
     */
    private String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null,
                null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
        cursor.moveToFirst();
        String value = cursor.getString(column_index);
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            return value;
        }
    }

    // 相册选择的请求码（即对应的位置）
    private int pickRequestCode;

    /**
     * 列表点击事件：更新标题和描述并弹出操作菜单
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The title shows the slot's name, or the default for a slot with no name. A slot with an
        // image gets the reshoot/remove menu, an empty slot the take-photo menu, and the
        // description follows the slot either way.
        if (gridAdapter.getData().get(position).getName() == null) {
            TitleBarHelper.with(this).setTitle("拍摄更多辅助鉴品");
        } else {
            TitleBarHelper.with(this).setTitle(gridAdapter.getData().get(position).getName());
        }

        if (gridAdapter.getData().get(position).getImageUrl() != null) {
            // 有图片时，请重拍 ，移除照片
            showPhotoPopup(true, position);
        } else {
            showPhotoPopup(false, position);
        }
        // 不管是不是加号图，描述还是启用
        descText.setText(gridAdapter.getData().get(position).getDescription());

    }

    /**
     * 列表点击事件：更新标题和描述并弹出操作菜单
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Same behaviour as onItemChildClick(), except that setting the title is wrapped in a try.
        if (gridAdapter.getData().get(position).getName() == null) {
            TitleBarHelper.with(this).setTitle("拍摄更多辅助鉴品");
        } else {
            try {
                TitleBarHelper.with(this).setTitle(gridAdapter.getData().get(position).getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (gridAdapter.getData().get(position).getImageUrl() != null) {
            // 有图片时，请重拍 ，移除照片
            showPhotoPopup(true, position);
        } else {
            showPhotoPopup(false, position);
        }
        // 不管是不是加号图，描述还是启用
        descText.setText(gridAdapter.getData().get(position).getDescription());

    }

    /**
     * ---------------保存状态-----------------
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only cameraFilePath is kept across recreation, so the request-code 1 branch of
        // onActivityResult can still find its file.
        super.onSaveInstanceState(outState);
        if (cameraFilePath != null) {
            outState.putString("cameraFile", cameraFilePath);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the path saved in onSaveInstanceState after the activity is recreated.
            cameraFilePath = savedInstanceState.getString("cameraFile");
        }
    }

    protected String cameraFilePath = null; // 保存路径

    /**
     * Activity 返回值处理*
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch checks its own request code, and any result ends with updateProgress.
        super.onActivityResult(requestCode, resultCode, data);

        // 照相页面返回
        if (resultCode == RESULT_OK && requestCode == 1) {
            // For request 1, the file named by cameraFilePath must exist; otherwise the result is
            // ignored.
            if (TextUtils.isEmpty(cameraFilePath)) {
                return;
            }
            File file = new File(cameraFilePath);
            if (!file.exists()) {
                return;
            }
            ArrayList<String> result = new ArrayList<>();
            result.add(cameraFilePath);
            // When position is on the last slot, the image is appended through addImages and
            // position moves to the new last index. Otherwise the slot is overwritten and position
            // advances by one, with the title following the newly selected slot. Example: 3 slots
            // and position 0 fill slot 0 and select slot 1.
            if (position == gridAdapter.getData().size() - 1) {
                gridAdapter.addImages(result, ruleCount);
                position = gridAdapter.getData().size() - 1;
                recyclerView.scrollToPosition(position);//滚动
                TitleBarHelper.with(this).setTitle("拍摄更多辅助鉴品");
            } else {
                gridAdapter.replaceImagePath(position, result.get(0));
                position++;
                gridAdapter.selectItem(position);
                recyclerView.scrollToPosition(position);//滚动
                if (position == gridAdapter.getData().size() - 1) {
                    TitleBarHelper.with(this).setTitle("拍摄更多辅助鉴品");
                } else {
                    try {
                        TitleBarHelper.with(this).setTitle(gridAdapter.getData().get(position).getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // 预览页面返回
        if (requestCode == 123 && resultCode == RESULT_OK) {
            // Carries PreviewActivity's urlStr and is applied the same way as request 1.
            String urlStr = data.getStringExtra("urlStr");
            // 根据requestCode 替换数据
            ArrayList<String> result = new ArrayList<>();
            result.add(urlStr);
            if (position == gridAdapter.getData().size() - 1) {
                gridAdapter.addImages(result, ruleCount);
                position = gridAdapter.getData().size() - 1;
                recyclerView.scrollToPosition(position);//滚动
                TitleBarHelper.with(this).setTitle("拍摄更多辅助鉴品");
            } else {
                gridAdapter.replaceImagePath(position, result.get(0));
                position++;
                gridAdapter.selectItem(position);
                recyclerView.scrollToPosition(position);//滚动
                if (position == gridAdapter.getData().size() - 1) {
                    TitleBarHelper.with(this).setTitle("拍摄更多辅助鉴品");
                } else {
                    try {
                        TitleBarHelper.with(this).setTitle(gridAdapter.getData().get(position).getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (requestCode == 2001 && resultCode == RESULT_OK) {
            // Only logs the resolved gallery path; no slot changes.
            String imgPath = getPathFromUri(data.getData());
            Log.d("", "CameraSurfaceView imgPath : " + imgPath);
        }

        // PhotoPicker requests use the tapped slot index as their request code, so requestCode is
        // also the slot to fill. The last slot appends all picked photos, and any other slot takes
        // the first one.
        if (resultCode == RESULT_OK && pickRequestCode == requestCode) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photos != null && photos.size() > 0) {

                gridAdapter.selectItem(requestCode);
                dismissPopup();
                if (requestCode == gridAdapter.getData().size() - 1) {
                    gridAdapter.addImages(photos, ruleCount);
                } else {
                    gridAdapter.replaceImagePath(requestCode, photos.get(0));
                }
                //选择下一个空的图片
                for (int i = 0; i < gridAdapter.getData().size(); i++) {
                    // Afterwards the pointer jumps to the first slot without an image; if every
                    // slot is filled, position stays unchanged.
                    if (gridAdapter.getData().get(i).getImageUrl() == null) {
                        gridAdapter.selectItem(i);
                        recyclerView.scrollToPosition(i);
                        position = i;
                        break;
                    }
                }
            }
        }
        // Runs for every result, cancelled ones included, to refresh the gauge.
        updateProgress();
    }

    private TextView takePhotoText, againText, removeText, selectText, cancelText;
    private View threeView, oneView, twoView;

    /**
     * Non-null only while a menu is showing; dismissPopup resets it, so the next call builds a
     * fresh popup.
     */
    public PopupWindow popupWindow;

    /**
     * 显示拍照操作的底部弹窗
     */
    public void showPhotoPopup(boolean hasImage, final int position) {
        // 显示PopupWindow
        if (popupWindow == null || !popupWindow.isShowing()) {
            // Builds a new menu only when none is showing, so a tap during an open menu does
            // nothing. hasImage picks the reshoot/remove rows or the take-photo row.
            View popupView = LayoutInflater.from(this).inflate(R.layout.view_photo_doing, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            popupWindow.setContentView(popupView);
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            // 设置PopupWindow外部区域是否可触摸
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set so touches outside the popup can dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            //初始化控件
            takePhotoText = (TextView) popupView.findViewById(R.id.text_paiz);
            threeView = popupView.findViewById(R.id.view_three);
            againText = (TextView) popupView.findViewById(R.id.text_again);
            removeText = (TextView) popupView.findViewById(R.id.text_yc);
            selectText = (TextView) popupView.findViewById(R.id.text_xz);
            cancelText = (TextView) popupView.findViewById(R.id.text_qx);
            oneView = popupView.findViewById(R.id.view_one);
            twoView = popupView.findViewById(R.id.view_two);

            if (hasImage) {
                againText.setVisibility(View.VISIBLE);
                removeText.setVisibility(View.VISIBLE);
                oneView.setVisibility(View.VISIBLE);
                twoView.setVisibility(View.VISIBLE);
                takePhotoText.setVisibility(View.GONE);
                threeView.setVisibility(View.GONE);


            } else {
                takePhotoText.setVisibility(View.VISIBLE);
                threeView.setVisibility(View.VISIBLE);
                againText.setVisibility(View.GONE);
                removeText.setVisibility(View.GONE);
                oneView.setVisibility(View.GONE);
                twoView.setVisibility(View.GONE);

            }

            cancelText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });

            selectText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slot index doubles as the picker's request code, which onActivityResult
                    // matches against pickRequestCode.
                    pickRequestCode = position;
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(false)
                            .setShowGif(false)
                            .setPreviewEnabled(true)
                            .start(CameraActivity.this, pickRequestCode);
                }
            });


            takePhotoText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Take-photo and reshoot only point position at this slot and close the menu;
                    // the next shutter press fills it through the preview result.
                    CameraActivity.this.position = position;
                    gridAdapter.selectItem(position);
                    dismissPopup();
                }
            });

            againText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    CameraActivity.this.position = position;
                    gridAdapter.selectItem(position);
                    dismissPopup();
                }
            });

            removeText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CameraActivity.this.position = position;
                    // Deletes the slot, reselects the same index, records the index for
                    // deleteposlist and refreshes the gauge.
                    gridAdapter.delete(position);
                    gridAdapter.selectItem(position);
                    deletedPositions.add(position); //将已删除位置添加到集合中
                    dismissPopup();
                    updateProgress();
                }
            });

            //弹出时背景变黑
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Dims the activity window to 70% alpha while the menu is open; the dismiss listener
            // restores it to 1.
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);

            //关闭时背景还原
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            // Anchored to the bottom of the camera container.
            popupWindow.showAtLocation(cameraContainer, Gravity.BOTTOM, 0, 0);


        }

    }

    /**
     * 更新进度
     */
    private void updateProgress() {
        int selected = 0;
        // The denominator is the slot count plus 3, so the filled share stays below 1 before
        // rounding. Example: 4 slots with 2 images give 2 / 7 = 0.2857, rounded half-up to 0.29,
        // so the inset is 0.71.
        int max = gridAdapter.getData().size() + 3;
        for (int index = 0; index < gridAdapter.getData().size(); index++) {
            if (gridAdapter.getData().get(index).getImageUrl() != null) {
                selected++;
            }
        }


        BigDecimal bg = new BigDecimal((float) selected / max);
        double resultDouble = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        drawView.setInsetFactor(1 - resultDouble);

    }

    /**
     * 选择完成或取消后关闭
     */
    private void dismissPopup() {
        // Clearing the reference lets showPhotoPopup rebuild the menu, with listeners bound to the
        // next tapped position.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

}
