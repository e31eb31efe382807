/*
 * Runs one video download as a queue of sections. start() fetches section metadata through
 * VideoAPI, fills prepareQueue and submits poolWorker to a single-thread pool. poolWorker takes
 * one section at a time into currentSection and hands it to startSection. startSection then
 * refreshes metadata, resolves the URL by running a script in a WebView whose JavaScriptHandler
 * calls back into startSection, or runs a SectionDownloadTask that reports through updateProcess.
 * The worker thread, API callbacks, the WebView callback and command() callers read and write the
 * same fields, chiefly currentSection, status, isRunning and prepareQueue, while setStatus posts
 * change events, persists taskInfo to the database and a JSON file, and informs the listener.
 */
package in.renvalio.Yuki.download.v2;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.BaseApiListener;
import in.renvalio.Yuki.api.LogAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.app.anime.AnimeDownloadManagerActivity;
import in.renvalio.Yuki.app.video.VideoDownloadManagerActivity;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.VideoParseResult;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoSection;
import in.renvalio.Yuki.download.DownloadLogger;
import in.renvalio.Yuki.download.VideoDownloadUtils;
import in.renvalio.Yuki.download.error.DownloadErrorConstants;
import in.renvalio.Yuki.download.v2.data.VideoSectionInfo;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.event.VideoDownloadStatusChangeEvent;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.misc.StorageUtils;
import in.renvalio.Yuki.misc.YukiLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.io.FileUtils;

public class VideoDownloadTask implements SectionDownloadTaskListener {

    /**
     * Name of the JSON snapshot of taskInfo kept in the task's info directory; migration copies a
     * file of this name into the new info directory.
     */
    public static final String INFO_FILE_NAME = "video_info.json";
    /**
     * Section retry limit that init uses in place of SECTION_RETRY_LIMIT when the task's source
     * description equals the one it checks.
     */
    public static final int QIYI_RETRY_COUNT = 6;
    /**
     * The persisted model; setStatus keeps its status equal to this.status, and its sizes drive
     * the notification and the worker's stall check.
     */
    private VideoTaskInfo taskInfo;
    private VideoDownloadTaskListener videoDownloadTaskListener;
    private SectionDownloadTask currentSectionTask;

    private final Context context;
    /**
     * Volatile because the pool worker reads it while API callbacks, the JavaScript bridge and
     * command() write it.
     */
    private volatile int status;
    private int retryCount;
    /**
     * Attempts allowed per section before the whole task fails; the worker compares each failed
     * section's retry count against it.
     */
    private int retryLimit = DownloadConstants.SECTION_RETRY_LIMIT;
    /**
     * Downloaded byte count at the last progress notification, used by notifyProgress to throttle
     * updates.
     */
    private int preDownload = 0;
    /**
     * Counts retries after failed metadata requests; it is only ever incremented, so the limit
     * covers the task's whole lifetime rather than each request.
     */
    private int callVideoInfoRetryCount;
    /**
     * Sections waiting to be started; the worker polls from the head and re-offers a failed
     * section at the tail.
     */
    private LinkedBlockingQueue<VideoSectionInfo> prepareQueue = new LinkedBlockingQueue<>();
    /**
     * Sections the worker has seen complete; its size is compared with sections.size() to decide
     * that the whole task is done.
     */
    private LinkedBlockingQueue<VideoSectionInfo> completedQueue = new LinkedBlockingQueue<>();
    /**
     * The single WebView used to run parse scripts; each new parse destroys the previous one
     * before creating another.
     */
    private WebView directParseWebView;
    private NotificationCompat.Builder progressBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Where updateTaskInfoFile writes the JSON snapshot; set by init and switched to the new info
     * directory by downloadFileMigration.
     */
    private File jsonFile;
    /**
     * Volatile since the worker, API callbacks and the JavaScript bridge all read it, and the
     * worker replaces it.
     */
    private volatile VideoSectionInfo currentSection;
    /**
     * Once delete() sets it, updateTaskInfoFile stops writing, so nothing recreates the database
     * record or JSON file after deletion.
     */
    private boolean isDeleted = false;
    /**
     * Cause and code reported in the log when the task fails; the worker copies them from the
     * failed section before failing the task.
     */
    private String failCause = "inner";
    private int errorCode = 1;
    private int timeout = 0;
    /**
     * Counts the worker's 5-second sleeps while a section runs; on every sixth one the downloaded
     * size is compared with checkSize, the baseline from the previous check, which is -1 while
     * none exists.
     */
    private int checkcount = 0;
    private long checkSize = -1;
    private DownloadLogger logger;
    private VideoAPI videoAPI;
    private List<VideoSectionInfo> sections;
    /**
     * One thread, so a newly submitted poolWorker waits until any earlier one has left its loop.
     */
    private ExecutorService sectionPool = Executors.newFixedThreadPool(1);
    /**
     * Keeps the worker loop alive; it is set just before poolWorker is submitted and cleared by
     * pause, delete, and by the worker on completion, failure or hold.
     */
    private volatile boolean isRunning = false;


    /**
     * The listener is stored before init() because init may call setStatus, which calls the
     * listener; the logger must also exist first. init's boolean result is dropped, so a failed
     * init shows only as a FAIL status.
     */
    public VideoDownloadTask(VideoTaskInfo taskInfo, Context context,VideoDownloadTaskListener videoDownloadTaskListener){
        this.context = context;
        this.taskInfo = taskInfo;
        this.setVideoDownloadTaskListener(videoDownloadTaskListener);
        sections = taskInfo.getSectionTaskInfos();
        logger = new DownloadLogger();
        isDeleted = false;
        logger.setVideoId(taskInfo.getVideoId());
        videoAPI = RetrofitAdapter.getVideoAdapter().create(VideoAPI.class);
        init();
    }

    /**
     * Backs getUniqueRequestCodeForPendingIntent; the pre-increment makes the first code 1 and
     * each later call one higher, so each task's notification gets its own request code.
     */
    private static int requestCodeForPendingIntent = 0;
    public static int getUniqueRequestCodeForPendingIntent() {
        return ++VideoDownloadTask.requestCodeForPendingIntent;
    }

    //相关初始化操作
    private boolean init(){
        // A missing task, video id or anime id fails the task with code 2001 before any file is
        // created; notifyProgress then returns early because the builder does not exist yet.
        if (taskInfo == null
                || TextUtils.isEmpty(taskInfo.getVideoId())
                || TextUtils.isEmpty(taskInfo.getAnimeId())) {
            logger.append("Download Fail.empty taskinfo");
            failCause = "Empty VideoTaskInfo";
            errorCode = 2001;
            setStatus(DownloadConstants.FAIL, true);
            return false;
        }
        // Both the manager and the builder must exist before notifyProgress posts anything, since
        // it returns early while either is null.
        mNotifyManager = (NotificationManager) YukiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        initDownloadProgressNotification();
        logger.append("videoId:" + taskInfo.getVideoId());
        logger.append("videoInfo:" + taskInfo.getAnimeName() + "-" + taskInfo.getEpNumber() + "-" + taskInfo.getAnimeName() + "," + taskInfo.getSourceDescription()
                + "," + "quality type is " + taskInfo.getQualityType().intValue());
        logger.append("Is video migrated:" + taskInfo.isMigration());
        logger.append("Task init status :" + taskInfo.getStatus());
        // Tasks whose source description matches this one get the larger section retry limit.
        if ("奇艺".equals(taskInfo.getSourceDescription())) {
            retryLimit = QIYI_RETRY_COUNT;
        }
        try {
            String basePath = taskInfo.getBasePath();
            // On KitKat and later, fresh tasks (status 0) and already migrated tasks keep their
            // JSON and log under the new info path; other tasks keep the old one. The video data
            // directory, basePath plus path, is the same in both branches.
            if ((taskInfo.isMigration()||(taskInfo.getStatus() == 0))&&(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)){
                StorageUtils.mkdir(basePath + taskInfo.getPath());
                StorageUtils.mkdir(VideoDownloadUtils.getNewDownloadInfoPath());
                StorageUtils.mkdir(VideoDownloadUtils.getNewDownloadInfoPath() + taskInfo.getPath());
                jsonFile = new File(VideoDownloadUtils.getNewDownloadInfoPath() + taskInfo.getPath(), INFO_FILE_NAME);
                logger.setLogFilePath(VideoDownloadUtils.getNewDownloadInfoPath() + taskInfo.getPath() + "/logger.txt");
                logger.append("Download file path :" + jsonFile.getAbsolutePath());
            }else {
                StorageUtils.mkdir(taskInfo.getBasePath() + taskInfo.getPath());
                StorageUtils.mkdir(VideoDownloadUtils.getDownloadInfoPath());
                StorageUtils.mkdir(VideoDownloadUtils.getDownloadInfoPath() + taskInfo.getPath());
                jsonFile = new File(VideoDownloadUtils.getDownloadInfoPath() + taskInfo.getPath(), INFO_FILE_NAME);
                logger.setLogFilePath(VideoDownloadUtils.getDownloadInfoPath() + taskInfo.getPath() + "/logger.txt");
                logger.append("Download file path :" + jsonFile.getAbsolutePath());
            }
            // Writes the first snapshot; the IOException caught below can only come from
            // StorageUtils.mkdir, because updateTaskInfoFile handles its own write errors.
            updateTaskInfoFile();
        } catch (IOException e) {
            failCause = "create";
            failCause = "delete";
            logger.append("Download Fail.ERROR MSG:Create File Fail.path:"
                    + VideoDownloadUtils.getNewDownloadInfoPath() + taskInfo.getPath() + "/"
                    + INFO_FILE_NAME);
            setStatus(DownloadConstants.FAIL, true);
            return false;
        }
        // Status 0 marks a task never started; moving it to INIT persists the change and informs
        // the listener.
        if (taskInfo.getStatus() == 0) {
            setStatus(DownloadConstants.INIT);
        }
        return true;
    }

    /**
     * Fetches play info for the whole video (-1) or for one section, and merges it into sections;
     * any negative number becomes -1. On the first load it creates and queues one VideoSectionInfo
     * per returned section; on later loads it refreshes URL, script and headers of sections with
     * matching numbers. Either way it starts poolWorker unless one is running or the task is
     * deleted, paused, complete or failed.
     */
    private void callApiToGetVideoInfo(final int sectionNumber){
        videoAPI.loadVideoDownloadInfo(taskInfo.getVideoId(), sectionNumber >= 0 ? sectionNumber : -1, taskInfo.getQualityType(), String.valueOf(VideoPlayInfo.DEVICE_TYPE_ANDROID),new BaseApiListener<VideoPlayInfo>() {
            @Override
            protected void onApiSuccess(final VideoPlayInfo videoPlayInfo) {
                // A null play info changes nothing; a null section array only stores the info with
                // a section count of 0; an empty array fails the task with code 2004.
                if (videoPlayInfo != null) {
                    taskInfo.setVideoPlayInfo(videoPlayInfo);
                    if ( videoPlayInfo.getSections() == null) {
                        taskInfo.setSectionCount(0);
                    }else {
                        taskInfo.setSectionCount(videoPlayInfo.getSections().length);
                    }
                    //api返回的section数量为0
                    if (videoPlayInfo.getSections() != null) {
                        if (videoPlayInfo.getSections().length > 0){
                            // An empty local list means this is the first load. Ids are
                            // animeId-epNumber-number, so anime "12", episode 3, section 0 gives
                            // "12-3-0", and the file name is just the section number.
                            if (sections.size() == 0) {
                                logger.append("Call api to init all sections success.Section count is " + videoPlayInfo.getSections().length);
                                for (VideoSection vs : videoPlayInfo.getSections()) {
                                    VideoSectionInfo videoSectionInfo = new VideoSectionInfo();
                                    logger.append("Call api to init all sections success." + vs.getNumber() + ",videourl is " + vs.getVideoUrl() + ",duration is" + vs.getDuration() + "parsescript is:" + vs.getDirectParseScript());
                                    videoSectionInfo.setHeaders(vs.getHeaders());
                                    videoSectionInfo.setStatus(DownloadConstants.INIT);
                                    videoSectionInfo.setDirectParseHost(vs.getDirectParseHost());
                                    videoSectionInfo.setDirectParseScript(vs.getDirectParseScript());
                                    videoSectionInfo.setUrl(vs.getVideoUrl());
                                    videoSectionInfo.setVideoUrl(vs.getVideoUrl());
                                    videoSectionInfo.setDuration(vs.getDuration());
                                    videoSectionInfo.setNumber(vs.getNumber());
                                    videoSectionInfo.setFilename(vs.getNumber() + "");
                                    videoSectionInfo.setAnimeId(taskInfo.getAnimeId());
                                    videoSectionInfo.setEpNumber(taskInfo.getEpNumber());
                                    videoSectionInfo.setPath(taskInfo.getBasePath()+taskInfo.getPath());
                                    videoSectionInfo.setId(taskInfo.getAnimeId() + "-" + taskInfo.getEpNumber() + "-" + vs.getNumber());
                                    sections.add(videoSectionInfo);
                                    prepareQueue.add(videoSectionInfo);
                                }
                            } else {
                                // Sections are matched by number, so sections missing from the
                                // response keep their old URLs. A match is queued when no section
                                // is current, and restarted directly when it is the current one;
                                // this is how startSection's needCall and null-url branches resume
                                // after their request.
                                for (VideoSection vs : videoPlayInfo.getSections()) {
                                    for (VideoSectionInfo vsif : sections) {
                                        if (vs.getNumber() == vsif.getNumber()) {
                                            vsif.setDirectParseScript(vs.getDirectParseScript());
                                            vsif.setUrl(vs.getVideoUrl());
                                            vsif.setVideoUrl(vs.getVideoUrl());
                                            vsif.setHeaders(vs.getHeaders());
                                            logger.append("Call api success:Particular section " + vs.getNumber() + ",videourl is " + vs.getVideoUrl() + ",duration is" + vs.getDuration());
                                            if (vsif.getDirectParseScript() != null)
                                                logger.append("Call api success:Particular section has script." + vsif.getDirectParseScript().length());
                                            if (currentSection == null){
                                                prepareQueue.add(vsif);
                                            }else if (vsif == currentSection) {
                                                startSection();
                                            }
                                        }
                                    }
                                }
                            }
                            // The isRunning check stops repeated successful responses from
                            // submitting a second worker; it is set before execute, so the loop
                            // condition already holds when the worker starts.
                            if (!isRunning && !isDeleted && status != DownloadConstants.PAUSE && status != DownloadConstants.COMPLETE && status != DownloadConstants.FAIL) {
                                    isRunning = true;
                                    sectionPool.execute(poolWorker);
                            }
                        }else {
                            failCause = "Downloadable fall failed";
                            errorCode = 2004;
                            setStatus(DownloadConstants.FAIL, true);
                            logger.append(failCause);
                        }
                    }
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // A failed request pauses the task and repeats the same request until
                // VIDEO_INFO_RETRY_LIMIT retries have been spent in total.
                Toast.makeText(context, ApiErrorMessage.toString("获取视频缓存信息失败 ~", errorMessage), Toast.LENGTH_SHORT).show();
                logger.append(ApiErrorMessage.toString("Network is unavailable when request download info.", errorMessage));
                setStatus(DownloadConstants.PAUSE);
                if (callVideoInfoRetryCount < DownloadConstants.VIDEO_INFO_RETRY_LIMIT) {
                    callVideoInfoRetryCount++;
                    callApiToGetVideoInfo(sectionNumber);
                    Toast.makeText(context, "正在重试...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        logger.append("Call API to get download section Info." + sectionNumber);
    }

    /**
     * Entry point for outside commands; ids other than start, pause and delete are ignored.
     */
    public void command(int id){
        switch (id){
            case DownloadConstants.START_CMD:
                start();
                break;
            case DownloadConstants.PAUSE_CMD:
                pause();
                break;
            case DownloadConstants.DELETE_CMD:
                delete();
                break;
            default:
                break;
        }
    }

    /**
     * isDeleted is set first so no later updateTaskInfoFile call rewrites what deleteTask removes.
     * Clearing isRunning ends the worker loop at its next check, and every section is marked
     * DELETE with its interrupt flag set.
     */
    private void delete(){
        isDeleted = true;
        logger.append("Download Fail.ERROR MSG:Create File Fail.");
        isRunning = false;
        logger.append("Delete task.");
        for (VideoSectionInfo videoSectionInfo : sections) {
            videoSectionInfo.setStatus(DownloadConstants.DELETE);
            videoSectionInfo.setInterrupt(true);
        }
        this.deleteTask();
        // The running worker may still finish its current pass, but any later execute on this pool
        // is rejected.
        sectionPool.shutdown();
    }

    /**
     * Removes the database record, the JSON snapshot and the video data directory, then cancels
     * the notification under the hash of animeId concatenated with epNumber, the same id
     * notifyProgress posts under. Any exception is logged and recorded as ErrorDeleteFile instead
     * of propagating.
     */
    private void deleteTask() {
        try {
            String id;
            if (taskInfo.isAnimeEp()) {
                id = taskInfo.getAnimeId() + "," + taskInfo.getEpNumber();
            } else {
                id = taskInfo.getEpId() + "," + taskInfo.getVideoTitle();
            }
            DataMgr.getInstance().deleteDownloadInfo(taskInfo.genDatabaseKey());
            FileUtils.deleteQuietly(jsonFile);
            FileUtils.deleteDirectory(new File(taskInfo.getBasePath() + taskInfo.getPath()));
            mNotifyManager.cancel((taskInfo.getAnimeId()+taskInfo.getEpNumber()).hashCode());
        } catch (Exception e) {
            logger.append("Delete task failed." + e.getMessage() + e.getStackTrace().toString());
            e.printStackTrace();
            errorCode = DownloadErrorConstants.ErrorDeleteFile;
        }
    }

    /**
     * Clearing isRunning makes the worker exit. Every section gets its interrupt flag and a zero
     * retry count, so a resumed section has its full retry budget. Unfinished sections are marked
     * PAUSE and queued again unless already queued, so a later start picks them up.
     */
    private void pause(){
        logger.append("Download Paused.DownloadSize is " +
                taskInfo.getDownloadedSize() + "/" + taskInfo.getTotalSize());
        logger.dump(false);
        isRunning = false;
        for (VideoSectionInfo videoSectionInfo : sections
                ) {
            if (videoSectionInfo.getStatus() != DownloadConstants.COMPLETE) {
                videoSectionInfo.setStatus(DownloadConstants.PAUSE);
            }
            videoSectionInfo.setRetryCount(0);
            videoSectionInfo.setInterrupt(true);
            if (videoSectionInfo.getStatus() != DownloadConstants.COMPLETE){
                if (!prepareQueue.contains(videoSectionInfo)){
                    prepareQueue.add(videoSectionInfo);
                }
            }
        }
        setStatus(DownloadConstants.PAUSE);
    }

    /**
     * PREPARE is set and the notification refreshed here because the one-argument setStatus does
     * not refresh it; PREPARE shows an indeterminate bar. Every existing section is set back to
     * INIT, and metadata for all sections is requested; the response starts the worker.
     */
    private void start(){
        Log.i("yuki_dl","start copy");
        logger.append("Download Started.DownloadSize is " +
                taskInfo.getDownloadedSize() + "/" + taskInfo.getTotalSize());
        setStatus(DownloadConstants.PREPARE);
        notifyProgress();
        if (sections.size() > 0) {
            for (VideoSectionInfo videoSectionInfo : sections) {
                videoSectionInfo.setStatus(DownloadConstants.INIT);
            }
        }
        callApiToGetVideoInfo(-1);
    }

    /**
     * Acts on currentSection, which must be non-null; any exception, including a null
     * currentSection, is only logged. Branch order matters: needCall wins, so a section picked
     * during a retry first refetches metadata for all sections; next a missing videoUrl is
     * resolved by script or fails the section; next a missing url requests this section only;
     * otherwise the download runs. The waiting branches re-enter here from their callbacks.
     */
    private void startSection(){
        try{
            currentSection.setStatus(DownloadConstants.RUNNING);
            Log.i("yuki_dl", "Start download Section" + currentSection.getNumber() + "." + currentSection.isNeedCall() + "," + currentSection.getDownloadSize() + "," + currentSection.getTotalSize() + "," + currentSection.getUrl());
            logger.append("Start download Section " + currentSection.toString() + ".");
            // needCall is cleared before the request so that the re-entry from the API callback
            // reaches a download branch instead of requesting again.
            if (currentSection.isNeedCall()){
                logger.append("need recall api");
                currentSection.setVideoUrl(null);
                currentSection.setNeedCall(false);
                callApiToGetVideoInfo(-1);
            }else if (currentSection.getVideoUrl() == null && currentSection.getDirectParseScript() != null){
                parseUrl(currentSection);
            }else if (currentSection.getVideoUrl() == null && currentSection.getDirectParseScript() == null){
                logger.append("video url is null && script is null");
                currentSection.setFailCause("Illegal sectioninfo");
                currentSection.setErrorCode(DownloadErrorConstants.ErrorIllegalVideoPlayInfo);
                currentSection.setStatus(DownloadConstants.FAIL);
            }else if (currentSection.getUrl() == null){
                logger.append("call api to get video info since url is null");
                currentSection.setNeedCall(false);
                callApiToGetVideoInfo(currentSection.getNumber());
            }else {
                // The section task runs on AsyncTask's shared pool, not on sectionPool, so the
                // worker keeps checking while it downloads; this object receives its progress and
                // deleteFile callbacks. The interrupt flag is cleared because pause or the stall
                // check may have left it set.
                SectionDownloadTask sectionDownloadTask = new SectionDownloadTask(context, currentSection);
                sectionDownloadTask.setLogger(logger);
                currentSectionTask = sectionDownloadTask;
                if (status != DownloadConstants.RUNNING) {
                    setStatus(DownloadConstants.RUNNING);
                }
                sectionDownloadTask.setListener(this);
                logger.append("Parse end.Start Section" + currentSection.getNumber());
                currentSection.setInterrupt(false);
                Log.i("yuki_dl","start section download");
                sectionDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }catch (Exception ae){
            logger.append("error,current section interrupted.");
            logger.append(Log.getStackTraceString(ae));
        }
    }

    /**
     * The flag asks for terminal reporting before the change: FAIL logs the error code and cause
     * and tracks a failure event, COMPLETE logs success and reports a download event through
     * LogAPI, HOLD only logs. Every call then goes through setStatus(status) and refreshes the
     * notification.
     */
    public void setStatus(int status,boolean flag){
        if (flag && status == DownloadConstants.FAIL) {
            logger.append("Download Fail.ErrorCode:" + errorCode + ".Caused By:" + failCause);
            RetrofitAdapter.getInstance().create(LogAPI.class).trackEvent("VideoDownloadFailure", taskInfo.getVideoId(), new SimpleApiListener() {
            });
            logger.setErrorCode(errorCode);
            YukiLogger.log("Download", logger.getLogString());
            logger.dump(false);
        }
        if (flag && status == DownloadConstants.COMPLETE) {
            logger.append("Download Success.");
            YukiLogger.log("Download", logger.getLogString());
            logger.dump(false);
            RetrofitAdapter.getInstance().create(LogAPI.class).logDownloadEvent(taskInfo.getVideoId(), 2, 0, null, new SimpleApiListener() {
            });
        }
        if (flag && status == DownloadConstants.HOLD) {
            logger.append("Download hold.");
            YukiLogger.log("Download", logger.getLogString());
            logger.dump(false);
        }
        setStatus(status);
        notifyProgress();
    }

    /**
     * postEvent must run before the field is assigned, because it compares the new status with the
     * old one. taskInfo and its persisted copies are updated next, a COMPLETE task not yet
     * migrated on KitKat or later moves its JSON to the new info path, and the listener is told
     * last, after the data is saved.
     */
    public void setStatus(int status) {
        postEvent(status);
        this.status = status;
        taskInfo.setStatus(status);
        this.updateTaskInfoFile();
        if ((status == DownloadConstants.COMPLETE)&&!taskInfo.isMigration()&&(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)){
            downloadFileMigration();
        }
        videoDownloadTaskListener.onStatusChanged(status, taskInfo.getVideoId());
    }

    /**
     * Posts only real changes: RUNNING to PAUSE posts an event carrying both values and the
     * logger, while PAUSE to PAUSE posts nothing.
     */
    private void postEvent(int status) {
        if (this.status != status) {
            VideoDownloadStatusChangeEvent event = new VideoDownloadStatusChangeEvent(this, this.status, status);
            event.setLogger(logger);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Builds the one builder that notifyProgress reuses for every update. Anime episodes open the
     * anime download manager with the anime's id and name, other videos open the video download
     * manager. A fresh request code keeps FLAG_UPDATE_CURRENT from overwriting the extras of
     * another task's PendingIntent.
     */
    private void initDownloadProgressNotification() {
        progressBuilder = new NotificationCompat.Builder(YukiApplication.getInstance().getApplicationContext())
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(getTaskInfo().getAnimeName())
                .setContentText(VideoDownloadUtils.getReadableSize(taskInfo.getDownloadedSize()) + "/" + VideoDownloadUtils.getReadableSize(taskInfo.getTotalSize()));
        if (getTaskInfo().isAnimeEp()) {
            progressBuilder.setContentTitle(getTaskInfo().getAnimeName());
            progressBuilder.setTicker("开始下载" + getTaskInfo().getAnimeName() + " 第 " + getTaskInfo().getEpNumber() + " 话 ");
        } else {
            progressBuilder.setContentTitle(getTaskInfo().getVideoTitle());
            progressBuilder.setTicker("开始下载 " + getTaskInfo().getVideoTitle());
        }
        Intent notifyIntent;
        if (taskInfo.isAnimeEp()) {
            notifyIntent = new Intent(YukiApplication.getInstance().getApplicationContext(), AnimeDownloadManagerActivity.class);
            notifyIntent.putExtra("animeId", getTaskInfo().getAnimeId());
            notifyIntent.putExtra("naviTitle", getTaskInfo().getAnimeName());
        } else {
            notifyIntent = new Intent(YukiApplication.getInstance().getApplicationContext(), VideoDownloadManagerActivity.class);
            notifyIntent.putExtra("animeId", getTaskInfo().getAnimeId());
            notifyIntent.putExtra("naviTitle", "视频");
        }
        PendingIntent resultPendingIntent = PendingIntent.getActivity(YukiApplication.getInstance(), getUniqueRequestCodeForPendingIntent(),
                notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        progressBuilder.setContentIntent(resultPendingIntent);
        progressBuilder.setAutoCancel(false);
        progressBuilder.setOngoing(true);
    }

    public void setVideoDownloadTaskListener(VideoDownloadTaskListener videoDownloadTaskListener){
        this.videoDownloadTaskListener = videoDownloadTaskListener;
    }

    public int getStatus() {
        return status;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * A WebView must be created and used on the main thread, hence the post to the main Looper.
     * The script is loaded as an HTML page with the section's host as base URL and reports back
     * through the object exposed as AndroidUtils. A null section or script does nothing, leaving
     * the section RUNNING.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void parseUrl(final VideoSectionInfo videoSection) {
        logger.append("parse script");
        if (videoSection != null && videoSection.getDirectParseScript() != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    String host = videoSection.getDirectParseHost();
                    if (host == null) {
                        host = "";
                    }
                    String script = videoSection.getDirectParseScript();
                    if (directParseWebView != null) {
                        directParseWebView.destroy();
                    }
                    directParseWebView = new WebView(context);
                    directParseWebView.setWebViewClient(new WebViewClient());
                    directParseWebView.addJavascriptInterface(new JavaScriptHandler(context), "AndroidUtils");
                    directParseWebView.getSettings().setJavaScriptEnabled(true);
                    directParseWebView.loadDataWithBaseURL(host, script, "text/html", "utf-8", script);
                    logger.append("Section " + videoSection.getNumber() + " parse script started.");
                }
            });
        }
    }

    /**
     * Called by the running SectionDownloadTask. notifyProgress throttles the notification, the
     * snapshot is saved only when a section finishes, and the listener receives taskInfo on every
     * call.
     */
    @Override
    public void updateProcess(VideoSectionInfo videoSectionInfo, boolean isFinished) {
        notifyProgress();
        if (isFinished) {
            updateTaskInfoFile();
            if (videoSectionInfo.getStatus() == DownloadConstants.COMPLETE) {
                logger.append("Section Download Success.section" + videoSectionInfo.getNumber() + " success.");
            }
        }
        videoDownloadTaskListener.updateProcess(taskInfo);
    }

    /**
     * Maps taskInfo's status to one notification id. While RUNNING, the first post waits until the
     * total size is known, and later posts come only after more than one percent of the total has
     * been downloaded since the last one. For example, with a total of 200,000,000 bytes and the
     * last post at 10,000,000, the next post needs more than 12,000,000, since 2,000,000 times 100
     * equals the total. States without a branch, such as INIT or PAUSE, remove the notification.
     */
    private void notifyProgress() {
        if (progressBuilder == null || mNotifyManager == null) {
            return;
        }
        String s = "";
        if (getTaskInfo().isAnimeEp()) {
            s = "第 " + getTaskInfo().getEpNumber() + " 话 ";
        }
        if (taskInfo.getStatus() == DownloadConstants.RUNNING){
            if (preDownload == 0 && taskInfo.getTotalSize() > 0) {
                preDownload = (int) taskInfo.getDownloadedSize();
                progressBuilder.setProgress((int) taskInfo.getTotalSize(), (int) taskInfo.getDownloadedSize(), false);
                progressBuilder.setContentText(s + VideoDownloadUtils.getReadableSize(taskInfo.getDownloadedSize()) + " / " + VideoDownloadUtils.getReadableSize(taskInfo.getTotalSize()));
                mNotifyManager.notify((taskInfo.getAnimeId() + taskInfo.getEpNumber()).hashCode(), progressBuilder.build());
            } else if ((taskInfo.getDownloadedSize() - preDownload) * 100 > taskInfo.getTotalSize()) {
                preDownload = (int) taskInfo.getDownloadedSize();
                progressBuilder.setProgress((int) taskInfo.getTotalSize(), (int) taskInfo.getDownloadedSize(), false);
                progressBuilder.setContentText(s + VideoDownloadUtils.getReadableSize(taskInfo.getDownloadedSize()) + " / " + VideoDownloadUtils.getReadableSize(taskInfo.getTotalSize()));
                mNotifyManager.notify((taskInfo.getAnimeId() + taskInfo.getEpNumber()).hashCode(), progressBuilder.build());
            }
        }else if (taskInfo.getStatus() == DownloadConstants.COMPLETE){
            progressBuilder.setProgress(0, 0, false);
            progressBuilder.setAutoCancel(true);
            progressBuilder.setContentText(s + "下载完成");
            progressBuilder.setOngoing(false);
            mNotifyManager.notify((taskInfo.getAnimeId() + taskInfo.getEpNumber()).hashCode(), progressBuilder.build());
        }else if (taskInfo.getStatus() == DownloadConstants.FAIL){
            progressBuilder.setOngoing(false);
            progressBuilder.setContentText(s + "下载失败");
            progressBuilder.setProgress(0, 0, false);
            mNotifyManager.notify((taskInfo.getAnimeId() + taskInfo.getEpNumber()).hashCode(), progressBuilder.build());
        }else if (taskInfo.getStatus() == DownloadConstants.HOLD){
            progressBuilder.setOngoing(false);
            progressBuilder.setContentText("空间不足 100MB，" + s + "下载失败");
            progressBuilder.setProgress(0, 0, false);
            mNotifyManager.notify((taskInfo.getAnimeId() + taskInfo.getEpNumber()).hashCode(), progressBuilder.build());
        }else if (taskInfo.getStatus() == DownloadConstants.PREPARE){
            progressBuilder.setProgress(0, 0, true);
            mNotifyManager.notify((taskInfo.getAnimeId() + taskInfo.getEpNumber()).hashCode(), progressBuilder.build());
        }else {
            mNotifyManager.cancel((taskInfo.getAnimeId() + taskInfo.getEpNumber()).hashCode());
        }
    }

    /**
     * Synchronized because the worker, API callbacks and section callbacks all save through it.
     * The database row is written first; the JSON file is written only when jsonFile exists and
     * the anime id is set, and a write error is printed without failing the task.
     */
    public synchronized void updateTaskInfoFile() {
        if (!isDeleted){
            DataMgr.getInstance().updateDownloadInfo(taskInfo.genDatabaseKey(), taskInfo);
            if (jsonFile != null && taskInfo != null && taskInfo.getAnimeId() != null) {
                String json = JSONUtil.toJSON(taskInfo);
                if (!TextUtils.isEmpty(json)) {
                    try {
                        FileUtils.writeStringToFile(jsonFile, json);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public VideoTaskInfo getTaskInfo() {
        return taskInfo;
    }

    /**
     * Called from the section task, and it removes the whole task's record and files, not just one
     * section's.
     */
    @Override
    public void deleteFile() {
        deleteTask();
    }

    /**
     * Readies a failed task for another run without starting it. Status is assigned directly, so
     * no event, save or listener call happens. Failed sections restart from zero bytes, all retry
     * counts go to 0, and each unfinished section is queued once. currentSection is cleared inside
     * the loop, so it is kept when sections is empty.
     */
    public void resetFailTask() {
        status = DownloadConstants.INIT;
        prepareQueue.clear();
        for (VideoSectionInfo section : sections) {
            if (section.getRetryCount() != 0) {
                section.setRetryCount(0);
            }
            if (section.getStatus() == DownloadConstants.FAIL) {
                section.setStatus(DownloadConstants.INIT);
                section.setTotalSize(0);
                section.setDownloadSize(0);
            }
            if (section.getStatus() != DownloadConstants.COMPLETE){
                if (!prepareQueue.contains(section)){
                    prepareQueue.add(section);
                }
            }
            if (currentSection != null) {
                currentSection = null;
            }
        }
    }

    /**
     * Moves the JSON snapshot from the old info path to the new one for a completed, unmigrated
     * task on KitKat or later; the video data stays where it is. It returns false only when
     * directory creation or copying fails, and true otherwise, including when nothing needed
     * moving. The migration flag is set before the last write so the new file records it; the
     * database row is not rewritten here.
     */
    public boolean downloadFileMigration(){

        if( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)&&
                (taskInfo.getStatus()==DownloadConstants.COMPLETE)&&
                !taskInfo.isMigration()){
            try {
                StorageUtils.mkdir(VideoDownloadUtils.getNewDownloadInfoPath());
                StorageUtils.mkdir(VideoDownloadUtils.getNewDownloadInfoPath() + taskInfo.getPath());
                File newJsonFile = new File(VideoDownloadUtils.getNewDownloadInfoPath() + taskInfo.getPath(), INFO_FILE_NAME);
                // The copy comes before the old file is deleted, so a failed copy leaves the
                // original file in place and jsonFile unchanged.
                copy(jsonFile.getAbsoluteFile(),newJsonFile.getAbsoluteFile());
                Log.i("yuki_dl","task " + taskInfo.getAnimeName()+taskInfo.getEpNumber() + " json migration.Start.");
                FileUtils.deleteQuietly(jsonFile);
                Log.i("yuki_dl","mig delete: " + jsonFile.getAbsolutePath());
                jsonFile = newJsonFile;
                taskInfo.setMigration(true);
                try {
                    String json = JSONUtil.toJSON(taskInfo);
                    FileUtils.write(newJsonFile, json);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }catch (IOException io){
                io.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Copies in 1 KB chunks until read returns -1. The nested finally blocks close the output and
     * then the input even when reading or writing throws, and the input is still closed if dst
     * cannot be opened.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                //在缓冲区中读取数据
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0){
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Code of the last recorded failure; 1 until something sets another value.
     */
    public int getErrorCode() {
        return errorCode;
    }



    /**
     * Bridge exposed to the parse script; as an inner class it reads and changes this task's
     * fields directly.
     */
    public class JavaScriptHandler{
        Context mContext;

        JavaScriptHandler(Context c){
            mContext = c;
        }


        /**
         * The WebView calls this on a background thread once the script reports a result, which
         * must be JSON matching VideoParseResult. A non-empty url becomes both videoUrl and url,
         * so the re-entered startSection reaches the download branch. An empty url leaves the
         * section RUNNING with nothing started for it. A task with no sections fails with
         * ErrorParseJavascript. After any result for a current section, message 1001 goes to
         * mHandler.
         */
        @JavascriptInterface
        public void setResult(String resultString){
            logger.append("parse result is " + resultString);

            if (currentSection!=null) logger.append("continue section"+currentSection.getNumber());
            if (currentSection != null) {
                if (taskInfo.getSectionCount() > 0) {
                    VideoParseResult r = JSONUtil.toObject(resultString, VideoParseResult.class);
                    if (!TextUtils.isEmpty(r.getUrl())) {
                        logger.append("Javascript parse success." + "section" + currentSection.getNumber() + "'s url is " + r.getUrl() + ",duration is " + r.getDuration());
                        currentSection.setVideoUrl(r.getUrl());
                        currentSection.setUrl(r.getUrl());
                        startSection();
                    }
                }else {
                    logger.append("No section in taskinfo.");
                    errorCode = DownloadErrorConstants.ErrorParseJavascript;
                    setStatus(DownloadConstants.FAIL, true);
                }
                Message m = new Message();
                m.what = 1001;
                mHandler.sendMessage(m);
            }
        }
    }

    /**
     * Disables JavaScript in the parse WebView once a parse result has arrived.
     */
    public Handler mHandler = new Handler() {
        // Created without a Looper argument, so it runs on the Looper of the thread that
        // constructs this task; 1001 is the only message it handles.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1001:
                    if (directParseWebView != null)
                        directParseWebView.getSettings().setJavaScriptEnabled(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The worker loop run on sectionPool. Each pass acts on currentSection by status: RUNNING is
     * watched for stalls, PAUSE is restarted, FAIL is retried or fails the task, HOLD stops the
     * task, and any other state moves on to the next queued section or finishes the task. An
     * exception ends only that pass, and the loop keeps going until isRunning is cleared.
     */
    private Runnable poolWorker = new HandlerThread("pool") {
        public void run() {
            // Each run starts without a baseline, so its first stall check only records one.
            checkSize = -1;
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            while (isRunning){
                try {
                    // A failure set elsewhere, for example by the JavaScript bridge, ends the
                    // loop.
                    if (status == DownloadConstants.FAIL) {
                        isRunning = false;
                        break;
                    }
                    // Checked every 5 seconds, with the comparison made on every sixth check,
                    // about 30 seconds. With a baseline of 5,000,000 bytes and 5,000,050 now, no
                    // more than 100 bytes arrived, so the section is interrupted and failed with
                    // ErrorDownloadStop. At 6,000,000 the baseline moves up to that value, and a
                    // size below the baseline, as after a section reset, just lowers it.
                    if (currentSection != null && currentSection.getStatus() == DownloadConstants.RUNNING) {
                        try {
                            Thread.sleep(5000);
                        }catch (InterruptedException e){
                            // An interrupted sleep skips the counting for this pass.
                            continue;
                        }
                        checkcount++;

                        if (checkcount == 6){
                            checkcount = 0;
                            if (checkSize < 0){
                                checkSize = taskInfo.getDownloadedSize();
                            }else {
                                if (checkSize > taskInfo.getDownloadedSize()){
                                    checkSize = taskInfo.getDownloadedSize();
                                }else {
                                    try {
                                        if (currentSection.getStatus() == DownloadConstants.RUNNING
                                                &&(taskInfo.getTotalSize() >= taskInfo.getDownloadedSize())
                                                &&(taskInfo.getDownloadedSize()-checkSize <= 100)){
                                            logger.append("task remains size " + checkSize);
                                            currentSection.setInterrupt(true);
                                            currentSection.setFailCause("Download size remains " + checkSize);
                                            currentSection.setErrorCode(DownloadErrorConstants.ErrorDownloadStop);
                                            currentSection.setStatus(DownloadConstants.FAIL);
                                            failCause = "check";
                                        }else {
                                            checkSize = taskInfo.getDownloadedSize();
                                        }
                                    }catch (Exception e){
                                        Log.e("yuki_dl","nullpoint");
                                    }
                                }
                            }
                        }
                    }else if (currentSection != null && currentSection.getStatus() == DownloadConstants.PAUSE) {
                        currentSection.setStatus(DownloadConstants.RUNNING);
                        startSection();
                    }else if (currentSection != null && currentSection.getStatus() == DownloadConstants.FAIL) {
                        currentSection.setRetryCount(currentSection.getRetryCount() + 1);
                        if (currentSection.getRetryCount() >= retryLimit) {
                            isRunning = false;
                            errorCode = currentSection.getErrorCode();
                            failCause = currentSection.getFailCause();
                            logger.append("Task Failed! Current section" + currentSection.getNumber() + " retied for " + retryLimit + " times.");
                            setStatus(DownloadConstants.FAIL, true);
                        }else {
                            if (prepareQueue.offer(currentSection)) {
                                currentSection.setStatus(DownloadConstants.INIT);
                                Log.i("yuki_dl","Retry section:"+ taskInfo.getAnimeName() + taskInfo.getEpNumber() + ",section" + currentSection.getNumber() + ",out cause:" + failCause +",inner cause:"+currentSection.getFailCause());
                                logger.append("Section Failed! Current section" + currentSection.getNumber() + " retied for " + currentSection.getRetryCount() + " times.Caused by:" + currentSection.getFailCause() + ".code:" + currentSection.getErrorCode());
                                currentSection = prepareQueue.poll();
                                currentSection.setNeedCall(true);
                                startSection();
                            }
                        }
                    }else if (currentSection != null && currentSection.getStatus() == DownloadConstants.HOLD) {
                        isRunning = false;
                        logger.append("Task Hold! no memory");
                        setStatus(DownloadConstants.HOLD, true);
                    }else {
                        if (prepareQueue.size() > 0) {
                            if (currentSection == null) {
                                currentSection = prepareQueue.poll();
                                startSection();
                            } else {
                                if (currentSection.getStatus() == DownloadConstants.COMPLETE) {
                                    if (completedQueue.offer(currentSection)) {
                                        currentSection = prepareQueue.poll();
                                        startSection();
                                    }
                                }
                            }
                        }else {
                            if (currentSection == null){
                                if (completedQueue.size()==sections.size()){
                                    currentSection = null;
                                    isRunning = false;
                                    setStatus(DownloadConstants.COMPLETE, true);
                                }
                            }else {
                                if (currentSection.getStatus() == DownloadConstants.COMPLETE) {
                                    completedQueue.offer(currentSection);
                                    currentSection = null;
                                    isRunning = false;
                                    setStatus(DownloadConstants.COMPLETE, true);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    logger.append("Exception.current section is null.");
                }
            }
            // currentSection is cleared so a later run begins by polling prepareQueue rather than
            // resuming the section held here.
            logger.append("pool shut down");
            if (currentSection != null){
                currentSection = null;
            }
        }
    };
}
