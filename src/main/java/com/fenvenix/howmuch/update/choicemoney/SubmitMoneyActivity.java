/*
 * Lets the user choose a charge type and optional add-ons for a category, keeps a server-computed
 * price in step, and then hands everything to ChoiceMoneyActivity. initData reads the category and
 * display data from the Intent, sets up three lists, and asks the presenter for charge settings
 * and the starting price. Replies and taps all arrive through handleMessage: what 1 carries the
 * settings, 111 a charge-type index, 222 an add-on index, and 333 a new price. The submitting flag
 * ties these together, blocking submit between a selection change and its price reply. Result
 * codes from the next screen are passed back to this screen's caller.
 */
package com.fenvenix.howmuch.update.choicemoney;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.update.choiceexpert.HorizontalItemDecoration;
import com.fenvenix.howmuch.update.choicemoney.mvp.SubmitMoneyModel;
import com.fenvenix.howmuch.update.choicemoney.mvp.SubmitMoneyPresenter;
import com.fenvenix.howmuch.update.choicemoney.adapter.SubmitChoseSxAdapter;
import com.fenvenix.howmuch.update.choicemoney.adapter.SubmitNoChoseAdapter;
import com.fenvenix.howmuch.update.choicemoney.adapter.SubmitTopAdapter;
import com.fenvenix.howmuch.update.choicemoney.bean.SubmitMoneyBean;
import com.fenvenix.howmuch.update.choicemoney.bean.SubmitMoneyResult;

import java.util.ArrayList;
import java.util.List;

public class SubmitMoneyActivity extends MvpAcitivity {
    private List<SubmitMoneyBean.Items> items;
    private RecyclerView moneyRecycler,choseRecycler,vipRecycler;
    private SubmitTopAdapter topAdapter;
    private SubmitNoChoseAdapter noChoseAdapter;
    /**
     * Overwritten in initData by the "clsid" extra, which becomes 0 when that extra is absent.
     */
    private int classId=90;
    /**
     * Starting charge type for the first price request; case 111 replaces it with the title of the
     * tapped top item.
     */
    private String chargeType="ChargeSettingTypeClassUrgentAppraisal";
    private List<SubmitMoneyBean.Items> topItems=new ArrayList<>();
    private List<SubmitMoneyBean.Items> noChoseItems=new ArrayList<>();
    private List<SubmitMoneyBean.Items> vipItems=new ArrayList<>();
    /**
     * The three selected* lists are rebuilt together in case 222, so one index refers to the same
     * add-on's id, first sub-item note and price.
     */
    private List<Integer> selectedIds = new ArrayList<>();
    private ArrayList<String> selectedNames = new ArrayList<>();
    private ArrayList<Integer> selectedValues = new ArrayList<>();
    private boolean shouldPay;
    /**
     * Last price received in a 333 reply, and 0 until one arrives; sent as the "price" extra on
     * submit.
     */
    private int price;
    private String referId;
    private boolean  myCome;
    private String coverUrl;
    private String classIcon;
    private String className;
    private String classEn;
    private String secondName;
    private TextView moneyText,submitText;
    private String tjName;
    /**
     * Set when an add-on is toggled or the charge type is switched, and cleared by the reply to
     * the latest price request.
     */
    private boolean submitting=false;
    private LinearLayout vipLayout;//vip服务列表布局

    protected SubmitMoneyPresenter newPresenter() {
        return new SubmitMoneyPresenter(this,new SubmitMoneyModel());
    }

    @Override
    public void clearFullscreen() {
        super.clearFullscreen();
        // The fullscreen window flag is cleared after the base behaviour runs.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the page tracking that initData opens with true.
        EventTracker.trackPage("服务选项_Android","",this,false);
    }

    @Override
    protected void initData() {
        EventTracker.trackPage("服务选项_Android","",this,true);
        initTitle();
        moneyText=(TextView)findViewById(R.id.text_money);
        submitText=(TextView)findViewById(R.id.text_submit);
        int id=getIntent().getIntExtra("clsid",0);
        shouldPay=getIntent().getBooleanExtra("shouldPay",false);
        myCome=getIntent().getBooleanExtra("isMycome",false);
        referId=getIntent().getStringExtra("referID");
        tjName=getIntent().getStringExtra("tjname");
        coverUrl=getIntent().getStringExtra("cover");
        classIcon=getIntent().getStringExtra("classIcon");
        className=getIntent().getStringExtra("className");
        classEn=getIntent().getStringExtra("classEN");
        secondName=getIntent().getStringExtra("secondName");
        classId=id;
        moneyRecycler =(RecyclerView)findViewById(R.id.recy_money);
        LinearLayoutManager moneyLinearLayoutManager = new LinearLayoutManager(this);
        moneyLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        moneyRecycler.setLayoutManager(moneyLinearLayoutManager);
        choseRecycler=(RecyclerView)findViewById(R.id.recyelerview_chose);
        LinearLayoutManager choseLinearLayoutManager = new LinearLayoutManager(this);
        choseLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        choseRecycler.setLayoutManager(choseLinearLayoutManager);
        vipLayout=(LinearLayout)findViewById(R.id.lin_vip);
        vipRecycler=(RecyclerView)findViewById(R.id.recyelerview_vip);
        // Urgent add-ons are laid out four per row.
        vipRecycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        vipRecycler.addItemDecoration(new HorizontalItemDecoration(5,SubmitMoneyActivity.this));
        ((SubmitMoneyPresenter) getPresenter()).requestChargeSettings(classId);
        ((SubmitMoneyPresenter) getPresenter()).requestPrice(classId,chargeType,selectedIds);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a price request triggered by a selection change is
                // pending, so the next screen is not given a price that lags the chosen add-ons.
                if (submitting) {
                    return;
                }
                Intent sub=new Intent(SubmitMoneyActivity.this,ChoiceMoneyActivity.class);
                sub.putExtra("clsid",classId);
                sub.putExtra("isMycome",myCome);
                sub.putExtra("price",price);
                sub.putExtra("topimg_pt",coverUrl);
                sub.putExtra("classIcon",classIcon);
                sub.putExtra("className",className);
                sub.putExtra("classEN",classEn);
                sub.putExtra("secondName",secondName);
                sub.putExtra("chargeType",chargeType);
                // The cast holds because selectedIds is created as an ArrayList.
                sub.putIntegerArrayListExtra("nosm", (ArrayList<Integer>) selectedIds);
                sub.putStringArrayListExtra("strlist",selectedNames);
                sub.putIntegerArrayListExtra("intlist",selectedValues);
                sub.putExtra("referID",referId);
                // Request code 1 is the only one onActivityResult acts on.
                startActivityForResult(sub,1);
            }
        });
    }

    /**
     * No charge settings for this category: nothing to choose or submit.
     */
    private void showEmptyView() {
        moneyRecycler.setVisibility(View.GONE);
        choseRecycler.setVisibility(View.GONE);
        vipLayout.setVisibility(View.GONE);
        submitText.setEnabled(false);
        showToast("暂无服务选项");
    }

    private void initTitle(){

        TitleBarHelper.with(this).setTitle("服务选项").setShowBack(true).setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back sends 10000, the same code this screen forwards when the next screen is
                // left that way.
                setResult(10000);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_money;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case 1:
                // The settings reply; a null or empty item list leaves the screen in its empty
                // state.
                SubmitMoneyBean bean=(SubmitMoneyBean)msg.obj;
                if (bean.getItems()==null){
                    showEmptyView();
                    return;
                }
                items= bean.getItems();
                if (items.size()==0){
                    showEmptyView();
                    return;
                }
                // Null entries are skipped. Each other entry goes to exactly one of topItems
                // (getSelected true) or noChoseItems; urgent-titled entries are also marked
                // visible and copied into vipItems. Entries must have a non-null title for the
                // equals calls.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i)!=null&&items.get(i).getTitle().equals("ChargeSettingTypeClassUrgentAppraisal")){
                        items.get(i).setVisible(true);
                    }
                    if (items.get(i)!=null){
                        if (items.get(i).getSelected()){
                            topItems.add(items.get(i));
                        }else {
                            noChoseItems.add(items.get(i));
                        }
                    }
                    if (items.get(i)!=null&&items.get(i).getTitle().equals("ChargeSettingTypeClassUrgentAppraisal")){
                        vipItems.add(items.get(i));
                    }
                }
                // The top and add-on adapters get this activity's handler, so their taps return
                // here as 111 and 222.
                topAdapter=new SubmitTopAdapter(this,topItems,getHandler());
                moneyRecycler.setAdapter(topAdapter);
                noChoseAdapter=new SubmitNoChoseAdapter(this,noChoseItems,getHandler());
                choseRecycler.setAdapter(noChoseAdapter);
                SubmitChoseSxAdapter sxAdapter=new SubmitChoseSxAdapter(this,vipItems);
                vipRecycler.setAdapter(sxAdapter);
                break;
            case 111:
                // Index into topItems of the tapped charge type.
                int top=(Integer)msg.obj;
                if (topItems.size()>0){
                    // Radio-style: every top item is hidden first, so exactly the tapped one ends
                    // up visible.
                    for (int i = 0; i < topItems.size(); i++) {
                        topItems.get(i).setVisible(false);
                    }
                    topItems.get(top).setVisible(true);
                    chargeType=topItems.get(top).getTitle();
                    topAdapter.setItems(topItems);
                }
                // The add-on grid shows only for the urgent type and hides for the normal type;
                // any other title leaves its visibility unchanged.
                if (topItems.get(top).getTitle().equals("ChargeSettingTypeClassUrgentAppraisal")){
                    vipLayout.setVisibility(View.VISIBLE);
                }else if (topItems.get(top).getTitle().equals("ChargeSettingTypeClassNormalAppraisal")){
                    vipLayout.setVisibility(View.GONE);
                }
                // Submit stays blocked until the 333 reply for this new charge type arrives.
                submitting=true;
                ((SubmitMoneyPresenter) getPresenter()).requestPrice(classId,chargeType,selectedIds);
                break;
            case 222:
                int position=(Integer)msg.obj;
               if (noChoseItems.size()>0){
                   // Flips the tapped add-on's checked state.
                   if (noChoseItems.get(position).getChecked()){
                       noChoseItems.get(position).setChecked(false);
                   }else {
                       noChoseItems.get(position).setChecked(true);
                   }
                   noChoseAdapter.setItems(noChoseItems);
               }
               // Selections are rebuilt from scratch in list order, e.g. with items 0 and 2
               // checked selectedIds becomes [id0, id2]. Each checked item needs at least one
               // sub-item for its note.
               selectedIds.clear();
               selectedNames.clear();
               selectedValues.clear();
               for (int i = 0; i < noChoseItems.size(); i++) {
                   if (noChoseItems.get(i).getChecked()){
                       selectedIds.add(noChoseItems.get(i).get_id());
                       selectedNames.add(noChoseItems.get(i).getSubItems().get(0).getNote());
                       selectedValues.add(noChoseItems.get(i).getPrice());
                   }
               }
               // 价格重新计算完成前禁止提交
               submitting=true;
               ((SubmitMoneyPresenter) getPresenter()).requestPrice(classId,chargeType,selectedIds);
                break;
            case 333:
                // Any price reply re-enables submit, even when it carries no data.
                submitting=false;
                SubmitMoneyResult result=(SubmitMoneyResult)msg.obj;
                // A reply with null data keeps the previous price both on screen and in the field.
                if (result.getData()!=null){
                    moneyText.setText(""+result.getData().getPrice());
                    price=result.getData().getPrice();
                }
                break;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10086 and 10087 are passed up with errCode 0 and -1. For 10000, a myCome caller gets no
        // explicit result, while any other caller gets 10000. Other codes keep this screen open.
        if (requestCode==1){
            Intent in=new Intent();
            if (resultCode==10086){

                in.putExtra("errCode",0);
                setResult(10086,in);
                finish();
            }
            if (resultCode==10087){
                in.putExtra("errCode",-1);
                setResult(10087,in);
                finish();
            }
            if (myCome){
                if (resultCode==10000){
                    finish();
                }
            }else {
                if (resultCode==10000){
                    setResult(10000);
                    finish();
                }
            }
        }
    }
}
