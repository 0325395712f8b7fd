/*
 * Runs a guided capture screen that fills a list of photo slots passed in through the intent,
 * using the camera or the album. The back camera is opened in onResume and released in onPause. A
 * shutter tap freezes the preview on a confirm layout. Saving writes the JPEG, crops it to the
 * share of the screen above the thumbnail strip, and posts MSG_IMAGE_SAVED to the handler from
 * getHandler(). handleMessage then stores the path on the current slot, advances the selection and
 * redraws progress. readIntentExtras must run before initTitleBar and findViews, because both read
 * imageGroup and currentPosition.
 */
package com.fenvenix.howmuch.update.camera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvenix.howmuch.AddNew.adpter.ImgUpDetilsAdapter;
import com.fenvenix.howmuch.AddNew.bean.ClassifyRulesHolder;
import com.fenvenix.howmuch.Bean.Home.ClassifyRulesBean;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.PrefsWriter;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Camera.model.CameraModel;
import com.fenvenix.howmuch.Pro.Camera.utils.ImageSaver;
import com.fenvenix.howmuch.Pro.Camera.view.DrawView;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.update.camera.AnimationUtils;
import com.fenvenix.howmuch.Pro.Camera.view.CameraPreview;
import com.fenvenix.howmuch.update.camera.ImageUtils;
import com.fenvenix.howmuch.update.camera.OverCameraView;
import com.fenvenix.howmuch.Pro.Camera.presenter.CameraPresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/**
 * Holds one open Camera and one ClassifyRulesHolder, whose list of ClassifyRulesBean slots is
 * mutated in place and handed back as the activity result.
 */
public class CameraImgActivity extends MvpAcitivity implements View.OnClickListener {
    /**
     * Message code for a finished save; what value 1 is also handled, carrying a replacement slot
     * list and a "pos" bundle entry.
     */
    private static final int MSG_IMAGE_SAVED = 1002;

    private DrawView drawView;
    private TextView progressText;
    private TextView desText;

    private FrameLayout cameraPreviewLayout;
    private RelativeLayout photoLayout;
    private RelativeLayout confirmLayout;
    private ImageView takePhotoButton;
    private ImageView cancelSaveButton;
    private ImageView saveButton;
    private ImageView flashButton;
    private ImageView albumButton;

    private Camera camera;
    private CameraPreview cameraPreview;
    /**
     * Tracks whether torch mode was last requested, so toggleFlash can flip it and roll it back.
     */
    private boolean flashOn;
    /**
     * True from a tap until autofocus reports or the 3 second timeout fires; blocks a second focus
     * request meanwhile.
     */
    private boolean isFocusing;
    /**
     * Set when the shutter fires and cleared by restartPreview; onClick ignores the shutter while
     * it is set.
     */
    private boolean isTakingPhoto;
    /**
     * Kept in a field so autoFocusCallback can cancel the pending timeout.
     */
    private Runnable focusTimeoutRunnable;
    /**
     * Local handler used only for the focus timeout; save results go through getHandler() instead.
     */
    private Handler handler = new Handler();
    /**
     * True while the confirm layout shows a captured frame; onTouchEvent consumes every touch in
     * that state.
     */
    private boolean previewFrozen = false;
    /**
     * JPEG bytes from the last capture, held until saveCapturedImage writes them or restartPreview
     * drops them.
     */
    private byte[] pictureData;

    // 相册选择请求码
    private int albumRequestCode;
    /**
     * When 1, the finished holder is also persisted under the "cgx" key before returning.
     */
    private int entryFlag;
    /**
     * Index into imageGroup.getList_new() of the slot that receives the next photo.
     */
    private int currentPosition;
    private ClassifyRulesHolder imageGroup;

    private TitleBarHelper.TitleBarBuilder titleBar;

    private OverCameraView overCameraView;
    private RelativeLayout rootLayout;
    /**
     * Screen Y of the thumbnail strip, measured in onWindowFocusChanged; saveCapturedImage uses it
     * as the crop boundary.
     */
    private int previewOffsetY = 0;
    /**
     * Spacing between the first two pointers at the previous pinch event, compared on each move to
     * choose the zoom direction.
     */
    private float fingerDistance = 1.0f;


    private ImgUpDetilsAdapter detailsAdapter;
    private RecyclerView detailsRecycler;
    private TextView paizText, againText, ycText, xzText, qxText;
    private View threeView, oneView, twoView;
    public PopupWindow popupWindow;


    @Override
    protected BasePresenter createPresenter() {
        return buildCameraPresenter();
    }

    protected CameraPresenter buildCameraPresenter() {
        return new CameraPresenter(this, new CameraModel());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened here and released in onPause, so another app can take it while this
        // screen is in the background.
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        cameraPreview = new CameraPreview(this, camera);
         overCameraView = new OverCameraView(this);
        // Adding the overlay after the preview places it on top in the FrameLayout.
        // cameraPreviewLayout must already be set by findViews.
        cameraPreviewLayout.addView(cameraPreview);
        cameraPreviewLayout.addView(overCameraView);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing both views lets the next onResume add fresh ones without stacking duplicates.
        cameraPreviewLayout.removeView(cameraPreview);
        cameraPreviewLayout.removeView(overCameraView);
        if (camera != null) {
            // The preview is stopped before release. Nulling the field lets the null checks in
            // onTouchEvent skip camera calls.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }


    @Override
    protected void initData() {
        //统计
        EventTracker.onEvent("拍摄照片_Android", null, this, true);
        //读取传递过来的数据
        readIntentExtras();


        initTitleBar();

        // 初始化视图
        findViews();
        // 绑定点击事件
        bindClickListeners();
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        // Missing extras fall back to 0 for both the flag and the starting slot; "new" holds the
        // slot holder that the title bar and adapter read.
        entryFlag = intent.getIntExtra("isflag", 0);
        currentPosition = intent.getIntExtra("position", 0);
        imageGroup = (ClassifyRulesHolder) intent.getSerializableExtra("new");

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only the screen Y of the strip is kept; it marks how far down the preview area reaches.
        int[] windowLocation = new int[2];
        detailsRecycler.getLocationInWindow(windowLocation);
        int[] screenLocation = new int[2];
        detailsRecycler.getLocationOnScreen(screenLocation);
        previewOffsetY = screenLocation[1];


    }

    private void initTitleBar() {
        titleBar = TitleBarHelper.with(this);
        // The title comes from the starting slot's name, so imageGroup must be non-null and
        // currentPosition must be within its list.
        titleBar.setLeftVisible(true)
                .setRightIconVisibility(View.GONE)
                .setImmersive(false)
                .setTitle(imageGroup.getList_new().get(currentPosition).getName())
                .setTitleColor(Color.WHITE)
                .setBackgroundColor(Color.parseColor("#1A1A1A"))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //统计
                        EventTracker.onEvent("拍摄照片_返回_Android", null, CameraImgActivity.this, true);

                        showExitDialog();


                    }
                })
                .setRightText("完成")
                .setRightTextColor(Color.WHITE)
                .setBackIconColor(Color.WHITE)
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //统计
                        EventTracker.onEvent("拍摄照片_完成_Android", null, CameraImgActivity.this, true);


                        ///完成
                        boolean hasPhoto = false;
                        // Finishing requires at least one slot with a photo path; otherwise a
                        // toast is shown and the screen stays open.
                        for (int i = 0; i < imageGroup.getList_new().size(); i++) {
                            if (imageGroup.getList_new().get(i).getTakephoto() != null) {
                                hasPhoto = true;
                                break;
                            }
                        }
                        if (hasPhoto == false) {
                            showToast("请添加图片");
                            return;
                        }


                        if (entryFlag == 1) {
                            PrefsWriter.getInstance(CameraImgActivity.this).saveObject("cgx", imageGroup);
                        }
                        // The same holder instance, with the paths filled in, is returned to the
                        // caller under the "new" key.
                        Intent intent = new Intent();
                        intent.putExtra("new", imageGroup);
                        setResult(RESULT_OK, intent);
                        CameraImgActivity.this.finish();
                    }
                });
    }

    private void showExitDialog() {
        //是否确认离开添加图片

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The negative button finishes the activity, while the positive button only dismisses the
        // dialog.
        builder.setTitle("提示").setMessage("是否确认离开添加图片？")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {

                        //统计
                        EventTracker.onEvent("拍摄照片_返回_确定_Android", null, CameraImgActivity.this, true);

                        dialog.dismiss();
                        //离开

                        CameraImgActivity.this.finish();

                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int arg1) {

                //统计
                EventTracker.onEvent("拍摄照片_返回_取消_Android", null, CameraImgActivity.this, true);
                //不离开
                dialog.dismiss();
            }
        }).show();
    }

    private void bindClickListeners() {
        cancelSaveButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);


    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果照片确认界面已经显示，禁用预览时的触摸事件


        if (previewFrozen) {
            // Returning true consumes the event, so neither focus nor zoom reacts while a capture
            // awaits confirmation.
            return true;
        }

        // A tap starts focus only when none is pending. The flag is set even if no focus call is
        // made, so the timeout below is what clears it in that case.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !isFocusing) {
            float x = event.getX();
            float y = event.getY();
            isFocusing = true;

            if (camera != null && !isTakingPhoto) {
                overCameraView.startFocus(camera, autoFocusCallback, x, y);
            }

            focusTimeoutRunnable = () -> onFocusTimeout();
            // If autoFocusCallback has not removed this runnable within 3000 ms, onFocusTimeout
            // resets the focus state.
            handler.postDelayed(focusTimeoutRunnable, 3000);


        }

        // 处理双指缩放 （变焦）
        if (event.getPointerCount() != 1) {
            // Masking drops the pointer index bits, so secondary pointer downs match
            // ACTION_POINTER_DOWN. Each move then steps zoom by one: a spacing going from 200 to
            // 230 px zooms in one step.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN: //多点触摸
                    fingerDistance = getFingerSpacing(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newDist = getFingerSpacing(event);
                    if (newDist > fingerDistance) {
                        //放大
                        adjustZoom(true, camera);
                    } else if (newDist < fingerDistance) {
                        adjustZoom(false, camera);
                    }
                    // Storing the new spacing makes the next move compare against this one, not
                    // the gesture start.
                    fingerDistance = newDist;
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    //聚焦回调
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            isFocusing = false;
            overCameraView.setFoucuing(false);
            overCameraView.resetFocus();
            handler.removeCallbacks(focusTimeoutRunnable);
        }
    };

    /**
     * Runs when autofocus has not reported within 3 seconds; it shows a toast and resets the focus
     * state the same way the callback does.
     */
    private void onFocusTimeout() {
        Toast.makeText(this, "自动聚焦超时,请调整合适的位置拍摄！", Toast.LENGTH_SHORT).show();
        isFocusing = false;
        overCameraView.setFoucuing(false);
        overCameraView.resetFocus();
    }

    /**
     * Moves zoom by one step, clamped to 0..maxZoom. With zoom 10 and maxZoom 10, a zoom-in leaves
     * 10. Returns without change when the camera has no zoom support.
     */
    private void adjustZoom(boolean isZoomIn, Camera camera) {
        Camera.Parameters params = camera.getParameters();
        if (!params.isZoomSupported()) {
            return;
        }
        int maxZoom = params.getMaxZoom();// 获取缩放值的最大范围
        int zoom = params.getZoom();
        if (isZoomIn && zoom < maxZoom) {
            zoom++;
        } else if (!isZoomIn && zoom > 0) {
            zoom--;
        }
        params.setZoom(zoom);
        camera.setParameters(params);
    }

    /**
     * Straight-line distance between pointers 0 and 1; offsets of 30 and 40 px give 50. The caller
     * must ensure at least two pointers are down.
     */
    private static float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        double sum = x * x + y * y;
        Log.e("Camera", "getFingerSpacing ，计算距离 = " + (float) Math.sqrt(sum));
        return (float) Math.sqrt(sum);
    }


    /**
     * Setting the flag before takePicture makes repeated shutter taps return early in onClick.
     * Only the JPEG callback is registered.
     */
    private void takePhoto() {
        isTakingPhoto = true;
        camera.takePicture(null, null, null, (data, cam) -> showCapturedPhoto(data, cam));


    }

    /**
     * Swaps the shutter row for the confirm row and keeps the bytes for saveCapturedImage. It
     * stops the preview on the activity's camera field.
     */
    private void showCapturedPhoto(byte[] data, Camera camera) {
        photoLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.VISIBLE); // 显示确认界面
        previewFrozen = true; // 冻结预览
        // 旋转按钮动画效果
        AnimationUtils.of(confirmLayout).rotate(120, (360));
        pictureData = data;
        this.camera.stopPreview();// 停止预览
    }

    /**
     * The state and icon flip first; if the camera rejects the torch mode, both are rolled back
     * and a toast is shown.
     */
    private void toggleFlash() {
        flashOn = !flashOn;
        flashButton.setImageResource(flashOn ? R.mipmap.flash_open : R.mipmap.flash_close);
        AnimationUtils.of(flashButton).rotate(120, (360));
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (Exception e) {
            flashOn = !flashOn;
            flashButton.setImageResource(flashOn ? R.mipmap.flash_open : R.mipmap.flash_close);
            Toast.makeText(this, "该设备不支持闪光灯", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Undoes showCapturedPhoto: shows the shutter row, restarts the preview and clears the bytes
     * and both flags so the shutter and touch work again.
     */
    private void restartPreview() {


        photoLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE); // 隐藏确认界面
        AnimationUtils.of(photoLayout).rotate(120, (360));
        camera.startPreview(); // 重新开启预览
        pictureData = null;
        isTakingPhoto = false;
        previewFrozen = false; // 解冻预览
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_img;
    }


    // 在Activity中处理选择的图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 处理从相册选择的图片
        if (resultCode == RESULT_OK && albumRequestCode == requestCode) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

            // When number exceeds 2 and the slot is a supplementary one, its photo is replaced in
            // place and the selection does not move.
            if (imageGroup.getNumber() > 2 && imageGroup.getList_new().get(currentPosition).isIsonther()) {
                imageGroup.getList_new().get(currentPosition).setTakephoto(photos.get(0));
                detailsAdapter.updateItemsByMode(imageGroup.getList_new(), currentPosition);
            } else {

                //统计
                EventTracker.onEvent("拍摄照片_相册选择_" + imageGroup.getList_new().get(currentPosition).getName() + "_Android", null, this, false);

                // For a supplementary slot, a new supplementary bean is inserted before it and
                // takes the photo. Example: with [A, B, +] and currentPosition 2, the list becomes
                // [A, B, new, +], the path goes on new, and the selection moves to index 3.
                if (imageGroup.getList_new().get(currentPosition).isIsonther()) {
                    ClassifyRulesBean bean = new ClassifyRulesBean();
                    bean.setIsonther(true);
                    bean.setIsaddplus(false);
                    bean.setName("补充图片");
                    bean.setDes("补充图片");
                    imageGroup.setNumber(imageGroup.getNumber() + addCount);
                    imageGroup.getList_new().add(currentPosition, bean);
                }
                imageGroup.getList_new().get(currentPosition).setTakephoto(photos.get(0));
                detailsAdapter.updateItemsWithMode(imageGroup.getList_new(), imageGroup.getNumber(), currentPosition);
                // On the last slot the selection stays put; otherwise it and currentPosition
                // advance to the next slot.
                if (currentPosition == imageGroup.getList_new().size() - 1) {
                    detailsAdapter.selectItem(currentPosition);
                    detailsRecycler.scrollToPosition(currentPosition);


                } else {
                    detailsAdapter.selectItem(currentPosition + 1);
                    detailsRecycler.scrollToPosition(currentPosition + 1);
                    currentPosition++;
                }
                updateProgress();
            }
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.take_photo_button) {
            // 拍照逻辑
            if (isTakingPhoto) return;
            takePhoto();
        } else if (id == R.id.flash_button) {
            // 闪光灯开关
            toggleFlash();
        } else if (id == R.id.save_button) {
            // 保存照片
            saveCapturedImage();
        } else if (id == R.id.cancle_save_button) {
            // 取消保存（重试）
            restartPreview();
        }
    }


    private void findViews() {
        rootLayout = findViewById(R.id.id_rl_cp_view);
        cameraPreviewLayout = findViewById(R.id.camera_preview_layout);
        photoLayout = findViewById(R.id.ll_photo_layout);
        confirmLayout = findViewById(R.id.ll_confirm_layout);
        takePhotoButton = findViewById(R.id.take_photo_button);
        cancelSaveButton = findViewById(R.id.cancle_save_button);
        saveButton = findViewById(R.id.save_button);
        flashButton = findViewById(R.id.flash_button);
        albumButton = findViewById(R.id.ic_xiangce);
        drawView = findViewById(R.id.drawView);
        desText = findViewById(R.id.text_des);
        // Progress starts with an inset factor of 0.0 until updateProgress sets a value.
        drawView.setInsetFactor(0.0);
        progressText = findViewById(R.id.progressBar);
        // A five-stop vertical gradient is used as the progress text's background.
        int[] colorArray = new int[]{Color.parseColor("#00FF00"), Color.parseColor("#FFFF00"), Color.parseColor("#FFDDFF00"), Color.parseColor("#FFFF5E00"), Color.parseColor("#FF0000")};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorArray);
        progressText.setBackground(gradientDrawable);


        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //统计
                EventTracker.onEvent("拍摄照片_相册选择_" + imageGroup.getList_new().get(currentPosition).getName() + "_Android", null, CameraImgActivity.this, true);
                // Opens a single-photo picker without camera or GIFs. The choice comes back
                // through onActivityResult with albumRequestCode.
                PhotoPicker.builder()
                        .setPhotoCount(1).setShowCamera(false).setShowGif(false).setPreviewEnabled(true)
                        .start(CameraImgActivity.this, albumRequestCode);
            }
        });
        // initRecyclerView reads imageGroup and currentPosition, so this call relies on
        // readIntentExtras having run first.
        initRecyclerView();
    }


    /**
     * Decodes the file at imgpath and closes the stream in finally. Returns null if the file is
     * missing, and BitmapFactory also returns null for data it cannot decode.
     */
    public Bitmap loadBitmap(String imgpath) {
        FileInputStream fd = null;
        try {
            fd = new FileInputStream(imgpath);


            return BitmapFactory.decodeStream(fd);//这个是要loading的图片
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }


    }

    /**
     * Amount by which the holder's number grows each time a supplementary slot is inserted.
     */
    int addCount = 1;


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Case 1 adopts the list in msg.obj and makes "pos" the current slot. If that slot is
        // supplementary without the add-plus flag, the popup opens with the delete option.
        switch (msg.what) {
            case 1:
                imageGroup.setList_new((List<ClassifyRulesBean>) msg.obj);
                int position = msg.getData().getInt("pos");
                desText.setText(imageGroup.getList_new().get(position).getDes());
                currentPosition = position;
                titleBar.setTitle(imageGroup.getList_new().get(currentPosition).getName());
                detailsAdapter.selectItem(position);
                if (imageGroup.getList_new().get(position).isIsonther() && imageGroup.getList_new().get(position).isIsaddplus() == false) {
                    showPopup(true, position);
                }
                break;
            case MSG_IMAGE_SAVED:
                // A null obj means no saved path, so nothing changes.
                if (msg.obj == null) {
                    return;
                }
                //还原之前状态
                restartPreview();
                //更改des
                if (currentPosition + 1 <= imageGroup.getList_new().size() - 1) {
                    desText.setText(imageGroup.getList_new().get(currentPosition + 1).getDes());
                    titleBar.setTitle(imageGroup.getList_new().get(currentPosition + 1).getName());
                } else {
                    desText.setText("补充图片");
                    titleBar.setTitle("补充图片");
                }


                //存储图片
                Bitmap newbitmap = loadBitmap(msg.obj.toString());

                String newurl = ImageSaver.saveBitmap(this, newbitmap);


                ArrayList<String> photos = new ArrayList<String>();
                photos.add(newurl);

                // Follows the same two branches as onActivityResult: replace in place for a
                // supplementary slot when number exceeds 2, otherwise insert, fill and advance.
                if (imageGroup.getNumber() > 2 && imageGroup.getList_new().get(currentPosition).isIsonther()) {
                    imageGroup.getList_new().get(currentPosition).setTakephoto(photos.get(0));
                    detailsAdapter.updateItemsByMode(imageGroup.getList_new(), currentPosition);
                } else {
                    //统计
                    EventTracker.onEvent("拍摄照片_" + imageGroup.getList_new().get(currentPosition).getName() + "_Android", null, CameraImgActivity.this, true);
                    if (imageGroup.getList_new().get(currentPosition).isIsonther()) {
                        ClassifyRulesBean bean = new ClassifyRulesBean();
                        bean.setIsonther(true);
                        bean.setIsaddplus(false);
                        bean.setName("补充图片");
                        bean.setDes("补充图片");
                        imageGroup.setNumber(imageGroup.getNumber() + addCount);
                        imageGroup.getList_new().add(currentPosition, bean);


                    }
                    imageGroup.getList_new().get(currentPosition).setTakephoto(photos.get(0));
                    detailsAdapter.updateItemsWithMode(imageGroup.getList_new(), imageGroup.getNumber(), currentPosition);
                    if (currentPosition == imageGroup.getList_new().size() - 1) {
                        detailsAdapter.selectItem(currentPosition);
                        detailsRecycler.scrollToPosition(currentPosition);


                    } else {
                        detailsAdapter.selectItem(currentPosition + 1);
                        detailsRecycler.scrollToPosition(currentPosition + 1);
                        currentPosition++;
                    }
                    updateProgress();
                }

                break;

        }
    }


    /**
     * Nulling the field after dismissal lets the next showPopup build a new window.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Builds and shows the slot menu unless one is already showing. When flag is true, it shows
     * the delete option and hides the capture option. When false, it shows capture and hides the
     * retake and delete options.
     */
    public void showPopup(boolean flag, int position) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.view_photo_doing, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(contentView);
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            paizText = contentView.findViewById(R.id.text_paiz);
            threeView = contentView.findViewById(R.id.view_three);
            againText = contentView.findViewById(R.id.text_again);
            ycText = contentView.findViewById(R.id.text_yc);
            xzText = contentView.findViewById(R.id.text_xz);
            qxText = contentView.findViewById(R.id.text_qx);
            oneView = contentView.findViewById(R.id.view_one);
            twoView = contentView.findViewById(R.id.view_two);
            if (flag) {
                ycText.setVisibility(View.VISIBLE);
                oneView.setVisibility(View.VISIBLE);
                twoView.setVisibility(View.VISIBLE);
                paizText.setVisibility(View.GONE);

                threeView.setVisibility(View.GONE);


            } else {
                paizText.setVisibility(View.VISIBLE);
                threeView.setVisibility(View.VISIBLE);
                againText.setVisibility(View.GONE);
                ycText.setVisibility(View.GONE);
                oneView.setVisibility(View.GONE);
                twoView.setVisibility(View.GONE);

            }

            qxText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup();
                }
            });


            xzText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pointing currentPosition at this slot makes the album result land on it.
                    currentPosition = position;

                    PhotoPicker.builder()
                            .setPhotoCount(1).setShowCamera(false).setShowGif(false).setPreviewEnabled(true)
                            .start(CameraImgActivity.this, albumRequestCode);


                }
            });


            paizText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    currentPosition = position;
                    detailsAdapter.selectItem(position);
                    dismissPopup();


                }
            });


            againText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentPosition = position;
                    detailsAdapter.selectItem(position);
                    dismissPopup();


                }
            });


            ycText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletes the slot through the adapter and lowers number by one. When number
                    // reaches 2, a fresh add-plus supplementary slot is appended and the selection
                    // stays at position. Otherwise it moves back one: with number 4, deleting slot
                    // 3 selects slot 2.
                    currentPosition = position;

                    detailsAdapter.delete(position, imageGroup.getList_new());
                    imageGroup.setNumber(imageGroup.getNumber() - 1);
                    if (imageGroup.getNumber() == 2) {
                        //重新添加补充图片
                        ClassifyRulesBean bean = new ClassifyRulesBean();
                        bean.setIsonther(true);
                        bean.setIsaddplus(true);
                        bean.setName("补充图片");
                        bean.setDes("补充图片");
                        imageGroup.getList_new().add(bean);

                        detailsAdapter.selectItem(position);

                    } else {
                        detailsAdapter.selectItem(position - 1);
                        currentPosition = position - 1;
                    }
                    dismissPopup();
                    updateProgress();


                }
            });


            // 设置背景颜色变暗
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
            // 弹出隐藏后的事件
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);

                }
            });
            // Anchored to the bottom of the root layout, full width.
            popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Counts slots with a photo and divides by list size plus 3, rounded half-up to two places;
     * the inset is 1 minus that. Example: 2 filled of 5 gives 2/8 = 0.25 and an inset of 0.75.
     */
    private void updateProgress() {
        int count = 0;
        for (int i = 0; i < imageGroup.getList_new().size(); i++) {
            if (imageGroup.getList_new().get(i).getTakephoto() != null) {
                count++;
            }
        }
        int all = imageGroup.getList_new().size() + 3;
        double loc = 1 - new BigDecimal((float) count / all).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        drawView.setInsetFactor(loc);

    }


    private void initRecyclerView() {
        detailsRecycler = findViewById(R.id.recy_details);
        // The adapter gets the screen handler and the holder's list instance, so its what-1
        // messages and in-place edits reach handleMessage and imageGroup.
        detailsAdapter = new ImgUpDetilsAdapter(CameraImgActivity.this, getHandler(), imageGroup.getList_new());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        detailsRecycler.setLayoutManager(linearLayoutManager);
        detailsRecycler.setAdapter(detailsAdapter);
        // The strip opens scrolled to, and selecting, the slot passed in the intent.
        detailsRecycler.scrollToPosition(currentPosition);
        detailsAdapter.selectItem(currentPosition);
    }


    /**
     * Writes pictureData to a timestamped JPEG under DCIM/Camera, then crops and re-saves it in
     * finally. The crop runs only when the stream opened and the write succeeded.
     */
    private void saveCapturedImage() {


        String absolutePath = Environment.getExternalStorageDirectory().getPath()
                + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera";
        File file = new File(absolutePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String picPath = file.getAbsolutePath() + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
        File savePic = new File(picPath);
        FileOutputStream fos = null;
        // Stays false if the write throws, which makes finally close the stream and return before
        // cropping.
        boolean written = false;
        try {
            fos = new FileOutputStream(savePic);
            fos.write(pictureData);
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    if (!written) {
                        return;
                    }
                    //裁剪，拿到图片
                    Bitmap bitmap = BitmapFactory.decodeFile(picPath);


                    // Decodes the written file back into a bitmap and passes it through
                    // rotateBitmap with an angle of 0.
                    bitmap = ImageUtils.rotateBitmap(0, bitmap);

                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int screenHeight = dm.heightPixels;
                    // The share of the screen above the thumbnail strip sets how much of the photo
                    // to keep. With previewOffsetY = 1600 and a 2000 px screen, keepRatio is 0.8, and a
                    // 4000 px tall bitmap is cut to its top 3200 rows.
                    float keepRatio = previewOffsetY / (float) screenHeight;

                    //保留四位小数
                    DecimalFormat decimalFormat = new DecimalFormat("0.0000");
                    //使用定义好的格式来格式化
                    String roundedRatio = decimalFormat.format(keepRatio);//roundedRatio就为格式化后的结果


                    float keptHeight = (Float.parseFloat(roundedRatio) * bitmap.getHeight());
                    // Keeps full width and the top rows only, down to the truncated kept height.
                    Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), (int) keptHeight);
                    // The cropped bitmap is saved against the same path; the path returned is the
                    // one posted to handleMessage.
                    String savedPath = ImageUtils.saveBitmap(croppedBitmap, picPath);

                    //通知主线程：图片已保存
                    previewFrozen = false; // 解冻预览
                    // Obtaining the message from getHandler() routes it to the MSG_IMAGE_SAVED
                    // branch of handleMessage.
                    Message message = getHandler().obtainMessage();
                    message.what = MSG_IMAGE_SAVED;
                    message.obj = savedPath;
                    message.sendToTarget();


                } catch (IOException e) {
                    // On an IOException the result code is set to 1 and no save message is posted.
                    this.setResult(1);
                    e.printStackTrace();
                }
            }
        }


    }
}
