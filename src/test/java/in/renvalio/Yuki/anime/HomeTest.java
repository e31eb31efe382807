/*
 * Exercises the home screen's tabs and the screens they open. Each test builds RootActivity
 * through home(), which waits until both the recommended channels and the anime tab have drawn
 * their data. The test then clicks a row, header or button found by its text, takes the next
 * started intent of the expected class with Ui.nextStarted and checks its extras. Several tests
 * then build that intent's activity with Ui.start and wait for its own texts. Ui.click and
 * Ui.clickRow idle the main looper after each click, so started intents are queued before they are
 * read.
 */
package in.renvalio.Yuki.anime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.TimeTableActivity;
import in.renvalio.Yuki.app.anime.AlbumActivity;
import in.renvalio.Yuki.app.anime.AnimeActivity;
import in.renvalio.Yuki.app.anime.AnimeCategoryListActivity;
import in.renvalio.Yuki.app.anime.AnimeListActivity;
import in.renvalio.Yuki.app.anime.OriginalEpAlbumActivity;
import in.renvalio.Yuki.app.ep.EpCategoryActivity;
import in.renvalio.Yuki.app.ep.EpListActivity;
import in.renvalio.Yuki.app.ep.UniversalEpActivity;
import in.renvalio.Yuki.view.home.AnimeAlbumHeaderView;
import in.renvalio.Yuki.view.home.AnimeChannelHeaderView;
import in.renvalio.Yuki.view.home.CategoryEpAlbumView;
import in.renvalio.Yuki.view.home.CategoryEpView;
import in.renvalio.Yuki.view.home.CategoryEpsRefreshView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The home tabs: recommended channels of episodes, and the anime tab's channels and albums. */
@RunWith(YukiTestRunner.class)
@Config(qualifiers = "h2000dp") // tall, so list rows below the headers are laid out
public class HomeTest {

    @After
    public void runWhatIsLeft() {
        ShadowLooper.idleMainLooper();
    }

    private static RootActivity home() {
        // setup() takes the activity through create, start, resume and visible; the awaited texts
        // cover a recommended channel, one of its episodes, an anime-tab channel, an anime and an
        // album, so every test starts with both tabs loaded.
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        Ui.awaitTexts(root, "动画短片", "雨后的小镇", "本季新番", "星之海的约定", "月光合集");
        return root;
    }

    @Test
    public void recommendedChannelEpisodeOpensItsPageWithComments() {
        RootActivity root = home();
        // Besides titles, the channel rows must show these further texts of their episodes.
        assertTrue(TestViews.texts(root).containsAll(java.util.Arrays.asList("纸飞机", "手书", "1200")));

        Ui.clickHolder(root, "雨后的小镇", CategoryEpView.class);
        Intent intent = Ui.nextStarted(UniversalEpActivity.class);
        // The episode row passes only its id; the texts awaited next show that the episode page
        // fills in the rest.
        assertEquals("anime-ep-1", intent.getStringExtra("epId"));

        UniversalEpActivity ep = Ui.start(UniversalEpActivity.class, intent);
        Ui.awaitTexts(ep, "视频", "雨后的小镇", "自制 一段关于雨天的短片", "画师小林", "下雨天看正合适");
    }

    @Test
    public void shuffleReplacesChannelEpisodesAndEndsPromotedSlots() {
        RootActivity root = home();
        CategoryEpsRefreshView channel = Ui.ancestor(Ui.textView(root, "手书精选集"), CategoryEpsRefreshView.class);
        // the promoted album takes the first slot over the channel's own episode
        assertFalse(TestViews.texts(root).contains("星空手书"));

        // The first second of idling lets the shuffle draw a new episode; after two more seconds
        // the promoted album's title must be gone.
        Ui.click(channel.findViewById(R.id.refreshBtn));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Ui.awaitTexts(root, "月夜手书");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(TestViews.texts(root).contains("手书精选集"));

        CategoryEpsRefreshView shorts = Ui.ancestor(Ui.textView(root, "动画短片"), CategoryEpsRefreshView.class);
        Ui.click(shorts.findViewById(R.id.refreshBtn));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Ui.awaitTexts(root, "晚风");
        // A shuffle of a second channel replaces the episode it first showed.
        assertFalse(TestViews.texts(root).contains("雨后的小镇"));
    }

    @Test
    public void promotedAlbumOpensEpisodeAlbum() {
        RootActivity root = home();
        Ui.clickHolder(root, "手书精选集", CategoryEpAlbumView.class);
        Intent intent = Ui.nextStarted(OriginalEpAlbumActivity.class);
        assertEquals("anime-epal-1", intent.getStringExtra("albumId"));

        OriginalEpAlbumActivity album = Ui.start(OriginalEpAlbumActivity.class, intent);
        Ui.awaitTexts(album, "专辑详情", "手书精选集", "星空手书", "夜行列车手书");
        Ui.clickRow(album, "夜行列车手书");
        Intent ep = Ui.nextStarted(UniversalEpActivity.class);
        assertEquals("anime-ep-5", ep.getStringExtra("epId"));
        // epId names the clicked row, while epIds carries every episode of the album in order.
        assertArrayEquals(new String[]{"anime-ep-3", "anime-ep-5"}, ep.getStringArrayExtra("epIds"));
    }

    @Test
    public void episodeAlbumShareButtonOpensTheShareSheet() {
        OriginalEpAlbumActivity album = Ui.start(OriginalEpAlbumActivity.class,
                Ui.route("album_original_ep/anime-epal-1", OriginalEpAlbumActivity.class));
        Ui.awaitTexts(album, "专辑详情", "手书精选集", "星空手书");
        TestViews.touch(album.findViewById(R.id.naviRightBtn));
        assertTrue("no share sheet", org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertTrue(Ui.dialogTexts().containsAll(java.util.Arrays.asList("聊天", "复制", "取消")));
    }

    @Test
    public void channelMoreOpensEpisodeListOrCategoryByType() {
        RootActivity root = home();
        Ui.clickIn(root, "动画短片", CategoryEpsRefreshView.class, R.id.moreBtn);
        Intent list = Ui.nextStarted(EpListActivity.class);
        // What "more" opens depends on the channel: this one opens a list keyed by cIds with type
        // 1, while the category channel below opens EpCategoryActivity with its id and title.
        assertEquals("anime-ch-1", list.getStringExtra("cIds"));
        assertEquals(1, list.getIntExtra("type", 0));
        EpListActivity eps = Ui.start(EpListActivity.class, list);
        Ui.awaitTexts(eps, "动画短片", "星空手书", "夜行列车手书");

        Ui.clickIn(root, "手书", CategoryEpsRefreshView.class, R.id.moreBtn);
        Intent category = Ui.nextStarted(EpCategoryActivity.class);
        assertEquals("anime-epc-1", category.getStringExtra("cId"));
        assertEquals("手书", category.getStringExtra("naviTitle"));
    }

    @Test
    public void wordsOfTheHomePagesOpenWhatTheyNameWhenTouched() {
        RootActivity root = home();
        View decor = root.getWindow().getDecorView();
        CategoryEpsRefreshView shorts = Ui.ancestor(Ui.textView(root, "动画短片"), CategoryEpsRefreshView.class);
        // Each touch here goes to the text view found by its words, not to a view id as elsewhere
        // in this class.
        TestViews.touch(TestViews.find(shorts, "更多"));
        assertEquals("anime-ch-1", Ui.nextStarted(EpListActivity.class).getStringExtra("cIds"));

        // Shows pager page 0 at once, without a smooth scroll, before the next two words are
        // looked up in the whole window.
        TestViews.first(root.findViewById(R.id.content), ViewPager.class).setCurrentItem(0, false);
        TestViews.touch(TestViews.find(decor, "分类"));
        Ui.nextStarted(AnimeCategoryListActivity.class);
        TestViews.touch(TestViews.find(decor, "时间表"));
        Ui.nextStarted(TimeTableActivity.class);
    }

    @Test
    public void animeTabChannelsOpenAnimeAndOnairList() {
        RootActivity root = home();
        Ui.clickHolder(root, "星之海的约定", in.renvalio.Yuki.view.AnimeCoverView.class);
        // The cover passes the id of the anime it was bound with.
        assertEquals("a1", Ui.nextStarted(AnimeActivity.class).getStringExtra("animeId"));

        Ui.clickIn(root, "本季新番", AnimeChannelHeaderView.class, R.id.allEpisodes);
        Intent intent = Ui.nextStarted(AnimeListActivity.class);
        // The all-episodes link of the on-air channel header flags the list as on-air, and the
        // started list shows that channel's anime.
        assertTrue(intent.getBooleanExtra("onAir", false));
        AnimeListActivity list = Ui.start(AnimeListActivity.class, intent);
        Ui.awaitTexts(list, "本季新番", "星之海的约定", "樱色回忆录");
        Ui.clickRow(list, "樱色回忆录");
        assertEquals("a2", Ui.nextStarted(AnimeActivity.class).getStringExtra("animeId"));
    }

    @Test
    public void animeTabAlbumOpensAlbumWithItsAnime() {
        RootActivity root = home();
        Ui.clickIn(root, "月光合集", AnimeAlbumHeaderView.class, R.id.header);
        Intent intent = Ui.nextStarted(AlbumActivity.class);
        assertEquals("anime-al-1", intent.getStringExtra("albumId"));

        AlbumActivity album = Ui.start(AlbumActivity.class, intent);
        Ui.awaitTexts(album, "月光合集", "关于月光的动画", "月光下的旅人", "森之歌");
        Ui.clickRow(album, "森之歌");
        Intent anime = Ui.nextStarted(AnimeActivity.class);
        assertEquals("anime-a2", anime.getStringExtra("animeId"));
        // Anime opened from an album carry the source "album", as those opened from the followed
        // list carry "useranime".
        assertEquals("album", anime.getStringExtra("source"));
    }
}
