package in.renvalio.Yuki.async;

import android.app.Activity;

import in.renvalio.Yuki.share.weibo.WeiboClient;

/**
 * After a Weibo sign-in, sends the accounts the user follows on Weibo to the server in the
 * background (see WeiboClient.fetchAndSaveFriends).
 */
public class WeiboFolloweeTask extends Thread {

    private Activity activity;

    public WeiboFolloweeTask(Activity activity) {
        super(WeiboFolloweeTask.class.getSimpleName());
        this.activity = activity;
    }

    @Override
    public void run() {
        WeiboClient.getInstance(activity).fetchAndSaveFriends();
    }
}
