/*
 * Connects the app to QQ through the Tencent SDK for logging in, binding an account and sharing.
 * Both login and bind start the same SDK authorization, recording the requested kind in action and
 * the caller's listener in cb. The shared loginListener then fetches the QQ profile, builds a
 * ThirdPartyAccount and calls the LoginAPI endpoint that matches action, passing cb to it. The SDK
 * result only arrives once authorizeCallBack receives the activity result. Shares are turned into
 * a Bundle for shareToQQ, and the outcome is posted on EventBus and shown as a toast.
 */
package in.renvalio.Yuki.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.LoginAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ThirdPartyAccount;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.event.QQShareEvent;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.share.Client;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class QQClient implements Client {

    static final String TAG = QQClient.class.getSimpleName();

    protected Tencent tencent;
    protected Activity activity;
    protected Context context;

    /**
     * Read later by loginListener, so it must be set before tencent.login runs; each new login or
     * bind overwrites it, as it does cb.
     */
    protected int action = ACTION_LOGIN;

    /**
     * Starts as a SimpleApiListener so cb is non-null before any login or bind sets it.
     */
    protected BaseApiListener<User> cb = new SimpleApiListener<>();


    /**
     * Keeps the activity for the SDK screens and its application context for toasts, user-info
     * requests and logout.
     */
    protected QQClient(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.tencent = Tencent.createInstance(QQConfig.APP_KEY, this.context);
    }

    /**
     * Creates a fresh client, with its own Tencent instance, on every call. The login state held
     * in action and cb belongs to that one object, so the same instance must receive
     * authorizeCallBack.
     */
    public static QQClient getInstance(Activity activity) {
        return new QQClient(activity);
    }

    @Override
    public void login(BaseApiListener<User> callBack) {
        this.cb = callBack;
        this.action = ACTION_LOGIN;
        tencent.login(activity, "get_simple_userinfo", loginListener);
    }

    @Override
    public void bind(BaseApiListener<User> callBack) {
        this.cb = callBack;
        this.action = ACTION_BIND;
        tencent.login(activity, "get_simple_userinfo", loginListener);
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void logout() {
        tencent.logout(context);
    }

    @Override
    public void follow(String name) {

    }

    @Override
    public void share(Sharable sharable) {
        if (sharable == null) {
            return;
        }
        // A share with no local image path goes out as title, content, link and image URL. With a
        // path, the title (or the content when there is no title) goes to the bitmap overload
        // along with the decoded image.
        Share share = sharable.createShare();
        if (share.getImagePath() == null) {
            share(share.getTitle(), share.getContent(), share.getUrl(), share.getImageUrl());
        } else {
            share(share.getTitle() != null ? share.getTitle() : share.getContent(), share.getUrl(), share.decodeImagePath());
        }
    }

    /**
     * The activity's result must be forwarded here after login or bind; only the request and
     * result code pair checked below lets the SDK parse the data and invoke loginListener.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // QQ SDK login request and result codes
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                tencent.handleLoginData(data, loginListener);
            }
        }
    }

    private void share(String text, String link, String imageUrl) {
        share(text, null, link, imageUrl);
    }

    private void share(String title, String content, String url, String imageUrl) {
        Bundle params = new Bundle();
        // Nothing is sent when both title and content are null. Otherwise the title is sent with
        // the content as its summary, or the content alone becomes the title.
        if (title != null || content != null) {
            params.putInt("req_type", 1);
            if (title != null) {
                params.putString("title", title);
                if (content != null) {
                    params.putString("summary", content);
                }
            } else {
                params.putString("title", content);
            }
            params.putString("targetUrl", url);
            // The image URL is added only when it is non-empty, so the empty string passed by the
            // bitmap overload sends no image.
            if (imageUrl != null && imageUrl.length() > 0) {
                params.putString("imageUrl", imageUrl);
            }
            params.putString("appName", "示例应用");
            tencent.shareToQQ(activity, params, new IUiListener() {

                @Override
                public void onComplete(Object response) {
                    QQShareEvent event = new QQShareEvent();
                    event.setIsQQSuccess(true);
                    EventBus.getDefault().post(event);
                    Toast.makeText(context, context.getString(R.string.share_completed), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(UiError uiError) {
                    QQShareEvent event = new QQShareEvent();
                    event.setIsQQFail(true);
                    EventBus.getDefault().post(event);
                    Toast.makeText(context, context.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
                }

                // A cancelled share shows the failure toast but posts no QQShareEvent.
                @Override
                public void onCancel() {
                    Toast.makeText(context, context.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    protected void share(String title, String url, Bitmap bitmap) {
        Log.wtf(TAG, "share bitmap not supported");
        share(title, url, "");
    }

    private void share(String text, String imageUrl) {
        share(text, "http://share-site.example", imageUrl);
    }

    private void share(String text, Bitmap bitmap) {
        share(text, "http://share-site.example", bitmap);
    }

    private void share(String text) {
        share(text, (String) null);
    }

    /**
     * Shared by login and bind, it reports every SDK error or cancel, at both the authorization
     * step and the profile step, to cb as an unexpected RetrofitError.
     */
    private IUiListener loginListener = new IUiListener() {

        @Override
        public void onError(UiError e) {
            cb.failure(RetrofitError.unexpectedError("", new IllegalStateException()));
        }

        @Override
        public void onComplete(Object response) {
            if (response instanceof JSONObject) {
                JSONObject jsonResponse = (JSONObject) response;
                try {
                    // These values are read only as checks: a missing ret, expires_in,
                    // access_token or openid throws JSONException, which reaches cb.failure below.
                    jsonResponse.getInt("ret");
                    jsonResponse.getString("expires_in");
                    jsonResponse.getString("access_token");
                    jsonResponse.getString("openid");
                    // Uses the token the SDK holds after authorization to fetch the profile.
                    UserInfo info = new UserInfo(context, tencent.getQQToken());
                    info.getUserInfo(new IUiListener() {
                        @Override
                        public void onComplete(Object o) {
                            if (o instanceof JSONObject) {
                                QQUser qqUser = new QQUser((JSONObject) o);
                                ThirdPartyAccount account = new ThirdPartyAccount();
                                // The account key is the SDK's open id; the profile's nickname,
                                // its figureurl_qq_2 avatar and its whole JSON form fill the other
                                // fields.
                                account.setKey(tencent.getOpenId());
                                account.setNickname(qqUser.getNickname());
                                account.setAvatarUrl(qqUser.getFigureurl_qq_2());
                                account.setType(102);
                                account.setExtraInfo(JSONUtil.toJSON(qqUser));
                                // A null or empty open id fails through cb before any server call
                                // is made.
                                if (account.getKey() == null || TextUtils.isEmpty(account.getKey())) {
                                    cb.failure(RetrofitError.unexpectedError("", new IllegalArgumentException("empty key")));
                                } else {
                                    LoginAPI loginAPI = RetrofitAdapter.getInstance().create(LoginAPI.class);
                                    // action picks the endpoint; both endpoints receive the same
                                    // account fields and pass cb on, so the server result reaches
                                    // the original caller.
                                    if (action == ACTION_LOGIN) {
                                        loginAPI.loginByThirdParty(account.getType(),
                                                account.getKey(), account.getNickname(),
                                                account.getAvatarUrl(), account.getExtraInfo(), cb);
                                    } else if(action == ACTION_BIND) {
                                        loginAPI.bindThirdParty(account.getType(),
                                                account.getKey(), account.getNickname(),
                                                account.getAvatarUrl(), account.getExtraInfo(), cb);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(UiError uiError) {
                            cb.failure(RetrofitError.unexpectedError("", new IllegalStateException()));
                        }

                        @Override
                        public void onCancel() {
                            cb.failure(RetrofitError.unexpectedError("", new IllegalStateException()));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    cb.failure(RetrofitError.unexpectedError("", e));
                }
            }
        }

        @Override
        public void onCancel() {
            cb.failure(RetrofitError.unexpectedError("", new IllegalStateException()));
        }
    };
}
