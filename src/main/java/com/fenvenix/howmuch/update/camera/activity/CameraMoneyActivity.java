/*
 * Runs a portrait camera screen that fills a list of image slots, the ClassifyRulesBean items of a
 * ClassifyRulesHolder received in the intent, from the legacy Camera API or from a single-photo
 * album picker. initData reads the extras, builds the title bar and a horizontal slot list, and
 * opens the camera. The shutter freezes the preview on the captured JPEG; confirming writes it to
 * DCIM/Camera and posts the path to a handler, which crops and saves it and stores it on the
 * current slot. The handler then advances the selection and refreshes the DrawView progress. The
 * field position, the previewReady gate, pendingPicture and the single camera instance are shared
 * by all these paths, and the Done button returns the holder with RESULT_OK.
 */
package com.fenvenix.howmuch.update.camera.activity;

import android.app.Activity;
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
import android.os.Environment;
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
import com.fenvenix.howmuch.Pro.Camera.utils.CameraUtils;
import com.fenvenix.howmuch.Pro.Camera.utils.ImageSaver;
import com.fenvenix.howmuch.Pro.Camera.utils.OrientationHelper;
import com.fenvenix.howmuch.Pro.Camera.view.CameraPreview;
import com.fenvenix.howmuch.Pro.Camera.view.DrawView;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.update.camera.AnimationUtils;
import com.fenvenix.howmuch.update.camera.ImageUtils;
import com.fenvenix.howmuch.Pro.Camera.presenter.CameraPresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/**
 * Although the class is a PictureCallback and ShutterCallback, takePhoto passes its own lambda as
 * the JPEG callback, so captured bytes reach showCapturedPicture through that lambda.
 */
@SuppressWarnings("deprecation")
public class CameraMoneyActivity extends MvpAcitivity implements Camera.PictureCallback, Camera.ShutterCallback, View.OnClickListener {
    /**
     * Index into rulesHolder.getList_new() of the selected slot. A captured or picked photo is
     * stored at this index, and the index then usually moves one step forward.
     */
    private int position;
    /**
     * Request code given to PhotoPicker and matched in onActivityResult. Nothing in this class
     * assigns it, so it keeps the int default of 0.
     */
    private int pickPhotoRequestCode;
    /**
     * Read from the "isflag" extra. When it is 1, the Done button also writes the holder through
     * PrefsWriter under "cgx" before returning it.
     */
    private int editFlag;
    private RelativeLayout photoLayout;
    private RelativeLayout confirmLayout;
    private TextView desText;
    private TitleBarHelper.TitleBarBuilder titleBar;
    /**
     * Model shared by the adapter, the handler and the popup. It holds the slot list plus a
     * separate number counter that inserts and removals keep in step.
     */
    private ClassifyRulesHolder rulesHolder;
    private RecyclerView recyclerView;
    private ImgUpDetilsAdapter adapter;
    private ImageView albumButton;
    private ImageView cancelSaveButton;
    private ImageView saveButton;
    private TextView takePhotoText;
    private TextView retakeText;
    private TextView removeText;
    private TextView chooseText;
    private TextView cancelText;
    private View dividerThree;
    private View dividerOne;
    private View dividerTwo;
    private LinearLayout showsLayout;
    private View focusIndicator;
    private ImageView shutterButton;
    /**
     * At most one popup is shown at a time, because showPopup returns early while one is showing.
     * dismissPopup nulls this field so the next call can build a new one.
     */
    public PopupWindow popupWindow;
    /**
     * Width and centre are taken from the default display in initData.
     */
    private int screenWidth;
    private int screenCenterX;
    private ImageView previewImage;
    TextView progressBar;
    ImageView flashButton;
    private DrawView drawView;
    /**
     * The one open camera. It is null after releaseCamera, and startCamera then opens a new one.
     */
    Camera camera;
    /**
     * Set to defaultFacing each time startCamera runs.
     */
    int previewMode;
    CameraLine cameraLine;
    private CameraPreview cameraPreview;
    private OrientationHelper orientationHelper;
    private int cameraRequestCode = 1;
    /**
     * Message code for a delayed call to camera.startPreview on the local handler.
     */
    private final int startPreviewWhat = 1001;
    private final int photoSavedWhat = 1002;
    /**
     * Delay in milliseconds, used both for the scheduled preview start and for the retry after a
     * NullPointerException.
     */
    private final int retryDelayMs = 3000;
    private Handler handler;
    /**
     * Zoom step from 0 to 5. zoomIn and zoomOut map it to level/5 of the camera's maximum zoom.
     */
    private int zoomLevel = 0;
    /**
     * JPEG bytes of the last capture waiting for confirmation. savePhoto writes them and
     * cancelCapture clears them.
     */
    private byte[] pendingPicture;
    /**
     * Gate for takePhoto. It is cleared when a picture is requested and set again once a preview
     * start succeeds or a capture is cancelled, so repeated shutter taps in between are ignored.
     */
    private boolean previewReady = false;
    private int defaultFacing = 1;
    /**
     * In switchCamera, 1 means the back camera is active and 0 the front one. Each switch flips
     * it.
     */
    int facingMode = 1;
    /**
     * Set only by onPictureTaken, together with the orientation snapshot below.
     */
    private byte[] pictureData;
    /**
     * Taken from OrientationHelper at the moment onPictureTaken runs.
     */
    private boolean isPortrait = true;
    private int orientationState = 0;
    private int screenHeight;
    private RelativeLayout previewContainer;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to buildPresenter. That method is protected, so a subclass can supply another
        // presenter.
        return buildPresenter();
    }

    /**
     * Handles messages on the handler from getUiHandler, which initData passes to the adapter and
     * to the camera preview. Code 1 selects a slot, 999 places the focus indicator at the x and y
     * in the bundle, and 789 hides it.
     */
    @Override
    public void handleMessage4(Message msg) {
        super.handleMessage4(msg);
        switch (msg.what) {
            case 1:
                // The list is replaced before "pos" is read, so the index refers to the new list.
                rulesHolder.setList_new((List<ClassifyRulesBean>) msg.obj);
                int cuurent = msg.getData().getInt("pos");
                desText.setText(rulesHolder.getList_new().get(cuurent).getDes());
                position = cuurent;
                titleBar.setTitle(rulesHolder.getList_new().get(position).getName());
                adapter.selectItem(cuurent);
                // Only a filled "other" slot, meaning isonther is set but isaddplus is not, opens
                // the popup with its remove option.
                if (rulesHolder.getList_new().get(cuurent).isIsonther() && !rulesHolder.getList_new().get(cuurent).isIsaddplus()) {
                    showPopup(true, cuurent);
                }
                break;
            case 999:
                focusIndicator.setVisibility(View.VISIBLE);
                focusIndicator.setX(msg.getData().getFloat("x"));
                focusIndicator.setY(msg.getData().getFloat("y"));
                break;
            case 789:
                focusIndicator.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds the presenter with a fresh CameraModel each time it is called.
     */
    protected CameraPresenter buildPresenter() {
        return new CameraPresenter(this, new CameraModel());
    }

    @Override
    protected int getLayoutId() {
        // The window flags and the portrait lock are applied here, alongside supplying the layout
        // id.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        return R.layout.activity_camera;
    }

    /**
     * Consumes the back key; other keys go to the default handling. Back opens the exit
     * dialog instead of closing the screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventTracker.track("拍摄照片_实体返回_Android", null, this, true);
            showExitDialog();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    //初始化自定义状态栏
    private void initTitleBar() {
        // Must run after rulesHolder and position are set, because the title reads the name of the
        // current slot.
        titleBar = TitleBarHelper.create(this);
        titleBar.setImmersive(true).
                setLeftTextVisibility(View.GONE).
                setDividerVisible(false).
                setTitle(rulesHolder.getList_new().get(position).getName()).
                setTitleColor(Color.WHITE).setBackgroundColor(Color.parseColor("#1A1A1A")).setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("拍摄照片_返回_Android", null, CameraMoneyActivity.this, true);
                showExitDialog();
            }
        }).setRightText("完成").setRightTextColor(Color.WHITE).
                setBackIconColor(Color.WHITE).setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("拍摄照片_完成_Android", null, CameraMoneyActivity.this, true);
                // Done is refused, with a toast, unless at least one slot has a non-null takephoto
                // path.
                boolean hasPhoto = false;
                for (int i = 0; i < rulesHolder.getList_new().size(); i++) {
                    if (rulesHolder.getList_new().get(i).getTakephoto() != null) {
                        hasPhoto = true;
                        break;
                    }
                }
                if (!hasPhoto) {
                    showToast("请添加图片");
                    return;
                }
                if (editFlag == 1) {
                    //再次编辑情况，现在提交
                    PrefsWriter.get(CameraMoneyActivity.this).putObject("cgx", rulesHolder);
                }
                // The holder goes back under the same "new" key it arrived with in initData.
                Intent intent = new Intent();
                intent.putExtra("new", rulesHolder);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * The negative button finishes the activity, while the positive one only dismisses the dialog.
     * Both clicks are tracked.
     */
    private void showExitDialog() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(CameraMoneyActivity.this).setTitle("提示").setMessage("是否确认离开添加图片？").
                setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventTracker.track("拍摄照片_返回_确定_Android", null, CameraMoneyActivity.this, true);
                        dialog.dismiss();
                        finish();
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventTracker.track("拍摄照片_返回_取消_Android", null, CameraMoneyActivity.this, true);
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    private void bindViews() {
        confirmLayout = (RelativeLayout) findViewById(R.id.ll_confirm_layout);
        photoLayout = (RelativeLayout) findViewById(R.id.ll_photo_layout);
        albumButton = (ImageView) findViewById(R.id.ic_xiangce);
        desText = (TextView) findViewById(R.id.text_des);
        showsLayout = (LinearLayout) findViewById(R.id.lin_shows);
        drawView = (DrawView) findViewById(R.id.drawView);
        // An inset factor of 0 is the starting state. updateProgress sets it later from the fill
        // ratio.
        drawView.setInsetFactor(0);
        cameraLine = (CameraLine) findViewById(R.id.id_cl);
        previewImage = (ImageView) findViewById(R.id.id_preview_iv);
        previewContainer = (RelativeLayout) findViewById(R.id.id_rl_cp_view);
        focusIndicator = findViewById(R.id.view_jdk);
        shutterButton = (ImageView) findViewById(R.id.id_iv_shutter);
        progressBar = (TextView) findViewById(R.id.progressBar);
        flashButton = (ImageView) findViewById(R.id.id_iv_flash_switch);
        cancelSaveButton = (ImageView) findViewById(R.id.cancle_save_button);
        saveButton = (ImageView) findViewById(R.id.save_button);
        bindListeners();
    }

    /**
     * Only the two confirm-layout buttons are registered here, and both route into onClick.
     */
    private void bindListeners() {
        cancelSaveButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Order matters here: the extras must be read before bindViews, initTitleBar and
        // initAdapter, since those read rulesHolder and position.
        EventTracker.track("拍摄照片_Android", null, this, true);
        Intent intent = getIntent();
        editFlag = intent.getIntExtra("isflag", 0);
        position = intent.getIntExtra("position", 0);
        rulesHolder = (ClassifyRulesHolder) intent.getSerializableExtra("new");
        bindViews();
        initTitleBar();
        initAdapter();
        desText.setText(rulesHolder.getList_new().get(position).getDes());
        orientationHelper = OrientationHelper.getInstance(getApplicationContext());
        // Without a camera the method returns here. The shutter, gestures, handler, preview and
        // album button are then never set up, and handler stays null, which cancelPreviewTimer
        // allows for.
        if (!CameraUtils.hasCamera(this)) {
            Toast.makeText(this, "设备没有摄像头", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The five colours form a top-to-bottom gradient used as the progress bar's
            // background.
            int colors[] = {Color.parseColor("#00FF00"), Color.parseColor("#FFFF00"),
                    Color.parseColor("#FFDDFF00"), Color.parseColor("#FFFF5E00"),
                    Color.parseColor("#FF0000")};//分别为开始颜色，中间夜色，结束颜色
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            progressBar.setBackground(gradientDrawable);
        }
        shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        // Pinch gestures on the preview container step the zoom one level per callback.
        CameraGestureHelper.attach(previewContainer, new CameraGestureHelper.GestureListener() {
            @Override
            public void onZoomOut(View view) {
                zoomOut();

            }

            @Override
            public void onZoomIn(View view) {
                zoomIn();
            }
        });
        // The Handler is bound to the looper of the thread running initData. Both the delayed
        // preview start and the saved-photo result arrive here.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == startPreviewWhat) {
                    // If camera is null at this point, the NullPointerException is caught and the
                    // same message is sent again after retryDelayMs. The attempt repeats until a
                    // camera exists or the message is removed.
                    try {
                        camera.startPreview();
                        previewReady = true;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessageDelayed(startPreviewWhat, retryDelayMs);
                    }
                } else if (msg.what == photoSavedWhat) {
                    // msg.obj is the file path that savePhoto wrote. The message is ignored if the
                    // path is missing.
                    if (msg.obj == null) return;
                    photoLayout.setVisibility(View.VISIBLE);
                    confirmLayout.setVisibility(View.GONE);
                    String imgPath = msg.obj.toString();
                    // The file is decoded and cropped, and ImageSaver then stores the cropped
                    // bitmap. Its returned path is what ends up on the slot.
                    Bitmap bitmap = loadBitmap(imgPath);
                    String realPath = ImageSaver.save(CameraMoneyActivity.this, bitmap);
                    final ArrayList<String> photos = new ArrayList<>();
                    photos.add(realPath);
                    // With more than two counted slots and an "other" slot selected, the photo
                    // replaces that slot's image in place, and the selection stays where it is.
                    if (rulesHolder.getNumber() > 2 && rulesHolder.getList_new().get(position).isIsonther()) {
                        rulesHolder.getList_new().get(position).setTakephoto(photos.get(0));
                        adapter.updateItemsByMode(rulesHolder.getList_new(), position);
                    } else {
                        EventTracker.track("拍摄照片_"+rulesHolder.getList_new().get(position).getName()+"_Android", null, CameraMoneyActivity.this, true);
                        // An "other" slot gets a fresh bean inserted before it, so the photo lands
                        // on the new bean and the placeholder shifts right. Example: list [A, B,
                        // Plus], position 2, number 2 becomes [A, B, New, Plus] with number 3.
                        // Since 2 is not size-1, which is 3, the selection then moves to index 3,
                        // the placeholder.
                        if (rulesHolder.getList_new().get(position).isIsonther()) {
                            ClassifyRulesBean bean = new ClassifyRulesBean();
                            bean.setIsonther(true);
                            bean.setIsaddplus(false);
                            bean.setName("补充图片");
                            bean.setDes("补充图片");
                            rulesHolder.setNumber(rulesHolder.getNumber() + addCount);
                            rulesHolder.getList_new().add(position, bean);
                        }
                        rulesHolder.getList_new().get(position).setTakephoto(photos.get(0));
                        adapter.updateItemsWithMode(rulesHolder.getList_new(), rulesHolder.getNumber(), position);
                        // The selection moves to the next slot unless the current one is the last
                        // in the list.
                        if (position == rulesHolder.getList_new().size() - 1) {
                            adapter.selectItem(position);
                            recyclerView.scrollToPosition(position);//滑动到指定位置也要选中
                            position = position;
                        } else {
                            adapter.selectItem(position + 1);
                            recyclerView.scrollToPosition(position + 1);//滑动到指定位置也要选中
                            position = position + 1;
                        }
                        updateProgress();
                    }
                }
            }
        };
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();//为获取屏幕宽、高
        // These Display getters are deprecated, which the class-level annotation suppresses.
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        screenCenterX = screenWidth / 2;
        cameraPreview = (CameraPreview) findViewById(R.id.camera_preview);
        cameraPreview.setHandlers(getUiHandler());
        // onResume also calls startCamera. When camera is already open, it is reused rather than
        // opened again.
        startCamera();
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("拍摄照片_相册选择_"+rulesHolder.getList_new().get(position).getName()+"_Android",null,CameraMoneyActivity.this,true);
                // The picker allows one image and no camera, no GIFs. The result returns to
                // onActivityResult under pickPhotoRequestCode.
                PhotoPicker.builder().setPhotoCount(1).setShowCamera(false).setShowGif(false).setPreviewEnabled(true).start(CameraMoneyActivity.this, pickPhotoRequestCode);
            }
        });
    }

    private Bitmap cropBitmap(Bitmap bitmap) {
        // Keeps the full width and the top height/2+200 rows. For example, 1080x1920 becomes
        // 1080x1160. For a height under 400, say 300, the 350 rows exceed the bitmap, so
        // createBitmap throws IllegalArgumentException.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 2 + 200, null, false);
    }

    /**
     * A missing file is logged and null is returned. A crop that throws IllegalArgumentException
     * is logged, and the uncropped bitmap is returned.
     */
    public Bitmap loadBitmap(String imgpath) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imgpath);
            bitmap = BitmapFactory.decodeStream(fis);
            try {
                bitmap = cropBitmap(bitmap);
            } catch (IllegalArgumentException e) {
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

    private void initAdapter() {
        recyclerView = (RecyclerView) findViewById(R.id.recy_details);
        // The adapter is given the list object returned by getList_new and the UI handler, which
        // is how slot taps reach handleMessage4.
        adapter = new ImgUpDetilsAdapter(CameraMoneyActivity.this, getUiHandler(), rulesHolder.getList_new());
        //设置线性布局
        LinearLayoutManager listManager = new LinearLayoutManager(CameraMoneyActivity.this);
        listManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(listManager);//布局管理
        recyclerView.setAdapter(adapter);
        // The list is scrolled to the incoming position and that item is selected, so the first
        // view matches the intent extra.
        recyclerView.scrollToPosition(position);//滑动到指定位置也要选中
        adapter.selectItem(position);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The orientation helper is started here and stopped in onStop, so orientation is tracked
        // only while the screen is visible.
        orientationHelper.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        orientationHelper.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_config_line:
                cameraLine.toggle();
                break;
            case R.id.id_iv_change:
                switchCamera();
                break;
            case R.id.id_iv_flash_switch:
                toggleFlash();
                break;
            case R.id.cancle_save_button:
                cancelCapture();
                break;
            case R.id.save_button:
                savePhoto();
                break;
        }
    }

    /**
     * Reverts to the shooting layout, restarts the preview, discards the held JPEG and re-opens
     * the shutter gate.
     */
    private void cancelCapture() {
        photoLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE);
        AnimationUtils.of(photoLayout).
                start(120f, 360f);
        camera.startPreview();
        previewReady = true;
        pendingPicture = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera that onPause released.
        startCamera();
    }

    //前置、后置切换
    public void switchCamera() {
        // Scans the cameras and opens the first one facing opposite to facingMode. A toast is
        // shown on each iteration until a match is found. If no camera of that facing exists, the
        // current camera is left untouched.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (facingMode == 1) {
                Toast.makeText(this, "1现在是后置，变更为前置", Toast.LENGTH_SHORT).show();
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // The current camera is stopped and released before the new one is opened and
                    // bound to the preview's surface holder.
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
                    facingMode = 0;
                    break;
                }
            } else {
                Toast.makeText(this, "2现在是前置， 变更为后置", Toast.LENGTH_SHORT).show();
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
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
                    facingMode = 1;
                    break;
                }
            }
        }
    }

    /**
     * Camera.open() without an index opens the first back-facing camera. Any failure, including
     * missing permission, is caught and reported with a toast.
     */
    private void startCamera() {
        try {
            if (camera == null) {
                camera = Camera.open();
            }
            previewMode = defaultFacing;
            cameraPreview.setCamera(camera);
            camera.startPreview();
            previewReady = true;
            // Besides the immediate start, one more startPreview is posted for retryDelayMs later.
            schedulePreview();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "启动照相机失败，请检查设备并打开权限", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pending preview start is removed before release, so the handler does not reach the
        // camera after it is closed.
        cancelPreviewTimer();
        releaseCamera();
    }

    private void schedulePreview() {
        // Removing first keeps at most one pending start message.
        cancelPreviewTimer();
        handler.sendEmptyMessageDelayed(startPreviewWhat, retryDelayMs);
    }

    private void cancelPreviewTimer() {
        if (handler != null) handler.removeMessages(startPreviewWhat);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
        EventTracker.track("拍摄照片_Android", null, this, false);
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview is detached before release, and the field is nulled so startCamera opens
            // a new camera next time.
            cameraPreview.setCamera(null);
            camera.release();
            camera = null;
        }
    }

    //缩小一级
    public void zoomOut() {
        // Steps the zoom down one level. Example: with a maximum zoom of 60, going from level 3 to
        // 2 sets zoom to 2/5*60 = 24. At level 0 nothing changes.
        if (camera == null) return;
        camera.lock();
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) return;
        if (zoomLevel > 0) {
            zoomLevel--;
            float fit = (float) zoomLevel;
            float total = 5;
            int currentZoom = (int) ((fit / total) * (parameters.getMaxZoom()));
            parameters.setZoom(currentZoom);
            camera.setParameters(parameters);
            camera.unlock();
        } else {
            zoomLevel = 0;
        }
    }

    //放大一级
    public void zoomIn() {
        // Steps the zoom up one level, for example from level 3 to 4 with a maximum of 60 gives
        // 48. At level 5 a toast is shown instead.
        if (camera == null) return;
        camera.lock();
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) return;
        if (zoomLevel < 5) {
            zoomLevel++;
            float fit = (float) zoomLevel;
            float total = 5;
            int currentZoom = (int) ((fit / total) * (parameters.getMaxZoom()));
            parameters.setZoom(currentZoom);
            camera.setParameters(parameters);
            camera.unlock();
        } else {
            zoomLevel = 5;
            Toast.makeText(getApplicationContext(), "已放大到最大级别", Toast.LENGTH_SHORT).show();
        }
    }

    //手电筒打开,关闭
    public void toggleFlash() {
        // Switches only between OFF and TORCH. Any other flash mode leaves the parameters and icon
        // unchanged. The tap is tracked even when no camera is open.
        EventTracker.track("拍摄照片_手电筒_Android", null, this, true);
        if (camera == null) return;
        camera.lock();
        Camera.Parameters parameters = camera.getParameters();
        if (Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            camera.unlock();
            flashButton.setImageDrawable(getResources().getDrawable(R.mipmap.icon_falshonx));
        } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.unlock();
            flashButton.setImageDrawable(getResources().getDrawable(R.mipmap.icon_falshoff));
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        camera.startPreview();
        if (data != null && data.length > 0) {
            Log.d("CameraSurfaceView", "CameraSurfaceView onPictureTaken data.length : " + data.length);
            isPortrait = orientationHelper.isPortrait();
            orientationState = orientationHelper.getOrientationState();
            Log.i("xxx", "sam==xx==isPortrait：" + isPortrait);
            Log.i("xxx", "sam==xx==orientationState：" + orientationState);
            this.pictureData = data;
            previewReady = true;
        } else {
            previewReady = false;
        }
    }

    @Override
    public void onShutter() {
        Log.d("CameraSurfaceView", "CameraSurfaceView onShutter");
    }

    /**
     * Reads the DATA column of the first row. A null uri or an empty path gives null.
     */
    private String getPathFromUri(Uri uri) {
        if (uri == null) return null;
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        if (TextUtils.isEmpty(path)) return null;
        return path;
    }

    protected String cameraFilePath = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The path is written to the state bundle only when it is non-null.
        if (cameraFilePath != null) {
            outState.putString("cameraFile", cameraFilePath);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a recreate, the path is read back from the saved bundle.
        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
        }
    }

    /**
     * The three request checks below are independent, so more than one could run for a single
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent results) {
        super.onActivityResult(requestCode, resultCode, results);
        if (resultCode == Activity.RESULT_OK && requestCode == cameraRequestCode) {

            if (TextUtils.isEmpty(cameraFilePath)) {
                return;
            }
        }

        // For request 2001 the image path is resolved and logged, and nothing else is done with
        // it.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            Uri uri = results.getData();
            String imgPath = getPathFromUri(uri);
            Log.d("", "CameraSurfaceView imgPath : " + imgPath);
        }
        // Takes the first entry of "SELECTED_PHOTOS" and applies the same slot rules as the
        // saved-photo handler. Here the picked file's own path is stored, with no crop or re-save.
        if (resultCode == RESULT_OK && pickPhotoRequestCode == requestCode) {
            ArrayList<String> photos = results.getStringArrayListExtra("SELECTED_PHOTOS");
            if (rulesHolder.getNumber() > 2 && rulesHolder.getList_new().get(position).isIsonther()) {
                rulesHolder.getList_new().get(position).setTakephoto(photos.get(0));
                adapter.updateItemsByMode(rulesHolder.getList_new(), position);
            } else {
                EventTracker.track("拍摄照片_相册选择_"+rulesHolder.getList_new().get(position).getName()+"_Android",null,this,false);
                if (rulesHolder.getList_new().get(position).isIsonther()) {
                    ClassifyRulesBean bean = new ClassifyRulesBean();
                    bean.setIsonther(true);
                    bean.setIsaddplus(false);
                    bean.setName("补充图片");
                    bean.setDes("补充图片");
                    rulesHolder.setNumber(rulesHolder.getNumber() + addCount);
                    rulesHolder.getList_new().add(position, bean);
                }
                rulesHolder.getList_new().get(position).setTakephoto(photos.get(0));
                adapter.updateItemsWithMode(rulesHolder.getList_new(), rulesHolder.getNumber(), position);
                if (position == rulesHolder.getList_new().size() - 1) {
                    adapter.selectItem(position);
                    recyclerView.scrollToPosition(position);//滑动到指定位置也要选中
                    position = position;
                } else {
                    adapter.selectItem(position + 1);
                    recyclerView.scrollToPosition(position + 1);//滑动到指定位置也要选中
                    position = position + 1;
                }
                updateProgress();
            }
        }
    }

    /**
     * Amount added to the holder's number each time a new "other" bean is inserted.
     */
    int addCount=1;

    /**
     * With isother set, the popup offers remove and hides take-photo, while retake keeps its
     * layout visibility. Otherwise only take-photo, choose and cancel show.
     */
    public void showPopup(boolean isother, final int pos) {
        if (popupWindow != null && popupWindow.isShowing())
            return;
        //加载布局
        View view = LayoutInflater.from(this).inflate(R.layout.view_photo_doing, null);
        //调整条目将要显示大小
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(view);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //实例化控件

        takePhotoText = (TextView) view.findViewById(R.id.text_paiz);
        dividerThree = view.findViewById(R.id.view_three);
        retakeText = (TextView) view.findViewById(R.id.text_again);
        removeText = (TextView) view.findViewById(R.id.text_yc);
        chooseText = (TextView) view.findViewById(R.id.text_xz);
        cancelText = (TextView) view.findViewById(R.id.text_qx);
        dividerOne = view.findViewById(R.id.view_one);
        dividerTwo = view.findViewById(R.id.view_two);
        //设置
        if (isother) {
            removeText.setVisibility(View.VISIBLE);
            dividerOne.setVisibility(View.VISIBLE);
            dividerTwo.setVisibility(View.VISIBLE);
            takePhotoText.setVisibility(View.GONE);
            dividerThree.setVisibility(View.GONE);
        } else {
            takePhotoText.setVisibility(View.VISIBLE);
            dividerThree.setVisibility(View.VISIBLE);
            retakeText.setVisibility(View.GONE);
            removeText.setVisibility(View.GONE);
            dividerOne.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);
        }
        //点击操作
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        // Choosing makes pos current and opens the picker, leaving the popup open.
        chooseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = pos;
                PhotoPicker.builder().setPhotoCount(1).setShowCamera(false).setShowGif(false).setPreviewEnabled(true).start(CameraMoneyActivity.this, pickPhotoRequestCode);
            }
        });
        // Take-photo only selects the slot and closes the popup. The next shutter capture then
        // fills that slot.
        takePhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = pos;
                adapter.selectItem(pos);
                dismissPopup();
            }
        });
        retakeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = pos;
                adapter.selectItem(pos);
                dismissPopup();
            }
        });
        // Removes the slot and lowers the count by one. Example: number 4 becomes 3, and the
        // selection moves to pos-1. When the count drops to 2, an add-plus placeholder is appended
        // at the end and pos stays selected.
        removeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = pos;
                adapter.delete(pos, rulesHolder.getList_new());
                rulesHolder.setNumber(rulesHolder.getNumber() - 1);
                if (rulesHolder.getNumber() == 2) {
                    //保存之前创建添加图片布局
                    ClassifyRulesBean bean = new ClassifyRulesBean();
                    bean.setIsonther(true);
                    bean.setIsaddplus(true);
                    bean.setName("补充图片");
                    bean.setDes("补充图片");
                    rulesHolder.getList_new().add(bean);
                    adapter.selectItem(pos);
                } else {
                    adapter.selectItem(pos - 1);
                    position = pos - 1;
                }
                dismissPopup();
                updateProgress();
            }
        });
        /**
         * 改变屏幕透明度
         */
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The activity window is dimmed to 70% while the popup is up, and the dismiss listener
        // restores it to full opacity.
        lp.alpha = 0.7f;//0.0-1.0
        getWindow().setAttributes(lp);
        //窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;//0.0-1.0
                getWindow().setAttributes(lp);
            }
        });
        // The popup is anchored at the bottom of the window holding the preview container.
        popupWindow.showAtLocation(previewContainer, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Counts slots with a photo against the list size plus 3, rounds the ratio half-up to two
     * decimals, and passes one minus it to the DrawView. Example: 2 photos in 5 slots gives 2/8 =
     * 0.25, so the inset factor is 0.75.
     */
    private void updateProgress() {
        int current = 0;
        for (int i = 0; i < rulesHolder.getList_new().size(); i++) {
            if (rulesHolder.getList_new().get(i).getTakephoto() != null) {
                current++;
            }
        }
        int total = rulesHolder.getList_new().size() + 3;
        double fit = 1 - new BigDecimal(((float) current / total)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        drawView.setInsetFactor(fit);
    }

    //取消
    private void dismissPopup() {
        // Nulling the field lets showPopup build a new popup the next time it is called.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private ArrayList<Integer> pendingIndexes = new ArrayList<Integer>();

    /**
     * Only the JPEG callback is supplied. The gate is cleared straight away, so further taps are
     * ignored until cancelCapture or a successful preview start sets it again.
     */
    private void takePhoto() {
        if (previewReady) {
            camera.takePicture(null, null, null,
                    (data, camera) ->
                            showCapturedPicture(data, camera));
            previewReady = false;
        }
    }

    /**
     * Swaps in the confirm layout, keeps the bytes for savePhoto, and removes any pending preview
     * start so the frozen frame stays on screen.
     */
    private void showCapturedPicture(byte[] data, Camera camera) {
        photoLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.VISIBLE);
        AnimationUtils.of(confirmLayout).
                start(120f, 360f);
        pendingPicture = data;
        cancelPreviewTimer();
        this.camera.stopPreview();

    }

    /**
     * Writes the held JPEG to DCIM/Camera under external storage, naming it IMG_ followed by a
     * timestamp with one-second resolution. Two saves within the same second therefore share a
     * file name.
     */
    private void savePhoto() {
        String dirpath = Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM" + File.separator + "Camera";
        File dir = new File(dirpath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filename = dir.getAbsolutePath() + File.separator + "IMG_" + formatter.format(new Date()) + ".jpg";
        File file = new File(filename);
        FileOutputStream fos = null;
        boolean written = false;
        try {
            fos = new FileOutputStream(file);
            // A null pendingPicture throws here. The exception is caught, and written stays false.
            fos.write(pendingPicture);
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    // When the write failed, the method returns from inside the finally block
                    // after closing the stream, so no message is posted.
                    if (!written) {
                        return;
                    }
                    // 把图片正过来
                    ImageUtils.saveBitmap(ImageUtils.rotateBitmap(0, BitmapFactory
                            .decodeFile(filename)), filename);
                    // Once the stream is closed, the file is decoded, rotated by 0, written back
                    // over itself, and its path is posted to the handler. If writing failed,
                    // nothing is posted.
                    Message msg = handler.obtainMessage();
                    msg.what = photoSavedWhat;
                    msg.obj = filename;
                    msg.sendToTarget();
                } catch (IOException e) {
                    // An IOException while closing or re-saving sets result code 1 instead of
                    // posting the path.
                    setResult(1);
                    e.printStackTrace();
                }
            }
        }


    }
}
