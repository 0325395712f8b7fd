package com.fenvenix.howmuch.Bean.Mine;

import java.util.List;

/**
 * Reply {"state","msg","items":[…]}: one page of the articles the user has collected.
 */
public class ArticleCollecBean {
    private boolean state;
    private String msg;
    private List<ItemsBean> items;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * An article: its title, cover, page address and when it was collected.
     */
    public static class ItemsBean {
        private String title;
        private String coverUrl;
        private String siteUrl;
        private String time;

        public String getTitle() {
            return title;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getSiteUrl() {
            return siteUrl;
        }

        public String getTime() {
            return time;
        }
    }
}
