package in.renvalio.Yuki.anime;

import static org.junit.Assert.assertEquals;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.TimeTableActivity;
import in.renvalio.Yuki.app.anime.AnimeActivity;
import in.renvalio.Yuki.view.home.AnimeTabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The airing timetable, opened from the anime tab. */
@RunWith(YukiTestRunner.class)
@Config(qualifiers = "h2000dp") // tall, so list rows below the headers are laid out
public class TimetableTest {

    @After
    public void runWhatIsLeft() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void timetableButtonShowsTheWeekWithItsAnime() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        TestServer.await(() -> Ui.view(root, AnimeTabView.class).findViewById(R.id.timetableButton).isShown());
        Ui.click(Ui.view(root, AnimeTabView.class).findViewById(R.id.timetableButton));

        TimeTableActivity timetable = Ui.start(TimeTableActivity.class, Ui.nextStarted(TimeTableActivity.class));
        // 2016-04-04 was a Monday; an episode about to air is announced, a finished anime says so
        Ui.awaitTexts(timetable, "星期一", "月", "月光下的旅人", "即将更新 4 话", "星期二", "火", "森之歌", "2 话全");

        Ui.click(Ui.ancestor(Ui.textView(timetable, "森之歌"), android.widget.LinearLayout.class));
        assertEquals("anime-a2", Ui.nextStarted(AnimeActivity.class).getStringExtra("animeId"));
    }
}
