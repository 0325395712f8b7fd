/*
 * Stand-in for ShareSDK's PlatformDb: ShareSDK is not served by the registry. Only the members this app
 * calls: the account a sign-in on the platform gave (see Platform.showUser), empty after removeAccount.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String userName;
    private String userGender;
    private String userIcon;

    void set(String userId, String userName, String userGender, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userGender = userGender;
        this.userIcon = userIcon;
    }

    void clear() {
        set(null, null, null, null);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
