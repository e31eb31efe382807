package in.renvalio.Yuki.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.SettingActivity;
import in.renvalio.Yuki.app.ui.UIWidgetActivity;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.JSONUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The dialog styles screen, reached by a procurator's long press on the version in settings.
 */
@RunWith(YukiTestRunner.class)
public class UIWidgetTest {

    private static void logIn(String id) {
        User.saveUserData(JSONUtil.toObject(PushTestSupport.result("/api/v2/user/" + id).toString(), User.class));
    }

    @After
    public void logOut() {
        User.saveUserData(null);
    }

    @Test
    public void procuratorOpensDialogStylesFromSettings() {
        logIn("push-admin");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(settings.findViewById(R.id.versionText).performLongClick());
        TestViews.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "UI组件");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UIWidgetActivity.class.getName(), next.getComponent().getClassName());
        UIWidgetActivity widgets = Robolectric.buildActivity(UIWidgetActivity.class, next).setup().get();

        widgets.findViewById(R.id.showConfirmDilogBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(TestViews.texts(confirm.getWindow().getDecorView()).contains("这是标题"));
        assertTrue(TestViews.texts(confirm.getWindow().getDecorView()).contains("这是内容"));

        ShadowLooper.idleMainLooper();
        widgets.findViewById(R.id.showMenuDilogBtn).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertTrue(menu.findViewById(R.id.replyCopyButton).isShown());
        assertTrue(menu.findViewById(R.id.replyDeleteButton).isShown());

        ShadowLooper.idleMainLooper();
        widgets.findViewById(R.id.showProgressDilogBtn).performClick();
        assertTrue(TestViews.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("这是标题"));
    }

    @Test
    public void otherUsersGetNoDialogStylesEntry() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(settings.findViewById(R.id.versionText).performLongClick());
    }
}
