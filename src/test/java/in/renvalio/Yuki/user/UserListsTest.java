/*
 * Drives the user-list screens under Robolectric against the test server. Each test builds an
 * activity and waits through TestServer until expected names show, then clicks a row or button and
 * checks the intent or result the screen produced. setUp and tearDown both log out, so a test that
 * needs a signed-in user calls UserTestSupport.logIn itself. The refresh test empties the server's
 * recommended users and puts them back in a finally block, so later tests see the same data. The
 * studio test reaches its list through UserPageTest.openRoute, the routing the app itself uses.
 */
package in.renvalio.Yuki.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.PickUserActivity;
import in.renvalio.Yuki.app.RecommendUserListActivity;
import in.renvalio.Yuki.app.SearchUserActivity;
import in.renvalio.Yuki.app.UserActivity;
import in.renvalio.Yuki.app.UserFollowListActivity;
import in.renvalio.Yuki.app.UserStudioActivity;
import in.renvalio.Yuki.app.anime.AnimeActivity;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.SearchInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Lists of users: recommended users and the user search screen, picking a followed user for a
 * mention, and the anime studios with a studio's page.
 */
@RunWith(YukiTestRunner.class)
@Config(qualifiers = "h2000dp") // tall, so list rows below the headers are laid out
public class UserListsTest {

    @Before
    public void setUp() {
        // The stored user outlives a single test, so logging out first keeps an earlier test's
        // login from leaking in.
        UserTestSupport.logOut();
    }

    @After
    public void tearDown() {
        // Logging out again afterwards hands the next test class the same logged-out state.
        UserTestSupport.logOut();
    }

    @Test
    public void recommendedUsersListAndOpenAUser() {
        // setup() takes the activity through its start-up lifecycle and makes it visible, so its
        // views are laid out and the list can load.
        final Activity list = Robolectric.buildActivity(RecommendUserListActivity.class).setup().get();
        // The names arrive from the server after start-up, so the test waits for one before it
        // reads the other rows; the tall qualifier on the class keeps those rows laid out as
        // children.
        TestServer.await(() -> TestViews.texts(list).contains("千石抚子"));
        assertTrue(TestViews.texts(list).contains("资深考据党"));
        assertTrue(TestViews.texts(list).contains("八九寺"));

        ListView rows = (ListView) list.findViewById(R.id.listView);
        // Child index getHeaderViewsCount() skips the header views and lands on the first data
        // row; with one header, child 1 is clicked, and the asserts expect that row to be user-6.
        rows.getChildAt(rows.getHeaderViewsCount()).performClick();
        // getNextStartedActivity pops the intent the click started, so a second call would not
        // return it again.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("user-6", ((User) next.getSerializableExtra("user")).get_id());
    }

    @Test
    public void recommendedUsersRefreshAgainAfterAFailedRefresh() {
        final Activity list = Robolectric.buildActivity(RecommendUserListActivity.class).setup().get();
        TestServer.await(() -> TestViews.texts(list).contains("千石抚子"));
        TestServer.settle(); // the next page, asked for once the first is shown, is empty
        PullToRefreshLayout refresh = (PullToRefreshLayout) list.findViewById(R.id.ptrLayout);
        // The current users are saved before the delete so that the finally block can put them
        // back.
        JsonArray users = UserTestSupport.get("/api/v2/expert_user").getAsJsonObject().getAsJsonArray("result");
        // While the server holds no recommended users, a refresh fails.
        TestServer.request("DELETE", "/api/v2/expert_user", null, null);
        // The try/finally restores the server's users even if the failing refresh throws, so other
        // tests still find them.
        try {
            refresh.setRefreshing(true);
            TestServer.settle();
        } finally {
            // The saved array is replayed from its last element to its first; with three users the
            // PUTs go in index order 2, 1, 0.
            for (int i = users.size() - 1; i >= 0; i--) {
                UserTestSupport.putJson("/api/v2/expert_user", users.get(i).toString());
            }
        }
        // This second refresh runs after the data is back and must show the list again, so a
        // failed refresh has to leave the layout able to refresh once more.
        refresh.setRefreshing(true);
        TestServer.await(() -> TestViews.texts(list).contains("千石抚子"));
    }

    @Test
    public void userSearchScreenStartsWithRecommendations() {
        final Activity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        // Before any query the search screen lists recommended users, so a name and its
        // description appear without typing.
        TestServer.await(() -> TestViews.texts(search).contains("八九寺"));
        assertTrue(TestViews.texts(search).contains("每季新番必追"));
    }

    @Test
    public void userSearchWithoutMatchShowsTheEmptyTip() {
        final SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        // doSearch is called directly, not through the input field; a name no user holds makes the
        // screen show its empty-result tip.
        search.doSearch("无人叫这个名字");
        TestServer.await(() -> TestViews.texts(search).contains("没有找到相关用户"));
    }

    @Test
    public void pickFollowedUserOrTypedName() {
        // The picker lists the users the logged-in user follows, so it needs a login;
        // pickUserNeedsALogin covers the case without one.
        UserTestSupport.logIn("user-1");
        final PickUserActivity pick = Robolectric.buildActivity(PickUserActivity.class).setup().get();
        TestServer.await(() -> TestViews.texts(pick).contains("战场原"));
        ListView followed = (ListView) pick.findViewById(R.id.listView);
        // The walk starts after the headers and moves through the adapter until it reaches user-5,
        // so the test doesn't depend on the order of rows the server returns.
        int position = followed.getHeaderViewsCount();
        while (!"user-5".equals(((User) followed.getAdapter().getItem(position)).get_id())) {
            position++;
        }
        // performItemClick takes the adapter position with headers included, so the found position
        // is passed as it is; a null view is enough for the click listener.
        followed.performItemClick(null, position, 0);
        ShadowActivity shadow = shadowOf(pick);
        // Picking a row finishes the screen with RESULT_OK and puts the chosen User in the "user"
        // extra.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("user-5", ((User) shadow.getResultIntent().getSerializableExtra("user")).get_id());

        // A second picker is given a name no followed user holds; it offers a row for the typed
        // text itself, prefixed with @, and the chosen User carries that text as its nickname.
        final PickUserActivity typed = Robolectric.buildActivity(PickUserActivity.class).setup().get();
        ((SearchInputView) typed.findViewById(R.id.searchInputView)).getSearchInput().setText("路人甲");
        typed.doSearch("路人甲");
        TestViews.clickText(typed.getWindow().getDecorView(), "@路人甲");
        assertEquals("路人甲", ((User) shadowOf(typed).getResultIntent().getSerializableExtra("user")).getNickname());
    }

    @Test
    public void followedRowStaysFollowedWhenShownAgain() {
        UserTestSupport.logIn("user-1");
        // The list of user-2's follows is opened while logged in as user-1, so each row's follow
        // button acts for user-1.
        final Activity list = Robolectric.buildActivity(UserFollowListActivity.class,
                new Intent().putExtra("userId", "user-2")).setup().get();
        TestServer.await(() -> TestViews.texts(list).contains("羽川翼"));
        // The name's text view sits directly in the row layout, so its parent is the row that
        // holds the follow button.
        View row = (View) TestViews.find(list.getWindow().getDecorView(), "羽川翼").getParent();
        TestViews.tap(row.findViewById(R.id.followBtn));

        // The row scrolled off and back is bound anew from its user.
        ListView rows = (ListView) list.findViewById(R.id.listView);
        // Asking the adapter for the same position with a null convertView builds a fresh row
        // bound only from the adapter's data. The follow state must therefore be kept on the row's
        // user and not only on the tapped button.
        int position = rows.getPositionForView(row);
        View again = rows.getAdapter().getView(position, null, rows);
        assertTrue(again.findViewById(R.id.followBtn).isSelected());
    }

    @Test
    public void pickUserNeedsALogin() {
        PickUserActivity pick = Robolectric.buildActivity(PickUserActivity.class).setup().get();
        // Without a login the picker finishes during setup.
        assertTrue(pick.isFinishing());
    }

    @Test
    public void studiosListOpensStudioPageWithItsAnimes() {
        // The user_studio route goes through the app's Router and opens the studios list.
        final Activity list = UserPageTest.openRoute("user_studio");
        TestServer.await(() -> TestViews.texts(list).contains("山海动画"));

        // findViewById returns the first avatarView in the tree, which is the first studio row's
        // avatar; clicking it opens that studio's page.
        list.findViewById(R.id.avatarView).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(UserStudioActivity.class.getName(), next.getComponent().getClassName());

        // The studio page is built from the intent the click produced, so it receives that
        // studio's extras.
        final Activity studio = Robolectric.buildActivity(UserStudioActivity.class, next).setup().get();
        TestServer.await(() -> TestViews.texts(studio).contains("山海外传"));
        assertTrue(TestViews.texts(studio).contains("山海小传"));

        ListView animes = (ListView) studio.findViewById(R.id.listView);
        // Position headers + 1 is the second data row; its click must start AnimeActivity with
        // animeId user-an2, read here from the application's shadow.
        animes.performItemClick(null, animes.getHeaderViewsCount() + 1, 0);
        Intent anime = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnimeActivity.class.getName(), anime.getComponent().getClassName());
        assertEquals("user-an2", anime.getStringExtra("animeId"));
    }
}
