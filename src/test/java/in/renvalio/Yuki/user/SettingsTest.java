/*
 * Checks SettingActivity and PushSettingActivity as reached from RootActivity. setUp and tearDown
 * log out, so login state comes only from each test's logIn. openSettings clicks the root's
 * settings button and starts the intent it produced. Push category rows come from the server and
 * are found by their label text. Each toggle is confirmed by polling /api/v2/user/push_category
 * until the stored value for that category id changes. The push test turns its category off again
 * at the end so the server keeps the seed value.
 */
package in.renvalio.Yuki.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.PushSettingActivity;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.SettingActivity;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.download.SettingConfig;
import in.renvalio.Yuki.widget.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings, opened from the slide menu: the signed-in account with logout, the server's extra
 * entrances, and the push settings with their server-side categories.
 */
@RunWith(YukiTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        UserTestSupport.logOut();
    }

    @After
    public void tearDown() {
        UserTestSupport.logOut();
    }

    private static SettingActivity openSettings() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        root.findViewById(R.id.settingsButton).performClick();
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // The intent the root screen produced is started as given, so any extras it carries reach
        // the settings screen.
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    @Test
    public void settingsShowAccountAndOpenServerEntrance() {
        UserTestSupport.logIn("user-1");
        final SettingActivity settings = openSettings();
        assertTrue(TestViews.texts(settings).contains("布丁用户"));
        assertTrue(settings.findViewById(R.id.logoutBtn).isShown());
        // The server's extra entrance arrives asynchronously, after the local account rows are
        // already shown.
        TestServer.await(() -> TestViews.texts(settings).contains("布丁周边"));

        TestViews.clickText(settings.getWindow().getDecorView(), "布丁周边");
        // The web screen is started through the application context, so its intent is read from
        // the application's shadow rather than the activity's.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The url extra must be the address the server gave for this entrance.
        assertEquals("http://shop.example/goods", web.getStringExtra("url"));
    }

    @Test
    public void logoutAfterConfirmForgetsTheUser() {
        UserTestSupport.logIn("user-1");
        final SettingActivity settings = openSettings();

        settings.findViewById(R.id.logoutBtn).performClick();
        // Logout waits for confirmation; only clicking 确定 in the latest dialog forgets the user.
        TestViews.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        // Once no user is current, the account rows are hidden and the logged-out text is shown.
        TestServer.await(() -> User.current() == null);
        assertFalse(settings.findViewById(R.id.logoutBtn).isShown());
        assertFalse(settings.findViewById(R.id.userInfo).isShown());
        assertTrue(TestViews.texts(settings).contains("已退出登录"));
    }

    @Test
    public void changedPushCategoryIsOnWhenPushSettingsOpenAgain() {
        UserTestSupport.logIn("user-1");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.PushSection).performClick();
        // Push settings are also started through the application context.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushSettingActivity.class.getName(), next.getComponent().getClassName());
        Activity push = openPushSettings(next);
        // The login-required section is shown only for a logged-in user; the logged-out test
        // checks the opposite.
        assertTrue(push.findViewById(R.id.loginRequiredSection).isShown());
        View toggle = categorySwitch(push, "评论回复提醒");
        assertFalse(toggle.isSelected());
        toggle.performClick();
        assertTrue(toggle.isSelected());
        // The switch flips locally at once, while the server's stored value is awaited separately.
        TestServer.await(() -> categoryValue("user-pc2"));

        // A fresh push screen loads the categories again from the server, so a selected switch
        // proves the change was stored.
        View again = categorySwitch(openPushSettings(next), "评论回复提醒");
        assertTrue(again.isSelected());
        // off again, as the seed has it
        again.performClick();
        TestServer.await(() -> !categoryValue("user-pc2"));
    }

    private static Activity openPushSettings(Intent intent) {
        // Starts push settings and waits until the server-built rows include the category the
        // tests use.
        final Activity push = Robolectric.buildActivity(PushSettingActivity.class, intent).setup().get();
        TestServer.await(() -> TestViews.texts(push).contains("评论回复提醒"));
        return push;
    }

    /** The on/off switch of the push settings' row for the category. */
    private static View categorySwitch(Activity push, String category) {
        // Rows are the container's direct children, and the first whose texts contain the label is
        // used. A missing row fails with an AssertionError.
        ViewGroup container = (ViewGroup) push.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (TestViews.texts(container.getChildAt(i)).contains(category)) {
                return container.getChildAt(i).findViewById(R.id.icon_switch);
            }
        }
        throw new AssertionError("no row " + category);
    }

    /** The value the server holds for the push category. */
    private static boolean categoryValue(String id) {
        // Looks the category up by _id. An absent id throws instead of being read as false.
        JsonArray stored = UserTestSupport.get("/api/v2/user/push_category").getAsJsonObject().getAsJsonArray("result");
        for (JsonElement e : stored) {
            if (e.getAsJsonObject().get("_id").getAsString().equals(id)) {
                return e.getAsJsonObject().get("value").getAsBoolean();
            }
        }
        throw new AssertionError("no push category " + id);
    }

    @Test
    public void pushSettingsWithoutLoginKeepLocalSwitchesOnly() {
        // Without login no server categories load: the container has no rows and the login section
        // stays hidden.
        Activity push = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        assertFalse(push.findViewById(R.id.loginRequiredSection).isShown());
        assertEquals(0, ((ViewGroup) push.findViewById(R.id.container)).getChildCount());

        // The sound switch starts selected. Clicking it stores the mute flag in SettingConfig
        // locally, and no user is logged in afterwards.
        View sound = push.findViewById(R.id.soundSection).findViewById(R.id.icon_switch);
        assertTrue(sound.isSelected());
        sound.performClick();
        assertFalse(sound.isSelected());
        assertTrue(SettingConfig.isNotficationMute(push));
        assertNull(User.current());
    }
}
