/*
 * Lists download tasks grouped by anime, keeps the grouped list updated while visible, and shows
 * free storage. onStart reads every task from VideoDownloadMgr, groups tasks by anime id and puts
 * the non-episode group first. onResume registers for progress callbacks and starts a one-second
 * timer that resets the adapter and re-reads storage. onPause undoes both steps. Progress
 * callbacks replace matching task objects inside the shared animeDownloadTaskInfos list in place,
 * and the timer then shows them. The navigation bar's right button toggles edit mode. In edit mode
 * a tap offers to delete a whole group; otherwise it opens that group's manager screen.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.anime.AnimeDownloadManagerActivity;
import in.renvalio.Yuki.app.video.VideoDownloadManagerActivity;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.download.AnimeDownloadTaskInfo;
import in.renvalio.Yuki.download.Constant;
import in.renvalio.Yuki.download.VideoDownloadManagerListener;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.StorageUtils;
import in.renvalio.Yuki.view.ShareNaviBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MineDownloadActivity extends BaseActivity implements VideoDownloadManagerListener {

    /**
     * Toggled only by showEdit; decides whether an item tap asks to delete or opens a manager
     * screen.
     */
    private boolean editable = false;
    private ListView listView;
    private TextView storageText;
    private ShareNaviBar naviBar;
    private MineDownloadedListAdapter adapter;
    private ProgressBar progressBar;

    /**
     * Rebuilt on each onStart and read by both the timer refresh and the progress callback, which
     * changes its groups' task lists.
     */
    private List<AnimeDownloadTaskInfo> animeDownloadTaskInfos;
    /**
     * A new timer is made on each onResume and cancelled on onPause.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mine_download);

        initLayout();
    }

    private void initLayout() {
        listView = (ListView) findViewById(R.id.listView);
        storageText = (TextView) findViewById(R.id.storageText);

        naviBar = (ShareNaviBar) findViewById(R.id.navi);
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEdit();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        fetchStorageInfo();

        adapter = new MineDownloadedListAdapter();
        adapter.setContext(this);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final AnimeDownloadTaskInfo animeDownloadTaskInfo = (AnimeDownloadTaskInfo) listView.getItemAtPosition(position);
                if (editable) {
                    showDeleteWindow(animeDownloadTaskInfo);

                } else {
                    // Non-episode groups open the video manager with a fixed title; episode groups
                    // open the anime manager titled with the anime name. Both pass the anime id.
                    if (!animeDownloadTaskInfo.isAnimeEp()) {
                        Intent intent = new Intent(MineDownloadActivity.this, VideoDownloadManagerActivity.class);
                        intent.putExtra("naviTitle", "视频");
                        intent.putExtra("animeId", animeDownloadTaskInfo.getAnimeId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MineDownloadActivity.this, AnimeDownloadManagerActivity.class);
                        intent.putExtra("naviTitle", animeDownloadTaskInfo.getAnimeName());
                        intent.putExtra("animeId", animeDownloadTaskInfo.getAnimeId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void showDeleteWindow(final AnimeDownloadTaskInfo downloadTaskInfo) {
        ProgressDialogHelper.showConfirmAlertWithoutTitle(this,
                "主人确定要删除?",
                "删除",
                "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row leaves the adapter at once. Deletion itself goes to
                        // VideoDownloadV2Service as one DELETE command per task, keyed by video
                        // id.
                        adapter.removeItem(downloadTaskInfo);
                        // delete all videos in this anime
                        if (downloadTaskInfo != null) {
                            for (VideoTaskInfo videoDownloadTaskInfo : downloadTaskInfo.getVideoDownloadTaskInfos()) {
                                Intent intent = new Intent(MineDownloadActivity.this, VideoDownloadV2Service.class);
                                intent.putExtra("command", Constant.Command.DELETE);
                                intent.putExtra("videoId", videoDownloadTaskInfo.getVideoId());
                                startService(intent);
                            }
                            // Storage is read here and again on each timer tick.
                            fetchStorageInfo();
                        }
                    }
                }, null);
    }

    private void showEdit() {
        // The label names the action the button will do next: entering edit mode shows the second
        // label, leaving it shows the first.
        if (editable) {
            naviBar.setRightText("编辑");
        } else {
            naviBar.setRightText("完成");
        }
        editable = !editable;
        adapter.setEditable(editable);
    }

    private void fetchStorageInfo(){
        String rootpath = DataReader.getInstance().getDownloadRoot();
        long availableMemory, totalMemory;
        // With no download root configured, the figures come from external storage instead.
        if (rootpath != null) {
            availableMemory = StorageUtils.getAvailableMemorySize(rootpath);
            totalMemory = StorageUtils.getTotalMemorySize(rootpath);
        } else {
            availableMemory = StorageUtils.getAvailableExternalMemorySize();
            totalMemory = StorageUtils.getTotalExternalMemorySize();
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("可用空间: ").append(Formatter.formatFileSize(this, availableMemory))
                .append("，总空间: ").append(Formatter.formatFileSize(this, totalMemory));
        storageText.setText(stringBuilder.toString());

        try {
            // Below 102,400,000 free bytes the manager is marked as short of memory and the tip is
            // shown. Any exception in this block is printed and skipped, so the progress bar below
            // is still set.
            if (availableMemory < 102400000L) {
                VideoDownloadMgr.getInstance(getApplicationContext()).setMemoryEnough(false);
                findViewById(R.id.noMemoryTip).setVisibility(View.VISIBLE);
            } else {
                VideoDownloadMgr.getInstance(getApplicationContext()).setMemoryEnough(true);
                findViewById(R.id.noMemoryTip).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bar shows the free share as a percentage; zero total is treated separately to avoid
        // dividing by zero.
        if (totalMemory == 0) {
            progressBar.setProgress(0);
        } else {
            // The multiplication is done in long, so large sizes do not overflow. For example,
            // 25,000,000,000 free of 100,000,000,000 gives 2,500,000,000,000 / 100,000,000,000 =
            // 25.
            progressBar.setProgress((int) (availableMemory * 100 / totalMemory));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        List<VideoTaskInfo> allVideoDownloadTaskInfos = VideoDownloadMgr.getInstance(this).getTasks();
        HashMap<String, AnimeDownloadTaskInfo> animeDownloadTaskInfoHashMap = new HashMap<String, AnimeDownloadTaskInfo>();
        // Groups tasks by anime id. The first task seen for an id supplies the group's name and
        // image, and later tasks are only appended. For example, tasks with ids A, A, B give two
        // groups, with A holding two tasks.
        for (VideoTaskInfo videoDownloadTaskInfo : allVideoDownloadTaskInfos) {
            String animeId = videoDownloadTaskInfo.getAnimeId();
            String animeName = videoDownloadTaskInfo.getAnimeName();
            String animeImageUrl = videoDownloadTaskInfo.getAnimeImageUrl();
            Image animeImage = new Image();
            animeImage.setUrl(animeImageUrl);

            if (!animeDownloadTaskInfoHashMap.containsKey(animeId)) {

                AnimeDownloadTaskInfo animeDownloadTaskInfo = new AnimeDownloadTaskInfo();
                animeDownloadTaskInfo.setAnimeId(animeId);
                animeDownloadTaskInfo.setAnimeName(animeName);
                animeDownloadTaskInfo.setAnimeImage(animeImage);
                animeDownloadTaskInfoHashMap.put(animeId, animeDownloadTaskInfo);
            }
            AnimeDownloadTaskInfo animeDownloadTaskInfo = animeDownloadTaskInfoHashMap.get(animeId);
            animeDownloadTaskInfo.getVideoDownloadTaskInfos().add(videoDownloadTaskInfo);
        }

        animeDownloadTaskInfos = new ArrayList<>();

        AnimeDownloadTaskInfo videoDownloadTask = null;
        // HashMap iteration order is unspecified, and add(0, …) puts each episode group before the
        // ones added earlier. The non-episode group is held back and inserted last at index 0, so
        // it ends up first.
        for (AnimeDownloadTaskInfo info : animeDownloadTaskInfoHashMap.values()) {
            info.checkPause();
            if (!info.isAnimeEp()) {
                videoDownloadTask = info;
            } else {
                animeDownloadTaskInfos.add(0, info);
            }
        }
        if (videoDownloadTask != null) {
            animeDownloadTaskInfos.add(0, videoDownloadTask);
        }
        // Replaces whatever list the adapter held from an earlier onStart.
        adapter.setListData(animeDownloadTaskInfos);
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the listener removed and the timer cancelled, no callbacks or refreshes touch the
        // list while the screen is paused.
        VideoDownloadMgr.getInstance(this).removeListener(this);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VideoDownloadMgr.getInstance(this).addListener(this);
        final Handler handler = new Handler();
        // A daemon timer fires on a background thread, so the refresh is posted through a Handler
        // created on the main thread. Once a second the adapter is reset with the list that
        // progress callbacks update in place, and the storage figures are read again.
        timer = new Timer(true);
        // First run after 1000 ms, then every 1000 ms until cancelled.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setListData(animeDownloadTaskInfos);
                        fetchStorageInfo();
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    public void onVideoDownloadTaskProgressChanged(VideoTaskInfo downloadTaskInfo) {
        // Tasks without an episode number are ignored, including non-episode ones.
        if (downloadTaskInfo != null && downloadTaskInfo.getEpNumber() != null) {
            for (AnimeDownloadTaskInfo animeDownloadTaskInfo : animeDownloadTaskInfos) {
                if (animeDownloadTaskInfo.getAnimeId().equals(downloadTaskInfo.getAnimeId())) {
                    // deal with video
                    if (!downloadTaskInfo.isAnimeEp()) {
                        for (VideoTaskInfo aVideoDownloadTaskInfo : animeDownloadTaskInfo.getVideoDownloadTaskInfos()) {
                            if (downloadTaskInfo.getEpId().equals(aVideoDownloadTaskInfo.getEpId())) {
                                int index = animeDownloadTaskInfo.getVideoDownloadTaskInfos().indexOf(aVideoDownloadTaskInfo);
                                animeDownloadTaskInfo.getVideoDownloadTaskInfos().set(index, downloadTaskInfo);
                                break;
                            }
                        }
                    } else {
                        for (VideoTaskInfo aVideoDownloadTaskInfo : animeDownloadTaskInfo.getVideoDownloadTaskInfos()) {
                            if (downloadTaskInfo.getEpNumber().equals(aVideoDownloadTaskInfo.getEpNumber())) {
                                int index = animeDownloadTaskInfo.getVideoDownloadTaskInfos().indexOf(aVideoDownloadTaskInfo);
                                animeDownloadTaskInfo.getVideoDownloadTaskInfos().set(index, downloadTaskInfo);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finished, cancelled, error and prepared events are not handled here; group membership
     * changes only when onStart rebuilds the list.
     */
    @Override
    public void onVideoDownloadTaskFinished(VideoTaskInfo downloadTaskInfo) {
    }

    @Override
    public void onVideoDownloadTaskCanceled(VideoTaskInfo downloadTaskInfo) {

    }

    @Override
    public void onDownloadManagerError(String message) {

    }

    @Override
    public void onVideoDownloadTaskPrepared(String videoId, int status) {

    }

    @Override
    public void onVideoDownloadTaskError(VideoTaskInfo downloadTaskInfo, String message) {
    }

}
