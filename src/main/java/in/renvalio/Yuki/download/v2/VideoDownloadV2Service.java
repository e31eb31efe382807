/*
 * Runs downloads as an Android service: each incoming intent carries a command code that
 * handleCommand turns into a call on the shared VideoDownloadMgr, which does the actual work.
 * Other parts of the app, and this service itself, drive it only by sending intents through
 * startService, so each step is a separate queued command. While created, the service also listens
 * on the default EventBus for task status changes. When a task fails, it asks the server for the
 * episode's other sources and picks one not yet failed. It then sends itself an ADD for that
 * source, followed by a DELETE for the old task, and posts a notification about the switch.
 */
package in.renvalio.Yuki.download.v2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.LogAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.app.anime.AnimeDownloadManagerActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.download.Constant;
import in.renvalio.Yuki.download.SettingConfig;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.event.VideoDownloadStatusChangeEvent;

public class VideoDownloadV2Service extends Service {

    /**
     * Shared manager fetched in onCreate; every command in handleCommand goes to it, which works
     * because Android always calls onCreate before the first onStartCommand.
     */
    private VideoDownloadMgr mDownloadManager;

    /**
     * Callers use this to bring the service up: it sends the START command and sets the manager's
     * static MAX_DOWNLOAD_TASK_COUNT from the download thread count setting.
     */
    public static void init(@NonNull Context context) {
        Intent videoDownloadServiceIntent = new Intent(context, VideoDownloadV2Service.class);
        videoDownloadServiceIntent.putExtra(Constant.COMMAND, Constant.Command.START);
        context.startService(videoDownloadServiceIntent);
        // startService only queues the command, so when init runs on the main thread this limit is
        // set before the START command reaches the manager.
        VideoDownloadMgr.MAX_DOWNLOAD_TASK_COUNT = SettingConfig.getDownloadThreadCount(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not a bound service: clients talk to it only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mDownloadManager = VideoDownloadMgr.getInstance(getApplicationContext());
        // Registering here lets onEventMainThread receive status changes while the service exists;
        // onDestroy must unregister so the bus stops holding this instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for every status change. Only a move to FAIL from any non-zero
     * status starts a source switch. Tasks whose animeId is "empty" record the failure but are
     * never switched.
     */
    public void onEventMainThread(final VideoDownloadStatusChangeEvent event) {
        final VideoTaskInfo taskInfo = event.getVideoDownloadTask().getTaskInfo();
        if (event.getOldStatus() != 0 && event.getNewStatus() == DownloadConstants.FAIL) {
            // 此下载源失败，将此源的名称加入到失败记录中去
            taskInfo.addFailureSource(taskInfo.getSourceDescription());

            // Non-anime tasks get the animeId "empty" in handleCommand, so they never reach this
            // lookup, which queries by anime id and episode number.
            if (!"empty".equals(taskInfo.getAnimeId())) {
                // Asynchronous: the callback runs after the failed source was already recorded
                // above, so that source is excluded from the choice below.
                RetrofitAdapter.getInstance().create(VideoAPI.class).findVideoDownloadableInfos(taskInfo.getAnimeId(),
                        String.valueOf(taskInfo.getEpNumber()), String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID), new SimpleApiListener<Video[]>() {
                    @Override
                    protected void onApiSuccess(Video[] videos) {
                        // With no alternatives returned nothing is switched, and the failure stays
                        // recorded for later attempts.
                        if (null == videos || videos.length <= 0) {
                            return;
                        }

                        Video usedVideo = null;
                        // Takes the first source in server order whose name is not in the failure
                        // record; that record is keyed by anime and episode (see
                        // VideoTaskInfo.generateFailureKey), so sources that failed in earlier
                        // switched tasks for the same episode are skipped too.
                        for (Video video : videos) {
                            if (!taskInfo.isSourceFailed(video.getSourceWording())) {
                                usedVideo = video;
                                break;
                            }
                        }

                        if (null == usedVideo) {
                            // 所有的源都失败过，清空已经失败的记录
                            taskInfo.clearFailedRecord();

                            // 所有的源都失败过，输出下载日志
                            if (null != event.getLogger()) {
                                event.getLogger().dump(true);
                            }

                            return;
                        }
                        // Keeps the task's quality when the new source offers it, otherwise takes
                        // the first entry of the source's downloadable qualities; e.g. task
                        // quality 3 with a source offering only types 2 and 1 gives 2.
                        int usedQuality = usedVideo.containsQualityType(taskInfo.getQualityType()) ?
                                taskInfo.getQualityType() : usedVideo.getDownloadableQualities()[0].getType();

                        // 开始下载
                        Intent startDownloadIntent = new Intent(getApplicationContext(), VideoDownloadV2Service.class);
                        // The new task is queued before the old one is deleted, and both run
                        // through this service's own command handling in that order; the new task
                        // carries usedVideo's id, so deleting by the old videoId does not remove
                        // it.
                        startDownloadIntent.putExtra(Constant.COMMAND, Constant.Command.ADD);
                        startDownloadIntent.putExtra(Constant.ANIME_ID, taskInfo.getAnimeId());
                        startDownloadIntent.putExtra(Constant.ANIME_NAME, taskInfo.getAnimeName());
                        startDownloadIntent.putExtra(Constant.ANIME_IMAGE_URL, taskInfo.getAnimeImageUrl());
                        // The ADD command runs Integer.parseInt on this extra, so a null episode
                        // number is sent as "0" rather than as a missing value.
                        startDownloadIntent.putExtra(Constant.EP_NUMBER, taskInfo.getEpNumber() == null ? "0" : taskInfo.getEpNumber().toString());
                        startDownloadIntent.putExtra(Constant.SOURCE_DESCRIPTION, usedVideo.getSourceWording());
                        startDownloadIntent.putExtra(Constant.VIDEO_ID, usedVideo.getId());
                        // Sent as a string because the ADD command parses it with Integer.parseInt.
                        startDownloadIntent.putExtra(Constant.QUALITY_TYPE, String.valueOf(usedQuality));
                        // Uses the literal key "epId", the same one the ADD branch of
                        // handleCommand reads.
                        startDownloadIntent.putExtra("epId", taskInfo.getEpId());
                        startService(startDownloadIntent);

                        // 将当前任务删除
                        Intent deleteCurrentTaskIntent = new Intent(getApplicationContext(), VideoDownloadV2Service.class);
                        deleteCurrentTaskIntent.putExtra(Constant.COMMAND, Constant.Command.DELETE);
                        deleteCurrentTaskIntent.putExtra(Constant.VIDEO_ID, taskInfo.getVideoId());
                        startService(deleteCurrentTaskIntent);

                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(YukiApplication.getInstance().getApplicationContext())
                                .setSmallIcon(R.drawable.notification_icon)
                                .setContentTitle(taskInfo.getAnimeName())
                                .setContentText(taskInfo.getSourceDescription() + "源 下载遇到问题，为你切换到了 " + usedVideo.getSourceWording() + "源");
                        Intent resultIntent = new Intent(YukiApplication.getInstance().getApplicationContext(), AnimeDownloadManagerActivity.class);
                        resultIntent.putExtra("animeId", taskInfo.getAnimeId());
                        resultIntent.putExtra("naviTitle", taskInfo.getAnimeName());
                        PendingIntent resultPendingIntent =
                                PendingIntent.getActivity(YukiApplication.getInstance(), VideoDownloadTask.getUniqueRequestCodeForPendingIntent(), resultIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                        notificationBuilder.setContentIntent(resultPendingIntent);
                        // The notification stays in place after it is tapped.
                        notificationBuilder.setAutoCancel(false);
                        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // The notification id and the PendingIntent request code come from
                        // separate calls to getUniqueRequestCodeForPendingIntent.
                        mNotifyMgr.notify(VideoDownloadTask.getUniqueRequestCodeForPendingIntent(), notificationBuilder.build());
                    }
                });
            }
        }
    }

    protected void debugStatus(VideoDownloadStatusChangeEvent event) {
        switch (event.getNewStatus()) {
            default:
                return;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        try {
            // Any Throwable from a command, such as a NumberFormatException when an ADD intent
            // lacks its numeric extras, is printed and swallowed instead of propagating out of the
            // service.
            handleCommand(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // START_NOT_STICKY: if the process is killed, the system does not restart the service on
        // its own; it comes back only on the next startService call.
        return START_NOT_STICKY;
    }

    private void handleCommand(Intent intent) {
        if (intent == null) {
            return;
        }

        // A missing command extra reads as -1; a code that matches no case leaves the switch with
        // no action.
        int commandKey = intent.getIntExtra(Constant.COMMAND, -1);
        Log.v("VideoDownloadService", "onStartCommand: " + commandKey);

        switch (commandKey) {
            case Constant.Command.START:
                mDownloadManager.startManage();
                break;
            case Constant.Command.ADD: {
                VideoTaskInfo videoDownloadTaskInfo = new VideoTaskInfo();
                // 设置动漫任务相关参数
                videoDownloadTaskInfo.setAnimeId(intent.getStringExtra(Constant.ANIME_ID));
                videoDownloadTaskInfo.setAnimeName(intent.getStringExtra(Constant.ANIME_NAME));
                videoDownloadTaskInfo.setAnimeImageUrl(intent.getStringExtra(Constant.ANIME_IMAGE_URL));
                // EP_NUMBER and QUALITY_TYPE must be decimal strings: a missing or non-numeric
                // value throws here, before the task reaches the manager.
                videoDownloadTaskInfo.setEpNumber(Integer.parseInt(intent.getStringExtra(Constant.EP_NUMBER)));

                // 设置通用任务相关参数
                videoDownloadTaskInfo.setSourceDescription(intent.getStringExtra(Constant.SOURCE_DESCRIPTION));
                videoDownloadTaskInfo.setVideoId(intent.getStringExtra(Constant.VIDEO_ID));
                videoDownloadTaskInfo.setQualityType(Integer.parseInt(intent.getStringExtra(Constant.QUALITY_TYPE)));
                videoDownloadTaskInfo.setEpId(intent.getStringExtra("epId"));

                // 设置任务是否是正常任务
                videoDownloadTaskInfo.setAnimeEp(intent.getBooleanExtra(Constant.EP_FROM_ANIME, true));
                // EP_FROM_ANIME defaults to true. A non-anime task gets the animeId "empty", which
                // makes genDatabaseKey, getPath and the failure key use epId, title and videoId,
                // and keeps the task out of source switching.
                if (!videoDownloadTaskInfo.isAnimeEp()) {
                    videoDownloadTaskInfo.setAnimeId("empty");
                    videoDownloadTaskInfo.setVideoTitle(intent.getStringExtra("videoTitle"));
                }

                // 标记是否应该是强制重试
                boolean forceDownload = intent.getBooleanExtra(Constant.DOWNLOAD_AGAIN, false);
                // DOWNLOAD_AGAIN, false by default, picks addTaskForce over addTask.
                if (forceDownload) {
                    mDownloadManager.addTaskForce(videoDownloadTaskInfo);
                } else {
                    mDownloadManager.addTask(videoDownloadTaskInfo);
                }

                // 追踪下载事件
                LogAPI logAPI = RetrofitAdapter.getInstance().create(LogAPI.class);
                // The log call's result is not used; the task is already handed to the manager
                // whatever it returns.
                logAPI.logDownloadEvent(videoDownloadTaskInfo.getVideoId(), 1, 0, null, new SimpleApiListener<>());

                // NPS 调研计数
                increaseDownloadCountForNPS();

                break;
            }
            // Each remaining command reads one extra and passes it to the manager unchanged; a
            // missing string extra is passed as null.
            case Constant.Command.PAUSE: {
                String videoId = intent.getStringExtra(Constant.VIDEO_ID);
                mDownloadManager.userPauseTask(videoId);
                break;
            }
            case Constant.Command.CONTINUE: {
                String videoId = intent.getStringExtra(Constant.VIDEO_ID);
                mDownloadManager.continueTask(videoId);
                break;
            }
            case Constant.Command.DELETE: {
                String videoId = intent.getStringExtra(Constant.VIDEO_ID);
                mDownloadManager.deleteTask(videoId);
                break;
            }
            case Constant.Command.PAUSEANIME: {
                String animeId = intent.getStringExtra(Constant.ANIME_ID);
                mDownloadManager.pauseAnime(animeId);
                break;
            }
            case Constant.Command.CONTINUEANIME: {
                String animeId = intent.getStringExtra(Constant.ANIME_ID);
                mDownloadManager.continueAnime(animeId);
                break;
            }
            case Constant.Command.ROOTPATH: {
                String rootPath = intent.getStringExtra(Constant.ROOT_PATH);
                mDownloadManager.changeRootPath(rootPath);
                break;
            }
            case Constant.Command.RETRY: {
                String videoId = intent.getStringExtra(Constant.VIDEO_ID);
                mDownloadManager.restart(videoId);
                break;
            }
            case Constant.Command.GPRS_ENABLE: {
                boolean enableGprsDownload = intent.getBooleanExtra(Constant.GPRS_SWITCH, false);
                mDownloadManager.GPRSDownloadEnableChanged(enableGprsDownload);
                break;
            }
        }
    }

    /**
     * Reads a stored counter, adds one and writes it back under the same key with the current
     * time. A missing record counts as 0, so the first call stores 1, while a negative stored
     * value is left as it is and stops the counting. Any exception, such as a stored value that is
     * not an Integer, is ignored, and the return value is always false and unused by
     * handleCommand.
     */
    private boolean increaseDownloadCountForNPS() {
        try {
            CachedData datacount = CachedData.readFromDatabase("Download.NPS.shallow3.1.6");
            int count;
            if (null != datacount && null != datacount.getData()) {
                count = (int) datacount.getData();
            } else {
                count = 0;
            }
            if (count >= 0) {
                count++;
                CachedData countData = new CachedData();
                countData.setData(count);
                countData.setUpdatedAt(System.currentTimeMillis());
                countData.save(DataMgr.getInstance(), "Download.NPS.shallow3.1.6");
            }
        } catch (Exception ignored) {
        }

        return false;
    }
}
