/*
 * Tests one anime's page, built from its route. It covers the info and episodes the page shows and
 * the episode page an episode opens. It also covers paging of long episode lists, the toast on a
 * failed load, and following for guests and signed-in users. The remaining tests check where the
 * download, related-videos, category-tag and work buttons lead. Most tests start the page, wait
 * for its texts, act on one view, then check the extras of the screen started next. Two tests
 * recreate the page and require its episodes to show again on the new instance.
 */
package in.renvalio.Yuki.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.app.anime.AnimeActivity;
import in.renvalio.Yuki.app.anime.AnimeDownloadActivity;
import in.renvalio.Yuki.app.anime.AnimeListActivity;
import in.renvalio.Yuki.app.ep.EpListActivity;
import in.renvalio.Yuki.app.ep.UniversalEpActivity;
import in.renvalio.Yuki.view.AnimeImageEpView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** One anime's page: its info and episodes, what its buttons open, and a failed load. */
@RunWith(YukiTestRunner.class)
@Config(qualifiers = "h2000dp") // tall, so list rows below the headers are laid out
public class AnimePageTest {

    /**
     * Drains the main looper before the sign-out call. Work still queued from the test runs first,
     * and a failure in it is counted against this test.
     */
    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        Ui.signOut();
    }

    @Test
    public void animePageShowsInfoAndNumberedEpisodesThatOpenTheEpisodePage() {
        AnimeActivity page = Ui.start(AnimeActivity.class, Ui.route("anime/anime-a1", AnimeActivity.class));
        Ui.awaitTexts(page, "动画详情", "月光下的旅人", "更新到 3 话", "每周六更新", "1", "2", "3");
        // Once the awaited texts are shown, the description is checked with no further wait.
        assertTrue(TestViews.texts(page).contains("旅人在月光下寻找回家的路。"));

        // Row 2 is picked by its bare number text. The episode intent must carry the anime id, the
        // number as the string "2", and the episode count 3 as an int, matching 更新到 3 话.
        Ui.clickRow(page, "2");
        Intent ep = Ui.nextStarted(UniversalEpActivity.class);
        assertEquals("anime-a1", ep.getStringExtra("animeId"));
        assertEquals("2", ep.getStringExtra("epNumber"));
        assertEquals(3, ep.getIntExtra("epCount", 0));

        // The episode page works from that same intent. It must show 第 2 话 with that episode's
        // title and text, and 站内.
        UniversalEpActivity epPage = Ui.start(UniversalEpActivity.class, ep);
        Ui.awaitTexts(epPage, "第 2 话", "森林", "旅人走进了森林。", "站内");
    }

    @Test
    public void coverEpisodesShowAsPicturesThatOpenTheirEpisode() {
        AnimeActivity page = Ui.start(AnimeActivity.class, Ui.route("anime/anime-a2", AnimeActivity.class));
        Ui.awaitTexts(page, "森之歌", "2 话全", "第 1 话", "第一首歌", "第 2 话", "第二首歌");

        // Cover episodes are AnimeImageEpView items, and the one holding 第二首歌 is clicked. Besides
        // the id and number, its intent must carry the anime's name and its picture URL.
        Ui.clickHolder(page, "第二首歌", AnimeImageEpView.class);
        Intent ep = Ui.nextStarted(UniversalEpActivity.class);
        assertEquals("anime-a2", ep.getStringExtra("animeId"));
        assertEquals("2", ep.getStringExtra("epNumber"));
        assertEquals("森之歌", ep.getStringExtra("animeName"));
        assertEquals("http://img.example/anime-a2.jpg", ep.getStringExtra("animeImageUrl"));
    }

    @Test
    public void coverEpisodesShowAgainAfterThePageIsRecreated() {
        // The page is built through an ActivityController so recreate can be called on it.
        // recreate rebuilds the activity as a configuration change does, and the cover episode
        // texts must show again on the new instance.
        ActivityController<AnimeActivity> page = Robolectric.buildActivity(AnimeActivity.class,
                Ui.route("anime/anime-a2", AnimeActivity.class)).setup();
        Ui.awaitTexts(page.get(), "第一首歌", "第二首歌");
        Ui.awaitTexts(page.recreate().get(), "第一首歌", "第二首歌");
    }

    @Test
    public void numberedEpisodesShowAgainAfterThePageIsRecreated() {
        // Same check for numbered episodes: anime-a1 has three, shown as 1, 2 and 3.
        ActivityController<AnimeActivity> page = Robolectric.buildActivity(AnimeActivity.class,
                Ui.route("anime/anime-a1", AnimeActivity.class)).setup();
        Ui.awaitTexts(page.get(), "1", "2", "3");
        Ui.awaitTexts(page.recreate().get(), "1", "2", "3");
    }

    @Test
    public void manyEpisodesArePagedFromTheLatestWatched() {
        AnimeActivity page = Ui.start(AnimeActivity.class, Ui.route("anime/anime-a3", AnimeActivity.class));
        // the latest watched is 17, so the second page of fifteen is shown
        Ui.awaitTexts(page, "长夜漫漫", "更新到 20 话", "选集：16-20");

        // Each page holds fifteen episodes, so twenty make two ranges, 1-15 and 16-20. The label
        // opens a dialog listing both ranges, and picking 1-15 must relabel the selector to
        // 选集：1-15.
        Ui.click(Ui.textView(page, "选集：16-20"));
        assertTrue(Ui.dialogTexts().containsAll(java.util.Arrays.asList("1-15", "16-20")));
        Ui.clickRowInDialog("1-15");
        Ui.awaitTexts(page, "选集：1-15");
    }

    @Test
    public void unknownAnimeReportsTheFailure() {
        Ui.start(AnimeActivity.class, Ui.route("anime/anime-gone", AnimeActivity.class));
        // anime-gone matches no anime, so the test waits for any toast to appear. That toast must
        // then start with 加载失败 ~, and its text is passed as the assertion message.
        in.renvalio.Yuki.TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("加载失败 ~"));
    }

    @Test
    public void followAsksGuestsToSignInAndKeepsTheAnimeForUsers() {
        AnimeActivity page = Ui.start(AnimeActivity.class, Ui.route("anime/anime-a1", AnimeActivity.class));
        Ui.awaitTexts(page, "月光下的旅人", "收藏");
        // the page's own button, below the list (the studio card in the list has one too)
        ViewGroup content = (ViewGroup) page.findViewById(R.id.navi).getParent();
        // Only the direct children of the navi's parent are scanned, so the studio card's own
        // followBtn inside the list is never picked.
        TextView follow = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getId() == R.id.followBtn) follow = (TextView) content.getChildAt(i);
        }

        // As a guest, following leads to the sign-in screen, and its title extra carries the
        // reason.
        Ui.click(follow);
        assertEquals("登录后才能收藏哦~", Ui.nextStarted(LoginActivity.class).getStringExtra("title"));

        Ui.signIn("anime-u-1", "小月");
        // Once signed in, the same button follows the anime. The label becomes 已收藏 and the
        // confirmation text shows.
        Ui.click(follow);
        Ui.awaitTexts(page, "已收藏", "已收藏至追番记录 ~");
        assertTrue(Ui.get("/anime/anime-a1/watch").contains("\"_id\""));

        // A third click unfollows. The label returns to 收藏 with 取消收藏成功, and the unwatched path
        // must also yield a record with an _id.
        Ui.click(follow);
        Ui.awaitTexts(page, "收藏", "取消收藏成功");
        assertTrue(Ui.get("/user_anime/anime-ua-1/mark_as_unwatched").contains("\"_id\""));
    }

    @Test
    public void downloadButtonOpensTheEpisodePicker() {
        AnimeActivity page = Ui.start(AnimeActivity.class, Ui.route("anime/anime-a1", AnimeActivity.class));
        Ui.awaitTexts(page, "月光下的旅人", "收藏");
        // The download button passes the anime id and, as naviTitle, the anime's name. The picker
        // started from that intent must show the name, 站内, 高清 and episodes 1 to 3.
        Ui.click(page.findViewById(R.id.downloadBtn));
        Intent intent = Ui.nextStarted(AnimeDownloadActivity.class);
        assertEquals("anime-a1", intent.getStringExtra("animeId"));
        assertEquals("月光下的旅人", intent.getStringExtra("naviTitle"));

        AnimeDownloadActivity download = Ui.start(AnimeDownloadActivity.class, intent);
        Ui.awaitTexts(download, "月光下的旅人", "站内", "高清", "1", "2", "3");
    }

    @Test
    public void relatedVideosAndCategoryTagsOpenTheirLists() {
        AnimeActivity page = Ui.start(AnimeActivity.class, Ui.route("anime/anime-a1", AnimeActivity.class));
        Ui.awaitTexts(page, "月光下的旅人", "奇幻", "共 2 部动画", "相关视频");

        // Both links are clicked on the same page in turn. 相关视频 opens the episode list for
        // anime-a1.
        Ui.click(Ui.textView(page, "相关视频"));
        Intent related = Ui.nextStarted(EpListActivity.class);
        assertEquals("anime-a1", related.getStringExtra("animeId"));
        EpListActivity eps = Ui.start(EpListActivity.class, related);
        Ui.awaitTexts(eps, "相关视频", "旅人剪辑", "画师小林");

        // The 奇幻 tag opens an anime list searched by that keyword, and the list must include this
        // anime.
        Ui.click(Ui.textView(page, "奇幻"));
        Intent search = Ui.nextStarted(AnimeListActivity.class);
        assertEquals("奇幻", search.getStringExtra("keyword"));
        AnimeListActivity list = Ui.start(AnimeListActivity.class, search);
        Ui.awaitTexts(list, "奇幻", "月光下的旅人");
    }

    @Test
    public void workRowOpensTheWorkUnderItsWholeName() {
        AnimeActivity page = Ui.start(AnimeActivity.class, Ui.route("anime/anime-a1", AnimeActivity.class));
        Ui.awaitTexts(page, "共 2 部动画");
        // The work row passes its id and, as naviTitle, the work's full name 月光&星光.
        Ui.click(page.findViewById(R.id.animeWorkView));
        Intent work = Ui.nextStarted(AnimeListActivity.class);
        assertEquals("anime-w-1", work.getStringExtra("workId"));
        assertEquals("月光&星光", work.getStringExtra("naviTitle"));
    }
}
