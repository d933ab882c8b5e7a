// Stand-in for JMessage's UserInfo: an IM account on this device (user name, app key, nickname).
package cn.jpush.im.android.api.model;

public class UserInfo {
    /** The profile fields updateMyInfo can change. */
    public enum Field {
        nickname
    }

    private final String userName, appKey;
    private String nickname = "";

    public UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname == null ? "" : nickname;
    }

    @Override
    public String toString() {
        return "UserInfo{" + userName + "/" + appKey + ", " + nickname + "}";
    }
}
