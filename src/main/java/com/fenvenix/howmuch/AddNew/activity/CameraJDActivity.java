/*
 * Runs a full-screen portrait camera screen that fills a list of photo slots, one at a time, from
 * the camera or the photo picker. A shot goes from takePicture to onPictureTaken and
 * processPicture, which rotate the frame, save it as a JPEG and post its path to the local
 * handler. The handler crops the image, stores it in the selected slot of rulesHolder, advances
 * the selection and redraws the progress view. The shared state is rulesHolder's list, the
 * position index and the live Camera. openCamera and releaseCamera pair up across onResume and
 * onPause, and the finished holder goes back as the "new" result extra.
 */
package com.fenvenix.howmuch.AddNew.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fenvenix.howmuch.Pro.Camera.CameraGestureHelper;
import com.fenvenix.howmuch.Pro.Camera.CameraLine;
import com.fenvenix.howmuch.Pro.Camera.model.CameraModel;
import com.fenvenix.howmuch.Pro.Camera.presenter.CameraPresenter;
import com.fenvenix.howmuch.Pro.Camera.utils.CameraUtils;
import com.fenvenix.howmuch.Pro.Camera.utils.ImageSaver;
import com.fenvenix.howmuch.Pro.Camera.utils.OrientationHelper;
import com.fenvenix.howmuch.Pro.Camera.view.CameraPreview;
import com.fenvenix.howmuch.Pro.Camera.view.DrawView;
import com.fenvenix.howmuch.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/**
 * Registers itself both as the JPEG callback and as the shutter callback, so a capture lands in
 * onPictureTaken on this instance.
 */
public class CameraJDActivity extends MvpAcitivity implements Camera.PictureCallback, Camera.ShutterCallback {

    /**
     * Live camera handle, or null after releaseCamera or a failed open; every camera method checks
     * for null first.
     */
    Camera camera;
    int cameraId;
    TextView progressView;
    Bitmap processedBitmap;
    ImageView flashButton;
    CameraLine cameraLine;;


    /**
     * What codes for the local handler: refreshWhat reposts itself every delayMillis ms while the
     * screen is resumed, and imageWhat carries a saved image path.
     */
    private final int refreshWhat = 1001;
    private final int imageWhat = 1002;
    private final int delayMillis = 3000;

    /**
     * Cleared when a capture starts and set again only when onPictureTaken receives non-empty
     * data, so a second shutter tap during a capture is ignored.
     */
    private boolean canCapture = true;
    /**
     * Copied into cameraId by openCamera and not read anywhere else in this class.
     */
    private int cameraMode = 1;
    // 1=后置 0=前置
    int cameraFacing = 1;
    private boolean isPortrait = true;
    /**
     * Read from OrientationHelper at capture time; processPicture adds an extra rotation for the
     * values 1, 2 and 3 and none for 0.
     */
    private int orientationState = 0;

    /**
     * Amount added to rulesHolder's count each time a supplementary slot is inserted after a
     * photo.
     */
    int countStep = 1; //间隔标记

    private View jdView;
    private RelativeLayout previewContainer;
    private Handler handler;
    private CameraPreview preview;
    private ImageView shutterButton, previewImage, albumButton;
    private DrawView drawView;
    private RecyclerView detailRecycler;
    private ImgUpDetilsAdapter detailAdapter;
    private LinearLayout showsLayout;
    private TitleBarHelper.TitleBarBuilder titleBar;
    private TextView desText;
    /**
     * Slot list and slot count that are edited here and returned to the caller; it comes from the
     * "new" intent extra and must be non-null.
     */
    private ClassifyRulesHolder rulesHolder;
    /**
     * Index of the selected slot, which receives the next photo; it has to stay inside
     * rulesHolder.getList_new() for every get(position) call.
     */
    private int position;
    /**
     * From the "isflag" extra, 0 by default; only the value 1 makes the done button persist the
     * holder.
     */
    private int source;
    private int photoRequestCode;//相册选择后的requestcode
    private byte[] pictureData;
    private OrientationHelper orientationHelper;
    private int halfWidth;
    private int screenWidth;
    private int screenHeight;
    /**
     * Zoom step from 0 to 5; zoomIn and zoomOut map it onto a share of the camera's maximum zoom.
     */
    private int zoomLevel = 0;

    private TextView shootText;
    private View shootDivider;
    private TextView againText;
    private TextView deleteText;
    private TextView pickText;
    private TextView cancelText;
    private View dividerOne;
    private View dividerTwo;

    @Override
    protected BasePresenter createPresenter() {
        return newCameraPresenter();
    }

    @Override
    public void handleMessage2(Message msg) {
        super.handleMessage2(msg);
        switch (msg.what) {
            case 999:
                // Code 999 shows jdView and moves it to the x and y floats in the message data;
                // code 789 hides it again.
                jdView.setVisibility(View.VISIBLE);
                Bundle bundle = msg.getData();
                float x = bundle.getFloat("x");
                float y = bundle.getFloat("y");
                jdView.setX(x);
                jdView.setY(y);
                break;
            case 789:
                jdView.setVisibility(View.GONE);
                break;
            case 1:
                // Code 1 replaces the slot list with msg.obj and selects the slot given by the
                // "pos" int, updating the description, the title and the adapter highlight to
                // match.
                List<ClassifyRulesBean> list = (List<ClassifyRulesBean>) msg.obj;
                rulesHolder.setList_new(list);
                Bundle data = msg.getData();
                int posi = data.getInt("pos");
                desText.setText(rulesHolder.getList_new().get(posi).getDes());
                position = posi;
                titleBar.setTitle(rulesHolder.getList_new().get(position).getName());
                detailAdapter.selectItem(posi);
                // Tapping a supplementary slot that is not the add-plus entry opens the popup in
                // delete mode for that slot.
                if (rulesHolder.getList_new().get(posi).isIsonther() && !rulesHolder.getList_new().get(posi).isIsaddplus()) {
                    showPhotoPopup(true, posi);
                }
                break;

        }
    }

    protected CameraPresenter newCameraPresenter() {
        return new CameraPresenter(this, new CameraModel());
    }

    @Override
    protected int getLayoutId() {
        // Runs when the base class asks for the layout, so the keep-screen-on, full-screen and
        // portrait settings apply before the view is inflated.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        return R.layout.activity_camera;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                EventTracker.track("拍摄照片_实体返回_Android", null, this, true);
                showExitDialog();
                break;
        }
        // Returning true for back keeps the default back handling from running, so leaving
        // always goes through showExitDialog. Other keys keep their default action.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Title is the name of the slot at the starting position, so rulesHolder and position must be
     * set before this runs.
     */
    private void initTitleBar() {
        titleBar = TitleBarHelper.create(this);
        titleBar
                .setShowBack(true)  //显示返回箭头
                .setTitleCenter(false)
                .setTitle(rulesHolder.getList_new().get(position).getName())//title text
                .setBackgroundColor(Color.parseColor("#1A1A1A"))//title bg
                .setLeftTextColor(Color.parseColor("#1A1A1A"))//lefticon text color
                .setLeftClickListener(new View.OnClickListener() {//lefticon listener
                    @Override
                    public void onClick(View v) {
                        EventTracker.track("拍摄照片_返回_Android", null, CameraJDActivity.this, true);
                        showExitDialog();
                    }
                })
                .setRightText("完成")//righticon text
                .setTitleColor(Color.WHITE)//titile text color
                .setRightTextColor(Color.WHITE)//righticon text color
                .setRightClickListener(new View.OnClickListener() {//right ic listener
                    @Override
                    public void onClick(View v) {
                        EventTracker.track("拍摄照片_完成_Android", null, CameraJDActivity.this, true);
                        // Done is refused until at least one slot holds a photo path; the first
                        // match ends the scan.
                        boolean hasPhoto = false;
                        for (int s = 0; s < rulesHolder.getList_new().size(); s++) {
                            if (rulesHolder.getList_new().get(s).getTakephoto() != null) {
                                hasPhoto = true;
                                break;
                            }
                        }
                        if (!hasPhoto) {
                            showToast("请添加图片");
                        } else {
                            // Only for source 1 is the holder also written through PrefsWriter
                            // under the key "cgx" before it goes back in the result intent.
                            if (source == 1) {
                                PrefsWriter.getInstance(CameraJDActivity.this).saveObject("cgx", rulesHolder);
                            }
                            Intent intent = new Intent();
                            intent.putExtra("new", rulesHolder);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
    }


    /**
     * The negative button confirms and finishes without setting a result; the positive button only
     * closes the dialog.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否确认离开添加图片？")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventTracker.track("拍摄照片_返回_确定_Android", null, CameraJDActivity.this, true);
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventTracker.track("拍摄照片_返回_取消_Android", null, CameraJDActivity.this, true);
                        dialog.dismiss();
                    }
                })
                .show();

    }

    @Override
    protected void initView() {
        // Paired with the closing track call in onDestroy that passes false.
        EventTracker.track("拍摄照片_Android", null, this, true);

        Intent intent = getIntent();
        // Intent extras define the session: "isflag" sets source, "position" is the starting slot
        // (0 by default) and "new" is the serialized holder.
        source = intent.getIntExtra("isflag", 0);
        position = intent.getIntExtra("position", 0);
        rulesHolder = (ClassifyRulesHolder) intent.getSerializableExtra("new");
        albumButton = (ImageView) findViewById(R.id.ic_xiangce);
        desText = (TextView) findViewById(R.id.text_des);
        showsLayout = (LinearLayout) findViewById(R.id.lin_shows);
        desText.setText(rulesHolder.getList_new().get(position).getDes());
        initTitleBar();
        initRecycler();
        drawView=(DrawView)findViewById(R.id.drawView);
        drawView.setInsetFactor(0.0d);


        orientationHelper = OrientationHelper.getInstance(getApplicationContext());
        // Without a camera the method returns here, so preview, the handler and the album button
        // stay unset; openCamera then returns at once because preview is null.
        if (!CameraUtils.hasCamera(this)) {
            Toast.makeText(CameraJDActivity.this, "设备没有摄像头", Toast.LENGTH_SHORT).show();
            return;
        }

        cameraLine=(CameraLine)findViewById(R.id.id_cl);
        previewImage = (ImageView) findViewById(R.id.id_preview_iv);
        previewContainer = (RelativeLayout) findViewById(R.id.id_rl_cp_view);

        progressView=(TextView)findViewById(R.id.progressBar);
        int colors[] = new int[5];
        colors[0] = Color.parseColor("#00FF00");
        colors[1] = Color.parseColor("#FFFF00");
        colors[2] = Color.parseColor("#FFDDFF00");
        colors[3] = Color.parseColor("#FFFF5E00");
        colors[4] = Color.parseColor("#FF0000");
        // Five-stop top-to-bottom gradient used as the background of the progressBar text view.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        progressView.setBackground(drawable);


        jdView = findViewById(R.id.view_jdk);

        shutterButton = (ImageView) findViewById(R.id.id_iv_shutter);
        shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments are not used; takePicture always registers this activity as the
                // JPEG callback.
                takePicture(null, null, CameraJDActivity.this);
            }
        });

        // The gesture helper's onZoomIn callback calls zoomOut and its onZoomOut callback calls
        // zoomIn.
        CameraGestureHelper.attach(previewContainer, new CameraGestureHelper.GestureListener() {
            @Override
            public void onZoomIn(View v) {
                zoomOut();
            }

            @Override
            public void onZoomOut(View v) {
                zoomIn();
            }
        });

        flashButton = (ImageView) findViewById(R.id.id_iv_flash_switch);

        // Created on the main thread, so image messages from processPicture are handled there,
        // where the views and the slot list can be updated.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == refreshWhat) {
                    try {
                        // A heartbeat message only schedules the next one 3000 ms later;
                        // scheduleHeartbeat starts the chain and cancelHeartbeat stops it.
                        handler.sendEmptyMessageDelayed(refreshWhat, delayMillis);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessageDelayed(refreshWhat, delayMillis);
                    }
                } else if (msg.what == imageWhat) {
                    // processPicture posts a null path when saveBitmap failed, and then nothing
                    // changes.
                    if (msg.obj == null) {
                        return;
                    }
                    String path = msg.obj.toString();
                    // Reloads the saved JPEG cropped by cropBitmap, then saves it again through
                    // ImageSaver; the slot stores that second path.
                    Bitmap bitmap = loadBitmap(path);
                    String jpgPath = ImageSaver.save(CameraJDActivity.this, bitmap);
                    List<String> list = new ArrayList<>();
                    list.add(jpgPath);
                    // With more than two slots counted and a supplementary slot selected, the
                    // photo replaces that slot's image in place, the selection stays put and the
                    // return skips updateProgress.
                    if (rulesHolder.getNumber() > 2 && rulesHolder.getList_new().get(position).isIsonther()) {
                        rulesHolder.getList_new().get(position).setTakephoto(list.get(0));
                        detailAdapter.updateItemsByMode(rulesHolder.getList_new(), position);
                        return;
                    } else {

                        EventTracker.track("拍摄照片_"+rulesHolder.getList_new().get(position).getName()+"_Android", null, CameraJDActivity.this, true);

                        // Otherwise, on a supplementary slot, a new supplementary entry is
                        // inserted at position and shifts the selected one right; the photo then
                        // goes on the new entry. Example: with 5 entries and position 3
                        // supplementary, the new entry becomes index 3, the old one moves to 4 and
                        // the count grows by countStep.
                        if (rulesHolder.getList_new().get(position).isIsonther()) {
                            ClassifyRulesBean bean = new ClassifyRulesBean();
                            bean.setIsonther(true);
                            bean.setIsaddplus(false);
                            bean.setName("补充图片");
                            bean.setDes("补充图片");
                            rulesHolder.setNumber(rulesHolder.getNumber() + countStep);
                            rulesHolder.getList_new().add(position,bean);//插入
                        }
                        // The photo goes on the entry now at position: the inserted one, or the
                        // chosen slot when nothing was inserted.
                        rulesHolder.getList_new().get(position).setTakephoto(list.get(0));
                        detailAdapter.updateItemsWithMode(rulesHolder.getList_new(), rulesHolder.getNumber(), position);

                        // Moves the selection to the next slot unless the photo filled the last
                        // entry, in which case the selection stays.
                        if (position!= rulesHolder.getList_new().size()-1){
                            detailAdapter.selectItem(position+1);
                            detailRecycler.scrollToPosition(position+1);
                            position =position+1;
                        }else {
                            detailAdapter.selectItem(position);
                            detailRecycler.scrollToPosition(position);
                            position =position;
                        }


                    }
                    updateProgress();
                }
            }
        };

        Log.d("CameraSurfaceView", "CameraSurfaceView onCreate currentThread : " + Thread.currentThread());
        // Screen size comes from the deprecated Display getters; the three values are stored here
        // and not read again in this class.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        halfWidth = screenWidth / 2;

        preview = (CameraPreview) findViewById(R.id.camera_preview);
        // The same message handler as the slot adapter, so preview events reach handleMessage2.
        preview.setHandlers(getMessageHandler());
        // First open; onResume also calls openCamera, and the camera == null check there keeps it
        // from opening a second time.
        openCamera();
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.track("拍摄照片_相册选择_"+rulesHolder.getList_new().get(position).getName()+"_Android", null, CameraJDActivity.this, true);
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(false)
                        .setShowGif(false)
                        .setPreviewEnabled(true)
                        .start(CameraJDActivity.this, photoRequestCode);
            }
        });
    }


    /**
     * 剪切图片
     *
     * @param bitmap
     * @return 剪切后的图片
     */
    private Bitmap cropBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        int retX = 0;
        int retY = 0;

        int half_h=h/2;

        retX = 0;
        retY = 0;
        // Keeps the full width and the top half plus 200 rows: for a 1000-row image that is rows 0
        // to 699. If half plus 200 exceeds the height, createBitmap throws
        // IllegalArgumentException, which loadBitmap catches.
        return Bitmap.createBitmap(bitmap, retX, retY, w, half_h+200, null, false);
    }

    /**
     * Decodes the file and crops it; a missing file gives null, and a failed crop gives the whole
     * uncropped image.
     */
    public Bitmap loadBitmap(String imgpath) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(imgpath);
            bitmap = BitmapFactory.decodeStream(fis);
            try{
                bitmap=cropBitmap(bitmap);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private void initRecycler() {
        detailRecycler = (RecyclerView) findViewById(R.id.recy_details);
        detailAdapter = new ImgUpDetilsAdapter(this, getMessageHandler(), rulesHolder.getList_new());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        detailRecycler.setLayoutManager(manager);
        detailRecycler.setAdapter(detailAdapter);
        // Scrolls to and highlights the starting slot so the strip matches the title and
        // description set from the same index.
        detailRecycler.scrollToPosition(position);
        detailAdapter.selectItem(position);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Orientation updates are only received while the activity is started; onStop unregisters
        // them.
        orientationHelper.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        orientationHelper.unregister();
    }

    /**
     * Handler for the grid-line, camera-switch and flash buttons, matched by view id.
     */
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.id_iv_config_line:
                cameraLine.toggle();
                break;
            case R.id.id_iv_change:
                switchCamera();
                break;
            case R.id.id_iv_flash_switch:
                toggleFlash();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera that onPause released and restarts the heartbeat.
        openCamera();
    }

    /**
     * Searches the camera ids for the first one facing the other way and swaps to it; when none
     * exists the current camera and cameraFacing stay as they are.
     */
    public void switchCamera() {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        int cameraCounts = Camera.getNumberOfCameras();

        for (int cameraId = 0; cameraId < cameraCounts; cameraId++) {
            Camera.getCameraInfo(cameraId, camInfo);

            if (cameraFacing == 1) {
                Toast.makeText(CameraJDActivity.this, "1现在是后置，变更为前置", Toast.LENGTH_SHORT).show();
                if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // The old camera must be stopped and released before Camera.open can take
                    // another one; releaseCamera also detaches it from the preview.
                    camera.stopPreview();
                    // 释放摄像头
                    releaseCamera();
                    //重新赋值camera
                    camera = Camera.open(cameraId);
                    try {
                        camera.setPreviewDisplay(preview.getLouisSurfaceHolder());
                        preview.setCamera(camera);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    camera.startPreview();
                    // cameraFacing records the new direction so processPicture picks the matching
                    // rotation and the next switch goes back.
                    cameraFacing = 0;
                    break;

                }
            } else {
                Toast.makeText(CameraJDActivity.this, "2现在是前置， 变更为后置", Toast.LENGTH_SHORT).show();
                if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera.stopPreview();
                    // 释放摄像头
                    releaseCamera();
                    //重新赋值camera
                    camera = Camera.open(cameraId);
                    try {
                        camera.setPreviewDisplay(preview.getLouisSurfaceHolder());
                        preview.setCamera(camera);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    camera.startPreview();
                    cameraFacing = 1;
                    break;
                }
            }
        }

    }

    /**
     * Opens the default camera, which is the first back-facing one, so cameraFacing is set to 1.
     */
    private void openCamera() {
        if (preview == null) {
            return;
        }
        try {
            // A camera that is already open is kept as it is; a failed open leaves camera null and
            // shows a toast.
            if (camera == null) {
                camera = Camera.open();
                cameraFacing = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(CameraJDActivity.this, "启动照相机失败，请检查设备并打开权限", Toast.LENGTH_SHORT).show();
        }
        cameraId = cameraMode;
        preview.setCamera(camera);
        // Restarts the heartbeat after any earlier chain has been removed, so only one chain runs.
        scheduleHeartbeat();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the heartbeat and frees the camera while the screen is hidden; onResume reopens
        // it.
        cancelHeartbeat();
        releaseCamera();
    }

    private void scheduleHeartbeat() {
        cancelHeartbeat();
        handler.sendEmptyMessageDelayed(refreshWhat, delayMillis);
    }

    private void cancelHeartbeat() {
        if (handler != null) {
            handler.removeMessages(refreshWhat);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releaseCamera();
        EventTracker.track("拍摄照片_Android", null, this, false);

    }

    /**
     * Detaches the camera from the preview before release, then nulls the field so the next
     * openCamera opens a new one.
     */
    private void releaseCamera() {
        if (camera != null) {
            preview.setCamera(null);
            camera.release();
            camera = null;
        }
    }

    public void takePicture(Camera.ShutterCallback shutterCallback, Camera.PictureCallback rawCb, Camera.PictureCallback jpeg) {
        if (camera != null && canCapture) {
            // Requires an open camera and no capture in progress.
            camera.takePicture(null, null, null, CameraJDActivity.this);
            canCapture = false;
        }
    }

    // 缩小
    public void zoomOut() {
        int maxZoom = 5;
        if (camera == null) {
            return;
        }
        camera.lock();
        Camera.Parameters params = camera.getParameters();
        if (!params.isZoomSupported()) {
            return;
        }
        if (zoomLevel > 0) {
            zoomLevel--;
            // Maps the five steps linearly onto the device range: with getMaxZoom() of 30 and
            // zoomLevel going from 3 to 2, setZoom gets (2/5)*30 = 12. At level 0 nothing changes.
            params.setZoom((int)(((float) zoomLevel/ maxZoom) * params.getMaxZoom()));
            camera.setParameters(params);
            camera.unlock();
        } else {
            zoomLevel = 0;
        }
    }

    // 放大
    public void zoomIn() {
        if (camera == null) {
            return;
        }
        int maxZoom = 5;
        camera.lock();
        Camera.Parameters params = camera.getParameters();
        if (!params.isZoomSupported()) {
            return;
        }
        // At step 5 the zoom stays at the device maximum and a toast reports it.
        if (zoomLevel < maxZoom) {
            zoomLevel++;
            params.setZoom((int)(((float) zoomLevel/ maxZoom) * params.getMaxZoom()));
            camera.setParameters(params);
            camera.unlock();

        } else {
            zoomLevel = maxZoom;
            Toast.makeText(CameraJDActivity.this.getApplicationContext(), "已放大到最大级别", Toast.LENGTH_SHORT).show();
        }
    }

    public void toggleFlash() {
        EventTracker.track("拍摄照片_手电筒_Android", null, this, true);
        if (camera == null) {
            return;
        }
        camera.lock();
        Camera.Parameters params = camera.getParameters();
        // Switches only between off and torch; any other flash mode is left alone, and the icon
        // shows the new state.
        if (Camera.Parameters.FLASH_MODE_OFF.equals(params.getFlashMode())) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            camera.unlock();
            flashButton.setImageDrawable(getResources().getDrawable(R.mipmap.icon_falshonx));
        } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode())) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.unlock();
            flashButton.setImageDrawable(getResources().getDrawable(R.mipmap.icon_falshoff));

        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The preview stops after a capture, so it is restarted first; the orientation is read
        // here so the rotation matches the moment of the shot.
        camera.startPreview();
        if (data != null && data.length > 0) {
            Log.d("CameraSurfaceView", "CameraSurfaceView onPictureTaken data.length : " +data.length);
            isPortrait = orientationHelper.isPortrait();
            orientationState = orientationHelper.getOrientationState();
            Log.i("xxx", "kai==xx==isPortrait："+isPortrait);

            Log.i("xxx", "kai==xx==orientationState："+orientationState);

            pictureData = data;
            canCapture = true;
            processPicture(data);
        } else {
            // Empty data leaves canCapture false.
            canCapture = false;
        }
    }

    @Override
    public void onShutter() {
        Log.d("CameraSurfaceView", "CameraSurfaceView onShutter");
    }

    /**
     * Turns the sensor frame upright, then saves it and posts the path to the handler with
     * imageWhat, where the slot update happens.
     */
    private synchronized void processPicture(byte[] data) {
        Bitmap source = CameraUtils.decodeBitmap(data);
        // Rear camera: a base turn of 90, then 270, 90 or 180 more for states 1, 2 and 3, giving
        // net turns of 0, 180 and 270. The front camera starts at 270 and adds 90, 270 or 180,
        // giving 0, 180 and 90.
        if (cameraFacing == 1) { //后置
            processedBitmap = CameraUtils.rotateBitmap(source, 90);
            switch (orientationState) {
                case 1: {
                    processedBitmap = CameraUtils.rotateBitmap(processedBitmap, 270);
                    break;
                }
                case 2: {
                    processedBitmap = CameraUtils.rotateBitmap(processedBitmap, 90);
                    break;
                }
                case 3: {
                    processedBitmap = CameraUtils.rotateBitmap(processedBitmap, 180);
                    break;
                }
            }
        } else {
            processedBitmap = CameraUtils.rotateBitmap(source, 270);
            switch (orientationState) {
                case 1: {
                    processedBitmap = CameraUtils.rotateBitmap(processedBitmap, 90);
                    break;
                }
                case 2: {
                    processedBitmap = CameraUtils.rotateBitmap(processedBitmap, 270);
                    break;
                }
                case 3: {
                    processedBitmap = CameraUtils.rotateBitmap(processedBitmap, 180);
                    break;
                }
            }
        }

        // saveBitmap recycles processedBitmap once it is written, so the field must not be drawn
        // after this.
        String imgPath = saveBitmap(processedBitmap);
        Message msg = handler.obtainMessage();
        msg.what = imageWhat;
        msg.obj = imgPath;
        msg.sendToTarget();
    }

    /**
     * 保存图片到文件夹
     *
     * @param bitmap
     * @return 文件路径
     */
    private String saveBitmap(Bitmap bitmap) {
        String url = null; // 保存路径
        File directory = CameraUtils.getDiskCacheDir(this, "bitmap"); // 文件夹路径
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Name from the current time in milliseconds, inside the "bitmap" cache folder that is
        // created when missing.
        File outputFile = new File(directory, System.currentTimeMillis() + ".jpg");
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(outputFile));
            // Written at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos); // 将图片压缩并输出到输出流
            bos.flush();
            bos.close();
            url = outputFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Recycled whether or not the write succeeded, so the caller's bitmap is unusable
            // after the call.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // Null when the file could not be opened or written; the image handler then ignores the
        // message.
        return url;
    }

    /**
     * Resolves a content Uri to its file path from the MediaStore DATA column of the first row; a
     * null Uri or an empty path gives null.
     */
    private String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        String path = null;
        String[] projection = new String[] {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        path = cursor.getString(columnIndex);

        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            return path;
        }
    }

    /**
     * Kept across recreation by onSaveInstanceState and onCreate; onActivityResult reads it for
     * request code 1.
     */
    protected String cameraFilePath = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (cameraFilePath != null) {
            outState.putString("cameraFilePath", cameraFilePath);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 1 with no saved camera path is dropped.
        if (resultCode == RESULT_OK && requestCode == 1
                && TextUtils.isEmpty(cameraFilePath)) {
            return;
        }
        // Request 2001 only logs the resolved path.
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            String imgPath = getPathFromUri(data.getData());
            Log.d("", "CameraSurfaceView imgPath : " + imgPath);
        }
        // A picker result puts the first path of "SELECTED_PHOTOS" in a slot using the same rules
        // as the camera path in the image handler, including the in-place replace, the inserted
        // supplementary entry and the move to the next slot.
        if (resultCode == RESULT_OK && photoRequestCode == requestCode) {
            ArrayList<String> list = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (rulesHolder.getNumber() > 2 && rulesHolder.getList_new().get(position).isIsonther()) {
                rulesHolder.getList_new().get(position).setTakephoto(list.get(0));
                detailAdapter.updateItemsByMode(rulesHolder.getList_new(), position);
                return;
            } else {
                EventTracker.track("拍摄照片_相册选择_"+rulesHolder.getList_new().get(position).getName()+"_Android", null, CameraJDActivity.this, false);

                if (rulesHolder.getList_new().get(position).isIsonther()) {
                    ClassifyRulesBean bean = new ClassifyRulesBean();
                    bean.setIsonther(true);
                    bean.setIsaddplus(false);
                    bean.setName("补充图片");
                    bean.setDes("补充图片");
                    rulesHolder.setNumber(rulesHolder.getNumber() + countStep);
                    rulesHolder.getList_new().add(position,bean);//插入
                }

                rulesHolder.getList_new().get(position).setTakephoto(list.get(0));
                detailAdapter.updateItemsWithMode(rulesHolder.getList_new(), rulesHolder.getNumber(), position);
                    // Not the last entry, so the selection moves one slot right.
                    if (position!= rulesHolder.getList_new().size()-1){
                    detailAdapter.selectItem(position+1);
                    detailRecycler.scrollToPosition(position+1);
                    position =position+1;
                }else {
                    detailAdapter.selectItem(position);
                    detailRecycler.scrollToPosition(position);
                    position =position;
                }

            }
            // Runs for every picker result except the in-place replace, which returns early.
            updateProgress();
        }
    }

    /**
     * Non-null only while a popup is open or until dismissPopup runs, which clears it so the next
     * call builds a new one.
     */
    public PopupWindow popupWindow;

    /**
     * Builds a new popup only when none is showing; index is the slot each action works on.
     * isdelete true shows the delete row and hides the shoot row; false shows shoot and hides
     * again and delete.
     */
    public void showPhotoPopup(boolean isdelete, final int index) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            View rootview = LayoutInflater.from(CameraJDActivity.this).inflate(R.layout.view_photo_doing, null);
            popupWindow = new PopupWindow(rootview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(rootview);
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            shootText = (TextView) rootview.findViewById(R.id.text_paiz);
            shootDivider = rootview.findViewById(R.id.view_three);
            againText = (TextView) rootview.findViewById(R.id.text_again);
            deleteText = (TextView) rootview.findViewById(R.id.text_yc);
            pickText = (TextView) rootview.findViewById(R.id.text_xz);
            cancelText = (TextView) rootview.findViewById(R.id.text_qx);
            dividerOne = rootview.findViewById(R.id.view_one);
            dividerTwo = rootview.findViewById(R.id.view_two);

            if (isdelete) {
                deleteText.setVisibility(View.VISIBLE);
                dividerOne.setVisibility(View.VISIBLE);
                dividerTwo.setVisibility(View.VISIBLE);
                shootText.setVisibility(View.GONE);
                shootDivider.setVisibility(View.GONE);
            } else {
                shootText.setVisibility(View.VISIBLE);
                shootDivider.setVisibility(View.VISIBLE);
                againText.setVisibility(View.GONE);
                deleteText.setVisibility(View.GONE);
                dividerOne.setVisibility(View.GONE);
                dividerTwo.setVisibility(View.GONE);
            }

            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup();
                }
            });
            // Remembers the slot before opening the picker, so onActivityResult writes the chosen
            // photo into it.
            pickText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    position = index;
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(false)
                            .setShowGif(false)
                            .setPreviewEnabled(true)
                            .start(CameraJDActivity.this, photoRequestCode);
                }
            });
            // Shoot and again both select the slot and close the popup; the next shutter press
            // then fills that slot.
            shootText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    position = index;
                    detailAdapter.selectItem(index);
                    dismissPopup();
                }
            });
            againText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    position = index;
                    detailAdapter.selectItem(index);
                    dismissPopup();
                }
            });
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    position = index;
                    // After removing the slot the count drops by one. When it reaches 2, a new
                    // add-plus entry is appended and index stays selected; otherwise the selection
                    // moves back to index - 1. Example: a count of 3 becomes 2 and gets the
                    // add-plus entry back.
                    detailAdapter.delete(index, rulesHolder.getList_new());
                    rulesHolder.setNumber(rulesHolder.getNumber() - 1);
                    if (rulesHolder.getNumber()==2){
                        ClassifyRulesBean bean = new ClassifyRulesBean();
                        bean.setIsonther(true);
                        bean.setIsaddplus(true);
                        bean.setName("补充图片");
                        bean.setDes("补充图片");
                        rulesHolder.getList_new().add(bean);
                        detailAdapter.selectItem(index);
                    }else {
                        detailAdapter.selectItem(index - 1);
                        position = index - 1;
                    }

                    dismissPopup();
                    updateProgress();
                }
            });

            // Dims the activity window to alpha 0.7 while the popup is open; the dismiss listener
            // below restores 1.0.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.7f;
            getWindow().setAttributes(params);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                //恢复背景透明度
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            });

            popupWindow.showAtLocation(previewContainer, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Counts the filled slots over the list size plus 3, rounds to two places with mode 4 (half
     * up) and passes one minus that to the draw view. Example: 2 photos and 7 entries give 2/10 =
     * 0.2, so the factor is 0.8.
     */
    private void updateProgress() {
        int countTakePhoto = 0;
        for (int a = 0; a < rulesHolder.getList_new().size(); a++) {
            if (rulesHolder.getList_new().get(a).getTakephoto() != null) {
                ++countTakePhoto;
            }
        }
        double factor = (float)countTakePhoto / (rulesHolder.getList_new().size()+3);
        factor = 1 -  new BigDecimal(factor).setScale(2, 4).doubleValue();
        drawView.setInsetFactor(factor);

    }

    /**
     * Nulls the field after dismissing so showPhotoPopup builds a fresh popup, with new listeners
     * for the next index.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
