/*
 * Robolectric tests cover the game screens: the game list, a game's page with its gifts,
 * downloading and installing, gift claiming, and links that forward from a game subject to its
 * game. Before each test, two pieces of state that live for the whole run are reset: the
 * GameDownloadManager singleton and the static installedPackages cache in GameListFragment. After
 * each test, the user is logged out. A download click only records a DownloadGameService intent,
 * so runStartedService builds and starts that service by hand. installStarSea makes the game count
 * as installed by adding its package to the shadow package manager, and the cache is cleared again
 * whenever a test needs the app to notice the change.
 */
package in.renvalio.Yuki.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.GamePromotionActivity;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.app.PromptedAppActivity;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.app.game.GameListActivity;
import in.renvalio.Yuki.app.game.GameSubjectActivity;
import in.renvalio.Yuki.app.game.GameListFragment;
import in.renvalio.Yuki.app.timeline.SubjectActivity;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.GameDownloadManager;
import in.renvalio.Yuki.service.DownloadGameService;
import in.renvalio.Yuki.view.ProgressButton;
import in.renvalio.Yuki.view.game.GameGiftView;
import in.renvalio.Yuki.view.game.GameItemView;
import in.renvalio.Yuki.widget.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Games: the game list (home page 2 and the explore tab's entry), a game's page with its gifts,
 * downloading and installing a game, and a game subject.
 */
@RunWith(YukiTestRunner.class)
public class GameTest {

    @Before
    public void noDownloadInHand() {
        // Both live for the whole run; each test starts with no download and unread packages.
        GameDownloadManager.getInstance().remove();
        GameListFragment.installedPackages = null;
    }

    @After
    public void logOut() {
        // Saving null user data undoes ShopTest.logIn, so one test's login does not carry into the
        // next.
        User.saveUserData(null);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Activity openHomeGamePage() {
        final Activity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        ViewPager pager = (ViewPager) root.findViewById(R.id.viewPager);
        // Page index 2 of the home pager is the game page; the wait is for exactly two rows, the
        // number of games the server lists there.
        pager.setCurrentItem(2);
        TestServer.await(() -> TestViews.all(root.getWindow().getDecorView(), GameItemView.class).size() == 2);
        return root;
    }

    private static List<GameItemView> gameRows(Activity activity) {
        return TestViews.all(activity.getWindow().getDecorView(), GameItemView.class);
    }

    private static String buttonText(View row) {
        // ProgressButton.getText gives a String, so it is compared directly with the expected
        // labels.
        return ((ProgressButton) row.findViewById(R.id.downloadButton)).getText();
    }

    @Test
    public void homeGamePageListsGamesThatOpenTheirPage() {
        Activity root = openHomeGamePage();
        List<String> texts = TestViews.texts(root);
        assertTrue(texts.contains("游戏"));
        assertTrue(texts.contains("星海物语"));
        assertTrue(texts.contains("经营你的小镇"));
        assertEquals("下载", buttonText(gameRows(root).get(0)));

        // The click goes through the list item that holds the first game row, and it should open
        // shop-game-1's page.
        TestViews.clickItemHolding(TestViews.first(root.getWindow().getDecorView(), GameItemView.class));
        Intent game = shadowOf(app()).getNextStartedActivity();
        assertEquals(GamePromotionActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("shop-game-1", game.getStringExtra("gameId"));
    }

    @Test
    public void exploreTabGameEntryOpensTheGameList() {
        Activity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        root.findViewById(R.id.tabbar_btn_cyber_space).performClick();
        // Runs queued work after the tab switch, before gameButton is looked up and clicked.
        ShopTest.idle();
        root.findViewById(R.id.gameButton).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(GameListActivity.class.getName(), intent.getComponent().getClassName());

        final Activity list = Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
        TestServer.await(() -> TestViews.texts(list).contains("樱花小镇"));
        assertTrue(TestViews.texts(list).contains("在星之海上航行的冒险"));
    }

    @Test
    public void oneGameDownloadsAtATime() {
        Activity root = openHomeGamePage();
        // The first click starts the download service and turns row 0's button to 下载中.
        gameRows(root).get(0).findViewById(R.id.downloadButton).performClick();
        ShopTest.idle();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadGameService.class.getName(), service.getComponent().getClassName());
        assertEquals("下载中", buttonText(gameRows(root).get(0)));

        // While one download is in progress, a second game's click only shows a toast.
        gameRows(root).get(1).findViewById(R.id.downloadButton).performClick();
        ShopTest.idle();
        assertEquals("要等之前的游戏下载完成哦 ~", ShadowToast.getTextOfLatestToast());
        // Null here means no second service was started; the first service intent was already
        // taken at the earlier check, so it does not show up again.
        assertNull(shadowOf(app()).getNextStartedService());
        assertEquals("下载", buttonText(gameRows(root).get(1)));
    }

    private static Activity openGame(String gameId) {
        Intent intent = new Intent(app(), GamePromotionActivity.class).putExtra("gameId", gameId);
        final Activity game = Robolectric.buildActivity(GamePromotionActivity.class, intent).setup().get();
        // shop-game-1 has gifts, so its page is awaited by its first gift view; any other game is
        // awaited by its install button getting a label.
        TestServer.await(() -> TestViews.first(game.getWindow().getDecorView(), GameGiftView.class) != null
                || (!gameId.equals("shop-game-1") && ((ProgressButton) game.findViewById(R.id.gameInstallButton)).getText() != null));
        return game;
    }

    private static String installText(Activity game) {
        return ((ProgressButton) game.findViewById(R.id.gameInstallButton)).getText();
    }

    @Test
    public void gamePageShowsTheGameAndItsGifts() {
        Activity game = openGame("shop-game-1");
        View decor = game.getWindow().getDecorView();
        List<String> texts = TestViews.texts(decor);
        assertTrue(texts.contains("星海物语"));
        assertTrue(texts.contains("12.5M"));
        assertTrue(texts.contains("1024 人在玩"));
        // When the game is not installed, the install button shows 安装 together with the game's
        // size.
        assertEquals("安装(12.5M)", installText(game));

        // Folded: the first gift only.
        assertTrue(texts.contains("新手礼包"));
        assertTrue(texts.contains("金币 x1000"));
        // The folded list shows only the first gift, and that gift can be claimed (领取); expanding
        // adds the second gift, which reads 已领完, and turns the toggle into 点击收起.
        assertEquals("领取", buttonText(TestViews.first(decor, GameGiftView.class)));
        TestViews.find(decor, "点击展开").performClick();
        ShopTest.idle();
        List<GameGiftView> gifts = TestViews.all(decor, GameGiftView.class);
        assertEquals(2, gifts.size());
        assertTrue(TestViews.texts(decor).contains("限定礼包"));
        assertEquals("已领完", buttonText(gifts.get(1)));
        assertTrue(TestViews.texts(decor).contains("点击收起"));
    }

    @Test
    public void gamePageListsARepostBesidePosts() throws Exception {
        // Adds an activity of type 10011 to the game's subject before the page loads, so the
        // page's list holds it beside the other posts.
        Server.post("/api/v2/subject/shop-subject-1/activity", "type", "10011");
        Activity game = openGame("shop-game-1");
        ListView list = (ListView) game.findViewById(R.id.gameActivityList);
        // The count of data rows is the total minus the header and footer views; the wait is for
        // that count to reach 1.
        TestServer.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // Measuring and laying out at 480 by 4000 px gives room for every row, so an equal child
        // count shows that each item, the repost included, got a view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        assertEquals(list.getCount(), list.getChildCount());
    }

    private static void installStarSea() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.starsea";
        // The package name and version stand for the installed game; with this package present the
        // page's button reads 打开 instead of offering an install.
        info.versionName = "1.2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void claimingAGiftShowsItsCodeToCopy() {
        installStarSea();
        // A claim needs both the game installed and a login, so both are set before the page
        // opens.
        ShopTest.logIn();
        Activity game = openGame("shop-game-1");
        assertEquals("打开", installText(game));

        GameGiftView gift = TestViews.first(game.getWindow().getDecorView(), GameGiftView.class);
        gift.findViewById(R.id.downloadButton).performClick();
        // The dialog appears only after the claim request returns, so the test waits for it to be
        // showing.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("STAR-2024-XYZ", ((TextView) dialog.findViewById(R.id.codeTextView)).getText().toString());
        assertEquals("在游戏设置里兑换", ((TextView) dialog.findViewById(R.id.tipsTextView)).getText().toString());
        assertEquals("已领取", buttonText(gift));

        // Copying puts the gift code on the system clipboard and closes the dialog.
        dialog.findViewById(R.id.copyCodeButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("STAR-2024-XYZ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void giftNeedsTheGameInstalledAndALogin() {
        Activity game = openGame("shop-game-1");
        GameGiftView gift = TestViews.first(game.getWindow().getDecorView(), GameGiftView.class);
        gift.findViewById(R.id.downloadButton).performClick();
        ShopTest.idle();
        // With neither an install nor a login, the install check answers first with a toast naming
        // the game.
        assertEquals("请先下载【星海物语】", ShadowToast.getTextOfLatestToast());

        installStarSea();
        // Cleared so the next click reads the package list again and sees the game that was just
        // installed.
        GameListFragment.installedPackages = null;
        gift.findViewById(R.id.downloadButton).performClick();
        ShopTest.idle();
        // Once the game is installed, the missing login sends the user to LoginActivity, and the
        // gift stays unclaimed (领取).
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("领取", buttonText(gift));
    }

    /** Runs the download service the app started, as the system would. */
    private static void runStartedService() {
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadGameService.class.getName(), service.getComponent().getClassName());
        // The service goes through create and then onStartCommand with flags 0 and start id 1, the
        // order the system would use.
        Robolectric.buildService(DownloadGameService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void downloadingAGameHandsTheApkToTheInstaller() throws Exception {
        // The bytes are compared only byte for byte against the installer's file; the upload's
        // link becomes the game's Android download link.
        byte[] apk = "PK-shop-starsea-apk".getBytes(StandardCharsets.UTF_8);
        String link = Server.upload("shop-starsea.apk", apk);
        Server.post("/api/v2/game_promotion/shop-game-1", "androidDownloadlink", link);

        Activity game = openGame("shop-game-1");
        game.findViewById(R.id.gameInstallButton).performClick();
        ShopTest.idle();
        runStartedService();

        // The button turns to 打开 once the downloaded package counts as ready, and a 下载完成 toast is
        // shown.
        TestServer.await(() -> "打开".equals(installText(game)));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        Intent install = shadowOf(app()).getNextStartedActivity();
        // The installer is asked through ACTION_VIEW with the APK MIME type, on a file that holds
        // exactly the uploaded bytes.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // The download is counted when it starts and logged when it is done.
        TestServer.await(() -> Server.get("/api/v2/game_promotion/shop-game-1/downloaded") != null);
        // The "download" record is a non-empty array once the download has started.
        assertTrue(Server.get("/api/v2/game_promotion/shop-game-1/download").getAsJsonArray().size() > 0);
    }

    @Test
    public void failedDownloadIsReportedAndNothingIsInstalled() throws Exception {
        // The link points at a file that was never uploaded, so the download fails.
        Server.post("/api/v2/game_promotion/shop-game-2", "androidDownloadlink", Server.url("/files/shop-missing.apk"));
        Activity game = openGame("shop-game-2");
        // The wait is for the server-supplied size label before clicking, so the click acts on a
        // fully loaded page.
        TestServer.await(() -> "安装(30M)".equals(installText(game)));
        game.findViewById(R.id.gameInstallButton).performClick();
        ShopTest.idle();
        runStartedService();

        TestServer.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, no installer is started, the button goes back to its install label,
        // and the manager holds no status for the game.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("安装(30M)", installText(game));
        assertNull(GameDownloadManager.getInstance().getStatus("shop-game-2"));
    }

    @Test
    public void gameSubjectLinkOpensItsGame() {
        YukiApplication.getInstance().openUrl("pudding://game_subject/shop-subject-1");
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(GameSubjectActivity.class.getName(), intent.getComponent().getClassName());

        Activity forward = Robolectric.buildActivity(GameSubjectActivity.class, intent).setup().get();
        // GameSubjectActivity finishes at once and forwards to SubjectActivity with the same
        // subject id.
        assertTrue(forward.isFinishing());
        Intent subject = shadowOf(app()).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("shop-subject-1", subject.getStringExtra("subjectId"));

        final Activity subjectPage = Robolectric.buildActivity(SubjectActivity.class, subject).setup().get();
        // SubjectActivity forwards only after it has loaded, so the test waits for it to finish
        // and then reads the GamePromotionActivity intent it started.
        TestServer.await(subjectPage::isFinishing);
        Intent game = shadowOf(app()).getNextStartedActivity();
        assertEquals(GamePromotionActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("shop-game-1", game.getStringExtra("gameId"));
    }

    @Test
    public void promotedAppsLinkListsTheAppsAndOneOpensItsPage() {
        YukiApplication.getInstance().openUrl("pudding://promoted_app");
        Intent link = shadowOf(app()).getNextStartedActivity();
        assertEquals(PromptedAppActivity.class.getName(), link.getComponent().getClassName());
        final Activity apps = Robolectric.buildActivity(PromptedAppActivity.class, link).setup().get();
        TestServer.await(() -> TestViews.texts(apps).contains("弹幕相机"));
        assertTrue(TestViews.texts(apps).contains("番剧日历"));

        // List position 1 opens 弹幕相机's page in WebActivity, with the app's URL and name passed as
        // extras.
        TestViews.clickItem((ListView) apps.findViewById(R.id.listView), 1);
        Intent page = shadowOf(apps).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://apps.example/camera", page.getStringExtra("url"));
        assertEquals("弹幕相机", page.getStringExtra("title"));
    }
}
