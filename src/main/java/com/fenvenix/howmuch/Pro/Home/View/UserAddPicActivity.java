/*
 * Lets the user pick extra images for an item and send them in two stages. The send button starts
 * a thread that uploads the adapter's image paths through ApiClient.uploadFiles. Its callbacks
 * post messages to the handler, which runs on the main thread. Once every file is uploaded, the
 * handler calls uploadPics. That method posts the returned strings as JSON to the add-images
 * endpoint, together with the item id from the launching intent, and closes the screen when the
 * server reports success. The canSubmit flag, the shared loading dialog and the message codes tie
 * these steps together.
 */
package com.fenvenix.howmuch.Pro.Home.View;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;

import com.fenvenix.howmuch.Bean.Home.AddPicBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Common.Views.LoadingDialog;
import com.fenvenix.howmuch.config.ApiUrls;
import com.fenvenix.howmuch.config.Messages;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Common.Adapter.GridImgAdapter;
import com.fenvenix.howmuch.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*用户补充上传图片*/

public class UserAddPicActivity extends BaseActivity implements GridImgAdapter.OnImageClickListener{

    public RecyclerView recyclerView;
    public GridImgAdapter imgAdapter;
    public LoadingDialog loadingDialog;

    private final int MSG_UPLOADED = 1;
    private final int MSG_PROGRESS = 2;
    private final int MSG_UPLOAD_FAILED = 3;
    private final int MSG_PUBLISHED = 4;

    /**
     * Reset to 0 on each send before the upload thread starts, so progress for a new attempt
     * counts from one again.
     */
    public int uploadedCount = 0;

    /**
     * Blocks a second upload from starting while one is running. It is cleared on send and set
     * back to true only when the upload or the attach request fails.
     */
    public boolean canSubmit = true;

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it is bound to the main looper. Every case below therefore runs there, even though the
     * messages come from the upload thread.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_UPLOADED:
                    loadingDialog.changeDescrip("正在提交");//上传完成
                    // The unchecked cast holds because the only sender of MSG_UPLOADED puts the
                    // List<String> from onAllSuccess into obj.
                    uploadPics((List<String>) msg.obj);
                    break;
                case MSG_PROGRESS:
                    break;
                case MSG_UPLOAD_FAILED:
                    loadingDialog.dismiss();
                    canSubmit = true;
                    showToast("上传失败");
                    break;
                case MSG_PUBLISHED:
                    loadingDialog.dismiss();
                    showToast("发布成功");
                    // Success closes the activity while canSubmit stays false, so no second send
                    // can start before it is gone.
                    finish();
                    break;
            }
        }
    };

    /**
     * Called from the handler after all files are uploaded. It builds a body such as
     * {"_id":42,"images":["a","b"]}. The id is the intent's itemId extra, or 0 when that extra is
     * absent, and the array keeps the order of items. A reply with state true goes back through
     * the handler to finish the screen. Any other outcome hides the dialog and re-enables sending.
     */
    private void uploadPics(List<String> items) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_id", getIntent().getIntExtra("itemId", 0));
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < items.size(); i++) {
                jsonArray.put(items.get(i));
            }
            jsonObject.put("images",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonStr = jsonObject.toString();
        MediaType mediatype = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediatype, jsonStr);

        ApiClient.enqueueWithBody(new Request.Builder().url(ApiUrls.ADD_ITEM_IMAGES), body, new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                loadingDialog.dismiss();
                canSubmit = true;
                showToast(Messages.networkError);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // body().string() reads and closes the body, so it is read only once here. The
                    // non-success branch closes the body explicitly instead.
                    String data = response.body().string();
                    AddPicBean bean = GsonUtil.getGson().fromJson(data, AddPicBean.class);
                    // A false state means the server refused the request, and its msg becomes the
                    // toast text.
                    if (bean.isState()) {
                        handler.sendEmptyMessage(MSG_PUBLISHED);
                    } else {
                        loadingDialog.dismiss();
                        canSubmit = true;
                        showToast(bean.getMsg());
                    }
                } else {
                    response.body().close();
                    loadingDialog.dismiss();
                    canSubmit = true;
                    showToast(Messages.networkError);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_useraddpic;
    }

    @Override
    protected void initView() {
        initTitleBar();
        initRecyclerView();

        // One dialog is created here and reused for every send. MSG_UPLOADED later switches its
        // text to 正在提交.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.changeDescrip("上传图片");
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyelerview);

        imgAdapter = new GridImgAdapter(this);
        imgAdapter.setOnImageClickListener(this);

        // Lays the picked images out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        recyclerView.setAdapter(imgAdapter);
    }

    private void initTitleBar() {
        // Back closes the screen, and the right-hand 发送 text starts the send flow.
        TitleBarHelper.with(this).setTitle("补图").setBackVisible(true)
                .setBackVisible(true).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightText("发送").setRightVisible(true).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown on every tap, but a new upload starts only while canSubmit
                // is true.
                loadingDialog.show();
                if (canSubmit) {
                    uploadedCount = 0;
                    // uploadFiles is called on a separate thread. Its results reach the UI only as
                    // handler messages.
                    new Thread() {
                        @Override
                        public void run() {
                            ApiClient.uploadFiles(ApiUrls.UPLOAD_IMAGES, imgAdapter.getImagePaths(), new ApiClient.UploadCallback() {
                                @Override
                                public void onAllSuccess(List<String> items) {
                                    Message message = Message.obtain();
                                    message.what = MSG_UPLOADED;
                                    message.obj = items;
                                    handler.sendMessage(message);
                                }

                                @Override
                                public void onSingleSuccess() {
                                    // This counts progress callbacks for the current send.
                                    // With 5 images, the third callback builds "已上传3/5".
                                    uploadedCount++;

                                    Message message = Message.obtain();
                                    message.what = MSG_PROGRESS;
                                    message.obj = UrlBuilder.create().append("正在上传图片\\n已上传")
                                            .appendInt(uploadedCount).append("/")
                                            .appendInt(imgAdapter.getImages().size())
                                            .build();
                                    handler.sendMessage(message);
                                }

                                @Override
                                public void onFailure() {
                                    handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                                }
                            });
                        }

                    }.start();
                    // Cleared on the main thread right after start(), before any later tap can be
                    // handled, so a second tap during the upload skips the upload.
                    canSubmit = false;
                }
            }
        });
    }

    /*imgadapter的点击事件*/
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the id of the tapped child view: the delete mark, an image cell, or the
        // plus cell.
        switch (view.getId()) {
            case R.id.delete:
                // A position below getItems().size() keeps its cell and only clears that cell's
                // path, then refreshes just that cell. A position at or past that size is removed
                // from the adapter.
                if (position < imgAdapter.getItems().size())  {
                    GridImgAdapter.ImageItem imageItem = imgAdapter.getData().get(position);
                    if (imageItem.getPath() != null) {
                        imageItem.setPath(null);
                        imgAdapter.notifyItemChanged(position);
                    }
                } else
                    imgAdapter.removeImage(position);
                break;
            case R.id.img:
                // From API 23, storage read access is checked at runtime. Without it, the tap only
                // requests the permission and does not open the picker.
                if (Build.VERSION.SDK_INT >= 23) {
                    int check = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
                    if (check == PackageManager.PERMISSION_GRANTED) {
                        // The tapped position is passed as the request code, so onActivityResult
                        // can tell which cell the pick was for.
                        PhotoPicker.builder().setPhotoCount(9).setShowCamera(true).setShowGif(false).setPreviewEnabled(true).start(UserAddPicActivity.this,position);
                    } else {
                        // 如果没有授予该权限，就去提示用户请求
                        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                        requestPermissions(permissions, 0);
                    }
                } else {
                    // For example, with 4 images already present, the picker allows 9 - 4 = 5
                    // more. With 9 or more, nothing opens.
                    int count = imgAdapter.getImages().size();
                    if (count < 9) {
                        int maxCount = 9 - count;
                        PhotoPicker.builder().setPhotoCount(maxCount).setShowCamera(true).setShowGif(false).setPreviewEnabled(true).start(UserAddPicActivity.this,position);
                    }
                }
                break;
            case R.id.jiahao:
                if (Build.VERSION.SDK_INT >= 23) {
                    int check = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
                    if (check == PackageManager.PERMISSION_GRANTED) {
                        // Unlike the pre-23 image-cell branch, the plus cell always allows 9
                        // picks, however many images already exist.
                        PhotoPicker.builder().setPhotoCount(9).setShowCamera(true).setShowGif(false).setPreviewEnabled(true).start(UserAddPicActivity.this,position);
                    } else {
                        // 如果没有授予该权限，就去提示用户请求
                        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                        requestPermissions(permissions, 0);
                    }
                } else {
                    PhotoPicker.builder().setPhotoCount(9).setShowCamera(true).setShowGif(false).setPreviewEnabled(true).start(UserAddPicActivity.this,position);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is the one both permission requests in onItemClick use. A denial shows a
        // toast and closes the screen. A grant just returns, and the user must tap again to open
        // the picker.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("权限不足，不能添加图片");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, leave the adapter unchanged.
        if (resultCode == RESULT_OK) {
            ArrayList<String> imgs = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (imgs != null && imgs.size() > 0) {
                // requestCode is the tapped cell position. If it equals the last index of getData,
                // all picked paths are added; for example, position 3 with four entries. For any
                // other position, such as 1, only the first picked path replaces that cell's path
                // and only that cell is refreshed.
                if (requestCode == imgAdapter.getData().size()-1){
                    imgAdapter.addImages(imgs, true);
                    imgAdapter.notifyDataSetChanged();
                }else {
                    GridImgAdapter.ImageItem imageItem = imgAdapter.getData().get(requestCode);
                    imageItem.setPath(imgs.get(0));
                    imgAdapter.notifyItemChanged(requestCode);
                }
            }
        }
    }
}
