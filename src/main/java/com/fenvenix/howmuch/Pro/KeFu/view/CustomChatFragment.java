/*
 * Customizes the helpdesk ChatFragment. setUpView styles the title bar: back finishes the
 * activity, and the right icon asks whether to clear the conversation. It also registers a message
 * listener and a content callback, and both post chat text as JSON to the app server. The fragment
 * acts as its own listener for bubble, item and extension-menu clicks, and ChatRowProvider maps
 * location messages, plus order, evaluation, track and form text messages, to custom row views
 * with one type number per direction. onActivityResult handles the context-menu result (request
 * 13) and, on RESULT_OK, requests 11, 12 and 5.
 */
package com.fenvenix.howmuch.Pro.KeFu.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.provider.CustomChatRowProvider;
import com.hyphenate.helpdesk.easeui.recorder.MediaManager;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.hyphenate.helpdesk.easeui.widget.AlertDialogFragment;
import com.hyphenate.helpdesk.easeui.widget.MessageList;
import com.hyphenate.helpdesk.easeui.widget.ToastHelper;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.helpdesk.model.VisitorTrack;
import com.fenvenix.howmuch.Common.util.ApiClient;
import com.fenvenix.howmuch.Pro.KeFu.view.widget.ChatRowEvaluation;
import com.fenvenix.howmuch.Pro.KeFu.view.widget.ChatRowForm;
import com.fenvenix.howmuch.Pro.KeFu.view.widget.ChatRowLocation;
import com.fenvenix.howmuch.Pro.KeFu.view.widget.ChatRowOrder;
import com.fenvenix.howmuch.Pro.KeFu.view.widget.ChatRowOrderTrack;
import com.fenvenix.howmuch.Pro.KeFu.view.widget.ChatRowTrack;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConstants;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服聊天页面，自定义标题栏、消息行和扩展菜单
 */
public class CustomChatFragment extends ChatFragment implements ChatFragment.EaseChatFragmentListener{

    /**
     * Created and registered in setUpView and unregistered in onDestroyView; null when not
     * registered.
     */
    private ChatManager.MessageListener messageListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onDestroyView() {
        if (messageListener != null) {
            // Without removal, the chat client would keep calling a listener bound to a fragment
            // whose view is gone.
            ChatClient.getInstance().chatManager().removeMessageListener(messageListener);
            messageListener = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void setUpView() {
        // The listener is set before the base setup runs.
        setChatFragmentListener(this);
        super.setUpView();
        titleBar.setBackgroundColor(Color.parseColor("#FAFBFD"));
        titleBar.setLeftImageResource(R.drawable.hzuojiantou);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the whole host activity rather than popping the fragment.
                getActivity().finish();
            }
        });
        titleBar.setRightImageResource(R.drawable.hd_chat_delete_icon);
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearConversationDialog();
            }
        });




        //收到文本消息时上传到服务器
        messageListener = new ChatManager.MessageListener() {
            @Override
            public void onMessage(List<Message> messages) {
                // Only the first message of each incoming batch is passed to getAgentInfo.
                MessageHelper.getAgentInfo(messages.get(0));
                for (Message message : messages) {
                    // Only text messages with non-empty text are uploaded; other message types are
                    // skipped.
                    if (message.getType() == Message.Type.TXT) {
                        String text = ((EMTextMessageBody) message.body()).getMessage();
                        if (!TextUtils.isEmpty(text)) {
                            // For incoming messages the conversation's username is sent as
                            // fromUser and the message's recipient as toUser.
                            uploadMessage(toChatUsername, message.to(), text);
                        }
                    }
                }
            }
            @Override
            public void onCmdMessage(List<Message> messages) {
            }

            @Override
            public void onMessageSent() {

            }

            @Override
            public void onMessageStatusUpdate() {

            }
        };
        ChatClient.getInstance().chatManager().addMessageListener(messageListener);
        // The base fragment hands over content as (text, toUser, fromUser), and uploadMessage
        // takes (fromUser, toUser, text). For example, getData("hi", "B", "A") uploads fromUser A,
        // toUser B, msg "hi".
        setContentCallback(new ContentCallback() {
            @Override
            public void getData(String msgContent, String toUser,String fromUser) {
                if(!TextUtils.isEmpty(msgContent)){
                    uploadMessage(fromUser,toUser,msgContent);
                }
            }
        });
    }


    /**
     * Builds a JSON body with fromUser, toUser, msg and createDate, where createDate is the
     * device's local time in "yyyy-MM-dd HH:mm:ss". It posts the body asynchronously to
     * UPLOAD_CHAT_MESSAGE_URL, and the outcome does not reach the caller.
     */
    private void uploadMessage(String fromUser,String toUser,String msg){
        String url = AppConstants.UPLOAD_CHAT_MESSAGE_URL;
        // A new formatter is made on each call, because SimpleDateFormat instances are not
        // thread-safe and listener callbacks may come from other threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String createDate = formatter.format(date);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromUser",fromUser );
            jsonObject.put("toUser", toUser);
            jsonObject.put("msg", msg);
            jsonObject.put("createDate",createDate );
        } catch (JSONException e) {
            // If a put fails, the remaining fields are still attempted and whatever the object
            // holds is sent.
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request.Builder req = new Request.Builder().url(url);
        ApiClient.enqueueWithBody(req,requestBody,new Callback(){
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body is not read; closing it releases the HTTP connection.
                response.close();
            }
        });
    }

    /*
     显示清空会话确认对话框
      */
    private void showClearConversationDialog() {
        // Any dialog already tagged "dialogFragment" is removed in the same transaction that shows
        // the new one, so at most one confirmation is open.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        final AlertDialogFragment alertDialog = new AlertDialogFragment();
        alertDialog.setTitleText(getString(R.string.prompt));
        alertDialog.setContentText(getString(R.string.Whether_to_empty_all_chats));
        alertDialog.setupLeftButton(null, null);
        alertDialog.setupRightBtn(null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clears the stored conversation, refreshes the list so it shows empty,
                        // then closes the dialog and stops any voice playback from the cleared
                        // history.
                        ChatClient.getInstance().chatManager().clearConversation(toChatUsername);
                        messageList.refresh();
                        alertDialog.dismiss();
                        MediaManager.release();
                    }
                });

        alertDialog.show(ft, "dialogFragment");
    }

    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
    }

    @Override
    public void onMessageBubbleLongClick(Message message) {
        // Request code 13 is the one onActivityResult checks for copy and delete results.
        startActivityForResult(
                new Intent(getActivity(), ContextMenuActivity.class)
                        .putExtra("message", message),13);
    }

    @Override
    public boolean onMessageBubbleClick(Message message) {
        // no-op
        return false;
    }

    @Override
    public void onMessageItemClick(Message message, MessageList.ItemAction itemAction) {
        switch (itemAction) {
            // Only ITEM_TO_NOTE is handled; it opens the leave-message screen, and every other
            // action is ignored.
            case ITEM_TO_NOTE:
                startActivity(new Intent(getActivity(), com.fenvenix.howmuch.Pro.KeFu.view.NewLeaveMessageActivity.class));
                break;
        }
    }

    @Override
    public void onAvatarClick(String username) {
        // no-op
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // Menu ids: 12 opens leave-message and closes the chat, 13 sends a video invite, 14 sends
        // an evaluation invite to the service number, and any other id does nothing; every branch
        // returns false.
        switch (itemId) {
            case 12:
                startActivity(new Intent(getActivity(), com.fenvenix.howmuch.Pro.KeFu.view.NewLeaveMessageActivity.class));
                getActivity().finish();
                break;
            case 13:
                sendVideoInvite();
                break;
            case 14:
                ChatClient.getInstance().chatManager().asyncSendInviteEvaluationMessage(toChatUsername,null);
                break;
            default:
                break;
        }
        return false;
    }
    /**
     * 发送视频邀请
     * create a video invite message
     */
    private void sendVideoInvite() {
        // The extension panel is closed first, so the sent invite is visible in the list.
        inputMenu.hideExtendMenuContainer();
        // The invite's text comes from a string resource and is addressed to the current service
        // number.
        final Message message = Message.createVideoInviteSendMessage(getString(R.string.em_chat_invite_video_call), toChatUsername);
        ChatClient.getInstance().chatManager().sendMessage(message);
    }


    @Override
    public CustomChatRowProvider onSetCustomChatRowProvider() {
        return new ChatRowProvider();
    }

    /**
     * Each custom kind gets a sent/received pair of row types: location 1/2, order 3/4, evaluation
     * 5/6, track 7/8, form 9/10. The value -1 from getCustomChatRowType and null from
     * getCustomChatRow both mean the base fragment's own row is used.
     */
    private final class ChatRowProvider implements CustomChatRowProvider {

        @Override
        public int getCustomChatRowType(Message message) {
            if(message.getType() == Message.Type.LOCATION){
                // Example: a received location message is type 2 and a sent one is type 1.
                return message.direct() == Message.Direct.RECEIVE ? 2 : 1;
            } else if(message.getType() == Message.Type.TXT){
                switch (MessageHelper.getMessageExtType(message)){
                    case OrderMsg:
                        return message.direct() == Message.Direct.RECEIVE ? 4 : 3;
                    case EvaluationMsg:
                        return message.direct() == Message.Direct.RECEIVE ? 6 : 5;
                    case TrackMsg:
                        return message.direct() == Message.Direct.RECEIVE ? 8 : 7;
                    case FormMsg:
                        return message.direct() == Message.Direct.RECEIVE ? 10 : 9;
                }
            }

            // Reached for message types other than location and text, and for text with any other
            // extension type.
            return -1;
        }

        @Override
        public ChatRow getCustomChatRow(Message message, int position, BaseAdapter adapter) {
            if(message.getType() == Message.Type.LOCATION){
                return new ChatRowLocation(getActivity(), message, position, adapter);
            }else if(message.getType() == Message.Type.TXT){
                switch (MessageHelper.getMessageExtType(message)){
                    case OrderMsg:
                        return new ChatRowOrder(getActivity(), message, position, adapter);
                    case EvaluationMsg:
                        return new ChatRowEvaluation(getActivity(), message, position, adapter,getActivity());
                    case TrackMsg:
                        VisitorTrack track = MessageHelper.getVisitorTrack(message);
                        String title=track.getTitle();
                       // Track rows: an empty title or the title "0" gives ChatRowTrack, and any
                       // other title, such as "123", gives ChatRowOrderTrack.
                       return  TextUtils.isEmpty(track.getTitle())?new ChatRowTrack(getActivity(), message, position, adapter):!title.equals("0")?new ChatRowOrderTrack(getActivity(), message, position, adapter):new ChatRowTrack(getActivity(), message, position, adapter);
                    case FormMsg:
                        return new ChatRowForm(getActivity(), message, position, adapter);
                }

            }

            // Null here lines up with the -1 returned by getCustomChatRowType for the same
            // message.
            return null;
        }

        @Override
        public int getCustomChatRowTypeCount() {
            // Number of custom row types reported to the list adapter; it must stay above every
            // type number returned by getCustomChatRowType.
            return 13;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the long-press menu started with code 13, applied to contextMenuMessage from
        // the base fragment.
        if (requestCode == 13) {
            switch (resultCode) {
                case ContextMenuActivity.RESULT_CODE_COPY: // 复制消息
                    // Copy casts the body to a text body, so it relies on the menu offering copy
                    // only for text messages.
                    String content = ((EMTextMessageBody)contextMenuMessage.body()).getMessage();
                    clipboard.setText(content);
                    break;
                case ContextMenuActivity.RESULT_CODE_DELETE: //删除消息
                    if(contextMenuMessage.getType() == Message.Type.VOICE){
                        // For a voice message, playback of its local file is stopped before the
                        // message is removed.
                        MediaManager.release(((EMVoiceMessageBody)contextMenuMessage.body()).getLocalUrl());
                    }

                    conversation.removeMessage(contextMenuMessage.messageId());
                    messageList.refresh();
                    break;

                default:
                    break;
            }
        }


        // The remaining request codes act only on RESULT_OK.
        if(resultCode == Activity.RESULT_OK){
            if (requestCode == 11) {
                // Missing coordinates default to 0. A null or empty address shows a toast instead
                // of sending a location.
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String locationAddress = data.getStringExtra("address");
                if (locationAddress != null && !locationAddress.equals("")) {
                    // create and send location message
                    sendLocationMessage(latitude, longitude, locationAddress, toChatUsername);
                } else {
                    ToastHelper.show(getActivity(), R.string.unable_to_get_loaction);
                }
            } else if(requestCode == 12){
                String msg = data.getStringExtra("content");
                if(!TextUtils.isEmpty(msg)){
                    // The returned text is put into the input box for the user to send; it is not
                    // sent directly.
                    inputMenu.setInputMessage(msg);
                }
            } else if(requestCode == 5){
                messageList.refresh();
            }
        }
    }

    @Override
    public void onMessageSent() {
        // After a send, the list refreshes and scrolls to the newest message.
        messageList.refreshSelectLast();
    }
}
