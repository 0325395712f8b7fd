package com.fenvenix.howmuch.Bean.Common;

/**
 * Reply to an upload or a profile update; obj.href is the address of the uploaded file.
 */
public class UploadBean {
    private boolean state;
    private String msg;
    private ObjBean obj;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String href;

        public String getHref() {
            return href;
        }
    }
}
