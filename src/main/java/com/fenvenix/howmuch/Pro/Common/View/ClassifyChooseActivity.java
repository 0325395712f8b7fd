/*
 * Shows a RecyclerView list of categories chosen by the "_id" extra and returns the picked one to
 * the caller. With -1, which is also the default, it lists every first-level category; with -2,
 * only those that have second-level classes; with any other id, the classes of that category. In
 * -2 mode a tap opens Classify2ChooseActivity for the picked category and relays its result. In
 * the other modes the tap itself returns the item's name and _id with result code 100.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvenix.howmuch.Bean.Home.ClassifyBean;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.OnItemClickListener;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Common.Adapter.ClassifyChooseAdapter;
import com.fenvenix.howmuch.Pro.Common.Adapter.ClassifyChooseAdapter.ClassifyItem;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class ClassifyChooseActivity extends BaseActivity implements OnItemClickListener {
    /**
     * Acts as both mode and id: -1, -2 or a first-level id, read in initRecycler and checked on
     * each click.
     */
    public int classId;
    public ClassifyChooseAdapter adapter;
    public RecyclerView recyclerView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_classchoose;
    }

    @Override
    protected void initData() {
        initTitleBar();
        initRecycler();

    }

    private void initRecycler() {
        classId = getIntent().getIntExtra("_id",-1);
        recyclerView = (RecyclerView) findViewById(R.id.recyelerview);
                recyclerView.setLayoutManager(new LinearLayoutManager(ClassifyChooseActivity.this));
        adapter = new ClassifyChooseAdapter(getClassifyItems(classId),ClassifyChooseActivity.this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    public void initTitleBar() {
        TitleBarHelper.TitleBarBuilder builder = TitleBarHelper.attach(this);
        builder.setBackVisible(true)
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setTitle(getIntent().getStringExtra("title"));
    }
    /**
     * The -1 and -2 branches iterate getObj() directly, so they need it to be non-null. For a
     * specific id the result is null when no entry matches or the match has no classes.
     */
    public List<ClassifyItem> getClassifyItems(int catId){
        List<ClassifyItem> items = null;
        ClassifyBean classifyBean = MyApp.getClassifyBean();
        if(catId==-1) {
            items = new ArrayList<>();
            for (ClassifyBean.BigClassifyBean item : classifyBean.getObj()) {
                items.add(new ClassifyItem(item.get_id(),item.getName()));
            }
        }else if(catId==-2) {//只列出含有二级分类的一级分类
            items = new ArrayList<>();
            for (ClassifyBean.BigClassifyBean item : classifyBean.getObj()) {
                if(item.getClasses()!=null&&item.getClasses().size()>0) {
                    items.add(new ClassifyItem(item.get_id(),item.getName()));
                }
            }
        }else{
            for (ClassifyBean.BigClassifyBean item : classifyBean.getObj()) {
                if(item.get_id()!=catId){
                    continue;
                }
                List<ClassifyBean.BigClassifyBean.SmallClassifyBean> classifyBeens = item.getClasses();
                if (classifyBeens != null) {
                    items = new ArrayList<>();
                    for (ClassifyBean.BigClassifyBean.SmallClassifyBean classifies : classifyBeens) {
                        items.add(new ClassifyItem(classifies.get_id(),classifies.getName()));
                    }
                }
                return items;

            }
        }
        return items;
    }


    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder vh) {
        // The adapter must set each row view's tag to its ClassifyItem for this cast to work.
        ClassifyItem classifyItem = (ClassifyItem) v.getTag();
        if (classId == -2) {
            int catId = classifyItem.getId();
            // Opens the second screen only for an id present in the tree, using request code 100.
            for (ClassifyBean.BigClassifyBean item : MyApp.getClassifyBean().getObj()) {
                if (item.get_id() != catId) {
                    continue;
                }
                Intent intent = new Intent(this, Classify2ChooseActivity.class);
                intent.putExtra("_id", classifyItem.getId());
                intent.putExtra("title", classifyItem.getName());
                startActivityForResult(intent, 100);
            }
        }else{
            Intent intent = new Intent();
            intent.putExtra("name",classifyItem.getName());
            intent.putExtra("_id",classifyItem.getId());
            setResult(100,intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the second-level pick unchanged as this screen's own result. Pressing back on
        // the second screen gives a different result code, so this list stays open.
        if(requestCode==100&&resultCode==100){
            setResult(100,data);
            finish();
        }
    }
}
