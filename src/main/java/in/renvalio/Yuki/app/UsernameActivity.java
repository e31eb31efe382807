/*
 * Looks up a user by the "username" string in the launching intent and forwards to UserActivity.
 * It shows the loading view and calls loadUserByNickName. On a non-null result it opens
 * UserActivity with that user after a delay and closes itself. A null user or an API failure
 * instead shows a toast saying the user does not exist and closes the screen.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.User;

public class UsernameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        setUpLoadingView();

        String username = getIntent().getStringExtra("username");
        RetrofitAdapter.getInstance().create(UserAPI.class).loadUserByNickName(username, new BaseApiListener<User>() {
            @Override
            protected void onApiSuccess(final User user) {
                if (user != null) {
                    // The UserActivity launch is posted on the content view and waits the
                    // platform's long animation duration before it runs.
                    findViewById(android.R.id.content).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // startActivity
                            Intent intent = new Intent(getApplicationContext(), UserActivity.class);
                            intent.putExtra("user", user);
                            startActivity(intent);
                            // The new screen fades in while this one plays the scale_keep
                            // animation. finish then removes this screen, so Back does not return
                            // to it.
                            overridePendingTransition(android.R.anim.fade_in, R.anim.scale_keep);
                            finish();
                        }
                    }, getResources().getInteger(android.R.integer.config_longAnimTime));
                } else {
                    showToast("用户不存在", true);
                    finish();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                showToast("用户不存在", true);
                finish();
            }
        });
    }
}
