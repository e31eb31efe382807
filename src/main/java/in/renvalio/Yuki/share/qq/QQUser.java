package in.renvalio.Yuki.share.qq;

import org.json.JSONObject;

/**
 * The QQ account's profile as the user-info call answers it; kept as the account's extra info.
 */
public class QQUser {
    private String nickname;
    private String figureurl_qq_2;

    public QQUser(JSONObject json) {
        nickname = json.optString("nickname", null);
        figureurl_qq_2 = json.optString("figureurl_qq_2", null);
    }

    public String getNickname() {
        return nickname;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }
}
