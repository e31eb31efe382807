/*
 * Tests a user's page and the screens it leads to, under Robolectric against the test server.
 * openRoute is the shared entry, which UserListsTest also uses. It sends a route through the app's
 * Router, takes the intent that call started from the application's shadow, and builds that
 * activity, so each test covers the routing table as well as the screen. Tests log out before and
 * after, and a test that needs a user calls UserTestSupport.logIn first. After an action, a test
 * waits for the new count or text, then checks the toast, the next intent or what the server now
 * holds.
 */
package in.renvalio.Yuki.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.UserActivity;
import in.renvalio.Yuki.app.UserFollowListActivity;
import in.renvalio.Yuki.app.UserProfileActivity;
import in.renvalio.Yuki.view.ShareNaviBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * A user's page, opened from the slide menu or the user/:userId route: the user's counts, follow
 * and unfollow, the follower list, and the login prompt for a logged-out visitor.
 */
@RunWith(YukiTestRunner.class)
public class UserPageTest {

    @Before
    public void setUp() {
        UserTestSupport.logOut();
    }

    @After
    public void tearDown() {
        UserTestSupport.logOut();
    }

    /** Opens the route as the app does and starts the activity it asked for. */
    static Activity openRoute(String url) {
        // Under Robolectric a started activity is only recorded, not launched, so the intent that
        // Router.open produced is taken back and its activity is built by hand.
        Router.sharedRouter().open(url);
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The activity class is chosen by the Router and unknown to the caller, so it is loaded by
        // the name in the intent and cast to an Activity type.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class the Router names but the classpath lacks becomes an unchecked exception, so
            // the helper needs no throws clause.
            throw new IllegalStateException(e);
        }
        // Building the activity with next passes on the route's extras, such as userId.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void slideMenuAvatarOpensOwnPageWithEditEntry() {
        UserTestSupport.logIn("user-1");
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        // The slide-menu avatar of the logged-in user opens UserActivity with that user's own id,
        // user-1.
        root.findViewById(R.id.avatarView).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("user-1", next.getStringExtra("userId"));

        final UserActivity page = Robolectric.buildActivity(UserActivity.class, next).setup().get();
        // The counts come from the server, so the test waits for one before it checks the name and
        // the edit entry this own page shows.
        TestServer.await(() -> TestViews.texts(page).contains("粉丝 3"));
        assertTrue(TestViews.texts(page).contains("布丁用户"));
        assertTrue(TestViews.texts(page).contains("编辑"));

        ((ShareNaviBar) page.findViewById(R.id.navi)).findViewById(R.id.naviRightText).performClick();
        assertEquals(UserProfileActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followThenUnfollowFromUserPage() {
        UserTestSupport.logIn("user-1");
        final Activity page = openRoute("user/user-2");
        // Here user-2 starts with 5 followers. Following as user-1 raises the count to 6 and
        // unfollowing lowers it back to 5, so the same button toggles both ways.
        TestServer.await(() -> TestViews.texts(page).contains("粉丝 5"));
        assertTrue(TestViews.texts(page).contains("阿良良木"));

        page.findViewById(R.id.followButton).performClick();
        TestServer.await(() -> TestViews.texts(page).contains("粉丝 6"));
        assertTrue(TestViews.texts(page).contains("已关注"));
        assertEquals("已关注 @阿良良木", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.followButton).performClick();
        TestServer.await(() -> TestViews.texts(page).contains("粉丝 5"));
        assertEquals("已取消关注 @阿良良木", ShadowToast.getTextOfLatestToast());
        // The server's unfollow path is read back to confirm that a record with an _id was made
        // there, not only that the count changed.
        assertTrue(UserTestSupport.get("/api/v2/user/user-2/unfollow").toString().contains("_id"));
    }

    @Test
    public void followWhenLoggedOutAsksToLogIn() {
        // No user is logged in here, so the follow button sends the visitor to LoginActivity
        // instead of calling the server.
        final Activity page = openRoute("user/user-2");
        TestServer.await(() -> TestViews.texts(page).contains("阿良良木"));

        page.findViewById(R.id.followButton).performClick();

        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is built from that intent to check that it carries the reason text and
        // shows it.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("登录后才能关注哦~", ((TextView) screen.findViewById(R.id.login_text)).getText().toString());
    }

    @Test
    public void followerCountOpensFollowerListAndARowItsUser() {
        final Activity page = openRoute("user/user-2");
        TestServer.await(() -> TestViews.texts(page).contains("粉丝 5"));

        // The follower count title opens the follower list for this user.
        page.findViewById(R.id.followerCountTitleView).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(UserFollowListActivity.class.getName(), next.getComponent().getClassName());

        final Activity list = Robolectric.buildActivity(UserFollowListActivity.class, next).setup().get();
        TestServer.await(() -> TestViews.texts(list).contains("羽川翼"));
        assertTrue(TestViews.texts(list).contains("粉丝"));
        assertTrue(TestViews.texts(list).contains("忍野忍"));
        // The adapter's count includes header and footer views, so both are subtracted to count
        // only users; user-2's list must hold exactly two followers.
        assertEquals(2, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount()
                - ((ListView) list.findViewById(R.id.listView)).getHeaderViewsCount()
                - ((ListView) list.findViewById(R.id.listView)).getFooterViewsCount());

        // Clicking the 羽川翼 row opens that follower's page, whose id is user-4.
        TestViews.clickItem((ListView) list.findViewById(R.id.listView), "羽川翼");
        Intent user = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("user-4", user.getStringExtra("userId"));
    }

    @Test
    public void followButtonOfAFollowerRowFollowsThatUser() {
        UserTestSupport.logIn("user-1");
        final Activity page = openRoute("user/user-2");
        TestServer.await(() -> TestViews.texts(page).contains("粉丝 5"));
        page.findViewById(R.id.followerCountTitleView).performClick();
        final Activity list = Robolectric.buildActivity(UserFollowListActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        TestServer.await(() -> TestViews.texts(list).contains("羽川翼"));

        // The name's text view sits directly in the row, so its parent holds that row's follow
        // button.
        View row = (View) TestViews.find(list.getWindow().getDecorView(), "羽川翼").getParent();
        View follow = row.findViewById(R.id.followBtn);
        TestViews.touch(follow);
        // The follow is checked on the server: the wait repeats a GET of user-4's follow path
        // until the answer holds a record with an _id.
        TestServer.await(() -> TestServer.request("GET", "/api/v2/user/user-4/follow", null, null).contains("_id"));
    }

    @Test
    public void nicknameRouteOpensThatUsersPage() {
        // Users stored at /api/v2/user/{id}, nothing stored for either name at show_by_nickname.
        String[][] users = {{"阿良良木", "user-2"}, {"小林", "tl-u1"}};
        // Each pair holds a nickname and the id expected behind it; the lookup screen resolves the
        // name, finishes, and starts UserActivity with that User.
        for (String[] user : users) {
            final Activity lookup = openRoute("username/" + user[0]);
            TestServer.await(() -> {
                // Each check idles the main looper and moves its clock by 100 ms, so posted and
                // delayed work can run and the lookup can finish.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return lookup.isFinishing();
            });
            Intent next = shadowOf(lookup).getNextStartedActivity();
            assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(user[1], ((in.renvalio.Yuki.data.User) next.getSerializableExtra("user")).get_id());
        }
    }

    @Test
    public void unknownNicknameClosesWithToast() {
        final Activity lookup = openRoute("username/没有这个人");
        // An unknown nickname closes the lookup with a toast and starts nothing, so
        // getNextStartedActivity returns null.
        TestServer.await(lookup::isFinishing);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lookup).getNextStartedActivity());
    }

    @Test
    public void unknownUserPageClosesWithToast() {
        final Activity page = openRoute("user/user-none");
        // An id the server doesn't hold closes the page with the same toast.
        TestServer.await(page::isFinishing);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarThatFailsToLoadShowsThePlaceholder() {
        in.renvalio.Yuki.data.User user = UserTestSupport.logIn("user-1");
        // The stored avatar is pointed at a file the server doesn't hold, so the image load fails.
        user.getAvatar().setUrl(System.getProperty("yuki.server") + "/files/user-no-such-avatar.jpg");
        // saveUserData stores the changed user where RootActivity reads the logged-in user.
        in.renvalio.Yuki.data.User.saveUserData(user);
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        final ImageView avatar = (ImageView) root.findViewById(R.id.avatarView);

        // The wait ends once any drawable is set. The two settles that follow let the failed load
        // finish, after which the drawable must come from avatar_placeholder.
        TestServer.await(() -> avatar.getDrawable() != null);
        TestServer.settle();
        TestServer.settle();
        assertEquals(R.drawable.avatar_placeholder, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }
}
