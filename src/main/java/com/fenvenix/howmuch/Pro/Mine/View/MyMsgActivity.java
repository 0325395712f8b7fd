/*
 * Edits the logged-in user's profile: avatar, nickname, motto, address, sex and birthday. The
 * fields start from the "UserInfo" preferences. Save either sends the profile straight to
 * ProfilePresenter or first uploads a newly picked avatar; onAvatarUploaded then sends the profile
 * with the uploaded file's href. finishWithSuccess and dismissLoading close the loading dialog,
 * and a success returns result 100 to the caller. Picking an avatar goes through a runtime
 * permission check, the photo picker and onActivityResult.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Bean.Common.UploadBean;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.Common.Views.LoadingDialog;
import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.api.FileUploadApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.ProfilePresenter;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class MyMsgActivity extends MvpAcitivity implements View.OnClickListener {

    public EditText nameEdit, mottoEdit, addressEdit;
    public RadioGroup sexGroup;
    public TextView birthView;
    public ImageView headView;
    /**
     * Null until a photo is picked in onActivityResult; a non-null path makes Save upload the
     * avatar before updating the profile.
     */
    public String headImagePath;
    public LoadingDialog loadingDialog;

    @Override
    protected BasePresenter createPresenter() {
        return newMsgPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mymsg;
    }

    protected ProfilePresenter newMsgPresenter() {
        return new ProfilePresenter(this, new FileUploadApi());
    }

    @Override
    protected void initViews() {
        headView = (ImageView) findViewById(R.id.head);
        initTitleBar();
        loadingDialog = new LoadingDialog(this);
        headView.setOnClickListener(this);
        mottoEdit = (EditText) findViewById(R.id.motto);
        nameEdit = (EditText) findViewById(R.id.name);
        sexGroup = (RadioGroup) findViewById(R.id.sex);
        addressEdit = (EditText) findViewById(R.id.address);
        birthView = (TextView) findViewById(R.id.birth);
        birthView.setOnClickListener(this);
        loadUserInfo();
    }

    private void loadUserInfo() {
        SharedPreferences sharedPreferences = PrefsUtil.getPrefs(this, "UserInfo");
        String headImg = sharedPreferences.getString("headImg", null);
        // With no stored avatar URL, the bundled round placeholder is shown in the same circular
        // crop.
        if (headImg==null){
            Glide.with(this).load(Integer.valueOf(R.mipmap.circlehead)).error(R.mipmap.circlehead)
                    .transform(new GlideCircleTransform(this)).into(headView);
        }else{
            GlideUtil.loadImage(this, headImg)
                    .transform(new GlideCircleTransform(this)).into(headView);
        }
        String birthday = sharedPreferences.getString("birthday", null);
        if (birthday!=null)
        birthView.setText(birthday);
        nameEdit.setText(sharedPreferences.getString("nickName", null));
        String motto = sharedPreferences.getString("motto", null);
        if (motto!=null)
        mottoEdit.setText(motto);
        String address = sharedPreferences.getString("address", null);
        if (address!=null)
        addressEdit.setText(address);
        // Stored sex codes are 0 undisclosed, 1 male and 2 female, the same codes the save paths
        // send. Any other value leaves the group unchecked.
        int sex=sharedPreferences.getInt("sex",0);
        if (sex==0){
            sexGroup.check(R.id.sex_secret);
        }else if(sex==1){
            sexGroup.check(R.id.sex_man);
        }else  if(sex==2){
            sexGroup.check(R.id.sex_women);
        }

    }

    private void initTitleBar() {
        TitleBarHelper.create(this).showRightText(true).setRightText("保存").setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                // Without a new avatar the profile is sent directly with a null avatar argument.
                // Otherwise only the upload starts here, and the profile update waits for
                // onAvatarUploaded.
                if (headImagePath==null){
                    // If no radio button is checked, sex stays 0 (undisclosed).
                    int sex = 0;
                    switch (sexGroup.getCheckedRadioButtonId()){
                        case R.id.sex_secret:
                            sex=0;
                            break;
                        case R.id.sex_man:
                            sex=1;
                            break;
                        case R.id.sex_women:
                            sex=2;
                            break;

                    }
                    ((ProfilePresenter)MyMsgActivity.this.getPresenter()).updateUserInfo(sex,birthView.getText().toString(),nameEdit.getText().toString(),null,mottoEdit.getText().toString(),addressEdit.getText().toString());
                }else{
                    ((ProfilePresenter)MyMsgActivity.this.getPresenter()).uploadAvatar(headImagePath);
                }

            }
        }).showBack(true).setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public void finishWithSuccess(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // Result code 100 tells the calling screen that the profile was saved.
                setResult(100);
                finish();
            }
        });
    }
    public void dismissLoading(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs after an avatar upload and sends the whole profile with the uploaded href as the
     * avatar. It reads the current field values at that moment, not the values from when Save was
     * pressed.
     */
    public void onAvatarUploaded(final UploadBean.ObjBean uploaded){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same id-to-code mapping as the save listener; both must change together if the
                // codes change.
                int sex = 0;
                switch (sexGroup.getCheckedRadioButtonId()){
                    case R.id.sex_secret:
                        sex=0;
                        break;
                    case R.id.sex_man:
                        sex=1;
                        break;
                    case R.id.sex_women:
                        sex=2;
                        break;

                }
                ((ProfilePresenter)MyMsgActivity.this.getPresenter()).updateUserInfo(sex,birthView.getText().toString(),nameEdit.getText().toString(),uploaded.getHref(),mottoEdit.getText().toString(),addressEdit.getText().toString());
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head:
                //获取头像
                if (checkPermissions()) {
                    // Limits the picker to one photo with the camera allowed and GIFs excluded;
                    // request code 1 leads to onActivityResult.
                    me.iwf.photopicker.PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(true)
                            .setShowGif(false)
                            .setPreviewEnabled(true)
                            .start(this, 1);
                }
                break;
            case R.id.birth:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = getLayoutInflater().inflate(R.layout.pop_datepicker, null);
                final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
                // The negative button is labelled confirm and writes the date; the positive button
                // is labelled cancel and only closes the dialog.
                builder.setView(view).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // DatePicker months are zero-based, so 1 is added; month index 0 is
                        // written as 1. Month and day are not zero-padded.
                        birthView.setText(datePicker.getYear() + "-" + (Integer.valueOf(datePicker.getMonth()) + 1) + "-" + datePicker.getDayOfMonth());
                    }
                })
                        .setPositiveButton("取消", null);
                builder.show();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. The first path in "SELECTED_PHOTOS" becomes the pending
        // avatar and is previewed in the circular crop at once.
        if (resultCode == RESULT_OK) {
            ArrayList<String> PHOTOS = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (PHOTOS != null && PHOTOS.size() > 0) {
                headImagePath = PHOTOS.get(0);
                GlideUtil.loadImage(this, headImagePath)
                        .transform(new GlideCircleTransform(this)).into(headView);
            }
        }
    }

    /**
     * Returns true on API levels below 23, where permissions are granted at install. From 23 up it
     * collects whichever of storage read and camera are not granted.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (permissions.size() > 0) {
                String[] permiss = new String[permissions.size()];
                for (int i = 0; i < permissions.size(); i++) {
                    permiss[i] = permissions.get(i);
                }
                // Request code 0 ties this request to the check in onRequestPermissionsResult.
                requestPermissions(permiss, 0);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Shows a single toast if any requested permission was denied, then stops checking;
        // nothing is retried automatically.
        if (requestCode == 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    showToast("权限不足，无法更换头像");
                    break;
                }
            }
        }
    }
}
