package in.renvalio.Yuki.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.PostEpCommentActivity;
import in.renvalio.Yuki.app.ep.EpActivity;
import in.renvalio.Yuki.app.ep.UniversalEpActivity;
import in.renvalio.Yuki.view.timeline.ActivityEmptyFooterView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Episode pages: the player page with its related videos, and an episode with no comments yet. */
@RunWith(YukiTestRunner.class)
@Config(qualifiers = "h2000dp") // tall, so list rows below the headers are laid out
public class EpisodePageTest {

    @After
    public void runWhatIsLeft() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playerPageShowsTheEpisodeAndItsRelatedVideos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpActivity.class);
        intent.putExtra("epId", "anime-ep-1");
        EpActivity page = Ui.start(EpActivity.class, intent);
        Ui.awaitTexts(page, "雨后的小镇", "画师小林", "夜行列车手书");
    }

}
