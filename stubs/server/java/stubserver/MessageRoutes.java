package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.Data.obj;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/** The stand-in server's notices, private messages, chat log and user look-up routes. */
class MessageRoutes {
    private final StubServer server;
    private final Data data;

    MessageRoutes(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        // /{uid}/{Private|Reward|ReplyNotifyReplyArticle}/{page}/{size} → NotifiesBean items; listing marks them read.
        server.route("/api/notify/list", req -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : Data.page(data.where("notices", n -> n.get("uid").getAsInt() == req.intArg(0, -1)
                    && n.get("kind").getAsString().equals(req.arg(1))), req.intArg(2, 1), req.intArg(3, 10), true)) {
                JsonObject n = e.getAsJsonObject();
                n.addProperty("read", true);
                JsonObject v = n.deepCopy();
                v.add("sender", HomeRoutes.userMini(data, n.get("fromUid").getAsInt()));
                items.add(v);
            }
            return StubServer.items(items);
        });
        server.route("/api/notify/delete", req -> {
            JsonObject n = data.find("notices", req.intArg(1, 0));
            if (n == null || n.get("uid").getAsInt() != req.intArg(0, -1)) {
                return fail("消息不存在");
            }
            data.table("notices").remove(n);
            return ok("删除成功");
        });
        // Designed from its caller (loadUnreadCount(uid), StatusBean obj{unread}): notices not yet listed.
        server.route("/api/notify/unread", req -> ok(obj("unread",
                data.where("notices", n -> n.get("uid").getAsInt() == req.intArg(0, -1) && !n.get("read").getAsBoolean()).size())));
        // /{uid}/{friend}/{page}/{size} → ChatsBean {chat{toUser{nickName, rank, headImg}, notifies[{fromUid, toUid, notice, time, createTime}]}}.
        server.route("/api/chat/list", req -> {
            int uid = req.intArg(0, -1);
            int friend = req.intArg(1, -1);
            JsonArray notes = new JsonArray();
            for (JsonElement e : Data.page(data.where("chats", c -> c.get("fromUid").getAsInt() == uid && c.get("toUid").getAsInt() == friend
                    || c.get("fromUid").getAsInt() == friend && c.get("toUid").getAsInt() == uid), req.intArg(2, 1), req.intArg(3, 10), true)) {
                notes.add(e);
            }
            java.util.Map<String, Object> m = StubServer.envelope(true, "");
            m.put("chat", obj("toUser", HomeRoutes.userMini(data, friend), "notifies", notes));
            return m;
        });
        // /{uid}/{friend}?msg= → PrivateBean; the friend gets a Private notice.
        server.route("/api/chat/send", req -> {
            int uid = req.intArg(0, -1);
            int friend = req.intArg(1, -1);
            String msg = req.param("msg");
            if (data.userById(uid) == null || data.userById(friend) == null) {
                return fail("用户不存在");
            }
            if (msg == null || msg.trim().isEmpty()) {
                return fail("消息不能为空");
            }
            data.insert("chats", obj("fromUid", uid, "toUid", friend, "notice", msg.trim(), "time", Data.now().substring(11, 16),
                    "createTime", Data.now()));
            HomeRoutes.notice(data, friend, uid, "Private", "私信", msg.trim(), uid, "User");
            return StubServer.envelope(true, "发送成功");
        });
        // Form or JSON {fromUser, toUser, msg, createDate}: the IM and customer-service chat log.
        server.route("/api/chat/log", req -> {
            if (req.param("msg") == null) {
                return fail("消息不能为空");
            }
            data.insert("chatlog", obj("fromUser", req.param("fromUser"), "toUser", req.param("toUser"), "msg", req.param("msg"),
                    "createDate", req.param("createDate") == null ? Data.now() : req.param("createDate")));
            return ok("");
        });
        // ?mobiles=a,b, → UserInfosBean {userInfos[…]}.
        server.route("/api/user/infos", req -> {
            JsonArray list = new JsonArray();
            for (String m : (req.param("mobiles") == null ? "" : req.param("mobiles")).split(",")) {
                JsonObject u = m.trim().isEmpty() ? null : data.userByMobile(m.trim());
                if (u != null) {
                    list.add(u);
                }
            }
            java.util.Map<String, Object> m = StubServer.envelope(true, "");
            m.put("userInfos", list);
            return m;
        });
    }
}
