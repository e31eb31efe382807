/*
 * Checks the playback paths other than the Vitamio player. Choosing a source on the episode page
 * yields an intent whose target class depends on the source, and each test asserts that class
 * before starting it. The Tencent player tests read the overlay's title, time and seekbar, send
 * danmaku, and shrink the display to mimic the keyboard. Others cover the web page fallback, the
 * ijk switch read from server config, the error toast, inline playback in EpActivity, and the
 * Tencent controller's client download request. playTencentSignedIn bundles sign-in, start,
 * playback and showing the controls.
 */
package in.renvalio.Yuki.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.WebVideoActivity;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.IJKPlayerActivity;
import in.renvalio.Yuki.app.ep.EpActivity;
import in.renvalio.Yuki.app.ep.EpPlayerFragment;
import in.renvalio.Yuki.app.ep.UniversalEpActivity;
import in.renvalio.Yuki.data.Danmuku;
import in.renvalio.Yuki.tencent.TencentVideoPlayerActivity;

import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.playerController.MediaControllerView;
import com.tencent.qqlive.mediaplayer.playerController.UIManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The other ways an episode plays: Tencent's player, a web page, the ijkplayer screen, inline. */
@RunWith(YukiTestRunner.class)
public class OtherPlayersTest {

    @Before
    public void setUp() {
        VideoTests.network(true);
        VideoTests.allowClicks();
        VideoTests.forgetPlayerSettings();
    }

    @Test
    public void tencentSourcePlaysInTencentPlayer() {
        Intent intent = VideoTests.chooseSource(VideoTests.openAnimeEpisode(), "腾讯");
        assertEquals(TencentVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        TencentVideoPlayerActivity player = VideoTests.start(TencentVideoPlayerActivity.class, intent);
        // After play(3000) the overlay is expected to read 00:03 against a length of 24:00.
        VideoTests.play(3000);
        VideoTests.touch(player);
        assertEquals("晨曦列车 第 3 话", ((TextView) player.findViewById(R.id.videoTitle)).getText().toString());
        assertEquals("/24:00", ((TextView) player.findViewById(R.id.player_overlay_length)).getText().toString());
        assertEquals("00:03", ((TextView) player.findViewById(R.id.player_overlay_time)).getText().toString());
        // The player's own controls (the player UI package's controller) sit in the video view.
        assertEquals(UIManager.class, ((ViewGroup) player.findViewById(R.id.player_surface)).getChildAt(0).getClass());

        // Dragged to the end, the video completes and the player closes.
        SeekBar bar = (SeekBar) player.findViewById(R.id.player_overlay_seekbar);
        // The drag goes through the listener's start and stop callbacks around setProgress to 2
        // below the maximum; because the seekbar counts seconds, that is two seconds from the end,
        // and play(5000) runs past it.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(bar.getMax() - 2);
        drag.onStopTrackingTouch(bar);
        VideoTests.play(5000);
        assertTrue(player.isFinishing());
    }

    @Test
    public void tencentPlayerSendsDanmakuAtThePlayedSecond() throws Exception {
        TencentVideoPlayerActivity player = playTencentSignedIn(6000);
        // The seekbar counts the seconds played.
        int second = ((SeekBar) player.findViewById(R.id.player_overlay_seekbar)).getProgress();
        // The progress read just before sending is the second the bullet must carry, so it has to
        // be positive for the check below to mean anything.
        assertTrue(second > 0);
        player.findViewById(R.id.writeDanmakuBtn).performClick();
        ((EditText) player.findViewById(R.id.danmaku_input)).setText("腾讯这一站");
        player.findViewById(R.id.danmaku_send_btn).performClick();
        // The bullet list is polled until the text arrives, and only then is the exact timePoint
        // compared.
        TestServer.await(() -> VideoTests.get("/api/v2/ep/video-ep-1/bullet").contains("腾讯这一站"));
        assertTrue(VideoTests.get("/api/v2/ep/video-ep-1/bullet").contains("\"content\":\"腾讯这一站\",\"timePoint\":\"" + second + "\""));
    }

    @Test
    public void tencentEmotionPanelTakesTheKeyboardsPlace() throws Exception {
        TencentVideoPlayerActivity player = playTencentSignedIn(3000);
        VideoTests.tap(player.findViewById(R.id.writeDanmakuBtn));
        // The keyboard opens: the window's visible frame (the display's, here) loses 300 px at
        // the bottom while the window keeps its height.
        View window = player.getWindow().getDecorView();
        int statusBar = player.getResources().getDimensionPixelSize(
                player.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // The default display shrinks to the window's height minus 300, making the visible frame
        // 300 px shorter; layout is requested and the looper idled so the player sees this before
        // the emotion button is tapped.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(window.getHeight() - 300);
        window.requestLayout();
        ShadowLooper.idleMainLooper();
        VideoTests.tap(player.findViewById(R.id.emotionButton));
        assertEquals(View.VISIBLE, player.findViewById(R.id.emotionFragment).getVisibility());
        // The panel takes the keyboard's height less the status bar; with a 72 px status bar, for
        // example, it would be 228 px tall.
        assertEquals(300 - statusBar, player.findViewById(R.id.emotionFragment).getHeight());
    }

    @Test
    public void tencentPlayerShowsTheDanmakuItSentNotTheInputTypedSince() throws Exception {
        TencentVideoPlayerActivity player = playTencentSignedIn(3000);
        player.findViewById(R.id.writeDanmakuBtn).performClick();
        EditText input = (EditText) player.findViewById(R.id.danmaku_input);
        input.setText("腾讯这一站");
        player.findViewById(R.id.danmaku_send_btn).performClick();
        // The user goes on typing while the server has not answered yet.
        input.setText("下一站");
        // The input emptying marks the server's answer; the text typed after sending must not be
        // what gets shown.
        VideoTests.await(() -> input.getText().length() == 0);
        // The view's private danmukus field, a SparseArray of lists, is read by reflection and
        // flattened; exactly one entry, the sent text, is expected.
        SparseArray<ArrayList<Danmuku>> shown = ReflectionHelpers.getField(player.findViewById(R.id.danmakuView), "danmukus");
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < shown.size(); i++) {
            for (Danmuku danmaku : shown.valueAt(i)) {
                contents.add(danmaku.getContent());
            }
        }
        assertEquals(Collections.singletonList("腾讯这一站"), contents);
    }

    @Test
    public void tencentPlayerTimeFollowsTheDraggedSeekbar() {
        TencentVideoPlayerActivity player = VideoTests.start(TencentVideoPlayerActivity.class,
                VideoTests.chooseSource(VideoTests.openAnimeEpisode(), "腾讯"));
        VideoTests.play(3000);
        VideoTests.touch(player);
        SeekBar bar = (SeekBar) player.findViewById(R.id.player_overlay_seekbar);
        // Calling onProgressChanged with 90 and fromUser true mimics a drag to 90 s, which must
        // show as 01:30.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 90, true);
        assertEquals("01:30", ((TextView) player.findViewById(R.id.player_overlay_time)).getText().toString());
    }

    @Test
    public void tencentBannerDownloadsTheClientOverHttps() {
        // The system downloads package is installed on the shadow package manager before the
        // controller is built in a plain Activity from a fresh UIconfig.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
        UIconfig config = new UIconfig();
        config.initConfig();
        Activity screen = Robolectric.setupActivity(Activity.class);
        MediaControllerView controller = new MediaControllerView(screen, null, config.getmCurrentConfig(), false);
        screen.setContentView(controller);
        controller.startInit();
        ((View) TestViews.find(controller, "下载客户端").getParent()).performClick();
        DownloadManager manager = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first request queued on the shadow DownloadManager must use an https URI.
        assertEquals("https", shadowOf(shadowOf(manager).getRequest(0)).getUri().getScheme());
    }

    @Test
    public void sourceWithoutDirectPlayOpensItsWebPage() {
        // This source yields WebVideoActivity, whose WebView loads the video's page and whose
        // texts name the source and its URL.
        Intent intent = VideoTests.chooseSource(VideoTests.openAnimeEpisode(), "土豆");
        assertEquals(WebVideoActivity.class.getName(), intent.getComponent().getClassName());
        WebVideoActivity page = VideoTests.start(WebVideoActivity.class, intent);
        WebView web = (WebView) page.findViewById(R.id.WebView);
        assertEquals("http://v.example/video-v4.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(TestViews.texts(page).contains("来源: 土豆  http://v.example/video-v4.html"));
    }

    @Test
    public void ijkSwitchPlaysInIjkPlayer() throws Exception {
        // The server config turns ijk_player_switch on, and VideoPlayer.get is polled until it
        // returns IJKPlayerActivity; the finally block turns the switch off again on the server.
        VideoTests.send("PUT", "/api/v2/config", "application/x-www-form-urlencoded", "ijk_player_switch=true".getBytes());
        try {
            in.renvalio.Yuki.misc.VideoPlayer.init();
            TestServer.await(() -> in.renvalio.Yuki.misc.VideoPlayer.get() == IJKPlayerActivity.class);
        } finally {
            VideoTests.send("PUT", "/api/v2/config", "application/x-www-form-urlencoded", "ijk_player_switch=false".getBytes());
        }
        Intent intent = VideoTests.chooseSource(VideoTests.openAnimeEpisode(), "乐视");
        assertEquals(IJKPlayerActivity.class.getName(), intent.getComponent().getClassName());
        IJKPlayerActivity player = VideoTests.start(IJKPlayerActivity.class, intent);
        VideoTests.play(6000);
        VideoTests.touch(player);
        // Six played seconds read 0:06 in the ijk overlay, while the Tencent overlay uses the
        // 00:03 style.
        assertEquals("0:06", ((TextView) player.findViewById(R.id.player_overlay_time)).getText().toString());
    }

    @Test
    public void failedPlayInfoShowsError() {
        UniversalEpActivity page = VideoTests.openAnimeEpisode();
        ((android.view.View) TestViews.find(page.getWindow().getDecorView(), "搜狐").getParent()).performClick();
        // Clicking the parent of the 搜狐 row asks for the play info; the wait ends when the 加载数据出错
        // toast appears.
        TestServer.await(() -> "加载数据出错".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void originalVideoPlaysInsideItsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpActivity.class);
        intent.putExtra("epId", "video-ep-2");
        EpActivity page = VideoTests.start(EpActivity.class, intent);
        // The player fragment shows up in R.id.videoView only after the page loads, so the test
        // polls for it before checking its type.
        TestServer.await(() -> page.getSupportFragmentManager().findFragmentById(R.id.videoView) != null);
        Fragment player = page.getSupportFragmentManager().findFragmentById(R.id.videoView);
        assertTrue(player instanceof EpPlayerFragment);
        VideoTests.play(6000);
        long now = SystemClock.uptimeMillis();
        // A finger put down on the player (the fragment handles its own view's touches).
        ((View.OnTouchListener) player).onTouch(player.getView(), MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The ACTION_DOWN at (100, 100) passed to the fragment's own onTouch shows the controls,
        // where six played seconds read 0:06.
        assertEquals("0:06", ((TextView) player.getView().findViewById(R.id.player_overlay_time)).getText().toString());
    }

    /** Signs in, plays the episode in Tencent's player for the given time and shows its controls. */
    private static TencentVideoPlayerActivity playTencentSignedIn(long millis) throws Exception {
        // Sign-in comes first so the player can send danmaku; callers choose the playback time,
        // such as 6000 for the played-second test.
        VideoTests.logIn("video-u9");
        TencentVideoPlayerActivity player = VideoTests.start(TencentVideoPlayerActivity.class,
                VideoTests.chooseSource(VideoTests.openAnimeEpisode(), "腾讯"));
        VideoTests.play(millis);
        VideoTests.touch(player);
        return player;
    }
}
