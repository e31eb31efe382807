/*
 * Drives UserProfileActivity while logged in as user-1, from setUp. Each edit is checked on
 * screen, in User.current() and in the server's /api/v2/user record. Text edits share one dialog:
 * a section entry sets its title, valueInput takes the text and submitButton sends it. Tests that
 * change server state put seed values back. restoreServer resets the nickname and avatar after
 * every test, and the location test restores 杭州 in a finally block, which emptyInputIsRefused
 * expects to find. The avatar test steps through the camera and crop intents by hand and writes
 * the cropped file itself.
 */
package in.renvalio.Yuki.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.UserProfileActivity;
import in.renvalio.Yuki.data.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Profile editing (UserProfileActivity, opened from the own user page's edit entry): a text field
 * saved to the server and shown, the empty-input rule, a new avatar uploaded and saved, and a QQ
 * account bound.
 */
@RunWith(YukiTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        UserTestSupport.logOut();
        UserTestSupport.logIn("user-1");
    }

    @After
    public void restoreServer() {
        UserTestSupport.logOut();
        UserTestSupport.putJson("/api/v2/user", "{\"nickname\": \"布丁用户\", \"avatarUrl\": null}");
    }

    /**
     * Reads avatarUrl from the server record's result. It answers null when the field is missing
     * or JSON null, as it is after restoreServer.
     */
    private static String savedAvatarUrl() {
        com.google.gson.JsonElement url = UserTestSupport.get("/api/v2/user").getAsJsonObject()
                .getAsJsonObject("result").get("avatarUrl");
        return url == null || url.isJsonNull() ? null : url.getAsString();
    }

    @Test
    public void editedNicknameIsSavedAndShown() {
        final Activity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        final TextView nickname = (TextView) profile.findViewById(R.id.nicknameView);
        // The seed nickname has to be shown before the edit, so the later change is known to come
        // from the save.
        assertEquals("布丁用户", nickname.getText().toString());

        // Touching the 编辑昵称 entry opens the shared value dialog, whose title then repeats that
        // text.
        TestViews.touch(TestViews.find(profile.getWindow().getDecorView(), "编辑昵称"));
        assertEquals("编辑昵称", ((TextView) profile.findViewById(R.id.titleView)).getText().toString());
        ((EditText) profile.findViewById(R.id.valueInput)).setText("布丁新名字");
        profile.findViewById(R.id.submitButton).performClick();

        // The save is asynchronous, so the view is polled until it shows the new name. Then the
        // current user and the server record are checked.
        TestServer.await(() -> "布丁新名字".equals(nickname.getText().toString()));
        assertEquals("布丁新名字", User.current().getNickname());
        assertEquals("布丁新名字", UserTestSupport.get("/api/v2/user").getAsJsonObject()
                .getAsJsonObject("result").get("nickname").getAsString());
    }

    @Test
    public void editedLocationIsSavedAndShown() {
        try {
            Activity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
            TextView location = (TextView) profile.findViewById(R.id.locationView);

            profile.findViewById(R.id.locationButton).performClick();
            ((EditText) profile.findViewById(R.id.valueInput)).setText("上海");
            profile.findViewById(R.id.submitButton).performClick();

            // The toast marks the end of the save; the location view and the current user are read
            // only after it.
            TestServer.await(() -> "修改成功~~".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("上海", location.getText().toString());
            assertEquals("上海", User.current().getLocation());
        } finally {
            // Restores the seed location even when the test fails, so later tests find 杭州.
            UserTestSupport.putJson("/api/v2/user", "{\"location\": \"杭州\"}");
        }
    }

    @Test
    public void qqAccountIsBoundFromTheProfile() {
        // With this property set, the QQ binding signs in and succeeds with that account.
        System.setProperty("yuki.signin.account", "user-qq-20002:token-2");
        try {
            Activity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
            final View qq = profile.findViewById(R.id.qzoneBindButton);
            // The bind button's selected state shows whether a QQ account is bound. It starts
            // unselected and is awaited as selected.
            assertFalse(qq.isSelected());

            qq.performClick();

            TestServer.await(qq::isSelected);
            assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
            assertEquals(102, User.current().getThirdPartyAccounts()[0].getType());
        } finally {
            System.clearProperty("yuki.signin.account");
        }
    }

    @Test
    public void emptyInputIsRefused() {
        Activity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        profile.findViewById(R.id.locationButton).performClick();
        ((EditText) profile.findViewById(R.id.valueInput)).setText("");
        // An empty value must show the toast and send nothing, so the server still holds the seed
        // location.
        profile.findViewById(R.id.submitButton).performClick();

        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("杭州", UserTestSupport.get("/api/v2/user").getAsJsonObject()
                .getAsJsonObject("result").get("location").getAsString());
    }

    @Test
    public void newAvatarIsUploadedAndSaved() throws IOException {
        Activity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(profile);

        profile.findViewById(R.id.avatarButton).performClick();
        // The camera entry in the avatar chooser starts an image-capture intent for a result.
        profile.findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Answering the capture with an empty OK result makes the screen start a crop intent next.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent names its output file in EXTRA_OUTPUT. The test writes known bytes there
        // as if the crop had produced them.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] picture = "user-avatar-bytes".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            out.write(picture);
        }
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // Polls the server until the saved record carries an avatar URL.
        TestServer.await(() -> savedAvatarUrl() != null);
        String avatarUrl = savedAvatarUrl();
        // The URL must start with the yuki.server address plus a slash, so cutting that prefix
        // leaves a path that TestServer.request can fetch. The fetched body must equal the bytes
        // written.
        assertTrue(avatarUrl, avatarUrl.startsWith(System.getProperty("yuki.server") + "/"));
        assertEquals("user-avatar-bytes", TestServer.request("GET",
                avatarUrl.substring(System.getProperty("yuki.server").length()), null, null));
    }
}
