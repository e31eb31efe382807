/*
 * Drives the danmaku layer of the Vitamio player under Robolectric. Each test opens an anime
 * episode, picks the source labelled 优酷 and starts the player with the intent that choice returns.
 * One test switches the overlay on, waits for the paged bullet download and taps a bullet while
 * paused. The other two sign in to send a bullet and read it back from the server, or stay signed
 * out to reach the login prompt and the empty-text check.
 */
package in.renvalio.Yuki.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.VideoVitamioPlayerActivity;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.view.SimpleDanmukuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Danmaku in the player: the episode's bullets shown over the video, and the user's own sent. */
@RunWith(YukiTestRunner.class)
public class DanmakuTest {

    @Before
    public void setUp() {
        VideoTests.network(true);
        VideoTests.allowClicks();
        VideoTests.forgetPlayerSettings();
    }

    /**
     * Shared by all three tests so each player starts from the same episode page and source
     * choice; the intent VideoTests.chooseSource returns goes straight to VideoTests.start.
     */
    private VideoVitamioPlayerActivity openPlayer() {
        return VideoTests.start(VideoVitamioPlayerActivity.class,
                VideoTests.chooseSource(VideoTests.openAnimeEpisode(), "优酷"));
    }

    @Test
    public void switchedOnDanmakuShowsTheEpisodesBullets() {
        VideoVitamioPlayerActivity player = openPlayer();
        SimpleDanmukuView danmaku = (SimpleDanmukuView) player.findViewById(R.id.danmakuView);
        // The system creates the danmaku surface once the view is on screen.
        for (SurfaceHolder.Callback callback : shadowOf(danmaku).getFakeSurfaceHolder().getCallbacks()) {
            // Every callback on the shadow's fake holder is told the surface exists; the next
            // assertion shows this alone leaves the view GONE until the toggle.
            callback.surfaceCreated(danmaku.getHolder());
        }
        assertEquals(View.GONE, danmaku.getVisibility());

        // The overlay starts GONE, so one click turns it on, confirmed by both the toast and the
        // VISIBLE view.
        player.findViewById(R.id.toggleDanmakuBtn).performClick();
        assertEquals("弹幕已经打开", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, danmaku.getVisibility());
        // The bullets come from the server page by page (500 a page) until an empty page.
        TestServer.await(() -> ShadowLog.getLogsForTag("retrofit").stream()
                .anyMatch(log -> log.msg.startsWith("<--- HTTP") && log.msg.contains("/bullet/?offset=500")));
        // Once the retrofit log shows the answer for offset=500, the second 500-bullet page has
        // come back; only then does playback advance.
        VideoTests.play(1500);
        // The danmaku clock is polled in 200 ms steps until it reaches second 1, when the bullet
        // the tap below aims at enters.
        TestServer.await(() -> {
            VideoTests.play(200);
            return danmaku.getTime() >= 1;
        });
        // Paused, the bullets on screen can be tapped; "前方高能" (second 1) enters at the right edge.
        player.findViewById(R.id.play).performClick();
        TestServer.await(() -> {
            long now = SystemClock.uptimeMillis();
            // x is the real screen width plus 2 and y is 4, a point just past the right edge near
            // the top where the second-1 bullet sits; the touch repeats until a dialog shows.
            danmaku.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, ScreenUtil.getRealWidth() + 2, 4, 0));
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals("举报弹幕", menu.getAdapter().getItem(0));
    }

    @Test
    public void sentDanmakuReachesTheServer() throws Exception {
        VideoTests.logIn("video-u9");
        VideoVitamioPlayerActivity player = openPlayer();
        // After play(6000) the sent bullet is expected with timePoint "6", the whole seconds
        // played.
        VideoTests.play(6000);
        VideoTests.touch(player);
        player.findViewById(R.id.writeDanmakuBtn).performClick();
        // The write button first shows a tip, and agreeing to it is what reveals the edit view.
        player.findViewById(R.id.danmukuTipAgreeButton).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.danmakuEditView).getVisibility());
        ((EditText) player.findViewById(R.id.danmaku_input)).setText("这一站到了");
        player.findViewById(R.id.danmaku_send_btn).performClick();
        assertEquals("弹幕已发送!", ShadowToast.getTextOfLatestToast());
        // The episode's bullet list is polled until the text arrives, and only then are the exact
        // content and timePoint fields checked.
        TestServer.await(() -> VideoTests.get("/api/v2/ep/video-ep-1/bullet").contains("这一站到了"));
        assertTrue(VideoTests.get("/api/v2/ep/video-ep-1/bullet").contains("\"content\":\"这一站到了\",\"timePoint\":\"6\""));
    }

    @Test
    public void writingNeedsLoginAndText() throws Exception {
        // Signed out, the same write-then-agree steps show the login popup and leave the editor
        // hidden.
        VideoTests.logOut();
        VideoVitamioPlayerActivity player = openPlayer();
        player.findViewById(R.id.writeDanmakuBtn).performClick();
        player.findViewById(R.id.danmukuTipAgreeButton).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.danmaku_login_popup_overlay).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.danmakuEditView).getVisibility());

        // Signing in behind the popup and confirming it lets the next write click open the editor;
        // sending with the input untouched gives the empty-bullet toast.
        VideoTests.logIn("video-u9");
        player.findViewById(R.id.danmaku_login_sure).performClick();
        player.findViewById(R.id.writeDanmakuBtn).performClick();
        player.findViewById(R.id.danmaku_send_btn).performClick();
        assertEquals("不能发送空弹幕", ShadowToast.getTextOfLatestToast());
    }
}
