/*
 * Tests the group home reached from the main screen's cyberspace tab. It covers recommended and
 * joined groups, categories, the joined list, search and favourite topics. Each test sets the
 * session with GroupTests.login or logout first, because the home shows its joined section and
 * favourites only when signed in. Content arrives from the test server asynchronously, so views
 * are awaited with TestServer.await before they are clicked or checked. Intents that screens start
 * are read from their shadows and used to build the next activity.
 */
package in.renvalio.Yuki.group;

import static in.renvalio.Yuki.group.GroupTests.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.GroupActivity;
import in.renvalio.Yuki.app.GroupCategoryActivity;
import in.renvalio.Yuki.app.GroupCategoryListActivity;
import in.renvalio.Yuki.app.GroupHomeActivity;
import in.renvalio.Yuki.app.GroupListActivity;
import in.renvalio.Yuki.app.GroupSearchActivity;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.TopicActivity;
import in.renvalio.Yuki.data.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The group home reached from the main screen's cyberspace tab: recommended and joined groups,
 * categories, the joined list, search and favourite topics.
 */
@RunWith(YukiTestRunner.class)
public class GroupHomeTest {

    /**
     * Reaches the group home as a user would. It switches RootActivity to the cyberspace tab,
     * presses its group button and builds GroupHomeActivity from the intent that press started.
     */
    private GroupHomeActivity openGroupHome() {
        Activity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        root.findViewById(R.id.tabbar_btn_cyber_space).performClick();
        // The tab switch is run through on the main looper before groupButton is looked up and
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.groupButton).performClick();
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(GroupHomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GroupHomeActivity.class, next).setup().get();
    }

    @Test
    public void groupButtonOpensHomeWithRecommendedAndJoinedGroups() {
        GroupTests.login();
        GroupHomeActivity home = openGroupHome();
        final View decor = home.getWindow().getDecorView();
        // The home has loaded only when both the recommended group and the signed-in section
        // heading are present.
        TestServer.await(() -> shows(decor, "樱色同好会") && shows(decor, "我加入的小组"));
        assertTrue(shows(decor, "星海放送局"));
        // The home's stats line puts four spaces between the member count and today's topic count;
        // for this group they are 128 and 5.
        assertTrue(shows(decor, "成员: 128    今日主题: 5"));

        GroupTests.click(decor, "樱色同好会");
        Intent group = GroupTests.nextStarted(home);
        assertEquals(GroupActivity.class.getName(), group.getComponent().getClassName());
        // The group page is given only the group's id, as a string extra, not the Group object.
        assertEquals("grp-2", group.getStringExtra("groupId"));
    }

    @Test
    public void signedOutHomeHidesJoinedGroupsAndFavourites() {
        GroupTests.logout();
        GroupHomeActivity home = openGroupHome();
        final View decor = home.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, "樱色同好会"));
        // The joined section heading stays hidden once the page has loaded when nobody is signed
        // in.
        assertFalse(shows(decor, "我加入的小组"));

        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Moving to the favourites page while signed out starts LoginActivity at once.
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The tip view is shown on the favourites page instead of a topic list.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tip).getVisibility());
    }

    @Test
    public void moreGroupsTipOpensCategoriesAndACategoryListsItsGroups() {
        GroupTests.logout();
        GroupHomeActivity home = openGroupHome();
        // The home list lives in the view with id ptrScrollView.
        final ListView list = (ListView) home.findViewById(R.id.ptrScrollView);
        TestServer.await(() -> shows(list, "樱色同好会"));
        // The 查看更多小组 row that ends the recommended groups opens the category list.
        GroupTests.click(list, "查看更多小组");
        Intent categories = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupCategoryListActivity.class.getName(), categories.getComponent().getClassName());

        final GroupCategoryListActivity categoryList =
                Robolectric.buildActivity(GroupCategoryListActivity.class, categories).setup().get();
        final View categoryDecor = categoryList.getWindow().getDecorView();
        TestServer.await(() -> shows(categoryDecor, "新番讨论区"));
        // The category list shows its count as 共2个, matching the two categories the test server
        // holds.
        assertTrue(shows(categoryDecor, "共2个"));
        ListView categoryView = (ListView) categoryList.findViewById(R.id.groupCategoryList);
        // The click goes to position 0 with the first child as its view and 0 as the id; the first
        // category is grp-cat-1.
        categoryView.performItemClick(categoryView.getChildAt(0), 0, 0);
        Intent category = shadowOf(categoryList).getNextStartedActivity();
        assertEquals(GroupCategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("grp-cat-1", category.getStringExtra("categoryId"));

        final GroupCategoryActivity groups = Robolectric.buildActivity(GroupCategoryActivity.class, category).setup().get();
        final View groupsDecor = groups.getWindow().getDecorView();
        TestServer.await(() -> shows(groupsDecor, "原画研究所"));
        // The category screen shows the category name along with its groups.
        assertTrue(shows(groupsDecor, "新番讨论区"));
    }

    @Test
    public void showAllJoinedOpensJoinedGroupList() {
        GroupTests.login();
        GroupHomeActivity home = openGroupHome();
        final View decor = home.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, "我加入的小组"));
        // 查看全部 is touched rather than clicked.
        TestViews.touch(TestViews.find(decor, "查看全部"));
        Intent joined = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupListActivity.class.getName(), joined.getComponent().getClassName());
        // The joined list is chosen by the serializable type extra, here Group.Type.JOIN.
        assertEquals(Group.Type.JOIN, joined.getSerializableExtra("type"));

        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class, joined).setup().get();
        final View listDecor = list.getWindow().getDecorView();
        TestServer.await(() -> shows(listDecor, "星海放送局"));
        // The joined list screen shows the same 我加入的小组 heading the home uses.
        assertTrue(shows(listDecor, "我加入的小组"));
    }

    @Test
    public void searchButtonOpensSearchThatShowsMatchingGroups() {
        GroupTests.logout();
        GroupHomeActivity home = openGroupHome();
        // naviRightBtn is the home's search button.
        home.findViewById(R.id.naviRightBtn).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupSearchActivity.class.getName(), search.getComponent().getClassName());

        GroupSearchActivity searchActivity = Robolectric.buildActivity(GroupSearchActivity.class, search).setup().get();
        ((EditText) searchActivity.findViewById(R.id.searchEditText)).setText("樱色");
        final View decor = searchActivity.getWindow().getDecorView();
        // The search runs from typing alone, with no button press, so the match is awaited.
        TestServer.await(() -> shows(decor, "樱色同好会"));
        // Search rows format their stats differently from the home: two spaces, a bar and two
        // spaces between members and topics, here 64 and 31.
        assertTrue(shows(decor, "成员: 64  |  主题: 31"));
    }

    @Test
    public void favouriteTabListsFavouriteTopicsAndOpensOne() {
        GroupTests.login();
        GroupHomeActivity home = openGroupHome();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // Page 1 of the pager is the favourites page.
        pager.setCurrentItem(1);
        final View decor = home.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, "收藏：声优访谈整理"));

        GroupTests.clickRow(decor, "收藏：声优访谈整理");
        Intent topic = shadowOf(home).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        // A favourite topic opens TopicActivity with its id as the topicId extra.
        assertEquals("grp-tp-fav", topic.getStringExtra("topicId"));
    }
}
