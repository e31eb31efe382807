/*
 * Schedules video downloads on one background thread, moving each task between prepare, running,
 * pause, complete and fail containers. Tasks come in through addTask, from callers or from stored
 * records loaded on the thread's first run. They are indexed by video id in taskMap and by anime
 * id in animeMap. The run loop starts queued tasks up to MAX_DOWNLOAD_TASK_COUNT, pauses work when
 * the network or storage does not allow it, and holds a partial wake lock while work remains. Task
 * status callbacks, Wi-Fi and connectivity broadcasts, and a repeating handler check all feed back
 * into the same pause and continue methods. startManage must be called to resolve the storage
 * path, start the thread and register the receivers.
 */
package in.renvalio.Yuki.download.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.download.VideoDownloadManagerListener;
import in.renvalio.Yuki.download.VideoDownloadUtils;
import in.renvalio.Yuki.download.error.DownloadErrorConstants;
import in.renvalio.Yuki.download.v2.data.VideoSectionInfo;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.misc.StorageUtils;
import in.renvalio.peterson.network.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;

/**
 * Extends Thread so the scheduling loop lives in run(); getInstance hands out one shared object,
 * which startManage starts.
 */
public class VideoDownloadMgr extends Thread {
    /**
     * Caps the size of runningTasks in the run loop. The pool below reads it once, when the class
     * loads, so a later change to this field does not resize the pool.
     */
    public static int MAX_DOWNLOAD_TASK_COUNT = 3;
    public final static ExecutorService taskExecutore = Executors.newFixedThreadPool(MAX_DOWNLOAD_TASK_COUNT);
    /**
     * Created lazily by getInstance.
     */
    private static VideoDownloadMgr instance = null;
    private Context context;

    /**
     * Loop condition of run(); startManage sets it before starting the thread, and it also keeps a
     * second startManage call from starting the thread or registering receivers again.
     */
    private boolean isRunning = false;
    /**
     * Filled from the "Download.GPRS" cache entry by initGPRS and replaced by
     * GPRSDownloadEnableChanged. While it is false and Wi-Fi is not connected, the run loop pauses
     * running and prepared tasks.
     */
    private boolean GPRSEnabled = false;
    //是否有充足的空间
    private AtomicBoolean isMemoryEnough = new AtomicBoolean(true);

    /**
     * startManage may replace this with a stored or newly chosen storage path; changeRootPath also
     * appends a trailing slash.
     */
    private String rootPath = VideoDownloadUtils.getBasePath();

    /**
     * Holds tasks that have been sent START_CMD; the run loop keeps its size below
     * MAX_DOWNLOAD_TASK_COUNT before starting another task.
     */
    private RunningTaskQueue runningTasks = new RunningTaskQueue();
    /**
     * Keyed by video id and concurrent, so the run loop, the broadcast receiver and task callbacks
     * can read it while other threads add or delete entries.
     */
    private Map<String, VideoDownloadTask> taskMap;
    /**
     * Groups tasks by anime id for pauseAnime and continueAnime. It is filled by addTask, and only
     * addTaskForce removes entries.
     */
    private Map<String, List<VideoDownloadTask>> animeMap = new HashMap<String, List<VideoDownloadTask>>();
    // task state container, prepared task, downloading task would be in this container.
    private LinkedBlockingQueue<VideoDownloadTask> prepareQueue = new LinkedBlockingQueue<VideoDownloadTask>();
    /**
     * Receives tasks that report COMPLETE or are loaded as complete. Its size, with failQueue and
     * pauseQueue, feeds the wake-lock release check.
     */
    private LinkedBlockingQueue<VideoDownloadTask> completeQueue = new LinkedBlockingQueue<VideoDownloadTask>();
    /**
     * Failed tasks wait here until restart, called directly or through continueTask, moves them
     * back to prepareQueue.
     */
    private LinkedBlockingQueue<VideoDownloadTask> failQueue = new LinkedBlockingQueue<VideoDownloadTask>();
    /**
     * Paused tasks wait here; every pause method checks contains first, because the blocking queue
     * would otherwise accept the same task twice.
     */
    private LinkedBlockingQueue<VideoDownloadTask> pauseQueue = new LinkedBlockingQueue<VideoDownloadTask>();
    private List<String> resumeTasks = new ArrayList<String>();
    /**
     * One receiver serves all three actions that startManage registers, and it dispatches on the
     * intent action.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // onWifiTurnDown checks connectivity itself, so a Wi-Fi state change that leaves Wi-Fi
            // connected pauses nothing.
            if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                onWifiTurnDown();
            }
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

            }
            // A connectivity change may mean Wi-Fi came back, so auto-paused tasks are resumed
            // from here.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                onConnectStateChanged();
            }
        }
    };

    /**
     * Listeners are notified on whichever thread the task callbacks arrive.
     */
    private List<VideoDownloadManagerListener> listeners = new ArrayList<VideoDownloadManagerListener>();
    /**
     * Passed to every VideoDownloadTask built in addTask; the tasks report progress and status
     * changes back through it.
     */
    private VideoDownloadTaskListener listener = new VideoDownloadTaskListener() {
        @Override
        public void updateProcess(VideoTaskInfo task) {
            for (VideoDownloadManagerListener l : listeners) {
                l.onVideoDownloadTaskProgressChanged(task);
            }

        }

        @Override
        public void onStatusChanged(int status, String taskId) {
            // A video id that is no longer in taskMap, for example after deleteTask, makes the
            // callback do nothing at all.
            VideoDownloadTask task = taskMap.get(taskId);
            if (task != null) {

                for (VideoDownloadManagerListener l : listeners) {
                    l.onVideoDownloadTaskPrepared(taskId, status);
                }
                // Wakes the manager thread out of its 10-second sleep so the next pass reacts at
                // once. The resulting InterruptedException lands in the loop's catch; if the
                // thread is not sleeping, the flag stays set and the next sleep throws at once.
                interrupt();
                switch (status) {
                    case DownloadConstants.PAUSE://自动暂停
                        // A pause reported by the task itself is treated as automatic; the task is
                        // only re-filed here and is not sent PAUSE_CMD again.
                        autoPauseForBadApi(task.getTaskInfo().getVideoId());
                        break;
                    case DownloadConstants.COMPLETE://完成
                        // Only a task still counted as running is moved, so a task that was paused
                        // or deleted in the meantime is not filed as complete.
                        if (runningTasks.contains(task)) {
                            if (runningTasks.remove(task)) {
                                completeQueue.add(task);
                            }
                        }
                        break;
                    case DownloadConstants.FAIL://失败
                        if (task.getErrorCode() == DownloadErrorConstants.ErrorNoMemory) {//空间不足
                            // Only setMemoryEnough sets this back to true.
                            isMemoryEnough.set(false);
                        }
                        task.setRetryCount(task.getRetryCount() + 1);
                        // Same guard as for COMPLETE; removing the task from runningTasks frees
                        // its slot for the next start.
                        if (runningTasks.contains(task)) {
                            if (runningTasks.remove(task)) {
                                if (task.getRetryCount() > 0) {
                                    failQueue.add(task);
                                    {
                                        Log.i("fuluchii", "Fail task:" + task.getTaskInfo().getAnimeName() + task.getTaskInfo().getEpNumber() + "," + task.getTaskInfo().getTotalSize());


                                    }
                                } else {
                                    prepareQueue.add(task);
                                    task.setStatus(DownloadConstants.INIT);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }


            }
        }
    };
    /**
     * whether the existing tasks have been resumed.
     */
    private AtomicBoolean isInited = new AtomicBoolean(false);

    /**
     * The context is kept for system services, receivers and new tasks.
     */
    public VideoDownloadMgr(Context context) {
        this.context = context;
        taskMap = new ConcurrentHashMap<String, VideoDownloadTask>();
    }

    @Override
    public void run() {
        // Runs once. Looper.prepare throws if called twice on one thread, and resumeExistsTasks
        // queues the stored tasks before the first scheduling pass.
        if (!isInited.get()) {
            Looper.prepare();
            resumeExistsTasks();
            isInited.set(true);
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running with the screen off while downloads are
        // pending.
        final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");//保持唤醒
        wakeLock.acquire();
        // The thread was built without a Runnable, so Thread's own run has nothing to execute
        // here.
        super.run();
        while (isRunning) {
            // Releases the lock once nothing is running or waiting and every task is settled. For
            // example, with 5 tasks (3 complete, 1 failed, 1 paused), 3 + 1 + 1 = 5 and the lock
            // is released. The isHeld check avoids releasing a lock that is not held, which a
            // reference-counted wake lock rejects with an exception.
            if (wakeLock.isHeld() && (runningTasks.size() == 0)
                    && (prepareQueue.size() == 0)
                    && (taskMap.values().size() == (completeQueue.size()
                    + failQueue.size() + pauseQueue.size())))//考虑并发以后的情况
            {
                wakeLock.release();
            }
            // Takes the lock again as soon as new work is queued or a task is running.
            if (!wakeLock.isHeld()&&(prepareQueue.size()>0||runningTasks.size()>0)) {
                    wakeLock.acquire();
            }



            // Starts at most one task per pass and does not sleep, so free slots fill on
            // consecutive passes up to MAX_DOWNLOAD_TASK_COUNT. command(START_CMD) is sent before the
            // task joins runningTasks.
            if (runningTasks.size() < MAX_DOWNLOAD_TASK_COUNT
                    && prepareQueue.size() > 0)
            {
                try {
                    VideoDownloadTask task = prepareQueue.poll();
                    task.command(DownloadConstants.START_CMD);
                    runningTasks.add(task);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Reached only when no task can be started on this pass, so these checks run about
                // once per sleep unless an interrupt cuts the sleep short.
                try {
                    // With no Wi-Fi and mobile data not allowed, RUNNING tasks are flagged
                    // auto-pause so a Wi-Fi return resumes them; PREPARE tasks are paused with
                    // their flag left as it is.
                    if (!NetworkUtils.isWifiConnected(context)&&!GPRSEnabled) {
                        for (String id : taskMap.keySet()) {
                            if (taskMap.get(id).getTaskInfo().getStatus() == DownloadConstants.RUNNING
                                    || taskMap.get(id).getTaskInfo().getStatus() == DownloadConstants.PREPARE) {
                                //wifi
                                if (taskMap.get(id).getTaskInfo().getStatus() == DownloadConstants.RUNNING) {
                                    taskMap.get(id).getTaskInfo().setAutoPause(true);
                                }
                                pauseTask(taskMap.get(id).getTaskInfo().getVideoId());
                            }
                        }
                    }
                    // userPauseTask clears the auto-pause flag, so tasks stopped for lack of space
                    // are not resumed when Wi-Fi returns.
                    if (!isMemoryEnough.get()) {
                        for (String id : taskMap.keySet()) {
                            if (taskMap.get(id).getTaskInfo().getStatus() == DownloadConstants.RUNNING
                                    || taskMap.get(id).getTaskInfo().getStatus() == DownloadConstants.PREPARE) {
                                userPauseTask(taskMap.get(id).getTaskInfo().getVideoId());
                            }
                        }
                    }
                    // A task at the head of runningTasks that is also in pauseQueue is paused and
                    // dropped from running, which frees its slot.
                    if (runningTasks.size() > 0
                            && pauseQueue.contains(runningTasks.get(0))) {
                        VideoDownloadTask head = runningTasks.get(0);
                        pauseTask(head.getTaskInfo().getVideoId());
                        runningTasks.remove(head);
                    }


                    // Idle wait between passes; status callbacks interrupt it early.
                    Thread.sleep(10000);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }
        // The lock may still be held when the loop ends, so it is released here.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * The context from the first call is kept; later calls ignore their argument and return the
     * same object.
     */
    public static VideoDownloadMgr getInstance(Context context) {
        if (instance == null) {
            instance = new VideoDownloadMgr(context);
        }
        return instance;

    }

    /*
    *手动暂停
    */
    public synchronized void userPauseTask(String Id) {
        // A user pause: an unknown id is ignored. In both branches the task leaves runningTasks
        // and prepareQueue, is sent PAUSE_CMD and ends up once in pauseQueue with auto-pause
        // cleared, so WifiTurnOn and the connectivity handler leave it paused.
        if (taskMap.containsKey(Id)) {
            VideoDownloadTask task = taskMap.get(Id);
            if (runningTasks.contains(task)) {//如果下载中则先移除队列
                runningTasks.remove(task);

                if (prepareQueue.contains(task)) {
                    prepareQueue.remove(task);
                }
                //暂停后自动暂停改变
                task.command(DownloadConstants.PAUSE_CMD);
                task.getTaskInfo().setAutoPause(false);
                if (!pauseQueue.contains(task)) {
                    pauseQueue.add(task);
                }
            } else {
                if (prepareQueue.contains(task))
                {
                    prepareQueue.remove(task);

                }
                if (!pauseQueue.contains(task)) {
                    pauseQueue.add(task);
                }
                task.getTaskInfo().setAutoPause(false);
                task.command(DownloadConstants.PAUSE_CMD);


            }
        }
    }

    /*
    *网络波动,wifi未连接，自动暂停
    */
    public synchronized void autoPauseForBadApi(String Id) {
        // Files a task that paused on its own. An unknown id is ignored. No PAUSE_CMD is sent, and
        // the auto-pause flag is cleared only if Wi-Fi is connected; otherwise it keeps its value
        // so the task can resume automatically later.
        if (taskMap.containsKey(Id)) {
            VideoDownloadTask task = taskMap.get(Id);
            if (runningTasks.contains(task)) {//如果下载中则先移除队列
                runningTasks.remove(task);

                if (prepareQueue.contains(task)) {
                    prepareQueue.remove(task);

                }
                //暂停后自动暂停改变
                if (NetworkUtils.isWifiConnected(context)) {
                    task.getTaskInfo().setAutoPause(false);
                }
                if (!pauseQueue.contains(task)) {
                    pauseQueue.add(task);
                }
            } else {
                if (prepareQueue.contains(task))
                {
                    prepareQueue.remove(task);

                }
                if (!pauseQueue.contains(task)) {
                    pauseQueue.add(task);
                }
                if (NetworkUtils.isWifiConnected(context)) {
                    task.getTaskInfo().setAutoPause(false);
                }

            }
        }
    }


    /*
    *普通暂停/
    */
    public synchronized void pauseTask(String Id) {
        // A plain pause used by the network checks: same queue moves and PAUSE_CMD as
        // userPauseTask, but the auto-pause flag is left untouched, so callers set it beforehand
        // when resumption is wanted.
        if (taskMap.containsKey(Id)) {
            VideoDownloadTask task = taskMap.get(Id);
            if (runningTasks.contains(task)) {//如果下载中则先移除队列
                runningTasks.remove(task);
                if (prepareQueue.contains(task))
                {
                    prepareQueue.remove(task);

                }
                task.command(DownloadConstants.PAUSE_CMD);
                if (!pauseQueue.contains(task)) {
                    pauseQueue.add(task);
                }
            } else {
                if (prepareQueue.contains(task))
                {
                    prepareQueue.remove(task);
                }
                if (!pauseQueue.contains(task)) {
                    pauseQueue.add(task);
                }

                task.command(DownloadConstants.PAUSE_CMD);

            }
        }
    }

    /**
     * command(DELETE_CMD) is sent before the task leaves taskMap and the queues.
     */
    public synchronized void deleteTask(String Id) {
        if (taskMap.containsKey(Id)) {
            VideoDownloadTask task = taskMap.get(Id);
            task.command(DownloadConstants.DELETE_CMD);
            // Once removed from the map, later status callbacks from this task are ignored.
            // animeMap is not touched here, which addTaskForce handles itself.
            taskMap.remove(Id);
            if (prepareQueue.contains(task)) {
                prepareQueue.remove(task);
            }
            if (runningTasks.contains(task)) {
                runningTasks.remove(task);
            }

            if (failQueue.contains(task)) {
                failQueue.remove(task);
            }

            if (completeQueue.contains(task)) {
                completeQueue.remove(task);
            }

            if (pauseQueue.contains(task)) {
                pauseQueue.remove(task);
            }

        }

    }

    /**
     * Pauses every task of the anime except complete and failed ones. The anime id must already be
     * in animeMap; an unknown id gives null and the loop throws NullPointerException.
     */
    public void pauseAnime(String animeId) {
        for (VideoDownloadTask task : animeMap.get(animeId)) {
            if ((task.getTaskInfo().getStatus() == DownloadConstants.COMPLETE) || (task.getTaskInfo().getStatus() == DownloadConstants.FAIL)) {
                continue;
            } else {
                userPauseTask(task.getTaskInfo().getVideoId());
            }
        }
    }

    /**
     * Failed tasks are included here, and continueTask hands them to restart; only complete ones
     * are skipped. The same animeMap precondition as pauseAnime applies.
     */
    public void continueAnime(String animeId) {
        for (VideoDownloadTask task : animeMap.get(animeId)) {
            if ((task.getTaskInfo().getStatus() == DownloadConstants.COMPLETE)) {
                continue;
            } else {
                continueTask(task.getTaskInfo().getVideoId());
            }
        }


    }

    /**
     * An unknown id is ignored. A paused task moves from pauseQueue to prepareQueue, and a failed
     * one goes through restart. Any other status is removed from pauseQueue if present and queued
     * again, all ending at INIT.
     */
    public synchronized void continueTask(String Id) {
        if (taskMap.containsKey(Id)) {
            VideoDownloadTask task = taskMap.get(Id);
            // Setting the flag first means that if this task is later stopped by pauseTask, which
            // leaves the flag alone, WifiTurnOn or a connectivity change can continue it.
            task.getTaskInfo().setAutoPause(true);
            if (task.getStatus() == DownloadConstants.PAUSE) {
                pauseQueue.remove(task);
                prepareQueue.add(task);
                task.setStatus(DownloadConstants.INIT);
            } else if (task.getStatus() == DownloadConstants.FAIL) {
                restart(task.getTaskInfo().getVideoId());
                task.setStatus(DownloadConstants.INIT);
            } else {
                if (pauseQueue.contains(task)) {
                    pauseQueue.remove(task);
                }
                task.setStatus(DownloadConstants.INIT);
                prepareQueue.add(task);
            }

        }
    }

    /**
     * An unknown id is ignored. For a failed task this resets the retry count and fail state,
     * clears each section's interrupt flag and moves the task from failQueue to prepareQueue. Any
     * other status gets the same reset and is queued again without being taken out of its current
     * container.
     */
    public synchronized void restart(String Id) {
        if (taskMap.containsKey(Id)) {
            VideoDownloadTask task = taskMap.get(Id);
            if (task.getStatus() == DownloadConstants.FAIL) {
                task.setRetryCount(0);
                task.resetFailTask();
                task.setStatus(DownloadConstants.INIT);
                // Every section is unmarked so the restarted task does not treat any section as
                // interrupted.
                for (VideoSectionInfo sectionInfo : task.getTaskInfo().getSectionTaskInfos()) {
                    sectionInfo.setInterrupt(false);
                }
                task.setRetryCount(0);
                failQueue.remove(task);
                prepareQueue.add(task);
                Log.i("fuluchii", "Restart task:" + task.getTaskInfo().getAnimeName() + task.getTaskInfo().getEpNumber() + "," + task.getTaskInfo().getTotalSize());
            } else {
                task.resetFailTask();
                prepareQueue.add(task);
                Log.i("fuluchiidownload", "restart2");
                for (VideoSectionInfo sectionInfo : task.getTaskInfo().getSectionTaskInfos()) {
                    sectionInfo.setInterrupt(false);
                }
                task.setRetryCount(0);
                task.setStatus(DownloadConstants.INIT);


            }


        }

    }

    /**
     * An existing task with the same video id is removed and sent command(DELETE_CMD) before the
     * new one is added, so the id check in addTask passes.
     */
    public void addTaskForce(VideoTaskInfo taskInfo) {
        // Not synchronized itself; the delete and add steps each take the manager lock separately.
        if (taskMap.containsKey(taskInfo.getVideoId())) {
            VideoDownloadTask task = taskMap.get(taskInfo.getVideoId());
            deleteTask(taskInfo.getVideoId());
            // deleteTask leaves animeMap alone, so the old task is taken out of its anime list
            // here to keep pauseAnime and continueAnime from reaching it.
            List<VideoDownloadTask> animeTasks = animeMap.get(task.getTaskInfo().getAnimeId());
            if (animeTasks != null) {
                animeTasks.remove(task);
            }
        }
        addTask(taskInfo);
    }


    /*
     * 添加视频下载任务，同一剧集已存在时不再添加
     */
    public synchronized void addTask(VideoTaskInfo taskInfo) {
        // Rejects null info, an empty video id, or a video id already present.
        if (taskInfo == null || TextUtils.isEmpty(taskInfo.getVideoId()) || taskMap.containsKey(taskInfo.getVideoId())) {
            return;
        }
        // Also rejects a second task for the same episode under a different video id: if one task
        // has episode "12" with video id "a", a new info with episode "12" and video id "b" is
        // dropped.
        for (Map.Entry<String, VideoDownloadTask> task : taskMap.entrySet()) {
            if (task.getValue().getTaskInfo() != null && task.getValue().getTaskInfo().getEpId() != null && task.getValue().getTaskInfo().getEpId().equals(taskInfo.getEpId())) {
                return;
            }
        }
        // Info without a base path gets the default download base path.
        if (TextUtils.isEmpty(taskInfo.getBasePath())) {
            taskInfo.setBasePath(VideoDownloadUtils.getBasePath());
        }
        VideoDownloadTask task = new VideoDownloadTask(taskInfo, context, listener);
        task.setStatus(taskInfo.getStatus());
        taskMap.put(taskInfo.getVideoId(), task);
        if (!animeMap.containsKey(taskInfo.getAnimeId())) {
            animeMap.put(taskInfo.getAnimeId(), new ArrayList<VideoDownloadTask>());
        }
        if (!animeMap.get(task.getTaskInfo().getAnimeId()).contains(task)) {
            animeMap.get(task.getTaskInfo().getAnimeId()).add(task);
        }
        // Routes by the stored status: COMPLETE and FAIL go to their queues. RUNNING, INIT and
        // PREPARE are reset to INIT and queued, so a download that was running when the app
        // stopped starts again. PAUSE goes to pauseQueue, and anything else is queued to start.
        if (task.getTaskInfo().getStatus() == DownloadConstants.COMPLETE) {
            completeQueue.add(task);
        } else if (task.getTaskInfo().getStatus() == DownloadConstants.FAIL) {
            failQueue.add(task);
        } else if (task.getTaskInfo().getStatus() == DownloadConstants.RUNNING
                || task.getTaskInfo().getStatus() == DownloadConstants.INIT
                || task.getTaskInfo().getStatus() == DownloadConstants.PREPARE) {
            task.setStatus(DownloadConstants.INIT);
            prepareQueue.add(task);
        } else if (task.getTaskInfo().getStatus() == DownloadConstants.PAUSE)//判断是否为wifi暂停
        {
            if (!task.getTaskInfo().isAutoPause()) {
                task.getTaskInfo().setAutoPause(false);
            }
            pauseQueue.add(task);
        } else {
            prepareQueue.add(task);
        }
        // Sections start unmarked whichever container the task landed in.
        for (VideoSectionInfo sectionInfo : task.getTaskInfo().getSectionTaskInfos()) {
            sectionInfo.setInterrupt(false);
        }
        Log.d("mzule", "add task success" + task.getTaskInfo().getVideoTitle());

    }

    /**
     * A missing entry or missing data means mobile downloads are off. Otherwise the cached value
     * is cast to Integer: 0 means off and any other number means on.
     */
    private void initGPRS() {
        CachedData data = CachedData.readFromDatabase("Download.GPRS");
        if (data == null || data.getData() == null) {
            GPRSEnabled = false;
        } else {
            Integer gprs = (Integer) data.getData();
            Log.i("fuluchii", "gprs is " + gprs);
            if (gprs == 0) {
                GPRSEnabled = false;

            } else {
                GPRSEnabled = true;

            }

        }
    }

    /**
     * Settles rootPath and the GPRS setting, then makes sure the directories exist. Only then, if
     * not already running, does it start the thread, register the receivers and schedule the
     * periodic Wi-Fi check.
     */
    public void startManage() {
        CachedData data = CachedData.readFromDatabase("Download.path");
        // The stored path is used only when rootPath does not already end with a slash, and the
        // cast assumes the cached value is a String.
        if (data != null && !rootPath.endsWith("/")) {
            rootPath = ((String) data.getData()) + "/";
        }
        initGPRS();
        Log.i("fuluchii", "origin rootpath" + rootPath);
        // On API 19 and above, a root on the primary SD root outside an "Android" directory is
        // moved to the internal path. Any other root outside "Android" is moved to the first
        // available storage path that is not the internal root, then to the new external path when
        // one exists.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            if (rootPath.startsWith(StorageUtils.SDCARD_ROOT) && !rootPath.contains("Android")) {
                this.updateData(StorageUtils.getRootMemoryPath(), "Download.path");
                rootPath = VideoDownloadUtils.getNewDownloadInfoPath();
            } else {
                if (!rootPath.contains("Android")) {
                    String tempPath = null;
                    for (String path : StorageUtils.getStoragePaths()) {
                        if (StorageUtils.isFilePathAvailable(path) && !path.equals(StorageUtils.getRootMemoryPath())) {
                            tempPath = path;
                            break;
                        }

                    }
                    this.updateData(tempPath, "Download.path");
                    String newExternalPath = VideoDownloadUtils.getNewExternalDownloadInfoPath();
                    if (newExternalPath != null) {//空值操作
                        this.updateData(newExternalPath, "Download.path");
                        rootPath = newExternalPath;
                    }
                }
            }
        }
        //没有外置存储时使用内置存储
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT&&VideoDownloadUtils.getNewExternalDownloadInfoPath()==null) {
            rootPath =  VideoDownloadUtils.getNewDownloadInfoPath();
            this.updateData(StorageUtils.getRootMemoryPath(), "Download.path");
            createRootPathIfNotExist();
        }


        createRootPathIfNotExist();//检测目录不存在则创建

        // Thread.start throws IllegalThreadStateException on a second call, so isAlive guards it,
        // and the receivers are registered only together with that first start.
        if (!isRunning) {
            Log.v("VideoDownloadManager", "startManage");
            isRunning = true;
            if (!isAlive()) {
                Log.i("fuluchii", "start manager");
                start();
                IntentFilter wifiStateFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
                IntentFilter wifiScanFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                IntentFilter connectStateFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(wifiReceiver, wifiScanFilter);
                context.registerReceiver(wifiReceiver, wifiStateFilter);
                context.registerReceiver(wifiReceiver, connectStateFilter);
            }
            // The check first runs after 10 seconds. It then reposts itself every 50 seconds
            // before calling WifiTurnOn, so auto-paused tasks resume once Wi-Fi is connected.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(this, 50000);
                    WifiTurnOn();
                }
            }, 10000);

        }
    }

    /**
     * Removes the download root and the old info directory with their contents; on IOException it
     * runs startManage again.
     */
    private void deleteFolder() {
        try {
            FileUtils.deleteDirectory(new File(rootPath));
            FileUtils.deleteDirectory(new File(VideoDownloadUtils.getDownloadInfoPath()));
        } catch (IOException e) {
            startManage();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this manager, so
     * the periodic check runs there, not on the manager thread; that thread must have a Looper.
     */
    Handler handler = new Handler();

    /**
     * Creates the root, base and old info directories, plus the new info directory on API 19 and
     * above. An IOException is printed and the remaining directories are skipped.
     */
    private void createRootPathIfNotExist() {
        try {
            StorageUtils.mkdir(rootPath);
            StorageUtils.mkdir(VideoDownloadUtils.getBasePath());
            StorageUtils.mkdir(VideoDownloadUtils.getDownloadInfoPath());
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                StorageUtils.mkdir(VideoDownloadUtils.getNewDownloadInfoPath());}
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Each stored record goes through addTask, so duplicate video or episode ids are dropped and
     * every record is routed to the container matching its status.
     */
    private void resumeExistsTasks() {
        List<VideoTaskInfo> downloadsInfo = getAllTaskInfos();
        for (VideoTaskInfo info : downloadsInfo) {
            addTask(info);
        }

    }

    /**
     * Builds a new list from the task infos currently in taskMap, in the map's iteration order.
     */
    public synchronized List<VideoTaskInfo> getTasks() {
        List<VideoTaskInfo> videoDownloadInfos = new ArrayList<VideoTaskInfo>();
        for (VideoDownloadTask task : taskMap.values()) {
            videoDownloadInfos.add(task.getTaskInfo());
        }
        return videoDownloadInfos;
    }

    /**
     * Reads the database first. If it is empty and the "Dowload.Update" marker is missing, it
     * loads records from the old JSON files, writes each to the database, sets the marker and
     * returns them. If the database is empty and the marker exists, the empty list is returned.
     */
    public synchronized List<VideoTaskInfo> getAllTaskInfos() {
        Log.v("VideoDownloadManager", "getAllTaskInfos");
        List<VideoTaskInfo> ts = DataMgr.getInstance().getAllDownloadInfos();
        if (ts.size() == 0) {
            //数据库为空时从旧的文件记录迁移
            Setting migrationMark = DataMgr.getInstance().getSetting("Dowload.Update");
            if (migrationMark == null) {
                List<VideoTaskInfo> origin = getAllTaskOld();
                for (VideoTaskInfo t : origin) {
                    DataMgr.getInstance().updateDownloadInfo(t.genDatabaseKey(), t);
                }
                DataMgr.getInstance().updateSetting(new Setting("Dowload.Update", "updated"));
                ts = origin;
            }
        } else {
            for (VideoTaskInfo t : ts) {
                // Records with a stored status of 0 are normalized: unfinished ones restart at
                // INIT with an empty section list, and finished ones become COMPLETE.
                if (!t.isCompleted() && t.getStatus() == 0) {
                    t.setSectionTaskInfos(new LinkedList<VideoSectionInfo>());
                    t.setStatus(DownloadConstants.INIT);
                } else if (t.isCompleted() && (t.getStatus() == 0))
                {
                    t.setStatus(DownloadConstants.COMPLETE);
                }
            }
        }
        return ts;
    }

    /**
     * Scans the old info directory and, on API 19 and above, the new one; each subdirectory
     * holding video_info.json is parsed into a task info. Records from the old directory get
     * migration false and those from the new directory get true. Subdirectories without the file
     * are deleted: in the old directory only when empty, in the new one always.
     */
    private synchronized List<VideoTaskInfo> getAllTaskOld() {

        List<VideoTaskInfo> videoDownloadInfos = new ArrayList<VideoTaskInfo>();
        File dir = new File(VideoDownloadUtils.getDownloadInfoPath());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){

            File migdir = new File(VideoDownloadUtils.getNewDownloadInfoPath());
            // Returns an empty list when neither directory exists with listable contents.
            if ((!dir.exists() || dir.listFiles() == null) && (!migdir.exists() || migdir.listFiles() == null)) {
                return videoDownloadInfos;
            }}else {
            if (!dir.exists() || dir.listFiles() == null) {
                return videoDownloadInfos;
            }
        }
        if (dir.exists()&& dir.listFiles() != null) {
            for (File f : dir.listFiles()) {
                File jsonFile = null;
                // Plain files leave jsonFile null and fall to the else branch, where the
                // isDirectory check skips them.
                if (f.isDirectory()) {
                    jsonFile = new File(f.getAbsoluteFile(), "video_info.json");
                }
                if (jsonFile != null && jsonFile.exists()) {
                    try {
                        VideoTaskInfo info = JSONUtil.toObject(jsonFile, VideoTaskInfo.class);
                        if (info != null) {
                            // Same status-0 normalization as for database records.
                            if (!info.isCompleted() && info.getStatus() == 0) {
                                info.setSectionTaskInfos(new LinkedList<VideoSectionInfo>());
                                info.setStatus(DownloadConstants.INIT);
                            } else if (info.isCompleted() && (info.getStatus() == 0))
                            {
                                info.setStatus(DownloadConstants.COMPLETE);
                            }
                            if (info.getStatus() == DownloadConstants.COMPLETE) {
                                Log.i("fuluchii", "add task migration:" + info.getAnimeName() + info.getEpNumber() + info.getBasePath());
                                info.setMigration(false);
                            } else {
                                info.setMigration(false);

                            }

                            videoDownloadInfos.add(info);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    //无效目录，为空则删除
                    try {
                        // Only an empty subdirectory is removed here, so one with other files
                        // survives.
                        if (f.isDirectory() && f.listFiles().length == 0) {
                            FileUtils.deleteDirectory(f);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            File migdir =  new File(VideoDownloadUtils.getNewDownloadInfoPath());

            if(migdir !=null && migdir.exists() && migdir.isDirectory()){

                Log.i("fuluchii","migdir"+migdir.getAbsolutePath());
                for (File f : migdir.listFiles()) {
                    Log.v("VideoDownloadManager","add :"+f.getAbsolutePath());
                    File jsonFile = null;
                    if (f.isDirectory()) {
                        jsonFile = new File(f.getAbsoluteFile(), "video_info.json");
                    }
                    if (jsonFile != null && jsonFile.exists()) {
                        try {
                            VideoTaskInfo info = JSONUtil.toObject(jsonFile, VideoTaskInfo.class);
                            if (info != null) {
                                if (!info.isCompleted() && info.getStatus() == 0) {
                                    info.setSectionTaskInfos(new LinkedList<VideoSectionInfo>());
                                    info.setStatus(DownloadConstants.INIT);
                                } else if (info.isCompleted() && (info.getStatus() == 0))
                                {
                                    info.setStatus(DownloadConstants.COMPLETE);
                                }
                                // Records found in the new info directory are marked as migrated.
                                info.setMigration(true);

                                videoDownloadInfos.add(info);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //无效目录直接删除
                        try {
                            // Here a subdirectory without the JSON file is removed even if it
                            // still has contents.
                            if (f.isDirectory()) {
                                FileUtils.deleteDirectory(f);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

        }
        return videoDownloadInfos;

    }


    /**
     * 添加视频下载管理器监听器
     *
     * @param listener
     */
    public void addListener(VideoDownloadManagerListener listener) {
        // A listener already present (by equals) is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }


    /**
     * Continues only tasks that are paused with the auto-pause flag set, so user-paused tasks,
     * whose flag is false, stay paused.
     */
    private void WifiTurnOn() {
        if (NetworkUtils.isWifiConnected(context)) {
            for (VideoDownloadTask task : taskMap.values()) {
                if (task.getTaskInfo().isAutoPause() && task.getTaskInfo().getStatus() == DownloadConstants.PAUSE) {
                    Log.i("fuluchii", "Wifi recognized! Continue task:" + task.getTaskInfo().getAnimeName() + "," + task.getTaskInfo().getEpNumber());
                    continueTask(task.getTaskInfo().getVideoId());
                }
            }
        }
    }

    /**
     * When Wi-Fi is down, every task that is neither complete nor failed is paused. Only RUNNING
     * tasks get the auto-pause flag set, so a task already user-paused keeps its cleared flag and
     * is not resumed later.
     */
    private void onWifiTurnDown() {
        //暂停下载中的视频
        if (!NetworkUtils.isWifiConnected(YukiApplication.getInstance().getApplicationContext())) {
            for (String id : taskMap.keySet()) {
                if ((taskMap.get(id).getTaskInfo().getStatus() != DownloadConstants.COMPLETE) && (taskMap.get(id).getTaskInfo().getStatus() != DownloadConstants.FAIL)) {
                    if (taskMap.get(id).getTaskInfo().getStatus() == DownloadConstants.RUNNING) {
                        taskMap.get(id).getTaskInfo().setAutoPause(true);
                    }
                    pauseTask(taskMap.get(id).getTaskInfo().getVideoId());
                }

            }
        }
    }

    /**
     * Asks the system for the Wi-Fi network's state instead of NetworkUtils; resumes tasks under
     * the same rule as WifiTurnOn.
     */
    private void onConnectStateChanged() {
        //wifi开启
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            for (VideoDownloadTask task : taskMap.values()) {
                if (task.getTaskInfo().isAutoPause() && task.getTaskInfo().getStatus() == DownloadConstants.PAUSE) {
                    Log.i("fuluchii", "Wifi recognized! Continue task:" + task.getTaskInfo().getAnimeName() + "," + task.getTaskInfo().getEpNumber());
                    continueTask(task.getTaskInfo().getVideoId());
                }
            }
        }
    }


    /**
     * 移除视频下载管理器监听器
     *
     * @param lis
     */
    public void removeListener(VideoDownloadManagerListener lis) {
        // Removes the listener only when it is registered, matched by equals.
        if (listeners.contains(lis)) {
            listeners.remove(lis);
        }
    }

    /**
     * A null root is ignored. Otherwise a trailing slash is added, so "/sdcard/videos" becomes
     * "/sdcard/videos/", and the directories are created. The new path is kept only in memory.
     */
    public void changeRootPath(String root) {
        if (root != null) {
            rootPath = root;
            if (!rootPath.endsWith("/")) {
                rootPath += "/";
            }
            createRootPathIfNotExist();
        }


    }

    /**
     * The run loop reads the new value on its next idle pass; the value is not written to the
     * cache here.
     */
    public void GPRSDownloadEnableChanged(boolean enabled) {
        this.GPRSEnabled = enabled;
    }


    public void isPuddingPathExists() {
    }

    /**
     * A null value leaves the data unset, but the entry is still saved with a fresh timestamp.
     * When startManage finds no spare storage path, it stores an entry with no data under
     * "Download.path".
     */
    private void updateData(Object value, String key) {
        CachedData data = new CachedData();
        if (value != null) {
            data.setData(value);
        }
        data.setUpdatedAt(System.currentTimeMillis());
        data.save(DataMgr.getInstance(), key);
    }

    /**
     * Wraps a LinkedList so each call locks the wrapper; a pair of calls such as contains then
     * remove is two separate locked steps.
     */
    private class RunningTaskQueue {
        private LinkedList<VideoDownloadTask> tasks;

        public RunningTaskQueue() {
            tasks = new LinkedList<VideoDownloadTask>();
        }

        public synchronized VideoDownloadTask poll() {
            return tasks.poll();
        }

        public synchronized boolean offer(VideoDownloadTask e) {
            return tasks.offer(e);
        }

        public synchronized void add(VideoDownloadTask e) {
            tasks.add(e);
        }

        public synchronized boolean contains(VideoDownloadTask e) {
            return tasks.contains(e);
        }

        public synchronized boolean remove(VideoDownloadTask e) {
            return tasks.remove(e);
        }

        public synchronized int size() {
            return tasks.size();
        }

        /**
         * Returns null instead of throwing for an index past the end. A negative index passes the
         * size check, but LinkedList.get throws, so get(-1) also returns null.
         */
        public synchronized VideoDownloadTask get(int index) {
            VideoDownloadTask ret = null;
            if (index < tasks.size()) {
                try {
                    ret = tasks.get(index);
                } catch (Exception e) {

                }
            }
            return ret;
        }

    }

    public boolean isMemoryEnough() {
        return isMemoryEnough.get();
    }

    /**
     * Only this setter sets the flag back to true, which stops the run loop from pausing tasks for
     * lack of space.
     */
    public void setMemoryEnough(boolean isMemoryEnough) {
        this.isMemoryEnough.set(isMemoryEnough);
    }
}
