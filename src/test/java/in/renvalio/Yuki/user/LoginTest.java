/*
 * Tests login from RootActivity's slide menu. loginFromSlideMenu clicks the nickname entry, starts
 * the LoginActivity intent it produced, presses a sign-in button and waits for the login screen to
 * finish. The system property yuki.signin.account steers the sign-in outcome; it is set per test
 * and cleared in tearDown. setUp and tearDown both log out, so each test starts and ends logged
 * out. After login each test pauses and resumes the root screen before checking the slide menu's
 * nickname.
 */
package in.renvalio.Yuki.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.data.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Login from the slide menu with the Weibo and QQ sign-in stand-ins, which complete with the
 * account in yuki.signin.account and are cancelled without it.
 */
@RunWith(YukiTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        UserTestSupport.logOut();
    }

    @After
    public void tearDown() {
        System.clearProperty("yuki.signin.account");
        UserTestSupport.logOut();
    }

    /** The slide menu's login entry, then the given sign-in button; answers the login screen. */
    private static LoginActivity loginFromSlideMenu(RootActivity root, int button) {
        TextView entry = (TextView) root.findViewById(R.id.nicknameView);
        // The entry reads 立即登录 only while nobody is logged in, which setUp guarantees.
        assertEquals("立即登录", entry.getText().toString());
        entry.performClick();
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        login.findViewById(button).performClick();
        // The login screen finishes whether the sign-in succeeds or is cancelled, so this wait
        // returns either way. The caller checks which outcome happened.
        TestServer.await(() -> login.isFinishing());
        return login;
    }

    @Test
    public void weiboLoginStoresUserAndShowsItInSlideMenu() {
        // The property value takes the form account:token.
        System.setProperty("yuki.signin.account", "user-wb-10001:token-1");
        ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class).setup();

        loginFromSlideMenu(root.get(), R.id.weiboBtn);

        User user = User.current();
        // The stored user id is user-1 for both the Weibo and the QQ account, while the nickname
        // differs.
        assertEquals("user-1", user.get_id());
        assertEquals("微博小布", user.getNickname());
        // Pausing and resuming makes the root screen show the new nickname, which is read only
        // after this.
        root.pause().resume();
        assertEquals("微博小布", ((TextView) root.get().findViewById(R.id.nicknameView)).getText().toString());
    }

    @Test
    public void qqLoginStoresUserNamedByTheAccount() {
        System.setProperty("yuki.signin.account", "user-qq-20002:token-2");
        ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class).setup();

        loginFromSlideMenu(root.get(), R.id.qzoneBtn);

        assertEquals("user-1", User.current().get_id());
        root.pause().resume();
        // After a QQ login the slide menu shows the account part of the property as the nickname.
        assertEquals("user-qq-20002", ((TextView) root.get().findViewById(R.id.nicknameView)).getText().toString());
    }

    @Test
    public void cancelledSignInLeavesAppLoggedOut() {
        // No account property is set here, so the sign-in is cancelled and the login screen still
        // finishes.
        ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class).setup();

        loginFromSlideMenu(root.get(), R.id.qzoneBtn);

        assertNull(User.current());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        root.pause().resume();
        assertEquals("立即登录", ((TextView) root.get().findViewById(R.id.nicknameView)).getText().toString());
    }
}
