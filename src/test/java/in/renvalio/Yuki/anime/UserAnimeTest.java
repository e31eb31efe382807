/*
 * Opens the followed-anime screen from RootActivity's menu button. A guest is sent to
 * LoginActivity, while a user signed in through Ui.signIn gets UserAnimeActivity. Its rows open
 * AnimeActivity and, in edit mode, delete an entry after a confirm dialog. tearDown signs out, so
 * the cached user does not carry into the next test.
 */
package in.renvalio.Yuki.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.UserAnimeActivity;
import in.renvalio.Yuki.app.anime.AnimeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The followed anime list, opened from the slide menu. */
@RunWith(YukiTestRunner.class)
@Config(qualifiers = "h2000dp") // tall, so list rows below the headers are laid out
public class UserAnimeTest {

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        Ui.signOut();
    }

    private static void openFromMenu() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        Ui.awaitTexts(root, "我的追番");
        Ui.click(root.findViewById(R.id.userAnimeButton));
    }

    @Test
    public void guestsAreAskedToSignIn() {
        openFromMenu();
        // Ui.nextStarted fails the test unless a LoginActivity was started.
        Ui.nextStarted(LoginActivity.class);
    }

    @Test
    public void followedAnimeOpenTheirPageAndCanBeDeletedInEditMode() {
        Ui.signIn("anime-u-1", "小月");
        openFromMenu();
        UserAnimeActivity list = Ui.start(UserAnimeActivity.class, Ui.nextStarted(UserAnimeActivity.class));
        Ui.awaitTexts(list, "我的追番", "编辑", "月光下的旅人", "看到第 2 话", "更新到 3 话", "森之歌", "2 话全");

        Ui.clickRow(list, "月光下的旅人");
        Intent anime = Ui.nextStarted(AnimeActivity.class);
        assertEquals("anime-a1", anime.getStringExtra("animeId"));
        assertEquals("useranime", anime.getStringExtra("source"));

        // The right navigation text switches the list to edit mode, and its label changes to the
        // text awaited next.
        Ui.click(list.findViewById(R.id.naviRightText));
        Ui.awaitTexts(list, "完成");
        Ui.clickRow(list, "森之歌");
        assertTrue(Ui.dialogTexts().contains("确定要删除吗？"));
        Ui.clickInDialog("删除");
        assertFalse(TestViews.texts(list).contains("森之歌"));
        // The row leaves the list at once; the server is then polled until a GET under the deleted
        // entry's id returns a body with an _id.
        in.renvalio.Yuki.TestServer.await(() -> Ui.get("/user_anime/anime-ua-2/mark_as_unwatched").contains("\"_id\""));
    }
}
