package com.fenvenix.howmuch.Pro.Common.View;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Home.BigClassifyApp;
import com.fenvenix.howmuch.Bean.Home.ClassifyApp;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.config.AppConstants;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 筛选对话框: the big classes (the categories MyApp keeps) on the left, the small classes of the tapped one on the
 * right. A small class, or 重置, is sent to the handler as message 111 with clsBID, clsSID, clsBStr, clsSStr and
 * isReset in its data.
 */
public class FilterPopupWindow extends PopupWindow {

    public static final int FILTER_MESSAGE = 111;

    private final Activity activity;
    private final Handler handler;
    /**
     * The page of classes asked for the small classes (classifyAdvUrl/{bigId}/{type}).
     */
    private final int type;
    private final List<ClassifyApp> bigClasses = new ArrayList<>();
    private final List<ClassifyApp> smallClasses = new ArrayList<>();
    private final ArrayAdapter<String> smallAdapter;
    private ClassifyApp chosenBig;

    public FilterPopupWindow(Activity activity, Handler handler, int type) {
        super(activity);
        this.activity = activity;
        this.handler = handler;
        this.type = type;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout lists = new LinearLayout(activity);
        root.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        BigClassifyApp classify = null;
        try {
            classify = MyApp.getClassifyBean();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (classify != null && classify.getClasses() != null) {
            bigClasses.addAll(classify.getClasses());
        }
        List<String> bigNames = new ArrayList<>();
        for (ClassifyApp app : bigClasses) {
            bigNames.add(app.getName());
        }
        ListView bigList = new ListView(activity);
        bigList.setBackgroundColor(Color.parseColor("#F5F5F5"));
        bigList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, bigNames));
        lists.addView(bigList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        smallAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView smallList = new ListView(activity);
        smallList.setAdapter(smallAdapter);
        lists.addView(smallList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        TextView reset = new TextView(activity);
        reset.setText("重置");
        reset.setGravity(Gravity.CENTER);
        reset.setTextColor(Color.WHITE);
        reset.setBackgroundColor(Color.parseColor("#FF6600"));
        reset.setPadding(0, 30, 0, 30);
        root.addView(reset, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        bigList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chosenBig = bigClasses.get(position);
                loadSmallClasses(chosenBig.get_id());
            }
        });
        smallList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClassifyApp small = smallClasses.get(position);
                send(chosenBig.get_id(), small.get_id(), chosenBig.getName(), small.getName(), false);
                dismiss();
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(0, 0, chosenBig == null ? null : chosenBig.getName(), null, true);
                dismiss();
            }
        });

        setContentView(root);
        setWidth(ScreenUtil.getScreenWidth(activity) * 3 / 4);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Dims the screen behind the popup while it shows, and lights it again.
     */
    public void setDimBackground(boolean dim) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = dim ? 0.7f : 1f;
        activity.getWindow().setAttributes(lp);
    }

    private void loadSmallClasses(final int bigId) {
        Request.Builder request = new Request.Builder().url(UrlBuilder.create().append(AppConstants.CLASSIFY_URL)
                .append("/").appendInt(bigId).append("/").appendInt(type).build());
        ApiClient.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final ComResultObjBean<BigClassifyApp> result;
                try {
                    result = GsonUtil.getGson().fromJson(response.body().string(),
                            new TypeToken<ComResultObjBean<BigClassifyApp>>() {
                            }.getType());
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || !result.isState() || result.getObj() == null
                                || chosenBig == null || chosenBig.get_id() != bigId) {
                            return;
                        }
                        smallClasses.clear();
                        smallAdapter.clear();
                        if (result.getObj().getClasses() != null) {
                            smallClasses.addAll(result.getObj().getClasses());
                        }
                        for (ClassifyApp app : smallClasses) {
                            smallAdapter.add(app.getName());
                        }
                    }
                });
            }
        });
    }

    private void send(int clsBID, int clsSID, String clsBStr, String clsSStr, boolean isReset) {
        Message message = handler.obtainMessage(FILTER_MESSAGE);
        Bundle bundle = new Bundle();
        bundle.putInt("clsBID", clsBID);
        bundle.putInt("clsSID", clsSID);
        bundle.putString("clsBStr", clsBStr);
        bundle.putString("clsSStr", clsSStr);
        bundle.putBoolean("isReset", isReset);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
