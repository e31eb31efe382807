/*
 * Connects the app to Weibo for sign-in, account binding, posting statuses and syncing the
 * followed-users list. login or bind stores the callback and the action, then starts SSO
 * authorization. The hosting activity must pass its result to authorizeCallBack so that
 * weiboAuthListener runs: it saves the token, fetches the Weibo profile and forwards it to the
 * app's login or bind API. Posting and following read the saved token through AccessTokenKeeper
 * and send asynchronous requests, and share outcomes are posted as WeiboShareEvent on EventBus.
 * The SSO handler is a static field that all instances share until authorizeCallBack clears it.
 */
package in.renvalio.Yuki.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.LoginAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.WeiboAPI;
import in.renvalio.Yuki.async.WeiboFolloweeTask;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.ThirdPartyAccount;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.event.WeiboShareEvent;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.share.Client;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class WeiboClient implements Client {

  static final String TAG = WeiboClient.class.getSimpleName();

  private Activity activity;
  /**
   * Static, so an instance made by getInstance can reuse a handler built by an earlier instance;
   * it is built with whichever activity first called getSsoHandler after the last release.
   */
  private static SsoHandler ssoHandler;
  // 101 = login, 102 = bind
  private int action = ACTION_LOGIN;
  /**
   * Default receiver, so failures have somewhere to go before login or bind installs the caller's
   * listener.
   */
  private BaseApiListener<User> cb = new SimpleApiListener<>();

  private WeiboAuthListener weiboAuthListener = new WeiboAuthListener() {
    @Override
    public void onComplete(Bundle values) {
      Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
      if (accessToken.isSessionValid()) {
        // The token is persisted before the profile call, so follow and share can read it while
        // the login request is still in flight.
        AccessTokenKeeper.writeAccessToken(activity, accessToken);
        // Profile lookup uses the new token and uid; the returned fields become the third-party
        // account sent to the app server.
        WeiboRetrofitAdapter.getInstance().create(WeiboUserAPI.class)
                .show(accessToken.getToken(), accessToken.getUid(), new SimpleApiListener<WeiboUser>() {
                  @Override
                  protected void onApiSuccess(WeiboUser weiboUser) {
                    ThirdPartyAccount account = new ThirdPartyAccount();
                    account.setKey(weiboUser.getIdstr());
                    account.setNickname(weiboUser.getScreen_name());
                    account.setAvatarUrl(weiboUser.getAvatar_hd());
                    account.setType(101);
                    account.setExtraInfo(JSONUtil.toJSON(weiboUser));

                    // A missing or empty id string would produce an account with no key, so the
                    // flow stops here and reports failure.
                    if (account.getKey() == null || TextUtils.isEmpty(account.getKey())) {
                      cb.failure(RetrofitError.unexpectedError("", new IllegalArgumentException("weibo login empty key")));
                      return;
                    }
                    LoginAPI loginAPI = RetrofitAdapter.getInstance().create(LoginAPI.class);
                    // action was set by login or bind just before authorization started; it
                    // decides which server call receives the same account fields.
                    if (action == ACTION_LOGIN) {
                      loginAPI.loginByThirdParty(
                              account.getType(),
                              account.getKey(),
                              account.getNickname(),
                              account.getAvatarUrl(),
                              account.getExtraInfo(),
                              cb);
                    } else if(action == ACTION_BIND) {
                      loginAPI.bindThirdParty(
                              account.getType(),
                              account.getKey(),
                              account.getNickname(),
                              account.getAvatarUrl(),
                              account.getExtraInfo(),
                              cb);
                    }
                    // Runs right after the login or bind request is dispatched, not after it
                    // completes, and it runs for both actions.
                    follow("布丁娘");
                    new WeiboFolloweeTask(activity).start();
                  }

                  @Override
                  protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                    cb.failure(null);
                  }
                });
      } else {
        cb.failure(RetrofitError.unexpectedError("", new IllegalStateException()));
      }
    }

    @Override
    public void onWeiboException(WeiboException e) {
      e.printStackTrace();
      // SDK errors, cancellation and an invalid session all reach the caller only through
      // cb.failure.
      cb.failure(RetrofitError.unexpectedError("", e));
    }

    @Override
    public void onCancel() {
      cb.failure(RetrofitError.unexpectedError("", new IllegalStateException()));
    }
  };

  private WeiboClient(Activity activity) {
    this.activity = activity;
  }

  /**
   * Each call makes a fresh client; only the SSO handler is shared across them.
   */
  public static WeiboClient getInstance(Activity activity) {
    return new WeiboClient(activity);
  }

  /**
   * Lazily builds the handler from WeiboConfig's key, redirect URL and scope.
   */
  private SsoHandler getSsoHandler() {
    if(ssoHandler == null) {
      AuthInfo mAuthInfo = new AuthInfo(activity,
              WeiboConfig.APP_KEY, WeiboConfig.REDIRECT_URL
              ,WeiboConfig.SCOPE);
      ssoHandler = new SsoHandler(activity, mAuthInfo);
    }
    return ssoHandler;
  }

  private void releaseSsoHandler() {
    ssoHandler = null;
  }

  @Override
  public void bind(BaseApiListener<User> cb) {
    action = ACTION_BIND;
    this.cb = cb;
    getSsoHandler().authorize(weiboAuthListener);
  }

  @Override
  public void login(BaseApiListener<User> cb) {
    action = ACTION_LOGIN;
    this.cb = cb;
    getSsoHandler().authorize(weiboAuthListener);
  }

  /**
   * Call this from the activity-result path: the SDK finishes SSO and fires weiboAuthListener,
   * then the static handler is dropped so the next authorization builds a new one with the current
   * activity.
   */
  public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
    releaseSsoHandler();
  }

  /**
   * A null imageUrl posts a text-only status; otherwise the status is posted with a remote picture
   * URL for the server to fetch.
   */
  private void share(String status, String localUrl, String imageUrl) {

    Log.d(TAG, "share:" + status + ", image: " + imageUrl);

    String url;
    if (imageUrl == null) {
      url = "https://api.weibo.com/2/statuses/update.json";
    } else {
      url = "https://api.weibo.com/2/statuses/upload_url_text.json";
    }

    WeiboParameters params = new WeiboParameters(WeiboConfig.APP_KEY);
    params.put("access_token", AccessTokenKeeper.readAccessToken(activity).getToken());
    params.put("status", status);
    if (imageUrl != null) {
      // A URL containing that host fragment and no query string gets a fixed query suffix
      // appended; any other URL is sent as is.
      if(!imageUrl.contains("?") && imageUrl.contains("clouddn")) {
        params.put("url", imageUrl + "?imageMogr2/auto-orient/format/jpg");
      } else {
        params.put("url", imageUrl);
      }
    }
    // Success and failure each post a WeiboShareEvent with the matching flag and show a toast; the
    // response body is not inspected.
    new AsyncWeiboRunner(activity).requestAsync(url, params, "POST", new RequestListener() {
      @Override
      public void onComplete(String s) {
        WeiboShareEvent weiboShareEvent = new WeiboShareEvent();
        weiboShareEvent.setIsSuccess(true);
        EventBus.getDefault().post(weiboShareEvent);
        Toast.makeText(activity, activity.getString(R.string.share_completed), Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onWeiboException(WeiboException e) {
        WeiboShareEvent weiboShareEvent = new WeiboShareEvent();
        weiboShareEvent.setIsFail(true);
        EventBus.getDefault().post(weiboShareEvent);
        Toast.makeText(activity, activity.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
        e.printStackTrace();
      }
    });
  }

  /**
   * A null bitmap falls back to a text-only update; otherwise the bitmap is sent as the pic
   * parameter of an upload.
   */
  private void share(String status, String localUrl, Bitmap bitmap) {
    if (bitmap ==null){
      share(status, localUrl, (String) null);

      return;
    }

    Log.d(TAG, "share:" + status + ", image: bitmap");
    String url = "https://api.weibo.com/2/statuses/upload.json";

    WeiboParameters params = new WeiboParameters(WeiboConfig.APP_KEY);
    params.put("access_token", AccessTokenKeeper.readAccessToken(activity).getToken());
    params.put("status", status);
    params.put("pic", bitmap);
    new AsyncWeiboRunner(activity).requestAsync(url, params, "POST", new RequestListener() {
      @Override
      public void onComplete(String s) {
        WeiboShareEvent weiboShareEvent = new WeiboShareEvent();
        weiboShareEvent.setIsSuccess(true);
        EventBus.getDefault().post(weiboShareEvent);
        Toast.makeText(activity, activity.getString(R.string.share_completed), Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onWeiboException(WeiboException e) {
        WeiboShareEvent weiboShareEvent = new WeiboShareEvent();
        weiboShareEvent.setIsFail(true);
        EventBus.getDefault().post(weiboShareEvent);
        Toast.makeText(activity, activity.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
        e.printStackTrace();
      }
    });
  }

  private void share(String status, String imageUrl) {
    share(status, null, imageUrl);
  }

  private void share(String status, Bitmap bitmap) {
    share(status, null, bitmap);
  }

  private void share(String status) {
    share(status, null, (String) null);
  }

  @Override
  public void follow(String screenName) {
    WeiboParameters params = new WeiboParameters(WeiboConfig.APP_KEY);
    params.put("access_token", AccessTokenKeeper.readAccessToken(activity).getToken());
    params.put("screen_name", screenName);
    new AsyncWeiboRunner(activity).requestAsync("https://api.weibo.com/2/friendships/create.json", params,
            "POST", new RequestListener() {
      @Override
      public void onComplete(String s) {
        Log.d("dev_b", "follow 布丁娘 success");
      }

      @Override
      public void onWeiboException(WeiboException e) {
        Log.d("dev_b", "follow 布丁娘 error");
        e.printStackTrace();
      }
    });
  }

  @Override
  public boolean isLogin() {
    return AccessTokenKeeper.readAccessToken(activity) != null &&
            AccessTokenKeeper.readAccessToken(activity).isSessionValid();
  }

  @Override
  public void logout() {
    AccessTokenKeeper.clear(activity);
  }

  @Override
  public void share(Sharable sharable) {
    if(isLogin()) {
      if (sharable != null) {
        Share share = sharable.createShare();
        final int MAX_LENGTH = 140;

        String status;
        // With a link suffix the total is capped at 140: content of 150 and a URL of 20 give 170,
        // so the first 117 content characters, "..." and the URL make exactly 140.
        if (share.isShouldLinkAsWeiboSuffix()) {
          if (share.getWeiboContent().length() + share.getUrl().length() > MAX_LENGTH) {
            status = share.getWeiboContent().substring(0, MAX_LENGTH - 3 - share.getUrl().length()) + "..." + share.getUrl();
          } else {
            status = share.getWeiboContent() + share.getUrl();
          }
        } else {
          // Without a suffix, content over 140 is cut to its first 137 characters plus "...";
          // content of exactly 140 stays whole.
          status = share.getWeiboContent();
          if (status.length() > MAX_LENGTH) {
            status = status.substring(0, MAX_LENGTH - 3) + "...";
          }
        }
        // An image path wins over a bitmap, and a bitmap wins over an image URL; if the URL is
        // also null, a text-only status is posted.
        if (share.getImagePath() == null) {
          if (share.getBitmap() != null) {
            share(status, share.getBitmap());
          } else {
            share(status, share.getImageUrl());
          }
        } else {
          share(status, share.decodeImagePath());
        }
      }
    } else {
      WeiboApp.share(activity, sharable);
    }
  }

  /**
   * Reads the first page of up to 200 followed users (cursor 0), turns each one into a
   * follower/followee record and uploads the array to the app server. Does nothing without a valid
   * session.
   */
  public void fetchAndSaveFriends() {
    final Oauth2AccessToken oauth2AccessToken = AccessTokenKeeper.readAccessToken(activity);

    if(oauth2AccessToken.isSessionValid()) {

      WeiboRetrofitAdapter.getInstance().create(WeiboUserAPI.class)
              .listFollowing(oauth2AccessToken.getToken(), oauth2AccessToken.getUid(), 0, new SimpleApiListener<WeiboFriendResult>() {
                @Override
                protected void onApiSuccess(WeiboFriendResult result) {
                  JSONArray jsonArray = new JSONArray();
                  for (WeiboUser user : result.getUsers()) {
                    try {
                      JSONObject jsonObject = new JSONObject();
                      jsonObject.put("followerWeiboId", oauth2AccessToken.getUid());
                      jsonObject.put("followeeWeiboId", user.getIdstr());
                      jsonObject.put("followeeNickname", user.getScreen_name());
                      jsonObject.put("followeeAvatarUrl", user.getAvatar_large());
                      jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                      // A user whose record fails to build is skipped, and the remaining users are
                      // still uploaded.
                      Log.i("dev_a","json exception");
                    }
                  }
                  // The upload result is ignored through a plain SimpleApiListener.
                  RetrofitAdapter.getInstance().create(WeiboAPI.class)
                          .putRelationship(jsonArray.toString(),new SimpleApiListener<>() );
                }
              });

    }


  }
}
