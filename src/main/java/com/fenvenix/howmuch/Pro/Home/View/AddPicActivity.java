/*
 * Lets the user ask for more pictures of an item by choosing rules and writing a request, then
 * sends it to the server. initViews reads the item, category and subcategory ids from the
 * launching intent. It finds that subcategory's rules in the app-wide classification data and
 * shows them in a grid. The title bar's submit button checks the text, hides the keyboard, shows
 * loading and posts a JSON body. Results come back as handler messages: what 102 carries a text,
 * and finishWhat closes the screen. The destroyed flag, set in onDestroy, makes late callbacks
 * return early.
 */
package com.fenvenix.howmuch.Pro.Home.View;

import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.fenvenix.howmuch.Bean.Home.AskUserAddPickBean;
import com.fenvenix.howmuch.Bean.Home.ClassifyBean;
import com.fenvenix.howmuch.Common.util.KeyboardUtils;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Home.Adapter.AddpicAdapter;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.ApiUrls;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPicActivity extends BaseActivity {


    /**
     * Final with a constant initializer, so it can serve as a case label in handleMessage; after a
     * successful submit it is sent with a 1000 ms delay.
     */
    public final int finishWhat = 2;
    /**
     * Set in onDestroy and checked first in both network callbacks, so a reply that arrives after
     * the screen is gone touches neither the loading view nor the handler.
     */
    private boolean destroyed = false;
    /**
     * Comes from the "itemId" extra (0 when absent) and is sent as "aid".
     */
    public int itemId;
    public TextView titleView;
    public TextView descripView;
    public AddpicAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_adpic_expert;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.descrip_title);
        descripView = (TextView) findViewById(R.id.descrip);
        itemId = getIntent().getIntExtra("itemId", 0);
        // setupRules runs before the title bar is wired, so adapter is already built, or left null
        // when there are no rules, before submit can be tapped.
        setupRules();
        setupTitleBar();
    }

    /**
     * Looks up the subcategory whose id equals the "secondId" extra inside the category whose id
     * equals the "classID" extra; both extras default to 0, and bean stays null when nothing
     * matches.
     */
    private void setupRules() {
        int classID = getIntent().getIntExtra("classID", 0);
        int secondId = getIntent().getIntExtra("secondId", 0);
        ClassifyBean classifyBean = MyApp.getClassifyBean();
        List<ClassifyBean.BigClassifyBean> bigClassifyBeens = classifyBean.getObj();
        ClassifyBean.BigClassifyBean.SmallClassifyBean bean = null;
        for (ClassifyBean.BigClassifyBean bigClassifyBean : bigClassifyBeens) {
            if (bigClassifyBean.get_id() == classID) {
                List<ClassifyBean.BigClassifyBean.SmallClassifyBean> classes = bigClassifyBean.getClasses();
                for (ClassifyBean.BigClassifyBean.SmallClassifyBean aClass : classes) {
                    if (aClass.get_id() == secondId) {
                        bean = aClass;
                        break;
                    }
                }
                // Stops at the first category with the matching id even when none of its
                // subcategories matched, so later categories are never searched.
                break;
            }
        }
        List<ClassifyBean.BigClassifyBean.SmallClassifyBean.ClassifyRulesBean> rules = bean.getRules();
        // The grid is built only for a non-empty rule list; otherwise adapter stays null and
        // submitAddPic sends an empty rule array.
        if (rules != null && rules.size() > 0) {
            RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
            // Three columns, so seven rules fill rows of 3, 3 and 1.
            rv.setLayoutManager(new GridLayoutManager(this, 3));
            adapter = new AddpicAdapter(this, rules);
            rv.setAdapter(adapter);
        }
    }

    private void setupTitleBar() {
        TitleBarHelper.forActivity(this).setLeftVisible(true).setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setTitle("补图").setRightText("提交").setRightVisible(true).setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty request text blocks the submit: a toast is shown and the field
                // gets focus, and no request is sent.
                if (TextUtils.isEmpty(descripView.getText())) {
                    showToast("请发表补图要求");
                    descripView.requestFocus();
                } else {
                    if (KeyboardUtils.isShowing(AddPicActivity.this)) {
                        KeyboardUtils.hide(AddPicActivity.this);
                    }
                    // Loading is shown before the request, and each callback path that is not cut
                    // short by destroyed dismisses it.
                    showLoading();
                    submitAddPic();
                }
            }
        });
    }

    /**
     * A JSONException is only printed, and the request is still sent with whatever fields were put
     * before it; note that fromUID is sent as a string while aid is a number.
     */
    private void submitAddPic() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("aid", itemId);
            jsonObject.put("arrRuleIDS", adapter != null ? adapter.getSelectedRuleIds() : new JSONArray());
            jsonObject.put("msg", descripView.getText().toString());
            jsonObject.put("fromUID", String.valueOf(MyApp.get_id()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = jsonObject.toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        // The body is UTF-8 JSON, and the URL is built from ApiUrls.ASK_USER_ADD_PIC with
        // buildEncoded(true).
        Request.Builder builder = new Request.Builder().url(UrlBuilder.create().append(ApiUrls.ASK_USER_ADD_PIC).buildEncoded(true));
        ApiClient.enqueueWithBody(builder, requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (destroyed) {
                    return;
                }
                dismissLoading();
                // Failures are reported as a what 102 message carrying the text, passed through
                // the handler instead of touching views here.
                Message message = Message.obtain();
                message.what = 102;
                message.obj = "网络有点问题";
                getHandler().sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (destroyed) {
                    // Closing the unread response releases its resources even though the screen is
                    // gone.
                    response.close();
                    return;
                }
                dismissLoading();
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so only the unsuccessful branch
                    // below needs an explicit close.
                    String resultJson = response.body().string();
                    AskUserAddPickBean result = GsonUtil.getGson().fromJson(resultJson, AskUserAddPickBean.class);
                    // The server's state flag picks the outcome: true sends "已发送" and schedules
                    // finishWhat for one second later; false shows the server's own msg.
                    if (result.isState()) {
                        Message message = Message.obtain();
                        message.what = 102;
                        message.obj = "已发送";
                        getHandler().sendMessage(message);
                        getHandler().sendEmptyMessageDelayed(finishWhat, 1000);

                    } else {
                        Message message = Message.obtain();
                        message.what = 102;
                        message.obj = result.getMsg();
                        getHandler().sendMessage(message);
                    }
                } else {
                    response.close();
                    Message message = Message.obtain();
                    message.what = 102;
                    message.obj = "网络有点问题";
                    getHandler().sendMessage(message);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy; any callback still pending sees it and returns early.
        destroyed = true;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only finishWhat is acted on here; other codes such as 102 match no case in this switch.
        switch (msg.what) {
            case finishWhat:
                finish();
                break;
        }
    }
}
