package com.fenvenix.howmuch.Bean.Common;

/**
 * A published appraisal as the release call answers it: id, cover image and category name.
 */
public class PublishObjBean {
    private int _id;
    private String cover;
    private String className;

    public int get_id() {
        return _id;
    }

    public String getCover() {
        return cover;
    }

    public String getClassName() {
        return className;
    }
}
