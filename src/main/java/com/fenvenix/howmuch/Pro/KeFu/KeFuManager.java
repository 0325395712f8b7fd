package com.fenvenix.howmuch.Pro.KeFu;

import android.content.Context;

/**
 * 客服会话信息：打开客服聊天前先 init，再记下本次要联系的客服 id / IM 号
 */
public class KeFuManager {
    private static KeFuManager instance;

    private Context context;
    private String kefuId;
    private String imId;
    private String hxId;

    private KeFuManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new KeFuManager(context);
        }
    }

    public static synchronized KeFuManager getInstance() {
        return instance;
    }

    public void setKefuId(String kefuId) {
        this.kefuId = kefuId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public void setHxId(String hxId) {
        this.hxId = hxId;
    }

    /** 本次联系的客服 IM 号（留言发给它） */
    public String getServiceImNumber() {
        return hxId != null ? hxId : imId != null ? imId : kefuId;
    }
}
