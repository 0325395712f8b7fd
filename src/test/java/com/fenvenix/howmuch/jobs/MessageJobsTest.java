package com.fenvenix.howmuch.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Common.UserInfoDetailBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.Pro.Home.View.MessageActivity;
import com.fenvenix.howmuch.Pro.KeFu.view.ChatActivity;
import com.fenvenix.howmuch.Pro.KeFu.view.ContextMenuActivity;
import com.fenvenix.howmuch.Pro.KeFu.view.IsHxLoginActivity;
import com.fenvenix.howmuch.Pro.Message.View.ChatListShowFragment;
import com.fenvenix.howmuch.Pro.Message.View.EasePrivateFragment;
import com.fenvenix.howmuch.Pro.Message.View.PrivateFragment;
import com.fenvenix.howmuch.Pro.Message.View.SendMessageActivity;
import com.hyphenate.chat.EMClient;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.ServerTestBase;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Notices, customer-service chat, private messages, push, share, static pages, the remaining screens. */
public class MessageJobsTest extends ServerTestBase {

    /** Logs user 1 in the way the app's login writes it. */
    static void login(int id, String mobile, String nickName) {
        UserInfoDetailBean bean = GsonUtil.getGson().fromJson("{\"_id\":" + id + ",\"mobile\":\"" + mobile + "\",\"nickName\":\""
                + nickName + "\"}", UserInfoDetailBean.class);
        UserInfoDetailBean.storeUserInfo(RuntimeEnvironment.getApplication(), bean);
        PrefsUtil.getDefaultPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("shouldLogin", true).commit();
    }

    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : views(root, TextView.class)) {
            if (t.isShown()) sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    static Button button(View root, String text) {
        for (Button b : views(root, Button.class)) {
            if (text.contentEquals(b.getText())) return b;
        }
        throw new AssertionError("no button " + text);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "Contact us" with an order card → helpdesk sign-in → chat; two texts sent (an empty one is not), kept and listed. */
    @Test
    public void customerServiceChat() throws Exception {
        // Without a phone number the helpdesk account can't be made: the screen closes and no chat opens.
        Activity noAccount = Robolectric.buildActivity(IsHxLoginActivity.class,
                new Intent().putExtra("hxID", "kefu_im_1").putExtra("ordernumber", "0")).setup().get();
        waitUntil(noAccount::isFinishing);
        assertEquals(null, shadowOf(noAccount).getNextStartedActivity());
        // The chat tab starts empty.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChatListShowFragment()).commitNow();
        assertEquals(View.VISIBLE, host.findViewById(R.id.lin_nomsg).getVisibility());

        login(1, "13800000001", "小明");
        Intent contact = new Intent(RuntimeEnvironment.getApplication(), IsHxLoginActivity.class)
                .putExtra("img_selected", 0).putExtra("message_to", 2).putExtra("hxID", "kefu_im_1").putExtra("kfID", "agent1")
                .putExtra("ordernumber", "A1001").putExtra("price", "200").putExtra("des", "LV 手袋鉴定").putExtra("firsturl", "")
                .putExtra("gourl", "");
        Activity login = Robolectric.buildActivity(IsHxLoginActivity.class, contact).setup().get();
        Intent chat = nextStarted(login);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("kefu_im_1", chat.getStringExtra("extra_service_im_number"));

        Activity chatActivity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        idle();
        View root = chatActivity.getWindow().getDecorView();
        EditText input = views(root, EditText.class).get(0);
        Button send = button(root, "发送");
        for (String text : new String[]{"你好，想问下鉴定进度", "   ", "订单什么时候出结果"}) {
            input.setText(text);
            send.performClick();
            idle();
        }
        waitUntil(() -> server.data.where("chatlog", c -> "kefu_im_1".equals(c.get("toUser").getAsString())).size() >= 2);
        List<JsonObject> log = server.data.where("chatlog", c -> "kefu_im_1".equals(c.get("toUser").getAsString()));
        assertEquals(2, log.size());
        assertEquals("13800000001", log.get(0).get("fromUser").getAsString());
        assertEquals("kefu_im_1", log.get(0).get("toUser").getAsString());
        assertEquals("订单什么时候出结果", log.get(1).get("msg").getAsString());
        String shown = texts(root);
        assertTrue(shown, shown.contains("订单号：A1001") && shown.contains("LV 手袋鉴定") && shown.contains("￥200"));
        assertTrue(shown, shown.contains("你好，想问下鉴定进度|") && shown.contains("订单什么时候出结果|"));

        // A long press offers copy and delete; deleting takes the message out of the chat.
        for (TextView t : views(root, TextView.class)) {
            if ("你好，想问下鉴定进度".contentEquals(t.getText())) ((View) t.getParent()).performLongClick();
        }
        Intent menu = shadowOf(chatActivity).getNextStartedActivity();
        assertEquals(ContextMenuActivity.class.getName(), menu.getComponent().getClassName());
        Activity menuScreen = Robolectric.buildActivity(ContextMenuActivity.class, menu).setup().get();
        assertTrue(texts(menuScreen.getWindow().getDecorView()).endsWith("|复制|删除|"));
        shadowOf(chatActivity).receiveResult(menu, 2, null);
        idle();
        assertTrue(texts(root), !texts(root).contains("你好，想问下鉴定进度") && texts(root).contains("订单什么时候出结果|"));

        // The chat tab lists the conversation with its last message; a tap opens the chat again.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatListShowFragment tab = new ChatListShowFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idle();
        TextView last = host.findViewById(R.id.text_lastmsg);
        assertEquals("订单什么时候出结果", last.getText().toString());
        ((View) host.findViewById(R.id.lin_item)).performClick();
        Intent again = shadowOf(host).getNextStartedActivity();
        assertEquals(IsHxLoginActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("kefu_im_1", again.getStringExtra("hxID"));
    }

    static void notice(int uid, int from, String kind, String style, String title, String text, String referID, String referName) {
        JsonObject n = new JsonObject();
        n.addProperty("uid", uid);
        n.addProperty("fromUid", from);
        n.addProperty("kind", kind);
        n.addProperty("title", title);
        n.addProperty("notice", text);
        n.addProperty("specifics", text);
        n.addProperty("style", style);
        n.addProperty("referID", referID);
        n.addProperty("referName", referName);
        n.addProperty("time", "10:00");
        n.addProperty("createTime", "2026-12-16 10:00:00");
        n.addProperty("read", false);
        server.data.insert("notices", n);
    }

    /** The rows of the list the fragment shows, as the text of each row. */
    static List<View> rows(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.xrecyclerview);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.detail) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The message screen lists tips and notices; a notice is deleted; a tap opens the appraisal. */
    @Test
    public void tipsAndNotices() throws Exception {
        login(1, "13800000001", "小明");
        notice(1, 2, "Reward", "Reward", "收到打赏", "您收到打赏5.0元", "1", "appraisal");
        notice(1, 2, "ReplyNotifyReplyArticle", "Notify", "新评论", "王鉴定师评论了您的鉴定", "1", "appraisal");
        notice(1, 2, "ReplyNotifyReplyArticle", "Notify", "补图通知", "鉴定师请您补充图片：侧面", "1", "repair");
        notice(2, 1, "Reward", "Reward", "收到打赏", "别人的打赏", "1", "appraisal");

        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        android.support.v4.app.FragmentPagerAdapter pages = (android.support.v4.app.FragmentPagerAdapter) screen.viewPager.getAdapter();
        final Fragment reward = pages.getItem(0), notices = pages.getItem(1);
        waitUntil(() -> rows(reward).size() == 1 && rows(notices).size() == 2);
        View tip = rows(reward).get(0);
        assertEquals("打赏|收到打赏|您收到打赏5.0元", ((TextView) tip.findViewById(R.id.type)).getText() + "|"
                + ((TextView) tip.findViewById(R.id.price)).getText() + "|" + ((TextView) tip.findViewById(R.id.descrip)).getText());
        tip.findViewById(R.id.detail).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("aId", -1));

        String shown = texts(notices.getView());
        assertTrue(shown, shown.contains("补图通知|") && shown.contains("有新的回复|") && shown.contains("王鉴定师评论了您的鉴定"));
        // Delete the photo request: the server drops it and the list reloads without it.
        View repair = rows(notices).get(0).findViewById(R.id.delete);
        for (View row : rows(notices)) {
            if (texts(row).contains("补图通知")) repair = row.findViewById(R.id.delete);
        }
        repair.performClick();
        waitUntil(() -> rows(notices).size() == 1);
        assertEquals(1, server.data.where("notices", n -> n.get("uid").getAsInt() == 1 && n.get("kind").getAsString().startsWith("Reply")).size());
        rows(notices).get(0).findViewById(R.id.detail).performClick();
        detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    /** A private message to another user (an empty one is refused), shown in the chat and in the friend's list; the IM chat keeps what was sent. */
    @Test
    public void privateMessages() throws Exception {
        login(1, "13800000001", "小明");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class).putExtra("toId", "2");
        final SendMessageActivity chat = Robolectric.buildActivity(SendMessageActivity.class, open).setup().get();
        waitUntil(() -> "王鉴定师".contentEquals(((TextView) chat.findViewById(R.id.name)).getText()));
        EditText box = chat.findViewById(R.id.descrip);
        box.setText("");
        click(chat, R.id.reply);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        for (final String text : new String[]{"你好，这个包是真的吗", "方便看下细节图吗"}) {
            box.setText(text);
            click(chat, R.id.reply);
            waitUntil(() -> chat.canSend && texts(chat.findViewById(R.id.xrecyclerview)).contains(text));
        }
        List<JsonObject> kept = server.data.where("chats", c -> c.get("fromUid").getAsInt() == 1 && c.get("toUid").getAsInt() == 2);
        assertEquals(2, kept.size());
        assertEquals("方便看下细节图吗", kept.get(1).get("notice").getAsString());

        // The friend's private-message list shows both.
        login(2, "13800000002", "王鉴定师");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final PrivateFragment list = new PrivateFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        waitUntil(() -> rows(list).size() == 2);
        String shown = texts(list.getView());
        assertTrue(shown, shown.contains("私信|") && shown.contains("你好，这个包是真的吗") && shown.contains("小明"));

        // The IM chat with the friend's phone: what is sent shows and is kept in the conversation, which the conversation list names.
        login(1, "13800000001", "小明");
        Intent im = new Intent(RuntimeEnvironment.getApplication(), com.fenvenix.howmuch.Pro.Message.View.ChatActivity.class)
                .putExtra("phone", "13800000002").putExtra("itemId", "1");
        final Activity imChat = Robolectric.buildActivity(com.fenvenix.howmuch.Pro.Message.View.ChatActivity.class, im).setup().get();
        waitUntil(() -> !views(imChat.getWindow().getDecorView(), EditText.class).isEmpty());
        View root = imChat.getWindow().getDecorView();
        EditText input = views(root, EditText.class).get(0);
        for (String text : new String[]{"在吗", "", "想请您看看这件"}) {
            input.setText(text);
            button(root, "发送").performClick();
            idle();
        }
        assertTrue(texts(root), texts(root).contains("在吗|") && texts(root).contains("想请您看看这件|"));
        assertEquals(2, EMClient.getInstance().chatManager().getConversation("13800000002").getAllMsgCount());
        FragmentActivity host2 = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final EasePrivateFragment conversations = new EasePrivateFragment();
        host2.getSupportFragmentManager().beginTransaction().add(android.R.id.content, conversations).commitNow();
        waitUntil(() -> texts(conversations.getView()).contains("王鉴定师|想请您看看这件|"));

        // Opened again while signed in to the IM service, the chat still records what is sent on the server.
        final Activity again = Robolectric.buildActivity(com.fenvenix.howmuch.Pro.Message.View.ChatActivity.class, im).setup().get();
        waitUntil(() -> !views(again.getWindow().getDecorView(), EditText.class).isEmpty());
        views(again.getWindow().getDecorView(), EditText.class).get(0).setText("还在吗");
        button(again.getWindow().getDecorView(), "发送").performClick();
        waitUntil(() -> server.data.where("chatlog", c -> "13800000002".equals(c.get("toUser").getAsString())
                && "还在吗".equals(c.get("msg").getAsString())).size() == 1);
    }

    /** The chat screen reached by its intent: a tap on a message about an appraisal opens that appraisal. */
    @Test
    public void aChatMessageAboutAnAppraisalOpensIt() throws Exception {
        login(1, "13800000001", "小明");
        Intent im = new Intent(RuntimeEnvironment.getApplication(), com.fenvenix.howmuch.Pro.Message.View.ChatActivity.class)
                .putExtra("phone", "13800000002").putExtra("itemId", "1");
        final Activity imChat = Robolectric.buildActivity(com.fenvenix.howmuch.Pro.Message.View.ChatActivity.class, im).setup().get();
        waitUntil(() -> !views(imChat.getWindow().getDecorView(), EditText.class).isEmpty());
        views(imChat.getWindow().getDecorView(), EditText.class).get(0).setText("在吗");
        button(imChat.getWindow().getDecorView(), "发送").performClick();
        idle();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.fenvenix.howmuch.Pro.Common.View.ChatActivity.class)
                .putExtra("phone", "13800000002");
        final Activity chat = Robolectric.buildActivity(com.fenvenix.howmuch.Pro.Common.View.ChatActivity.class, open).setup().get();
        waitUntil(() -> texts(chat.getWindow().getDecorView()).contains("在吗|"));
        for (TextView t : views(chat.getWindow().getDecorView(), TextView.class)) {
            if ("在吗".contentEquals(t.getText())) t.performClick();
        }
        Intent detail = nextStarted(chat);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("aId", -1));
    }
}
