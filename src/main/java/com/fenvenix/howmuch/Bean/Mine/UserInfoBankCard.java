package com.fenvenix.howmuch.Bean.Mine;

/**
 * The Alipay account a user withdraws to: account number and real name.
 */
public class UserInfoBankCard {
    private int _id;
    private String bankNO;
    private String realName;
    private String cardType;

    public int get_id() {
        return _id;
    }

    public String getBankNO() {
        return bankNO;
    }

    public String getRealName() {
        return realName;
    }
}
