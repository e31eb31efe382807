package in.renvalio.Yuki.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.PostEpCommentActivity;
import in.renvalio.Yuki.app.ep.EpActivity;
import in.renvalio.Yuki.app.ep.UniversalEpActivity;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.timeline.ActivityEmptyFooterView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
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

    @Test
    public void customCoinAmountTooLargeForAnIntKeepsTheDialogOpen() {
        Ui.signIn("anime-u-1", "小月");
        User user = User.current();
        user.setCoinCount(5);
        CachedData<User> data = new CachedData<>();
        data.setData(user);
        data.save(DataMgr.getInstance(), "User");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpActivity.class);
        intent.putExtra("epId", "anime-ep-1");
        EpActivity page = Ui.start(EpActivity.class, intent);
        Ui.awaitTexts(page, "雨后的小镇");

        Ui.click(page.findViewById(R.id.throwCoinBtn));
        Ui.clickInDialog("自定义数量");
        Dialog custom = ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.coinCountInputView)).setText("99999999999");
        Ui.clickInDialog("确定");
        assertTrue(custom.isShowing());
    }

}
