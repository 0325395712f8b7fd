/*
 * Second-level category picker: it reads a parent category id, a type and an optional title from
 * the launching intent and asks the presenter for that category's children. The presenter answers
 * through onClassesLoaded or onLoadFailed, which move their work onto the UI thread. On success,
 * the "topic" entries become a four-column grid added as the list's header, and the "classes"
 * entries fill the list. A side letter bar and a search button scroll the list, and tapping an
 * entry in the grid or the list returns its name and _id with result code 100.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.BigClassifyApp;
import com.fenvenix.howmuch.Bean.Home.ClassifyApp;
import com.fenvenix.howmuch.Common.Views.NavView;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.Adapter.ClassifyAppAdapter;
import com.fenvenix.howmuch.Pro.Common.Adapter.ClassifyGridAdapter;
import com.fenvenix.howmuch.Pro.Common.api.CommonApi;
import com.fenvenix.howmuch.Pro.Common.presenter.ClassifyAdvPresenter;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;

public class Classify2ChooseAdvActivity extends MvpAcitivity implements View.OnClickListener {


    /**
     * Delegates to newPresenter so that the presenter is a ClassifyAdvPresenter, which the cast in
     * initView relies on.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected ClassifyAdvPresenter newPresenter() {
        return new ClassifyAdvPresenter(this, new CommonApi());
    }

    public ClassifyAppAdapter adapter;
    public NavView navView;
    public ListView listView;
    public EditText searchEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class2choose;
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("title");
        // Used when the caller passes no "title" extra, as happens when this screen is opened
        // without one.
        if (title == null ) title = "选择分类";
        TitleBarHelper.create(this).setTitle(title).showBack(true).setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navView = (NavView) findViewById(R.id.nv);
        listView = (ListView) findViewById(R.id.lv);
        searchEdit = (EditText) findViewById(R.id.et_search);
        navView.setTextView((TextView) findViewById(R.id.tv));
        adapter = new ClassifyAppAdapter(this);
        listView.setAdapter(adapter);
        navView.setListener(new NavView.onTouchCharacterListener() {
            @Override
            public void touchCharacterListener(String s) {
                int position = adapter.findLetterPosition(s);
                // findLetterPosition returns -1 when no entry starts with that letter, and the
                // list then stays where it is.
                if (position != -1) listView.setSelection(position + listView.getHeaderViewsCount());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header count because the topic grid from addHeaderGrid, when
                // present, sits at list position 0.
                ClassifyApp app = adapter.getApp(position - listView.getHeaderViewsCount());
                Intent intent = new Intent();
                intent.putExtra("name", app.getName());
                intent.putExtra("_id", app.get_id());
                // Result code 100 is the value ClassifyChooseAdvActivity.onActivityResult checks
                // before passing the pick on to its own caller.
                setResult(100, intent);
                finish();
            }
        });

        findViewById(R.id.btn).setOnClickListener(this);
        // -1 means the caller sent no parent id, so the screen closes without requesting anything.
        int _id = getIntent().getIntExtra("_id", -1);
        if (_id == -1) finish();
        else {
            showLoading();
            // The type defaults to 1 when the extra is absent and is passed unchanged to the
            // presenter.
            int type = getIntent().getIntExtra("typeId", 1);
            ((ClassifyAdvPresenter) getPresenter()).loadAdvList(_id, type);
        }
    }

    /**
     * Wrapped in runOnUiThread so the presenter can call it from any thread; the screen closes
     * after the toast, and the caller receives no result.
     */
    public void onLoadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showToast("分类获取失败，请重试！");
                finish();
            }
        });
    }

    /**
     * With a null topic list, no header is added, so getHeaderViewsCount stays 0 and the position
     * offsets used elsewhere change nothing.
     */
    private void addHeaderGrid(ArrayList<ClassifyApp> topic) {
        if (topic == null) return;
        final GridView gridView = (GridView) LayoutInflater.from(Classify2ChooseAdvActivity.this).inflate(R.layout.item_classify2_grid, null);
        gridView.setNumColumns(4);
        // Rounds the row count up: 9 topics give 9 / 4 = 2 with remainder 1, so 3 rows.
        int row = topic.size() / 4;
        if (topic.size() % 4 > 0) row++;
        int width = ScreenUtil.getScreenWidth(Classify2ChooseAdvActivity.this);
        // Each row is a quarter of the screen width plus 20dp; on a 1080 px screen with 3 rows,
        // the header is 3 × (270 px + 20dp) tall, so the whole grid shows without scrolling.
        gridView.setLayoutParams(new AbsListView.LayoutParams(width, row * (width / 4 + DensityUtil.dp2px(Classify2ChooseAdvActivity.this, 20.0F))));
        final ClassifyGridAdapter gridAdapter = new ClassifyGridAdapter(topic, Classify2ChooseAdvActivity.this);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index the grid's own adapter, so no header offset applies here.
                ClassifyApp app = gridAdapter.getApp(position);
                Intent intent = new Intent();
                intent.putExtra("name", app.getName());
                intent.putExtra("_id", app.get_id());
                setResult(100, intent);
                finish();
            }
        });
        listView.addHeaderView(gridView);
    }

    /**
     * On success, the header grid is added before the list data is set; on a failed state, the
     * server message is shown and the screen closes.
     */
    public void onClassesLoaded(final ComResultObjBean<BigClassifyApp> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (result.isState()) {
                    addHeaderGrid(result.getObj().getTopic());
                    adapter.setApps(result.getObj().getClasses());
                } else {
                    showToast(result.getMsg());
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // Looks up the typed search text in the list adapter; -1 (no match) leaves the
                // scroll position unchanged, and a match is shifted past the header grid.
                int position = adapter.findPosition(searchEdit.getText().toString());
                if (position != -1) listView.setSelection(position + listView.getHeaderViewsCount());
                break;
        }
    }
}
