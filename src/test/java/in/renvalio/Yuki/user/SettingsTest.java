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
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    @Test
    public void settingsShowAccountAndOpenServerEntrance() {
        UserTestSupport.logIn("user-1");
        final SettingActivity settings = openSettings();
        assertTrue(TestViews.texts(settings).contains("布丁用户"));
        assertTrue(settings.findViewById(R.id.logoutBtn).isShown());
        TestServer.await(() -> TestViews.texts(settings).contains("布丁周边"));

        TestViews.clickText(settings.getWindow().getDecorView(), "布丁周边");
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://shop.example/goods", web.getStringExtra("url"));
    }

    @Test
    public void logoutAfterConfirmForgetsTheUser() {
        UserTestSupport.logIn("user-1");
        final SettingActivity settings = openSettings();

        settings.findViewById(R.id.logoutBtn).performClick();
        TestViews.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        TestServer.await(() -> User.current() == null);
        assertFalse(settings.findViewById(R.id.logoutBtn).isShown());
        assertFalse(settings.findViewById(R.id.userInfo).isShown());
        assertTrue(TestViews.texts(settings).contains("已退出登录"));
    }

    @Test
    public void pushSettingsToggleServerCategory() {
        UserTestSupport.logIn("user-1");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.PushSection).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushSettingActivity.class.getName(), next.getComponent().getClassName());
        final Activity push = Robolectric.buildActivity(PushSettingActivity.class, next).setup().get();
        TestServer.await(() -> TestViews.texts(push).contains("评论回复提醒"));
        assertTrue(push.findViewById(R.id.loginRequiredSection).isShown());

        ViewGroup container = (ViewGroup) push.findViewById(R.id.container);
        View row = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (TestViews.texts(container.getChildAt(i)).contains("评论回复提醒")) {
                row = container.getChildAt(i);
            }
        }
        View toggle = row.findViewById(R.id.icon_switch);
        assertFalse(toggle.isSelected());
        toggle.performClick();
        assertTrue(toggle.isSelected());

        TestServer.await(() -> sentCategory() != null);
        JsonElement sent = sentCategory();
        assertTrue(sent.toString(), sent.toString().contains("\\\"value\\\":true"));
        UserTestSupport.request("DELETE", "/api/v2/user/push_category/"
                + sent.getAsJsonObject().get("_id").getAsString(), null, null);
    }

    /** The category list the push settings saved on the server, if any. */
    private static JsonElement sentCategory() {
        JsonArray stored = UserTestSupport.get("/api/v2/user/push_category").getAsJsonObject().getAsJsonArray("result");
        for (JsonElement e : stored) {
            if (e.getAsJsonObject().has("data") && e.toString().contains("user-pc2")) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void pushSettingsWithoutLoginKeepLocalSwitchesOnly() {
        Activity push = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        assertFalse(push.findViewById(R.id.loginRequiredSection).isShown());
        assertEquals(0, ((ViewGroup) push.findViewById(R.id.container)).getChildCount());

        View sound = push.findViewById(R.id.soundSection).findViewById(R.id.icon_switch);
        assertTrue(sound.isSelected());
        sound.performClick();
        assertFalse(sound.isSelected());
        assertTrue(SettingConfig.isNotficationMute(push));
        assertNull(User.current());
    }
}
