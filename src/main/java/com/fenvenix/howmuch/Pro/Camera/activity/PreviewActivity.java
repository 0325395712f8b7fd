package com.fenvenix.howmuch.Pro.Camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 预览拍好的照片 (started by CameraActivity with "filePath", request 123): "使用照片" hands the path back as
 * "urlStr" with RESULT_OK, "重拍" goes back without a result.
 */
public class PreviewActivity extends Activity {

    public static final int ID_RETAKE = 1;
    public static final int ID_USE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String filePath = getIntent().getStringExtra("filePath");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#1A1A1A"));

        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (filePath != null) {
            Glide.with(this).load(new File(filePath)).into(image);
        }

        LinearLayout bar = new LinearLayout(this);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView retake = button("重拍", ID_RETAKE);
        TextView use = button("使用照片", ID_USE);
        bar.addView(retake, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(use, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("urlStr", filePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        setContentView(root);
    }

    private TextView button(String text, int id) {
        TextView button = new TextView(this);
        button.setId(id);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 40, 0, 40);
        return button;
    }
}
