package in.renvalio.Yuki.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.VideoVitamioPlayerActivity;
import in.renvalio.Yuki.app.ep.UniversalEpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Playing an episode in the app's own player: from the episode page's source buttons. */
@RunWith(YukiTestRunner.class)
public class PlayerTest {

    @Before
    public void setUp() {
        VideoTests.network(true);
        VideoTests.allowClicks();
        VideoTests.forgetPlayerSettings();
    }

    @Test
    public void sourceButtonPlaysEpisode() {
        UniversalEpActivity page = VideoTests.openAnimeEpisode();
        Intent intent = VideoTests.chooseSource(page, "优酷");
        assertEquals(VideoVitamioPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("晨曦列车 第 3 话", intent.getStringExtra("title"));

        VideoVitamioPlayerActivity player = VideoTests.start(VideoVitamioPlayerActivity.class, intent);
        VideoTests.play(8000);
        VideoTests.touch(player);
        assertEquals("晨曦列车 第 3 话", ((TextView) player.findViewById(R.id.videoTitle)).getText().toString());
        assertEquals("0:08", ((TextView) player.findViewById(R.id.player_overlay_time)).getText().toString());
        assertEquals("高清", ((TextView) player.findViewById(R.id.QualityText)).getText().toString());
    }

    @Test
    public void progressIsRecordedAndResumed() throws Exception {
        UniversalEpActivity page = VideoTests.openAnimeEpisode();
        Intent intent = VideoTests.chooseSource(page, "优酷");
        ActivityController<VideoVitamioPlayerActivity> first = Robolectric.buildActivity(VideoVitamioPlayerActivity.class, intent).setup();
        VideoTests.play(40000);
        first.get().finish();
        first.pause().stop().destroy();
        TestServer.await(() -> VideoTests.get("/api/v2/video/video-v1/watch_stat").contains("1440000"));

        VideoVitamioPlayerActivity again = VideoTests.start(VideoVitamioPlayerActivity.class, intent);
        VideoTests.play(1000);
        assertTrue(TestViews.texts(again).contains("正在从38秒继续播放"));
    }

    @Test
    public void qualityChoiceReloadsFromSamePoint() {
        UniversalEpActivity page = VideoTests.openAnimeEpisode();
        VideoVitamioPlayerActivity player = VideoTests.start(VideoVitamioPlayerActivity.class, VideoTests.chooseSource(page, "优酷"));
        VideoTests.play(10000);
        player.findViewById(R.id.qualitySourceTextContainer).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.sourcequalityContainer).getVisibility());
        TestViews.find(player.findViewById(R.id.QualityContainer), "标清").performClick();
        assertEquals("标清", ((TextView) player.findViewById(R.id.QualityText)).getText().toString());
        assertEquals(View.GONE, player.findViewById(R.id.sourcequalityContainer).getVisibility());
        // The video reloads at the new quality and goes on from where it was (less two seconds).
        TestServer.await(() -> TestViews.texts(player).contains("正在从8秒继续播放"));
    }

    @Test
    public void sourceChoiceSwitchesVideo() throws Exception {
        UniversalEpActivity page = VideoTests.openAnimeEpisode();
        VideoVitamioPlayerActivity player = VideoTests.start(VideoVitamioPlayerActivity.class, VideoTests.chooseSource(page, "优酷"));
        VideoTests.play(5000);
        // The first play lays the gesture tips over the video; a tap puts them away.
        TestViews.touch(player.findViewById(R.id.operation_tips));
        assertEquals(View.GONE, player.findViewById(R.id.operation_tips).getVisibility());
        // A tap on the video shows the bars; the quality and source named in the top one open their lists.
        TestViews.touch(player.findViewById(R.id.player_surface));
        VideoTests.await(() -> player.findViewById(R.id.SourceText).isShown());
        TestViews.touch(player.findViewById(R.id.SourceText));
        TestViews.find(player.findViewById(R.id.SourceContainer), "乐视").performClick();
        TestServer.await(() -> TestViews.texts(player).contains("http://v.example/video-v2.html"));
        // It goes on from where the first source was (at least the 3 s played before the tap).
        String resume = TestViews.containing(player.getWindow().getDecorView(), "继续播放").getText().toString();
        assertTrue(resume, resume.matches("正在从\\d+秒继续播放") && Integer.parseInt(resume.replaceAll("\\D", "")) >= 3);
    }

    @Test
    public void lockButtonLocksUntilTheUnlockPromptIsTapped() {
        UniversalEpActivity page = VideoTests.openAnimeEpisode();
        VideoVitamioPlayerActivity player = VideoTests.start(VideoVitamioPlayerActivity.class, VideoTests.chooseSource(page, "优酷"));
        VideoTests.play(3000);
        TestViews.touch(player.findViewById(R.id.operation_tips));
        View lock = player.findViewById(R.id.lock_btn);
        TestViews.touch(lock);
        assertTrue(lock.isSelected());
        // Locked, a tap on the video offers the unlock prompt beside the lock instead of the bars.
        TestViews.touch(player.findViewById(R.id.player_surface));
        assertEquals(View.VISIBLE, player.findViewById(R.id.lockon_overlay).getVisibility());
        assertFalse(player.findViewById(R.id.player_overlay).isShown());
        TestViews.touch(player.findViewById(R.id.lockon_overlay));
        assertFalse(lock.isSelected());
        assertEquals(View.GONE, player.findViewById(R.id.lockon_overlay).getVisibility());
    }

    @Test
    public void mobileDataAsksBeforePlaying() {
        VideoTests.network(false);
        UniversalEpActivity page = VideoTests.openAnimeEpisode();
        VideoVitamioPlayerActivity player = VideoTests.start(VideoVitamioPlayerActivity.class, VideoTests.chooseSource(page, "优酷"));
        VideoTests.play(5000);
        assertEquals(View.VISIBLE, player.findViewById(R.id.wifi_overlay).getVisibility());
        VideoTests.touch(player);
        assertEquals("0:00", ((TextView) player.findViewById(R.id.player_overlay_time)).getText().toString());

        player.findViewById(R.id.wifi_sure).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.wifi_overlay).getVisibility());
        VideoTests.play(5000);
        VideoTests.touch(player);
        assertEquals("0:05", ((TextView) player.findViewById(R.id.player_overlay_time)).getText().toString());
    }
}
