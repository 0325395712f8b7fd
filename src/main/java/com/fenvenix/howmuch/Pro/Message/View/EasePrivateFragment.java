/*
 * Shows the user's chat conversations, newest first, in a pull-to-refresh list. Each refresh, on
 * resume or on pull, queues a message to the base fragment's handler, and handleMessage rebuilds
 * the list from the chat manager and passes it to the adapter. The first rebuild after a refresh
 * request sends the phone numbers of conversations that have no cached nickname in one request. It
 * stores the returned nicknames and avatar URLs in two preference files, then queues another
 * rebuild. The needsRefresh flag, shared by these steps, limits the lookup to one per refresh
 * request.
 */
package com.fenvenix.howmuch.Pro.Message.View;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.fenvenix.howmuch.Bean.Common.UserInfoDetailBean;
import com.fenvenix.howmuch.Bean.Message.UserInfosBean;
import com.fenvenix.howmuch.Common.Utils.ChatHelper;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseFragment;
import com.fenvenix.howmuch.Pro.Message.Adapter.EasePrivateAdapter;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.ApiUrls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 所有会话列表界面
 */

public class EasePrivateFragment extends BaseFragment {
    public EasePrivateAdapter adapter;
    public XRecyclerView listView;
    /**
     * The handler message code that asks for the list to be rebuilt.
     */
    private final int refreshWhat = 1;
    /**
     * While true, the next getConversations call also looks up missing user info; that call clears
     * it. The rebuild queued by the lookup response therefore does not trigger another request.
     */
    private boolean needsRefresh = true;

    @Override
    protected void setupRecyclerView(View view) {
        initViews(view);
    }

    protected void initViews(View view) {
        adapter = new EasePrivateAdapter(getActivity());
        listView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setPullRefreshEnabled(true);
        // The whole list is built from local conversations in one pass, so load-more stays off.
        listView.setLoadingMoreEnabled(false);
        listView.setAdapter(adapter);
        //listView下移
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
        // Adds a 15dp top margin. The cast requires the list's parent to be a FrameLayout.
        layoutParams.setMargins(0, DensityUtil.dp2px(getActivity(), 15.0F), 0, 0);
        listView.setLayoutParams(layoutParams);
        //添加下拉刷新事件
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshConversations();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case refreshWhat: {
                // Rebuilds from the chat manager every time; the adapter receives a fresh list,
                // not an incremental update.
                adapter.setConversations(getConversations());
            }
            break;
            default:
                break;
        }
        super.handleMessage(msg);
    }

    /**
     * refresh conversation list
     */
    public void refreshConversations() {
        // Setting the flag after queuing still works, because the handler runs the message later
        // and never inline.
        getHandler().sendEmptyMessage(refreshWhat);
        needsRefresh = true;
        // The pull indicator is stopped right away, before the queued rebuild or any user-info
        // lookup has run.
        listView.refreshComplete();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }

    @Override
    public void onResume() {
        // Refreshes on every resume, so conversations changed in a chat screen show up on return.
        refreshConversations();
        super.onResume();
    }

    protected List<EMConversation> getConversations() {
        //获取一个会话列表
        Map<String, EMConversation> conversationMap = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        /**
         * lastMsgtime,conversation
         */
        synchronized (conversationMap) {
            for (EMConversation conversation : conversationMap.values()) {
                // Conversations with no messages are skipped, because the last message's time is
                // the sort key.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        try {
            // A sort failure is only printed, and the list keeps the map's iteration order.
            sortByTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        if (needsRefresh) {
            fetchUserInfos(list);
            needsRefresh = false;
        }
        return list;
    }

    private void fetchUserInfos(List<EMConversation> list) {
        StringBuilder builder = new StringBuilder("");
        for (EMConversation item : list) {
            if (hasUserInfo(item.conversationId())) continue;
            // Collects only unknown numbers into a comma list with a trailing comma. For example,
            // two unknown numbers A and B give "A,B,".
            builder.append(item.conversationId()).append(",");
        }
        //获取好友信息
        if (!"".equals(builder.toString())) {
            Request.Builder requestBuilder = new Request.Builder().url(UrlBuilder.create().append(ApiUrls.USER_INFOS_URL).append("?mobiles=").append(builder.toString()).buildEncoded(true));
            // Captured now because the callback runs later, on the HTTP client's thread.
            final Activity activity = getActivity();
            ApiClient.enqueue(requestBuilder, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // Reading the body with string() also closes it, so only the failure
                        // branch below closes it explicitly.
                        UserInfosBean userInfo = GsonUtil.getGson().fromJson(response.body().string(), UserInfosBean.class);
                        if (userInfo.isState()) {
                            // Both preference files are keyed by mobile number, one holding
                            // nicknames and the other avatar URLs.
                            SharedPreferences.Editor prefsNick = PrefsUtil.getEditor(activity, "EaseUserName");
                            SharedPreferences.Editor prefsHead = PrefsUtil.getEditor(activity, "EaseUserHeadUrl");
                            for (UserInfoDetailBean item : userInfo.getUserInfos()) {
                                prefsNick.putString(item.getMobile(), item.getNickName());
                                prefsHead.putString(item.getMobile(), item.getHeadImg());
                            }
                            prefsHead.commit();
                            prefsNick.commit();
                            // Queues a rebuild so the adapter picks up the new names. needsRefresh
                            // is already false, so no second lookup follows.
                            getHandler().sendEmptyMessage(refreshWhat);
                        }
                    } else {
                        response.body().close();
                    }
                }
            });
        }
    }

    public boolean hasUserInfo(String mobile) {
        return ChatHelper.getInstance().getNickName(mobile) != null;
    }

    private void sortByTime(List<Pair<Long, EMConversation>> list) {
        Collections.sort(list, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {
                if (con1.first.equals(con2.first)) {
                    return 0;
                }
                // Sorts by descending last-message time. With times 100 and 200, the 200
                // conversation comes first, and equal times compare as 0.
                return con2.first.longValue() > con1.first.longValue() ? 1 : -1;
            }
        });
    }
}
