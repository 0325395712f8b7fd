/*
 * Lets the user pick a second-level category under the first-level one named by the "_id" extra,
 * reading the tree from MyApp.getClassifyBean(). If that category has a topic list, it is shown as
 * a four-column GridView added as a ListView header, and the category's classes fill the ListView
 * through ClassifyListAdapter. A letter index (NavView) and a search button both jump the list
 * using the adapter's position lookups, offset by the header count. Tapping a grid or list entry
 * returns its name and _id with result code 100 and finishes.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Home.ClassifyBean;
import com.fenvenix.howmuch.Common.Views.NavView;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Common.Adapter.ClassifyListAdapter;
import com.fenvenix.howmuch.Pro.Common.Adapter.GridClassifyAdapter;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class Classify2ChooseActivity extends BaseActivity implements View.OnClickListener {
    public ListView listView;
    public EditText searchEdit;
    public ClassifyListAdapter adapter;
    public NavView navView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_class2choose;
    }

    @Override
    protected void initData() {
        initTitleBar();
        //一级分类id
        int catId = getIntent().getIntExtra("_id", -1);
        String catName = getIntent().getStringExtra("title");
        navView = (NavView) findViewById(R.id.nv);
        listView = (ListView)findViewById(R.id.lv);
        searchEdit = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.btn).setOnClickListener(this);
        navView.setTextView((TextView) findViewById(R.id.tv));
        //      添加热门分类部分的Gridview
        addCategoryGrid(catId);
        //     listview部分
        List <ClassifyBean.BigClassifyBean.SmallClassifyBean> smallClassifies = getSmallClassifies(catId);
        adapter = new ClassifyListAdapter(smallClassifies,this);
        listView.setAdapter(adapter);
        navView.setListener(new NavView.onTouchCharacterListener() {
            @Override
            public void touchCharacterListener(String character) {
                // The index is in adapter terms, while setSelection counts the header grid first;
                // index 3 with one header selects position 4.
                int index = adapter.positionOfLetter(character);
                if(index!=-1){
                    listView.setSelection(index + listView.getHeaderViewsCount());
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include header rows, so the header count is subtracted to get
                // the adapter index.
                ClassifyBean.BigClassifyBean.SmallClassifyBean classifyItem = adapter.getItem(position - listView.getHeaderViewsCount());

                Intent intent = new Intent();
                intent.putExtra("name", classifyItem.getName());
                intent.putExtra("_id", classifyItem.get_id());
                // Result code 100 is what ClassifyChooseActivity checks before forwarding this
                // intent.
                setResult(100, intent);
                finish();
            }

        });
    }

    /**
     * Takes the topic list of the first first-level entry whose id matches; no grid is added if
     * obj is null, nothing matches, or the topics are null.
     */
    private void addCategoryGrid(int catId) {
        List<ClassifyBean.BigClassifyBean.SmallClassifyBean> gridTopic = null;
        ClassifyBean classifyBean = MyApp.getClassifyBean();
        if(classifyBean.getObj()!=null) {
            for (ClassifyBean.BigClassifyBean big : classifyBean.getObj()) {
                if (big.get_id() == catId) {
                    gridTopic = big.getTopic();
                    break;
                }
            }
        }

        if (gridTopic != null) {
            GridView gv = (GridView) LayoutInflater.from(this).inflate(R.layout.item_classify2_grid, null);
            gv.setNumColumns(4);
            //      按行数设置网格高度
            int line = gridTopic.size() / 4;
            if (gridTopic.size() % 4 > 0) {
                line = line + 1;

            }
            int screenWidth = ScreenUtil.getScreenWidth(this);
            // Each row is a quarter of the screen width plus 20dp. On a 1080-pixel screen that is
            // 270 px plus 20dp per row, and the grid is line times that tall.
            int height = screenWidth / 4 +(int) DensityUtil.dp2px(this,20);
            // ListView.LayoutParams is used because the ListView becomes the grid's parent once it
            // is added as a header.
            ListView.LayoutParams lp = new ListView.LayoutParams(screenWidth, line * height);
            gv.setLayoutParams(lp);
            final GridClassifyAdapter gridAdapter = new GridClassifyAdapter(gridTopic, this);
            gv.setAdapter(gridAdapter);
            //热门分类被点击后，直接返回
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ClassifyBean.BigClassifyBean.SmallClassifyBean classifyItem = gridAdapter.getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("name", classifyItem.getName());
                    intent.putExtra("_id", classifyItem.get_id());
                    setResult(100, intent);
                    finish();
                }
            });
            listView.addHeaderView(gv);
        }
    }

    private void initTitleBar() {
        TitleBarHelper.attach(this)
                .setTitle("选择分类")
                .setBackVisible(true)
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    //得到某一个一级分类下的所有二级分类
    public List<ClassifyBean.BigClassifyBean.SmallClassifyBean> getSmallClassifies(int catId) {
        // Returns a new list copied from the matching category's classes. Returns null when obj is
        // null, no id matches, or that category's classes are null. Only the first match is used.
        List<ClassifyBean.BigClassifyBean.SmallClassifyBean> items = null;
        if (MyApp.getClassifyBean().getObj() == null) {
            return items;
        }
        for (ClassifyBean.BigClassifyBean item : MyApp.getClassifyBean().getObj()) {
            if(item.get_id()!=catId){
                continue;
            }
            List<ClassifyBean.BigClassifyBean.SmallClassifyBean> classifyBeens = item.getClasses();
            if (classifyBeens != null) {
                items = new ArrayList<>();
                for (ClassifyBean.BigClassifyBean.SmallClassifyBean classifies: classifyBeens) {
                    items.add(classifies);
                }
            }
            return items;

        }
        return items;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn:
                String keyword = searchEdit.getText().toString();
                // positionOfKeyword gives -1 when nothing matches, and then the list does not
                // move.
                int pos = adapter.positionOfKeyword(keyword);
                if(pos!=-1){
                    listView.setSelection(pos + listView.getHeaderViewsCount());
                }
                break;
        }
    }
}
