/*
 * Drives the episode screens against the test server. Each test builds an EpActivity or
 * UniversalEpActivity from an intent carrying the epId extra and waits through Ui.awaitTexts until
 * the served data is drawn. It then acts through the Ui helpers and checks a view, a dialog, the
 * latest toast or the started-activity queue. Ui.signIn caches a User under the "User" key; the
 * coin test overwrites that cache before it builds the page, so the page reads the updated user.
 */
package in.renvalio.Yuki.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.ep.EpActivity;
import in.renvalio.Yuki.app.ep.UniversalEpActivity;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.view.ep.EpCommentSimpleView;
import in.renvalio.Yuki.view.ep.EpUserView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Episode pages: the player page with its related videos and its coin dialog, and a comment's stamp vote. */
@RunWith(YukiTestRunner.class)
@Config(qualifiers = "h2000dp") // tall, so list rows below the headers are laid out
public class EpisodePageTest {

    @After
    public void runWhatIsLeft() {
        // Runs whatever a test left posted on the main looper, such as click runnables, before the
        // next test begins.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playerPageShowsTheEpisodeAndItsRelatedVideos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpActivity.class);
        intent.putExtra("epId", "anime-ep-1");
        EpActivity page = Ui.start(EpActivity.class, intent);
        // Waits for three texts from separate parts of the page: the episode title, the user shown
        // on its card and one related video.
        Ui.awaitTexts(page, "雨后的小镇", "画师小林", "夜行列车手书");
    }

    @Test
    public void customCoinAmountTooLargeForAnIntKeepsTheDialogOpen() {
        Ui.signIn("anime-u-1", "小月");
        // Reads back the user that signIn just cached, gives it 5 coins and saves it under the
        // same key, so the page opened next starts with that balance.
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

    @Test
    public void stampWhoseRemovalFailsKeepsItsVote() {
        Ui.signIn("anime-u-1", "小月");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UniversalEpActivity.class);
        intent.putExtra("epId", "anime-ep-1");
        UniversalEpActivity page = Ui.start(UniversalEpActivity.class, intent);
        Ui.awaitTexts(page, "下雨天看正合适");
        EpCommentSimpleView row = Ui.ancestor(Ui.textView(page, "下雨天看正合适"), EpCommentSimpleView.class);

        // The server holds no vote of this stamp, so it refuses to delete it.
        Ui.click(row.findViewById(R.id.stampText));
        // Picks the stamp already counted 2, which asks to remove this user's vote; settle lets
        // the server answer, and the one-second idle runs delayed UI work before the count and the
        // toast are read.
        Ui.clickInDialog("神回(2)");
        TestServer.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2", ((TextView) row.findViewById(R.id.stampText)).getText().toString());
        assertFalse("取消标签成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void userCardOfAPlainUserAfterAStudioOpensNoStudioPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpActivity.class);
        intent.putExtra("epId", "anime-ep-1");
        EpActivity page = Ui.start(EpActivity.class, intent);
        Ui.awaitTexts(page, "画师小林");
        EpUserView card = Ui.view(page, EpUserView.class);

        // the card showed a studio, then the page draws this episode's user on it again, as a sent
        // danmaku does
        card.setUp(JSONUtil.toObject("{\"_id\": \"anime-st-1\", \"nickname\": \"山海动画\", \"roles\": [1],"
                + " \"roleIntro\": {\"1\": \"动画工作室\"}}", User.class));
        page.incrDanmukuCount();
        Ui.click(card);
        // Null means the card click started no activity at all, since building the page through
        // Robolectric queues none.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
