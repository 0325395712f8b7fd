package com.fenvenix.howmuch.Bean.Message;

import java.util.List;

/**
 * 与一个用户的私信记录：chatsUrl 的返回
 */
public class ChatsBean {
    private boolean state;
    private String msg;
    private ChatBean chat;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ChatBean getChat() {
        return chat;
    }

    public void setChat(ChatBean chat) {
        this.chat = chat;
    }


    public static class ChatBean {
        private ToUserBean toUser;
        private List<NotifiesBean> notifies;

        public ToUserBean getToUser() {
            return toUser;
        }

        public void setToUser(ToUserBean toUser) {
            this.toUser = toUser;
        }

        public List<NotifiesBean> getNotifies() {
            return notifies;
        }

        public void setNotifies(List<NotifiesBean> notifies) {
            this.notifies = notifies;
        }


        public static class ToUserBean {
            private String nickName;
            private int rank;
            private String headImg;

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }
        }

        public static class NotifiesBean {
            private int fromUid;
            private int toUid;
            private String notice;
            private String time;
            private String createTime;

            public int getFromUid() {
                return fromUid;
            }

            public void setFromUid(int fromUid) {
                this.fromUid = fromUid;
            }

            public int getToUid() {
                return toUid;
            }

            public void setToUid(int toUid) {
                this.toUid = toUid;
            }

            public String getNotice() {
                return notice;
            }

            public void setNotice(String notice) {
                this.notice = notice;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}
