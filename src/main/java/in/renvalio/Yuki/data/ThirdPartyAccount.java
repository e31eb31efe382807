package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * An outside account bound to a user: type 101 is Weibo and 102 QQ; key is the account's id
 * there, and extraInfo the JSON of its profile.
 */
public class ThirdPartyAccount implements Serializable {
    private int type;
    private String key;
    private String nickname;
    private String avatarUrl;
    private String extraInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
