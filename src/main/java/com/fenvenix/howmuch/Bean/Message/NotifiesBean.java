package com.fenvenix.howmuch.Bean.Message;

import java.util.List;

/**
 * 消息列表（打赏、通知、私信）：notifiesUrl 的返回
 */
public class NotifiesBean {
    private boolean state;
    private String msg;
    private List<ItemsBean> items;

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

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }


    public static class ItemsBean {
        private int _id;
        private String title;
        private String notice;
        private String specifics;
        private String style;
        private String referID;
        private String referName;
        private String time;
        private String createTime;
        private SenderBean sender;

        public int get_id() {
            return _id;
        }

        public void set_id(int _id) {
            this._id = _id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getSpecifics() {
            return specifics;
        }

        public void setSpecifics(String specifics) {
            this.specifics = specifics;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getReferID() {
            return referID;
        }

        public void setReferID(String referID) {
            this.referID = referID;
        }

        public String getReferName() {
            return referName;
        }

        public void setReferName(String referName) {
            this.referName = referName;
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

        public SenderBean getSender() {
            return sender;
        }

        public void setSender(SenderBean sender) {
            this.sender = sender;
        }


        public static class SenderBean {
            private String nickName;
            private String headImg;

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }
        }
    }
}
