/*
 * Login prompt that signs the user in through Weibo or QQ. A click shows a progress dialog and
 * starts the client's login with one shared callback. On success the callback saves the user to
 * the cache and announces the login on the event bus. It then connects and configures the chat
 * service and syncs chat notifications. On failure it shows a toast, and both paths close the
 * dialog first.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.event.UserLoginEvent;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.chat.ChatNotificationUtil;
import in.renvalio.Yuki.rong.Rong;
import in.renvalio.Yuki.share.qq.QQClient;
import in.renvalio.Yuki.share.weibo.WeiboClient;

public class LoginPromptItemView extends RelativeLayout {
  /**
   * Written by whichever button was clicked last and read by the callback to close it. A second
   * click before the callback runs replaces the reference to the first dialog.
   */
  private Dialog progressDialog;

  public LoginPromptItemView(Context context) {
    super(context);
    init(context);
  }

  public LoginPromptItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public LoginPromptItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * Both click handlers cast getContext() to Activity, so this view must live in an Activity. The
   * Weibo path uses the rim-style progress dialog, while QQ uses a titled one.
   */
  @OnClick(R.id.weiboButton) void weiboClick() {
    progressDialog = ProgressDialogHelper.showProgressWithRim((Activity) getContext(), getString(R.string.puddingLogingPrompt));
    WeiboClient.getInstance((Activity) getContext()).login(loginCallback);
  }

  @OnClick(R.id.qqButton) void qqClick() {
    progressDialog = ProgressDialogHelper.showProgress((Activity) getContext(), getString(R.string.pleaseWait), getString(R.string.puddingLogingPrompt));
    QQClient.getInstance((Activity) getContext()).login(loginCallback);
  }

  private void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_login_prompt_item, this);
    ButterKnife.bind(this, this);
  }

  /**
   * The same callback is shared by both login providers, so success and failure are handled the
   * same way whichever one was used.
   */
  BaseApiListener<User> loginCallback = new BaseApiListener<User>() {
    @Override
    protected void onApiSuccess(User user) {
      dismissProgressDialog();
      // The user is cached before the login event is posted, so subscribers that react to the
      // event can already read it.
      saveUserData(user);
      // The sticky post also reaches subscribers registered now, and those that register later.
      EventBus.getDefault().postSticky(new UserLoginEvent());

      // The chat setup calls run in this order after the event is posted.
      Rong.connect();
      Rong.syncWaveConfig();
      Rong.enableUserRongCloud();
      ChatNotificationUtil.syncIfNeed(LoginPromptItemView.this.getContext());
    }

    @Override protected void onApiFailure(ApiErrorMessage errorMessage) {
      dismissProgressDialog();
      showToast(LoginPromptItemView.this.getString(R.string.loginFailure));
    }
  };

  /**
   * Wraps the user in a CachedData stamped with the current time in milliseconds and stores it
   * under the key "User".
   */
  private void saveUserData(Object data) {
    CachedData saveData = new CachedData();
    saveData.setData(data);
    saveData.setUpdatedAt(System.currentTimeMillis());
    saveData.save(DataMgr.getInstance(), "User");
  }

  private void dismissProgressDialog() {
    ProgressDialogHelper.dismiss(progressDialog);
  }

  private void showToast(String text) {
    Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
  }

  private String getString(int resourceId) {
    return getContext().getString(resourceId);
  }
}
