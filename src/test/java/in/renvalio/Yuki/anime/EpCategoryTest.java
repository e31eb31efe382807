/*
 * Walks through the episode category screens. The home screen's all-categories button opens the
 * grid, and a category opens its page with a ranking and episodes. The page's rank link opens the
 * week and month ranking, and the album category lists episode albums that open their episodes.
 * Each step waits for the expected texts, clicks a grid cell or row, and checks the id extra of
 * the screen started next. It then starts that screen and continues from there.
 */
package in.renvalio.Yuki.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.anime.OriginalEpAlbumActivity;
import in.renvalio.Yuki.app.anime.OriginalEpAlbumListActivity;
import in.renvalio.Yuki.app.ep.EpCategoryActivity;
import in.renvalio.Yuki.app.ep.EpCategoryListActivity;
import in.renvalio.Yuki.app.ep.EpRankListActivity;
import in.renvalio.Yuki.app.ep.UniversalEpActivity;
import in.renvalio.Yuki.view.ep.EpCategoryView;
import in.renvalio.Yuki.view.ep.EpView;
import in.renvalio.Yuki.view.ep.OriginalEpAlbumView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Episode categories: the category grid, a category's page and rank, and the episode albums. */
@RunWith(YukiTestRunner.class)
@Config(qualifiers = "h2000dp") // tall, so list rows below the headers are laid out
public class EpCategoryTest {

    /**
     * Runs tasks still queued on the main looper before the test ends, so a failure in them counts
     * for this test.
     */
    @After
    public void runWhatIsLeft() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds the grid's intent directly for the application, with no extras.
     */
    private static EpCategoryListActivity categories() {
        return Ui.start(EpCategoryListActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EpCategoryListActivity.class));
    }

    @Test
    public void allCategoriesButtonOpensCategoryPageWithRankAndEpisodes() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        // The all-categories button is clicked only after the home screen shows 动画短片.
        Ui.awaitTexts(root, "动画短片");
        Ui.click(root.findViewById(R.id.allCategoryButton));
        EpCategoryListActivity grid = Ui.start(EpCategoryListActivity.class, Ui.nextStarted(EpCategoryListActivity.class));
        // The grid must show 手书, the text 3 and the 原创专辑 entry.
        Ui.awaitTexts(grid, "手书", "3", "原创专辑");
        // anime categories have their own tab
        assertFalse(TestViews.texts(grid).contains("番剧"));

        Ui.clickHolder(grid, "手书", EpCategoryView.class);
        Intent intent = Ui.nextStarted(EpCategoryActivity.class);
        // The category id reaches the page in the cId extra. The page must then show the rank
        // header, both episodes and 画师小林.
        assertEquals("anime-epc-1", intent.getStringExtra("cId"));
        EpCategoryActivity category = Ui.start(EpCategoryActivity.class, intent);
        Ui.awaitTexts(category, "手书", "排行榜", "星空手书", "夜行列车手书", "画师小林");

        // Of the two episodes, the second one is clicked, and its id anime-ep-5 must reach the
        // episode page as epId.
        Ui.clickRow(category, "夜行列车手书", EpView.class);
        assertEquals("anime-ep-5", Ui.nextStarted(UniversalEpActivity.class).getStringExtra("epId"));
    }

    @Test
    public void categoryRankOpensWeekAndMonthRanking() {
        // Starting from a route with naviTitle in its query skips the grid. 查看排行 is then touched
        // as a finger does, so nothing may cover it.
        Intent intent = Ui.route("ep_category/anime-epc-1?naviTitle=手书", EpCategoryActivity.class);
        EpCategoryActivity category = Ui.start(EpCategoryActivity.class, intent);
        Ui.awaitTexts(category, "排行榜");
        TestViews.touch(Ui.textView(category, "查看排行"));

        Intent rankIntent = Ui.nextStarted(EpRankListActivity.class);
        // The ranking gets the category in the cIds extra, here holding the single id anime-epc-1.
        assertEquals("anime-epc-1", rankIntent.getStringExtra("cIds"));
        EpRankListActivity rank = Ui.start(EpRankListActivity.class, rankIntent);
        Ui.awaitTexts(rank, "星空手书", "夜行列车手书");
        Ui.clickRow(rank, "夜行列车手书", EpView.class);
        assertEquals("anime-ep-5", Ui.nextStarted(UniversalEpActivity.class).getStringExtra("epId"));
    }

    @Test
    public void albumCategoryListsEpisodeAlbumsThatOpenTheirEpisodes() {
        EpCategoryListActivity grid = categories();
        Ui.awaitTexts(grid, "原创专辑");
        // The album category is a cell of the same grid, but it leads to the episode album list
        // rather than a category page.
        Ui.clickHolder(grid, "原创专辑", EpCategoryView.class);

        OriginalEpAlbumListActivity albums = Ui.start(OriginalEpAlbumListActivity.class,
                Ui.nextStarted(OriginalEpAlbumListActivity.class));
        Ui.awaitTexts(albums, "原创专辑", "手书精选集", "精选手书", "305");
        Ui.clickRow(albums, "手书精选集", OriginalEpAlbumView.class);

        Intent intent = Ui.nextStarted(OriginalEpAlbumActivity.class);
        // The album row hands over its id as albumId. The album page must then list the same two
        // episodes seen in the category.
        assertEquals("anime-epal-1", intent.getStringExtra("albumId"));
        OriginalEpAlbumActivity album = Ui.start(OriginalEpAlbumActivity.class, intent);
        Ui.awaitTexts(album, "手书精选集", "星空手书", "夜行列车手书");
    }
}
