/*
 * Each test builds a RootActivity through mainScreen, touches views through TestViews, and waits
 * with TestViews.awaitTexts or TestServer.await, because screen content arrives from the test
 * server on other threads. Assertions check which labels are visible, which pager item is current
 * and the label colours.
 */
package in.renvalio.Yuki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import in.renvalio.Yuki.app.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;

/**
 * The main screen as a finger touches it: the tab bar under the pages, the home's own tabs in its
 * navigation bar, and the avatar that opens the slide menu.
 */
@RunWith(YukiTestRunner.class)
public class RootScreenTest {

    /**
     * Moves the welcome fragment's pager to item 2 and waits for the home labels, so each test
     * starts from a loaded home.
     */
    private static RootActivity mainScreen() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        View welcome = root.findViewById(R.id.welcomeFragment);
        ((ViewPager) welcome.findViewById(R.id.viewPager)).setCurrentItem(2);
        TestViews.awaitTexts(root, "番组", "推荐", "游戏");
        return root;
    }

    @Test
    public void eachTabOfTheBarShowsItsPageAlone() {
        final RootActivity root = mainScreen();
        assertTrue(TestViews.texts(root).containsAll(Arrays.asList("首页", "动态", "发现", "商城")));

        TestViews.touch(root.findViewById(R.id.tabbar_btn_timeline));
        TestViews.awaitTexts(root, "关注", "热门", "最新");
        assertFalse(TestViews.texts(root).contains("番组"));

        TestViews.touch(root.findViewById(R.id.tabbar_btn_cyber_space));
        // This tab is checked by waiting for groupButton to be shown rather than for a text.
        TestServer.await(() -> root.findViewById(R.id.groupButton).isShown());
        assertFalse(TestViews.texts(root).contains("关注"));

        TestViews.touch(root.findViewById(R.id.tabbar_btn_wave));
        TestViews.awaitTexts(root, "夏日周边合集");
        // groupButton must be hidden again once another tab is shown.
        assertFalse(root.findViewById(R.id.groupButton).isShown());

        TestViews.touch(root.findViewById(R.id.tabbar_btn_home));
        TestViews.awaitTexts(root, "番组", "推荐", "游戏");
        assertFalse(TestViews.texts(root).contains("夏日周边合集"));
    }

    @Test
    public void homeTabsTurnItsPagesWhenTheirWordsAreTouched() {
        RootActivity root = mainScreen();
        View decor = root.getWindow().getDecorView();
        // The first ViewPager under R.id.content is the one whose current item the home's labels
        // are expected to change.
        ViewPager pages = TestViews.first(root.findViewById(R.id.content), ViewPager.class);

        TestViews.touch(TestViews.find(decor, "游戏"));
        assertEquals(2, pages.getCurrentItem());
        int orange = root.getResources().getColor(R.color.Orange);
        // The touched label takes R.color.Orange, and the label left behind goes back to
        // R.color.Gray, as the next steps check.
        assertEquals(orange, TestViews.find(decor, "游戏").getCurrentTextColor());

        TestViews.touch(TestViews.find(decor, "番组"));
        assertEquals(0, pages.getCurrentItem());
        assertEquals(orange, TestViews.find(decor, "番组").getCurrentTextColor());
        assertEquals(root.getResources().getColor(R.color.Gray), TestViews.find(decor, "游戏").getCurrentTextColor());
    }

    @Test
    public void avatarShowsOverTheMainPageAndOpensTheMenu() {
        RootActivity root = mainScreen();
        // The parent of R.id.content is searched, so only an avatar inside the main page satisfies
        // the test.
        View mainPage = (View) root.findViewById(R.id.content).getParent();
        View avatar = mainPage.findViewById(R.id.avatarView);
        // Alpha of at least 1 means the avatar is drawn fully opaque.
        assertTrue(avatar.getAlpha() >= 1);

        TestViews.touch(avatar);
        // The opened menu is observed as the root's R.id.viewPager moving to item 0.
        assertEquals(0, ((ViewPager) root.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
