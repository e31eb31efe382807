/*
 * Shows the download tasks of one anime, chosen by the "animeId" extra, and lets the user select
 * and delete them while the list keeps updating. onCreate and onResume each build an
 * AnimeDownloadTaskInfo by filtering the download manager's tasks by that id. A one-second Handler
 * loop pushes that group's list into the adapter, and the manager's listener callbacks replace or
 * update entries in it. The selection list deletedVideoDownloadTaskInfos is shared by the row
 * callback onDeleteSelected, the select-all button and the delete button. Entering edit mode
 * unregisters the activity from the manager, so progress callbacks stop changing entries until
 * editing ends.
 */
package in.renvalio.Yuki.app.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.download.AnimeDownloadTaskInfo;
import in.renvalio.Yuki.download.Constant;
import in.renvalio.Yuki.download.VideoDownloadManagerListener;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadManagerActivity extends BaseActivity implements VideoDownloadManagerListAdapter.OnDeleteBtnPressedListener,
        VideoDownloadManagerListener, NetworkMgr.OnApiCallFinishedListener {
    /**
     * Videos picked for deletion. It is created lazily by the getter or by select-all, and is
     * replaced by a new empty list after each delete.
     */
    private ArrayList<VideoTaskInfo> deletedVideoDownloadTaskInfos;
    private VideoDownloadManagerListAdapter adapter;
    private Button deleteAllBtn;
    private ListView listView;
    private AnimeDownloadTaskInfo animeDownloadTaskInfo;
    private String animeId;
    private Handler refreshHandler;

    @Override
    public ArrayList<VideoTaskInfo> getDeletedvideoTaskInfos() {
        if (deletedVideoDownloadTaskInfos == null) {
            deletedVideoDownloadTaskInfos = new ArrayList<>();
        }
        return deletedVideoDownloadTaskInfos;
    }

    private void updateData(Object data, String category) {
        CachedData cachedData = new CachedData();
        if (data != null) {
            cachedData.setData(data);
        }
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(), category);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application instance is used for every VideoDownloadMgr.getInstance call here and in
        // onDestroy, so add and remove act on the same manager.
        final Context context = YukiApplication.getInstance();

        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_download_manager);
        Bundle extras = getIntent().getExtras();
        // animeId is the filter key for every list rebuild and for the progress and finished
        // callbacks.
        animeId = (String) extras.get("animeId");
        final ShareNaviBar naviBar = (ShareNaviBar) findViewById(R.id.navi);
        String naviTitle = (String) extras.get("naviTitle");
        if (naviTitle != null) {
            naviBar.setTitle(naviTitle);
        }
        naviBar.setRightText("编辑");
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    adapter = new VideoDownloadManagerListAdapter(VideoDownloadManagerActivity.this);
                }
                // Toggling edit mode also toggles registration with the manager, and only then
                // flips the button text, adapter mode and footer. The once-per-second refresh
                // keeps running in both modes.
                if (!adapter.isInEditMode()) {
                    VideoDownloadMgr.getInstance(context).removeListener(VideoDownloadManagerActivity.this);
                    naviBar.setRightText("完成");
                    adapter.setInEditMode(true);
                    findViewById(R.id.footerBtn).setVisibility(View.VISIBLE);
                } else {
                    VideoDownloadMgr.getInstance(context).addListener(VideoDownloadManagerActivity.this);
                    naviBar.setRightText("编辑");
                    adapter.setInEditMode(false);
                    findViewById(R.id.footerBtn).setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });
        animeDownloadTaskInfo = new AnimeDownloadTaskInfo();
        animeDownloadTaskInfo.setAnimeId(animeId);
        // Name and image come from the first matching task, and every matching task is appended in
        // manager order. For tasks of anime A, B, A, the group holds the two A tasks and takes its
        // name from the first.
        List<VideoTaskInfo> videoTaskInfos = VideoDownloadMgr.getInstance(context).getAllTaskInfos();
        for (VideoTaskInfo videoDownloadTaskInfo : videoTaskInfos) {
            if (videoDownloadTaskInfo.getAnimeId().equals(animeId)) {
                if (animeDownloadTaskInfo.getAnimeName() == null) {
                    String animeName = videoDownloadTaskInfo.getAnimeName();
                    animeDownloadTaskInfo.setAnimeName(animeName);
                }
                if (animeDownloadTaskInfo.getAnimeImage() == null) {
                    String animeImageUrl = videoDownloadTaskInfo.getAnimeImageUrl();
                    Image image = new Image();
                    image.setUrl(animeImageUrl);
                    animeDownloadTaskInfo.setAnimeImage(image);
                }
                animeDownloadTaskInfo.getVideoDownloadTaskInfos().add(videoDownloadTaskInfo);
            }
        }
        final Button allSelectedBtn = (Button) findViewById(R.id.chooseAllBtn);
        allSelectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state tracks whether everything is chosen. Pressing it
                // again empties the selection instead of removing items one by one.
                if (allSelectedBtn.isSelected()) {
                    allSelectedBtn.setSelected(false);
                    allSelectedBtn.setText("全选");
                    deletedVideoDownloadTaskInfos.clear();
                }else {
                    allSelectedBtn.setSelected(true);
                    allSelectedBtn.setText("全部取消");
                    if (deletedVideoDownloadTaskInfos == null) {
                        deletedVideoDownloadTaskInfos = new ArrayList<VideoTaskInfo>();
                    }
                    if (deletedVideoDownloadTaskInfos != null&&adapter!=null) {
                        deletedVideoDownloadTaskInfos.clear();
                        // Select-all replaces any earlier picks with exactly the rows the adapter
                        // currently holds.
                        deletedVideoDownloadTaskInfos.addAll(adapter.getvideoTaskInfos());
                    }
                }
                adapter.notifyDataSetChanged();
                setupDeleteBtn();
                VideoDownloadMgr.getInstance(getApplicationContext()).setMemoryEnough(true);
            }
        });
        deleteAllBtn = (Button) findViewById(R.id.deleteAllBtn);
        deleteAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deletedVideoDownloadTaskInfos != null) {
                    // Each selected video gets its own DELETE command intent to
                    // VideoDownloadV2Service, keyed by video id. It is then removed from the local
                    // group with equals-based List.remove.
                    for (VideoTaskInfo videoDownloadTaskInfo : deletedVideoDownloadTaskInfos) {
                        Intent it = new Intent(VideoDownloadManagerActivity.this, VideoDownloadV2Service.class);
                        it.putExtra("command", Constant.Command.DELETE);
                        it.putExtra("videoId", videoDownloadTaskInfo.getVideoId());
                        startService(it);
                        animeDownloadTaskInfo.getVideoDownloadTaskInfos().remove(videoDownloadTaskInfo);
                    }
                }
                // Assigning a fresh list clears the selection, so the delete count drops to zero
                // in setupDeleteBtn.
                deletedVideoDownloadTaskInfos = new ArrayList<VideoTaskInfo>();
                // Pushing the shortened list now shows the removal without waiting for the next
                // refresh tick.
                adapter.setListData(animeDownloadTaskInfo.getVideoDownloadTaskInfos());
                setupDeleteBtn();
                VideoDownloadMgr.getInstance(getApplicationContext()).setMemoryEnough(true);
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        listView.setSelector(R.drawable.list_selector);
        adapter = new VideoDownloadManagerListAdapter(this);
        adapter.setmOnDeletePressedListener(this);
        adapter.setListData(animeDownloadTaskInfo.getVideoDownloadTaskInfos());
        listView.setAdapter(adapter);

        // Refresh the list once per second
        final Handler handler = new Handler();
        refreshHandler = handler;
        // The runnable re-posts itself before refreshing, so it repeats every 1000 ms until
        // onDestroy removes it. It reads the animeDownloadTaskInfo field on each tick, so a group
        // swapped in by onResume shows up on the next tick.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, 1000);
                adapter.setListData(animeDownloadTaskInfo.getVideoDownloadTaskInfos());
            }
        });
        // Registration happens only after the group and adapter exist, because callbacks read
        // animeDownloadTaskInfo.
        VideoDownloadMgr.getInstance(context).addListener(this);
    }

    /**
     * Reflects the selection size on the delete button. For example, 3 selected videos give an
     * enabled orange "删除 (3)", and an empty selection gives a disabled grey "删除".
     */
    private void setupDeleteBtn() {
        if (deletedVideoDownloadTaskInfos.size() > 0) {
            deleteAllBtn.setEnabled(true);
            deleteAllBtn.setText(String.format("删除 (%d)", deletedVideoDownloadTaskInfos.size()));
            deleteAllBtn.setTextColor(getResources().getColor(R.color.Orange));

        } else {
            deleteAllBtn.setTextColor(getResources().getColor(R.color.LightGray));
            deleteAllBtn.setEnabled(false);
            deleteAllBtn.setText("删除");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        final Context context = YukiApplication.getInstance();
        VideoDownloadMgr.getInstance(context).removeListener(this);
        if (refreshHandler != null) {
            // Passing null drops every pending message, including the self-reposting refresh
            // runnable, which ends the loop.
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDeleteSelected(VideoTaskInfo videoDownloadTaskInfo) {
        if (!deletedVideoDownloadTaskInfos.contains(videoDownloadTaskInfo)) {
            deletedVideoDownloadTaskInfos.add(videoDownloadTaskInfo);
        } else {
            deletedVideoDownloadTaskInfos.remove(videoDownloadTaskInfo);
        }
        setupDeleteBtn();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume always follows onCreate, so this rebuilt group, holding only the id and its
        // matching tasks, replaces the one built there. The name and image set in onCreate are not
        // copied over.
        animeDownloadTaskInfo = new AnimeDownloadTaskInfo();
        animeDownloadTaskInfo.setAnimeId(animeId);
        List<VideoTaskInfo> videoTaskInfos = VideoDownloadMgr.getInstance(this).getAllTaskInfos();
        for (VideoTaskInfo videoDownloadTaskInfo : videoTaskInfos) {
            if (videoDownloadTaskInfo.getAnimeId().equals(animeId)) {
                animeDownloadTaskInfo.getVideoDownloadTaskInfos().add(videoDownloadTaskInfo);
                Log.i("devuser", "add task:" + videoDownloadTaskInfo.getVideoTitle() + videoDownloadTaskInfo.getVideoId());
            }
        }
        Log.i("devuser", "add task:" + animeDownloadTaskInfo.getVideoDownloadTaskInfos().size());
        adapter.setListData(animeDownloadTaskInfo.getVideoDownloadTaskInfos());
    }


    @Override
    public void onVideoDownloadTaskProgressChanged(VideoTaskInfo downloadTaskInfo) {
        // Updates from other anime, or from tasks without an episode number, are ignored.
        if (!downloadTaskInfo.getAnimeId().equals(animeId) || downloadTaskInfo.getEpNumber() == null) {
            return;
        }
        for (VideoTaskInfo aVideoDownloadTaskInfo : animeDownloadTaskInfo.getVideoDownloadTaskInfos()) {
            // The first entry with the same episode id is swapped for the incoming object. The
            // next refresh tick then shows its progress.
            if (downloadTaskInfo.getEpId().equals(aVideoDownloadTaskInfo.getEpId())) {
                int index = animeDownloadTaskInfo.getVideoDownloadTaskInfos().indexOf(aVideoDownloadTaskInfo);
                animeDownloadTaskInfo.getVideoDownloadTaskInfos().set(index, downloadTaskInfo);
                break;
            }
        }

    }

    @Override
    public void onVideoDownloadTaskPrepared(String videoId, int status) {
        // Only the first task with a matching video id has its status set, on the stored object.
        // The list holds only this anime's tasks, so other ids find no match.
        for (VideoTaskInfo aVideoDownloadTaskInfo : animeDownloadTaskInfo.getVideoDownloadTaskInfos())
            if (aVideoDownloadTaskInfo.getVideoId().equals(videoId)) {
                aVideoDownloadTaskInfo.setStatus(status);
                break;
            }
    }

    @Override
    public void onVideoDownloadTaskFinished(VideoTaskInfo downloadTaskInfo) {
        // A finished task only logs its details for this anime; the list entry itself is not
        // changed here.
        if (downloadTaskInfo.getAnimeId().equals(animeId)) {
            Log.i("light", "onVideoDownloadTaskFinished: " +
                    downloadTaskInfo.getAnimeName() + "," +
                    downloadTaskInfo.getEpNumber() + "," +
                    downloadTaskInfo.getPath() + "," +
                    downloadTaskInfo.getTotalSize() + "," +
                    downloadTaskInfo.getDownloadedSize()
            );
        }
    }

    /**
     * Cancel, task-error and manager-error events are received but leave the group's list
     * unchanged.
     */
    @Override
    public void onVideoDownloadTaskCanceled(VideoTaskInfo downloadTaskInfo) {

    }

    @Override
    public void onVideoDownloadTaskError(VideoTaskInfo downloadTaskInfo, String errorMsg) {

    }

    @Override
    public void onDownloadManagerError(String errorMsg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if (response.isSucceeded() && response.getData() != null) {
        }
    }
}
