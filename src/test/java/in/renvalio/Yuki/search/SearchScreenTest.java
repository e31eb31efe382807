package in.renvalio.Yuki.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.SearchActivity;
import in.renvalio.Yuki.app.SearchFragment;
import in.renvalio.Yuki.app.SearchResultActivity;
import in.renvalio.Yuki.app.picture.CyberSpaceBoardListActivity;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.view.ShareNaviTabs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * The keyword search screen (SearchActivity) with its hot words, history and suggestions, and the
 * results screen with its anime, picture and board pages.
 */
@RunWith(YukiTestRunner.class)
public class SearchScreenTest {

    @Before
    public void noHistory() {
        // The settings store lives for the whole run: start each test without search history.
        CachedData<ArrayList<String>> history = new CachedData<>();
        history.setData(new ArrayList<String>());
        history.setUpdatedAt(System.currentTimeMillis());
        history.save(DataMgr.getInstance(), "Search.History");
    }

    private static Activity openSearch(Intent intent) {
        final Activity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        TestServer.await(() -> search.findViewById(R.id.searchHotView).isShown());
        return search;
    }

    private static GridView grid(Activity search, int panel) {
        return (GridView) search.findViewById(panel).findViewById(R.id.ptrWaterfall);
    }

    private static void clickCell(GridView grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (TestViews.texts(grid.getChildAt(i)).contains(text)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no cell " + text + " in " + TestViews.texts(grid));
    }

    private static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.inputView)).setText(text);
    }

    private static Button action(Activity search) {
        return (Button) search.findViewById(R.id.actionButton);
    }

    @Test
    public void boardSearchShowsHotWordsThatSearchDirectly() {
        Activity boards = Robolectric.buildActivity(CyberSpaceBoardListActivity.class).setup().get();
        TestViews.first(boards.getWindow().getDecorView(), ShareNaviTabs.class).findViewById(R.id.naviRightBtn).performClick();
        Intent intent = shadowOf(boards).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());

        Activity search = openSearch(intent);
        assertTrue(TestViews.texts(search.findViewById(R.id.searchHotView)).contains("热门搜索"));
        assertTrue(TestViews.texts(search.findViewById(R.id.searchHotView)).contains("治愈日常"));
        assertFalse(search.findViewById(R.id.searchHistoryView).isShown());

        // Boards get no suggestions while typing: the hot words stay.
        type(search, "星之海");
        SearchTest.idle();
        assertEquals("搜索", action(search).getText().toString());
        assertTrue(search.findViewById(R.id.searchHotView).isShown());
        assertEquals(0, ((ListView) search.findViewById(R.id.listView)).getCount());

        clickCell(grid(search, R.id.searchHotView), "机甲");
        Intent result = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("机甲", result.getStringExtra("keyword"));
        assertEquals(SearchFragment.SEARCH_TYPE_BOARD, result.getIntExtra("searchType", 0));
    }

    @Test
    public void animeSearchSuggestsWhileTyping() {
        // The default kind is anime.
        Activity search = openSearch(new Intent());
        type(search, "星之海");
        final ListView hints = (ListView) search.findViewById(R.id.listView);
        TestServer.await(() -> TestViews.texts(hints).contains("星之海的约定 OVA"));
        assertFalse(search.findViewById(R.id.searchHotView).isShown());

        TestViews.clickItem(hints, 1);
        Intent result = shadowOf(search).getNextStartedActivity();
        assertEquals("星之海的约定 OVA", result.getStringExtra("keyword"));
        assertEquals(SearchFragment.SEARCH_TYPE_ANIME, result.getIntExtra("searchType", 0));
    }

    @Test
    public void searchedKeywordsAreKeptOnceUntilCleared() {
        Intent pictures = new Intent().putExtra("searchType", SearchFragment.SEARCH_TYPE_PICTURE);
        Activity search = openSearch(pictures);
        type(search, "星之海");
        action(search).performClick();
        Intent result = shadowOf(search).getNextStartedActivity();
        assertEquals("星之海", result.getStringExtra("keyword"));
        assertEquals(SearchFragment.SEARCH_TYPE_PICTURE, result.getIntExtra("searchType", 0));
        Activity results = Robolectric.buildActivity(SearchResultActivity.class, result).setup().get();
        assertEquals(1, ((ViewPager) results.findViewById(R.id.viewPager)).getCurrentItem());

        // Next time the keyword is in the history, and searching it again keeps it once.
        Activity again = openSearch(pictures);
        assertTrue(again.findViewById(R.id.searchHistoryView).isShown());
        assertTrue(TestViews.texts(again.findViewById(R.id.searchHistoryView)).contains("星之海"));
        type(again, "星之海");
        action(again).performClick();
        type(again, "");
        assertEquals(1, grid(again, R.id.searchHistoryView).getCount());

        again.findViewById(R.id.clearHistoryBtn).performClick();
        assertFalse(again.findViewById(R.id.searchHistoryView).isShown());
        Activity third = openSearch(pictures);
        assertFalse(third.findViewById(R.id.searchHistoryView).isShown());

        // With no keyword the button cancels.
        assertEquals("取消", action(third).getText().toString());
        action(third).performClick();
        assertTrue(third.isFinishing());
    }

    @Test
    public void resultPagesShowTheAnimePicturesAndBoardsHoldingTheKeyword() {
        Intent intent = new Intent().putExtra("keyword", "星之海").putExtra("searchType", SearchFragment.SEARCH_TYPE_ANIME);
        final Activity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        final ViewPager pager = (ViewPager) results.findViewById(R.id.viewPager);
        final SearchResultActivity.SearchResultPagerAdapter pages = (SearchResultActivity.SearchResultPagerAdapter) pager.getAdapter();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(TestViews.texts(results).contains("星之海"));
        TestServer.await(() -> TestViews.texts(pages.getAnimeListFragment().getView()).contains("星之海的约定 第二季"));

        results.findViewById(R.id.pictureTab).performClick();
        assertEquals(1, pager.getCurrentItem());
        TestServer.await(() -> TestViews.texts(pages.getPictureListFragment().getView()).contains("星之海的海报"));
        assertFalse(TestViews.texts(pages.getPictureListFragment().getView()).contains("雨后的天台"));

        results.findViewById(R.id.boardTab).performClick();
        assertEquals(2, pager.getCurrentItem());
        TestServer.await(() -> TestViews.texts(pages.getBoardListFragment().getView()).contains("星之海壁纸"));
        assertFalse(TestViews.texts(pages.getBoardListFragment().getView()).contains("我的壁纸"));
        int orange = results.getResources().getColor(R.color.Orange);
        assertEquals(orange, ((TextView) results.findViewById(R.id.boardTab)).getCurrentTextColor());
        assertTrue(orange != ((TextView) results.findViewById(R.id.animeTab)).getCurrentTextColor());
    }
}
