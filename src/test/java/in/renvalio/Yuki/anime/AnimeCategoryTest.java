/*
 * Drives the anime category screens. The home tab's category button leads to the category grid,
 * and a category's picture leads to its anime list. The album tab leads to an album page, and the
 * studio ranking's rows lead to anime pages. Each test waits for the expected texts, acts on one
 * row, button or picture, and checks the extras of the screen started next, often starting that
 * screen in turn. The last test checks that the ranking's two-tab bar has a plain white colour
 * background.
 */
package in.renvalio.Yuki.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.anime.AlbumActivity;
import in.renvalio.Yuki.app.anime.AnimeActivity;
import in.renvalio.Yuki.app.anime.AnimeCategoryListActivity;
import in.renvalio.Yuki.app.anime.AnimeListActivity;
import in.renvalio.Yuki.app.anime.AnimeStudioRelatedRankListActivity;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.Yuki.view.home.AnimeTabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Anime categories and albums, the lists they open, and the studio ranking. */
@RunWith(YukiTestRunner.class)
@Config(qualifiers = "h2000dp") // tall, so list rows below the headers are laid out
public class AnimeCategoryTest {

    /**
     * Runs whatever the last step left queued on the main looper while the test is still in
     * progress. A leftover task that throws then fails this test, whereas the runner ignores such
     * failures once the test has ended.
     */
    @After
    public void runWhatIsLeft() {
        ShadowLooper.idleMainLooper();
    }

    /** Touches the picture of the category with this name in the grid (the cell holding its name). */
    private static void touchCategoryPicture(Activity activity, String name) {
        // The picture is the first shown RoundImageView in the parent of the view found for the
        // name, so it must sit in the same cell as that name. TestViews.touch then dispatches
        // through the window, and the touch reaches the picture only if nothing lies on top of its
        // centre.
        View cell = (View) Ui.textView(activity, name).getParent();
        TestViews.touch(TestViews.first(cell, RoundImageView.class));
    }

    @Test
    public void categoryButtonOpensCategoriesThatListTheirAnime() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        // The click waits until the category button is shown, since TestViews-style lookups and
        // clicks act only on what is shown.
        TestServer.await(() -> Ui.view(root, AnimeTabView.class).findViewById(R.id.categoryButton).isShown());
        Ui.click(Ui.view(root, AnimeTabView.class).findViewById(R.id.categoryButton));

        AnimeCategoryListActivity categories = Ui.start(AnimeCategoryListActivity.class,
                Ui.nextStarted(AnimeCategoryListActivity.class));
        Ui.awaitTexts(categories, "分类", "专辑", "治愈", "热血");

        touchCategoryPicture(categories, "治愈");
        Intent intent = Ui.nextStarted(AnimeListActivity.class);
        // The category picked by the name 治愈 must hand its own id, anime-cat-1, to the list
        // screen.
        assertEquals("anime-cat-1", intent.getStringExtra("categoryId"));
        AnimeListActivity list = Ui.start(AnimeListActivity.class, intent);
        Ui.awaitTexts(list, "治愈", "森之歌");
        Ui.clickRow(list, "森之歌");
        assertEquals("anime-a2", Ui.nextStarted(AnimeActivity.class).getStringExtra("animeId"));
    }

    @Test
    public void albumTabListsAlbumsThatOpenTheirPage() {
        AnimeCategoryListActivity categories = Ui.start(AnimeCategoryListActivity.class,
                Ui.route("anime_category", AnimeCategoryListActivity.class));
        // tab1 switches the screen from categories to albums. The album row's title, description
        // and count texts must all appear after the switch.
        Ui.click(categories.findViewById(R.id.tab1));
        Ui.awaitTexts(categories, "月光合集", "关于月光的动画", "共 2 部");

        Ui.clickRow(categories, "月光合集");
        Intent intent = Ui.nextStarted(AlbumActivity.class);
        assertEquals("anime-al-1", intent.getStringExtra("albumId"));
        AlbumActivity album = Ui.start(AlbumActivity.class, intent);
        Ui.awaitTexts(album, "月光合集", "月光下的旅人", "森之歌");
    }

    @Test
    public void studioRankListsAnimeThatOpenTheirPage() {
        AnimeStudioRelatedRankListActivity rank = Ui.start(AnimeStudioRelatedRankListActivity.class,
                Ui.route("studio_related_rank", AnimeStudioRelatedRankListActivity.class));
        // A ranking row shows the anime's name together with its progress line, 更新至第 8 话 / 共 10话.
        Ui.awaitTexts(rank, "山海小馆", "更新至第 8 话 / 共 10话");

        Ui.clickRow(rank, "山海小馆");
        assertEquals("a4", Ui.nextStarted(AnimeActivity.class).getStringExtra("animeId"));
    }

    @Test
    public void studioRankTwoTabBarIsWhite() {
        AnimeStudioRelatedRankListActivity rank = Ui.start(AnimeStudioRelatedRankListActivity.class,
                Ui.route("studio_related_rank", AnimeStudioRelatedRankListActivity.class));
        Ui.awaitTexts(rank, "周榜", "月榜");

        // The colour is read from the naviBar inside the navi container. It is checked to be a
        // ColorDrawable first, so a different background fails with an assertion rather than a
        // ClassCastException in the cast below.
        Drawable bar = rank.findViewById(R.id.navi).findViewById(R.id.naviBar).getBackground();
        assertTrue(bar instanceof ColorDrawable);
        assertEquals(rank.getResources().getColor(R.color.White), ((ColorDrawable) bar).getColor());
    }
}
