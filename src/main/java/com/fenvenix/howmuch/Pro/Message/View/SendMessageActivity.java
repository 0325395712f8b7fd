/*
 * Chat screen with one user, whose id arrives as the "toId" intent extra. initViews reads the id,
 * then sets up the title bar and the list, which starts the first history load, then binds the
 * header views and the emoji keyboard. ChatPresenter answers through handleMessage with the codes
 * messageLoad, messageSent and messageFailed. The first load builds the adapter and fills the
 * header; later pull-downs prepend messages. Sending goes through sendReply, which requires
 * non-empty text and is gated by canSend while a send is pending. A successful send appends a
 * local copy of the text and clears the input.
 */
package com.fenvenix.howmuch.Pro.Message.View;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Message.ChatsBean;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.Common.Views.LoadingDialog;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.UserInfoActivity;
import com.fenvenix.howmuch.Pro.Message.Adapter.SendMessageAdapter;
import com.fenvenix.howmuch.Pro.Message.model.ChatMessageApi;
import com.fenvenix.howmuch.Pro.Message.presenter.ChatPresenter;
import com.fenvenix.howmuch.R;

import java.util.List;

/**
 * Description: 消息回复界面
 */
public class SendMessageActivity extends MvpAcitivity implements View.OnClickListener {

    public XRecyclerView recyclerView;
    /**
     * Kept as a string for the presenter calls. It is parsed with Integer.valueOf on send success
     * and on header click, so a missing or non-numeric id throws there.
     */
    public String toId;
    public LoadingDialog loadingDialog;
    /**
     * Values of Message.what that handleMessage switches on; the presenter's messages must use
     * these.
     */
    public final int messageLoad=0x1;
    public final int messageSent=0x2;
    public final int messageFailed=0x3;
    /**
     * Set false when a send is dispatched and true again on messageSent or messageFailed. Taps in
     * between are ignored.
     */
    public boolean canSend=true;//是否可以提交回复

    public EditText contentEdit;
    public ImageView headImage;
    public TextView nameText;
    public ImageView vipLevelImage;
    private SendMessageAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return createSendPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sendmsg;
    }

    protected ChatPresenter createSendPresenter() {
        return new ChatPresenter(this,new ChatMessageApi());
    }

    @Override
    protected void initViews() {
        // Must be read before setupRecyclerView, because the first load passes toId to the
        // presenter.
        toId= getIntent().getStringExtra("toId");
        setupTitleBar();//设置顶部标题栏
        setupRecyclerView();//设置recyclerview
        headImage=(ImageView)findViewById(R.id.head);
        nameText=(TextView)findViewById(R.id.name);
        findViewById(R.id.reply).setOnClickListener(this);
        vipLevelImage=(ImageView)findViewById(R.id.vip_level);
        contentEdit=(EditText)findViewById(R.id.descrip);
        contentEdit.setOnClickListener(this);
        findViewById(R.id.container).setOnClickListener(this);
        // Runs last because it binds contentEdit and recyclerView, which must already be assigned.
        setupEmoji();
    }

    /**配置表情键盘*/
    private void setupEmoji() {
        View btnEmoji=findViewById(R.id.smile_face);
        View vEmoji=findViewById(R.id.frame_face);
        View recyclerViewContainner=findViewById(R.id.recyeler_container);
        com.tb.emoji.EmojiKeyboard.with(this)
                .bind(recyclerViewContainner, contentEdit, btnEmoji, vEmoji)
                .bindRecyclerView(recyclerView);
    }

    /**配置recyclerView*/
    private void setupRecyclerView() {
        // Created here so that sendReply and handleMessage can show and dismiss it.
        loadingDialog=new LoadingDialog(this);
        recyclerView=(XRecyclerView)findViewById(R.id.xrecyclerview);
        recyclerView.setRefresh(false);
        recyclerView.setPullRefreshEnabled(true);
        // Pull-down is the only paging gesture. Both it and the initial load pass false to
        // loadChats.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadMessages(false);
            }

            @Override
            public void onLoadMore() {

            }
        });
        loadMessages(false);
    }

    /**加载消息*/
    private void loadMessages(boolean isRefresh) {
        ((ChatPresenter) getPresenter()).loadChats(String.valueOf(MyApp.get_id()),toId,isRefresh);
    }

    /**配置顶部标题栏*/
    private void setupTitleBar() {
        TitleBarHelper.create(this).setTitle("回复")
                .setLeftVisible(true)
                .setLeftListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setRightVisible(true)
                .setRightListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        sendReply();
                    }
                });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case messageLoad:
                ChatsBean chatsBean=(ChatsBean)msg.obj;
                //首次加载数据，未绑定adapter
                if(adapter==null) {
                    List<ChatsBean.ChatBean.NotifiesBean>notifies=chatsBean.getChat().getNotifies();
                    adapter=new SendMessageAdapter(this, MyApp.get_id(),notifies);
                    recyclerView.setAdapter(adapter);
                    if(notifies!=null&&notifies.size()>0)
                        recyclerView.scrollToPosition(notifies.size()-1);
                    nameText.setText(chatsBean.getChat().getToUser().getNickName());
                    int imageId = AppUtil.getVipIcon(chatsBean.getChat().getToUser().getRank());
                    // getVipIcon returns 0 when no icon applies, and the level image is then
                    // hidden.
                    if(imageId!=0){
                        vipLevelImage.setImageResource(imageId);
                    }else{
                        vipLevelImage.setVisibility(View.GONE);
                    }

                    GlideUtil.loadImage(this,chatsBean.getChat().getToUser().getHeadImg()).transform(new GlideCircleTransform(this)).into(headImage);
                }else{//添加消息
                    // Every load after the first prepends the returned messages above the existing
                    // ones.
                    adapter.prependNotifies(chatsBean.getChat().getNotifies());
                }
                // Stops the pull indicator after either branch.
                recyclerView.refreshComplete();
                break;
            case messageSent://发送消息成功的回调
                loadingDialog.dismiss();
                canSend=true;
                // Builds the sent message locally from the current time, the user's own id, toId
                // and the text in the input box. The text is read when this message arrives, not
                // when the send started.
                ChatsBean.ChatBean.NotifiesBean notifiesBean=new ChatsBean.ChatBean.NotifiesBean();
                notifiesBean.setCreateTime(AppUtil.getCurrentDateTime());
                notifiesBean.setTime(AppUtil.getCurrentDate());
                notifiesBean.setFromUid(MyApp.get_id());
                notifiesBean.setToUid(Integer.valueOf(toId));
                notifiesBean.setNotice(contentEdit.getText().toString());
                // If history never loaded, there is no adapter, and the message is not shown until
                // a later load.
                if(adapter!=null) {
                    adapter.addNotify(notifiesBean);
                    recyclerView.scrollToPosition(adapter.getItemCount()+1);
                }
                contentEdit.setText("");
                break;
            case messageFailed://发送消息失败的回调
                // On failure only the dialog and the send gate are reset. The text stays in the
                // box for another try.
                loadingDialog.dismiss();
                canSend=true;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.reply:
                sendReply();
                break;
            case R.id.container://进入用户信息详情
                Intent userInfoIntent=new Intent(this, UserInfoActivity.class);
                userInfoIntent.putExtra("uid",Integer.valueOf(toId));
                startActivity(userInfoIntent);
                break;
        }
    }

    /**发送消息*/
    private void sendReply() {
        // Empty text shows a toast and focuses the input without contacting the presenter.
        if(TextUtils.isEmpty(contentEdit.getText())||"".equals(contentEdit.getText().toString())){
            showToast("内容不能为空");
            contentEdit.requestFocus();
            return;
        }
        // While a send is pending canSend is false, and the tap does nothing without any feedback.
        if(canSend){
            loadingDialog.show();
            ((ChatPresenter) getPresenter()).sendChat(String.valueOf(MyApp.get_id()),toId,contentEdit.getText().toString());
            canSend=false;
        }
    }
}
