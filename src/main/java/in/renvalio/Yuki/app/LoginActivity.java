/*
 * Runs a sign-in screen with two third-party login buttons, each handing the same result callback
 * to its own client singleton. A tap shows a progress dialog and starts that client's login. The
 * client's authorization screen returns through onActivityResult, which passes the result to both
 * clients. On success the returned user is cached, a sticky login event is posted, the Rong and
 * chat notification steps run in order and the screen closes. On failure a toast is shown and the
 * screen also closes.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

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

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Set on each button tap and dismissed by either callback or by onDestroy, whichever comes
     * first.
     */
    private Dialog progressDialog;
    public static final String SINA_FLAG = "sina";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);

        // The title extra is optional; when it is missing or empty the layout's own text stays.
        String title = getIntent().getStringExtra("title");
        TextView titleTextview = (TextView) findViewById(R.id.login_text);
        if (!TextUtils.isEmpty(title)) {
            titleTextview.setText(title);
        }

        View loginSiNaBtn = findViewById(R.id.weiboBtn);
        loginSiNaBtn.setOnClickListener(this);

        View loginQQZoneBtn = findViewById(R.id.qzoneBtn);
        loginQQZoneBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing when the activity is destroyed, for example if it is
        // destroyed before a login callback arrives.
        if (progressDialog != null) {
            dismissProgressDialog();
        }
        progressDialog = null;
    }

    private void dismissProgressDialog() {
        ProgressDialogHelper.dismiss(progressDialog);
    }

    @Override
    public void onClick(View v) {
        // A new dialog and a new callback are made on every tap, and the same callback object is
        // given to whichever client the switch picks.
        progressDialog = ProgressDialogHelper.showProgressWithRim(LoginActivity.this, getString(R.string.puddingLogingPrompt));
        BaseApiListener<User> loginSuccessCallback = new BaseApiListener<User>() {
            @Override
            protected void onApiSuccess(User user ) {
                dismissProgressDialog();
                // The user is cached before the event is posted, so it is already stored when
                // subscribers are notified.
                saveUserData(user);
                // The event is posted as sticky, which also delivers it to current subscribers, so
                // subscribers that register after this screen closes still receive it.
                EventBus.getDefault().postSticky(new UserLoginEvent());
                Rong.connect();
                Rong.syncWaveConfig();
                Rong.enableUserRongCloud();
                ChatNotificationUtil.syncIfNeed(getApplicationContext());
                finish();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                dismissProgressDialog();
                showToast(getString(R.string.loginFailure), true);
                finish();
            }
        };
        // Only the two buttons registered in onCreate use this listener, so one of these cases is
        // expected.
        switch (v.getId()) {
            case R.id.weiboBtn:
                WeiboClient.getInstance(this).login(loginSuccessCallback);
                break;
            case R.id.qzoneBtn:
                QQClient.getInstance(this).login(loginSuccessCallback);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both clients; each receives the request code to decide whether the
        // result is its own.
        WeiboClient.getInstance(this).authorizeCallBack(requestCode, resultCode, data);
        QQClient.getInstance(this).authorizeCallBack(requestCode, resultCode, data);
    }


    /**
     * Wraps the object with the current time in milliseconds and stores it through DataMgr under
     * the key "User".
     */
    private void saveUserData(Object object) {
        CachedData cachedData = new CachedData();
        cachedData.setData(object);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(), "User");
    }

    @Override
    protected int getBackgroundColorResource() {
        return R.color.Transparent;
    }

    public static void show(Activity activity, String titile) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("title", titile);
        // Request code 200 comes back to the calling activity's onActivityResult once this screen
        // finishes.
        activity.startActivityForResult(intent, 200);
        activity.overridePendingTransition(R.anim.slide_in_bottom_to_up, R.anim.scale_keep);
    }

    /**
     * Same as the activity variant, but the result goes to the fragment's onActivityResult. The
     * fragment must be attached, since getActivity() supplies the Intent context and the
     * animation.
     */
    public static void show(Fragment fragment, String titile) {
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        intent.putExtra("title", titile);
        fragment.startActivityForResult(intent, 200);
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom_to_up, R.anim.scale_keep);
    }

    @Override
    public void finish() {
        // Every exit path, including both login callbacks, goes through here, so the slide-down
        // exit animation always plays.
        super.finish();
        overridePendingTransition(R.anim.scale_keep ,R.anim.slide_out_up_to_bottom);
    }
}
