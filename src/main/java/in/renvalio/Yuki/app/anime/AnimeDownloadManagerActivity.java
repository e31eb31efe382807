/*
 * Shows the cached video downloads of one anime, chosen by the "animeId" intent extra, and lets
 * the user delete them. The activity builds an AnimeDownloadTaskInfo by filtering every task held
 * by the VideoDownloadMgr singleton, and hands that task list to AnimeDownloadManagerListAdapter.
 * A Handler loop re-sends the list to the adapter once a second, while manager callbacks swap in
 * progress updates. In edit mode the user collects tasks into a deletion list, and the delete
 * button sends one DELETE command per task to VideoDownloadV2Service. The activity is detached
 * from manager callbacks while editing and again in onDestroy.
 */
package in.renvalio.Yuki.app.anime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.UserAnime;
import in.renvalio.Yuki.download.AnimeDownloadTaskInfo;
import in.renvalio.Yuki.download.Constant;
import in.renvalio.Yuki.download.VideoDownloadManagerListener;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.Yuki.view.ShareNaviBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's delete-selection callback and as a VideoDownloadMgr listener, so both feed
 * the same task and selection state.
 */
public class AnimeDownloadManagerActivity extends BaseActivity implements AnimeDownloadManagerListAdapter.OnDeleteBtnPressedListener, VideoDownloadManagerListener {

    /**
     * Used to filter the manager's tasks, to match callbacks and to build the cache route.
     */
    private String animeId;
    private ListView listView;
    private AnimeDownloadManagerListAdapter adapter;
    /**
     * Aired-episode count from the user-anime API call; stays 0 unless that call succeeds with a
     * non-null anime.
     */
    private int epCount;
    /**
     * Tasks marked for deletion, shared with the adapter through getDeletedvideoTaskInfos;
     * replaced by a new empty list after each bulk delete.
     */
    private ArrayList<VideoTaskInfo> mDeletedVideodownloadTaskInfos;
    private Button deleteAllBtn;
    /**
     * Backing data for the list; rebuilt in onCreate and onResume, and progress callbacks replace
     * its entries in place.
     */
    private AnimeDownloadTaskInfo animeDownloadTaskInfo;
    /**
     * Runs the one-second refresh loop; all its callbacks are cleared in onDestroy.
     */
    private Handler handler;

    /**
     * Creates the selection list lazily so the adapter never receives null; the same instance is
     * returned until a bulk delete replaces it.
     */
    @Override
    public ArrayList<VideoTaskInfo> getDeletedvideoTaskInfos() {
        if (mDeletedVideodownloadTaskInfos == null) {
            mDeletedVideodownloadTaskInfos = new ArrayList<VideoTaskInfo>();
        }
        return mDeletedVideodownloadTaskInfos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager singleton is looked up with the application context here and in onDestroy,
        // so adding and removing the listener act on the same instance.
        final Context context = YukiApplication.getInstance();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_anime_download_manager);

        Bundle bundle = this.getIntent().getExtras();
        animeId = (String) bundle.get("animeId");
        final ShareNaviBar naviBar = (ShareNaviBar) findViewById(R.id.navi);
        String naviTitle = (String) bundle.get("naviTitle");
        if (naviTitle != null) {
            naviBar.setTitle(naviTitle);
        }
        // Toggles edit mode and creates an adapter if none exists yet, since a click could in
        // principle come before the adapter is built further down.
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    adapter = new AnimeDownloadManagerListAdapter(AnimeDownloadManagerActivity.this);
                }
                if (!adapter.isInEditMode()) {
                    // While editing, manager callbacks stop, so entries are not swapped under the
                    // user's selection; they resume when edit mode ends.
                    VideoDownloadMgr.getInstance(context).removeListener(AnimeDownloadManagerActivity.this);
                    naviBar.setRightText("完成");
                    adapter.setInEditMode(true);
                    findViewById(R.id.footerBtn).setVisibility(View.VISIBLE);
                } else {
                    VideoDownloadMgr.getInstance(context).addListener(AnimeDownloadManagerActivity.this);
                    naviBar.setRightText("编辑");
                    adapter.setInEditMode(false);
                    findViewById(R.id.footerBtn).setVisibility(View.GONE);
                }
                // Redraws the rows so they show or hide their edit controls.
                adapter.notifyDataSetChanged();
            }
        });
        LinearLayout footerEntrance = (LinearLayout) findViewById(R.id.footerEntrance);
        footerEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For animeId "42" this opens "anime/42?source=cache".
                String url = "anime/" + animeId + "?source=cache";
                Router.sharedRouter().open(url);
            }
        });

        // Name and image come from the first task that matches animeId; every matching task is
        // added in the manager's order.
        animeDownloadTaskInfo = new AnimeDownloadTaskInfo();
        animeDownloadTaskInfo.setAnimeId(animeId);
        List<VideoTaskInfo> allVideoDownloadTaskInfos = VideoDownloadMgr.getInstance(context).getAllTaskInfos();

        for (VideoTaskInfo videoDownloadTaskInfo : allVideoDownloadTaskInfos) {
            if (videoDownloadTaskInfo.getAnimeId().equals(animeId)) {
                if (animeDownloadTaskInfo.getAnimeName() == null) {
                    String animeName = videoDownloadTaskInfo.getAnimeName();
                    animeDownloadTaskInfo.setAnimeName(animeName);
                }
                if (animeDownloadTaskInfo.getAnimeImage() == null ) {
                    String animeImageUrl = videoDownloadTaskInfo.getAnimeImageUrl();
                    Image animeImage = new Image();
                    animeImage.setUrl(animeImageUrl);
                    animeDownloadTaskInfo.setAnimeImage(animeImage);
                }
                animeDownloadTaskInfo.getVideoDownloadTaskInfos().add(videoDownloadTaskInfo);
            }
        }

        RoundImageView imageView = (RoundImageView) findViewById(R.id.imageView);
        String imageUrl = null;
        Image image = animeDownloadTaskInfo.getAnimeImage();
        if (image != null) {
            // Requests an image sized to the view's layout width and height; with no matching task
            // the URL stays null.
            imageUrl = image.getUrl(imageView.getLayoutParams().width, imageView.getLayoutParams().height);
        }
        ImageDisplayHelper.displayImage(imageUrl, imageView);

        TextView titleView = (TextView) findViewById(R.id.titleView);
        // Title is null when no cached task matched.
        titleView.setText(animeDownloadTaskInfo.getAnimeName());

        final Button allSelectedBtn = (Button) findViewById(R.id.chooseAllBtn);
        allSelectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When already selected, the click clears the selection; otherwise the selection
                // is replaced with every task the adapter currently holds.
                if (allSelectedBtn.isSelected()) {
                    allSelectedBtn.setSelected(false);
                    allSelectedBtn.setText("全选");
                    mDeletedVideodownloadTaskInfos.clear();
                } else {
                    allSelectedBtn.setSelected(true);
                    allSelectedBtn.setText("全部取消");
                    if (mDeletedVideodownloadTaskInfos == null) {
                        mDeletedVideodownloadTaskInfos = new ArrayList<VideoTaskInfo>();
                    }
                    if (mDeletedVideodownloadTaskInfos != null && adapter != null) {
                        mDeletedVideodownloadTaskInfos.clear();
                        mDeletedVideodownloadTaskInfos.addAll(adapter.getvideoTaskInfos());
                    }
                }
                // The rows redraw their checked state and the delete button shows the new count.
                adapter.notifyDataSetChanged();
                setupDeleteBtn();
                // The manager's memory-enough flag is set to true after each select-all toggle and
                // again after each bulk delete.
                VideoDownloadMgr.getInstance(getApplicationContext()).setMemoryEnough(true);
            }
        });
        deleteAllBtn = (Button) findViewById(R.id.deleteAllBtn);
        deleteAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the service once per selected task, and removes the task from the local
                // list by equals.
                if (mDeletedVideodownloadTaskInfos != null) {
                    for (VideoTaskInfo videoTaskInfo : mDeletedVideodownloadTaskInfos) {
                        Intent intent = new Intent(AnimeDownloadManagerActivity.this, VideoDownloadV2Service.class);
                        intent.putExtra("command", Constant.Command.DELETE);
                        intent.putExtra("videoId", videoTaskInfo.getVideoId());
                        startService(intent);
                        animeDownloadTaskInfo.getVideoDownloadTaskInfos().remove(videoTaskInfo);
                    }
                }
                // A fresh empty list, so the deleted tasks are no longer counted as selected; the
                // adapter then gets the remaining tasks.
                mDeletedVideodownloadTaskInfos = new ArrayList<VideoTaskInfo>();
                adapter.setListData(animeDownloadTaskInfo.getVideoDownloadTaskInfos());
                setupDeleteBtn();
                VideoDownloadMgr.getInstance(getApplicationContext()).setMemoryEnough(true);
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        listView.setSelector(R.drawable.list_selector);
        adapter = new AnimeDownloadManagerListAdapter(this);
        // Asynchronous; on failure nothing changes and the adapter keeps its default episode
        // count.
        AnimeAPI animeAPI = RetrofitAdapter.getInstance().create(AnimeAPI.class);
        animeAPI.loadUserAnime(animeId, new BaseApiListener<UserAnime>() {
            @Override
            protected void onApiSuccess(UserAnime userAnime) {
                if (userAnime != null && userAnime.getAnime() != null) {
                    epCount = userAnime.getAnime().getOnairEpNumber();
                    if (adapter != null) {
                        adapter.setEpCount(epCount);
                    }
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
            }
        });
        adapter.setmOnDeletePressedListener(this);
        // The adapter holds the same task list that the callbacks update, so the one-second
        // refresh shows their changes.
        adapter.setListData(animeDownloadTaskInfo.getVideoDownloadTaskInfos());
        listView.setAdapter(adapter);

        handler = new Handler();

        // Refresh the list once a second
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Rescheduling comes first, so the loop keeps going even if the refresh throws and
                // is caught higher up.
                handler.postDelayed(this, 1000);
                adapter.setListData(animeDownloadTaskInfo.getVideoDownloadTaskInfos());
            }
        });
        VideoDownloadMgr.getInstance(context).addListener(this);
    }

    /**
     * Example: with 3 tasks selected the button is enabled, orange and reads "删除 (3)"; with 0 it
     * is disabled, gray and reads "删除".
     */
    private void setupDeleteBtn() {
        if (mDeletedVideodownloadTaskInfos.size() > 0) {
            deleteAllBtn.setEnabled(true);
            deleteAllBtn.setText(String.format("删除 (%d)", mDeletedVideodownloadTaskInfos.size()));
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
        if (handler != null) {
            // Passing null removes every pending callback, which stops the self-rescheduling
            // refresh runnable.
            handler.removeCallbacksAndMessages(null);
        }
        final Context context = YukiApplication.getInstance();
        VideoDownloadMgr.getInstance(context).removeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by the adapter when a row is tapped in edit mode; toggles the task's membership,
     * compared by equals, and updates the button.
     */
    @Override
    public void onDeleteSelected(VideoTaskInfo videoDownloadTaskInfo) {
        if (!mDeletedVideodownloadTaskInfos.contains(videoDownloadTaskInfo)) {
            mDeletedVideodownloadTaskInfos.add(videoDownloadTaskInfo);
        } else {
            mDeletedVideodownloadTaskInfos.remove(videoDownloadTaskInfo);
        }
        setupDeleteBtn();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the task list from the manager in the same way as onCreate, so downloads added
        // or removed elsewhere show up; onResume follows onCreate, so the first display is built
        // twice.
        animeDownloadTaskInfo  =new AnimeDownloadTaskInfo();
        animeDownloadTaskInfo.setAnimeId(animeId);
        List<VideoTaskInfo> allVideoDownloadTaskInfos = VideoDownloadMgr.getInstance(this).getAllTaskInfos();
        for (VideoTaskInfo videoDownloadTaskInfo : allVideoDownloadTaskInfos) {
            if (videoDownloadTaskInfo.getAnimeId().equals(animeId)) {
                if (animeDownloadTaskInfo.getAnimeName() == null) {
                    String animeName = videoDownloadTaskInfo.getAnimeName();
                    animeDownloadTaskInfo.setAnimeName(animeName);
                }
                if (animeDownloadTaskInfo.getAnimeImage() == null ) {
                    String animeImageUrl = videoDownloadTaskInfo.getAnimeImageUrl();
                    Image animeImage = new Image();
                    animeImage.setUrl(animeImageUrl);
                    animeDownloadTaskInfo.setAnimeImage(animeImage);
                }
                animeDownloadTaskInfo.getVideoDownloadTaskInfos().add(videoDownloadTaskInfo);
            }
        }
        // The old object is dropped, so the deletion list may still hold references to tasks from
        // the previous object.
        adapter.setListData(animeDownloadTaskInfo.getVideoDownloadTaskInfos());
    }

    /**
     * Replaces the entry with the same episode number by the incoming object; tasks for other
     * anime, and tasks with a null episode number, are ignored. The list is not redrawn here; the
     * one-second loop shows the change.
     */
    @Override
        public void onVideoDownloadTaskProgressChanged(VideoTaskInfo downloadTaskInfo) {
            if (downloadTaskInfo.getAnimeId().equals(animeId)) {
                if (downloadTaskInfo.getEpNumber() != null) {
                    for (VideoTaskInfo videoDownloadTaskInfo : animeDownloadTaskInfo.getVideoDownloadTaskInfos()) {
                        if (downloadTaskInfo.getEpNumber().equals(videoDownloadTaskInfo.getEpNumber())) {
                            int index = animeDownloadTaskInfo.getVideoDownloadTaskInfos().indexOf(videoDownloadTaskInfo);
                            animeDownloadTaskInfo.getVideoDownloadTaskInfos().set(index,downloadTaskInfo);
                            break;
                        }
                    }
            }
        }
    }
    /**
     * Cancellation, task errors and manager errors are ignored; the list is refreshed only from
     * manager data.
     */
    @Override
    public void onVideoDownloadTaskCanceled(VideoTaskInfo downloadTaskInfo) {

    }

    @Override
    public void onVideoDownloadTaskError(VideoTaskInfo downloadTaskInfo, String error) {
    }

    @Override
    public void onDownloadManagerError(String error) {
    }

    /**
     * Sets the status on the first of this anime's tasks whose video id equals videoid; ids not in
     * the list are ignored.
     */
    @Override
    public void onVideoDownloadTaskPrepared(String videoid, int status) {
        for (VideoTaskInfo videoDownloadTaskInfo : animeDownloadTaskInfo.getVideoDownloadTaskInfos()) {
            if (videoDownloadTaskInfo.getVideoId().equals(videoid)) {
                videoDownloadTaskInfo.setStatus(status);
                break;
            }
        }
    }

    /**
     * For this anime, only logs the finished task's name, episode, path and sizes; the list is
     * updated by the refresh loop and onResume.
     */
    @Override
    public void onVideoDownloadTaskFinished(VideoTaskInfo downloadTaskInfo) {
        if (downloadTaskInfo.getAnimeId().equals(animeId)) {
            Log.i("light", "onVideoDownloadTaskFinished: " + downloadTaskInfo.getAnimeName() +"," + downloadTaskInfo.getEpNumber() + "," + downloadTaskInfo.getPath() + "," + downloadTaskInfo.getTotalSize() + "," + downloadTaskInfo.getDownloadedSize());
        }

    }
}
