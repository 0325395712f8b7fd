package com.fenvenix.howmuch.Pro.Message.View;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Conversation;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;
import com.fenvenix.howmuch.Bean.Message.ChatListBean;
import com.fenvenix.howmuch.Common.Views.MainNavigateTabBar;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Message.Adapter.ChatListShowAdapter;
import com.fenvenix.howmuch.Pro.Message.model.ChatListModel;
import com.fenvenix.howmuch.Pro.Message.presenter.ChatListPresenter;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatListShowFragment extends MvpFragment implements View.OnClickListener, ChatRow.NickNameListener, MainNavigateTabBar.MainNavigateBarItemClickListenr {

    private LinearLayout noMsgLayout;
    private FrameLayout container;

    public XRecyclerView recyclerView;
    public ChatListShowAdapter chatListAdapter;
    private List<ChatListBean> chatList = new ArrayList<>();
    private ChatManager.MessageListener messageListener;

    @Override
    protected ChatListPresenter createPresenter() {
        return new ChatListPresenter(this,new ChatListModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_list_show_activity;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void getNickName(String nickname) {

    }

    private long lastClickTime;
    @Override
    public void click() {
        // 两次点击间隔小于200毫秒时触发
        if (System.currentTimeMillis() - lastClickTime<200){
            // Fires only when this tap comes within 200 ms of the previous one. lastClickTime
            // starts at 0, so the first tap never fires. Every tap resets it, so three quick taps
            // fire twice.
            MobclickAgent.onEvent(getActivity(), "聊天列表");
        }
        lastClickTime=System.currentTimeMillis();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 123 is posted by the message listener registered in initViews. This case and 333
            // both rebuild the list from the start.
            case 123:
                if(chatList!=null){
                    // loadConversations only appends to chatList, so it is cleared first to avoid
                    // duplicate rows.
                    chatList.clear();
                }
                loadConversations(true);

                break;
            case 333:
                if(chatList!=null){
                    chatList.clear();
                }
                loadConversations(true);

                break;
        }
    }

    @Override
    public void onDestroy() {
        ChatClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // chatList is set when the field is declared and never reassigned here, so this check
        // always passes. Every resume rebuilds the whole list.
        if(chatList!=null){
            chatList.clear();
            loadConversations(true);
        }
    }

    @Override
    protected void initViews(View parentView) {


        initTitleBar(parentView);

        noMsgLayout = (LinearLayout) parentView.findViewById(R.id.lin_nomsg);
        container = (FrameLayout) parentView.findViewById(R.id.container);
        recyclerView = (XRecyclerView) parentView.findViewById(R.id.xrecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        chatListAdapter = new ChatListShowAdapter(getActivity(),getHandler());
        recyclerView.setAdapter(chatListAdapter);


        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clear first because loadConversations appends to chatList rather than replacing
                // it.
                chatList.clear();
                loadConversations(true);

            }


            @Override
            public void onLoadMore() {
                loadConversations(false);
            }
        });



        loadConversations(true);


        // 监听消息变化
        messageListener = new ChatManager.MessageListener() {
            @Override
            public void onMessage(List<com.hyphenate.chat.Message> list) {

                // Posting through the handler makes the reload run on the handler's looper rather
                // than on the thread that delivered the message.
                Message msg = new Message();
                msg.what = 123;
                getHandler().sendMessage(msg);
            }

            @Override
            public void onCmdMessage(List<com.hyphenate.chat.Message> list) {

            }

            @Override
            public void onMessageStatusUpdate() {

            }

            @Override
            public void onMessageSent() {

            }
        };
        ChatClient.getInstance().chatManager().addMessageListener(messageListener);





    }

    private void loadConversations(boolean isRefresh) {
        final Map<String, Conversation> conversationList = ChatClient.getInstance().chatManager().getAllConversations();
        // With no conversations, this shows the empty-state layout, hides the list container and
        // returns before the adapter is touched.
        if (conversationList.size() == 0) {
            noMsgLayout.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            return;
        } else {
            noMsgLayout.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);

            for (String userid : conversationList.keySet()) {
                int number = ChatClient.getInstance().chatManager().getConversation(userid).unreadMessagesCount();
                ChatListBean chatListBean = new ChatListBean();
                chatListBean.setNumber(number);
                com.hyphenate.chat.Message lastMessage = conversationList.get(userid).latestMessage();
                String img = null;
                String nicname =null;
                try {
                    // Every conversation gets the same name and avatar from preferences. If the
                    // lookup throws NullPointerException, both keep whatever they held when it
                    // threw.
                    img = PrefsUtil.getDefaultPrefs(getActivity()).getString("img", null);
                    nicname = PrefsUtil.getDefaultPrefs(getActivity()).getString("nicname", null);

                    if (nicname == null) {
                        nicname = "示例客服";
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }

                chatListBean.setKfName(nicname);
                chatListBean.setKfHeadUrl(img);
                chatListBean.setImId(userid);

                if (lastMessage != null) {
                    if (lastMessage.getType().name().equals("TXT")) {
                        // Keeps the body's string form from index 5 up to but not including its
                        // last character. For a 10-character string that is indices 5 to 8.
                        // Strings shorter than 6 characters throw here.
                        String lastMessageText = lastMessage.body().toString().substring(5, lastMessage.body().toString().length() - 1);
                        chatListBean.setLastMsg(lastMessageText);
                    } else {
                        if (lastMessage.getType().name().equals("IMAGE")) {
                            chatListBean.setLastMsg("图片消息");
                        } else if (lastMessage.getType().name().equals("VOICE")) {
                            chatListBean.setLastMsg("语音消息");

                        } else if (lastMessage.getType().name().equals("VIDEO")) {
                            chatListBean.setLastMsg("视频消息");
                        }
                        Map<String, Object> map = lastMessage.ext();
                        for (Object str :
                                map.keySet()) {
                            try {
                                // Values that are not JSONObject, or that lack agentUsername, are
                                // skipped by the catch. If several values carry the field, the
                                // last one iterated wins.
                                JSONObject object = (JSONObject) map.get(str);
                                chatListBean.setAgentUsername(object.getString("agentUsername"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

                chatList.add(chatListBean);
            }
        }

        // A refresh replaces the adapter contents; a load-more appends chatList to what is already
        // shown.
        if(isRefresh){
            chatListAdapter.setItems(chatList);
            recyclerView.refreshComplete();
        }else{
            chatListAdapter.appendItems(chatList);
            recyclerView.loadMoreComplete();
        }
    }


    // 初始化标题
    private void initTitleBar(View parentView) {
        TitleBarHelper.TitleBarBuilder builder = TitleBarHelper.create(parentView.findViewById(R.id.titlebar));
        builder.setTitle("消息列表");
    }
}
