package in.renvalio.Yuki.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.IntroActivity;
import in.renvalio.Yuki.app.QuitActivity;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.service.DownloadNewVersionZipAndInstallService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The main screen's own jobs: the welcome pages after an install, the intro, leaving with two
 * back presses, and a new version found, downloaded and handed to the installer.
 */
@RunWith(YukiTestRunner.class)
public class MainScreenTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @After
    public void restoreServer() {
        PushTestSupport.putJson("/api/v2/device/update_notification",
                "{\"zipVersion\": \"3.1.6\", \"zipUrl\": null, \"message\": null}");
    }

    @Test
    public void welcomePagesShowOnceUntilSwipedPast() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        View welcome = root.findViewById(R.id.welcomeFragment);
        assertTrue(welcome.isShown());
        ViewPager pages = (ViewPager) welcome.findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());

        pages.setCurrentItem(2);
        assertFalse(welcome.isShown());

        RootActivity again = Robolectric.buildActivity(RootActivity.class).setup().get();
        assertFalse(again.findViewById(R.id.welcomeFragment).isShown());
    }

    @Test
    public void introPagesAdvanceAndClose() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class,
                new Intent(app(), IntroActivity.class)).setup().get();
        ViewPager pages = (ViewPager) intro.findViewById(R.id.viewPager);
        assertEquals(0, pages.getCurrentItem());

        intro.findViewById(R.id.nextBtn).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertFalse(intro.isFinishing());

        ShadowLooper.idleMainLooper();
        intro.findViewById(R.id.closeBtn).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void twoBackPressesLeaveTheApp() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        ViewPager pager = (ViewPager) root.findViewById(R.id.viewPager);
        pager.setCurrentItem(0);
        root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, pager.getCurrentItem());

        root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(TestViews.texts(root).contains("再按一次退出"));
        assertNull(shadowOf(root).getNextStartedActivity());

        root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent quit = shadowOf(root).getNextStartedActivity();
        assertEquals(QuitActivity.class.getName(), quit.getComponent().getClassName());
        assertTrue(root.isFinishing());
        assertTrue(Robolectric.buildActivity(QuitActivity.class, quit).setup().get().isFinishing());
    }

    private static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** The server offers version 3.2.0 as a zip holding the given APK bytes. */
    private static void offerNewVersion(byte[] apk) throws IOException {
        String url = PushTestSupport.upload("push-newversion.zip", zip("yuki-3.2.0.apk", apk));
        PushTestSupport.putJson("/api/v2/device/update_notification",
                "{\"zipVersion\": \"3.2.0\", \"zipUrl\": \"" + url + "\", \"message\": \"3.2.0：新增弹幕设置\"}");
    }

    @Test
    public void newVersionIsDownloadedUnzippedAndInstalled() throws IOException {
        byte[] apk = "push-apk-3.2.0".getBytes("UTF-8");
        offerNewVersion(apk);
        final RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        TestServer.await(() -> root.findViewById(R.id.messageView) != null);
        assertEquals("3.2.0：新增弹幕设置", ((TextView) root.findViewById(R.id.messageView)).getText().toString());

        root.findViewById(R.id.updateButton).performClick();
        assertNull(root.findViewById(R.id.messageView));
        Intent download = shadowOf(root).getNextStartedService();
        assertEquals(DownloadNewVersionZipAndInstallService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadNewVersionZipAndInstallService.class, download).create().startCommand(0, 1);

        TestServer.await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void newVersionThatFailsToDownloadIsNotInstalled() throws IOException {
        PushTestSupport.putJson("/api/v2/device/update_notification", "{\"zipVersion\": \"3.2.0\", \"zipUrl\": \""
                + PushTestSupport.server() + "/files/push-missing.zip\", \"message\": \"3.2.0：新增弹幕设置\"}");
        final RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        TestServer.await(() -> root.findViewById(R.id.updateButton) != null);
        root.findViewById(R.id.updateButton).performClick();
        final DownloadNewVersionZipAndInstallService service = Robolectric.buildService(
                DownloadNewVersionZipAndInstallService.class, shadowOf(root).getNextStartedService()).create().startCommand(0, 1).get();

        TestServer.await(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载失败"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void newVersionPopupComesTwiceADayButTheMenuAlwaysOffersIt() throws IOException {
        offerNewVersion("push-apk".getBytes("UTF-8"));
        final String key = "newVersionPopupTimes_" + new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis());
        for (int start = 1; start <= 3; start++) {
            final ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
            final RootActivity root = controller.get();
            final int times = start;
            TestServer.await(() -> root.getPreferences(Context.MODE_PRIVATE).getInt(key, 0) == times);
            assertEquals(start <= 2, root.findViewById(R.id.messageView) != null);
            if (start == 3) {
                controller.pause().resume();
                View menuEntry = root.findViewById(R.id.newVersionButton);
                assertTrue(menuEntry.isShown());
                menuEntry.performClick();
                assertEquals("3.2.0：新增弹幕设置", ((TextView) root.findViewById(R.id.messageView)).getText().toString());
            }
        }
    }
}
