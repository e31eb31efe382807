package in.renvalio.Yuki.share;

import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.data.User;

/**
 * ShareClient
 */

public interface Client {
    /**
     * Stored by QQClient and WeiboClient before authorizing, so their one login callback knows
     * whether to log in or bind.
     */
    int ACTION_LOGIN = 101;
    int ACTION_BIND = 102;

    boolean isLogin();

    void login(BaseApiListener<User> callBack);

    void bind(BaseApiListener<User> callBack);

    void logout();

    void share(Sharable sharable);

    void follow(String id);
}
