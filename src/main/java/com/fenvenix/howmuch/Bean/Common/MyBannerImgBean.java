package com.fenvenix.howmuch.Bean.Common;

/**
 * A banner image of a page: its kind, the picture, and where a tap leads.
 */
public class MyBannerImgBean {
    private boolean state;
    private Items items;

    public boolean getState() {
        return state;
    }

    public Items getItems() {
        return items;
    }

    public static class Items {
        private String imageType;
        private String shareActivityImage;
        private boolean redirect;
        private String redirectUrl;

        public String getImageType() {
            return imageType;
        }

        public String getShareActivityImage() {
            return shareActivityImage;
        }

        public boolean getRedirect() {
            return redirect;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }
    }
}
