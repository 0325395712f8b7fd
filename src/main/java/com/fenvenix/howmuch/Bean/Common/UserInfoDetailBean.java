package com.fenvenix.howmuch.Bean.Common;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvenix.howmuch.Common.util.PrefsUtil;

/**
 * A user's profile as the server sends it; the signed-in user's is kept in the "UserInfo" prefs.
 */
public class UserInfoDetailBean {
    private int _id;
    private String mobile;
    private String nickName;
    private String headImg;
    private int sex;
    private String birthday;
    private String address;
    private String motto;
    private int rank;
    private int vip;
    private float balance;
    private boolean isExpert;
    private boolean isAppraisal;
    private boolean isEvaluation;
    private String qqOpenID;
    private String unionID;
    private String weiBoOpenID;

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    /**
     * Writes the signed-in user to the "UserInfo" prefs under the keys the screens read.
     */
    public static void storeUserInfo(Context context, UserInfoDetailBean bean) {
        SharedPreferences.Editor editor = PrefsUtil.getEditor(context, "UserInfo");
        editor.putInt("_id", bean._id);
        editor.putString("mobile", bean.mobile);
        editor.putString("nickName", bean.nickName);
        editor.putString("headImg", bean.headImg);
        editor.putInt("sex", bean.sex);
        editor.putString("birthday", bean.birthday);
        editor.putString("address", bean.address);
        editor.putString("motto", bean.motto);
        editor.putInt("rank", bean.rank);
        editor.putInt("vip", bean.vip);
        editor.putFloat("balance", bean.balance);
        editor.putBoolean("isExpert", bean.isExpert);
        editor.putBoolean("isAppraisal", bean.isAppraisal);
        editor.putBoolean("isEvaluation", bean.isEvaluation);
        editor.putString("qqOpenID", bean.qqOpenID);
        editor.putString("unionID", bean.unionID);
        editor.putString("weiBoOpenID", bean.weiBoOpenID);
        editor.commit();
    }
}
