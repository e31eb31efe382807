/*
 * Robolectric tests drive the search screen the way a user would: open it from the home screen's
 * navigation bar, type a keyword, press the action button, and wait for the server-backed results
 * before checking the visible texts. searchFromHome is the shared entry point for most tests.
 * firstEp asks the server directly, so the episode checks follow whatever the server returns
 * rather than a fixed title. The remaining tests start a screen straight from an intent or from a
 * URL opened through the application, then check the target class and extras of each intent that
 * gets started.
 */
package in.renvalio.Yuki.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.SearchUserActivity;
import in.renvalio.Yuki.app.UserActivity;
import in.renvalio.Yuki.app.anime.AnimeActivity;
import in.renvalio.Yuki.app.ep.UniversalEpActivity;
import in.renvalio.Yuki.app.search.NewSearchActivity;
import in.renvalio.Yuki.app.search.SearchAnimeActivity;
import in.renvalio.Yuki.app.timeline.ActivitySearchResultActivity;
import in.renvalio.Yuki.shop.Server;
import in.renvalio.Yuki.view.ShareNaviTabs;
import in.renvalio.Yuki.view.search.AnimeView;
import in.renvalio.Yuki.view.search.SearchSectionFooterView;
import in.renvalio.Yuki.view.search.SearchUserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.List;

/**
 * The main search screen, opened from the home tab's search button: anime, users and episodes
 * for a keyword, each leading on to its page or to all results of its kind.
 */
@RunWith(YukiTestRunner.class)
@Config(qualifiers = "h2000dp") // tall, so list rows below the headers are laid out
public class SearchTest {

    /**
     * Runs the tasks queued on the main looper; each footer or cancel click below is followed by
     * this before its effect is read.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the search screen the way the home tab's search button does. */
    private static Activity openFromHome() {
        // The home screen only records the intent its button would start, so the test checks the
        // target and then builds NewSearchActivity from that same intent, keeping any extras the
        // button set.
        Activity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        TestViews.first(root.getWindow().getDecorView(), ShareNaviTabs.class).findViewById(R.id.naviRightBtn).performClick();
        Intent intent = shadowOf(root).getNextStartedActivity();
        assertEquals(NewSearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewSearchActivity.class, intent).setup().get();
    }

    /** The first episode the server finds for a search of 星之海. */
    private static JsonObject firstEp() throws Exception {
        // The keyword is not ASCII, so it is URL-encoded as UTF-8; element 0 of "eps" is taken, so
        // this throws if the server finds no episode.
        return Server.get("/api/v2/ep?keyword=" + URLEncoder.encode("星之海", "UTF-8")).getAsJsonObject()
                .getAsJsonArray("eps").get(0).getAsJsonObject();
    }

    private static Activity searchFromHome(String keyword) throws Exception {
        final Activity search = openFromHome();
        ((EditText) search.findViewById(R.id.inputView)).setText(keyword);
        Button action = (Button) search.findViewById(R.id.actionButton);
        // The button reads 搜索 only while the input holds text; the cleared-input test shows it
        // switching to 取消 once the text is emptied.
        assertEquals("搜索", action.getText().toString());
        action.performClick();
        // The title comes from the server, so the wait below matches the episode the server
        // actually returns.
        final String epTitle = firstEp().get("title").getAsString();
        final View decor = search.getWindow().getDecorView();
        // All three texts must be present together, so the assertions after this do not run
        // against results that are only partly filled in.
        TestServer.await(() -> TestViews.texts(decor).contains("星之海字幕组") && TestViews.texts(decor).contains(epTitle)
                && TestViews.texts(decor).contains("星之海的约定 第二季"));
        return search;
    }

    @Test
    public void keywordShowsAnimeUsersAndEpisodes() throws Exception {
        Activity search = searchFromHome("星之海");
        View decor = search.getWindow().getDecorView();
        List<String> texts = TestViews.texts(decor);
        assertTrue(texts.contains("星之海的约定 OVA"));
        // Two anime at most here; the footer counts them all.
        assertFalse(texts.contains("星之海 剧场版"));
        assertTrue(texts.contains("共 3 部相关动画"));
        // An anime row shows its progress as the latest episode out of the total count.
        assertTrue(texts.contains("更新至第 5 话 / 共 12话"));
        // Only what holds the keyword: not the user 星海旅人 nor the episode 星空手书.
        assertFalse(texts.contains("星海旅人"));
        assertTrue(texts.contains("共 1 个相关用户"));
        assertFalse(texts.contains("星空手书"));
        // The keyword list is hidden while results are on screen;
        // clearedInputShowsKeywordsAndTheButtonCloses checks the reverse.
        assertFalse(search.findViewById(R.id.keywordLayout).isShown());
    }

    @Test
    public void resultsOpenTheirPages() throws Exception {
        Activity search = searchFromHome("星之海");
        View decor = search.getWindow().getDecorView();

        TestViews.all(decor, AnimeView.class).get(0).performClick();
        // getNextStartedActivity takes intents in the order they were started, so each click is
        // checked right after it; reading them later would pair an intent with the wrong click.
        Intent anime = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnimeActivity.class.getName(), anime.getComponent().getClassName());
        assertEquals("search-a1", anime.getStringExtra("animeId"));

        TestViews.all(decor, SearchUserView.class).get(0).performClick();
        Intent user = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("search-u2", user.getStringExtra("userId"));

        ListView list = (ListView) search.findViewById(R.id.listView);
        // Position getHeaderViewsCount() is the first row after the list's header views, and the
        // next lines match it by id against firstEp, the first episode.
        TestViews.clickItem(list, list.getHeaderViewsCount());
        Intent ep = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UniversalEpActivity.class.getName(), ep.getComponent().getClassName());
        assertEquals(firstEp().get("id").getAsString(), ep.getStringExtra("epId"));

        // Footers come in layout order: index 0 leads to all anime and index 1 to all users, as
        // the targets checked below show.
        List<SearchSectionFooterView> footers = TestViews.all(decor, SearchSectionFooterView.class);
        footers.get(0).performClick();
        // The started intent is read from the search activity's shadow only after the looper has
        // run.
        idle();
        Intent allAnime = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchAnimeActivity.class.getName(), allAnime.getComponent().getClassName());
        assertEquals("星之海", allAnime.getStringExtra("keyword"));
        footers.get(1).performClick();
        idle();
        Intent allUsers = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchUserActivity.class.getName(), allUsers.getComponent().getClassName());
        assertEquals("星之海", allUsers.getStringExtra("keyword"));
    }

    @Test
    public void allAnimeResultsListEveryMatch() {
        // Built from the keyword extra alone, which is the same extra the anime footer passes on.
        Intent intent = new Intent().putExtra("keyword", "星之海");
        final Activity all = Robolectric.buildActivity(SearchAnimeActivity.class, intent).setup().get();
        final View decor = all.getWindow().getDecorView();
        // The wait is for the entry that the main screen's two-anime preview leaves out, so it
        // proves this screen lists more than the preview.
        TestServer.await(() -> TestViews.texts(decor).contains("星之海 剧场版"));
        List<String> texts = TestViews.texts(decor);
        assertTrue(texts.contains("星之海"));
        assertTrue(texts.contains("星之海的约定 第二季"));
        assertTrue(texts.contains("2 话全"));
    }

    @Test
    public void clearedInputShowsKeywordsAndTheButtonCloses() throws Exception {
        Activity search = searchFromHome("星之海");
        EditText input = (EditText) search.findViewById(R.id.inputView);
        Button action = (Button) search.findViewById(R.id.actionButton);

        // Emptying the text alone switches the screen back to keywords; no button press is
        // involved.
        input.setText("");
        assertEquals("取消", action.getText().toString());
        assertTrue(search.findViewById(R.id.keywordLayout).isShown());
        assertFalse(search.findViewById(R.id.searchResultLayout).isShown());
        // With the input empty, the same button now closes the screen instead of searching.
        action.performClick();
        idle();
        assertTrue(search.isFinishing());
    }

    @Test
    public void hashtagLinkShowsMatchingActivities() throws Exception {
        // The text of the first result's related object is read from the server first, so the wait
        // below matches real server data.
        String content = Server.get("/api/v2/activity/search").getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonObject("relatedObject").get("content").getAsString();
        // The app URL carries a non-ASCII tag as its last path segment; opening it should start
        // the activity search results screen.
        YukiApplication.getInstance().openUrl("pudding://activity/search/晚霞");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivitySearchResultActivity.class.getName(), intent.getComponent().getClassName());

        final Activity results = Robolectric.buildActivity(ActivitySearchResultActivity.class, intent).setup().get();
        final View decor = results.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, content));
        // The tag is shown wrapped in # marks.
        assertTrue(TestViews.texts(decor).contains("#晚霞#"));
    }

    /** Whether a shown text reads text (the post's text view may pad it with a space). */
    private static boolean shows(View root, String text) {
        for (String shown : TestViews.texts(root)) {
            // Trimmed before comparing, because the view may pad the text with a space.
            if (shown.trim().equals(text)) return true;
        }
        return false;
    }
}
