/*
 * Tests group management from the group page's menu. The creator edits the intro and icon,
 * appoints and removes vice owners and resigns. Anyone may apply to own a group that has no owner.
 * menuButton opens the menu and returns the intent its button started. openManagement uses it to
 * open ModifyGroupActivity for grp-1 and waits for the loaded intro and vice owner. Server effects
 * are checked through GroupTests.get on an endpoint path, whose text holds the request the test
 * server recorded there. The last test points the app at a dead port and restores the server
 * address afterwards.
 */
package in.renvalio.Yuki.group;

import static in.renvalio.Yuki.group.GroupTests.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.ApplyGroupOwnerActivity;
import in.renvalio.Yuki.app.GroupActivity;
import in.renvalio.Yuki.app.GroupIntroEditActivity;
import in.renvalio.Yuki.app.ModifyGroupActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * Running a group from its page's menu: the creator edits the intro, appoints and removes vice
 * owners and resigns; anyone may apply to own a group that has no owner.
 */
@RunWith(YukiTestRunner.class)
public class GroupManageTest {

    /** Opens the group page's menu and clicks its button with id button; answers what it starts. */
    private static Intent menuButton(String groupId, int button) {
        // The page is opened through its app link, with the helper shared with GroupPageTest.
        final GroupActivity group = GroupPageTest.openGroup(groupId);
        final View more = group.findViewById(R.id.naviRightBtn);
        // The menu button is hidden until the page has loaded, so it is awaited before the click.
        TestServer.await(() -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        // The menu is the latest dialog shown, and the wanted button is looked up inside it by its
        // id.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(group).getNextStartedActivity();
    }

    /**
     * Opens management for grp-1 as its creator would and returns the screen once the intro
     * 一起聊星之海的约定 and the vice owner 副组长小白 are shown; both are needed by the tests that use it.
     */
    private static ModifyGroupActivity openManagement() {
        Intent manage = menuButton("grp-1", R.id.manage_btn);
        assertEquals(ModifyGroupActivity.class.getName(), manage.getComponent().getClassName());
        // Management receives the whole Group as a serializable extra, unlike the group page,
        // which receives only an id.
        assertEquals("grp-1", ((Group) manage.getSerializableExtra("group")).get_id());
        final ModifyGroupActivity modify = Robolectric.buildActivity(ModifyGroupActivity.class, manage).setup().get();
        final View decor = modify.getWindow().getDecorView();
        TestServer.await(() -> shows(decor, "一起聊星之海的约定") && shows(decor, "副组长小白"));
        return modify;
    }

    @Test
    public void creatorEditsIntroFromManagement() throws Exception {
        GroupTests.login();
        ModifyGroupActivity modify = openManagement();
        modify.findViewById(R.id.groupIntroConfig).performClick();
        Intent edit = shadowOf(modify).getNextStartedActivity();
        assertEquals(GroupIntroEditActivity.class.getName(), edit.getComponent().getClassName());

        final GroupIntroEditActivity intro = Robolectric.buildActivity(GroupIntroEditActivity.class, edit).setup().get();
        EditText text = (EditText) intro.findViewById(R.id.nameEdit);
        // The edit field starts filled with the current intro.
        assertEquals("一起聊星之海的约定", text.getText().toString());
        text.setText("每周五晚上一起看新番");
        intro.findViewById(R.id.naviRightText).performClick();
        // The editor finishes once the server has accepted the change, so its finishing is what
        // the test waits for.
        TestServer.await(intro::isFinishing);
        String update = GroupTests.get("/api/v2/group/grp-1/update");
        // The update request carries the full group settings: the new intro and the unchanged icon
        // URL.
        assertTrue(update.contains("\"intro\":\"每周五晚上一起看新番\""));
        assertTrue(update.contains("\"iconUrl\":\"http://img.example/grp-1.png\""));
    }

    @Test
    public void creatorChangesIconPickedAndCroppedThenUploaded() throws Exception {
        GroupTests.login();
        final ModifyGroupActivity modify = openManagement();
        modify.findViewById(R.id.groupImageConfig).performClick();
        // The icon option opens a chooser, and its gallery button asks for an image with
        // ACTION_GET_CONTENT.
        modify.findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult album = shadowOf(modify).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // TestImages.addPhoto stores a 150 by 150 picture in the 相机 album and returns its path,
        // which is handed back as the gallery's answer.
        String photo = TestImages.addPhoto("grp-icon.png", "相机", 150, 150);
        shadowOf(modify).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));

        // The crop screen writes the square it cut to the file it was given.
        ShadowActivity.IntentForResult crop = shadowOf(modify).getNextStartedActivityForResult();
        // The picked photo is passed on to the system crop action, which is expected to write its
        // result to EXTRA_OUTPUT.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop screen is stood in for by writing a 150 by 150 PNG to the file it was given,
        // then answering RESULT_OK with an empty intent.
        Files.write(new File(output.getPath()).toPath(), TestImages.png(150, 150));
        shadowOf(modify).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        TestServer.await(modify::isFinishing);
        String update = GroupTests.get("/api/v2/group/grp-1/update");
        // The icon URL is cut from the recorded JSON: the text after "iconUrl":" up to the next
        // quote.
        String icon = update.split("\"iconUrl\":\"")[1].split("\"")[0];
        // The uploaded file, fetched back from its URL, must be the same size as the cropped PNG.
        assertEquals(TestImages.png(150, 150).length, TestImages.download(icon).length);
        // Changing the icon sends the current intro unchanged.
        assertTrue(update.contains("\"intro\":\"一起聊星之海的约定\""));
    }

    @Test
    public void blankIntroIsRefused() throws Exception {
        GroupTests.login();
        ModifyGroupActivity modify = openManagement();
        modify.findViewById(R.id.groupIntroConfig).performClick();
        GroupIntroEditActivity intro = Robolectric.buildActivity(GroupIntroEditActivity.class,
                shadowOf(modify).getNextStartedActivity()).setup().get();
        ((EditText) intro.findViewById(R.id.nameEdit)).setText("   ");
        // A field of three spaces is refused with the nameNullInvalid message, so text that is
        // only spaces counts as empty.
        intro.findViewById(R.id.naviRightText).performClick();
        assertEquals(intro.getString(R.string.nameNullInvalid), ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());
    }

    @Test
    public void creatorAppointsViceOwnerFoundByNicknameAndRemovesOne() throws Exception {
        GroupTests.login();
        final ModifyGroupActivity modify = openManagement();
        final View decor = modify.getWindow().getDecorView();
        // The candidate field and its search button are toggled into view before they are used.
        modify.findViewById(R.id.toggleSearchBtn).performClick();
        ((EditText) modify.findViewById(R.id.candidateNameEdit)).setText("新来的小蓝");
        modify.findViewById(R.id.searchBtn).performClick();
        // The search answers with a dialog showing the found user; its 想帮忙管理小组 text marks the card
        // that holds the assign button.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "想帮忙管理小组"));
        ShadowDialog.getLatestDialog().findViewById(R.id.assignBtn).performClick();
        TestServer.await(() -> shows(decor, "新来的小蓝"));
        // The appointment is sent with the found user's id, grp-u4.
        assertTrue(GroupTests.get("/api/v2/group/grp-1/set_vice_owner").contains("\"userId\":\"grp-u4\""));

        // The first row of viceCon is the existing vice owner 副组长小白, grp-u2; the new appointee
        // comes after it, as the checks below show.
        View firstRow = ((android.view.ViewGroup) modify.findViewById(R.id.viceCon)).getChildAt(0);
        firstRow.findViewById(R.id.deleteViceBtn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Removal happens only after the confirm dialog's positive button is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> !shows(decor, "副组长小白"));
        assertTrue(shows(decor, "新来的小蓝"));
        assertTrue(GroupTests.get("/api/v2/group/grp-1/unset_vice_owner").contains("\"userId\":\"grp-u2\""));
    }

    @Test
    public void creatorResignsAfterConfirming() throws Exception {
        GroupTests.login();
        final ModifyGroupActivity modify = openManagement();
        // Resigning also asks for confirmation first.
        modify.findViewById(R.id.quitBtn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(modify::isFinishing);
        assertEquals("成功辞职", ShadowToast.getTextOfLatestToast());
        // The request may be recorded after the screen finishes, so it is awaited as well.
        TestServer.await(() -> GroupTests.get("/api/v2/group/grp-1/resign_owner").contains("\"_id\""));
    }

    @Test
    public void groupWithoutOwnerTakesApplications() throws Exception {
        GroupTests.login();
        // grp-2 has no owner, so its menu offers the apply button.
        Intent apply = menuButton("grp-2", R.id.apply_btn);
        assertEquals(ApplyGroupOwnerActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("grp-2", apply.getStringExtra("groupId"));

        ApplyGroupOwnerActivity form = Robolectric.buildActivity(ApplyGroupOwnerActivity.class, apply).setup().get();
        ((EditText) form.findViewById(R.id.nameEditText)).setText("追番五年的老观众");
        ((EditText) form.findViewById(R.id.introEditText)).setText("友善讨论，不剧透");
        form.findViewById(R.id.naviRightText).performClick();
        TestServer.await(form::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        TestServer.await(() -> GroupTests.get("/api/v2/group/grp-2/apply_for_owner").contains("友善讨论，不剧透"));
        // The text of nameEditText is sent as selfIntro, while the text of introEditText is only
        // required to appear somewhere in the body.
        assertTrue(GroupTests.get("/api/v2/group/grp-2/apply_for_owner").contains("\"selfIntro\":\"追番五年的老观众\""));
    }

    @Test
    public void applicationThatFailsToSendKeepsTheFormOpen() throws Exception {
        GroupTests.login();
        ApplyGroupOwnerActivity form = Robolectric.buildActivity(ApplyGroupOwnerActivity.class,
                menuButton("grp-2", R.id.apply_btn)).setup().get();
        EditText selfIntro = (EditText) form.findViewById(R.id.nameEditText);
        selfIntro.setText("追番五年的老观众");
        // Nothing answers at a port just freed, as when the network is down.
        String server = System.getProperty("yuki.server");
        // Binding to port 0 gets a free port from the system; closing the socket leaves that port
        // with nothing listening.
        ServerSocket free = new ServerSocket(0);
        free.close();
        System.setProperty("yuki.server", "http://127.0.0.1:" + free.getLocalPort());
        // RetrofitAdapter.switchMode(0) is called after each change of yuki.server, both here and
        // when the address is restored.
        RetrofitAdapter.switchMode(0);
        try {
            form.findViewById(R.id.naviRightText).performClick();
            TestServer.await(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("yuki.server", server);
            RetrofitAdapter.switchMode(0);
        }
        assertFalse(form.isFinishing());
        // A failed send leaves the form open with the typed text kept.
        assertEquals("追番五年的老观众", selfIntro.getText().toString());
    }
}
