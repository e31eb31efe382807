/*
 * Runs the slide menu's signed-in features of RootActivity against the test server, logging out
 * before and after each test. openStatistics logs in user-1, follows the statistics button to
 * UserStatisticActivity and waits until the figures appear. It advances the main looper 500 ms on
 * each poll. The share tests open the share dialog from the statistics screen and press each
 * target button. WeChat's outcome arrives as a WechatShareEvent on the default EventBus, which the
 * test receives through onEvent while registered. Weibo goes through WeiboApp, whose outcome
 * depends on whether a package named com.sina.weibo is installed in the shadow package manager.
 */
package in.renvalio.Yuki.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.UserStatisticActivity;
import in.renvalio.Yuki.event.WechatShareEvent;
import in.renvalio.Yuki.share.weibo.WeiboApp;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The slide menu's jobs for a signed-in user: check-in, the statistics with the interest hexagon,
 * and sharing them; a logged-out user is sent to the login screen instead.
 */
@RunWith(YukiTestRunner.class)
public class SlideMenuTest {

    @Before
    public void setUp() {
        UserTestSupport.logOut();
    }

    @After
    public void tearDown() {
        UserTestSupport.logOut();
    }

    @Test
    public void checkInShowsTheEarnedCoins() {
        UserTestSupport.logIn("user-1");
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();

        root.findViewById(R.id.checkInImageView).performClick();

        // Waits for a dialog that exists and is showing, since the check-in answer comes back
        // asynchronously.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("签到成功，获得 5 布丁币", ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void checkInWhenLoggedOutOpensLogin() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();

        root.findViewById(R.id.checkInImageView).performClick();

        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A logged-out check-in opens the login screen with 立即登录 as its title extra.
        assertEquals("立即登录", next.getStringExtra("title"));
    }

    /** The statistics screen as the slide menu opens it, once its figures are shown. */
    private static Activity openStatistics() {
        UserTestSupport.logIn("user-1");
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        root.findViewById(R.id.statisticButton).performClick();
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(UserStatisticActivity.class.getName(), next.getComponent().getClassName());
        // The statistics intent carries the signed-in user's id under userId.
        assertEquals("user-1", next.getStringExtra("userId"));
        final Activity statistics = Robolectric.buildActivity(UserStatisticActivity.class, next).setup().get();
        TestServer.await(() -> {
            // Advances the main looper 500 ms on each poll, so work the screen posts with a delay
            // runs. The wait ends once the 365-day line is shown.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return TestViews.texts(statistics).contains("使用布丁365天");
        });
        return statistics;
    }

    @Test
    public void statisticsShowCountsAndInterestHexagon() {
        Activity statistics = openStatistics();
        List<String> texts = TestViews.texts(statistics);
        assertTrue(texts.contains("布丁用户"));
        assertTrue(texts.contains("看过动画42部"));
        assertTrue(texts.contains("看过集数512集"));
        assertTrue(texts.contains("吐槽77条"));
        assertTrue(texts.contains("热血"));
        assertTrue(texts.contains("80%"));
        assertTrue(texts.contains("45%"));
        assertTrue(texts.contains("日常"));
    }

    /**
     * Filled by onEvent while the test is registered; it stays null until a WeChat share reports.
     */
    private WechatShareEvent wechatShared;

    /**
     * EventBus finds this public onEvent method by its event type once register(this) is called.
     */
    public void onEvent(WechatShareEvent event) {
        wechatShared = event;
    }

    @Test
    public void statisticsShareToQZoneWeChatAndWeiboReportDone() {
        Activity statistics = openStatistics();
        statistics.findViewById(R.id.shareBtn).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());

        share.findViewById(R.id.qzone_share_btn).performClick();
        TestServer.await(() -> "分享完成".equals(ShadowToast.getTextOfLatestToast()));
        // A finished QZone share also closes the share dialog.
        assertTrue(!share.isShowing());

        // The test is registered only around the WeChat step and unregistered in finally, so the
        // instance is not left on the default bus.
        EventBus.getDefault().register(this);
        try {
            statistics.findViewById(R.id.shareBtn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.wechat_share_btn).performClick();
            TestServer.await(() -> wechatShared != null);
            assertTrue(wechatShared.isWechatSuccess());
        } finally {
            EventBus.getDefault().unregister(this);
        }

        // Weibo without a Weibo sign-in goes through the Weibo app, here installed.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Installing this package in the shadow package manager makes the Weibo share go through
        // the Weibo app path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        // Clears earlier toasts, so the final 分享完成 comes from the Weibo share and not from the
        // QZone one.
        ShadowToast.reset();
        statistics.findViewById(R.id.shareBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.weibo_share_btn).performClick();
        Intent next = shadowOf(statistics).getNextStartedActivity();
        assertEquals(WeiboApp.class.getName(), next.getComponent().getClassName());
        final Activity weiboApp = Robolectric.buildActivity(WeiboApp.class, next).setup().get();
        // WeiboApp finishes once the share completes, and then the toast is checked.
        TestServer.await(weiboApp::isFinishing);
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statisticsShareToQQReportsDone() {
        Activity statistics = openStatistics();
        statistics.findViewById(R.id.shareBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.qq_share_btn).performClick();
        TestServer.await(() -> "分享完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void statisticsShareToWeiboWithoutTheWeiboAppOnlyWarns() {
        Activity statistics = openStatistics();
        statistics.findViewById(R.id.shareBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.weibo_share_btn).performClick();
        Intent next = shadowOf(statistics).getNextStartedActivity();
        assertEquals(WeiboApp.class.getName(), next.getComponent().getClassName());
        Activity weiboApp = Robolectric.buildActivity(WeiboApp.class, next).setup().get();
        // No Weibo package is installed in this test. After settling, WeiboApp must have finished
        // with the install warning.
        TestServer.settle();
        assertTrue(weiboApp.isFinishing());
        assertEquals("你还没有安装微博，请安装微博或者使用微博登录。", ShadowToast.getTextOfLatestToast());
    }
}
