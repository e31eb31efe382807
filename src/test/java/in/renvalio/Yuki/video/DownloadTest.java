/*
 * Exercises offline caching under Robolectric. A test serves video bytes with
 * Downloads.serveVideo, builds a Downloads helper that starts the download service, and triggers
 * downloads from the episode page or the anime download screen. It then calls deliver so queued
 * service intents reach the single service instance, and uses awaitStatus to poll the manager's
 * tasks. Later steps open the offline cache list, the per-anime and video managers and the player,
 * checking sizes, playback from the local file, and removal of both task and file. The downloads
 * field links tests that build a helper to tearDown, which destroys that helper's service.
 */
package in.renvalio.Yuki.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.TestServer;
import in.renvalio.Yuki.TestViews;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.YukiTestRunner;
import in.renvalio.Yuki.app.MineDownloadActivity;
import in.renvalio.Yuki.app.VideoVitamioPlayerActivity;
import in.renvalio.Yuki.app.anime.AnimeDownloadActivity;
import in.renvalio.Yuki.app.anime.AnimeDownloadViewPagerAdapter;
import in.renvalio.Yuki.app.anime.AnimeDownloadManagerActivity;
import in.renvalio.Yuki.app.anime.DeleteDownloadConfirmActivity;
import in.renvalio.Yuki.app.ep.UniversalEpActivity;
import in.renvalio.Yuki.app.video.VideoDownloadManagerActivity;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Downloading episodes and managing the downloads. */
@RunWith(YukiTestRunner.class)
public class DownloadTest {
    /**
     * Set only by tests that build a Downloads helper; stays null otherwise, which tearDown checks
     * before stopping it.
     */
    private Downloads downloads;

    @Before
    public void setUp() {
        VideoTests.network(true);
        VideoTests.allowClicks();
        VideoTests.forgetPlayerSettings();
    }

    @After
    public void tearDown() {
        // Destroys the service instance a test created so it does not outlive the test; tests that
        // never built a helper skip this.
        if (downloads != null) {
            downloads.stop();
        }
    }

    @Test
    public void episodeDownloadsToAFileAndPlaysFromIt() throws Exception {
        // serveVideo fills 4096 bytes with i * 31 truncated to a byte and returns them, so the
        // downloaded file can be compared byte for byte below.
        byte[] video = Downloads.serveVideo("video-v1", "video-ep3.mp4", 4096);
        // With free space the helper registers 500000 free blocks on / and sets the manager's
        // memory flag true before the download is chosen.
        downloads = new Downloads(true);
        UniversalEpActivity page = VideoTests.openAnimeEpisode();
        chooseDownload(page);
        assertEquals("已开始缓存", ShadowToast.getTextOfLatestToast());
        // Choosing download only queues service intents; deliver hands them to the service, then
        // awaitStatus polls every 50 ms for up to 40 s until the task reaches status 5.
        downloads.deliver();
        VideoTaskInfo task = Downloads.awaitStatus("video-v1", 5);
        // The task keeps its path as a URI string, so it goes through URI.create before becoming a
        // File.
        File file = new File(URI.create(task.getFilePathList().get(0)));
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));

        // The slide menu's offline cache lists the anime; its row opens the anime's downloads.
        MineDownloadActivity mine = VideoTests.start(MineDownloadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineDownloadActivity.class));
        ListView list = (ListView) mine.findViewById(R.id.listView);
        // The row is found by its anime title text, and getPositionForView turns it into the
        // position performItemClick needs.
        View row = TestViews.find(list, "晨曦列车");
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(AnimeDownloadManagerActivity.class.getName(), open.getComponent().getClassName());
        AnimeDownloadManagerActivity manager = VideoTests.start(AnimeDownloadManagerActivity.class, open);
        VideoTests.play(1500);

        ListView eps = (ListView) manager.findViewById(R.id.listView);
        View epRow = eps.getChildAt(0);
        // 4096 bytes show as 4.10 kB for both done and total: 4096 / 1000 = 4.096, rounded to two
        // decimals.
        assertTrue(TestViews.texts(manager).contains("已缓存: 4.10 kB / 4.10 kB"));

        // Its row plays the downloaded file; watched to the end, the player offers to delete it.
        epRow.performClick();
        Intent play = shadowOf(manager).getNextStartedActivity();
        assertEquals(VideoVitamioPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The playLocalFile extra must be true, so the player is started on the downloaded file.
        assertTrue(play.getBooleanExtra("playLocalFile", false));
        VideoVitamioPlayerActivity player = VideoTests.start(VideoVitamioPlayerActivity.class, play);
        VideoTests.play(3000);
        VideoTests.touch(player);
        SeekBar bar = (SeekBar) player.findViewById(R.id.player_overlay_seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // The drag runs through the listener's start and stop callbacks around setProgress,
        // landing 3000 short of the maximum; play(8000) then runs past the end.
        bar.setProgress(bar.getMax() - 3000);
        drag.onStopTrackingTouch(bar);
        VideoTests.play(8000);
        // Reaching the end starts the delete confirmation screen, whose 确定 button deletes the
        // download and shows the success toast.
        Intent ask = shadowOf(player).getNextStartedActivity();
        assertEquals(DeleteDownloadConfirmActivity.class.getName(), ask.getComponent().getClassName());
        DeleteDownloadConfirmActivity confirm = VideoTests.start(DeleteDownloadConfirmActivity.class, ask);
        VideoTests.clickDialogButton("确定");
        assertEquals("删除成功 ~", ShadowToast.getTextOfLatestToast());
        // The delete is itself a service request, so only after deliver are the task and the file
        // gone.
        downloads.deliver();
        assertEquals(null, Downloads.task("video-v1"));
        assertFalse(file.exists());
    }

    @Test
    public void finishedDownloadOfAnEpisodeWithoutNetworkSourcesIsOfferedOnItsPage() {
        // The finished task with status 5 is written straight into DataMgr instead of being
        // downloaded; the episode page must still list 本地 once its title 第四站 has loaded.
        VideoTaskInfo done = new VideoTaskInfo();
        done.setVideoId("video-v9");
        done.setEpId("video-ep-4");
        done.setAnimeId("video-anime-1");
        done.setEpNumber(4);
        done.setStatus(5);
        DataMgr.getInstance().updateDownloadInfo(done.genDatabaseKey(), done);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), UniversalEpActivity.class);
        open.putExtra("epId", "video-ep-4");
        UniversalEpActivity page = VideoTests.start(UniversalEpActivity.class, open);
        TestServer.await(() -> TestViews.texts(page).contains("第四站"));
        assertTrue(TestViews.texts(page).contains("本地"));
    }

    @Test
    public void animeDownloadScreenDownloadsChosenEpisodes() throws Exception {
        // Two episodes of 2048 and 3072 bytes are served under separate keys, so each gets its own
        // task and file.
        Downloads.serveVideo("video-a2e1", "video-a2e1.mp4", 2048);
        Downloads.serveVideo("video-a2e2", "video-a2e2.mp4", 3072);
        downloads = new Downloads(true);
        AnimeDownloadActivity screen = VideoTests.start(AnimeDownloadActivity.class, animeDownloadIntent("video-anime-2"));
        // The episode pager counts as ready once a view with the text 2 appears in it.
        TestServer.await(() -> TestViews.find(screen.findViewById(R.id.epContainer), "2") != null);

        // Download with nothing selected gives the 还没选择分集 toast; choose-all then puts the count,
        // 2, in the button label.
        screen.findViewById(R.id.downloadBtn).performClick();
        assertEquals("还没选择分集 ~", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.chooseAllBtn).performClick();
        assertEquals("缓存 (2)", ((TextView) screen.findViewById(R.id.downloadBtn)).getText().toString());
        screen.findViewById(R.id.downloadBtn).performClick();
        assertEquals("已开始缓存", ShadowToast.getTextOfLatestToast());
        // Starting the downloads also closes the screen.
        assertTrue(screen.isFinishing());
        downloads.deliver();
        Downloads.awaitStatus("video-a2e1", 5);
        Downloads.awaitStatus("video-a2e2", 5);

        // The anime's downloads: both episodes, deleted together in edit mode.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AnimeDownloadManagerActivity.class);
        open.putExtra("animeId", "video-anime-2");
        open.putExtra("naviTitle", "星河旅人");
        AnimeDownloadManagerActivity manager = VideoTests.start(AnimeDownloadManagerActivity.class, open);
        VideoTests.play(1000);
        assertTrue(TestViews.texts(manager).containsAll(Arrays.asList("第 1 话", "第 2 话")));
        // The path is read while the task still exists, so the file's absence can be checked after
        // the delete.
        File file = new File(URI.create(Downloads.task("video-a2e2").getFilePathList().get(0)));
        assertTrue(file.exists());

        // The navigation bar's right text switches to edit mode, where choose-all labels the
        // delete button with the count 2.
        manager.findViewById(R.id.navi).findViewById(R.id.naviRightText).performClick();
        manager.findViewById(R.id.chooseAllBtn).performClick();
        assertEquals("删除 (2)", ((TextView) manager.findViewById(R.id.deleteAllBtn)).getText().toString());
        manager.findViewById(R.id.deleteAllBtn).performClick();
        // Both deletions are service requests and take effect only once delivered.
        downloads.deliver();
        assertEquals(null, Downloads.task("video-a2e1"));
        assertEquals(null, Downloads.task("video-a2e2"));
        assertFalse(file.exists());
    }

    @Test
    public void pagesUpdatedForAnotherQualityShowItAndSelectFromIt() throws Exception {
        // %d fills the id and %1$d reuses that first argument as epNumber; %s takes the second
        // argument as the quality list. String.format(video, 2, hd) gives id video-a9e2, epNumber
        // 2 and only the type 3 quality.
        String video = "{\"id\":\"video-a9e%d\",\"epNumber\":%1$d,\"sourceWording\":\"优酷\",\"downloadableQualities\":[%s]}";
        String hd = "{\"type\":3,\"description\":\"高清\"}";
        // Episode 2 offers only 高清, while episode 1 offers 高清 and 标清 (type 2); each is posted as a
        // separate request.
        for (String v : new String[] {String.format(video, 2, hd), String.format(video, 1, hd + ",{\"type\":2,\"description\":\"标清\"}")}) {
            VideoTests.send("POST", "/api/v2/anime/video-anime-9/video/downloadable", "application/json", v.getBytes(StandardCharsets.UTF_8));
        }
        AnimeDownloadActivity screen = VideoTests.start(AnimeDownloadActivity.class, animeDownloadIntent("video-anime-9"));
        View pages = screen.findViewById(R.id.epContainer);
        TestServer.await(() -> TestViews.find(pages, "2") != null);

        AnimeDownloadViewPagerAdapter adapter = (AnimeDownloadViewPagerAdapter) ((ViewPager) pages).getAdapter();
        // After the adapter switches to 标清 and rebuilds its pages, episode 2 lacks that quality,
        // so its button is disabled and choose-all counts only episode 1.
        adapter.setQuality("标清");
        adapter.update();
        adapter.notifyDataSetChanged();
        assertFalse(TestViews.find(pages, "2").isEnabled());
        screen.findViewById(R.id.chooseAllBtn).performClick();
        assertEquals("缓存 (1)", ((TextView) screen.findViewById(R.id.downloadBtn)).getText().toString());
    }

    @Test
    public void thirtyEpisodesFillOnePage() throws Exception {
        // A single episode numbered 30 is posted; the assertion below expects the pager to hold
        // one page.
        VideoTests.send("POST", "/api/v2/anime/video-anime-8/video/downloadable", "application/json",
                "{\"id\":\"video-a8e30\",\"epNumber\":30,\"sourceWording\":\"优酷\",\"downloadableQualities\":[{\"type\":3,\"description\":\"高清\"}]}"
                        .getBytes(StandardCharsets.UTF_8));
        AnimeDownloadActivity screen = VideoTests.start(AnimeDownloadActivity.class, animeDownloadIntent("video-anime-8"));
        TestServer.await(() -> TestViews.find(screen.findViewById(R.id.epContainer), "30") != null);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.epContainer)).getAdapter().getCount());
    }

    @Test
    public void originalVideoDownloadsToTheVideoList() throws Exception {
        // Serves video-v5 at 1024 bytes, downloads it from its episode page and waits until the
        // task has status 5.
        downloadOriginalVideo();

        // Videos that are not anime episodes are listed under "视频" in the offline cache.
        MineDownloadActivity mine = VideoTests.start(MineDownloadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineDownloadActivity.class));
        ListView list = (ListView) mine.findViewById(R.id.listView);
        // The 视频 row groups downloads that are not anime episodes; clicking it must start
        // VideoDownloadManagerActivity.
        View row = TestViews.find(list, "视频");
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent videos = shadowOf(mine).getNextStartedActivity();
        assertEquals(VideoDownloadManagerActivity.class.getName(), videos.getComponent().getClassName());
        VideoDownloadManagerActivity manager = VideoTests.start(VideoDownloadManagerActivity.class, videos);
        VideoTests.play(1500);
        // 1024 bytes read as 1.02 kB, since 1024 / 1000 = 1.024.
        assertTrue(TestViews.texts(manager).containsAll(Arrays.asList("街角的猫", "已缓存: 1.02 kB / 1.02 kB")));
    }

    @Test
    public void videoMarkedBeforeSelectAllIsCountedAndDeletedOnce() throws Exception {
        downloadOriginalVideo();

        Intent videos = new Intent(RuntimeEnvironment.getApplication(), VideoDownloadManagerActivity.class);
        // The manager is started directly with animeId set to "empty", not through the cache list.
        videos.putExtra("animeId", "empty");
        VideoDownloadManagerActivity manager = VideoTests.start(VideoDownloadManagerActivity.class, videos);
        VideoTests.play(1500);
        manager.findViewById(R.id.navi).findViewById(R.id.naviRightText).performClick();
        ((ListView) manager.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        // Marking the only row gives a count of 1, and choose-all afterwards must leave it at 1
        // rather than add the same video again.
        assertEquals("删除 (1)", ((TextView) manager.findViewById(R.id.deleteAllBtn)).getText().toString());
        manager.findViewById(R.id.chooseAllBtn).performClick();
        assertEquals("删除 (1)", ((TextView) manager.findViewById(R.id.deleteAllBtn)).getText().toString());
        // The single delete request removes video-v5's task once delivered.
        manager.findViewById(R.id.deleteAllBtn).performClick();
        downloads.deliver();
        assertEquals(null, Downloads.task("video-v5"));
    }

    @Test
    public void videoWhoseFileIsGoneFailsRatherThanFinishing() throws Exception {
        // The source's address (a long signed one) answers 404 with an error page over 180 bytes.
        String url = VideoTests.server() + "/files/videos/2016/04/04/video-v7/"
                + "9f86d081884c7d659a2feaa0c55ad015a3bf4f1b2b0b822cd15d6c15b0f00a08"
                + "/60303ae22b998861bce3b28f33eec1be758a213c86c93c076dbe9f558c11c752.mp4";
        // Registers download info for video-v7 with one section at that address, as serveVideo
        // does, but without uploading any file to it.
        VideoTests.send("PUT", "/api/v2/video/video-v7/download_info", "application/json",
                ("{\"sections\":[{\"number\":0,\"videoUrl\":\"" + url + "\",\"duration\":1440}]}")
                        .getBytes(StandardCharsets.UTF_8));
        downloads = new Downloads(true);
        YukiApplication.getInstance().openUrl("pudding://ep/video-ep-3");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UniversalEpActivity page = VideoTests.start(UniversalEpActivity.class, open);
        TestServer.await(() -> TestViews.texts(page).contains("雨后的站台"));
        chooseDownload(page);
        downloads.deliver();
        // The wait for status 6 is wrapped so the cleanup below runs even when it throws.
        try {
            Downloads.awaitStatus("video-v7", 6);
        } finally {
            // Sends command 6 for video-v7 and delivers it, so the task does not linger in the
            // manager singleton that later tests share.
            Intent delete = new Intent(RuntimeEnvironment.getApplication(), VideoDownloadV2Service.class);
            delete.putExtra("command", 6);
            delete.putExtra("videoId", "video-v7");
            RuntimeEnvironment.getApplication().startService(delete);
            downloads.deliver();
        }
    }

    @Test
    public void downloadsWaitForWifiAndFreeSpace() throws Exception {
        // Without free space the helper registers zero free and available blocks and sets the
        // manager's memory flag false, so the offline cache list shows its low-space tip.
        downloads = new Downloads(false);
        MineDownloadActivity mine = VideoTests.start(MineDownloadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineDownloadActivity.class));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.noMemoryTip).getVisibility());

        // With the network off, the tap is retried until the page, having loaded its sources,
        // answers with the no-WiFi toast.
        VideoTests.network(false);
        UniversalEpActivity page = VideoTests.openAnimeEpisode();
        // Tapped once the page knows the downloadable sources (before that it says it is loading them).
        VideoTests.await(() -> {
            VideoTests.tap(page.findViewById(R.id.downloadBtn));
            return "没有可用的 WiFi 连接".equals(ShadowToast.getTextOfLatestToast());
        });
        // No dialog may open, unlike the source popup that chooseDownload reaches.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void animeWithoutDownloadableSourcesIsNotOffered() {
        AnimeDownloadActivity screen = VideoTests.start(AnimeDownloadActivity.class, animeDownloadIntent("video-anime-3"));
        // For an anime with nothing downloadable the screen finishes by itself; the wait ends once
        // isFinishing is true.
        TestServer.await(screen::isFinishing);
        assertEquals("没有可缓存的源", ShadowToast.getTextOfLatestToast());
    }

    /** Downloads the original video 街角的猫 (video-v5) from its page until it is finished. */
    private void downloadOriginalVideo() throws Exception {
        Downloads.serveVideo("video-v5", "video-v5.mp4", 1024);
        downloads = new Downloads(true);
        YukiApplication.getInstance().openUrl("pudding://ep/video-ep-2");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UniversalEpActivity page = VideoTests.start(UniversalEpActivity.class, open);
        TestServer.await(() -> TestViews.texts(page).contains("街角的猫"));
        chooseDownload(page);
        downloads.deliver();
        Downloads.awaitStatus("video-v5", 5);
    }

    /**
     * The episode page's download button (once the page knows the downloadable sources, which it
     * loads after the episode) opens the source and quality popup, whose download button is tapped.
     */
    private static void chooseDownload(UniversalEpActivity page) throws Exception {
        // The tap repeats until a dialog exists, because before the sources load the button opens
        // none.
        VideoTests.await(() -> {
            VideoTests.tap(page.findViewById(R.id.downloadBtn));
            return ShadowDialog.getLatestDialog() != null;
        });
        // The dialog's own download button has the same id as the page's, so it is looked up
        // inside the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.downloadBtn).performClick();
    }

    /** The anime page's download button opens the screen with these extras. */
    private static Intent animeDownloadIntent(String animeId) {
        // Title, id and an image URL built from the id are passed as extras; only the id varies
        // between tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnimeDownloadActivity.class);
        intent.putExtra("naviTitle", "星河旅人");
        intent.putExtra("animeId", animeId);
        intent.putExtra("animeImageUrl", "http://img.example/" + animeId + ".jpg");
        return intent;
    }
}
