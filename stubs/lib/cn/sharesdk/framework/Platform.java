/*
 * Stand-in for ShareSDK's Platform: ShareSDK is not served by the registry and the real platforms need
 * their maker's server and the platforms' own apps. Only the members this app calls.
 *
 * A plain sign-in and share service, reporting through the listener the caller sets, on the main thread
 * (after the call returns, as the SDK does):
 * - showUser(): the account is named by a setting, the system property "sharesdk.account.<NAME>" (e.g.
 *   sharesdk.account.Wechat) or "sharesdk.account" for every platform, holding "openId|nickname|gender|iconUrl"
 *   (all but the open id optional). With an account set the sign-in completes and fills getDb(); the result
 *   map carries "openid", "nickname" and, on WeChat, "unionid" (the same id). With none set the user
 *   "cancels" (onCancel).
 * - share(): completes when the parameters carry what the share type needs (a web page a url, a WeChat mini
 *   program its user name and path, and only on WeChat), else reports an error. Nothing is sent anywhere.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_WXMINIPROGRAM = 11;

    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    /** One signed-in account per platform name, shared by every handle on that platform. */
    private static final Map<String, PlatformDb> DBS = new HashMap<>();

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        synchronized (DBS) {
            PlatformDb db = DBS.get(name);
            if (db == null) {
                db = new PlatformDb();
                DBS.put(name, db);
            }
            return db;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in the account the setting names and reports its user info; cancelled when none is set. */
    public void showUser(String account) {
        final PlatformActionListener l = listener;
        String setting = System.getProperty("sharesdk.account." + name, System.getProperty("sharesdk.account"));
        if (TextUtils.isEmpty(setting) || TextUtils.isEmpty(setting.split("\\|", -1)[0])) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (l != null) l.onCancel(Platform.this, ACTION_USER_INFOR);
                }
            });
            return;
        }
        final String[] parts = setting.split("\\|", -1);
        final String openId = parts[0];
        final String nickname = parts.length > 1 && parts[1].length() > 0 ? parts[1] : openId;
        final String gender = parts.length > 2 ? parts[2] : "";
        final String icon = parts.length > 3 ? parts[3] : "";
        post(new Runnable() {
            @Override
            public void run() {
                getDb().set(openId, nickname, gender, icon);
                HashMap<String, Object> res = new HashMap<>();
                res.put("openid", openId);
                res.put("nickname", nickname);
                res.put("gender", gender);
                res.put("icon", icon);
                if (name.startsWith("Wechat")) {
                    res.put("unionid", openId);
                }
                if (l != null) l.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }

    /** Forgets the signed-in account of this platform. */
    public void removeAccount(boolean removeCookie) {
        getDb().clear();
    }

    public void share(final ShareParams params) {
        final PlatformActionListener l = listener;
        final String problem = check(params);
        post(new Runnable() {
            @Override
            public void run() {
                if (l == null) return;
                if (problem != null) {
                    l.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException(problem));
                    return;
                }
                HashMap<String, Object> res = new HashMap<>();
                res.put("title", params.title);
                res.put("url", params.url != null ? params.url : params.titleUrl);
                l.onComplete(Platform.this, ACTION_SHARE, res);
            }
        });
    }

    private String check(ShareParams p) {
        if (p == null) return "no share params";
        if (p.shareType == SHARE_WXMINIPROGRAM) {
            if (!name.equals("Wechat")) return name + " can't share a WeChat mini program";
            if (TextUtils.isEmpty(p.wxUserName) || TextUtils.isEmpty(p.wxPath)) return "mini program user name or path is empty";
            return null;
        }
        if (p.shareType == SHARE_WEBPAGE) {
            if (TextUtils.isEmpty(p.url) && TextUtils.isEmpty(p.titleUrl)) return "web page url is empty";
            return null;
        }
        if (TextUtils.isEmpty(p.text) && TextUtils.isEmpty(p.title) && TextUtils.isEmpty(p.imageUrl)) return "nothing to share";
        return null;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** What a share sends; only the setters this app calls. */
    public static class ShareParams {
        String title;
        String titleUrl;
        String text;
        String imageUrl;
        String url;
        String site;
        String siteUrl;
        int shareType;
        String wxUserName;
        String wxPath;
        int wxMiniProgramType;

        public ShareParams() {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setWxUserName(String wxUserName) {
            this.wxUserName = wxUserName;
        }

        public void setWxPath(String wxPath) {
            this.wxPath = wxPath;
        }

        public void setWxMiniProgramType(int wxMiniProgramType) {
            this.wxMiniProgramType = wxMiniProgramType;
        }
    }
}
