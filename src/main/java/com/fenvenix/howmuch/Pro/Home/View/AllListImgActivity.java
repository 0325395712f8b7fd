package com.fenvenix.howmuch.Pro.Home.View;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Home.Adapter.AllListImgAdapter;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;

/**
 * 全部图片：every image of a post ("list"), three a row; tapping one previews it. "position" is the image the
 * caller was showing: the grid starts there.
 */
public class AllListImgActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_listimg;
    }

    @Override
    protected void initView() {
        TitleBarHelper.create(this).setTitle("全部图片").setBackVisible(true).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ArrayList<String> images = getIntent().getStringArrayListExtra("list");
        if (images == null) {
            images = new ArrayList<>();
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new AllListImgAdapter(images, this));
        recyclerView.scrollToPosition(getIntent().getIntExtra("position", 0));
    }
}
